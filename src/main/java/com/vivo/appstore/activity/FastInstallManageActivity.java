/*
 * Shows a list filled by FastInstallManageAdapter under a header titled from
 * fast_install_manage_title, with the status bar styled through ActivityUtils. Pressing Back to
 * leave also clears a red-point flag in the default prefs.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.ActivityUtils;
import com.vivo.appstore.utils.LogUtils;

import adapter.FastInstallManageAdapter;

import app.prefs.PrefsRegistry;

public class FastInstallManageActivity extends BaseActivity{
    private  FastInstallManageAdapter adapter;

    @Override
    public int getLayoutResId() {
        return 2131690770;
    }

    @Override
    public void initWindowStyle() {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Written only on the Back path, after the superclass has handled Back. Other ways of
        // finishing this screen leave the NEED_SHOW_FAST_INSTALL_ENTRY_RED_POINT flag as it was.
        PrefsRegistry.getDefaultPrefs().putBoolean("NEED_SHOW_FAST_INSTALL_ENTRY_RED_POINT", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_install_manage);
        getHeaderView().setupHeader(1,R.string.fast_install_manage_title);
        ListView listView =  findViewById(R.id.fast_install_manage_list);
        // The adapter takes this activity as its context and is kept in a field. The list gets its
        // rows from it.
        adapter = new FastInstallManageAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void startSettingActivity(Context context, Intent intent) {
        // A null context or intent only logs and returns. Otherwise the given intent is started
        // unchanged, so the caller decides which screen opens.
        if (context != null && intent != null) {
            context.startActivity(intent);
        } else {
            LogUtils.info("FastInstallManageActivity", "startNewMsgTipSettingActivity intent is null and return");
        }
    }
}

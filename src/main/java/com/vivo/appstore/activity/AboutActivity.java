/*
 * Shows the about settings screen in a fragment and keeps its red-point badges current. onCreate
 * registers with the event bus before building the fragment, and onDestroy unregisters, so
 * preference-change events reach only a live screen.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.prefs.SpChangeEvent;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.R;
import com.vivo.appstore.fragment.setting.AboutSettingFragment;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.view.PreferenceBadgeHelper;

import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {

    private AboutSettingFragment settingsFragment;

    /**
     * Returns without doing anything on a null context; otherwise starts the screen from the
     * caller's context.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return R.style.StatusBarThemeDefault_Home;
    }

    @Override
    public void initWindowStyle() {
        // When VRomStyleUtils.isRom16Style holds, both bars take the badge helper's icon colour; otherwise the default
        // colours apply.
        if (VRomStyleUtils.isRom16Style(this)) {
            int value = PreferenceBadgeHelper.getIconColor(this);
            StatusBarUtils.applyBarColors(this, 0, value, value);
        } else {
            StatusBarUtils.applyDefaultBarColors(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_settings);
        getTitleBar().setTitleStyle(18, getString(R.string.about_vivo_app_store));
        // The fragment is kept in a field so onSpEvent can ask it to refresh.
        settingsFragment = new AboutSettingFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, settingsFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only changes to the two red-point keys refresh the
     * preferences. Other keys are ignored, and nothing happens while the fragment is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        if ("KEY_NEED_TERM_USE_RED_POINT".equals(event.key)
                || "KEY_SILENT_UPDATE_AGREEMENT_RED_POINT".equals(event.key)) {
            if (settingsFragment != null) {
                settingsFragment.refreshPreferences();
            }
        }
    }
}

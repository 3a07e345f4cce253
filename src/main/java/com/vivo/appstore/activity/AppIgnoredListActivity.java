package com.vivo.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.AlwaysIgnoredListFragment;
import com.vivo.appstore.fragment.IgnoredOnceListFragment;

import callback.IgnoredCountListener;

/**
 * Ignored updates, opened from the update list's menu and from its "ignored" footer: one tab for
 * the apps whose updates are always ignored, one for the versions ignored once. The lists report
 * their counts back through IgnoredCountListener, and the tabs show them.
 */
public class AppIgnoredListActivity extends BaseActivity implements IgnoredCountListener, View.OnClickListener {
    private static final String TAG_ALWAYS = "ignored_always";
    private static final String TAG_ONCE = "ignored_once";

    private TextView alwaysTab;
    private TextView onceTab;
    private int alwaysCount;
    private int onceCount;
    private int currentType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ignored_list);
        getTitleBar().setTitleRes(1, R.string.app_ignored_list_title);
        alwaysTab = findViewById(R.id.ignored_always_tab);
        onceTab = findViewById(R.id.ignored_once_tab);
        alwaysTab.setOnClickListener(this);
        onceTab.setOnClickListener(this);
        // The update list passes both counts; the footer passes one total, shown on the once tab.
        alwaysCount = getIntent().getIntExtra("ignore_always_num", 0);
        onceCount = getIntent().getIntExtra("ignore_once_num", getIntent().getIntExtra("ignore_num", 0));
        refreshTabs();
        // Opens on the tab that has entries, the once tab when both or neither have.
        showList(onceCount == 0 && alwaysCount > 0 ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        showList(v.getId() == R.id.ignored_always_tab ? 0 : 1);
    }

    private void showList(int type) {
        if (type == currentType) {
            return;
        }
        currentType = type;
        String tag = type == 0 ? TAG_ALWAYS : TAG_ONCE;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            if (type == 0) {
                AlwaysIgnoredListFragment always = new AlwaysIgnoredListFragment();
                always.setCallback(this);
                fragment = always;
            } else {
                IgnoredOnceListFragment once = new IgnoredOnceListFragment();
                once.setListener(this);
                fragment = once;
            }
        } else if (fragment instanceof AlwaysIgnoredListFragment) {
            ((AlwaysIgnoredListFragment) fragment).setCallback(this);
        } else if (fragment instanceof IgnoredOnceListFragment) {
            ((IgnoredOnceListFragment) fragment).setListener(this);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ignored_list_container, fragment, tag)
                .commitAllowingStateLoss();
        alwaysTab.setSelected(type == 0);
        onceTab.setSelected(type == 1);
    }

    @Override
    public void onIgnoredCountChanged(int count, int type) {
        if (type == 0) {
            alwaysCount = count;
        } else {
            onceCount = count;
        }
        refreshTabs();
    }

    private void refreshTabs() {
        alwaysTab.setText(getString(R.string.app_ignored_always_tab, alwaysCount));
        onceTab.setText(getString(R.string.app_ignored_once_tab, onceCount));
    }
}

/*
 * Hosts the new-message push settings screen. onCreate registers on the event bus, inflates the
 * layout and places a NewMsgSettingFragment in it. It then refreshes the phone-upgrade red point
 * and reports a page event. While registered, changes to the upgrade red-point or upgrade-mode
 * preference make the fragment refresh. onDestroy unregisters, so the subscription lasts only as
 * long as the activity.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.analytics4.DataAnalyticsReporter;
import upgrade.SelfUpgradeHelper;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.setting.NewMsgSettingFragment;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.PreferenceBadgeHelper;

import app.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

public class NewMsgTipSettingActivity extends BaseActivity {

    private NewMsgSettingFragment settingFragment;

    /**
     * Starts the given intent unchanged, so the caller's intent alone decides the target. A null
     * context or intent only logs.
     */
    public static void start(Context context, Intent intent) {
        if (context != null && intent != null) {
            context.startActivity(intent);
        } else {
            AppLog.logInfo("AppStore.NewMsgTipSettingActivity", "startNewMsgTipSettingActivity intent is null and return");
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.MessageTipSetting;
    }

    @Override
    public void initWindowStyle() {
        // ROM 16 style uses a transparent bar and passes the badge helper's icon colour as both
        // colour arguments. Other styles use the default bar colours.
        if (com.torviria.core.utils.VRomStyleUtils.isRom16Style(this)){
            int iconColor = PreferenceBadgeHelper.getIconColor(this);
            WindowUtil.applyBarColors(this,Color.TRANSPARENT,iconColor,iconColor);
        }else {
            WindowUtil.applyDefaultBarColors(this);
        }
    }

    //手机升级红点入口
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back clears the red-point flag, so the upgrade dot stays off until
        // something sets it again.
        PrefsRegistry.getDefaultPrefs().putBoolean("MOBILE_UPGRADE_RED_POINT_SHOW", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_setting_message_tip);
        getTitleBar().setTitleRes(18, R.string.usercenter_setting_app_new_message_push);
        // The fragment is kept in a field so onSpEvent can refresh it. Both checks there also
        // guard against it being null.
        settingFragment = new NewMsgSettingFragment(this);
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.user_center_setting_fragment_message_tip, settingFragment)
                                   .commit();
        //手机升级红点入口
        SelfUpgradeHelper.updateMobileRedPoint();
        DataAnalyticsReporter.reportEventSimpleFlag("019|009|02|010", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @app.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        // Either of the two keys triggers the same refresh; any other preference change is
        // ignored.
        if ("MOBILE_UPGRADE_RED_POINT_SHOW".equals(event.key) && settingFragment != null) {
            settingFragment.refreshPreferences();
        }
        if ("USER_UPGRADE_MODE".equals(event.key) && settingFragment != null) {
            settingFragment.refreshPreferences();
        }
    }
}

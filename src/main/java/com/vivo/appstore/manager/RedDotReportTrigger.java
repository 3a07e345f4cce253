/*
 * Listens for trigger type 20 and reports the launcher badge count when it changes, after first
 * making sure the daily settings-status report has been sent.
 */
package com.vivo.appstore.manager;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.RedDotManager;

/**
 * @Package: com.vivo.appstore.manager
 * @ClassName: RedDotReportTrigger
 * @Description: 上报桌面红点数
 */
public final class RedDotReportTrigger implements  UniformTriggerListener {

    public static final RedDotReportTrigger instance = new RedDotReportTrigger();
    private RedDotReportTrigger(){

    }

    /**
     * Sends event 00107 with the badge JSON and then the desktop folder status; runs on a pool
     * thread.
     */
    private static final void reportRedDot() {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putKeyValue("red_dot", RedDotManager.getInstance().getRedDotJson());
        DataAnalyticsReporter.reportEventInternal("00107", true, dataAnalyticsMap);
        DataAnalyticsReporter.reportDesktopFolderStatus();
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        // When the settings status has not been reported today, only that report is sent; the
        // badge check waits for a later trigger.
        if(!CommonUtils.isSameDayPref("com.vivo.appstore.KEY_LAST_TIME_REPORT_SETTING_STATUS")){
            DataReportHelper.reportLaunchSetting(PrefsRegistry.getDefaultPrefs(), false);
            return;
        }
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            int lastReportAppNum = PrefsRegistry.getDefaultPrefs().getInt("KEY_LAST_REPORT_RED_DOT_NUM", 0);
            int newAppAmount = RedDotManager
                    .getInstance().getDisplayNum(0);
            if (newAppAmount != lastReportAppNum) {
                // The new count is stored before the report is queued, so a following trigger with
                // the same count sends nothing even if the report has not run yet.
                PrefsRegistry.getDefaultPrefs().putInt("KEY_LAST_REPORT_RED_DOT_NUM", newAppAmount);
                VThreadManager.getInstance().runOnThreadPool(() -> reportRedDot());
            }
        }
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        return type != null && type.getValue() == 20;
    }

}

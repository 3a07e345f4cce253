/*
 * Run once, it logs details of the current process and then compares a version code read from
 * SelfUpgradeHelper with the code fixed in this class. Any difference reports a version-change
 * event. An increase also fires trigger type 26 and reports how the upgrade was done, using values
 * kept in the default preferences. After that report it resets three of those preference values to
 * -1.
 */
package app.task;

import android.os.Binder;
import android.os.Build;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.OffOnValues;
import app.analytics4.OnOffValues;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ProcessUtil;
import upgrade.SelfUpgradeHelper;

public class DumpApplicationTask implements Runnable {
    private static final String TAG = "DumpApplicationTask";

    private void logProcessInfo() {
        try {
            String processName = ProcessUtil.getCurrentProcessName();
            // Outside an incoming binder call, getCallingPid returns this process's own pid.
            int pid = Binder.getCallingPid();
            int sdk = Build.VERSION.SDK_INT;
            String sysVersion = DeviceInfo.getDeviceSignature();
            AppLog.d(TAG,"process name:" + processName + "  pid:" + pid + "  sdk:" + sdk + "  sysVer:" + sysVersion);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkVersionUpgrade() {
        int lastVersionCode = SelfUpgradeHelper.getCurrentVersionCode();
        // The build's own version code is fixed here, and the read value is treated as the last
        // one.
        int currentVersionCode = 7309952;
        AppLog.dKeyValues(TAG, "lastVersionCode", lastVersionCode, "currentVersionCode", currentVersionCode);
        // The two checks differ on purpose. With last 7309000, both fire: the 00285 event, then
        // the trigger and upgrade report. With last 7400000, a downgrade, only the 00285 event is
        // reported. With equal codes nothing happens.
        if (currentVersionCode != lastVersionCode) {
            reportVersionEvent(lastVersionCode, currentVersionCode);
            AppLog.d(TAG, "trigger 00285 event");
        }
        if (currentVersionCode > lastVersionCode) {
            UniformTriggerManager.getInstance().trigger(new BaseTriggerType(26));
            reportUpdateResult(lastVersionCode, currentVersionCode);
        }
    }

    private void reportVersionEvent(int lastVersionCode, int currentVersionCode) {
        DataAnalyticsReporter.reportKeyValues("00285|010",
                false,new String[]{"preVersionCode", "targetVersionCode"},
                new String[]{String.valueOf(lastVersionCode), String.valueOf(currentVersionCode)});
    }

    private void reportUpdateResult(int lastVersionCode, int currentVersionCode) {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // -1 is the default for each of these three ints, meaning no value was saved.
        int updateType = prefs.getInt("com.vivo.appstore.KEY_APP_UPDATE_TYPE", -1);
        int checkType = prefs.getInt("KEY_APP_UPGRADE_CHECKTYPE", -1);
        int downloadMode = prefs.getInt("KEY_APP_UPGRADE_DOWNLOADMODE", -1);
        String isPatch = prefs.getString("com.vivo.appstore.KEY_APP_UPDATE_IS_PATCH", OnOffValues.offValue);
        AppLog.dKeyValues(TAG, "updateType", updateType, "checkType", checkType, "downloadMode", downloadMode);
        // Update types 2 and 3 are reported as event 00105, with status "3", a fixed id of 0 and a
        // dl_id of -1. Any other value, including the -1 default, takes the 00156 branch below,
        // which also carries the saved sizes.
        if (updateType == 2 || updateType == 3) {
            DataAnalyticsReporter.reportEventInternal("00105", true,
                    DataAnalyticsMap.newInstance().putKeyValue("id", String.valueOf(0))
                            .putKeyValue("status", "3")
                            .putKeyValue("versionCode", String.valueOf(lastVersionCode))
                            .putKeyValue("targetVersionCode", String.valueOf(currentVersionCode))
                            .putKeyValue("isPatch", isPatch)
                            .putKeyValue("package", AppStoreApplication.getAppContext().getPackageName())
                            .putKeyValue("dl_id",
                                    String.valueOf(-1)));
        } else {
            String uptateType = prefs.getString("KEY_APP_UPGRADE_TYPE", "0");
            int pkgSize = prefs.getInt("KEY_APP_UPGRADE_FULL_SIZE", -1);
            int patchSize = prefs.getInt("KEY_APP_UPGRADE_PATCH_SIZE", -1);
            DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
            dataMap.putKeyValue("preVersion", String.valueOf(lastVersionCode));
            dataMap.putKeyValue("postVersion", String.valueOf(currentVersionCode));
            dataMap.putKeyValue("status", OffOnValues.onValue);
            dataMap.putKeyValue("from", String.valueOf(checkType));
            dataMap.putKeyValue("type", String.valueOf(downloadMode));
            dataMap.putKeyValue("va_update_type", uptateType);
            // Both sizes default to -1 when they were never saved, and that value is passed on to
            // formatMegabytes unchanged.
            dataMap.putKeyValue("va_pkg_size", InfoFormatUtils.formatMegabytes(pkgSize));
            dataMap.putKeyValue("va_patch_size", InfoFormatUtils.formatMegabytes(patchSize));
            DataAnalyticsReporter.reportEventInternal("00156|010", true,dataMap);
            AppLog.d(TAG, "trigger 00156 event");
        }
        // Runs after either branch, so the next upgrade reports only freshly saved values. The
        // isPatch, upgrade-type and size keys are left as they are.
        prefs.putInt("com.vivo.appstore.KEY_APP_UPDATE_TYPE", -1);
        prefs.putInt("KEY_APP_UPGRADE_CHECKTYPE", -1);
        prefs.putInt("KEY_APP_UPGRADE_DOWNLOADMODE", -1);
    }

    @Override
    public void run() {
        // The process log comes first. Its exceptions are caught, so the version check always runs
        // after it.
        logProcessInfo();
        checkVersionUpgrade();
    }
}

/*
 * Static helpers that read and write single settings in the default store from PrefsRegistry,
 * falling back to the app config or the device ROM when nothing is stored.
 */
package app.prefs;

import android.text.TextUtils;

import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import app.config.AppContext;
import com.vivo.appstore.config.AppConfigManager;

public class AppSettingHelper {

    public static String getResetCountryCode() {
        // Both reset values are honoured only while logging is enabled; otherwise callers get ""
        // as if nothing were set.
        if (!AppLog.logEnabled) {
            return "";
        }
        return PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_TOOL_RESET_COUNTRY_CODE", "");
    }

    public static String getResetImei() {
        if (!AppLog.logEnabled) {
            return "";
        }
        return PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_TOOL_RESET_IMEI", "");
    }

    public static int getMobileDownMaxSize() {
        // A stored value overrides the config default, which is read from AppConfigManager on
        // every call.
        int defaultSize = AppConfigManager.getInstance().getRemindFlowM();
        return PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_MOBILE_DOWN_MAX_SIZE", defaultSize);
    }

    public static boolean isFosIconEnabled() {
        // -1 marks a value that was never stored. A stored 1 gives true; any other stored value,
        // such as 0, gives false without checking the ROM.
        int type = PrefsRegistry.getDefaultPrefs().getInt("FOS_ICON_TYPE", -1);
        if (-1 == type) {
            // no stored value: derive it from the device ROM
            if (VRomVersionUtils.isVosOrFuntouchAboveLimit(AppContext.getInstance().getContext())) {
                type = 1;
            } else {
                type = 0;
            }
        }
        return type == 1;
    }

    public static void saveDownloadReportParams(BaseAppInfo info) {
        // A null info or an empty package name writes nothing, since the name is the storage key.
        if (info == null || TextUtils.isEmpty(info.getAppPkgName())) {
            return;
        }
        DownloadReportData downloadReportData = info.getDownloadReportData();
        if (downloadReportData != null && downloadReportData.isHasParams()) {
            // The params JSON is stored under the bare package name, and a second key, "report_"
            // followed by the name, is set to "-1"; with no params, neither key is written.
            PrefsRegistry.getDefaultPrefs().putString(info.getAppPkgName(), JsonParserUtil.toJsonString(downloadReportData.getParams()));
            PrefsRegistry.getDefaultPrefs().putString("report_" + info.getAppPkgName(), "-1");
        }
    }
}

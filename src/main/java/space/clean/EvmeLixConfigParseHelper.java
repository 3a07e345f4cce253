/*
 * Reads a space-threshold config string made of four "multiple:threshold" pairs and stores each
 * pair as two ints in the default prefs. parseSpaceThreshold splits the string into groups and
 * chooses the two keys for each group by its position: first download, update, first-download
 * float layer, then update float layer. It hands each group to parseMultipleAndThreshold, which
 * parses and writes the pair. The prefs are the only state, so a group written before a later
 * failure stays written.
 */
package space.clean;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;

/**
 * 磁盘清理 配置 解析
 */

public class EvmeLixConfigParseHelper {


    /**
     * 空间不足依赖的key解析
     */
    private static void parseMultipleAndThreshold(String value, String multipleKey,
                                                  String thresholdKey) {
        // An empty group is logged as an error and leaves both keys unchanged.
        if (TextUtils.isEmpty(value)) {
            AppLog.logError("SpaceCheck.EvmeLixConfigParseHelper",
                    "parseMultipleAndThreshold  multipleKey:" + multipleKey + ", thresholdKey:" +
                            thresholdKey);
            return;
        }

        // A group needs exactly two parts: "3:500" gives multiple 3 and threshold 500, while "3"
        // or "3:5:7" is dropped with no log.
        String[] valueArr = value.split(":");
        if (valueArr.length != 2) {
            return;
        }
        // Both numbers are parsed before either write, so "3:x" fails on the second parse and
        // leaves both keys unchanged.
        try {
            // 获取配置的剩余空间乘数
            int multipleValue = Integer.parseInt(valueArr[0]);
            // 获取配置的剩余空间阈值
            int size = Integer.parseInt(valueArr[1]);

            AppLog.logDebugObjects("SpaceCheck.EvmeLixConfigParseHelper",
                    "parseMultipleAndThreshold  multipleValue:", multipleValue, ",multipleKey:",
                    multipleKey, ",size", size, ", thresholdKey:", thresholdKey);
            PrefsRegistry.getDefaultPrefs().putInt3(multipleKey, multipleValue);
            PrefsRegistry.getDefaultPrefs().putInt3(thresholdKey, size);
        } catch (Exception ex) {
            AppLog.logErrorException("SpaceCheck.EvmeLixConfigParseHelper",
                    "parseMultipleAndThreshold", ex);
        }
    }

    /**
     * 解析配置的 不足空间阈值, 四组 "倍数:阈值", 以 "," 或 "|" 分隔
     */
    public static void parseSpaceThreshold(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // The regex splits on either "," or "|", so "2:100,3:200|1:50,1:80" gives four groups;
            // String.split drops trailing empty strings but keeps leading and inner ones.
            String[] configs = content.split(",|\\|");
            // Any count other than four stores nothing at all.
            if (configs.length != 4) {
                return;
            }
            String multipleKey;
            String thresholdKey;
            String value;
            for (int index = 0; index < configs.length; index++) {
                value = configs[index];
                AppLog.logDebugObjects("SpaceCheck.EvmeLixConfigParseHelper",
                        "parseSpaceThreshold: ", value);
                // An inner empty group stops the loop: "1:2,,3:4,5:6" stores group 0 and then
                // returns, so groups 2 and 3 are never written.
                if (TextUtils.isEmpty(value)) {
                    AppLog.logError("SpaceCheck.EvmeLixConfigParseHelper",
                            "parseSpaceThreshold: index " + index + " is empty");
                    return;
                }
                // The group's position alone decides which pair of pref keys it fills.
                switch (index) {
                    case 0:
                        multipleKey = "FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE";
                        thresholdKey = "FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD";
                        break;
                    case 1:
                        multipleKey = "UPDATE_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE";
                        thresholdKey = "UPDATE_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD";
                        break;
                    case 2:
                        multipleKey = "FIRST_DOWNLOAD_CAN_SHOW_SPACE_CLEAN_FLOAT_LAYER_MULTIPLE_VALUE";
                        thresholdKey = "FIRST_DOWNLOAD_CAN_SHOW_SPACE_CLEAN_FLOAT_LAYER_THRESHOLD";
                        break;
                    case 3:
                    default: // 更新下载的 倍数和阈值
                        multipleKey = "UPDATE_CAN_SHOW_SPACE_CLEAN_FLOAT_LAYER_MULTIPLE_VALUE";
                        thresholdKey = "UPDATE_CAN_SHOW_SPACE_CLEAN_FLOAT_LAYER_THRESHOLD";
                        break;
                }
                parseMultipleAndThreshold(value, multipleKey, thresholdKey);
            }
        } catch (NumberFormatException ex) {
            AppLog.logErrorException("SpaceCheck.EvmeLixConfigParseHelper",
                    "parseSpaceThreshold: ", ex);
        }
    }

}

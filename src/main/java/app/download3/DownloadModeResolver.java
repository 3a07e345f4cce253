/*
 * Turns an update type and three upgrade flags into a numeric download mode. Both public methods
 * share one flag ladder: immediate (10) beats stealth (7), which beats a plain upgrade (1). When
 * the flags don't apply, they defer to resolveFallbackMode, which reads the app's user switch and
 * task type.
 */
package app.download3;

import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;

public class DownloadModeResolver {

    /**
     * 根据升级类型和升级标志，得出下载模式。
     *
     * @return 下载模式
     * */
    public static int resolveUpgradeMode(BaseAppInfo appInfo, int updateType,
                                         boolean needUpggrade, boolean needUpggradeStealth, boolean needUpggradeImmediately) {
        // Type 2 always uses the fallback and type 4 is fixed at 7. For example, type 1 with
        // needUpggrade and stealth set but not immediate gives 7.
        if (updateType == 2) {
            return resolveFallbackMode(appInfo);
        } else if (updateType == 4) {
            return 7;
        } else if (needUpggrade) {
            if (needUpggradeImmediately) {
                return 10;
            } else if (needUpggradeStealth) {
                return 7;
            } else {
                return 1;
            }
        } else {
            return resolveFallbackMode(appInfo);
        }
    }

    /**
     *  根据补丁类型和升级标志，得出下载模式。
     *
     * @return 下载模式
     * */
    public static int resolvePatchMode(
            BaseAppInfo appInfo, int updateType, boolean needUpggrade, boolean needUpggradeStealth,
            boolean needUpggradeImmediately) {
        // Differs from resolveUpgradeMode: type 3 forces 10 before any flag is checked, and type 4
        // has no special case, so it goes through the flags.
        if (updateType == 3) {
            return 10;
        } else if (updateType == 2) {
            return resolveFallbackMode(appInfo);
        } else if (needUpggrade) {
            if (needUpggradeImmediately) {
                return 10;
            } else if (needUpggradeStealth) {
                return 7;
            } else {
                return 1;
            }
        } else {
            return resolveFallbackMode(appInfo);
        }
    }

    /**
     * 计算默认的下载模式
     * */
    private static int resolveFallbackMode(BaseAppInfo appInfo) {
        int mode;
        // A switched-off user update task gives 10. Otherwise task type 0 gives 14 if auto
        // download on mobile passes the check with argument 2, and 13 if not; every other task
        // type gives 14.
        if (AutoDownloadHelper2.isUserUpdateTaskSwitchedOff(appInfo)) {
            mode = 10;
        } else {
            int taskType = appInfo.getStateCtrl().getDownloadTaskType();
            if (taskType == 0) {
                if (WifiAutoDownloadHelper.checkAutoDownloadOnMobile(appInfo, 2)) {
                    mode = 14;
                } else {
                    mode = 13;
                }
            } else {
                mode = 14;
            }
        }
        return mode;
    }
}

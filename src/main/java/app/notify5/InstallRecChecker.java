/*
 * Decides whether a notice of a given type may be posted for a package and its install source,
 * returning 0 on success or a numeric reason code. checkInstallRecCondition runs its checks in a
 * fixed order and returns the code of the first one that fails: input, install source, time
 * interval, network, activation, push and notification permission, server config, per-type
 * setting, CTS condition, then the source blacklist. The interval and blacklist checks read
 * default prefs keyed by notice type. Type 20 has its own keys, and every other type shares the
 * update keys.
 */
package app.notify5;

import android.text.TextUtils;

import app.config.AppContext;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CtsChecker;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StringUtil;

import java.util.List;

public class InstallRecChecker {
    private static final String TAG = "InstallRecNoticeUtil";

    //App商店推送状态
    private static final int SUCC = 0;
    private static final int NOTIFY_DISABLED_ERR = 1003; //推送或通知权限未开启
    private static final int STORE_NOT_ACTIVE = 3002; //商店未激活
    private static final int INTERVAL_ERR = 4001; //距上次请求未到间隔时间
    private static final int ENABLE_ERR = 5005; //满足CTS条件
    private static final int OTHER_ERR = 6001; //安装来源在黑名单
    private static final int ILLEGAL_DATA_ERR = 6003; //数据错误
    private static final int CAN_OTHER_ERR = 7006; //无网络
    private static final int STORE_APP = 2001; //商店安装了的应用

    private static final int APPSTORE_ERR = 2002;//配置为空
    //设置状态
    private static final int SETTING_STATUS_ERR = 1001;

    /**
     * Returns true only for a non-null info whose package status is 0; a null info gives false.
     */
    public static boolean isNotInstalled(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return appInfo.getPackageStatus() == 0;
    }

    public static int checkInstallRecCondition(String installSource, String packageName, int noticeType) {
        if (!TextUtils.isEmpty(installSource) && !TextUtils.isEmpty(packageName)) {
            int checkResult;
            // A source equal to this app's own package name stops the check with 2001 before any
            // other condition is looked at.
            if (AppContext.getInstance().getContext().getPackageName().equals(installSource)) {
                checkResult = STORE_APP;
            }else if (!checkTimeInterval2(noticeType)) {
                checkResult = INTERVAL_ERR;
            } else if(!NetUtils.isNetworkAvailable()){
                AppLog.logDebugWithTag(TAG, "sendNonStoreInstalledNotify() net is disconnected");
                checkResult =  CAN_OTHER_ERR;
            }else if(!LawUtil.isLawNewDisabled()){
                AppLog.logDebugWithTag(TAG, "checkBasicCondition AppStore not activated");
                checkResult =  STORE_NOT_ACTIVE;
            } else if (!CommonUtils.isPushEnabled() || !CommonUtils.areNotificationsEnabled2(AppContext.getInstance().getContext())) { //判断是否有通知权限
                checkResult = NOTIFY_DISABLED_ERR;
            }else {
                ChildJsonConfigEntity configEntity = ChildJsonConfigManager.getChildJsonConfig();
                if (configEntity == null) {
                    AppLog.logDebugWithTag(TAG, "checkBasicCondition empty ConfigEntity");
                    checkResult =  APPSTORE_ERR;
                } else {
                    boolean statusOn;
                    // Type 20 follows the config's installNotice flag and 21 its updateNotice
                    // flag; every other type passes this step.
                    if (noticeType == 20){//安装
                        statusOn = configEntity.installNotice;
                    }else if (noticeType == 21){
                        statusOn = configEntity.updateNotice;
                    }else {
                        statusOn = true;
                    }
                    if (!statusOn) {
                        checkResult =  SETTING_STATUS_ERR;
                    } else if (CtsChecker.isCtsCondition(packageName)) {
                        AppLog.logDebugWithTag(TAG, "checkBasicCondition isCtsCondition : true");
                        checkResult =  ENABLE_ERR;
                    } else {
                        List<String> otherDeniedSourceList;
                        // Type 20 reads the install blacklist and every other type, 21 included,
                        // reads the update blacklist; each is a comma-separated string that is
                        // empty by default. For example, an install list "a,b" with source "b"
                        // returns 6001.
                        if(noticeType==20){
                            otherDeniedSourceList = StringUtil.splitToList(PrefsRegistry.getDefaultPrefs().getString("KEY_INSTALL_BLACK_LIST",""), ",");
                        }else {
                            otherDeniedSourceList = StringUtil.splitToList(PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_BLACK_LIST",""), ",");
                        }
                        if (!CommonUtils.isListEmpty(otherDeniedSourceList)) {
                            for (String label : otherDeniedSourceList) {
                                // Matching is exact on the whole entry, and empty entries are
                                // skipped.
                                if (!TextUtils.isEmpty(label) && label.equals(installSource)) {
                                    //在其它应用来源黑名单中
                                    AppLog.logDebugWithTag(TAG, "checkShowCondition sourceBlackStr check fail");
                                    checkResult =  OTHER_ERR;
                                    return checkResult;
                                }
                            }
                        }
                        checkResult = SUCC;
                    }
                }
            }
            return checkResult;
        } else {
            // If either input is null or empty, the check ends here with 6003, before any prefs or
            // config are read.
            AppLog.logDebugWithTag(TAG, "checkBasicCondition emptyData installSource:" + installSource + ",packageName:" + packageName);
            return ILLEGAL_DATA_ERR;
        }
    }
    /**
     * Returns false while less than the interval has passed since the stored time for the type.
     * Type 20 uses the configured install time in hours, so 24 gives 86,400,000 ms; other types
     * use a fixed 2 hours, which is 7,200,000 ms. When no time is stored, the default 0 makes the
     * elapsed time the full current epoch milliseconds.
     */
    private static boolean checkTimeInterval2(int noticeType) {
        AppLog.logDebugObjects(TAG, "checkTimeInterval()", noticeType);
        long lastRequestTime;
        long requestTimeInterval;
        if (noticeType == 20) {
            lastRequestTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_LAST_REQUEST_INSTALL_REC_TIME",   0L);
            int intervalHour = AppConfigManager.getInstance().getInstallTime();
            // The multiplication is done in long, so large hour values do not overflow int. A zero
            // interval passes unless the clock is behind the stored time.
            requestTimeInterval = (long)intervalHour * 3600000L;
        } else {
            lastRequestTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_LAST_REQUEST_UPDATE_TIME",   0L);
            requestTimeInterval = 2 * 3600000L;
        }
        if (System.currentTimeMillis() - lastRequestTime < requestTimeInterval) {
            AppLog.logDebugWithTag(TAG, "time between last request time is not larger than :" + requestTimeInterval);
            return false;
        }
        return true;
    }


}

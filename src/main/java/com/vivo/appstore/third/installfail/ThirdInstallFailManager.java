/*
 * Handles an install failure from another installer. It records the failure for reporting, then
 * stops early based on the source-package whitelist, the two notify helpers and com.google.android
 * packages. Otherwise, on TransitThread, it skips system apps without a launcher, requests guide
 * data from the server, and on the main scheduler posts a delayed message to a main-looper
 * handler. The handler shows a cleanup notification (what 1) when storage is short, or an
 * install-fail notification (what 2). Server thresholds are saved in default prefs, so a
 * non-positive value later falls back to the last saved one.
 */
package com.vivo.appstore.third.installfail;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;

import app.task.TransitThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.model.jsondata.GuideDetail;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.reactivestream.CommonSubscriber;

import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.ResponseParser;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import app.analytics4.DataAnalyticsReporter;

import scheduler.ReactiveStreamExecutors;

import thirdapp.notify.ThirdEvmeLixNotifyHelper;
import thirdapp.notify.ThirdAppRecNotifyHelper;

public class ThirdInstallFailManager {
    private static SingletonHolder<ThirdInstallFailManager> sInstance =
            new SingletonHolder<ThirdInstallFailManager>() {
                @Override
                protected ThirdInstallFailManager newInstance() {
                    return new ThirdInstallFailManager();
                }
            };
    /**
     * Default prefs holding the saved thresholds, the interval, the whitelist switch and the
     * whitelist.
     */
    private AppPrefs mConfig;
    /**
     * Static and bound to the main looper, so notifications are always shown on the main thread,
     * whichever thread sent the message.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppLog.logDebugObjects(
                    "ThirdInstallFail.ThirdInstallFailManager", "handleMessage msg.what=", msg.what);
            InstallFailEntity installFailEntity = (InstallFailEntity) msg.obj;
            // The event is reported before the null check, so a message with no entity is still
            // reported, with an empty package.
            reportEvent("00320|010", installFailEntity != null ? installFailEntity.pkg : "",
                    msg.what, null);
            if (installFailEntity == null) {
                AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                        "handleMessage installFailEntity is null");
                return;
            }
            switch (msg.what) {
                // 空间不足时的清理通知
                case 1:
                    AppStoreNotificationManager.getInstance()
                            .showInstallFailDetail(installFailEntity);
                    break;
                // 应用推荐通知
                case 2:
                    AppStoreNotificationManager.getInstance().showInstallFail(installFailEntity);
                    break;
                // Any other what value is reported above and then ignored.
                default:
            }
        }
    };

    public static ThirdInstallFailManager getInstance() {
        return sInstance.getInstance();
    }

    private ThirdInstallFailManager() {
        mConfig = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * 处理第三方安装失败事件
     */
    public void dealThirdInstallFailEvent(final InstallFailEntity installFailEntity) {
        //保存安装失败数据用于上报
        ThirdInstallFailReportHelper.getInstance().report(installFailEntity);
        // The failure was already recorded above, so failures stopped here or later are still
        // reported.
        if (shouldInterceptBySrcPkg(installFailEntity.src_pkg)) {
            AppLog.logDebugWithTag("ThirdInstallFail.ThirdInstallFailManager",
                    "dealThirdInstallFailEvent intercept by src pkg");
            return;
        }
        // Returns only when both helpers answer true; if either answers false, processing
        // continues.
        if (ThirdEvmeLixNotifyHelper.getInstance().isNotifyNeeded()
                && ThirdAppRecNotifyHelper.getInstance().isNotifyNeeded()) {
            AppLog.logDebugWithTag("ThirdInstallFail.ThirdInstallFailManager",
                    "dealThirdInstallFailEvent has send notify same day");
            return;
        }
        // Stops only when neither helper allows notification; one allowed helper is enough to go
        // on.
        if (!ThirdEvmeLixNotifyHelper.getInstance().isNotifyAllowed()
                && !ThirdAppRecNotifyHelper.getInstance().isNotifyAllowed()) {
            AppLog.logDebugWithTag("ThirdInstallFail.ThirdInstallFailManager",
                    "dealThirdInstallFailEvent notify switch has close");
            return;
        }
        // An empty pkg passes this check.
        if (!TextUtils.isEmpty(installFailEntity.pkg)
                && installFailEntity.pkg.startsWith("com.google.android")) {
            AppLog.logDebugWithTag("ThirdInstallFail.ThirdInstallFailManager",
                    "google series app install failed, not need deal");
            return;
        }
        // Moves the package lookup and the request off the caller's thread.
        TransitThread.post(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = AppStoreApplication.getAppContext()
                        .getPackageManager();
                try {
                    PackageInfo packageInfo = packageManager
                            .getPackageInfo(installFailEntity.pkg, 0);
                    if (PackageUtils.isSystemAppWithoutLauncher(packageManager, packageInfo)) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is not installed is only logged; the request below is still
                    // made.
                    AppLog.logError("ThirdInstallFail.ThirdInstallFailManager", e.getMessage());
                }
                requestAppDetailAndConfig(installFailEntity);
            }
        });
    }

    private void requestAppDetailAndConfig(final InstallFailEntity installFailEntity) {
        AppLog.logDebugWithTag("ThirdInstallFail.ThirdInstallFailManager",
                "requestAppDetailAndConfig");
        // error_code is sent as a string, and the other fields are passed as they are.
        ParamMap requestParamMap = ParamMap.newInstance()
                .putKeyValue("packageName", installFailEntity.pkg)
                .putKeyValue("mediaPkg", installFailEntity.src_pkg)
                .putKeyValue("packageVersionName", installFailEntity.version_name)
                .putKeyValue("packageVersionCode", installFailEntity.version_code)
                .putKeyValue("installFailCode", String.valueOf(installFailEntity.error_code));
        // The request runs on the ReactiveStreamExecutors runner, and the callbacks run on the
        // main scheduler, so dealResponse and sendDelayMsg run on the main thread.
        NetDataLoader.requestData(ApiUrls.INSTALL_FAIL_GUIDE_URL,
                1, new ResponseParser<>(GuideDetail.class),
                requestParamMap).subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseDataNew<GuideDetail>>() {
                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logErrorThrowable("ThirdInstallFail.ThirdInstallFailManager",
                                "requestAppDetailAndConfig error", throwable);
                    }

                    @Override
                    protected void next(ResponseDataNew<GuideDetail> guideDetailResponseData) {
                        if (guideDetailResponseData == null) {
                            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                                    "requestAppDetailAndConfig responseData is null");
                            return;
                        }
                        AppLog.logDebugObjects(
                                "ThirdInstallFail.ThirdInstallFailManager",
                                "requestAppDetailAndConfig responseData:", guideDetailResponseData);
                        // A response whose result flag is false is dropped without any
                        // notification.
                        if (!guideDetailResponseData.result) {
                            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                                    "requestAppDetailAndConfig response result is fail");
                            return;
                        }
                        GuideDetail guideDetail = guideDetailResponseData.value;
                        if (guideDetail == null) {
                            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                                    "requestAppDetailAndConfig response"
                                            + " GuideDetail is null, value");
                            return;
                        }
                        dealResponse(guideDetail, installFailEntity);
                    }

                    @Override
                    protected void complete() {
                        //ignore
                    }
                });
    }

    /**
     * 处理请求返回后的逻辑，判断存储空间是否足够以及是否需要发送通知
     */
    private void dealResponse(final GuideDetail guideDetail, final InstallFailEntity installFailEntity) {
        if (guideDetail == null) {
            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                    "dealResponse guideDetail is null");
            return;
        }
        GuideDetail.AppDetail appDetail = guideDetail.mAppDetail;
        // With no app detail the size is 0, so the space check depends on the multiple and
        // threshold alone.
        long appSize = appDetail != null ? appDetail.mAppSize : 0;
        // For example, mThirdThresholdX 3 is saved and used as 3, while mThirdThresholdX 0 gives
        // the last saved multiple, or 1 if none was ever saved.
        int multipleValue = getOrSaveConfigInt(guideDetail.mThirdThresholdX,
                "KEY_THIRD_THRESHOLD_MULTIPLE_VALUE",
                1);

        int configThresholdValue = getOrSaveConfigInt(guideDetail.mThirdThresholdY,
                "KEY_THIRD_INSTALL_FAIL_THRESHOLD_VALUE",
                2048);
        AppLog.logDebugObjects("ThirdInstallFail.ThirdInstallFailManager",
                "dealResponse configThresholdValue", configThresholdValue, ", apkSize", appSize,
                ", multipleValue", multipleValue, ",guideDetail:", guideDetail);
        // When space is short, the cleanup notification is sent after
        // KEY_THIRD_CLEAN_NOTICE_DELAY_TIME, which defaults to 0. That value goes to
        // sendMessageDelayed as milliseconds, with no conversion.
        if (!StorageUtil.hasEnoughSpaceWithMultiple(appSize, multipleValue, configThresholdValue)) {
            int delayTime = PrefsRegistry.getDefaultPrefs()
                    .getInt("KEY_THIRD_CLEAN_NOTICE_DELAY_TIME", 0);
            sendDelayMsg(delayTime, installFailEntity, 1);
        } else {
            // With enough space, a notification is sent only when app detail is present and
            // mCodeMatch is true; otherwise nothing is scheduled.
            if (guideDetail.mAppDetail != null && guideDetail.mCodeMatch) {
                int intervalTime = guideDetail.mThirdTime;
                // An interval of exactly 0 skips the prefs, so the message is sent at once and
                // nothing is saved. A negative value becomes the saved interval or 5. For example,
                // mThirdTime 10 is saved and gives 10 × 60000 = 600000 ms.
                if (intervalTime != 0) {
                    intervalTime = getOrSaveConfigInt(guideDetail.mThirdTime,
                            "KEY_INTERVAL_TIME",
                            5);
                }

                // 间隔时间以分钟为单位
                int delayTime = intervalTime * 60000;
                sendDelayMsg(delayTime, installFailEntity,
                        2);
            }
        }
    }

    /**
     * A non-positive value is replaced by the stored value, or by def if nothing is stored. The
     * result is then written back under the same key with putInt3, so the last usable value is
     * kept for the next response.
     */
    private int getOrSaveConfigInt(int value, String keyValue, int def) {
        if (value <= 0) {
            value = mConfig.getInt(keyValue, def);
        }
        mConfig.putInt3(keyValue, value);
        return value;
    }

    private void sendDelayMsg(int delayTime, InstallFailEntity installFailEntity, int message_code) {
        AppLog.logDebugObjects("ThirdInstallFail.ThirdInstallFailManager", "sendDelayMsg what:",
                message_code, ", delayTime:", delayTime, "entity", installFailEntity);
        // obtainMessage targets mHandler, so the message reaches handleMessage above after
        // delayTime milliseconds.
        Message msg = mHandler.obtainMessage();
        msg.obj = installFailEntity;
        msg.what = message_code;
        mHandler.sendMessageDelayed(msg, delayTime);
        // This records the scheduling; the matching 00320|010 event is reported when the handler
        // runs.
        reportEvent("00319|010", installFailEntity.pkg, message_code, String.valueOf(delayTime));
    }

    /**
     * Shared by scheduling and handling; delay_time is null when called from handleMessage.
     */
    private static void reportEvent(String event, String installPkgName, int what,
                                    String delayTimeMs) {
        DataAnalyticsReporter.reportEventInternal(event, false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("package", installPkgName)
                        .putKeyValue("message_what", String.valueOf(what))
                        .putKeyValue("delay_time", delayTimeMs));
    }

    private boolean shouldInterceptBySrcPkg(String srcPkg) {
        // The switch defaults to true; when it is off, no failure is stopped by source package.
        if (!mConfig.getBoolean3("KEY_INSTALL_FAILED_WHITE_LIST_SWITCH", true)) {
            return false;
        }
        if (TextUtils.isEmpty(srcPkg)) {
            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                    "shouldInterceptBySrcPkg srcPkg is empty");
            // With the switch on, a failure with no source package is always stopped.
            return true;
        }

        String installFailedWhiteList = mConfig.getString("KEY_INSTALL_FAILED_WHITE_LIST", "");
        if (TextUtils.isEmpty(installFailedWhiteList)) {
            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                    "shouldInterceptBySrcPkg white list is empty");
            // An empty or missing whitelist stops every failure while the switch is on.
            return true;
        }
        // The stored string is split on characters that cannot occur in a package name, and
        // srcPkg must equal one of the resulting entries.
        if (!Arrays.asList(installFailedWhiteList.split("[^A-Za-z0-9_.]+")).contains(srcPkg)) {
            AppLog.logError("ThirdInstallFail.ThirdInstallFailManager",
                    "shouldInterceptBySrcPkg srcName：" + srcPkg
                            + ",installFailedWhiteList :" + installFailedWhiteList);
            return true;
        }
        // For example, the list "com.a.x; com.b.y" splits into com.a.x and com.b.y, so srcPkg
        // com.b.y reaches this line and is not stopped, while com.b does not match.
        return false;
    }
}

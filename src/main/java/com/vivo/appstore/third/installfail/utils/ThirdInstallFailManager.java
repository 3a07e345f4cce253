/*
 * Decides how the store reacts when a third-party install fails. dealThirdInstallFailEvent reports
 * the event, filters it by a source-package whitelist and the two notify helpers' gates, then
 * fetches guide detail and config from the server off the main thread. dealResponse compares free
 * storage against thresholds from that response and queues a delayed message on the shared
 * main-looper handler. Type 1 shows the install fail detail when space is short, and type 2 sends
 * the recommendation notification otherwise. Thresholds and the delay are kept in the default
 * prefs, so later responses without them reuse the last values.
 */
package com.vivo.appstore.third.installfail.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.ParamMap;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.model.jsondata.GuideDetail;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.third.installfail.ThirdInstallFailReportHelper;
import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.ResponseParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.reactivestream.CommonSubscriber;
import scheduler.ReactiveStreamExecutors;
import thirdapp.notify.ThirdAppRecNotifyHelper;
import thirdapp.notify.ThirdEvmeLixNotifyHelper;

public class ThirdInstallFailManager {
    /**
     * The handler is static and bound to the main looper, so each delayed message is handled on
     * the main thread once its delay ends.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppLog.debugAll("ThirdInstallFail.ThirdInstallFailManager", "handleMessage msg.what=", Integer.valueOf(msg.what));
            InstallFailEntity entity = (InstallFailEntity) msg.obj;
            // An empty package is reported when the message carries no entity, but the entity
            // itself is still passed on unchanged.
            String pkgName = entity != null ? entity.pkg : "";
            ThirdInstallFailManager.reportEvent("00320|010", pkgName, msg.what, null);
            // 1 shows the install fail pop, 2 sends the app recommend notify
            switch (msg.what) {
                case 1:
                    AppStoreNotificationManager.getInstance().showInstallFailDetail(entity);
                    return;
                case 2:
                    ThirdAppRecNotifySendHelper.create().sendNotify(entity);
                    return;
                default:
                    return;
            }
        }
    };
    private static SingletonHolder<ThirdInstallFailManager> singletonHolder = new SingletonHolder<ThirdInstallFailManager>() {
        @Override
        protected ThirdInstallFailManager newInstance() {
            return new ThirdInstallFailManager();
        }
    };
    private AppPrefs appConfig = PrefsRegistry.getDefaultPrefs();

    private void dealResponse(GuideDetail guideDetail, InstallFailEntity entity) {
        if (guideDetail == null) {
            AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "dealResponse guideDetail is null");
            return;
        }
        long installSize;
        // Without app detail the size counts as 0, and a space-ok result then queues nothing.
        if (guideDetail.mAppDetail != null) {
            installSize = guideDetail.mAppDetail.mAppSize;
        } else {
            installSize = 0;
        }
        // Example: if the response has an mThirdThresholdX of 0 and nothing is stored, the
        // multiple is 1 and 1 is written back. An mThirdThresholdY of 4096 is stored and used, and
        // a later 0 falls back to 4096.
        int multipleValue = getThresholdValue(guideDetail.mThirdThresholdX, "KEY_THIRD_THRESHOLD_MULTIPLE_VALUE", 1);
        int baseValue = getThresholdValue(guideDetail.mThirdThresholdY, "KEY_THIRD_INSTALL_FAIL_THRESHOLD_VALUE", 2048);
        AppLog.debugAll("ThirdInstallFail.ThirdInstallFailManager", "dealResponse configThresholdValue", Integer.valueOf(baseValue), ", apkSize", Long.valueOf(installSize), ", multipleValue", Integer.valueOf(multipleValue), ",guideDetail:", guideDetail);
        // Enough space leads to the recommendation notify (type 2), and only when app detail
        // exists. Short space leads to type 1 with the same delay setting.
        if (StorageUtil.hasEnoughSpaceWithMultiple(installSize, multipleValue, baseValue)) {
            if (guideDetail.mAppDetail != null) {
                sendDelayMsg(guideDetail.mThirdTime, entity, 2);
            }
            return;
        }
        sendDelayMsg(guideDetail.mThirdTime, entity, 1);
    }

    public static ThirdInstallFailManager getInstance() {
        return singletonHolder.getInstance();
    }

    /**
     * A positive value from the server wins, while zero or a negative value falls back to the
     * stored value or configDefaultValue. Either way the result is written back, so it carries
     * over to the next call.
     */
    private int getThresholdValue(int defaultValue, String key, int configDefaultValue) {
        if (defaultValue <= 0) {
            defaultValue = this.appConfig.getInt(key, configDefaultValue);
        }
        this.appConfig.putInt(key, defaultValue);
        return defaultValue;
    }

    private static void reportEvent(String eventId, String pkg, int whatCode, String delayTime) {
        DataAnalyticsReporter.traceEvent(eventId, false, DataAnalyticsMap.newInstance().putKeyValue("package", pkg).putKeyValue("message_what", String.valueOf(whatCode)).putKeyValue("delay_time", delayTime));
    }

    private void requestAppDetailAndConfig(InstallFailEntity entity) {
        AppLog.debug("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig");
        ParamMap map = ParamMap.newInstance();
        // The request is keyed on the failed package, the source package and both version fields
        // of the entity.
        map.putKeyValue("packageName", entity.pkg);
        map.putKeyValue("mediaPkg", entity.src_pkg);
        map.putKeyValue("packageVersionName", entity.version_name);
        map.putKeyValue("packageVersionCode", entity.version_code);
        // The request is subscribed on the reactive runner and observed on the main scheduler, so
        // next and dealResponse run on the main thread.
        NetDataLoader.requestData(ApiUrls.INSTALL_GUIDE_DETAIL, 1, new ResponseParser<>(GuideDetail.class), map).subscribeOn(ReactiveStreamExecutors.getRunner()).observeOn(AppSchedulers.getMainScheduler()).subscribe(new CommonSubscriber<ResponseDataNew<GuideDetail>>() {
            @Override
            protected void error(Throwable e) {
                AppLog.error("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig error", e);
            }

            @Override
            protected void complete() {
            }

            @Override
            protected void next(ResponseDataNew<GuideDetail> responseData) {
                if (responseData == null) {
                    AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig responseData is null");
                    return;
                }
                AppLog.debugAll("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig responseData:", responseData);
                // Only a response flagged as result with a non-null value reaches dealResponse.
                // Failures and null values are logged and dropped.
                if (responseData.result) {
                    GuideDetail guideDetail = responseData.value;
                    if (guideDetail == null) {
                        AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig response GuideDetail is null, value");
                    } else {
                        ThirdInstallFailManager.this.dealResponse(guideDetail, entity);
                    }
                } else {
                    AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "requestAppDetailAndConfig response result is fail");
                }
            }
        });
    }

    private void sendDelayMsg(int t, InstallFailEntity entity, int type) {
        AppLog.debugAll("ThirdInstallFail.ThirdInstallFailManager", "sendDelayMsg what:", Integer.valueOf(type), ", thirdTime:", Integer.valueOf(t), "entity", entity);
        int delayTime = 0;
        // A t of 0 means no delay. Any other t goes through getThresholdValue, so a negative t
        // uses the stored interval or 5. The delay is in minutes: a t of 3 gives 180000 ms.
        if (t != 0) {
            delayTime = getThresholdValue(t, "KEY_INTERVAL_TIME", 5);
        }
        Message message = handler.obtainMessage();
        message.obj = entity;
        message.what = type;
        handler.sendMessageDelayed(message, (long) (60000 * delayTime));
        // The reported delay is the resolved minute count, not the raw t.
        reportEvent("00319|010", entity.pkg, type, String.valueOf(delayTime));
    }

    /**
     * Returns true to block the event. With the switch off nothing is blocked. With it on, an
     * empty source package or an empty whitelist blocks. Otherwise contains is a substring test
     * over the whole stored string, so srcPkg passes if it appears anywhere in it.
     */
    private boolean shouldInterceptBySrcPkg(String srcPkg) {
        if (!this.appConfig.getBoolean("KEY_INSTALL_FAILED_WHITE_LIST_SWITCH", true)) {
            return false;
        }
        if (TextUtils.isEmpty(srcPkg)) {
            AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "shouldInterceptBySrcPkg srcPkg is empty");
            return true;
        }
        String installFailedWhiteList = this.appConfig.getString("KEY_INSTALL_FAILED_WHITE_LIST", "");
        if (TextUtils.isEmpty(installFailedWhiteList)) {
            AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "shouldInterceptBySrcPkg white list is empty");
            return true;
        } else if (installFailedWhiteList.contains(srcPkg)) {
            return false;
        } else {
            AppLog.warn("ThirdInstallFail.ThirdInstallFailManager", "shouldInterceptBySrcPkg srcName：" + srcPkg + ",installFailedWhiteList :" + installFailedWhiteList);
            return true;
        }
    }

    private ThirdInstallFailManager() {
    }

    public void dealThirdInstallFailEvent(InstallFailEntity entity) {
        // Reporting happens before any filtering, so blocked events are still reported.
        ThirdInstallFailReportHelper.getInstance().report(entity);
        if (shouldInterceptBySrcPkg(entity.src_pkg)) {
            AppLog.debug("ThirdInstallFail.ThirdInstallFailManager", "dealThirdInstallFailEvent intercept by src pkg");
        } else if (ThirdEvmeLixNotifyHelper.getInstance().isNotifyNeeded() && ThirdAppRecNotifyHelper.getInstance().isNotifyNeeded()) {
            AppLog.debug("ThirdInstallFail.ThirdInstallFailManager", "dealThirdInstallFailEvent has send notify same day");
        } else if (ThirdEvmeLixNotifyHelper.getInstance().isNotifyAllowed() || ThirdAppRecNotifyHelper.getInstance().isNotifyAllowed()) {
            requestAppDetailAndConfig(entity);
        } else {
            AppLog.debug("ThirdInstallFail.ThirdInstallFailManager", "dealThirdInstallFailEvent notify switch has close");
        }
    }
}

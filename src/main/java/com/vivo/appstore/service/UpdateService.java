/*
 * Checks for app updates when a binder client passes an intent through the IntentBinder callback.
 * handleCommand first checks phone-state permission and privacy agreement, then maps the intent
 * action and source type to an update URL. checkAppUpdate runs the request on a pool thread, which
 * first queries channel-intercepted packages and then builds parameters for installed, blocked and
 * downloading packages. The parsed response is handled on WorkerThread, which filters and caches
 * updatable packages and posts events, or clears the update data when the list is empty.
 * mIsOpenCheck is set by store-entry checks and cleared by alarm checks; it decides whether the
 * silent-update alarm is rescheduled and whether the update trigger fires.
 */
package com.vivo.appstore.service;

import app.task.ThreadPools;
import app.task.WorkerThread;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.manager.AlarmScheduler;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.manager.UpdateRecManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.AppStatusInfo;
import com.vivo.appstore.model.data.ManageAppUpdateEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.PeakCutDataHelper;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.daemonService.appstoreEx.ChannelInterceptorsBean;

import aidl.ChannelCallback;
import aidl.ChannelInterceptorsHelper;

import app.cache2.AppStoreCacheManager;
import app.download.UpdatePackageHelper;
import app.model2.AppUpdateEvent;
import app.model2.TaggedValue;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.AppUpdateParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.update.UpdateManager;
import notify.trigger.AppUpdateTriggerManager;
import app.permission.PermissionChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateService extends Service {
    private IntentBinder binder;
    /**
     * Only store-entry actions set this flag and only alarm checks clear it. A notify check
     * therefore keeps whatever value the previous check left.
     */
    private boolean mIsOpenCheck = false;

    /**
     * Builds the packages parameter as comma-separated name|versionCode pairs, such as
     * "a.b|12,c.d|3". It skips null entries, empty names, system apps without a launcher and
     * entries without ApplicationInfo. If no pair remains, the key is left out of the map.
     */
    private void appendInstalledPackages(Map<String, String> url) {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

        StringBuilder packageBuilder = new StringBuilder();
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo == null) {
                continue;
            }

            String packageName = packageInfo.packageName;
            if (TextUtils.isEmpty(packageName) || PackageUtils.isSystemAppWithoutLauncherByName(packageName)) {
                continue;
            }

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                continue;
            }

            if (packageBuilder.length() > 0) {
                packageBuilder.append(",");
            }

            packageBuilder.append(applicationInfo.packageName);
            packageBuilder.append("|");
            packageBuilder.append(packageInfo.versionCode);
        }

        if (packageBuilder.length()>0){
            url.put("packages", packageBuilder.toString());
        }

        AppLog.logDebugObjects("AppStore.UpdateService", "packageParam = ", packageBuilder.toString());
    }

    /**
     * Builds downloadPkgs from every cached AppStatusInfo as value|priority|flag, where the value
     * comes from getVersionName. The flag is 1 only when that value is a key in the interceptor
     * bean map, and 0 when the map is null or lacks it. Entries with an empty value or page size 4
     * are skipped. Unlike packages, this key is always put, as an empty string when nothing
     * qualifies.
     */
    private void appendDownloadPkgs(Map<String, String> url) {
        ArrayList<AppStatusInfo> appInfoList = StoreDbCache.getInstance().getAllInfos();
        HashMap<String, ChannelInterceptorsBean> blockPkgList = ChannelInterceptorsHelper.getInstance().getBeanMap();

        StringBuilder builder = new StringBuilder();
        for (AppStatusInfo info : appInfoList) {
            if (info == null) {
                continue;
            }

            String pkg = info.getVersionName();
            if (TextUtils.isEmpty(pkg) ||
                    info.getPageSize() == 4) {
                continue;
            }

            if (builder.length() > 0) {
                builder.append(",");
            }

            builder.append(pkg);
            builder.append("|");
            builder.append(info.getPriority());
            builder.append("|");
            //检查每一个下载中的app，在屏蔽包名中是否有，有就要传1，没有就要传0.
            if ((blockPkgList==null) || !blockPkgList.containsKey(pkg)){
                builder.append(0);
            }else {
                builder.append(1);
            }
        }

        url.put("downloadPkgs", builder.toString());
        AppLog.logDebugObjects("AppStore.UpdateService", "queryAppstoreParam = ", builder);
    }

    /**
     * Returns false and leaves the map untouched when the callback delivered null, which makes the
     * caller skip downloadPkgs as well. Otherwise blockPkgs holds name|versionCode pairs, or the
     * literal string "null" when no entry has a package name.
     */
    private boolean appendBlockPkgs(Map<String, String> url, List<ChannelInterceptorsBean> blockPackages) {
        if(blockPackages != null){
            StringBuilder builder = new StringBuilder();
            for (ChannelInterceptorsBean packageInfoEntity : blockPackages) {
                if (packageInfoEntity == null) {
                    continue;
                }

                String pkg = packageInfoEntity.mPackageName;
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                if (builder.length() > 0) {
                    builder.append(",");
                }

                builder.append(pkg);
                builder.append("|");
                builder.append(packageInfoEntity.mVersionCode);
            }
            if (builder.length() > 0) {
                url.put("blockPkgs", builder.toString());
            } else {
                url.put("blockPkgs", "null");
            }
            AppLog.logDebugObjects("AppStore.UpdateService", "queryServiceParam = ", builder);
            return true;
        }
        return false;
    }

    private void checkSelfUpgrade() {
        // Asks the upgrade manager to check for an upgrade of this app, passing source 3.
        AppUpgradeManager.getInstance().checkUpgradeNow(this, 3);
    }

    private void checkAppUpdate(String url) {
        AppLog.logInfo("AppStore.UpdateService", "CheckAppUpdate");

        // The alarm is rescheduled before the restriction check below, so a store-entry check
        // reschedules it even when no request is sent.
        if (mIsOpenCheck) {
            AlarmScheduler.getInstance().setSilentUpdateAlarm(this.getApplicationContext());
        }

        // The request goes ahead only when isLawRestricted returns true; otherwise this method
        // only logs and returns.
        if (!LawUtil.isLawRestricted()) {
            AppLog.logDebugWithTag("AppStore.UpdateService", "AppStore is not active");
            return;
        }

        ThreadPools.runOnDefaultPool(new CheckAppUpdateRunnable(url));
    }

    private class CheckAppUpdateRunnable implements Runnable {
        private String requestUrl;

        public CheckAppUpdateRunnable(String url) {
            this.requestUrl = url;
        }

        @Override
        public void run() {
            // The network request is sent from inside the queryBeans callback, so it runs on
            // whatever thread delivers that result and not necessarily on this pool thread.
            ChannelInterceptorsHelper.getInstance().queryBeans(new ChannelCallback() {
                @Override
                public void onResult(List<ChannelInterceptorsBean> packageInfoEntities) {
                    requestUpdate(packageInfoEntities);
                }
            });
        }

        public void requestUpdate(List<ChannelInterceptorsBean> blockPackages) {
            AppLog.logDebugObjects("AppStore.UpdateService", "run", requestUrl);
            // An empty URL stops here, before any package parameters are collected.
            if (TextUtils.isEmpty(requestUrl)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            appendInstalledPackages(params);
            if (appendBlockPkgs(params, blockPackages)) {
                appendDownloadPkgs(params);
            }
            // Captured before the request is sent, so onRequestSuccess gets the send time and not
            // the time the response arrived.
            long tempRequestTime = System.currentTimeMillis();
            NetRequestOptions requestOptions = new NetRequestOptions.Builder<ManageAppUpdateEntity>(requestUrl)
                    .setDataParserListener(new AppUpdateParser())
                    .setParams(params)
                    .setRequestMethod(1)
                    .build();
            ModelDataLoader.fetchRequest(requestOptions)
                    .subscribe(new CommonAndroidSubscriber<ResponseData<ManageAppUpdateEntity>>() {
                @Override
                protected void error(Throwable e) {
                    // On failure the update manager is told the request has ended, and a
                    // TaggedValue(2, false) event is posted.
                    UpdateManager.getInstance().finishRequest();
                    app.eventbus.EventBus.getDefault().post(new TaggedValue(2,false/*requestSucceed*/));
                }

                @Override
                protected void next(ResponseData<ManageAppUpdateEntity> value) {
                    // A null response skips entity handling, but onRequestSuccess is still called.
                    if (value != null) {
                        dealUpdateInfo(value.getEntity());
                    }
                    UpdateManager.getInstance().onRequestSuccess(false, tempRequestTime);
                }

                @Override
                protected void complete() {

                }
            });
        }
    }

    /**
     * A null entity does nothing. Database and cache work for a non-empty list runs on
     * WorkerThread.
     */
    private void dealUpdateInfo(ManageAppUpdateEntity entity) {
        if (entity != null) {
            final ArrayList records = (ArrayList) entity.getRecordList();
            int size = records.size();
            AppLog.logDebugObjects("AppStore.UpdateService", "dealUpdateInfo size:", size);
            // For a non-empty list, records are filtered for updatable packages and cached under
            // type 10. If any package is updatable, the trigger fires only for non-store-entry
            // checks, and update events and TaggedValue(2, true) are posted; if none is updatable
            // the service unbinds. An empty list clears the recommendation list and resets the
            // red-dot counts when REFRESH_RED_POINT_ZERO is 1 (its default). It then deletes
            // stored update packages and unbinds.
            if (size > 0) {
                //工作线程，更新应用列表数据库
                WorkerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> pkgNameList = UpdatePackageHelper.filterUpdatablePackages(UpdateService.this, records,
                                false, false);
                        AppStoreCacheManager.getInstance().saveDetailAppInfoListCache(records, 10);
                        UpdateRecManager.INSTANCE.refreshUpdateRecPkgList();
                        if (pkgNameList.size() > 0) {
                            if (!mIsOpenCheck) {
                                AppUpdateTriggerManager appUpdateTriggerManager = AppUpdateTriggerManager.getInstance();
                                appUpdateTriggerManager.handleTrigger(new BaseTriggerType(11));
                            }
                            app.eventbus.EventBus.getDefault().post(new AppUpdateEvent());
                            app.eventbus.EventBus.getDefault().post(new TaggedValue(2,true/*requestSucceed*/));
                        } else {
                            BindServiceManager.getInstance().unbindUpdateService(UpdateService.this);
                        }
                    }
                });
            } else {
                WorkerThread.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateRecManager.INSTANCE.updateRecPkgList(Collections.emptyList());
                        if (PrefsRegistry.getDefaultPrefs().getInt("REFRESH_RED_POINT_ZERO",
                                1) == 1) {
                            RedDotManager.updateAllNums(0, 0, 0, true);
                        }

                        UpdatePackageHelper.deleteAllPackages();
                        BindServiceManager.getInstance().unbindUpdateService(UpdateService.this);
                    }
                });
            }
        }
    }

    private void checkAppUpdateByAlarm() {
        // Clearing the flag stops checkAppUpdate from rescheduling the alarm and lets the update
        // trigger fire if updatable packages are found.
        mIsOpenCheck = false;
        if (isUpdateCheckedRecently()) {
            AppLog.logDebugWithTag("AppStore.UpdateService", "there has done upgrade check in on minute");
            return;
        }

        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // The time is stored before the check runs, so a second alarm within a minute is ignored
        // even when this check sends no request.
        prefs.putLong2("com.vivo.appstore.KEY_CHECK_APP_UPDATE_BY_ALARM_TIME", System.currentTimeMillis());
        checkSelfUpgrade();
        checkAppUpdate(ApiUrls.UPDATE_URL_ALARM);
        AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_TIMER_USED);
        UniformTriggerManager.getInstance(). trigger(new BaseTriggerType(11));
    }

    /**
     * 是否距离上次更新时间一个周期内
     */
    private boolean isUpdateCheckedRecently() {
        // Example: a stored time of 1,000,000 ms and a current time of 1,050,000 ms give a period
        // of 50,000 ms, which is within 60,000 ms and so counts as recent. With no stored time the
        // default 0 makes the period equal the current time, so it is not recent. A stored time in
        // the future gives a negative period, which also counts as recent.
        final long OFF_SET = 60 * 1000L;
        long currentTimeMillis = System.currentTimeMillis();
        long lastCheckUpgradeTime = PrefsRegistry.getDefaultPrefs().getLong("com.vivo.appstore.KEY_CHECK_APP_UPDATE_BY_ALARM_TIME", 0);
        long period = currentTimeMillis - lastCheckUpgradeTime;
        AppLog.logDebugObjects("AppStore.UpdateService", "currentTimeMillis : ", currentTimeMillis,
                ",lastCheckUpgradeTime : ", lastCheckUpgradeTime,
                ",period : ", period);
        return period <= OFF_SET;
    }

    public void handleCommand(Intent intent) {
        // && binds tighter than ||, so the check fails when the service lacks both the privileged
        // and the ordinary phone-state permission, or when needPrivacyAgreement is false. In that
        // case the intent is not handled, and the service unbinds itself after 2 seconds on the
        // main handler.
        if (!PermissionChecks.hasPrivilegedPhoneState(AppStoreApplication.getStaticContext())
                && !PermissionChecks.hasPhoneStatePermission(this) || !PrivacyManager.needPrivacyAgreement()) {
            AppLog.logDebugWithTag("AppStore.UpdateService", "permission READ_PHONE_STATE is not allowed , do nothing!");
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BindServiceManager.getInstance().unbindUpdateService(UpdateService.this);
                }
            }, 2000L);
            return;
        }

        if (null != intent) {
            String action = intent.getAction();
            AppLog.logDebugObjects("AppStore.UpdateService", "action", action);
            if ("com.vivo.appstore.action.CHECK_APP_UPDATE_BY_ENTER_APP_STORE".equals(action)) {
                mIsOpenCheck = true;
                // The URL depends on type_source: 1 (also the default when the extra is missing),
                // 4, or any other value.
                int sourceType = intent.getIntExtra("type_source", 1);
                if (sourceType == 1) {
                    checkAppUpdate(ApiUrls.UPDATE_URL_ENTER);
                } else if (sourceType == 4) {
                    checkAppUpdate(ApiUrls.UPDATE_URL_ENTER_SOURCE4);
                } else {
                    checkAppUpdate(ApiUrls.UPDATE_URL_ENTER_OTHER);
                }
            } else if ("com.vivo.appstore.action.CHECK_APP_UPDATE_BY_NOTIFY".equals(action)) {
                // Notify checks go ahead only for source 5, which is also the default when the
                // extra is missing; any other value does nothing.
                int sourceType = intent.getIntExtra("type_source", 5);
                if (sourceType == 5) {
                    checkAppUpdate(ApiUrls.UPDATE_URL_NOTIFY);
                }
            } else if ("com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM".equals(action)) {
                //进行削峰操作
                if (!PeakCutDataHelper.handlePeakCut(PeakCutDataHelper.PeakCutType.TYPE_UPDATE_ALARM)) {
                    // Runs only when handlePeakCut returns false. The peak-cut action below runs
                    // the same check with no condition.
                    checkAppUpdateByAlarm();
                }
            } else if ("com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM_PEAK_CUT".equals(action)) {
                checkAppUpdateByAlarm();
            }
        }
        AppLog.logInfo("AppStore.UpdateService", "onStartCommand mIsOpenCheck " + mIsOpenCheck);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any bind can complete, so each client gets a binder whose callback sends
        // every intent to handleCommand on whichever thread calls handleIntent.
        this.binder = new IntentBinder();
        binder.setCallback(new IntentBinder.IntentCallback() {
            @Override
            public void handleIntent(Intent intent) {
                handleCommand(intent);
            }
        });
    }
}

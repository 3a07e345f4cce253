/*
 * Runs a queued background update of configured system packages. When an accepted trigger arrives
 * and the network, the one-minute rate limit and the pref switch allow it, a serial pool thread
 * reads a JSON config from prefs. Each entry is filtered by date window, installed system app,
 * version range or code list, and mobile-data quotas; the server is then asked for app info for
 * the entries that remain. The returned apps are downloaded one at a time: progress events for the
 * current package advance the queue, and when the queue drains the updating flag is cleared and
 * the status listener removed. Per-package mobile download counts are kept as JSON in prefs and
 * pruned once their end day has passed.
 */
package com.vivo.appstore.reserveupdate;

import app.task.ThreadPools;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReserveUpdateConfigEntity;
import com.vivo.appstore.model.jsondata.ReserveUpdateEntity;
import com.vivo.appstore.model.jsondata.ReserveUpdateRecord;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtils2;
import com.vivo.appstore.utils.AppLog;

import app.prefs.PrefsRegistry;
import app.download.DownloadPackageHelper;
import app.download.center.DownloadCenterBase;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReserveUpdateManager implements UniformTriggerListener, PackageStatusManager.PackageStatusListener {
    /**
     * Package name to mobile-download counters; rebuilt from prefs by loadRecords on each check
     * and null before the first check runs.
     */
    private Map<String, ReserveUpdateRecord> updateRecords;
    /**
     * Package whose download is in flight; while non-null updateNextApp refuses to start another,
     * and it is cleared on a finishing status or when the package is skipped.
     */
    private BaseAppInfo currentApp;
    /**
     * Apps returned by the server, consumed from the front by updateNextApp.
     */
    private List<BaseAppInfo> pendingApps;
    /**
     * elapsedRealtime of the last check that was let through; 0 means none yet. Volatile so a
     * value written on one thread is seen by triggers on another.
     */
    private volatile long lastCheckTime = 0;
    /**
     * True from an accepted trigger until the queue drains; while false, progress events are
     * ignored and updateNextApp winds down instead of starting downloads.
     */
    private boolean updating = false;

    /**
     * A null entity counts as limited. A missing record is created here but only persisted later
     * by recordMobileUpdate. The total cap is checked first, then the daily cap, which applies
     * only when the last mobile update was today: with supportMobilePerDay 2 and todayCount 2, a
     * last update today gives true, but a last update yesterday gives false because the stale
     * daily count is ignored.
     */
    private boolean isMobileLimitReached(ReserveUpdateEntity entity) {
        if (entity == null) {
            return true;
        }
        if (updateRecords == null) {
            return false;
        }
        ReserveUpdateRecord record = updateRecords.get(entity.getUpdatePkgName());
        if (record == null) {
            record = new ReserveUpdateRecord(entity.getStartDay(), entity.getEndDay());
            updateRecords.put(entity.getUpdatePkgName(), record);
        }
        if (record.getTotalMobileUpdateCount() >= entity.getTotalMobileNum()) {
            AppLog.logDebugObjects("ReserveUpdateManager", "mobile download total times limit, times", record.getTotalMobileUpdateCount(),
                    ", support times: ", entity.getTotalMobileNum());
            return true;
        }
        if (CommonUtils.isWithinToday(record.getLastMobileUpdateTime())) {
            if (record.getTodayMobileUpdateCount() >= entity.getSupportMobilePerDay()) {
                AppLog.logDebugObjects("ReserveUpdateManager", "mobile download today times limit, times: ",
                        record.getTodayMobileUpdateCount(), ", support times: ", entity.getSupportMobilePerDay());
                return true;
            }
        }
        AppLog.logDebugObjects("ReserveUpdateManager", "totalCount: ", record.getTotalMobileUpdateCount(),
                ", todayCount: ", record.getTodayMobileUpdateCount());
        return false;
    }

    /**
     * Starts at most one download per call and recurses to skip entries that cannot be started. An
     * empty queue or a cleared updating flag ends the run and unregisters the listener, which is
     * also how every early exit of startUpdateCheck finishes.
     */
    private void updateNextApp() {
        if (CommonUtils.isEmptyCollection(pendingApps) || !updating) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "no need update");
            updating = false;
            PackageStatusManager.getInstance().removeListener(this);
            return;
        }
        if (currentApp != null) {
            AppLog.logDebugObjects("ReserveUpdateManager", currentApp.getAppPkgName(), " is updating, do not update next app");
            return;
        }
        currentApp = pendingApps.remove(0);
        // A null entry is skipped by recursing; currentApp is null again here, so the recursive
        // call is free to take the next entry.
        if (currentApp == null) {
            updateNextApp();
            AppLog.logDebugWithTag("ReserveUpdateManager", "appInfo is null, update next");
            return;
        }
        String pkgName = currentApp.getAppPkgName();
        int packageStatus = DownloadPackageHelper.getPackageStatusFromDb(pkgName);
        // Statuses 1 and 7 from the download DB are skipped; currentApp must be reset before
        // recursing, or the recursive call would see it set and stop.
        if (packageStatus == 1 || packageStatus == 7) {
            AppLog.logDebugObjects("ReserveUpdateManager", pkgName, "is downloading", ", status:", packageStatus
                    , ", update next");
            currentApp = null;
            updateNextApp();
            return;
        }
        // Mode 1009 and the WLAN-trigger flag are set before startDownload so the started task
        // carries them.
        currentApp.setDownloadMode(1009);
        currentApp.getStateCtrl().setIsWlanTrigger(true);
        if (currentApp.getPackageStatus() == 3) {
            currentApp.getStateCtrl().updateTaskType(4L, true);
        }
        // The cached request id is read before the download starts and passed to the start report
        // as its download id.
        String requestId = ParseDataHelper.readCache(AppStoreApplication.getStaticContext()
                , pkgName, currentApp.getAppId());
        DownloadCenterBase.getInstance().startDownload(currentApp);
        reportUpdateStart(currentApp, requestId);
        // Counted only if the device is on mobile data at this moment.
        recordMobileUpdate(currentApp.getAppPkgName());
        AppLog.logDebugWithTag("ReserveUpdateManager", "start update download");
    }

    /**
     * Counts only while on mobile data and only for packages with a record; startUpdateCheck
     * creates one for every entity passing needsUpdate. The daily count restarts at 1 when the
     * previous mobile update was not today, and the map is saved right away so counts survive a
     * restart.
     */
    private void recordMobileUpdate(String pkgName) {
        if (!NetUtils.isMobileConnected(AppStoreApplication.getAppContext())) {
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        ReserveUpdateRecord updateRecord = updateRecords.get(pkgName);
        if (updateRecord != null) {
            updateRecord.increaseTotalMobileUpdateCount();
            if (CommonUtils.isWithinToday(updateRecord.getLastMobileUpdateTime())) {
                updateRecord.increaseTodayMobileUpdateCount();
            } else {
                updateRecord.setTodayMobileUpdateCount(1);
            }
            // Written after the today check; written first, the check would always see today and
            // never reset the daily count.
            updateRecord.setLastMobileUpdateTime(System.currentTimeMillis());
            saveRecords();
        }
    }

    /**
     * Sends event 00315|010 with the package, target version code, request id and current network
     * type.
     */
    private void reportUpdateStart(BaseAppInfo appInfo, String requestId) {
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
        analyticsMap.putPackage(appInfo.getAppPkgName());
        analyticsMap.put("targetVersionCode", String.valueOf(appInfo.getAppVersionCode()));
        analyticsMap.putDownloadId(requestId);
        analyticsMap.put("netType", String.valueOf(DataReportHelper.getNetworkType()));
        DataAnalyticsReporter.reportEventInternal("00315|010"
                , false, analyticsMap);
    }

    @Override
    public void onTaskProgress(String pkgName, int status, int downloadMode) {
        if (!updating) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "onPackageStatusChanged, reserveUpdate isn't running");
            return;
        }
        if (currentApp == null || TextUtils.isEmpty(pkgName) || !pkgName.equals(currentApp.getAppPkgName())) {
            AppLog.logDebugObjects("ReserveUpdateManager", "onPackageStatusChanged current update App is not "
                    , pkgName);
            return;
        }
        AppLog.logDebugObjects("ReserveUpdateManager", "onPackageStatusChanged, pkgName: ", pkgName,
                " status: ", status, " downloadMode: ", downloadMode);
        boolean isCompleted = status == 4
                || status == 5
                || status == 6;
        if (isCompleted) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "onPackageStatusChanged updateNextApp");
            currentApp = null;
            updateNextApp();
        }
    }

    @Override
    public void onPackageEvent(String pkgName) {
        //nothing
    }

    @Override
    public void onTriggerDone(BaseTriggerType trigger) {
        AppLog.logDebugObjects("ReserveUpdateManager", "triggerDone:", trigger);
        if (!NetUtils.isNetworkConnected(AppStoreApplication.getAppContext())) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "no network");
            return;
        }
        if (isCheckTooFrequent()) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "check too quick");
            return;
        }
        if (!CommonUtils.isPrefFlagSet("KEY_RESERVE_UPDATE_SWITCH", 1)) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "switch is close");
            return;
        }
        // The flag and listener are set before the async check; each path of the check ends in
        // updateNextApp, which undoes both if nothing gets queued.
        updating = true;
        PackageStatusManager.getInstance().addListener(this);
        startUpdateCheck();
    }

    /**
     * The background job loads the config and records, keeps entries accepted by needsUpdate, and
     * ensures each kept entry has a record so its mobile downloads can be counted. It then
     * requests app info and hands the result to the queue.
     */
    private void startUpdateCheck() {
        ThreadPools.runOnSerialPoolC(new Runnable() {
            @Override
            public void run() {
                final ReserveUpdateConfigEntity updateConfig = loadUpdateConfig();
                // With no config nothing can be queued, so updateNextApp is called to end the run.
                if (updateConfig.isConfigEmpty()) {
                    AppLog.logDebugWithTag("ReserveUpdateManager", "has no config info");
                    updateNextApp();
                    return;
                }
                loadRecords();
                List<ReserveUpdateEntity> configList = updateConfig.getAllConfigList();
                List<ReserveUpdateEntity> needCheckList = new ArrayList<>();
                for (ReserveUpdateEntity entity : configList) {
                    if (!needsUpdate(entity)) {
                        continue;
                    }
                    needCheckList.add(entity);
                    ReserveUpdateRecord updateRecord = updateRecords.get(entity.getUpdatePkgName());
                    if (updateRecord == null) {
                        updateRecord = new ReserveUpdateRecord(entity.getStartDay()
                                , entity.getEndDay());
                        updateRecords.put(entity.getUpdatePkgName(), updateRecord);
                    }
                }
                if (CommonUtils.isEmptyCollection(needCheckList)) {
                    updateNextApp();
                    return;
                }
                new LoadUpdateInfoFromServer().loadUpdateInfo(needCheckList
                        , new LoadFinishCallback() {
                            @Override
                            public void onLoadFinished(List<BaseAppInfo> appInfoList) {
                                // An empty server result leaves pendingApps untouched; a non-empty
                                // one replaces its contents rather than appending.
                                if (CommonUtils.isEmptyCollection(appInfoList)) {
                                    AppLog.logDebugWithTag("ReserveUpdateManager", "loadUpdateInfo return null");
                                } else {
                                    if (pendingApps != null) {
                                        pendingApps.clear();
                                    } else {
                                        pendingApps = new ArrayList<>();
                                    }
                                    pendingApps.addAll(appInfoList);
                                }
                                updateNextApp();
                            }
                        });
            }
        });
    }

    /**
     * Drops null records and records whose end day has passed, removing through the key iterator
     * so the map can change during the loop. Prefs are rewritten only when something was removed.
     */
    private void removeExpiredRecords() {
        if (CommonUtils.isEmptyCollection(updateRecords.keySet())) {
            return;
        }
        boolean needSave = false;
        Iterator<String> iterator = updateRecords.keySet().iterator();
        while (iterator.hasNext()) {
            ReserveUpdateRecord updateRecord = updateRecords.get(iterator.next());
            if (updateRecord == null || DateUtils.isPastDay(updateRecord.getEndDay())) {
                iterator.remove();
                needSave = true;
            }
        }
        if (needSave) {
            saveRecords();
        }
    }

    /**
     * Stored JSON that is missing or fails to parse yields an empty map, so updateRecords is
     * non-null for the rest of the check; expired entries are pruned right after loading.
     */
    private void loadRecords() {
        String updateRecord = PrefsRegistry.getDefaultPrefs().getString("KEY_RESERVE_UPDATE_RECORD"
                , "");
        updateRecords = JsonUtils2.fromJsonSafelyWithType(updateRecord
                , new TypeToken<Map<String, ReserveUpdateRecord>>() {
                }.getType());
        if (updateRecords == null) {
            updateRecords = new HashMap<>();
        }
        removeExpiredRecords();
    }

    /**
     * An empty serialization result leaves the stored value unchanged instead of overwriting it.
     */
    private void saveRecords() {
        String updateJson = JsonUtils2.toJsonSafely(updateRecords);
        if (!TextUtils.isEmpty(updateJson)) {
            PrefsRegistry.getDefaultPrefs().putString("KEY_RESERVE_UPDATE_RECORD", updateJson);
        }
    }

    /**
     * The instance is built on first getInstance through class initialization, which the JVM runs
     * only once.
     */
    private static class InstanceHolder {
        private static final ReserveUpdateManager INSTANCE = new ReserveUpdateManager();
    }

    public static ReserveUpdateManager getInstance() {
        return ReserveUpdateManager.InstanceHolder.INSTANCE;
    }

    /**
     * Falls back to an empty entity when the stored JSON is missing or unparsable, so callers can
     * test isConfigEmpty without a null check.
     */
    private ReserveUpdateConfigEntity loadUpdateConfig() {
        String configContent = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_RESERVE_UPDATE_CONFIG_NEW", "");
        AppLog.logDebugObjects("ReserveUpdateManager", "config:", configContent);
        ReserveUpdateConfigEntity updateConfig
                = JsonUtils2.fromJsonSafely(configContent, ReserveUpdateConfigEntity.class);
        return updateConfig != null ? updateConfig : new ReserveUpdateConfigEntity();
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType trigger) {
        if (trigger == null) {
            return false;
        }
        int value = trigger.getValue();
        switch (value) {
            case 4:
            case 5:
                return true;
            case 13:
            case 19:
                return canTriggerByBroadcastTime();
            default:
                break;
        }
        return false;
    }

    /**
     * Reads the time stored under KEY_LAST_RECEIVE_ADD_REMOVE_BROADCAST_TIME, with 0 if it was
     * never written, and tests whether it is today.
     */
    private boolean canTriggerByBroadcastTime() {
        long specialTimeTrigger = PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_LAST_RECEIVE_ADD_REMOVE_BROADCAST_TIME", 0);
        boolean isThisTimeTrigger = CommonUtils.isWithinToday(specialTimeTrigger);
        AppLog.logDebugObjects("ReserveUpdateManager", "push or config alarm can trigger:",
                isThisTimeTrigger, "peak special time:", specialTimeTrigger);
        return isThisTimeTrigger;
    }

    /**
     * Expects comma-separated start|end pairs with inclusive bounds: for "100|200,300|400" and
     * version 350, the first pair fails and the second matches. Items with fewer than two parts
     * are skipped and extra parts are ignored. A bound that fails to parse stops the scan, so
     * later pairs are not tried and the result is false.
     */
    private boolean isCurrentVersionInRange(String versionRange, int currentVersion) {
        if (TextUtils.isEmpty(versionRange)) {
            return false;
        }
        AppLog.logDebugObjects("ReserveUpdateManager", "range: ", versionRange, " , currentVersion: "
                , currentVersion);
        String[] rangeArray = versionRange.split(",");
        for (String rangeItem : rangeArray) {
            if (TextUtils.isEmpty(rangeItem)) {
                continue;
            }
            String[] rangeDetail = rangeItem.split("\\|");
            if (CommonUtils.isEmptyArray(rangeDetail) || rangeDetail.length < 2) {
                continue;
            }
            try {
                long startVersion = Long.parseLong(rangeDetail[0]);
                long endVersion = Long.parseLong(rangeDetail[1]);
                if (currentVersion >= startVersion && currentVersion <= endVersion) {
                    AppLog.logDebugWithTag("ReserveUpdateManager", "in range");
                    return true;
                }
            } catch (Exception e) {
                AppLog.logErrorException("ReserveUpdateManager", "isCurrentVersionInRange error", e);
                break;
            }
        }
        return false;
    }

    /**
     * Checks run in order: package name, date window, installed system app, version match, then
     * the mobile quota when on mobile data. A non-empty versionRange takes precedence and
     * updateVerCodeList is consulted only without one. On Wi-Fi the quota is not checked. On
     * success the installed version code is stored on the entity.
     */
    private boolean needsUpdate(ReserveUpdateEntity updateEntity) {
        if (updateEntity == null) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "entity is null");
            return false;
        }
        if (TextUtils.isEmpty(updateEntity.getUpdatePkgName())) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "server config not allow");
            return false;
        }
        AppLog.logDebugObjects("ReserveUpdateManager", "is Need update ? package: ",
                updateEntity.getUpdatePkgName());
        if (!DateUtils.isCurrentDayInRange(updateEntity.getStartDay(), updateEntity.getEndDay())) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "current date not within range");
            return false;
        }
        PackageInfo info = PackageUtils.getPackageInfo2(updateEntity.getUpdatePkgName());
        // A package that is not installed fails, as does one without FLAG_SYSTEM set.
        if (info == null || info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            AppLog.logDebugWithTag("ReserveUpdateManager", "package not install or not system app");
            return false;
        }

        String versionRange = updateEntity.getVersionRange();
        int currentCode = info.versionCode;
        if (!TextUtils.isEmpty(versionRange)) {
            if (!isCurrentVersionInRange(versionRange, currentCode)) {
                AppLog.logDebugObjects("ReserveUpdateManager", "current version not in target range, range: ", versionRange
                        , " current: ", currentCode);
                return false;
            }
        } else {
            boolean suitRealverCode = !CommonUtils.isEmptyCollection(updateEntity.getUpdateVerCodeList())
                    && updateEntity.getUpdateVerCodeList().contains(currentCode);
            if (!suitRealverCode) {
                AppLog.logDebugObjects("ReserveUpdateManager", "current installed versionCode not need update，",
                        "cur version code:", currentCode);
                return false;
            }
        }
        if (NetUtils.isMobileConnected(AppStoreApplication.getAppContext())) {
            if (updateEntity.getSupportMobilePerDay() <= 0) {
                AppLog.logDebugWithTag("ReserveUpdateManager", "not allow mobile");
                return false;
            }
            if (isMobileLimitReached(updateEntity)) {
                AppLog.logDebugWithTag("ReserveUpdateManager", "mobile download times limit");
                return false;
            }
        }
        AppLog.logDebugWithTag("ReserveUpdateManager", "allow update");
        updateEntity.setCurVerCode(info.versionCode);
        return true;
    }

    private boolean isCheckTooFrequent() {
        // elapsedRealtime counts from boot and is not changed by wall-clock adjustments. A
        // rejected call leaves lastCheckTime alone, so the window runs from the last accepted
        // check: with last 100000 and now 130000 the interval is 30000 and the call is refused.
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastCheckTime;
        // 一分钟内检查不进行
        if (0 < interval && interval < 60 * 1000) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }
}

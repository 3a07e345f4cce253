/*
 * Builds the list of installed apps from getNonSystemApplications, minus the store itself, with
 * label, version flag, last-used time and storage size. run() is started by load() or reload() on
 * the default pool. It reads the stored app records, builds an entry per package, and queries
 * sizes only for entries that need an update or have no size. Each size query counts down a shared
 * counter, and the observer that reaches zero posts message 0. The handler then sorts by last use,
 * delivers to the presenter and the result listener, updates NotCommonlyUsedAppHelper's total size
 * and syncs the records back.
 */
package com.vivo.appstore.model;

import app.install.guide.BasePresenter;
import app.reflect.DeviceInfo;
import app.reflect.HiddenApiHelper;
import app.reflect.ReflectUtil;
import app.task.ThreadPools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;

import appstore.contract.ManageTaskHandler;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.install.InstalledAppHelper;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ProcessUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import space.clean.NotCommonlyUsedAppHelper;

public class UninstallAppModel implements ManageTaskHandler, Runnable {
    private static final String TAG = "UninstallAppModel";

    private BasePresenter callback;
    private Context context;
    private PackageManager packageManager;
    /**
     * Replaced as a whole in run() and read by the handler on its own thread once all sizes are
     * in.
     */
    private List<InstalledAppInfo> resultList = new ArrayList<>();
    private Handler handler;
    /**
     * Stored app records parsed from the installed-apps cursor. They decide which entries need a
     * size query and are passed to syncAppInfoDb.
     */
    private HashMap<String, InstalledAppInfo> installedInfoMap;
    private ResultListener resultCallback;
    /**
     * Set lazily to the 2015-01-01 cutoff; earlier last-used times are reset to 0.
     */
    private long minValidTime = 0;
    /**
     * Read as the last-used time per package name. It is loaded once per model instance and reused
     * on every reload.
     */
    private HashMap<String, Long> lastSizeMap;

    /**
     * With no presenter, results reach callers only through the ResultListener.
     */
    public UninstallAppModel() {
        context = AppStoreApplication.getAppContext();
        packageManager = PackageManagerHolder.getInstance().getPackageManager2();
        handler = new UninstallResultHandler(this);
    }

    UninstallAppModel(BasePresenter presenter) {
        callback = presenter;
        context = GeneralUtils.requireNonNull(presenter.getContext());
        packageManager = PackageManagerHolder.getInstance().getPackageManager2();
        handler = new UninstallResultHandler(this);
    }

    private static class UninstallResultHandler extends Handler {
        private WeakReference<UninstallAppModel> modelRef;

        UninstallResultHandler(UninstallAppModel model) {
            modelRef = new WeakReference<>(model);
        }

        /**
         * Only message 0 is acted on, and it is posted once all pending size queries have
         * finished.
         */
        public void handleMessage(Message msg) {
            UninstallAppModel model = modelRef.get();
            if (model == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Sorted in place, so the presenter, the listener and the database sync all
                    // see the same order.
                    Collections.sort(model.resultList, new InstalledAppHelper.LastUsedComparator());
                    if (model.callback != null) {
                        model.callback.sendToView(model.resultList);
                    }
                    if (model.resultCallback != null) {
                        model.resultCallback.onResult(model.resultList);
                    }
                    NotCommonlyUsedAppHelper.getInstance().updateTotalSize(model.resultList);
                    InstalledAppHelper.syncAppInfoDb(model.context, model.installedInfoMap,
                            model.resultList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parsed in the default time zone. A failed parse returns 0, which leaves minValidTime at 0 so
     * the next buildAppInfo parses again.
     */
    private static long parseTime(String time) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(time);
            return date.getTime();
        } catch (ParseException pe) {
            // do nothing
        }

        return 0;
    }

    /**
     * Receives one package's sizes and writes them into the given entry. It posts message 0 to the
     * handler, either on its own or when it is the last of a shared count.
     */
    private static class PackageStatsObserver extends IPackageStatsObserver.Stub {
        private long totalSize;
        private InstalledAppInfo appInfo;
        private Handler handler;
        private AtomicInteger pending;

        PackageStatsObserver(InstalledAppInfo appInfo) {
            this(appInfo, null);
        }

        PackageStatsObserver(InstalledAppInfo appInfo, Handler handler) {
            this(appInfo, handler, null);
        }

        PackageStatsObserver(InstalledAppInfo appInfo, Handler handler, AtomicInteger pending) {
            this.appInfo = appInfo;
            this.handler = handler;
            this.pending = pending;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            AppLog.logInfo(TAG, "PackageStats : " + pStats);
            if (succeeded && pStats != null) {
                // Size is data plus code plus cache plus the OBB directory. For example, 10 MB
                // data, 40 MB code, 5 MB cache and a 100 MB OBB give 155 MB. A failed query leaves
                // appSize unchanged.
                totalSize = pStats.dataSize + pStats.codeSize + pStats.cacheSize;
                File file = new File(ObbFileUtils.getObbDir(pStats.packageName, false));
                long obbSize = FileUtils.calculateSize(file);
                totalSize = totalSize + obbSize;
                appInfo.appSize = totalSize;
            }
            // With three queries the counter goes 3, 2, 1, 0, and only the third observer sends.
            // Without a counter, each call sends; without a handler, nothing is sent.
            if (handler != null && (pending == null || pending.decrementAndGet() == 0)) {
                Message message = handler.obtainMessage();
                message.obj = appInfo;
                message.what = 0;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * On Oreo and later the query runs synchronously and calls the observer before returning; an
     * exception is logged, and the observer is told of the failure only when it counts down a
     * shared total. Earlier releases use the reflective
     * getPackageSizeInfo, which reports back asynchronously.
     */
    private static void queryPackageSize(PackageManager pm, String pkgName, PackageStatsObserver observer) {
        if (GeneralUtils.isAndroidOreoOrLater()) {
            try {
                PackageStats stats = queryPackageStats(pkgName);
                observer.onGetStatsCompleted(stats, true);
            } catch (Exception e) {
                AppLog.logError(TAG, e.toString());
                if (observer.pending != null) {
                    observer.onGetStatsCompleted(null, false);
                }
            }
        } else {
            initGetPackageSizeInfoMethod();
            ReflectUtil.invokeMethodSafely(pm, sGetPackageSizeInfoMethod, pkgName, observer);
        }
    }

    private static Method sGetPackageSizeInfoMethod;

    /**
     * The reflective lookup is static and cached for the process. A null result is looked up again
     * on the next call.
     */
    private static void initGetPackageSizeInfoMethod() {
        if (sGetPackageSizeInfoMethod != null) {
            return;
        }
        sGetPackageSizeInfoMethod = ReflectUtil.getAccessibleMethod(PackageManager.class,
                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
    }

    private static Object sService;
    private static Method sQueryStatsForPackageMethod;

    /**
     * The guard checks only sService, so the service and its method are resolved together once.
     */
    private static void initStorageStatsMethod() {
        if (sService != null) {
            return;
        }
        sService = AppStoreApplication.getStaticContext().getSystemService("storagestats");
        sQueryStatsForPackageMethod = ReflectUtil.getDeclaredMethodByClass2(sService.getClass(), "queryStatsForPackage",
                UUID.class, String.class, UserHandle.class);
    }

    private static UUID sUuid;

    /**
     * The volume UUID is taken from the store's own application info and used for every package
     * queried.
     */
    private static void initStorageUuid() {
        if (sUuid != null) {
            return;
        }
        sUuid = HiddenApiHelper.getVolumeUuid(
                AppStoreApplication.getStaticContext().getApplicationInfo());
    }

    /**
     * Copies the cache, app and data byte counts from the storage stats result into a
     * PackageStats. It returns null when the query yields nothing. A getter that returns null
     * leaves its field at the default.
     */
    public static PackageStats queryPackageStats(String pkgName) {
        initStorageStatsMethod();
        initStorageUuid();
        Object result = ReflectUtil.invokeMethodSafely(sService, sQueryStatsForPackageMethod,
                sUuid, pkgName, android.os.Process.myUserHandle());
        if (result == null) {
            return null;
        }
        PackageStats stats = new PackageStats(pkgName);
        Class<?> clazz = result.getClass();
        String clazzName = clazz.getName();
        Method getCacheBytesMethod = ReflectUtil.getMethodByClassName(clazzName,
                "getCacheBytes", new Class[0]);
        Object retObj = ReflectUtil.invokeMethodSafely(result, getCacheBytesMethod);
        if (retObj != null) {
            stats.cacheSize = (long) retObj;
        }
        Method getAppBytesMethod = ReflectUtil.getMethodByClassName(clazzName, "getAppBytes", new Class[0]);
        Object appBytesObj = ReflectUtil.invokeMethodSafely(result, getAppBytesMethod);
        if (appBytesObj != null) {
            stats.codeSize = (long) appBytesObj;
        }
        Method getDataBytesMethod = ReflectUtil.getMethodByClassName(clazzName, "getDataBytes", new Class[0]);
        Object dataBytesObj = ReflectUtil.invokeMethodSafely(result, getDataBytesMethod);
        if (dataBytesObj != null) {
            stats.dataSize = (long) dataBytesObj;
        }
        return stats;
    }

    public void reload() {
        ThreadPools.runOnDefaultPool(this);
    }

    @Override
    public void load() {
        ThreadPools.runOnDefaultPool(this);
    }

    /**
     * Null is ignored, so passing null cannot unset an existing listener.
     */
    public void setResultCallback(ResultListener callback) {
        if (callback != null) {
            resultCallback = callback;
        }
    }

    public interface ResultListener {
        void onResult(List<InstalledAppInfo> list);
    }

    @Override
    public void run() {
        // The cursor is closed as soon as it is parsed, before the slower per-package work.
        Cursor cursor = InstalledAppHelper.queryInstalledAppsCursor(context);
        installedInfoMap = InstalledAppHelper.parseAppInfos(cursor);
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }

        List<ApplicationInfo> installAppInfos = PackageUtils.getNonSystemApplications(context);
        List<InstalledAppInfo> needCalculateList = new ArrayList<>();
        List<InstalledAppInfo> list = new ArrayList<>();
        for (ApplicationInfo info : installAppInfos) {
            if ("com.vivo.appstore".equals(info.packageName)) {
                AppLog.logInfoObjects(TAG, "need ignore application id : ", "com.vivo.appstore");
                continue;
            }
            // Built without a size or handler; sizes for the entries that need them are queried
            // together below.
            InstalledAppInfo installedAppInfo = buildAppInfo(PackageUtils.getPackageInfo2(info.packageName), false, null);
            if (installedAppInfo != null) {
                boolean needsUpdate = InstalledAppHelper.needsUpdate(installedAppInfo, installedInfoMap);
                // Here isSystemApp carries the needsUpdate flag, not the value set inside
                // buildAppInfo.
                installedAppInfo.isSystemApp = needsUpdate;
                if (needsUpdate || installedAppInfo.appSize == 0) {
                    needCalculateList.add(installedAppInfo);
                } else {
                    list.add(installedAppInfo);
                }
            }
        }
        int needCalSize = needCalculateList.size();
        list.addAll(needCalculateList);
        // Assigned before any query starts, so the observers fill appSize on the same objects the
        // handler later delivers.
        resultList = list;
        if (needCalSize > 0) {
            AtomicInteger pending = new AtomicInteger(needCalSize);
            for (int i = 0; i < needCalSize; i++) {
                InstalledAppInfo installedAppInfo = needCalculateList.get(i);
                // Every observer counts down a shared total, and only the one that reaches zero
                // sends message 0, so it fires once, after all sizes are set.
                queryPackageSize(packageManager, installedAppInfo.packageName,
                        new PackageStatsObserver(installedAppInfo, handler, pending));
            }
        } else {
            // With nothing to measure, the list is delivered right away.
            handler.sendEmptyMessage(0);
        }
        AppLog.logInfo(TAG, "need calculate size is : " + needCalSize);
    }

    /**
     * Synchronized because lastSizeMap and minValidTime are filled lazily and shared between
     * callers. With withSize true, one size query runs and posts to the given handler if that
     * handler is not null.
     */
    public synchronized InstalledAppInfo buildAppInfo(PackageInfo packageInfo, boolean withSize, Handler handler) {
        if (packageInfo == null) {
            return null;
        }
        ProcessUtil.checkMainThread();

        if (lastSizeMap == null) {
            lastSizeMap = GeneralUtils.getRecentUsageStats();
        }
        PackageManager packageManager = PackageManagerHolder.getInstance().getPackageManager2();
        ApplicationInfo info = packageInfo.applicationInfo;
        InstalledAppInfo installedAppInfo = new InstalledAppInfo();
        installedAppInfo.packageName = info.packageName;
        installedAppInfo.appLabel = info.loadLabel(packageManager).toString();
        installedAppInfo.versionName = packageInfo.versionName;
        // versionCode is set to 2 for an internal install and 1 otherwise; it is not the package's
        // real version code.
        installedAppInfo.versionCode = DeviceInfo.isInternalInstall(info) ? 2 : 1;
        installedAppInfo.isSystemApp = withSize;
        installedAppInfo.lastUsedTime = lastSizeMap.get(installedAppInfo.packageName) != null ? lastSizeMap.get(installedAppInfo.packageName) : 0;
        if (minValidTime == 0) {
            minValidTime = parseTime("2015-01-01 00:00:00");
        }
        // A last-used time earlier than the cutoff, such as 0 or a clock from before 2015, is
        // stored as 0.
        installedAppInfo.lastUsedTime = installedAppInfo.lastUsedTime >= minValidTime ? installedAppInfo.lastUsedTime : 0;
        if (withSize) {
            PackageStatsObserver observer = new PackageStatsObserver(installedAppInfo, handler);
            queryPackageSize(packageManager, info.packageName, observer);
        }
        return installedAppInfo;
    }
}

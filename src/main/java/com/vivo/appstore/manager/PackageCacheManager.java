/*
 * Keeps an in-memory map of installed packages keyed by package name, plus a separate map of
 * recorded update times. initCache rebuilds the package map on a pool thread, and install and
 * uninstall events update it in between and notify registered observers. removedDuringScan and
 * scanning, both guarded by that set's monitor, let an uninstall during a scan win over the scan's
 * stale result. Callers learn that a scan has been merged through isInitialized or an
 * InitListener.
 */
package com.vivo.appstore.manager;

import app.task.ThreadPools;
import app.task.TransitThread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageCacheManager {
    private static SingletonHolder<PackageCacheManager> INSTANCE_HOLDER =
            new SingletonHolder<PackageCacheManager>() {
                @Override
                protected PackageCacheManager newInstance() {
                    return new PackageCacheManager();
                }
            };

    public static PackageCacheManager getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    public interface InitListener {
        void onInitFinished(Map<String, TaggedValue> infos);
    }

    public interface PackageObserver {
        void onInstalled(String pkgName);

        void onUninstalled(String pkgName);
    }

    // 缓存应用的updatetime
    private ConcurrentHashMap<String, Long> updateTimes = new ConcurrentHashMap<>();
    /**
     * Set only after a scan is merged and the listener has returned; volatile so other threads see
     * the change.
     */
    private volatile boolean initialized = false;
    // Packages uninstalled while a scan is running, guarded by itself.
    private final Set<String> removedDuringScan = new HashSet<>();
    /**
     * Read and written only inside synchronized (removedDuringScan).
     */
    private boolean scanning = false;
    /**
     * Copy-on-write, so notification iterates a snapshot and an observer may add or remove
     * observers from its callback.
     */
    private final List<PackageObserver> observers = new CopyOnWriteArrayList<>();
    private InitListener initListener;
    /**
     * Returned as-is by getPackageInfos, so callers see live updates.
     */
    private Map<String, TaggedValue> packageInfos = new ConcurrentHashMap<>();

    public void setUpdateTime(String pkgName, long updateTime) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        updateTimes.put(pkgName, updateTime);
    }

    public void addObserver(PackageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public Map<String, TaggedValue> getPackageInfos() {
        return packageInfos;
    }

    /**
     * Returns 0 for an empty name or a package not in the cache; otherwise the entry's type field.
     */
    public int getVersionCode(String pkgName) {
        TaggedValue info = getPackageInfo(pkgName);
        if (null == info) {
            return 0;
        }
        return info.type;
    }

    @Nullable
    public TaggedValue getPackageInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return packageInfos.get(pkgName);
    }

    public void initCache() {
        // Runs on the default pool, so initCache returns at once.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                long startTime = SystemClock.elapsedRealtime();
                synchronized (removedDuringScan) {
                    // Starting a scan forgets removals from earlier scans and begins recording new
                    // ones.
                    removedDuringScan.clear();
                    scanning = true;
                }
                // From here until the merge below, isInstalled is false and getPackageInfo is null
                // for any package not added meanwhile.
                packageInfos.clear();

                PackageManager packageManager;
                Map<String, TaggedValue> innerMap = new HashMap<>();
                Context context = AppStoreApplication.getAppContext();
                try {
                    packageManager = context.getPackageManager();

                    List<PackageInfo> installedPkgs =
                            packageManager.getInstalledPackages(0);
                    for (PackageInfo info : installedPkgs) {
                        if (null == info || TextUtils.isEmpty(info.packageName)) {
                            continue;
                        }
                        String pkg = info.packageName;
                        innerMap.put(pkg,
                                new TaggedValue(pkg, info.versionCode, info.versionName,
                                        info.applicationInfo.flags, info.firstInstallTime));
                    }
                } catch (Exception e) {
                    // A failure partway through is only logged; whatever was collected before it
                    // is still merged below.
                    AppLog.logErrorException("AppStore.PackageCacheManager", "PackageInfo Exception", e);
                }
                synchronized (removedDuringScan) {
                    // Example: if b is uninstalled while the scan still lists a and b, b is
                    // dropped here so the merge does not bring it back.
                    innerMap.keySet().removeAll(removedDuringScan);
                    packageInfos.putAll(innerMap);
                    scanning = false;
                    removedDuringScan.clear();
                }
                // Called on the pool thread with the live map, before initialized becomes true.
                if (null != initListener) {
                    initListener.onInitFinished(packageInfos);
                }
                initialized = true;
                AppLog.logDebugWithTag("AppStore.PackageCacheManager",
                        "init end cost " + (SystemClock.elapsedRealtime() - startTime));
            }
        });
    }

    /**
     * 加载单个应用的信息到缓存
     */
    private void loadPackageInfo(final String pkgName) {
        // Runs on TransitThread, so the full entry replaces the placeholder some time after
        // onPackageInstalled returns.
        TransitThread.post(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager;
                Context context = AppStoreApplication.getAppContext();
                packageManager = context.getPackageManager();
                try {
                    PackageInfo installedPkg = packageManager.getPackageInfo(pkgName, 0);
                    AppLog.logDebugWithTag("AppStore.PackageCacheManager",
                            "onPackageInstall, pkgName = " + pkgName
                                    + ", appInfo = " + installedPkg);

                    if (null == installedPkg) {
                        packageInfos.remove(pkgName);
                    } else {
                        packageInfos.put(pkgName,
                                new TaggedValue(installedPkg.packageName,
                                        installedPkg.versionCode,
                                        installedPkg.versionName,
                                        installedPkg.applicationInfo.flags,
                                        installedPkg.firstInstallTime));
                    }
                } catch (Exception e) {
                    // A lookup failure, such as the package being gone, is only logged and leaves
                    // the existing entry as it was.
                    AppLog.logError("AppStore.PackageCacheManager", e.getMessage());
                }
            }
        });
    }

    public boolean isUpdateFresh(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // False unless a time was recorded through setUpdateTime; that time is then passed to
        // FeatureUtil.hasSpecialFeature.
        return hasUpdateTime(pkgName) && FeatureUtil.hasSpecialFeature(
                updateTimes.get(pkgName));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInstalled(String pkgName) {
        return null != getPackageInfo(pkgName);
    }

    public boolean hasUpdateTime(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        return updateTimes.get(pkgName) != null;
    }

    public void onPackageInstalled(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            // The placeholder makes isInstalled true at once, before loadPackageInfo fills in the
            // real version data.
            packageInfos.put(pkgName, new TaggedValue(pkgName, 0, ""));

            loadPackageInfo(pkgName);

            // Observers run on the caller's thread and may still see the placeholder.
            for (PackageObserver observer : observers) {
                observer.onInstalled(pkgName);
            }
        }
    }

    // 卸载后更新缓存
    public void onPackageUninstalled(String pkgName) {
        AppLog.logDebugWithTag("AppStore.PackageCacheManager", "onPackageUninstall, pkgName = " + pkgName);
        synchronized (removedDuringScan) {
            // Recorded only while a scan runs, so that scan's merge cannot add this package back;
            // the map entry is removed in either case.
            if (scanning) {
                removedDuringScan.add(pkgName);
            }
            packageInfos.remove(pkgName);
        }
        for (PackageObserver observer : observers) {
            observer.onUninstalled(pkgName);
        }
    }

    public void removeUpdateTime(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        updateTimes.remove(pkgName);
    }

    public void removeObserver(PackageObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public void setInitListener(InitListener listener) {
        this.initListener = listener;
    }

    private PackageCacheManager() {
    }

    /** Whether the store is installing the package now (its install center holds it). */
    public boolean isInstalling(String pkgName) {
        return app.install4.InstallCenter.getInstance().isInstalling(pkgName);
    }
}

/*
 * Keeps install-source records in two places: a short-lived JSON list in the
 * sp_slient_install_list prefs, and the entity cache handled by BaseSourceHelper.
 * recordInstallSource adds a package that is not yet installed to the JSON list, stamped with the
 * current time, and entries older than one hour are pruned on each pass. When processEntity later
 * receives a fresh install claiming this store as source with is_silence set,
 * restoreSourceFromCache finds a fresh matching entry, copies its source onto the entity and
 * removes the entry. Each change reads the whole list, edits it and writes the whole list back.
 */
package com.vivo.appstore.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageManagerProvider;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.analytics.NetworkTypeHelper;
import com.vivo.appstore.model.data.BaseSourceEntity;
import com.vivo.appstore.model.data.ReportConfig;
import app.prefs.PrefsRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InstallSourceHelper extends BaseSourceHelper<InstallSourceHelper.SourceEntity> {

    public static void recordInstallSource(String pkg, String src_pkg) {
        //存储可能为空，读取出来进行操作再写入
        List<SourceEntity> list = loadSourceEntries();
        //过滤Entries 去除掉过期的Entries
        removeExpiredEntries(list);
        //有安装的，不处理
        PackageInfo installedInfo = null;
        // A failed lookup is logged and treated as not installed, so the pending entry is still
        // recorded.
        try {
            installedInfo = PackageManagerProvider.getInstance().getPackageManager()
                    .getPackageInfo(pkg, 256);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logThrowable("InstallSourceHelper", e);
        }
        // An already installed package adds nothing, but the pruning above has already been
        // written back.
        if (installedInfo != null) {
            return;
        }
        SourceEntity entry = new SourceEntity();
        entry.src_pkg = src_pkg;
        entry.installTime = System.currentTimeMillis();
        entry.pkg = pkg;
        list.add(entry);
        saveSourceEntries(list);
    }

    /**
     * Drops entries whose installTime is more than 3,600,000 ms (one hour) old and always writes
     * the list back, so callers that pass a loaded list persist it through this call. An entry
     * exactly one hour old survives.
     */
    public static void removeExpiredEntries(List<SourceEntity> list) {
        Iterator<SourceEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            SourceEntity entry = iterator.next();
            if (System.currentTimeMillis() - entry.installTime > 1 * 60 * 60 * 1000) {
                iterator.remove();
            }
        }
        saveSourceEntries(list);
    }

    /**
     * Removes only the first entry matching both source and package; when nothing matches, the
     * unchanged list is still rewritten.
     */
    public static void removeSourceEntry(String srcPkg, String pkg) {
        List<SourceEntity> list = loadSourceEntries();
        Iterator<SourceEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            SourceEntity entry = iterator.next();
            if (entry.src_pkg.equals(srcPkg) && entry.pkg.equals(pkg)) {
                list.remove(entry);
                break;
            }
        }
        saveSourceEntries(list);
    }

    public static InstallSourceHelper getInstance() {
        return sInstance.getInstance();
    }

    /**
     * The private constructor limits construction to this class, and this holder's newInstance is
     * where it happens.
     */
    private static SingletonHolder<InstallSourceHelper> sInstance =
            new SingletonHolder<InstallSourceHelper>() {
        @Override
        protected InstallSourceHelper newInstance() {
            return new InstallSourceHelper();
        }
    };

    /**
     * Adds an update timestamp and a silent flag to the base record; the flag is stored as the
     * string "1" or "0" and defaults to "0". Instances are written to JSON by MapJsonUtils.
     */
    public static class SourceEntity extends BaseSourceEntity {
        public long updateTime;
        public String is_silence = "0";

        @Override
        public String toString() {
            return "SourceEntity{" +
                    "pkg='" + pkg + '\'' +
                    ", src_pkg='" + src_pkg + '\'' +
                    ", update=" + update +
                    ", installTime=" + installTime +
                    ", updateTime=" + updateTime +
                    ", is_silence=" + is_silence +
                    '}';
        }
    }

    /**
     * Starts from the base configuration and overrides its cache name, report key, preference file
     * and report type for install sources.
     */
    @Override
    @NonNull
    protected ReportConfig buildConfig() {
        ReportConfig config = super.buildConfig();
        config.setCacheName("cache_event");
        config.setReportKey("KEY_REPORT_INSTALL_SRC");
        config.setPreferenceName("source_preferences");
        config.setReportType(1);
        return config;
    }

    /**
     * A missing or empty stored string yields a new mutable list; otherwise the JSON is parsed
     * into an ArrayList of SourceEntity.
     */
    public static List<SourceEntity> loadSourceEntries() {
        String entries = PrefsRegistry.getPrefs("sp_slient_install_list")
                .getString("slient_install_event", "");
        if (!TextUtils.isEmpty(entries)) {
            return MapJsonUtils.fromJson(entries, new TypeToken<ArrayList<SourceEntity>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A null or empty list is stored as an empty string rather than JSON, which loadSourceEntries
     * reads back as a new empty list.
     */
    public static void saveSourceEntries(List<SourceEntity> list) {
        PrefsRegistry.getPrefs("sp_slient_install_list").putString("slient_install_event",
                ListUtils.isEmpty(list) ? "" : MapJsonUtils.toJson(list));
    }

    @Override
    protected String getLogTag() {
        return "InstallSourceHelper";
    }

    @Override
    protected void reportSourceList(List<SourceEntity> topN) {
        // Sends the given entries as a JSON array under applist, together with the current network
        // type.
        DataAnalyticsReporter.reportEventWithMap("00205|010", false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("applist", MapJsonUtils.toJson(topN))
                        .putKeyValue("netType",
                                String.valueOf(NetworkTypeHelper.getNetworkType())));
    }

    /**
     * Overwrites installTime and updateTime with the system's first-install and last-update times.
     * If the package is not found, both keep their previous values.
     */
    @Override
    protected void fillInstallTime(SourceEntity entry) {
        PackageManager packageManager = AppStoreApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(entry.pkg, 0);
            entry.installTime = info.firstInstallTime;
            entry.updateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e(getLogTag(), e.getMessage());
        }
    }

    @Override
    protected void processEntity(SourceEntity entity) {
        if (TextUtils.isEmpty(entity.pkg) || entity.update == 1) {
            // 包名为空或者本次属于覆盖安装的，不处理
            return;
        }
        // Base processing runs before restoration, so the base sees the entity's incoming src_pkg
        // and is_silence values.
        super.processEntity(entity);
        // 判断本次安装来源是否是APP Store，且非升级安装，再判断list中是否有静默安装的app，且时间未失效
        restoreSourceFromCache(entity);
    }

    /**
     * Example: an entity for package X with source com.vivo.appstore and is_silence "1" meets a
     * cached entry for X stamped 30 minutes ago. The entity takes that entry's src_pkg, is_silence
     * becomes "1", and the entry is removed. Only the first match is used, and the pruned list is
     * written back whether or not a match was found.
     */
    private static void restoreSourceFromCache(SourceEntity entity) {
        if ("0".equals(entity.is_silence) || !"com.vivo.appstore".equals(entity.src_pkg)) {
            // 不是静默安装的，或者静默安装的来源不是APP Store
            return;
        }

        List<SourceEntity> sourceEntries = loadSourceEntries();
        Iterator<SourceEntity> it = sourceEntries.iterator();
        while (it.hasNext()) {
            SourceEntity it_entity = it.next();
            if (it_entity.pkg.equals(entity.pkg)
                    && System.currentTimeMillis() - it_entity.installTime <= 1 * 60 * 60 * 1000) {
                entity.src_pkg = it_entity.src_pkg;
                entity.is_silence = "1";
                sourceEntries.remove(it_entity);
                break;
            }
        }
        removeExpiredEntries(sourceEntries);
    }

    /**
     * Converts the flags to their stored forms (update 1/0, is_silence "1"/"0") and hands the
     * entity to the base cache; install times are not set here.
     */
    public void addEntity(String pkg, String src_pkg, boolean is_update, boolean is_silence) {
        SourceEntity entry = new SourceEntity();
        entry.pkg = pkg;
        entry.src_pkg = src_pkg;
        entry.update = is_update ? 1 : 0;
        entry.is_silence = is_silence ? "1" : "0";
        super.cacheEntity(entry);
    }

    private InstallSourceHelper() {
    }
}

/*
 * Keeps a local database of cleaning rules and builds an in-memory path tree from it. Both come
 * from the packed asset clean_info.tar.xz, and one shared instance is created through
 * createInstance. The database is opened lazily in initDatabase, which immediately calls
 * updateDbIfNeed; that method runs updateLocalDB when the asset version is newer than the stored
 * last_asset_ver. createNodeTree then reads every stored rule path and merges it into a NodeFile
 * tree, deciding which package owns each leaf by the installed package list. The static sLock
 * serialises database creation, updates, some queries and release(), and the released flag makes
 * long loops stop early once release() has begun.
 */
package com.vivo.cleansdk.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.cleansdk.CleanDBStatus;
import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.CleanSDK;
import com.vivo.cleansdk.CleanSdkConfigHolder;
import com.vivo.cleansdk.ICleanManager;
import com.vivo.cleansdk.IDbQuery;
import com.vivo.cleansdk.clean.model.NodeFile;
import com.vivo.cleansdk.clean.model.PathCacheModel;
import com.vivo.cleansdk.utils.ExecutorHolder;
import com.vivo.cleansdk.utils.PackageUtils;
import com.vivo.cleansdk.utils.PathDecoder;
import com.vivo.cleansdk.utils.PrefixPathUtils;

import common.LogPrefix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.json.JSONArray;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * Several interface methods here return null or false; subclasses such as PathCacheScanner are the
 * ones created by createInstance.
 */
public abstract class CleanManager implements ICleanManager, IDbQuery {
    /**
     * Volatile so the double-checked creation in createInstance publishes a fully built instance;
     * release() sets it back to null.
     */
    private static volatile CleanManager sInstance;
    /**
     * Static and reentrant, so it is shared by every instance and may be taken again by a thread
     * that already holds it, as updateLocalDB does inside initDatabase.
     */
    protected static final Lock sLock = new ReentrantLock();
    protected CleanDataOp database;
    /**
     * Milliseconds the last updateLocalDB run took, measured from its start to just after its
     * finally block.
     */
    long dbUpdateTime;
    protected Context context;
    protected List<String> prefixPaths;
    protected PathDecoder pathDecoder = new PathDecoder();
    /**
     * Set to true first thing in release(); createNodeTree and updateLocalDB poll it to abandon
     * their work.
     */
    protected AtomicBoolean released;
    /**
     * Volatile because it is read without a lock by releaseNodeTree and by the first check in
     * createNodeTree.
     */
    protected volatile NodeFile nodeTree;

    /**
     * Cleared by updateDbIfNeed, or by isNeedInit once the stored asset version has caught up;
     * after that it never goes back to true.
     */
    boolean needInit = true;
    /**
     * Holds whether the last updateLocalDB run parsed at least one asset entry.
     */
    boolean needUpdateDbOnInit;
    //节点树是否处于使用中
    protected boolean nodeTreeBuilt = false;
    /**
     * Maps a tree segment that begins with the marker character to the regex compiled from the
     * rest of that segment, so later segments can match it; it is cleared at the start of every
     * tree build.
     */
    protected HashMap<String, Pattern> patternMap = new HashMap<String, Pattern>();

    protected CleanManager(Context context, boolean loadFullPath) {
        this.context = context;
        // The status is reported as START before the background load is queued, so callers can see
        // that loading has begun.
        CleanSDK.setDbStatus(CleanDBStatus.START);
        prefixPaths = PrefixPathUtils.getPrefixPaths(context);
        released = new AtomicBoolean();
        released.set(false);
        // The heavy loading runs on the shared cached executor, so the constructor returns at
        // once.
        ExecutorHolder.getCachedExecutor().execute(new DbLoadTask(this, loadFullPath));
    }

    public static CleanManager getInstance(Context context) {
        return createInstance(context, true);
    }

    /**
     * Only the first call builds the instance, so loadFullPath has effect only then; later calls
     * return the existing object whatever they pass until release() clears it.
     */
    public static CleanManager createInstance(Context context, boolean loadFullPath) {
        if (sInstance == null) {
            synchronized (CleanManager.class) {
                if (sInstance == null) {
                    VLog.i("PhoneCleanManagerCreator", "FLAVOR_area : overseas overseasImanager");
                    sInstance = new PathCacheScanner(context, loadFullPath);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void addInstallPkg(String pkgName) {
        InstallPackageManager.getInstance(context).addPackage(pkgName);
    }

    @Override
    public void removeInstallPkg(String pkgName) {
        InstallPackageManager.getInstance(context).removePackage(pkgName);
    }

    /**
     * Opens the database on first use, then returns the last update time the database reports.
     */
    public long getRecordCount() {
        initDatabase();
        return database.getLastUpdateTime();
    }

    @Override
    public synchronized void createNodeTree() {
        if (null != nodeTree) {
            return;
        }
        VLog.i("PhoneCleanManager", LogPrefix.prefix("createNodeTree start:").append(System.currentTimeMillis()).toString());

        // A manager already being released never starts a build.
        if (released.get()) {
            return;
        }
        synchronized (CleanManager.class) {
            //双重检查，已被创建则不再重复构建
            if (nodeTree == null) {
                // nodeTreeBuilt is raised together with the new root; releaseNodeTree lowering it
                // is how a running build learns its tree is no longer wanted.
                nodeTree = new NodeFile("/");
                nodeTreeBuilt = true;
                Cursor cursor = null;
                initDatabase();
                List<String> pkgNameList = InstallPackageManager.getInstance(context).getPackageNames();
                // Names are joined with '\n' around each one. buildNodePath tests install state by
                // looking up a whole name in this single string.
                StringBuilder installPkgNames = new StringBuilder("\n");
                // For packages a and b the result is "\na\nb\n", so a lookup for "\nb\n" can only
                // hit the whole name b.
                int size = pkgNameList.size();
                for (int i = 0; i < size; i++) {
                    installPkgNames.append(pkgNameList.get(i)).append('\n');
                }
                String installPkgNamesS = installPkgNames.toString();
                try {
                    // Patterns are tied to segment names of the tree being built, so old entries
                    // are dropped before the new tree takes any.
                    patternMap.clear();
                    if (released.get()) {
                        return;
                    }
                    //create NodeFile
                    cursor = database.queryAppData();
                    // With a null or empty cursor the root stays a lone "/" node.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            //判断当前是否已经正在释放,正在释放则停止
                            if (released.get()) {
                                return;
                            }
                            //判断当前树有没有正在使用，如果被提前释放了，停止应该已经不需要了
                            if (!nodeTreeBuilt) {
                                // The tree is dropped here because releaseNodeTree has already
                                // asked for it to be discarded.
                                nodeTree = null;
                                return;
                            }
                            // Column 1 holds the encoded path blob, column 4 the owning package
                            // and column 5 the clean type.
                            byte[] pathBytes = cursor.getBlob(1);
                            String path = pathDecoder.decode(context, pathBytes);
                            //建树时剔除无效的prefix路径
                            if (!CleanManagerUtils.checkPathExist(path, prefixPaths)) {
                                continue;
                            }
                            String pkg_name = cursor.getString(4);
                            int cleantype = cursor.getInt(5);
                            nodeTree = buildNodePath(nodeTree, path, pkg_name, cleantype, installPkgNamesS);

                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // Any failure ends the loop but keeps whatever part of the tree was merged so
                    // far.
                    CleanLog.error("buildNodeTree:" + e.getMessage());
                } finally {
                    if (cursor != null) cursor.close();
                }
                // The matcher cache is cleared once a new tree exists, presumably because the
                // cache depends on the tree.
                PathMatcher.clearCache();
            }
        }
        VLog.i("PhoneCleanManager", LogPrefix.prefix("createNodeTree end:").append(System.currentTimeMillis()).toString());

    }

    @Override
    public void releaseNodeTree() {
        // Lowering nodeTreeBuilt lets a build in progress in createNodeTree notice and stop at its
        // next row.
        if (null != nodeTree) {
            nodeTreeBuilt = false;
            nodeTree = null;
        }
    }

    /**
     * The database is created lazily. The lock keeps its creation apart from release(), which
     * closes it under the same lock, and from the scans, which find the rules of the asset
     * clean_info.tar.xz loaded into it.
     */
    protected void initDatabase() {
        // The unlocked check skips the lock on the common path; the second check under sLock makes
        // sure only one thread creates and updates the database.
        if (database == null) {
            try {
                sLock.lock();
                if (database == null) {
                    // The field is assigned before updateDbIfNeed runs, so the nested initDatabase
                    // calls made by getDataVersion, insertRecord and the rest find it set and do
                    // not recurse.
                    database = new CleanDataOp(context);
                    updateDbIfNeed(this, context);
                }
            } finally {
                sLock.unlock();
            }
        }
    }

    /**
     * Taking sLock keeps this read from overlapping a locked update or a release() that is closing
     * the database.
     */
    public HashMap<String, String> getInvalidVersions() {
        HashMap<String, String> results;
        try {
            sLock.lock();
            //查询无效的版本
            results = queryInvalidVersions();
        } finally {
            sLock.unlock();
        }
        return results;
    }

    @Override
    public List<PathCacheModel> getInstallAppUseful() {
        return null;
    }

    @Override
    public List<PathCacheModel> getUnInstallAppUseful() {
        return null;
    }

    @Override
    public List<PathCacheModel> getInstallAppRubbish() {
        return null;
    }

    @Override
    public List<PathCacheModel> getUninstalledRubbish() {
        return null;
    }

    //查询版本为-1的数据
    private HashMap<String, String> queryInvalidVersions() {
        // Rows stored with version -1 include the ones addUninstalledPkgs writes. The result is
        // null when no row matches, and rows with an empty package name are left out.
        initDatabase();
        Cursor cursor = null;
        HashMap<String, String> results = null;
        try {
            cursor = database.queryPackageNames(new String[]{"pkg_name", "version"}, "version=?",
                    new String[]{String.valueOf(-1)}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                results = new HashMap<>(cursor.getCount());
                do {
                    String pkgName = cursor.getString(0);
                    if (!TextUtils.isEmpty(pkgName)) {
                        results.put(pkgName, cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return results;
    }

    @Override
    public List<PathCacheModel> getUnInstallAppRubbish(ArrayList<String> pkgNameList) {
        return null;
    }

    @Override
    public boolean isNeedInit() {
        // Once needInit is false this check is skipped, so the result stays false for the life of
        // the instance.
        if (needInit) {
            //如果记录的asset版本号不低于当前asset中的版本号，则不执行初始化
            if (CleanManagerUtils.getAssetDatabaseVersion(CleanSDK.getAppContext()) <= CleanSdkConfigHolder.getConfig().
                    getLong("last_asset_ver", 0L)) {
                needInit = false;
            }
        }
        return needInit;
    }

    @Override
    public boolean isNeedUpdateDbOnInit() {
        return this.needUpdateDbOnInit;
    }

    @Override
    public String getPackageName(String filePath) {
        return null;
    }

    @Override
    public List<PathCacheModel> scanPackageSoftCache(String pkg) {
        return null;
    }

    @Override
    public List<String> getPathListByFormat(int format, List<String> listFilter) {
        return null;
    }

    @Override
    public List<String> getDownLoadApkPathList(List<String> listFilter) {
        return null;
    }

    @Override
    public List<String> getOffLineAudioList(List<String> listFilter) {
        return null;
    }

    @Override
    public List<String> scanPathListById(int callbackId) {
        return null;
    }

    @Override
    public List<String> getIntactDataApps() {
        // False excludes rows whose version is -2.
        return getPkgNames(false);
    }

    @Override
    public boolean isMatchPath(String s) {
        return false;
    }

    @Override
    public boolean isMatchIdAndPath(int id, String path) {
        return false;
    }

    @Override
    public List<PathCacheModel> getPackagesAllAppPath(ArrayList<String> pkgNames, ArrayList<String> filters) {
        return null;
    }

    @Override
    public List<PathCacheModel> getPathCacheModelByDataId(int dataId, boolean flag) {
        return null;
    }

    @Override
    public List<String> getOffLineVideoList(List<String> listFilter) {
        return null;
    }

    @Override
    public List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> flags) {
        return null;
    }

    @Override
    public JSONArray queryDbPathRecord(String pkgName) {
        return null;
    }

    @Override
    public List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> flags, List<String> filters) {
        return null;
    }

    @Override
    public JSONArray queryDbPathRecord(String pkgName, int format) {
        return null;
    }

    /**
     * 获取数据库中版本号
     */
    @Override
    public long getDataVersion() {
        // Also the first step of updateDbIfNeed, where it logs the version the database held
        // before any update.
        initDatabase();
        long version = database.getDataVersion();
        CleanLog.info("data version is " + version);
        return version;
    }

    /**
     * 获得数据库更新任务的耗时
     *
     * @return 上次更新数据库任务的耗时
     */
    @Override
    public long getDbUpdateTime() {
        return dbUpdateTime;
    }

    /**
     * asset中的数据版本比记录的新时，更新本地数据库
     */
    static void updateDbIfNeed(CleanManager manager, Context context) {
        // Called with the database already set, so this only reads and logs the current version.
        manager.getDataVersion();
        long assetVersion = CleanManagerUtils.getAssetDatabaseVersion(context);
        // Example: asset version 5 with a stored value of 3 runs the update, while a stored value
        // of 5 or more skips it.
        if (assetVersion > CleanSdkConfigHolder.getConfig().getLong("last_asset_ver", 0L)) {
            CleanLog.info("update cleaninfo database");
            boolean updated = manager.updateLocalDB(context);
            // The stored asset version moves forward only when at least one entry was parsed. If
            // nothing was parsed it stays the same, so a later init tries again.
            manager.needUpdateDbOnInit = updated;
            if (updated) {
                CleanLog.info("update cleaninfo database success!");
                manager.setDataVersion(assetVersion, System.currentTimeMillis());
                CleanSdkConfigHolder.getConfig().set("last_asset_ver", assetVersion);
            }
        }
        // Cleared whether or not an update ran, so isNeedInit reports false after the first
        // database open.
        manager.needInit = false;
    }

    //按安装、卸载、其他三类依次解析asset中的数据包并写入数据库，返回是否解析到数据
    private boolean updateLocalDB(Context context) {
        // Reads the archive up to three times, once per func, reopening the asset for each pass.
        // parsedEntries makes sure an entry stored in one pass is not stored again in a later one.
        long startTime = System.currentTimeMillis();
        CleanLog.debug("updateLocalDB #### start ");
        HashSet<String> parsedEntries = new HashSet<>();
        // Filled once, on the first pass, from getInstalledPkgNames; the uninstalled set comes
        // from PackageUtils.
        HashSet<String> installedPkgs = new HashSet<>();
        HashSet<String> uninstalledPkgs = new HashSet<>();
        // Gets the package name of every entry seen in the install and uninstall passes, whether
        // or not that entry is then parsed.
        HashSet<String> assetPkgs = new HashSet<>();
        TarArchiveInputStream stream = null;
        int parseCount = 0;
        try {
            String[] funcs = new String[]{"install", "uninstall", "other"};
            boolean initialized = false;
            for (String func : funcs) {
                if (released.get()) {
                    return false;
                }
                CleanLog.info("updateDbIfNeed: start for func " + func);
                boolean isInstall = "install".equals(func);
                boolean isUninstall = "uninstall".equals(func);
                try {
                    if (isInstall) {
                        // Only the install pass takes sLock here; the matching unlock is in the
                        // finally below and runs only when isInstall is true, so lock and unlock
                        // stay paired.
                        sLock.lock();
                    }
                    if (!initialized) {
                        String[] pkgNames = getInstalledPkgNames();
                        if (pkgNames == null) {
                            // Without a package list nothing is parsed. The outer finally still
                            // runs, then the method returns false.
                            return false;
                        }
                        Collections.addAll(installedPkgs, pkgNames);
                        Collection<String> uninstalled = PackageUtils.getUninstalledPackages();
                        if (uninstalled != null) {
                            uninstalledPkgs.addAll(uninstalled);
                        }
                        CleanLog.info("init cost: " + parseCount + ", cost time:" + (System.currentTimeMillis() - startTime));
                        initialized = true;
                    }
                    AssetManager assets = context.getAssets();
                    InputStream assetStream = assets.open("clean_info.tar.xz");
                    stream = new TarArchiveInputStream(new XZCompressorInputStream(assetStream));
                    TarArchiveEntry entry = stream.getNextTarEntry();
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Entries are read in archive order. An entry skipped by the install filter
                    // can still be parsed in the uninstall or other pass.
                    while (entry != null) {
                        if (released.get()) {
                            return false;
                        }
                        String name = entry.getName();
                        if (parsedEntries.contains(name)) {
                            entry = stream.getNextTarEntry();
                            continue;
                        }
                        if (isInstall || isUninstall) {
                            //由条目名得到包名
                            String pkgName;
                            // The package name is the entry name without its folder and its
                            // ".json" suffix. For "data/com.x.json" the last '/' is at index 4, so
                            // the substring from 5 to length minus 5 gives "com.x".
                            if (name == null) {
                                pkgName = null;
                            } else if (name.endsWith(".json")) {
                                int lastIndexOf = name.lastIndexOf('/');
                                if (lastIndexOf >= 0) {
                                    pkgName = name.substring(lastIndexOf + 1, name.length() - 5);
                                } else {
                                    pkgName = name.substring(0, name.length() - 5);
                                }
                            } else {
                                pkgName = name;
                            }
                            assetPkgs.add(pkgName);
                            // The install pass keeps only installed packages and the uninstall
                            // pass keeps only uninstalled ones; the other pass has no filter and
                            // takes every entry not yet parsed.
                            if (isInstall) {
                                if (!installedPkgs.contains(pkgName)) {
                                    entry = stream.getNextTarEntry();
                                    continue;
                                }
                            } else if (!uninstalledPkgs.contains(pkgName)) {
                                entry = stream.getNextTarEntry();
                                continue;
                            }
                        }
                        bos.reset();
                        // Counted before the body is read, so an entry whose JSON later fails
                        // still counts toward the method's true result.
                        parseCount++;
                        try {
                            int read;
                            // Reads the whole entry into bos, which was reset above so that bytes
                            // from the previous entry do not leak in.
                            while ((read = stream.read(buffer)) != -1) {
                                if (released.get()) {
                                    return false;
                                }
                                bos.write(buffer, 0, read);
                            }
                            if (bos.size() > 0) {
                                JSONObject object = new JSONObject(bos.toString());
                                // "ver" is stored as a string and parsed to long. A record with no
                                // "name" and version -1 removes the package "pk"; every other
                                // record is written with the "data" array serialised as text.
                                long version = Long.parseLong(object.getString("ver"));
                                String appName = object.has("name") ? object.getString("name") : null;
                                if (appName == null && version == -1L) {
                                    deleteRecord(object.getString("pk"));
                                } else {
                                    String pkg = object.getString("pk");
                                    String paths = object.getJSONArray("data").toString();
                                    insertRecord(pkg, appName, version, paths);
                                }
                            }
                            // Only reached when the body was read and written without an
                            // exception; an entry that failed stays unmarked, so a later pass may
                            // read it again.
                            parsedEntries.add(name);
                        } catch (Exception e) {
                            CleanLog.info("ByteArrayOutputStream write exception-->" + e.getMessage());
                        }
                        entry = stream.getNextTarEntry();
                    }
                    stream.close();
                    stream = null;
                } catch (Exception e) {
                    CleanLog.error("updateDbIfNeed error:" + e.getMessage());
                } finally {
                    if (isInstall) {
                        CleanLog.info("updateDbIfNeed for install: " + parseCount + ", cost time:"
                                + (System.currentTimeMillis() - startTime));
                        sLock.unlock();
                    }
                }
            }
        } catch (Exception e) {
            // Only an exception that escapes the per-pass handling marks the database load as
            // failed.
            CleanSDK.setDbStatus(CleanDBStatus.FAILURE);
            CleanLog.info("updateLocalDBIfNesserary exception-->" + e.getMessage());
        } finally {
            // Closes the stream if a pass ended early through a return or an exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogPrefix.logException(e, LogPrefix.prefix("close zip input stream exception-->"));
                }
            }
            // The packages from LogPrefix.difference over the installed and asset sets are
            // recorded as placeholders, unless release has begun.
            HashSet<String> missingPkgs = LogPrefix.difference(installedPkgs, assetPkgs, installedPkgs);
            if (!released.get()) {
                addUninstalledPkgs(missingPkgs);
            }
        }
        dbUpdateTime = System.currentTimeMillis() - startTime;
        CleanLog.debug("updateLocalDB #### parse " + parseCount + ", cost time:" + dbUpdateTime);
        // True when at least one entry was read during any pass.
        return parseCount > 0;
    }

    public String[] getInstalledPkgNames() {
        // The list comes from getPackagesToUpdate; a null list returns null, which makes
        // updateLocalDB stop.
        List<String> results = InstallPackageManager.getInstance(context).getPackagesToUpdate();
        if (null != results) {
            return results.toArray(new String[0]);
        }
        return null;
    }

    public void setDataVersion(long dataVersion, long dbAppVer) {
        initDatabase();
        CleanLog.info("setDataVersion =" + dataVersion);
        database.setDataVersion(dataVersion, dbAppVer);
    }

    public void deleteRecord(String pkg) {
        initDatabase();
        database.deletePkg(pkg);
    }

    public void insertRecord(String pkg, String pkg_name, long pkg_version, String paths) {
        insertRecord(pkg, pkg_name, pkg_version, paths, false);
    }

    /**
     * 插入或更新一条记录
     */
    public void insertRecord(String pkg, String pkg_name, long pkg_version, String paths, boolean updateSoftCache) {
        // Returns quietly if the database is still null after initDatabase.
        initDatabase();
        if (database == null) return;
        database.insertOrUpdatePkg(pkg, pkg_name, pkg_version, paths, updateSoftCache);
    }


    /**
     * Each package is stored with an empty name, version -1 and no paths, which is the version
     * queryInvalidVersions looks for. An exception ends the loop and is ignored.
     */
    private void addUninstalledPkgs(HashSet<String> unInstalledPkgs) {
        try {
            if (null != unInstalledPkgs) {
                if (!unInstalledPkgs.isEmpty()) {
                    for (String pName : unInstalledPkgs) {
                        insertRecord(pName, "", -1, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public HashMap<String, String> getAppVersions(String... pkgNames) {
        HashMap<String, String> results;
        try {
            sLock.lock();
            //查询应用版本
            results = queryAppVersions(pkgNames);
        } finally {
            sLock.unlock();
        }
        return results;
    }

    /**
     * Every requested name starts at "0", so a package with no database row is reported with
     * version "0".
     */
    private HashMap<String, String> queryAppVersions(String... pkgNames) {
        initDatabase();
        if (pkgNames == null || pkgNames.length <= 0) {
            CleanLog.info("queryCurAppVersion  pkgNames is NULL");
            return null;
        }
        final int oneQueryNum = 10;
        HashMap<String, String> versions;
        String selection = null;
        String[] selectionArgs = pkgNames;

        int nameSize = pkgNames.length;
        versions = new HashMap<String, String>(nameSize);
        // Up to 10 names are bound as parameters. For three names the selection becomes "pkg_name
        // IN (?,?,? )", because setLength removes the last comma.
        if (nameSize <= oneQueryNum) {
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("pkg_name").append(" IN").append(" ").append("(");
            for (int i = 0; i < nameSize && pkgNames[i] != null; i++) {
                whereBuilder.append("?").append(",");
                versions.put(pkgNames[i], "0");
            }
            // Removes the trailing comma added by the last iteration.
            whereBuilder.setLength(whereBuilder.length() - 1);
            whereBuilder.append(" )");
            selection = whereBuilder.toString();
        } else {
            //批量查询的
            for (String pkg : pkgNames) {
                if (!TextUtils.isEmpty(pkg)) {
                    versions.put(pkg, "0");
                }
            }
            // With more than 10 names no filter is sent; every row is read, and only rows whose
            // name is in the map are kept.
            selectionArgs = null;
        }
        Cursor cursor = null;
        try {
            cursor = database.queryPackageNames(new String[]{"pkg_name", "version"}, selection, selectionArgs, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String pName = cursor.getString(0);
                    if (versions.containsKey(pName)) {
                        versions.put(pName, cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return versions;
    }

    @Override
    public String getAppNameByPkg(String pkg) {
        String result = null;
        try {
            // Holding sLock keeps release() from closing the database during the read.
            sLock.lock();
            initDatabase();
            Cursor cursor = null;
            try {
                cursor = database.queryPathByPkg(pkg);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Column 10 holds the app name; the first row with a non-empty value is
                        // returned, and null is returned if none has one.
                        String appName = cursor.getString(10);
                        if (!TextUtils.isEmpty(appName)) {
                            return appName;
                        }
                    } while (cursor.moveToNext());
                } else {
                    CleanLog.warn("getAppNameByPkg empty package :" + pkg);
                }
            } catch (Exception e) {
                CleanLog.error("getAppNameByPkg:" + e.getMessage());
            } finally {
                if (cursor != null) cursor.close();
            }
        } finally {
            sLock.unlock();
        }
        return result;
    }

    //获取数据库中的包名称列表
    public List<String> getPkgNames(boolean includeUnInstalled) {
        initDatabase();
        // With null every row is listed; otherwise rows with version -2 are left out. The result
        // is null when no row is found.
        String selection = includeUnInstalled ? null : "version!=-2";
        List<String> results = null;
        Cursor cursor = null;
        try {
            cursor = database.queryPackageNames(new String[]{"pkg_name"}, selection, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                results = new ArrayList<>(cursor.getCount());
                do {
                    results.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return results;
    }

    public void release() {
        try {
            // The flag is raised before waiting for the lock, so a long updateLocalDB or tree
            // build still holding sLock or running can stop early.
            released.set(true);
            sLock.lock();
            if (null != database) {
                database.close();
                database = null;
            }
            // Shuts down the shared cached executor that the constructor queued its load task on.
            ExecutorHolder.shutdownCachedExecutor();
            if (null != nodeTree) {
                nodeTreeBuilt = false;
                nodeTree = null;
            }
            // Clearing the singleton lets the next createInstance build a fresh manager.
            sInstance = null;
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Merges one rule path into the tree and always returns the same root. Example:
     * "/Android/data/com.x/cache" is lowercased, loses its leading slash and splits into android,
     * data, com.x and cache. Each part then moves down one level to a matching child, or to a new
     * child when no match is found.
     */
    protected NodeFile buildNodePath(final NodeFile root, String path, String pkg_name, int cleantype, String installPkgNames) {
        try {
            String parentName;
            NodeFile parentNode = root;
            boolean isExist;
            // Lowercasing makes the tree match paths without regard to case.
            path = path.toLowerCase();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String[] nodePaths = path.split("/");
            for (int i = 0; i < nodePaths.length; i++) {
                parentName = nodePaths[i];
                isExist = false;
                List<NodeFile> children = parentNode.getChildren();
                if (null != children) {
                    for (NodeFile node : children) {
                        // A child matches on its exact name, or when it is a pattern segment whose
                        // regex fully matches this part.
                        if (TextUtils.equals(node.mNodePath, parentName)
                                || (patternMap.containsKey(node.mNodePath) && patternMap.get(node.mNodePath).matcher(parentName).matches())) {
                            parentNode = node;
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    NodeFile node = new NodeFile(parentName);
                    // A part starting with the marker character is stored under its full name,
                    // with the rest compiled as a regex for later lookups.
                    if ('卍' == parentName.charAt(0)) {
                        Pattern compilePatten = Pattern.compile(parentName.substring(1));
                        patternMap.put(parentName, compilePatten);
                    }
                    node.setParentNode(parentNode);
                    // Only a newly created last node gets the package and clean type; intermediate
                    // nodes created on the way keep their defaults.
                    if (i == nodePaths.length - 1) {
                        node.setPackageName(pkg_name);
                        node.setCleanType(cleantype);
                    }
                    parentNode.putChildren(node);
                    parentNode = node;
                } else {
                    // 叶子节点已存在时，按包名的安装情况决定归属：
                    // 原包名未安装而新包名已安装，改用新包名和新的cleantype
                    // 两者都已安装或都未安装，原cleantype为-1或比新的大时，改用新包名和新的cleantype
                    // 原包名已安装而新包名未安装，保持不变
                    if (i == nodePaths.length - 1) {
                        //如果原包名不是安装了，新包名是安装了的，保留新包名
                        if (!isInstalled(installPkgNames, parentNode.getPackageName()) && isInstalled(installPkgNames, pkg_name)) {
                            parentNode.setCleanType(cleantype);
                            parentNode.setPackageName(pkg_name);
                        } else if ((!isInstalled(installPkgNames, parentNode.getPackageName()) && !isInstalled(installPkgNames, pkg_name))
                                || (isInstalled(installPkgNames, parentNode.getPackageName()) && isInstalled(installPkgNames, pkg_name))) {
                            int curCleanType = parentNode.getCleanType();
                            // Example: the existing leaf has package A with type 3, and neither A
                            // nor the new package B is installed. B has type 1, and 3 > 1, so the
                            // leaf switches to B with type 1.
                            if (curCleanType == -1 || curCleanType > cleantype) {
                                parentNode.setCleanType(cleantype);
                                parentNode.setPackageName(pkg_name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure leaves every node added before it in place.
            CleanLog.error(LogPrefix.prefix("traverseNodeFile Exception:").append(e.getMessage()).toString());
        }


        return root;
    }

    private static boolean isInstalled(String installPkgNames, String pkg) {
        // The '\n' delimiters stop partial matches. With "\ncom.ab\n" as the list, "com.a" is not
        // counted as installed.
        return installPkgNames.contains("\n" + pkg + "\n");
    }

}

/*
 * Answers cleaning queries by reading path rules from the inherited database, decoding each row's
 * path blob and turning it into PathCacheModel entries or plain path strings. Most public queries
 * take the shared sLock, call initDatabase() and then walk a cursor. In that cursor, column 1
 * holds the encoded path and column 8 says whether the row is a literal path (0) or a pattern (1).
 * Most scan helpers return null for a missing or empty cursor, a failed decode or an unknown type,
 * and return a possibly partial list when an exception is logged. PathMatcher.clearCache() runs
 * after a loop completes or an exception is caught. isMatchPath and isMatchIdAndPath keep their
 * results in instance fields, so repeat calls skip the database.
 */
package com.vivo.cleansdk.cache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.clean.model.NodeFile;
import com.vivo.cleansdk.clean.model.PathCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * Implements the CleanManager queries on top of inherited state (database, pathDecoder,
 * prefixPaths, nodeTree, patternMap, sLock). The two fields below are its own per-instance caches.
 */
public class PathCacheScanner extends CleanManager {

    /**
     * Paths gathered by the first isMatchPath scan that produced any. It is only ever appended to,
     * so once non-empty, later isMatchPath calls test against this snapshot and never query again.
     */
    private List<String> cachedPaths = new ArrayList<>();

    // <数据id, Paths>
    private HashMap<Integer, List<String>> idPathCache = new HashMap<>();

    /**
     * The readable flag is passed straight to CleanManager and is not read again in this class.
     */
    public PathCacheScanner(Context context, boolean readable) {
        super(context, readable);
    }

    /**
     * Under sLock, scans the rows of one data id. deleteParse is forwarded as scanDataByDataId's
     * onlyInstalled flag: true expands each path through the normal or regular helpers, while
     * false stores the decoded path as is.
     */
    @Override
    public List<PathCacheModel> getPathCacheModelByDataId(int dataId, boolean deleteParse) {
        try {
            sLock.lock();
            initDatabase();
            return scanDataByDataId(dataId, deleteParse);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Installed-app rubbish uses clean types 1, 2 and -1. This exact type string is one of the
     * three that switch on the fold rule in scanByCleanType, which also calls initDatabase while
     * the lock is held.
     */
    @Override
    public List<PathCacheModel> getInstallAppRubbish() {
        try {
            sLock.lock();
            return scanByCleanType("('1','2','-1')",
                    true, CleanManagerUtils.getInstalledPackagesArgs(context), null);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Uninstalled-app rubbish uses types 1, 2, 3 and -1. Unlike the other type scans, the package
     * argument is built together with relatedPaths, and relatedPaths is also handed on to the add
     * helpers.
     */
    @Override
    public List<PathCacheModel> getUnInstallAppRubbish(ArrayList<String> relatedPaths) {
        try {
            sLock.lock();
            return scanByCleanType("('1','2','3','-1')",
                    false,
                    CleanManagerUtils.getInstalledPackagesSqlArgs(context, relatedPaths),
                    relatedPaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Useful data of installed apps uses types 0, 1, 3 and -1. This string is not one of the three
     * that enable the fold rule, so it stays off.
     */
    @Override
    public List<PathCacheModel> getInstallAppUseful() {
        try {
            sLock.lock();
            return scanByCleanType("('0','1','3','-1')",
                    true,
                    CleanManagerUtils.getInstalledPackagesArgs(context),
                    null);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Uses the same installed-package argument as getInstallAppUseful, but with isInstalled false
     * and types 0, 1 and -1. The fold rule is off.
     */
    @Override
    public List<PathCacheModel> getUnInstallAppUseful() {
        try {
            sLock.lock();
            return scanByCleanType("('0','1','-1')",
                    false,
                    CleanManagerUtils.getInstalledPackagesArgs(context),
                    null);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * initDatabase is called here because scanUninstalledRubbish does not call it itself.
     */
    @Override
    public List<PathCacheModel> getUninstalledRubbish() {
        try {
            sLock.lock();
            initDatabase();
            return scanUninstalledRubbish();
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Covers every clean type for the given packages. The names are turned into a SQL IN list, and
     * this type string enables the fold rule.
     */
    @Override
    public List<PathCacheModel> getPackagesAllAppPath(ArrayList<String> packageNames, ArrayList<String> relatedPaths) {
        try {
            sLock.lock();
            return scanByCleanType("('0','1','2','3','-1')", true,
                    CleanManagerUtils.toSqlInList(packageNames), relatedPaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Shared worker for the clean-type queries; cleanType is an SQL IN-list literal passed to the
     * query. Each row is decoded and handed to the normal or regular soft-cache helper, which
     * appends to pathCacheModels using prefixPaths.
     */
    private List<PathCacheModel> scanByCleanType(String cleanType, boolean isInstalled
            , String blackListName, ArrayList<String> relatedPaths) {
        initDatabase();
        ArrayList<PathCacheModel> pathCacheModels = new ArrayList<>();
        // The match is by exact string, so a set written in another order or spacing would not
        // enable the rule. Example: "('0','1','3','-1')" equals none of the three, which gives
        // false.
        boolean isContainFoldRule = TextUtils.equals(cleanType, "('1','2','-1')")
                || TextUtils.equals(cleanType, "('1','2','3','-1')")
                || TextUtils.equals(cleanType, "('0','1','2','3','-1')");
        Cursor cursor = null;
        try {
            cursor = database.queryByCleanTypeAndPkg(cleanType, isInstalled, blackListName);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row that fails to decode makes the whole call return null, discarding any
                    // models already collected.
                    String path = pathDecoder.decode(context, cursor.getBlob(1));
                    if (null == path) {
                        return null;
                    }
                    // Column 8 selects the handler: 0 for a literal path, 1 for a pattern path.
                    // Any other value aborts the scan with null.
                    int regularType = cursor.getInt(8);
                    if (0 == regularType) {
                        CleanManagerUtils.addNormalSoftCache(context, path, cursor, pathCacheModels, prefixPaths,
                                isContainFoldRule, relatedPaths);
                    } else if (1 == regularType) {
                        CleanManagerUtils.addRegularSoftCache(context, path, cursor, pathCacheModels, prefixPaths,
                                isContainFoldRule, relatedPaths);
                    } else {
                        CleanLog.warn("scanAppDataByCleanType regularType is error");
                        return null;
                    }
                } while (cursor.moveToNext());
            } else {
                // No cursor or no rows gives null rather than an empty list, so callers must
                // handle null.
                return null;
            }
        } catch (Exception e) {
            // The exception is only logged. Execution falls through to clearCache and returns
            // whatever models were added before the failure.
            CleanLog.error("scanAppDataByCleanType:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Only reached after a full loop or a caught exception; the early null returns above skip
        // this call.
        PathMatcher.clearCache();
        return pathCacheModels;
    }

    /**
     * Handles rows the same way as scanByCleanType, but for one package's rows and using the
     * path-cache helpers, which take no installed or fold arguments. An unknown package logs a
     * warning and yields null.
     */
    @Override
    public List<PathCacheModel> scanPackageSoftCache(String packageName) {
        try {
            sLock.lock();
            initDatabase();
            ArrayList<PathCacheModel> pathCacheModels = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.queryPathByPkg(packageName);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String path = pathDecoder.decode(context, cursor.getBlob(1));
                        if (null == path) {
                            return null;
                        }
                        int regularType = cursor.getInt(8);

                        if (0 == regularType) {
                            CleanManagerUtils.addNormalPathCache(path, cursor, pathCacheModels, prefixPaths);
                        } else if (1 == regularType) {
                            CleanManagerUtils.addRegularPathCache(path, cursor, pathCacheModels, prefixPaths);
                        } else {
                            CleanLog.warn("scanPackageSoftCache regularType is error");
                            return null;
                        }
                    } while (cursor.moveToNext());
                } else {
                    CleanLog.warn("scanPackageSoftCache empty package :" + packageName);
                    return null;
                }
            } catch (Exception e) {
                CleanLog.error("scanPackageSoftCache:" + e.getMessage());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            PathMatcher.clearCache();

            return pathCacheModels;
        } finally {
            sLock.unlock();
        }
    }

    /**
     * The caller must already hold sLock and have called initDatabase. The loop starts with
     * moveToNext, so an empty cursor yields an empty list while a null cursor yields null. The
     * decoded path is not checked for null here.
     */
    private List<PathCacheModel> scanUninstalledRubbish() {
        ArrayList<PathCacheModel> pathCacheModels = new ArrayList<>();
        Cursor cursor = null;
        int regularType;
        try {
            cursor = database.queryUninstalled(CleanManagerUtils.getInstalledPackagesArgs(context));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    regularType = cursor.getInt(8);
                    String path = pathDecoder.decode(context, cursor.getBlob(1));
                    if (0 == regularType) {
                        CleanManagerUtils.addNormalPathCache(path, cursor, pathCacheModels, prefixPaths);
                    } else if (1 == regularType) {
                        CleanManagerUtils.addRegularPathCache(path, cursor, pathCacheModels, prefixPaths);
                    } else {
                        CleanLog.warn("scanPackageSoftCache regularType is error");
                        return null;
                    }
                }
            } else {
                CleanLog.error("scanUninstalledRubbish cursor is null");
                return null;
            }
        } catch (Exception e) {
            CleanLog.error("scanUninstalledRubbish:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();
        return pathCacheModels;
    }

    /**
     * Overload without clean options; otherwise it behaves like the three-argument form.
     */
    @Override
    public List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> targetPaths) {
        try {
            sLock.lock();
            initDatabase();
            return scanDataByCleanTypeAndFlag(cleanTypes, targetPaths, null);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Locks, initializes and delegates; cleanOptions go to queryCleanPaths unchanged and may be
     * null.
     */
    @Override
    public List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> targetPaths,
            List<String> cleanOptions) {
        try {
            sLock.lock();
            initDatabase();
            return scanDataByCleanTypeAndFlag(cleanTypes, targetPaths, cleanOptions);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Maps a file path to the package name of the deepest matching node in the tree built by
     * createNodeTree(). Matching ignores case because the path is lowercased. It takes no lock,
     * and an empty or null path gives "".
     */
    @Override
    public String getPackageName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        createNodeTree();
        NodeFile node = nodeTree;
        String lowerPath = path.toLowerCase();
        // A leading slash is dropped before splitting. Example: "/Android/data/foo" gives the
        // segments android, data and foo, and each one is compared against one level of the tree.
        String[] segments = (lowerPath.startsWith("/") ? lowerPath.substring(1) : lowerPath).toLowerCase().split("/");
        boolean found = false;
        for (int index = 0; index < segments.length; index++) {
            found = false;
            // A node with no children ends the walk, and its package is returned even when
            // segments remain.
            List<NodeFile> children = node.getChildren();
            if (children == null) {
                return node.getPackageName();
            }
            // An equal literal child stops the search, but a matching pattern child does not, so a
            // later match replaces node. The result is the first equal literal child if one
            // exists, otherwise the last matching pattern child.
            for (NodeFile child : children) {
                String nodePath = child.mNodePath;
                // 以该特殊字符开头的节点路径为正则表达式
                if ('\u534d' == nodePath.charAt(0)) {
                    // patternMap is used when it has the entry. Otherwise the text after the
                    // marker character is compiled for this call only and is not stored.
                    Pattern pattern = patternMap.get(nodePath);
                    if (pattern == null) {
                        pattern = Pattern.compile(nodePath.substring(1));
                    }
                    // matches() requires the whole segment to match, not just a part of it.
                    if (pattern.matcher(segments[index]).matches()) {
                        found = true;
                        node = child;
                    }
                    continue;
                }
                if (TextUtils.equals(child.mNodePath, segments[index])) {
                    found = true;
                    node = child;
                    break;
                }
            }
            // Every segment has matched, so the package of the node reached for the last segment
            // is returned.
            if (found && index == segments.length - 1) {
                return node.getPackageName();
            }
            // A segment with no match returns the package of the deepest node matched so far.
            if (!found) {
                if (node != null) {
                    return node.getPackageName();
                }
                return "";
            }
        }
        // Only reached when splitting yields no segments. Example: "//" becomes "/" after the
        // slash is dropped, and "/" splits to an empty array.
        return "";
    }

    /**
     * Returns the decoded file paths for one data id as plain strings, calling initDatabase
     * without taking sLock. It returns null for no rows, a failed decode or an unknown type.
     */
    @Override
    public List<String> scanPathListById(int dataId) {
        initDatabase();
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryByDataId(String.valueOf(dataId));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String queryPath = pathDecoder.decode(context, cursor.getBlob(1));
                    if (null == queryPath) {
                        return null;
                    }
                    int regularType = cursor.getInt(8);

                    if (0 == regularType) {
                        CleanManagerUtils.collectExistingPaths(queryPath, paths, prefixPaths);
                    } else if (1 == regularType) {
                        CleanManagerUtils.collectMatchedPaths(queryPath, paths, prefixPaths);
                    } else {
                        CleanLog.warn("scanAppDataByCleanType regularType is error");
                        return null;
                    }
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (Exception e) {
            CleanLog.error("scanAppDataByCleanType:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();
        return paths;
    }

    /**
     * The first use of a data id scans the database and stores the list. Later calls reuse the
     * stored list, which may be null.
     */
    @Override
    public boolean isMatchIdAndPath(int dataId, String queryPath) {
        if (idPathCache.containsKey(dataId)) {
            return CleanManagerUtils.isPathUnderAny(idPathCache.get(dataId), queryPath);
        } else {
            List<String> paths = scanPathListById(dataId);
            idPathCache.put(dataId, paths);
            return CleanManagerUtils.isPathUnderAny(paths, queryPath);
        }
    }

    /**
     * Tests queryPath against the rows with clean flags 8, 9 and 24. A failed decode or an unknown
     * type stops the loop and sets paths to null, so nothing is cached and isPathUnderAny receives
     * null.
     */
    @Override
    public boolean isMatchPath(String queryPath) {
        // An empty cache, including one left empty by a scan that found nothing, sends the call
        // back to the database.
        if (cachedPaths.size() > 0) {
            return CleanManagerUtils.isPathUnderAny(cachedPaths, queryPath);
        }
        initDatabase();
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryByCleanFlags("('8','9','24')");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = pathDecoder.decode(context, cursor.getBlob(1));
                    if (null == path) {
                        paths = null;
                        break;
                    }
                    int regularType = cursor.getInt(8);
                    if (0 == regularType) {
                        CleanManagerUtils.collectExistingPaths(path, paths, prefixPaths);
                    } else if (1 == regularType) {
                        CleanManagerUtils.collectMatchedPaths(path, paths, prefixPaths);
                    } else {
                        CleanLog.warn("scanAppDataByCleanType regularType is error");
                        paths = null;
                        break;
                    }
                } while (cursor.moveToNext());
            } else {
                paths = null;
            }
        } catch (Exception e) {
            CleanLog.error("scanAppDataByCleanType:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Only a non-null list is cached, and PathMatcher's cache is cleared only on this branch.
        if (paths != null) {
            PathMatcher.clearCache();
            cachedPaths.addAll(paths);
        }
        return CleanManagerUtils.isPathUnderAny(paths, queryPath);
    }

    /**
     * Not supported by this scanner: it logs and returns null for any input.
     */
    @Override
    public HashMap<String, Boolean> getPathsMatchResult(Set<String> paths, int matchType) {
        VLog.i("IManagerPhoneCleanManager", "do nothing.");
        return null;
    }

    /**
     * Returns package names, not file paths. The LIKE pattern selects clean info that starts with
     * type 1 and, because of the trailing brace, also ends with "}".
     */
    @Override
    public List<String> getOffLineVideoList(List<String> filePaths) {
        try {
            sLock.lock();
            return scanFilteredAppPaths("'{\"type\":1,%}'",
                    filePaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Same lookup with type 2 in the LIKE pattern; it returns installed package names.
     */
    @Override
    public List<String> getOffLineAudioList(List<String> filePaths) {
        try {
            sLock.lock();
            return scanFilteredAppPaths("'{\"type\":2,%'",
                    filePaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Unlike the two methods above, this uses scanPathsByFormat and returns file paths. It is
     * equivalent to getPathListByFormat(5, filePaths).
     */
    @Override
    public List<String> getDownLoadApkPathList(List<String> filePaths) {
        try {
            sLock.lock();
            return scanPathsByFormat("'{\"type\":5,%'",
                    filePaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Builds the LIKE pattern from format: for example, 3 gives '{"type":3,%', which matches clean
     * info starting with that text.
     */
    @Override
    public List<String> getPathListByFormat(int format, List<String> filePaths){
        try {
            sLock.lock();
            return scanPathsByFormat("'{\"type\":" + format + ",%'",
                    filePaths);
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Takes the package name from column 4 of each matching row. A name is kept only if it is not
     * yet listed and appears in InstallPackageManager's installed list, and order follows the
     * cursor. It returns null when there are no rows.
     */
    private List<String> scanFilteredAppPaths(String cleanType, List<String> fitlerPaths) {
        initDatabase();
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryByCleanInfoLike(cleanType, fitlerPaths);
            if (cursor != null && cursor.moveToFirst()) {
                List<String> installedPackages = InstallPackageManager.getInstance(context).getPackageNames();
                do {
                    String packageName = cursor.getString(4);
                    if (!paths.contains(packageName) && installedPackages.contains(packageName)) {
                        paths.add(packageName);
                    }
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (Exception e) {
            CleanLog.error("scanAppDataByCleanType:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();
        return paths;
    }

    /**
     * A more lenient version of scanPathListById: a row that fails to decode or has an unknown
     * regular type is skipped instead of voiding the result. Only a missing or empty cursor gives
     * null.
     */
    private List<String> scanPathsByFormat(String format, List<String> fitlerPaths) {
        initDatabase();
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryByCleanInfoLike(format, fitlerPaths);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String queryPath = pathDecoder.decode(context, cursor.getBlob(1));
                    // Inside a do-while, continue jumps to the moveToNext() condition, so the
                    // following row is still read.
                    if (queryPath == null) {
                        continue;
                    }
                    int regularType = cursor.getInt(8);
                    if (0 == regularType) {
                        CleanManagerUtils.collectExistingPaths(queryPath, paths, prefixPaths);
                    } else if (1 == regularType) {
                        CleanManagerUtils.collectMatchedPaths(queryPath, paths, prefixPaths);
                    } else {
                        CleanLog.warn("scanAppDataByCleanType regularType is error");
                    }
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (Exception e) {
            CleanLog.error("scanAppDataByCleanType:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();
        return paths;
    }

    /**
     * 根据数据id扫描对应的路径去匹配队列
     */
    private List<PathCacheModel> scanDataByDataId(int dataId, boolean onlyInstalled) {
        // onlyInstalled carries the caller's deleteParse flag. The caller holds sLock and has
        // called initDatabase. Rows are read with moveToNext from the start, so no rows yields an
        // empty list.
        ArrayList<PathCacheModel> pathCacheModels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryByDataId(String.valueOf(dataId));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // When true, rows are expanded by regular type and an unknown type aborts with
                    // null. When false, the decoded path is added unchanged and column 8 is never
                    // read.
                    if (onlyInstalled) {
                        int regularType = cursor.getInt(8);
                        String queryPath = pathDecoder.decode(context, cursor.getBlob(1));

                        if (0 == regularType) {
                            CleanManagerUtils.addNormalPathCache(queryPath, cursor, pathCacheModels, prefixPaths);
                        } else if (1 == regularType) {
                            CleanManagerUtils.addRegularPathCache(queryPath, cursor, pathCacheModels, prefixPaths);
                        } else {
                            CleanLog.warn("scanPackageSoftCache regularType is error");
                            return null;
                        }
                    } else {
                        String queryPath = pathDecoder.decode(context, cursor.getBlob(1));
                        CleanManagerUtils.addCachePath(queryPath, cursor, pathCacheModels);
                    }
                }
            } else {
                CleanLog.error("scanDataByDataId cursor is null");
                return null;
            }
        } catch (Exception e) {
            CleanLog.error("scanDataByDataId:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();

        return pathCacheModels;
    }

    /**
     * Worker for both getDataByCleanTypeAndFlag overloads. It returns null for a null cursor or an
     * unknown type, and an empty list when no rows match.
     */
    private List<PathCacheModel> scanDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> ruleQueryPath, List<String> cleanOptions) {
        ArrayList<PathCacheModel> pathCacheModels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryCleanPaths(cleanTypes, ruleQueryPath, cleanOptions);
            if (null == cursor) {
                CleanLog.error("scanDataByCleanTypeAndFlag cursor is null");
                return null;
            }
            while (cursor.moveToNext()) {
                int regularType = cursor.getInt(8);
                String queryPath = pathDecoder.decode(context, cursor.getBlob(1));
                if (0 == regularType) {
                    CleanManagerUtils.addNormalPathCache(queryPath, cursor, pathCacheModels, prefixPaths);
                } else if (1 == regularType) {
                    CleanManagerUtils.addRegularPathCache(queryPath, cursor, pathCacheModels, prefixPaths);
                } else {
                    CleanLog.warn("scanPackageSoftCache regularType is error");
                    return null;
                }
            }

        } catch (Exception e) {
            CleanLog.error("scanDataByCleanTypeAndFlag:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        PathMatcher.clearCache();
        return pathCacheModels;
    }

    /**
     * Uses 0x10 as the default scene mask.
     */
    @Override
    public JSONArray queryDbPathRecord(String packageName) {
        return this.queryDbPathRecord(packageName, 0x10);
    }

    /**
     * Builds a JSON array of {q_path, d_id} objects for the package's rows whose column 11 shares
     * a bit with scene; d_id comes from column 12. An empty package or a caught error yields an
     * empty or partial array, never null.
     */
    @Override
    public JSONArray queryDbPathRecord(String packageName, int scene) {
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = null;
        sLock.lock();
        try {
            initDatabase();
            try {
                cursor = database.queryPathByPkg(packageName);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Bitwise test: with scene 0x10, a row value of 0x30 passes because 0x30 &
                        // 0x10 = 0x10, while 0x20 is skipped.
                        if((cursor.getInt(11) & scene) != 0) {
                            String queryPath = pathDecoder.decode(context,
                                    cursor.getBlob(1));
                            int dataId = cursor.getInt(12);
                            JSONObject obj = new JSONObject();
                            obj.put("q_path", queryPath);
                            obj.put("d_id", dataId);
                            jsonArray.put(obj);
                        }
                    }while (cursor.moveToNext());
                } else {
                    CleanLog.warn("queryDbPathRecord empty package :" + packageName);
                }
            } catch (Exception e) {
                CleanLog.error("queryDbPathRecord:" + e.getMessage());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        } finally {
            sLock.unlock();
        }

        return jsonArray;
    }
}

/*
 * Reads and writes a page and app-info cache kept in SQLite tables, and falls back to older
 * file-based cache entries when no row exists. The check methods read a row's stored timestamp and
 * judge freshness against a valid time or an ExpiryPolicy. The save methods parse a JSON response,
 * then in one transaction replace the key's scene row, rewrite its content rows and store the
 * parsed app infos through AppCacheDbHelper; page saves run on the shared thread pool. A one-shot
 * migration, guarded by a preference flag, copies legacy cache files into the tables, and a
 * capacity check evicts the oldest rows of three key families once the scene table would pass 500
 * rows.
 */
package app.cache2;

import app.cache4.RecommendCacheDb;
import app.cache4.SceneCacheReader;
import app.cachestats.CacheStatsManager;
import app.config.AppContext;
import app.imageloader.CacheDirs;
import app.imageloader.CacheStore;
import app.imageloader.ExpiryPolicy;
import app.parser.DesktopFolderListJsonParser;
import app.parser.DetailActivityInfoParser;
import app.parser.SearchAppResultParser;
import app.parser.SearchConnectionParser;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import cache.CacheSpec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.cache.data.DesktopFolderCache;
import com.vivo.appstore.cache.data.SearchConnectionInfoVO;
import com.vivo.appstore.cache.data.SearchResultPageCacheData;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.AppInfoSpecialData;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SingletonHolder;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的缓存处理类，使用DB存储策略
 */
public class AppStoreCacheManager {
    private static final String TAG = "AppStoreCacheManager";

    /**
     * Reads a stored recommend outer entity by scene key; tryAppendInnerApps uses it to pad newly
     * fetched modules with previously cached apps.
     */
    public static final RecommendOuterProvider recommendParser = new RecommendCacheDb();
    public static final StringResolver cacheDataParser = new SceneCacheReader();

    /**
     * Lazily creates the single instance; the constructor is private, so getInstance is the way
     * in.
     */
    public static SingletonHolder<AppStoreCacheManager> INSTANCE = new SingletonHolder<AppStoreCacheManager>() {
        @Override
        protected AppStoreCacheManager newInstance() {
            return new AppStoreCacheManager();
        }
    };

    /**
     * Shared helper that builds row values for the scene and content tables and writes app infos;
     * every save below calls it inside a transaction that the save has already opened.
     */
    private final AppCacheDbHelper cacheStrategy = AppCacheDbHelper.INSTANCE;

    private AppStoreCacheManager() {
    }

    public static AppStoreCacheManager getInstance() {
        return INSTANCE.getInstance();
    }

    /**
     * With a custom cache name the row is looked up by package name in the app table's
     * last_modify_time; otherwise it is looked up by the trimmed scene key in the scene table's
     * update_time. A null spec returns an untouched entry.
     */
    public CacheStore.CacheEntry checkLurCache(CacheSpec spec) {
        CacheStore.CacheEntry cacheEntry = new CacheStore.CacheEntry();
        if (spec == null) {
            return cacheEntry;
        }
        // With the database switch off the legacy file is the only source: the untrimmed key and
        // the content-reading mode are used, so fresh means the file gave non-empty content within
        // the valid time.
        if (!AppConfigManager.getInstance().isDbCacheSw()) {
            return loadCacheFromFile(spec.getCacheKey(), null, spec.getCacheValidTime(), true);
        }
        // Scene rows are stored under the key with its detail suffix trimmed, matching how
        // savePageCache writes them; the file fallback below still uses the full key.
        String cacheKey = CacheDirs.trimDetailSuffix(spec.getCacheKey());
        String pkgName = spec.getCustomCacheName();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
            long mTimeStamp = 0L;
            boolean isUpdateTime = true;
            // A non-empty custom name switches the lookup to the per-package table, and
            // isUpdateTime records which column to read back.
            if (!TextUtils.isEmpty(pkgName)) {
                isUpdateTime = false;
                cursor = db.query("new_app_cache_table", new String[]{"last_modify_time"},
                        "package_name =? ", new String[]{pkgName},
                        null, null, null);
            } else {
                cursor = db.query("new_cache_scene_table", new String[]{"update_time"},
                        "scene_key =? ", new String[]{cacheKey},
                        null, null, null);
            }
            if (cursor != null && cursor.moveToNext()) {
                if (isUpdateTime) {
                    mTimeStamp = DataBaseUtils.getLongByColumn(cursor, "update_time");
                } else {
                    mTimeStamp = DataBaseUtils.getLongByColumn(cursor, "last_modify_time");
                }
                // Fresh when the row is younger than the valid time: with a valid time of 600000
                // and a row written 120000 ms ago, 120000 < 600000 gives fresh; a row written
                // 700000 ms ago is stale.
                cacheEntry.fresh = (System.currentTimeMillis() - mTimeStamp) < spec.getCacheValidTime();
                // Here expired marks that a database row was found, not that it is stale; it is
                // what keeps the file fallback below from running. data carries the row's
                // timestamp as text, not the cached content.
                cacheEntry.expired = true;
                cacheEntry.extra = cacheKey;
                cacheEntry.data = String.valueOf(mTimeStamp);
            } else {
                // No row for the key, so expired stays false and the legacy file is consulted.
                cacheEntry.expired = false;
            }
        } catch (Exception e) {
            // A failed query leaves the entry as constructed, so whether the file fallback runs
            // then depends on its initial expired value.
            AppLog.e(TAG, e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (!cacheEntry.expired) {
            //兼容老版本缓存文件
            AppLog.d(TAG, "cache db not found, check from file");
            cacheEntry = loadCacheFromFile(spec.getCacheKey(), null, spec.getCacheValidTime(), true);
        }
        AppLog.d(TAG, "check lurCache data", cacheEntry.extra, cacheEntry.fresh);
        return cacheEntry;
    }
    /**
     * 查询Db缓存
     */
    public CacheStore.CacheEntry checkCacheData(String cacheKey, ExpiryPolicy policy, long cacheValid) {
        // Works like checkLurCache but always looks up by scene key, and an ExpiryPolicy, when
        // given, replaces the plain valid-time comparison.
        CacheStore.CacheEntry cacheEntry = new CacheStore.CacheEntry();
        if (TextUtils.isEmpty(cacheKey)) {
            return cacheEntry;
        }
        // When the switch is off nothing here touches the entry, and the result rests on the file
        // check below.
        if (AppConfigManager.getInstance().isDbCacheSw()) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
                cursor = db.query("new_cache_scene_table", new String[] {"update_time"},
                        "scene_key =? ", new String[] {cacheKey},
                        null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    long mTimeStamp = DataBaseUtils.getLongByColumn(cursor, "update_time");
                    // The policy takes precedence; cacheValid only matters when policy is null.
                    if (policy != null) {
                        cacheEntry.fresh = policy.isValid(mTimeStamp);
                    } else {
                        cacheEntry.fresh = (System.currentTimeMillis() - mTimeStamp) < cacheValid;
                    }
                    cacheEntry.expired = true;
                    cacheEntry.extra = cacheKey;
                    cacheEntry.data = String.valueOf(mTimeStamp);
                } else {
                    cacheEntry.expired = false;
                }
            } catch (Exception e) {
                AppLog.e(TAG, "checkCacheData", e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        // The fallback runs in non-content mode, so file content is loaded into the entry only
        // when a policy was given.
        if (!cacheEntry.expired) {
            //兼容老版本缓存文件
            cacheEntry = loadCacheFromFile(cacheKey, policy, cacheValid, false);
        }
        AppLog.d(TAG, "checkCacheData", cacheKey, "isEffective", cacheEntry.fresh);
        return cacheEntry;
    }

    /**
     * 查询file缓存文件，兼容性
     */
    private CacheStore.CacheEntry loadCacheFromFile(String cacheFile, ExpiryPolicy policy, long cacheValid, boolean converToJson) {
        // Builds the result from legacy files in one of three ways: read and validate the content
        // through CacheStatsManager, read a whole entry against the policy, or only test the
        // file's age against cacheValid without loading data.
        CacheStore.CacheEntry cacheEntry = new CacheStore.CacheEntry();
        if (cacheEntry.expired) {
            return cacheEntry;
        }
        if (converToJson) {
            // fresh is true exactly when getCacheContent returns non-empty text for the key and
            // valid time, and that same text is kept as data.
            cacheEntry.fresh = !TextUtils.isEmpty(cacheEntry.data = CacheStatsManager.instance.get().getCacheContent(cacheFile, cacheValid));
        } else {
            if (policy != null) {
                // The entry read from the file replaces the one built above, so all its fields
                // come from CacheStore.
                cacheEntry = CacheStore.readCacheEntry(AppContext.getInstance().getContext(), cacheFile, policy);
            } else {
                // Only the freshness flag is set and data stays unset, so callers on this path
                // learn only whether the file is young enough.
                boolean isFresh = !CacheStore.isStale(AppContext.getInstance().getContext(), cacheFile, cacheValid);
                cacheEntry.fresh = isFresh;
            }
        }
        return cacheEntry;
    }

    /**
     *  检测缓存数量，数量最多为500
     */
    public void checkCacheSceneCapacity(SQLiteDatabase db, int listSize) {
        // Makes room for listSize incoming scene rows under a 500-row limit; a null database or a
        // non-positive count does nothing.
        if (db == null || listSize <= 0) {
            AppLog.d(TAG, "checkCacheSceneCapacity", listSize);
            return;
        }
        Cursor cursor = null;
        Cursor cursorTemp = null;
        try {
            // All rows are fetched only to count them, and the count covers every key family.
            cursorTemp = db.query("new_cache_scene_table", null, null, null, null, null, null, null);
            int cursorCounts = cursorTemp.getCount();
            // Worked case: 495 existing rows plus 10 incoming gives 505, so deleteNum is 5; 490
            // plus 10 is exactly 500 and nothing is removed.
            if (listSize + cursorCounts > 500) {
                int deleteNum = cursorTemp.getCount() + listSize - 500;
                AppLog.d(TAG, "deleteNum:", deleteNum);
                // Only keys starting with these three prefixes are evicted, so rows of other
                // families are never removed here; when fewer than deleteNum such rows exist,
                // fewer are deleted and the table can stay above 500.
                String whereClause = "scene_key LIKE ? OR scene_key LIKE ? OR scene_key LIKE ?";
                String[] args = new String[] {"DetailActivityModel%",
                        "SearchModel%", "CommonRec.RecommendOuterModel%"};
                // Ordered by oldest update_time and limited to deleteNum rows, so the least
                // recently written entries go first.
                cursor = db.query("new_cache_scene_table", new String[] {"scene_key"},
                        whereClause, args, null, null,
                        "update_time ASC ",
                        String.valueOf(deleteNum));
                List<String> keyList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    keyList.add(cursor.getString(0));
                }
                String[] budleKayas = keyList.toArray(new String[0]);
                // 构建IN子句适配多个值
                String keysPlaceholder = TextUtils.join(",", Collections.nCopies(keyList.size(), "?"));
                // With three collected keys the clause becomes scene_key IN (?,?,?), and each key
                // is bound as an argument.
                String sceneDelete = "scene_key IN (" + keysPlaceholder + ") ";
                // The same keys are removed from the scene table and from both content tables, so
                // no content rows are left behind for an evicted scene.
                db.delete("new_cache_scene_table", sceneDelete, budleKayas);
                db.delete("new_cache_content_table", sceneDelete, budleKayas);
                db.delete("new_cache_normal_content_table", sceneDelete, budleKayas);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Exception", e);
        } finally {
            IoUtils.closeQuietly(cursor);
            IoUtils.closeQuietly(cursorTemp);
        }
    }

    /**
     * Empty data, an empty key or cacheType 0 are ignored. The trimmed key becomes the database
     * key, while the original key is passed on as the legacy file name to delete after a
     * successful write.
     */
    public void savePageCache(final String jsonData, final String cacheKey, final int cacheType) {
        AppLog.d(TAG, "savePageCache fileName:", cacheKey, " cacheType:", cacheType);
        if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(cacheKey) || cacheType == 0) {
            AppLog.d(TAG, "saveAppsToDataBase jsonData fail");
            return;
        }
        saveCacheAsync(jsonData, CacheDirs.trimDetailSuffix(cacheKey), cacheKey, cacheType);
    }

    private void saveCacheAsync(String jsonData, String cacheKey, String fileName, int cacheType) {
        // The save runs on the thread pool and this method returns at once; callers get no signal
        // of when, or whether, the write finished.
        VThreadManager.getInstance().runOnThreadPool(() -> {
            // Parsed before the switch for every type, but only types 1, 2 and 6 yield entries;
            // other types get an empty map that their branches ignore.
            HashMap<String, BaseAppInfo> appInfoMap = loadAppInfoMap(jsonData, cacheType);
            AppLog.d(TAG, "onSaveCache2DataBase", cacheKey, cacheType);
            switch (cacheType) {
                // Types 11 and 7 both take the detail path, which reads the app from a different
                // place in the JSON for each.
                case 11:
                    saveDetailHomeCache(jsonData, cacheKey, fileName, cacheType);
                    break;
                // Recommend types; a timestamp of 0 makes saveRecCache stamp the row with the
                // current time.
                case 5:
                case 8:
                case 9:
                    saveRecCache(jsonData, cacheKey, fileName, cacheType, 0L);
                    break;
                // Types 1, 2 and 6 share the normal-content path, each with the parser
                // loadAppInfoMap picks, and are skipped when no apps were parsed.
                case 1:
                case 2:
                case 6:
                    if (!CommonUtils.isEmptyMap(appInfoMap) && !TextUtils.isEmpty(jsonData)) {
                        saveDesktopFolderDb(jsonData, cacheKey, fileName, appInfoMap, cacheType, 0L);
                    }
                    break;
                case 7:
                    saveDetailHomeCache(jsonData, cacheKey, fileName, cacheType);
                    break;
                // Any other type is dropped without writing.
                default:
                    break;

            }
        });
    }
    // 保存详情页缓存
    private void saveDetailHomeCache(String jsonData, String cacheKey, String fileName, int cacheType) {
        // The outer JSON holds a "value" string that is parsed again: for type 7 that object is
        // the app itself, and for other types the app sits under its "appInfo" member.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        BaseAppInfo appInfo = null;
        try {
            String jsonObj = JsonParserUtil.getString("value", new JSONObject(jsonData));
            JSONObject recommendObj;
            if (cacheType == 7) {
                recommendObj = new JSONObject(jsonObj);
            } else {
                recommendObj = new JSONObject(jsonObj).optJSONObject("appInfo");
            }
            appInfo = ParseDataHelper.parseFullAppInfo(recommendObj);
            DetailActivityInfoParser.fillAppInfo(appInfo, recommendObj);
        } catch (Exception e) {
            // Any parse failure leaves appInfo null, and the method returns below without touching
            // the database.
            AppLog.d(TAG, "saveDetailHomeCache data parser fail");
        }
        if (appInfo == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            // Everything up to setTransactionSuccessful is one unit; if any step throws,
            // endTransaction in finally rolls all of it back.
            db.beginTransaction();
            // The old scene row is deleted first so the insert below replaces the key's row
            // instead of adding beside it.
            db.delete("new_cache_scene_table", "scene_key = ?",
                    new String[]{cacheKey});
            // clientReqId is optional: a missing field or bad JSON leaves it null, and the row is
            // still written.
            String clientReqId = null;
            try {
                clientReqId = JsonParserUtil.getString("clientReqId", new JSONObject(jsonData));
            } catch (Exception e) {
                AppLog.e(TAG, "createSearchTableValue exception", e);
            }
            db.insert("new_cache_scene_table", null,
                    cacheStrategy.buildClientReqValues(clientReqId, cacheKey, appInfo.getAppPkgName()));
            Map<String, BaseAppInfo> appInfoMap = new HashMap<>();
            // A one-entry map keyed by package name lets the shared saveAppInfos be reused for a
            // single app.
            appInfoMap.put(appInfo.getAppPkgName(), appInfo);
            cacheStrategy.saveAppInfos(db, appInfoMap, true, cacheType);
            // The legacy file is deleted before the commit and outside the transaction, so a later
            // rollback does not bring it back.
            if (AppConfigManager.getInstance().isRemoveOldCache()) {
                FileUtils.deleteFileOrDirectory(fileName);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    private void saveDesktopFolderDb(String response, String cacheKey, String fileName, HashMap<String,
            BaseAppInfo> appInfoMap, int cacheType, long timeStamp) {
        // Replaces the cached data for one key of type 1, 2 or 6: its scene row, normal-content
        // row and app infos. An empty key, map or response writes nothing.
        if (TextUtils.isEmpty(cacheKey) || CommonUtils.isEmptyMap(appInfoMap) || TextUtils.isEmpty(response)) {
            return;
        }
        // Package names come from the map's keys, so their order in the comma list follows HashMap
        // iteration, not the order in the response.
        String appNames = CommonUtils.joinWithComma(new ArrayList<>(appInfoMap.keySet()));
        SQLiteDatabase db = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            db.beginTransaction();
            db.delete("new_cache_scene_table", "scene_key=?",
                    new String[] {cacheKey});
            List<String> keySets = new ArrayList<>();
            keySets.add(cacheKey);
            // Old content rows for the key are cleared by cacheType before the new ones go in.
            cacheStrategy.deleteContentByKeys(db, keySets, cacheType);
            // Migration passes the file's own timestamp so the row keeps its age; live saves pass
            // 0 and get the current time. A file stamped two hours ago therefore stays two hours
            // old against the valid time.
            long currentTime = timeStamp > 0 ? timeStamp : System.currentTimeMillis();
            db.insert("new_cache_scene_table", null,
                    cacheStrategy.buildSearchValues(response, cacheKey, cacheType, currentTime));
            // buildNormalContentValues throws JSONException for a response that is not a JSON
            // object; the catch then rolls back the scene changes as well.
            db.insert("new_cache_normal_content_table", null,
                    buildNormalContentValues(response, cacheKey, appNames, cacheType));
            cacheStrategy.saveAppInfos(db, appInfoMap, true, cacheType);
            //写入成功后，禁用文件存储时所删除文件
            if (AppConfigManager.getInstance().isRemoveOldCache()) {
                FileUtils.deleteFileOrDirectory(fileName);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    /**
     * Type 1 copies the parser's app map into a fresh map, types 2 and 6 return the parser's own
     * map, and every other type returns an empty map.
     */
    private HashMap<String, BaseAppInfo> loadAppInfoMap(String jsonData, int cacheType) {
        HashMap<String, BaseAppInfo> appInfoMap = new HashMap<>();
        if (cacheType == 1) {
            appInfoMap.putAll(new SearchAppResultParser().parseError(jsonData).mReturnAppInfoMap);
        } else if (cacheType == 2) {
            appInfoMap = new SearchConnectionParser().parseAppMap(jsonData);
        } else if (cacheType == 6) {
            appInfoMap = new DesktopFolderListJsonParser().parseRecList(jsonData);
        }
        return appInfoMap;
    }

    /**
     * 构建普通内容表的数据
     */
    private ContentValues buildNormalContentValues(String response, String cacheKey, String appNames, int cacheType) throws JSONException {
        // The "apps" column holds the "value" string after a round trip through the type's cache
        // class, so only what that class carries is stored; for types other than 1, 2 and 6 the
        // column is null.
        ContentValues values = new ContentValues();
        values.put("scene_key", cacheKey);
        values.put("app_names", appNames);
        // response is parsed as a JSON object first; its "value" member is itself a JSON string
        // that is parsed again below.
        JSONObject jsonObj = new JSONObject(response);
        String jsonResult = JsonParserUtil.getString("value", jsonObj);
        String responseStr = null;
        if (cacheType == 6) {
            DesktopFolderCache cacheData = JsonUtil.fromJsonSafelyWithType(jsonResult, new TypeToken<DesktopFolderCache>() {
            }.getType());
            responseStr = JsonUtil.toJsonSafely(cacheData);
        } else if (cacheType == 1) {
            SearchResultPageCacheData cacheData = JsonUtil.fromJsonSafelyWithType(jsonResult, new TypeToken<SearchResultPageCacheData>() {
            }.getType());
            responseStr = JsonUtil.toJsonSafely(cacheData);
        } else if (cacheType == 2) {
            SearchConnectionInfoVO cacheData = JsonUtil.fromJsonSafelyWithType(jsonResult, new TypeToken<SearchConnectionInfoVO>() {
            }.getType());
            responseStr = JsonUtil.toJsonSafely(cacheData);
        }
        values.put("apps", responseStr);
        return values;
    }

    private void saveRecCache(final String jsonData, final String cacheKey, final String fileName, final int cacheType, long timeStamp) {
        // Writes a recommend response as the scene row plus one content row per module. Input that
        // is empty, does not parse or has no modules writes nothing.
        if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(cacheKey)) {
            AppLog.d(TAG, "saveAppsToDataBase response is null");
            return;
        }
        // The whole response, not only its "value" string, is mapped onto the recommend wrapper
        // type.
        ResponseRecommend<RecommendOuterEntity> response = JsonUtil.fromJsonSafelyWithType(jsonData,
                new TypeToken<ResponseRecommend<RecommendOuterEntity>>() {
                }.getType());
        if (response == null || response.value == null || CommonUtils.isEmptyList(response.value.recList)) {
            return;
        }
        AppLog.d(TAG, "save rec cache data, sceneKey", cacheKey);
        SQLiteDatabase db = null;
        Map appInfoHashMap = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            db.beginTransaction();
            db.delete("new_cache_scene_table", "scene_key=?",
                    new String[]{cacheKey});
            long currentTime = timeStamp > 0 ? timeStamp : System.currentTimeMillis();
            // The scene row is replaced for every type; only the handling of content rows differs
            // by type below.
            db.insert("new_cache_scene_table", null,
                    cacheStrategy.buildOuterEntityValues(response, cacheKey, currentTime));
            int beforeLocalModuleCounts = 0;
            List<String> keySets = new ArrayList<>();
            keySets.add(cacheKey);
            // For types other than 9 the key's content rows are cleared and every module is
            // inserted fresh.
            if (cacheType != 9) {
                cacheStrategy.deleteContentByKeys(db, keySets, cacheType);
            } else {
                //获取已有推荐缓存的条目
                beforeLocalModuleCounts = getRecModulePositionCount(db, cacheKey);
                // The count was taken first, before any content row changes. This call changes
                // response.value.recList in place, so the padded app lists are what the loop below
                // stores.
                tryAppendInnerApps(response.value.recList, cacheKey);
            }
            appInfoHashMap = new HashMap<>();
            // i is the 1-based module position stored with each content row.
            int i = 0;
            for (RecommendInnerEntity innerEntity : response.value.recList) {
                i++;
                List<String> pkgNames = new ArrayList<>();
                List<AppInfoSpecialData> specialList = new ArrayList<>();
                for (AppInfo appInfo : innerEntity.apps) {
                    // Apps are collected across all modules by package name; a package listed in
                    // two modules is stored once, from its last occurrence.
                    appInfoHashMap.put(appInfo.packageName, appInfo);
                    pkgNames.add(appInfo.packageName);
                    specialList.add(appInfo.toSpecialData());
                }
                // Each module's package list and special data are filled from its apps before its
                // row values are built.
                innerEntity.specialDataList = specialList;
                innerEntity.pkgList = pkgNames;
                // Worked case: 3 cached rows and 5 new modules update positions 1 to 3 and insert
                // positions 4 and 5; with only 2 new modules, positions 1 and 2 are updated and
                // the row at position 3 is left as it was.
                if (cacheType == 9 && i <= beforeLocalModuleCounts) {
                    //判断含有命中内容，使用update覆盖更新
                    db.update("new_cache_content_table", cacheStrategy.buildInnerEntityValues(innerEntity, cacheKey, i),
                            "scene_key=? and module_position=?",
                            new String[] {cacheKey, String.valueOf(i)});
                } else {
                    db.insert("new_cache_content_table", null, cacheStrategy.buildInnerEntityValues(innerEntity, cacheKey, i));
                }
            }
            // Unlike the detail and folder paths, the third argument here is false.
            cacheStrategy.saveAppInfos(db, appInfoHashMap, false, cacheType);
            if (AppConfigManager.getInstance().isRemoveOldCache()) {
                FileUtils.deleteFileOrDirectory(fileName);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    /**
     * Counts the content rows already stored for the key, which saveRecCache compares with module
     * positions. It is called with the save's own transaction database, and any failure counts as
     * 0, which makes every module an insert.
     */
    private int getRecModulePositionCount(SQLiteDatabase readableDb, String sceneKey) {
        Cursor cursor = null;
        try {
            String queryLocalInnerEntitySql = "select * from new_cache_content_table where scene_key = ? ";
            cursor = readableDb.rawQuery(queryLocalInnerEntitySql, new String[]{sceneKey});
            return cursor.getCount();
        } catch (Exception e) {
            AppLog.d(TAG, "getRecModulePositionCount", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * 网络请求到的新数据 appsize < 本地 cachesize 的话需要用本地数据填充
     * @param netRecList 网络请求到的新数据
     */
    private void tryAppendInnerApps(List<RecommendInnerEntity> netRecList, String cacheKey) {
        // Pads each new module that holds fewer apps than the cached module at the same index,
        // comparing only the indices both lists have. Empty input or no cached entity leaves the
        // list untouched.
        if (CommonUtils.isEmptyList(netRecList) || TextUtils.isEmpty(cacheKey)) {
            AppLog.e(TAG, "tryAppendInnerApps params error");
            return;
        }

        RecommendOuterEntity localEntity = recommendParser.fetchRecommendOuter(cacheKey);
        if (localEntity == null || CommonUtils.isEmptyList(localEntity.recList)) {
            return;
        }
        List<RecommendInnerEntity> localRecList = localEntity.recList;

        // With 4 cached modules and 6 new ones, indices 0 to 3 are compared and modules 4 and 5
        // are kept as fetched.
        final int compareCount = Math.min(localRecList.size(), netRecList.size());
        AppLog.d(TAG, "tryAppendInnerApps compareCount:", compareCount,
                ", net inner count:", netRecList.size(),
                ", local inner count:", localRecList.size());
        for (int index = 0; index < compareCount; index++) {
            AppLog.d(TAG, "tryAppendInnerApps index:", index);
            RecommendInnerEntity netEntity = netRecList.get(index);
            RecommendInnerEntity localInnerEntity = localRecList.get(index);
            // A pair with a null entity or a null app list is skipped instead of failing the save.
            if (netEntity == null || netEntity.apps == null || localInnerEntity == null || localInnerEntity.apps == null) {
                AppLog.d(TAG, "tryAppendInnerApps data error!!! index:", index);
                continue;
            }

            // 网络app数量已经大于等于本地app数量，不处理
            if (netEntity.apps.size() >= localInnerEntity.apps.size()) {
                AppLog.d(TAG, "tryAppendInnerApps netWork app count > local app count. index:", index);
                continue;
            }

            // 网络app数量小于本地app数量，填充数据
            for (AppInfo localApp : localInnerEntity.apps) {
                // Worked case: cached [A,B,C,D] and new [B]. A is added, B is already present, and
                // C and D are added, after which the size check stops at 4, giving [B,A,C,D].
                // Membership uses AppInfo.equals, and the new list must accept add.
                if (!netEntity.apps.contains(localApp)) {
                    netEntity.apps.add(localApp);
                    AppLog.d(TAG, "tryAppendInnerApps add app pkg:", localApp.packageName, ", index:", index);
                }

                // Stops as soon as the new module reaches the cached size, so the padding never
                // makes it larger than the cached module.
                if (netEntity.apps.size() >= localInnerEntity.apps.size()) {
                    AppLog.d(TAG, "finally network app size: ", netEntity.apps.size());
                    break;
                }
            }
        }
    }

    /**
     * Reduces checkCacheData to its fresh flag, so the same database lookup and file fallback
     * apply here.
     */
    public boolean isCacheValid(String cacheKey, ExpiryPolicy policy, long cacheValid) {
        CacheStore.CacheEntry entry = checkCacheData(cacheKey, policy, cacheValid);
        return entry != null && entry.fresh;
    }

    /**
     * Only scene_key and app_names are set; no timestamp is added here.
     */
    public ContentValues buildSceneValues(String response, String cacheKey, String appNames) {
        ContentValues values = new ContentValues();
        values.put("scene_key", cacheKey);
        values.put("app_names", appNames);
        return values;
    }

    public String getDetailActivityKey(String pkgname) {
        // Detail keys carry the DetailActivityModel prefix, which makes them candidates for
        // eviction in checkCacheSceneCapacity.
        return "DetailActivityModel_" + pkgname;
    }

    public void saveDetailAppInfoCache(String trackId, String cacheKey, HashMap<String, BaseAppInfo> appInfoMap, ContentValues sceneValue,
                                       ContentValues cacheValue, kotlin.jvm.functions.Function2<? super BaseAppInfo, ? super ContentValues, kotlin.Unit> function) {
        // Runs on the caller's thread. trackId only has to be non-empty and is not written here.
        // Scene and content values built by the caller are stored as given, and a null one is
        // simply not inserted.
        if (TextUtils.isEmpty(cacheKey) || CommonUtils.isEmptyMap(appInfoMap) || TextUtils.isEmpty(trackId)) {
            return;
        }
        ArrayList<String> pkgNames = new ArrayList<>(appInfoMap.keySet());
        SQLiteDatabase db = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            db.beginTransaction();
            db.delete("new_cache_scene_table", "scene_key=?",
                    new String[] {cacheKey});
            List<String> keySets = new ArrayList<>();
            keySets.add(cacheKey);
            // Both the scene row and the key's normal-content rows are cleared first, so
            // afterwards the key holds only what this call supplies.
            cacheStrategy.deleteNormalContentByKeys(db, keySets);
            if (sceneValue != null) {
                db.insert("new_cache_scene_table", null, sceneValue);
            }
            if (cacheValue != null) {
                db.insert("new_cache_normal_content_table", null, cacheValue);
            }
            // The callback is handed on to saveBaseAppInfos together with the package list built
            // from the map's keys.
            cacheStrategy.saveBaseAppInfos(db, pkgNames, appInfoMap, function);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    public void saveDetailAppInfoListCache(List<BaseAppInfo> appInfoList, int cacheType) {
        // Writes only app info rows; no scene row is touched.
        if (CommonUtils.isEmptyList(appInfoList)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            db.beginTransaction();
            // Apps are keyed by package name, so when the list repeats a package the later entry
            // wins.
            Map<String, BaseAppInfo> appInfoMap = new HashMap<>();
            for (BaseAppInfo appInfo : appInfoList) {
                appInfoMap.put(appInfo.getAppPkgName(), appInfo);
            }
            cacheStrategy.saveAppInfos(db, appInfoMap, true, cacheType);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "saveDetailAppInfoListCache exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    /**
     * Creates one detail scene row per app, all sharing the client request id, and saves the apps
     * as type 3. Keys and package names are built in the same order, so index i pairs them in the
     * insert loop.
     */
    public void saveSceneCacheForApps(ArrayList<BaseAppInfo> response, String clientReq) {
        List<String> keyList = new ArrayList<>();
        List<String> pkgNames = new ArrayList<>();
        HashMap<String, BaseAppInfo> appInfoMap = new HashMap<>();
        for (BaseAppInfo info : response) {
            keyList.add(getDetailActivityKey(info.getAppPkgName()));
            pkgNames.add(info.getAppPkgName());
            appInfoMap.put(info.getAppPkgName(), info);
        }
        String[] budleKayas = keyList.toArray(new String[0]);
        String placeHolder = TextUtils.join(",", Collections.nCopies(keyList.size(), "?"));
        String sceneDelete = "scene_key IN (" + placeHolder + ") ";
        SQLiteDatabase db = null;
        try {
            db = AppCacheDatabase.getInstance().getWritableDatabase();
            db.beginTransaction();
            // Existing rows for these keys are removed before the capacity check, so the check
            // counts only rows that will remain besides the new ones.
            db.delete("new_cache_scene_table", sceneDelete, budleKayas);
            // Eviction runs inside this transaction and catches its own errors, so a failed trim
            // does not stop the inserts.
            getInstance().checkCacheSceneCapacity(db, pkgNames.size());
            for (int i = 0; i < pkgNames.size(); i++) {
                String key = keyList.get(i);
                String pkgName = pkgNames.get(i);
                db.insert("new_cache_scene_table", null, cacheStrategy.buildClientReqValues(clientReq, key, pkgName));
            }
            cacheStrategy.saveAppInfos(db, appInfoMap, true, 3);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(TAG, "exception:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    AppLog.e(TAG, "endTransaction exception:", e);
                }
            }
        }
    }

    /**
     * 兼容老版本缓存，apk升级安装后，在使用新版本前，转移老版本缓存文件到SQLite
     */
    public void convertOldCacheFiles() {
        // The preference flag makes the migration one-shot across launches.
        if (PrefsRegistry.getDefaultPrefs().getBoolean("KEY_HAD_CONVERT_CACHE_FILE", false)) {
            AppLog.d(TAG, "had converted cache file");
            return;
        }
        // Five recommend files are migrated as type 5 and two desktop folder files as type 6,
        // through the same save paths that live data uses. The flag is set only when this task
        // ends, so a second call before then starts another migration.
        VThreadManager.getInstance().runOnThreadPool(() -> {
            try {
                Context context = AppStoreApplication.getStaticContext().getApplicationContext();
                saveRecCacheFromFile(context, CacheDirs.getCacheFileName("common_recommend_cache_ex"));
                saveRecCacheFromFile(context, CacheDirs.getCacheFileName("category_app_recommend_cache_ex"));
                saveRecCacheFromFile(context, CacheDirs.getCacheFileName("category_game_recommend_cache_ex"));
                saveRecCacheFromFile(context, CacheDirs.getCacheFileName("home_apps_cache_ex_4.9"));
                saveRecCacheFromFile(context, CacheDirs.getCacheFileName("search_activate_recommend_cache_ex"));
                saveDesktopFolderCache(context, CacheDirs.getCacheFileName("desktop_folder_app_cache_ex"));
                saveDesktopFolderCache(context, CacheDirs.getCacheFileName("desktop_folder_game_cache_ex"));
            } catch (Exception e) {
                // An exception stops the remaining files, but the flag below is still set, so
                // files that were not migrated are not retried.
                AppLog.e(TAG, e);
            }
            //仅一次调用卸载老版本缓存文件实现
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_HAD_CONVERT_CACHE_FILE", true);
        });
    }

    /**
     * The file name serves as both the scene key and the file to delete, and the file's stored
     * timestamp is passed on so the row keeps its age; a timestamp that parses to 0 or less falls
     * back to the current time inside saveRecCache.
     */
    private void saveRecCacheFromFile(Context context, String cacheFile) {
        CacheStore.CacheEntry entry = CacheStore.readCacheEntry(context, cacheFile, null);
        // A file with no content is skipped, and only the log line runs.
        if (!TextUtils.isEmpty(entry.data)) {
            saveRecCache(entry.data, cacheFile, cacheFile, 5,
                    AgeLevelUtils.parseTimestamp(entry.timestamp));
        }
        AppLog.d(TAG, "save to dataBase,fileName", cacheFile, "cache str", entry.data);
    }

    /**
     * Works like saveRecCacheFromFile for desktop folder files: apps are parsed as type 6, and an
     * empty parsed map makes saveDesktopFolderDb write nothing.
     */
    private void saveDesktopFolderCache(Context context, String cacheFile) {
        CacheStore.CacheEntry entry = CacheStore.readCacheEntry(context, cacheFile, null);
        if (!TextUtils.isEmpty(entry.data)) {
            HashMap<String, BaseAppInfo> appInfoMap = loadAppInfoMap(entry.data, 6);
            saveDesktopFolderDb(entry.data, cacheFile, cacheFile, appInfoMap,
                    6, AgeLevelUtils.parseTimestamp(entry.timestamp));
        }
        AppLog.d(TAG, "save to dataBase,fileName", cacheFile, "cache str", entry.data);
    }
}

/*
 * Lazily created singleton SQLite helper for the app cache database, which holds app, scene,
 * recommendation-content and normal-content tables. The schema is built only by replaying numbered
 * steps: onCreate runs the upgrade path from 0 to 6, onUpgrade applies each step in ascending
 * order, and onDowngrade drops every table and rebuilds. migrateLegacyCache, on a pool thread,
 * opens the database when the version stored in prefs is behind, then stores the current version
 * and deletes the legacy database file. reportNotFoundPackages, separately, sends an analytics
 * event listing package names when the user-experience switch is on.
 */
package app.cache2;

import app.task.VThreadManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.DatabaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import app.config.AppContext;
import app.image.LogDispatcher;
import app.prefs.PrefsRegistry;

import java.util.List;

public class AppCacheDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AppStoreCacheSQLiteOpenHelper";
    // 数据库名称
    private static final String APP_CACHE_DATABASE_NAME = "new_appstore_cache.db";
    // 旧的数据库名称
    private static final String APP_CACHE_OLD_DATABASE_NAME = "appstore_cache.db";
    // 数据库版本
    private static final int APP_CACHE_DATABASE_VERSION = 6;
    // 应用缓存表
    private static final String PACKAGE_CACHE_TABLE = "new_app_cache_table";
    // 推荐缓存表
    private static final String RECOMMEND_CONTENT_TABLE = "new_cache_content_table";

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.logDebugWithTag(TAG, "onCreate AppStoreCacheSQLiteOpenHelper database");
        // A new database replays every step from 1 to 6. Fresh installs and upgraded installs
        // therefore end with the same columns: step 1 creates the base tables and the later steps
        // add columns.
        onUpgrade(db, 0, 6);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.logDebugWithTag(TAG, "onDowngrade");
        // All tables are dropped, so all cached data is lost on downgrade. Because onCreate goes
        // through onUpgrade, the rebuild always ends at the version-6 schema, whatever newVersion
        // is.
        DatabaseUtils.deleteAllTables(db);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.logDebugObjects(TAG, "onUpgrade oldVersion:", oldVersion, "newVersion:", newVersion);
        // An exception from any step is logged and swallowed, so the remaining steps are skipped
        // and onUpgrade still returns normally to the opener.
        try {
            // Steps run one version at a time. For example, upgrading from 3 to 6 runs cases 4, 5
            // and 6 in that order, and equal versions run nothing.
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                upgradeToVersion(db, version);
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "onUpgrade Exception::", e);
        }
    }

    // 逐步升级数据库版本
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        AppLog.logInfoObjects(TAG, "upgradeTo: version: ", version);
        // Versions outside 1 to 6 match no case and change nothing.
        switch (version) {
            case 1:
                // Case 1 creates the four base tables with their first columns. Each later case
                // adds the columns introduced in that version.
                createAllTables(db);
                break;
            case 2:
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "ss_size", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "vSize", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "categoryRankType", "INTEGER");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "categoryRankName", "TEXT");
                break;
            case 3:
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "jump_type", "INTEGER");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "jump_url", "TEXT");
                break;
            case 4:
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "third_upgrade_bg", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "third_upgrade_btn_color", "TEXT");
                break;
            case 5:
                DatabaseUtils.addColumnIfAbsent(db, RECOMMEND_CONTENT_TABLE, "text", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, RECOMMEND_CONTENT_TABLE, "textPoint", "INTEGER");
                break;
            case 6:
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "total_comments", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "developer_website", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "developer_email", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "developer_address", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "score_ratio_list", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, PACKAGE_CACHE_TABLE, "has_data_collection", "INTEGER NOT NULL DEFAULT 0");
                break;
        }
    }

    // 创建所有表
    private void createAllTables(SQLiteDatabase db) {
        // Each create method drops its table first, so running step 1 on an existing database
        // replaces these tables rather than failing on CREATE.
        createAppCacheTable(db);
        createCacheSceneTable(db);
        createContentTable(db);
        createNormalContentTable(db);
    }

    // 创建普通内容缓存表
    private void createNormalContentTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_cache_normal_content_table");
        String sqlContent = "CREATE TABLE new_cache_normal_content_table(" + "scene_key TEXT PRIMARY KEY, " + "apps TEXT, " + "app_names TEXT" + ");";
        db.execSQL(sqlContent);
        db.execSQL("CREATE INDEX new_index_search_content_key ON new_cache_normal_content_table(scene_key)");
        AppLog.logDebugWithTag(TAG, "create CACHE_SEARCH_CONTENT_TABLE");
    }

    // 创建推荐缓存表
    private void createContentTable(SQLiteDatabase db) {
        // Unlike the normal-content table, scene_key is not a primary key here, so several rows
        // may share one scene_key. The index on it serves queries by scene.
        db.execSQL("DROP TABLE IF EXISTS new_cache_content_table");
        String sqlContent = "CREATE TABLE new_cache_content_table(" +
                "scene_key TEXT, " +
                "module_position INTEGER, " +
                "alg TEXT, " +
                "apps TEXT, " +
                "app_names TEXT, " +
                "attachment TEXT, " +
                "content_id TEXT, " +
                "decision_factors TEXT, " +
                "function INTEGER, " +
                "hasNext INTEGER, " +
                "hasTitle INTEGER, " +
                "market_url TEXT, " +
                "module_style INTEGER, " +
                "more_show_enable INTEGER, " +
                "outer_show_num INTEGER, " +
                "request_id TEXT, " +
                "scene_id INTEGER, " +
                "title TEXT, " +
                "title_icon TEXT, " +
                "trackUrls TEXT, " +
                "banner_info TEXT, " +
                "type INTEGER " + ");";
        db.execSQL(sqlContent);
        db.execSQL("CREATE INDEX new_index_rec_content_key ON new_cache_content_table(scene_key)");
        AppLog.logDebugWithTag(TAG, "create createRecCacheContentTable");
    }

    // 创建场景缓存表
    private void createCacheSceneTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_cache_scene_table");
        // The column defaults (code 10000, max_page 2, page_no 1, update_time 0, result 1) fill
        // any of those columns an insert leaves out.
        String sqlContent = "CREATE TABLE new_cache_scene_table(" +
                "scene_key TEXT PRIMARY KEY, " +
                "client_req_id TEXT, " +
                "code INTEGER DEFAULT 10000, " +
                "max_page INTEGER DEFAULT 2, " +
                "page_no INTEGER DEFAULT 1, " +
                "attachment TEXT, " +
                "exposure_nums INTEGER, " +
                "title TEXT, " +
                "alg TEXT, " +
                "update_time LONG DEFAULT 0, " +
                "package TEXT, " +
                "parent_pkg TEXT, " +
                "topic_id TEXT, " +
                "version INTEGER, " +
                "req_id TEXT, " +
                "result INTEGER DEFAULT 1" + ");";
        db.execSQL(sqlContent);
        db.execSQL("CREATE INDEX new_index_scene_key ON new_cache_scene_table(scene_key)");
        AppLog.logDebugWithTag(TAG, "create createCacheSceneTable table");
    }

    // 创建应用缓存表
    private void createAppCacheTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_app_cache_table");
        // package_name is the primary key, so each package has at most one row. app_id has no
        // uniqueness constraint.
        String sqlContent = "CREATE TABLE new_app_cache_table(" +
                "app_id LONG, " +
                "package_name TEXT PRIMARY KEY, " +
                "last_modify_time LONG NOT NULL DEFAULT 0, " +
                "title TEXT, " +
                "total_size INTEGER, " +
                "package_file_md5 TEXT, " +
                "score TEXT, " +
                "apk_url TEXT, " +
                "icon_url TEXT, " +
                "version INTEGER, " +
                "version_name TEXT, " +
                "category TEXT, " +
                "download_num INTEGER, " +
                "main_obb_url TEXT, " +
                "main_obb_md5 TEXT, " +
                "main_obb_size INTEGER NOT NULL DEFAULT 0, " +
                "patch_obb_url TEXT, " +
                "patch_obb_md5 TEXT, " +
                "patch_obb_size INTEGER NOT NULL DEFAULT 0, " +
                "app_feature INTEGER NOT NULL DEFAULT 0, " +
                "gif_icon_url TEXT, " +
                "apk_source TEXT, " +
                "cover_pic TEXT, " +
                "patches TEXT, " +
                "sell INTEGER, " +
                "age_lv TEXT, " +
                "age_lv_content TEXT, " +
                "category_id TEXT, " +
                "category_rank TEXT, " +
                "category_type INTEGER, " +
                "compatible INTEGER, " +
                "description TEXT, " +
                "development TEXT, " +
                "label INTEGER, " +
                "manu_status INTEGER, " +
                "one_words TEXT, " +
                "security INTEGER, " +
                "update_time LONG, " +
                "upgrade INTEGER, " +
                "flag_type LONG, " +
                "big_screen_shot TEXT, " +
                "change_log TEXT, " +
                "channel_limit INTEGER, " +
                "decision_factors TEXT, " +
                "enlarge_icon TEXT, " +
                "page_elem_sw LONG, " +
                "screen_shots TEXT, " +
                "sign_hash_id TEXT, " +
                "video_cov_pic TEXT, " +
                "video_url TEXT, " +
                "main_tag TEXT" + ");";
        db.execSQL(sqlContent);
        db.execSQL("CREATE INDEX new_index_pkg ON new_app_cache_table(package_name)");
        AppLog.logDebugWithTag(TAG, "create createAppcacheTable table");
    }

    /**
     * The first call builds the helper through INSTANCE_HOLDER. Constructing a SQLiteOpenHelper
     * does not open the file; onCreate and onUpgrade run on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public static AppCacheDatabase getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    /**
     * newInstance reads AppContext, so AppContext must already hold a Context when getInstance is
     * first called.
     */
    private static final SingletonHolder<AppCacheDatabase> INSTANCE_HOLDER = new SingletonHolder<AppCacheDatabase>() {
        @Override
        protected AppCacheDatabase newInstance() {
            return new AppCacheDatabase(AppContext.getInstance().getContext(), APP_CACHE_DATABASE_NAME, null,
                    APP_CACHE_DATABASE_VERSION);
        }
    };

    private AppCacheDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 迁移旧缓存
     *
     * @param context 上下文对象
     */
    public void migrateLegacyCache(final Context context) {
        // The work is queued on the thread pool and this method returns at once; opening the
        // database and deleting files happen off the caller's thread.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {

            @Override
            public void run() {

                try {
                    // The default of 0 makes the first run on a device always open the database.
                    int preVersion = PrefsRegistry.getDefaultPrefs().getInt(
                            "KEY_APP_STORE_CACHE_VERSION_NEW", 0);
                    // 记录的缓存版本低于当前版本时，打开数据库以触发升级
                    if (APP_CACHE_DATABASE_VERSION > preVersion) {
                        // Opening for write is what triggers onCreate or onUpgrade. The version is
                        // saved only after the open returns; if it throws, the catch skips both
                        // the save and the legacy delete, so the next call retries.
                        AppCacheDatabase.getInstance().getWritableDatabase();
                        PrefsRegistry.getDefaultPrefs().putInt("KEY_APP_STORE_CACHE_VERSION_NEW", APP_CACHE_DATABASE_VERSION);
                    }

                    // This runs on every call where no exception occurs, and returns false once no
                    // legacy file is left.
                    boolean oldDbDeleted = context.deleteDatabase(APP_CACHE_OLD_DATABASE_NAME);
                    AppLog.logDebugObjects(TAG, "delete old db", oldDbDeleted);
                } catch (Exception e) {
                    AppLog.logError(TAG, "appstore cache db create fail");
                }
            }

        });
    }

    /**
     * 上报未获应用包名集合
     */
    public void reportNotFoundPackages(List<String> notFoundPkgList, final String pageId, final int recScene) {
        // An empty list sends nothing and schedules no work.
        if (GeneralUtils.isEmptyList(notFoundPkgList)) {
            AppLog.logDebugWithTag(TAG, "notFoundPkgList is empty");
            return;
        }

        // The switch is read on the caller's thread before scheduling, so a report is dropped if
        // the switch is off at call time.
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            AppLog.logDebugWithTag(TAG, "user experience sw not open");
            return;
        }

        // The lambda captures the list itself and joins it later on the pool thread. Any change
        // the caller makes to the list before then shows up in the reported string.
        VThreadManager.getInstance().runOnThreadPool(() -> {
            DataAnalyticsMap notFoundPkgMaps = DataAnalyticsMap.newInstance();
            notFoundPkgMaps.put("pkgs", GeneralUtils.joinWithComma(notFoundPkgList));
            notFoundPkgMaps.putPageId(pageId);
            // The scene field is added only for positive values; for example, 0 or -1 leaves it
            // out of the event.
            if (recScene > 0) {
                notFoundPkgMaps.putRecScene(String.valueOf(recScene));
            }
            LogDispatcher.INSTANCE.reportEvent("00780|010", false, notFoundPkgMaps);
        });
    }
}

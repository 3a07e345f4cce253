/*
 * Builds a DesktopFolderEntity for a desktop folder either from network JSON (parseError) or from
 * the local cache database keyed by scene (parseSuccess). On the network path, "value" may be a
 * plain app array or an object that carries cache sizes, an algorithm request id, trackUrls and a
 * recList. Only apps with package status 0 are kept, and the others are reported with an ab flag.
 * On page 1, when reportDisabled is false, the first intervention-icon app is saved, or the stored
 * one is cleared. With needPackageCheck set, user-selected icons are moved to their saved
 * positions. Both paths send a page-trace report when loadDataClientReqId is set, and both record
 * the parse duration.
 */
package app.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.prefs.PrefsRegistry;
import app.report.TrackUrlUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.cache.data.DesktopFolderCache;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderAppHelper;
import com.vivo.appstore.desktopfolder.helper.InterventionIconHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.notify.model.jsondata.SelectedDesktopIconInfo;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopFolderListJsonParser extends BaseJsonParser<DesktopFolderEntity> {
    /**
     * Only the value 1 enables intervention-icon saving or clearing.
     */
    private int pageIndex = 0;
    private boolean isRetry;
    /**
     * Mapped to a page-trace priority of 1 when true and -1 when false.
     */
    private boolean ascending;
    /**
     * Passed to InterventionIconHelper to choose which stored intervention icon is saved or
     * cleared.
     */
    private boolean appType;
    /**
     * Enables insertSelectedIcons on both the network path and the cache path.
     */
    private boolean needPackageCheck = false;
    /**
     * When this is null or empty, reportPageTrace sends nothing.
     */
    private String loadDataClientReqId;
    /**
     * Applied to the trace info before sending; it stays null unless setPageTrace is called.
     */
    private PageBaseInfo pageTrace;

    /**
     * Leaves pageIndex at 0 and every flag false, so this instance does no tracing, no
     * intervention handling and no selected-icon insertion.
     */
    public DesktopFolderListJsonParser() {
    }

    public DesktopFolderListJsonParser(boolean ascending, int pageIndex, boolean appType) {
        this.ascending = ascending;
        this.pageIndex = pageIndex;
        this.appType = appType;
    }

    /**
     * Sets only the package-check flag; without a loadDataClientReqId, no page trace is sent.
     */
    public DesktopFolderListJsonParser(boolean needPackageCheck) {
        this.needPackageCheck = needPackageCheck;
    }

    public DesktopFolderListJsonParser(String loadDataClientReqId, boolean isRetry,
            boolean ascending, int pageIndex, boolean appType) {
        this.loadDataClientReqId = loadDataClientReqId;
        this.isRetry = isRetry;
        this.ascending = ascending;
        this.pageIndex = pageIndex;
        this.appType = appType;
    }

    public DesktopFolderListJsonParser(boolean needPackageCheck, String loadDataClientReqId,
                                       boolean ascending, int pageIndex, boolean appType) {
        this.needPackageCheck = needPackageCheck;
        this.loadDataClientReqId = loadDataClientReqId;
        this.ascending = ascending;
        this.pageIndex = pageIndex;
        this.appType = appType;
    }

    /**
     * Receives the response byte count from the network path, or 0 from the cache path, and passes
     * it through withTimestamp. The reportDisabled field is passed as the needLoad flag.
     */
    private void reportPageTrace(long uiBytes) {
        if (TextUtils.isEmpty(loadDataClientReqId)) {
            return;
        }
        int sendPriority = ascending ? 1 : -1;
        PageLoadInfo info = new PageLoadInfo.Builder()
                .withNeedLoad(reportDisabled)
                .withTimestamp(uiBytes)
                .withPriority(sendPriority)
                .withTraceId(loadDataClientReqId)
                .build();
        // The snapshot from pageTrace is applied after building and before the report is handed to
        // PageTraceReportManager.
        info.applySnapshot(pageTrace);
        PageTraceReportManager.INSTANCE
                .reportDataParser(info, System.currentTimeMillis());
    }

    /**
     * Reads the "apps" JSON of the scene's row in new_cache_normal_content_table and deserializes
     * it as a DesktopFolderCache. It copies the cache sizes, then resolves cache.recList into app
     * infos through querySpecialAppInfos, passing 6 and requestId. Apps whose package status is
     * not 0 are dropped. The survivors are stamped with the entity's client id, the given request
     * id, the cache's request id as alg message, the page number as server index and the cache's
     * track URLs.
     */
    private void fillFolderFromCache(SQLiteDatabase sqLiteDatabase, DesktopFolderEntity entity,
                                     String cacheKey, String algReqId) {
        // This early return also skips the selected-icon insertion at the end.
        if (entity == null || TextUtils.isEmpty(cacheKey)) {
            AppLog.logDebugWithTag("AppStore.DesktopFolderListJsonParser", "cache is empty");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from new_cache_normal_content_table where scene_key = ? ",
                    new String[]{cacheKey});
            // Only the first matching row is used; with no row, the entity's record list is left
            // untouched.
            if (cursor.moveToNext()) {
                String dbCache = DataBaseUtils.getStringByColumn(cursor, "apps");
                DesktopFolderCache cache = JsonUtil.fromJsonSafelyWithType(dbCache, new TypeToken<DesktopFolderCache>() {
                }.getType());
                if (cache == null) {
                    // Returning here still closes the cursor in finally, but it skips the
                    // selected-icon insertion below.
                    return;
                }
                entity.setCacheDataSize(cache.cacheDataSize);
                entity.setIconCacheSize(cache.iconCacheSize);
                List<BaseAppInfo> recList = AppCacheDbHelper.INSTANCE.querySpecialAppInfos(
                        sqLiteDatabase,
                        cache.recList, 6,
                        requestId);
                if (!GeneralUtils.isEmpty(recList)) {
                    AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser",
                            "fillDesktopFolderInfo appInfoList size:",
                            recList.size());
                    // An explicit Iterator is used so that entries can be removed during traversal
                    // without a ConcurrentModificationException.
                    Iterator<BaseAppInfo> iterator = recList.iterator();
                    while (iterator.hasNext()) {
                        BaseAppInfo appInfo = iterator.next();
                        if (appInfo.getPackageStatus() != 0) {
                            iterator.remove();
                        } else {
                            appInfo.setClientReqId(entity.getClientReqId());
                            appInfo.setRequestId(algReqId);
                            appInfo.setAlgMessage(cache.requestId);
                            // The page number was set from the scene table in parseSuccess before
                            // this method is called.
                            appInfo.setServerIndex(String.valueOf(entity.getPageNumber()));
                            TrackUrlUtils.addTrackUrls(cache.trackUrls, appInfo.getSSPInfo());
                        }
                    }
                    AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser",
                            "fillDesktopFolderInfo finally appInfoList size:",
                            recList.size());

                }
                // This replaces the entity's record list even when the query returned no apps.
                entity.setRecordList(recList);
            }
        } catch (Exception e) {
            // Errors are only logged, so the entity keeps whatever fields were set before the
            // failure.
            AppLog.logErrorException("AppStore.DesktopFolderListJsonParser", "exception", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (needPackageCheck) {
            // Runs after the cursor is closed and passes isFirstPage as true, so matching cached
            // entries are only moved and the preferences are not rewritten.
            insertSelectedIcons(entity.getRecordList(), true);
        }
    }

    /**
     * Works in two passes. First, it removes every list entry whose package matches a selected
     * icon; on non-first pages, the matched list entry also replaces the stored app so that fresh
     * data gets saved. Second, it inserts each selected app at its saved position, in the order of
     * the selected list. Example: for [A,B,C,D] and a selected X at position 1 with C's package,
     * pass one gives [A,B,D] and pass two gives [A,X,B,D].
     */
    private void insertSelectedIcons(List<BaseAppInfo> recList, boolean isFirstPage) {
        // The result of the "067" comparison picks both the selected-icon set that is fetched and
        // the preferences key written back.
        boolean isAppType = "067".equals(requestId);
        List<SelectedDesktopIconInfo> selectedIconInfos =
                DesktopFolderAppHelper.getSelectedIcons(isAppType);
        if (GeneralUtils.isEmpty(selectedIconInfos)) {
            return;
        }
        boolean needUpdate = false;
        for (SelectedDesktopIconInfo info : selectedIconInfos) {
            // Null entries and entries without an app are skipped here and again in the insertion
            // pass.
            if (info == null || info.getBaseAppInfo() == null) {
                continue;
            }
            Iterator<BaseAppInfo> iterator = recList.iterator();
            while (iterator.hasNext()) {
                BaseAppInfo appInfo = iterator.next();
                if (!appInfo.getAppPkgName().equals(info.getBaseAppInfo().getAppPkgName())) {
                    continue;
                }
                // On the first page, a match is only removed and the stored info is left as is, so
                // needUpdate stays false.
                if (!isFirstPage) {
                    info.setBaseAppInfo(appInfo);
                    needUpdate = true;
                }
                iterator.remove();
            }

        }
        for (SelectedDesktopIconInfo info : selectedIconInfos) {
            // A position is compared with the current size, which reflects the removals and any
            // earlier inserts. For example, position 3 on [A,B,D] is skipped.
            if (info == null || info.getBaseAppInfo() == null || info.getPosition() >= recList.size()) {
                continue;
            }
            BaseAppInfo appInfo = info.getBaseAppInfo();
            recList.add(info.getPosition(), appInfo);
            AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser",
                    "Insert data to folder first screen:", info.getPosition());
        }
        // Preferences are rewritten only when a later page refreshed at least one stored icon, and
        // the whole selected list is serialized.
        if (needUpdate) {
            String key = isAppType ? "KEY_SELECTED_APP_DESKTOP_ICON_INFOS"
                    : "KEY_SELECTED_GAME_DESKTOP_ICON_INFOS";
            PrefsRegistry.getDefaultPrefs().putString(key, JsonUtil.toJsonSafely(selectedIconInfos));
        }
    }

    /**
     * Maps package name to fully parsed app info from value.recList, so a later duplicate package
     * overwrites an earlier one. Any exception is logged and the map built so far is returned,
     * possibly empty but never null.
     */
    public HashMap<String, BaseAppInfo> parseRecList(String jsonStr) {
        HashMap<String, BaseAppInfo> appInfos = new HashMap<>();
        try {
            JSONObject jsonObject = parseValueObject(jsonStr);
            JSONArray recList = JsonParserUtil.getJSONArray("recList", jsonObject);
            for (int i = 0; i < recList.length(); ++i) {
                JSONObject itemObject = recList.getJSONObject(i);

                BaseAppInfo appInfo = ParseDataHelper.parseFullAppInfo(itemObject);
                if (appInfo != null) {
                    appInfos.put(appInfo.getAppPkgName(), appInfo);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DesktopFolderListJsonParser",
                    "parserRecList exception", e);
        }
        return appInfos;
    }

    public void setPageTrace(PageBaseInfo pageTrace) {
        this.pageTrace = pageTrace;
    }

    @Override
    public DesktopFolderEntity parseError(String jsonStr) {
        // Taken before the trace report, so the parse duration set later includes it.
        long startParse = System.currentTimeMillis();
        AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser", "mIsFromCache", reportDisabled,
                "mPageIndex:", pageIndex, "mIsAppType:", appType, "data:", jsonStr);
        if (!isResultOk(jsonStr)) {
            return null;
        }
        // Sends the response length in bytes, counted with the platform default charset, before
        // any parsing.
        reportPageTrace(jsonStr.getBytes().length);

        DesktopFolderEntity entity = new DesktopFolderEntity();
        entity.setStartParserTime(startParse);
        entity.setIsRetry(isRetry);
        entity.setLoadDataClientReqId(loadDataClientReqId);
        ParseDataHelper.parsePageInfo(jsonStr, entity);
        String clientReqId;
        JSONObject result = null;
        JSONArray recList;
        String algReqId = null;
        try {
            // The raw "value" decides between the array shape and the object shape. A missing key
            // makes JSONObject.get throw, which the catch below turns into null.
            Object value = new JSONObject(jsonStr).get("value");
            clientReqId = parseClientReqId(jsonStr);
            if (value == null) {
                return entity;
            }
            entity.setClientReqId(clientReqId);
            // In the array shape, no cache sizes or algorithm request id are read, and result
            // stays null, so track URLs are skipped for every app.
            if (value instanceof JSONArray) {
                recList = parseValueArray(jsonStr);
                if (recList == null) {
                    return entity;
                }
            } else {
                result = parseResultValueObject(jsonStr);
                if (result == null) {
                    return entity;
                }
                // Defaults apply when the keys are missing: 30 for iconCacheSize and 0 for
                // cacheDataSize.
                int iconCacheSize = JsonParserUtil.getIntOrDefault("iconCacheSize",
                        result, 30);
                entity.setIconCacheSize(iconCacheSize);
                int totalAppSize = JsonParserUtil.getIntOrDefault("cacheDataSize",
                        result, 0);
                entity.setCacheDataSize(totalAppSize);
                // This inner request id becomes each kept app's alg message, while the top-level
                // id from parseReqId becomes its request id.
                algReqId = JsonParserUtil.getString("requestId", result);
                recList = JsonParserUtil.getJSONArray("recList", result);
                if (recList == null) {
                    return entity;
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.DesktopFolderListJsonParser", e);
            return null;
        }
        String algReqIdParent = parseReqId(jsonStr);
        // Limits saving to the first intervention-icon app on the page; if the flag is still true
        // after the loop, no such app was seen.
        boolean isVideoPromoteJurisdiction = true;
        try {
            for (int i = 0; i < recList.length(); ++i) {
                JSONObject itemObject = recList.getJSONObject(i);
                BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(itemObject);

                if (appInfo != null) {
                    appInfo.setClientReqId(clientReqId);
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    // Only status 0 is kept. Statuses 3 and 4 are reported with flag "1", and any
                    // other status with flag "4".
                    if (appInfo.getPackageStatus() == 0) {
                        appInfo.setRequestId(algReqIdParent);
                        appInfo.setAlgMessage(algReqId);
                        appInfo.setServerIndex(String.valueOf(entity.getPageNumber()));
                        if (result != null) {
                            String trackUrl = JsonParserUtil.getString("trackUrls", result);
                            ParseDataHelper.parseTrackUrls(trackUrl,
                                    appInfo.getSSPInfo());
                        }
                        entity.addRecord(appInfo);
                    } else {
                        String abFlag = "4";
                        if (appInfo.getPackageStatus() == 4
                                || appInfo.getPackageStatus() == 3) {
                            abFlag = "1";
                        }
                        addAppReport(extModuleInfo, abFlag, ReportAppInfo.generateReportMap(appInfo));
                    }
                    // This check applies to every parsed app, including ones that were reported
                    // and not kept.
                    if (!reportDisabled && 1 == pageIndex && isVideoPromoteJurisdiction && appInfo.isInterventionIcon()) {
                        AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser",
                                "update intervention icon, ", appType, appInfo.getAppTitle());
                        InterventionIconHelper.INSTANCE.saveIntervention(appType, appInfo);
                        isVideoPromoteJurisdiction = false;
                    }
                }
            }
            // On page 1 with no intervention-icon app, the stored icon is cleared so that an
            // earlier one is not left behind.
            if (!reportDisabled && 1 == pageIndex && isVideoPromoteJurisdiction) {
                AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser",
                        "clear intervention icon", appType);
                InterventionIconHelper.INSTANCE.clearIntervention(appType);
            }
            if (needPackageCheck) {
                // reportDisabled is passed as isFirstPage. When it is true, matches are only
                // moved; when it is false, refreshed icons are saved to preferences.
                insertSelectedIcons(entity.getRecordList(), reportDisabled);
            }
            reportEvent(0, requestId, clientReqId);
            entity.setParserDur(System.currentTimeMillis() - startParse);
            return entity;
        } catch (JSONException e) {
            AppLog.logThrowable("AppStore.DesktopFolderListJsonParser", e);
            return null;
        }
    }

    /**
     * Cache path, where the argument is a scene key. It reads the scene row for the client id,
     * request id, max page and page number, then fills the records from the content table through
     * fillFolderFromCache using the same readable database.
     */
    @Override
    public DesktopFolderEntity parseSuccess(String cacheKey) {
        long startParseTime = System.currentTimeMillis();
        DesktopFolderEntity entity = new DesktopFolderEntity();
        entity.setStartParserTime(startParseTime);
        entity.setLoadDataClientReqId(loadDataClientReqId);
        // The cache path has no response body, so the trace is sent with 0.
        reportPageTrace(0);

        SQLiteDatabase sqLiteDatabase = AppCacheDatabase.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM new_cache_scene_table WHERE scene_key = ?", new String[]{cacheKey});
            AppLog.logDebugObjects("AppStore.DesktopFolderListJsonParser", "query scene table end",
                    System.currentTimeMillis());
            String algReqId = null;
            String clientReqId = null;
            // With no scene row, algReqId stays null and no client id is set, but the fill from
            // the content table is still attempted.
            if (cursor.moveToNext()) {
                clientReqId = DataBaseUtils.getStringByColumn(cursor,
                        "client_req_id");
                algReqId = DataBaseUtils.getStringByColumn(cursor,
                        "req_id");
                entity.setClientReqId(clientReqId);
                int maxPage = DataBaseUtils.getIntByColumn(cursor,
                        "max_page");
                entity.setMaxPage(maxPage);
                int pageNo = DataBaseUtils.getIntByColumn(cursor,
                        "page_no");
                entity.setPageNumber(pageNo);
            }
            // Must come after setPageNumber and setClientReqId, because the fill stamps each app
            // with both values.
            fillFolderFromCache(sqLiteDatabase, entity, cacheKey, algReqId);
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DesktopFolderListJsonParser",
                    "parseCacheData Exception", e);
            // Errors from the scene query return null; fillFolderFromCache catches its own errors
            // and does not reach here.
            return null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        entity.setParserDur(System.currentTimeMillis() - startParseTime);
        return entity;
    }
}

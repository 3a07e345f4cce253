/*
 * Builds an AppSearchBaseEntity of search records for searchText, either from a live response in
 * parseError or from cached database rows in parseSuccess. Both paths add records in the same
 * order: the app rows, then a see-all row if seeAllState is 1, then one history word that starts
 * with searchText, then the related words, and finally a see-all row if seeAllState is 2. If the
 * only record left is the load-finished history row, the list is emptied. The history lookup reads
 * searchModel, which only the two-argument constructor sets. parseAppMap separately turns a
 * response's apps into a package-name map.
 */
package app.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.cache.data.SearchAppDetailInfo;
import com.vivo.appstore.cache.data.SearchConnectionInfoVO;
import com.vivo.appstore.model.data.AppSearchBaseEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchConnectionWordInfo;
import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.model.data.StringPair;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.search.SearchModel;
import com.vivo.appstore.tag.TagColorManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.StringUtil;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.download.DownloadPackageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchConnectionParser extends BaseJsonParser<AppSearchBaseEntity> {
    /**
     * Source of search history for findRecordStartingWith; it is set only by the two-argument
     * constructor.
     */
    private SearchModel searchModel;
    /**
     * Stamped onto every record and used as the prefix when matching history entries.
     */
    private String searchText;

    public SearchConnectionParser() {
    }

    public SearchConnectionParser(SearchModel searchModel, String searchText) {
        this.searchModel = searchModel;
        this.searchText = searchText;
    }

    /**
     * Maps one relatives element to a word entry. The label comes from sTraceData and the position
     * is the array index. A null element returns null so the caller skips it, and later elements
     * keep their original index, leaving a gap in positions.
     */
    private SearchConnectionWordInfo buildRelativeRecord(JSONObject json, int position) {
        if (json == null) {
            return null;
        }
        SearchConnectionWordInfo searchConnectionWordInfo = new SearchConnectionWordInfo();
        searchConnectionWordInfo.setConnectionWord(JsonParserUtil.getString("word", json));
        searchConnectionWordInfo.setLabel(JsonParserUtil.getString("sTraceData", json));
        searchConnectionWordInfo.setPosition(position);
        return searchConnectionWordInfo;
    }

    /**
     * Item type 139 is chosen only when checkSellState is false and the jump type is 1 or 2; every
     * other case gives 45. Example: jump type 2 with checkSellState false gives 139, while jump
     * type 3 gives 45.
     */
    private void setJumpType(SearchAppResultInfo searchAppResultInfo, BaseAppInfo appinfo) {
        int searchJumpType = appinfo.getSearchJumpType();
        if (appinfo.checkSellState()
                || (searchJumpType != 1 && searchJumpType != 2)) {
            searchAppResultInfo.setItemType(45);
        } else {
            searchAppResultInfo.setItemType(139);
        }
    }

    /**
     * Shared setup for history and related-word rows: item type 32, the response color stored as
     * the keyword, and the request id as extParam. It overwrites any item type set earlier on the
     * record.
     */
    private void fillRecord(SearchAppResultInfo record, String color,
                            SearchConnectionWordInfo searchConnectionWordInfo, String searchReqId) {
        record.setSearchText(searchText);
        record.setItemType(32);
        record.setKeyword(color);
        record.setItemInfo(searchConnectionWordInfo);
        record.setExtParam(searchReqId);
    }

    /**
     * Appends a row with item type 115 whose sort type carries seeAllState, so the value 1 or 2
     * travels with the row.
     */
    private void addSeeAllRecord(String searchReqId, int seeAllState, AppSearchBaseEntity appSearchBaseEntity) {
        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        searchAppResultInfo.setExtParam(searchReqId);
        searchAppResultInfo.setSearchText(searchText);
        searchAppResultInfo.setSortType(seeAllState);
        searchAppResultInfo.setItemType(115);
        appSearchBaseEntity.addRecord(searchAppResultInfo);
    }

    /**
     * Rebuilds records from a cached SearchConnectionInfoVO by matching each cached app to
     * baseAppInfoMap by package name. It follows the same app, history and related-word steps as
     * parseError, but takes the related words from StringPair values: first becomes the label and
     * second the word.
     */
    private void parseAppList(AppSearchBaseEntity appSearchBaseEntity,
                              SearchConnectionInfoVO searchConnectionInfoVO,
                              Map<String, BaseAppInfo> baseAppInfoMap) {
        // Any null argument ends the method without adding records.
        if (appSearchBaseEntity == null || searchConnectionInfoVO == null || baseAppInfoMap == null) {
            return;
        }

        String searchReqId = searchConnectionInfoVO.searchReqId;
        String color = searchConnectionInfoVO.color;
        String searchTraceData = searchConnectionInfoVO.searchTraceData;
        List<SearchAppDetailInfo> apps = searchConnectionInfoVO.apps;
        List<String> noResultPackageNameList = new ArrayList<>();

        for (SearchAppDetailInfo searchAppDetailInfo : apps) {
            BaseAppInfo appinfo = baseAppInfoMap.get(searchAppDetailInfo.packageName);
            if (appinfo == null) { // 在数据库中找不到相应的APP信息
                // Missing packages with non-empty names are collected for the not-found report
                // below instead of producing a row.
                if (!TextUtils.isEmpty(searchAppDetailInfo.packageName)) {
                    noResultPackageNameList.add(searchAppDetailInfo.packageName);
                }
                continue;
            }
            // Refreshes download info on the matched app and copies the rank and the entity's
            // client request id onto it before the record wraps it.
            DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), appinfo);
            appinfo.setCorrectedCategoryRank(searchAppDetailInfo.correctedCategoryRank);
            appinfo.setClientReqId(appSearchBaseEntity.getClientReqId());
            SearchAppResultInfo record = new SearchAppResultInfo();
            record.setSubTitle(searchAppDetailInfo.sTraceData);
            record.setExtParam(searchReqId);
            record.setAppInfo(appinfo);
            record.setSearchText(searchText);
            record.setViewType(searchAppDetailInfo.highlight);
            setJumpType(record, appinfo);
            // For main-tag apps the column index is a random value below the tag color count; for
            // example, 5 colors give 0 to 4. initColors is called before tagColors.size() is read,
            // and nextInt needs that size to be above zero.
            if (SearchUtils.isMainTagType(appinfo)) {
                TagColorManager.getInstance().initColors();
                record.setColumnIndex(new Random().nextInt(TagColorManager.tagColors.size()));
            }
            appSearchBaseEntity.addRecord(record);
        }

        // 上报无结果的包名
        AppCacheDatabase.getInstance().reportNotFoundPackages(noResultPackageNameList, "057", -1);

        // The state-1 see-all row follows the app rows and is added only if at least one record
        // already exists.
        if (appSearchBaseEntity.hasRecord()) {
            if (searchConnectionInfoVO.seeAllState == 1) {
                addSeeAllRecord(searchReqId, searchConnectionInfoVO.seeAllState, appSearchBaseEntity);
            }
        }
        // The first history entry that starts with searchText becomes a single word row marked
        // load-finished. That flag is what lets the check below recognise a list holding only this
        // row.
        SearchRecordEntity searchRecordEntity = searchModel.getSearchHistory();
        String record = findRecordStartingWith(searchText, searchRecordEntity);
        if (!TextUtils.isEmpty(record)) {
            SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
            SearchConnectionWordInfo searchConnectionWordInfo = new SearchConnectionWordInfo();
            searchConnectionWordInfo.setConnectionWord(record);
            fillRecord(searchAppResultInfo, color, searchConnectionWordInfo, searchReqId);
            searchAppResultInfo.setLoadFinished(true);
            appSearchBaseEntity.addRecord(searchAppResultInfo);
        }
        if (!GeneralUtils.isListEmpty(searchConnectionInfoVO.relatives)) {
            for (int i = 0; i < searchConnectionInfoVO.relatives.size(); i++) {
                StringPair stringPair = searchConnectionInfoVO.relatives.get(i);
                SearchConnectionWordInfo searchConnectionWordInfo = new SearchConnectionWordInfo();
                searchConnectionWordInfo.setConnectionWord(stringPair.second);
                searchConnectionWordInfo.setLabel(stringPair.first);
                searchConnectionWordInfo.setPosition(i);
                SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
                searchAppResultInfo.setSubTitle(searchTraceData);
                fillRecord(searchAppResultInfo, color, searchConnectionWordInfo, searchReqId);
                appSearchBaseEntity.addRecord(searchAppResultInfo);
            }
        }
        List<SearchAppResultInfo> searchAppResultInfos = appSearchBaseEntity.getRecordList();
        // If the history row is the only record, the list is cleared. So a cache with no matched
        // apps and no related words ends with an empty list, not a lone history word.
        if (searchAppResultInfos.size() == 1 && searchAppResultInfos.get(0).isLoadFinished()) {
            appSearchBaseEntity.clearRecordList();
        }
        // The state-2 see-all row goes last, after every word row, and only if records remain
        // after the clearing above.
        if (appSearchBaseEntity.hasRecord()) {
            if (searchConnectionInfoVO.seeAllState == 2) {
                addSeeAllRecord(searchReqId, searchConnectionInfoVO.seeAllState, appSearchBaseEntity);
            }
        }
    }

    /**
     * 处理串联词的数据库操作
     */
    private void loadConnectionFromDb(AppSearchBaseEntity appSearchBaseEntity, String sceneKey) {
        // A null entity or empty scene key loads nothing.
        if (appSearchBaseEntity == null || TextUtils.isEmpty(sceneKey)) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
            String appPackageNamesTemp = "";
            // Only the first row for the scene key is used. Its apps column holds the serialized
            // SearchConnectionInfoVO, and app_names holds a comma-separated package list.
            String sql = "select * from new_cache_normal_content_table where scene_key = ? ";
            cursor = db.rawQuery(sql, new String[]{sceneKey});
            if (cursor.moveToNext()) {
                String jsonData = DataBaseUtils.getStringByColumn(cursor, "apps");
                appPackageNamesTemp = DataBaseUtils.getStringByColumn(cursor, "app_names");
                List<String> appPackageNameList = StringUtil.splitToList(appPackageNamesTemp, ",");
                SearchConnectionInfoVO connectionInfoVO = (SearchConnectionInfoVO) JsonUtil.fromJsonSafelyWithType(jsonData, new TypeToken<SearchConnectionInfoVO>() {
                }.getType());
                // Both the decoded object and a non-empty package list are required. The packages
                // are looked up through getAppInfoMap with argument 2 to build the map that
                // parseAppList matches against.
                if (connectionInfoVO != null && !GeneralUtils.isListEmpty(appPackageNameList)) {
                    parseAppList(appSearchBaseEntity, connectionInfoVO, AppCacheDbHelper.INSTANCE.getAppInfoMap(appPackageNameList, 2));
                }else {
                    AppLog.logDebugWithTag("AppStore.AppSearchConnectionEntityParser", "jsonData is null");
                }
            }
        } catch (Exception e) {
            // Any failure, including a cursor or decoding error, is only logged, and records
            // already added stay on the entity. The cursor is closed in finally either way.
            AppLog.logErrorException("AppStore.AppSearchConnectionEntityParser", "exception", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the first history entry, in list order, that starts with prefix; an entry equal to
     * prefix also matches. It returns an empty string when prefix is empty, the entity is null,
     * the list is empty, or nothing matches. Example: prefix "ca" with history [dog, camera, car]
     * returns camera.
     */
    private String findRecordStartingWith(String prefix, SearchRecordEntity searchRecordEntity) {
        if (!TextUtils.isEmpty(prefix)
                && searchRecordEntity != null
                && !GeneralUtils.isListEmpty(searchRecordEntity.getRecordList())) {
            for (String record : searchRecordEntity.getRecordList()) {
                if (record.startsWith(prefix)) {
                    return record;
                }
            }
        }
        return "";
    }

    /**
     * 读取缓存的数据
     */
    @Override
    public AppSearchBaseEntity parseSuccess(String sceneKey) {
        // Reads cached data for the scene key. The scene row is loaded before
        // loadConnectionFromDb, so parseAppList can copy the client request id onto each app.
        AppSearchBaseEntity appSearchMainEntity = new AppSearchBaseEntity();
        appSearchMainEntity.setStartParserTime(System.currentTimeMillis());
        appSearchMainEntity.setSearchTextStr(searchText);
        SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM new_cache_scene_table WHERE scene_key = ?", new String[]{sceneKey});
            AppLog.logDebugObjects("AppStore.AppSearchConnectionEntityParser", "query scene table end", System.currentTimeMillis());
            // Only the first matching scene row is read. With no row, the client request id and
            // page fields are not set here.
            if (cursor.moveToNext()) {
                appSearchMainEntity.setClientReqId(DataBaseUtils.getStringByColumn(cursor, "client_req_id"));
                appSearchMainEntity.setMaxPage(DataBaseUtils.getIntByColumn(cursor, "max_page"));
                appSearchMainEntity.setPageNumber(DataBaseUtils.getIntByColumn(cursor, "page_no"));
            }
            // Runs even when no scene row exists. Its own exceptions are caught inside it, so they
            // never cause the null return below.
            loadConnectionFromDb(appSearchMainEntity, sceneKey);
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.AppSearchConnectionEntityParser", "parseCacheData Exception", e);
            // Only a failure in the scene query itself returns null; the finally block still
            // closes the cursor.
            return null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return appSearchMainEntity;
    }

    /**
     * Returns null for an empty string or one rejected by isResultOk. Otherwise it returns an
     * entity, possibly with no records.
     */
    @Override
    public AppSearchBaseEntity parseError(String responseStr) {
        AppLog.logDebugObjects("AppStore.AppSearchConnectionEntityParser", "jsonData:", responseStr);
        if (TextUtils.isEmpty(responseStr) || !isResultOk(responseStr)) {
            AppLog.logDebugWithTag("AppStore.AppSearchConnectionEntityParser", "jsonData is null or incorrect !" + responseStr);
            return null;
        }
        // Apps, relatives, color, seeAllState, searchReqId and searchTraceData are read from the
        // object parseValueObject returns. The client request id and page info are taken from the
        // full response string.
        JSONObject jsonObject = parseValueObject(responseStr);
        String clientReqId = parseClientReqId(responseStr);
        AppSearchBaseEntity appSearchMainEntity = new AppSearchBaseEntity();
        appSearchMainEntity.setSearchTextStr(searchText);
        ParseDataHelper.parsePageInfo(responseStr, appSearchMainEntity);
        String searchTraceData = JsonParserUtil.getString("searchTraceData", jsonObject);
        int seeAllState = JsonParserUtil.getInt("seeAllState", jsonObject);
        String searchReqId = JsonParserUtil.getString("searchReqId", jsonObject);
        JSONArray appList = JsonParserUtil.getJSONArray("apps", jsonObject);
        /* 解析 appList 列表 */
        if (appList != null) {
            for (int i = 0; i < appList.length(); i++) {
                JSONObject object1 = JsonParserUtil.getJSONObjectAt(appList, i);
                // Elements for which parseAndSaveAppInfo returns null are skipped and produce
                // neither a record nor a report entry.
                BaseAppInfo appinfo = ParseDataHelper.parseAndSaveAppInfo(object1);
                if (appinfo != null) {
                    // correctedCategoryRank, vlexInfo and highlight are read per app, while
                    // searchTraceData and searchReqId are shared by every row of the response.
                    appinfo.setCorrectedCategoryRank(JsonParserUtil.getInt("correctedCategoryRank",object1));
                    appinfo.setClientReqId(clientReqId);
                    SearchAppResultInfo record = new SearchAppResultInfo();
                    record.setSubTitle(searchTraceData);
                    record.setExtParam(searchReqId);
                    record.setAppInfo(appinfo);
                    record.setSearchText(searchText);
                    setJumpType(record, appinfo);
                    String headerTitle = JsonParserUtil.getString("vlexInfo", object1);
                    record.setHeaderTitle(headerTitle);
                    record.setViewType(JsonParserUtil.getInt("highlight", object1));

                    if (SearchUtils.isMainTagType(appinfo)) {
                        TagColorManager.getInstance().initColors();
                        record.setColumnIndex(new Random().nextInt(TagColorManager.tagColors.size()));
                    }
                    appSearchMainEntity.addRecord(record);
                    // Each accepted app is also added to the module report, using the map
                    // generated from its app info.
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appinfo));
                }
            }
            if (appSearchMainEntity.hasRecord()) {
                if (seeAllState == 1) {
                    addSeeAllRecord(searchReqId, seeAllState, appSearchMainEntity);
                }
            }
            // The 057 event is reported once per response whenever an apps array exists, even if
            // every element was skipped.
            reportEvent(0, "057", clientReqId);
        }
        String color = JsonParserUtil.getString("color", jsonObject);
        SearchRecordEntity searchRecordEntity = searchModel.getSearchHistory();
        String record = findRecordStartingWith(searchText, searchRecordEntity);
        if (!TextUtils.isEmpty(record)) {
            SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
            SearchConnectionWordInfo searchConnectionWordInfo = new SearchConnectionWordInfo();
            searchConnectionWordInfo.setConnectionWord(record);
            fillRecord(searchAppResultInfo, color, searchConnectionWordInfo, searchReqId);
            searchAppResultInfo.setLoadFinished(true);
            appSearchMainEntity.addRecord(searchAppResultInfo);
        }
        JSONArray relativesArray = JsonParserUtil.getJSONArray("relatives", jsonObject);

        if (relativesArray != null) {
            for (int i = 0; i < relativesArray.length(); i++) {
                JSONObject relativesObj = JsonParserUtil.getJSONObjectAt(relativesArray, i);
                // A null element is skipped without renumbering, so positions stay equal to array
                // indexes.
                SearchConnectionWordInfo searchConnectionWordInfo = buildRelativeRecord(relativesObj, i);
                if (searchConnectionWordInfo != null) {
                    SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
                    searchAppResultInfo.setSubTitle(searchTraceData);
                    fillRecord(searchAppResultInfo, color, searchConnectionWordInfo, searchReqId);
                    appSearchMainEntity.addRecord(searchAppResultInfo);
                }
            }
        }
        List<SearchAppResultInfo> searchAppResultInfos = appSearchMainEntity.getRecordList();
        // This is the same lone-history-row clearing as the cached path. For example, a response
        // with no apps, no relatives and one history match returns an entity with an empty list.
        if (searchAppResultInfos.size() == 1 && searchAppResultInfos.get(0).isLoadFinished()) {
            appSearchMainEntity.clearRecordList();
        }
        if (appSearchMainEntity.hasRecord()) {
            if (seeAllState == 2) {
                addSeeAllRecord(searchReqId, seeAllState, appSearchMainEntity);
            }
        }
        return appSearchMainEntity;
    }

    /**
     * Maps package name to full app info for the apps array of the value object, and a later app
     * with the same package name replaces an earlier one. An exception stops the loop but keeps
     * the entries put so far. The result is an empty map, not null, when there is no value object
     * or apps array.
     */
    public HashMap<String, BaseAppInfo> parseAppMap(String jsonString) {
        HashMap<String, BaseAppInfo> baseAppInfoHashMapTemp = new HashMap<>();
        JSONObject jsonObj = parseValueObject(jsonString);
        if (jsonObj != null) {
            JSONArray appList = JsonParserUtil.getJSONArray("apps", jsonObj);
            try {
                /* 解析 appList 列表 */
                if (appList != null) {
                    for (int i = 0; i < appList.length(); i++) {
                        BaseAppInfo appinfo;
                        appinfo = ParseDataHelper.parseFullAppInfo(JsonParserUtil.getJSONObjectAt(appList, i));
                        if (appinfo != null) {
                            baseAppInfoHashMapTemp.put(appinfo.getAppPkgName(), appinfo);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logErrorException("AppStore.AppSearchConnectionEntityParser", "Exception e", e);
            }
        }
        return baseAppInfoHashMapTemp;
    }
}

/*
 * Builds a SearchAppResultEntity of search result records, either from a JSON search response
 * (parseError) or from a page cached in SQLite (parseSuccess, keyed by its argument). For the
 * response, the outer "version" value picks the layout: 3 goes through parseItemList, a mixed list
 * of app items and module items; anything else goes through AppListParser, which reads a flat
 * "apps" array and then splices server-positioned modules in via parseModuleList and
 * mergeSortedModules. The cache path rebuilds the same kinds of records through fillResultFromPage
 * from stored item descriptions and cached app info. Every record is stamped by applyCommonFields
 * from shared instance state (originSearchWord, pageElemSwitch, searchReqId, traceData), so the
 * setters and those fields must be set before records are built. recordOffset carries record
 * counts across pages so module positions can be made page-relative.
 */
package app.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.cache.data.SearchAppDetailInfo;
import com.vivo.appstore.cache.data.SearchItemInfo;
import com.vivo.appstore.cache.data.SearchModuleDetailInfo;
import com.vivo.appstore.cache.data.SearchResultPageCacheData;
import com.vivo.appstore.cache.data.SearchUserModuleParam;
import com.vivo.appstore.cache.data.SearchWord;
import com.vivo.appstore.model.data.AppPriorityComparator;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.model.data.ModuleList;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.RecWordEntity;
import com.vivo.appstore.model.data.RecommendWords;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchBannerEntity;
import com.vivo.appstore.model.data.SearchFaqEntity;
import com.vivo.appstore.model.data.SearchResultModuleEntity;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.tag.TagColorManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.UserActionRecord;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.download.DownloadPackageHelper;
import app.download.DownloadTaskManager;
import app.gameorder.GameOrderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its fields hold state shared by all parse methods and overwritten on each parse, so records
 * built later take the most recent searchReqId and traceData.
 */
public class SearchAppResultParser extends BaseJsonParser<SearchAppResultEntity> {
    /**
     * Set only through setOriginSearchWord; copied into every record as its search text and into
     * the entity by parseError.
     */
    private String originSearchWord;
    /**
     * Set only through setPageElemSwitch and used by applyCommonFields as each record's source
     * type; the "pageElemSwitch" value read from a response is a separate local that becomes the
     * record's result count.
     */
    private int pageElemSwitch;
    /**
     * Filled with package names from items at list index below 7 (up to four apps per scene
     * module, plus the app of each first-page app item) and read by filterFirstPageDuplicates;
     * only parseItemList clears it.
     */
    private final List<String> firstPagePkgs = new ArrayList<>(); // 首页上需要过滤掉重复app
    /**
     * Search trace data from the latest response or cache page; applyCommonFields writes it into
     * each record's subtitle.
     */
    private String traceData;
    /**
     * Search request id from the latest response or cache page, copied into each record by
     * applyCommonFields and again by parseSearchModule.
     */
    private String searchReqId;
    /**
     * Outer "version" of the latest response; 3 selects the itemList layout in parseError.
     */
    private int dataVersion;
    /**
     * Running count of "apps" entries over the pages parsed so far: a first page sets it to its
     * own count and each later page adds its count. adjustPosition and addFaqModule subtract it to
     * turn absolute module positions into positions within the current page.
     */
    private int recordOffset = 0;
    private final StringBuilder contentBuilder = new StringBuilder();

    /**
     * Replaced by a new instance for each non-version-3 response in parseError.
     */
    private AppListParser appListParser = null;

    /**
     * Handles the flat "apps" layout; as an inner class it calls the outer buildAppRecord,
     * parseModuleList and parseCorrects and updates the outer recordOffset.
     */
    private class AppListParser extends BaseJsonParser<SearchAppResultEntity> {
        /**
         * Builds one record per parseable app object, then positioned modules, corrections and the
         * keyword, and returns the same entity it was given.
         */
        public SearchAppResultEntity parseAppsArray(SearchAppResultEntity searchAppResultEntity,
                                                    JSONObject jsonObject, String clientReqId, int pageElemSwitch) {
            JSONArray appArray = JsonParserUtil.getJSONArray("apps", jsonObject);
            BaseAppInfo appInfo;
            // An empty or absent "apps" array yields no app records; parseModuleList then returns
            // early because it needs records to position modules against.
            if (!CommonUtils.isEmptyJsonArray(appArray)) {
                JSONObject appObject;
                for (int i = 0; i < appArray.length(); i++) {
                    appObject = JsonParserUtil.getJSONObjectAt(appArray, i);
                    appInfo = ParseDataHelper.parseAndSaveAppInfo(appObject);
                    if (appInfo != null) {
                        buildAppRecord(appInfo, appObject, searchAppResultEntity, clientReqId, pageElemSwitch);
                    }
                }
            }
            // Runs after the app records are added and before recordOffset is updated, so module
            // positions are measured against the offset of the pages before this one.
            parseModuleList(searchAppResultEntity, jsonObject, clientReqId);
            parseCorrects(searchAppResultEntity, jsonObject);

            // The keyword is stored together with the first result package, which only exists once
            // the app records above are in place.
            String keyWord = JsonParserUtil.getString("keyWord", jsonObject);
            if (!TextUtils.isEmpty(keyWord)) {
                searchAppResultEntity.setKeyWord(keyWord);
                UserActionRecord.getInstance().setReqParams(keyWord, searchAppResultEntity.getResultFirstPkg());
            }
            // Example: a first page with 20 apps sets recordOffset to 20; a second page with 20
            // more raises it to 40, so a module at position 25 on that page lands at index 5.
            int recordCount = (appArray == null) ? 0 : appArray.length();
            if (searchAppResultEntity.isFirstPage()) {
                recordOffset = recordCount;
            } else {
                recordOffset += recordCount;
            }
            // Reports the parse with the same event arguments that parseItemList uses.
            reportEvent(0, "055", clientReqId);
            return searchAppResultEntity;
        }
    }

    /**
     * 搜索结果中一般性的应用列表
     */
    private SearchAppResultInfo buildAppRecord(BaseAppInfo baseAppInfo, JSONObject jsonObject,
                                               SearchAppResultEntity searchAppResultEntity, String clientReqId, int pageElemSwitch) {
        // Screenshot lists are read from the semicolon-separated fields only when showScreen is
        // positive.
        if (JsonParserUtil.getInt("showScreen", jsonObject) > 0) {
            baseAppInfo.setAppScreenShots(BaseJsonParser.parseSemicolonList(jsonObject, "screenshots"));
            baseAppInfo.setBigAppScreenShots(BaseJsonParser.parseSemicolonList(jsonObject, "bigScreenshot"));
        }
        // The request id and report data tie later download reports of this app to this search.
        baseAppInfo.setClientReqId(clientReqId);
        baseAppInfo.setDownloadReportData(getReportData());

        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        // Apps of the main-tag type get a random colour column in the range from 0 up to, but not
        // including, the size of TagColorManager.tagColors, which initColors fills first.
        if (SearchUtils.isMainTagType(baseAppInfo)) {
            TagColorManager.getInstance().initColors();
            Random random = new Random();
            int index = random.nextInt(TagColorManager.tagColors.size());
            searchAppResultInfo.setColumnIndex(index);
        }
        // Runs before the type is chosen; nothing later in this method overwrites the shared
        // fields.
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setAppInfo(baseAppInfo);
        // A non-zero gameId marks a game reservation: order info is filled, a missing
        // reservedStatus reaches GameOrderHelper as -1, and the record becomes type 96.
        int gameId = JsonParserUtil.getInt("gameId", jsonObject);
        if (gameId != 0) {
            baseAppInfo.getOrderInfo().setOrderGameId(gameId);
            baseAppInfo.setPackageStatus(GameOrderHelper.toStatusCode(
                    JsonParserUtil.getIntOrDefault("reservedStatus", jsonObject, -1)));
            long onSaleDate = JsonParserUtil.getLong("onSaleDate", jsonObject);
            baseAppInfo.getOrderInfo().setOrderOnSaleTime(onSaleDate);
            searchAppResultInfo.setItemType(96);
            baseAppInfo.getOrderInfo()
                    .setIsCommercialGame(JsonParserUtil.getBoolean(
                            "isBusiness", jsonObject));
        } else {
            // Type 86 needs both the big and the normal screenshot lists to be non-empty;
            // otherwise the record is type 26. Only type 86 records get a download recommendation
            // module and the first-page duplicate filtering.
            if (CommonUtils.isEmptyList(baseAppInfo.getAppBigScreenShots())
                    || CommonUtils.isEmptyList(baseAppInfo.getAppScreenShots())) {
                searchAppResultInfo.setItemType(26);
            } else {
                searchAppResultInfo.setItemType(86);
            }
        }
        // Result count comes from the response's pageElemSwitch, while the source type set in
        // applyCommonFields comes from the field.
        searchAppResultInfo.setResultCount(pageElemSwitch);
        String vlexInfo = JsonParserUtil.getString("vlexInfo", jsonObject);
        searchAppResultInfo.setExtParam(vlexInfo);
        // Keyed by package name, so a later record for the same package replaces the earlier app
        // in this map.
        searchAppResultEntity.mReturnAppInfoMap.put(baseAppInfo.getAppPkgName(), baseAppInfo);
        searchAppResultEntity.addRecord(searchAppResultInfo);
        addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(baseAppInfo));
        return searchAppResultInfo;
    }

    /**
     * A null banner only logs. For bannerType 2 the banner is backed by an app: it is dropped when
     * the compatibility or security check fails, or when the refreshed package status is 4, which
     * the code logs as installed. Banners of every other type are added without those checks. A
     * kept banner becomes a type 140 record.
     */
    private void parseBanner(BannerInfo searchBanner, SearchAppResultInfo searchAppResultInfo, SearchAppResultEntity searchAppResultEntity) {
        if (searchBanner != null) {
            if (2 == searchBanner.bannerType) {
                // Only the package name and the banner's own parameters are on the app before the
                // checks, so the checks and the download refresh see those values.
                BaseAppInfo baseAppInfo = new BaseAppInfo();
                baseAppInfo.setAppPkgName(searchBanner.packageName);
                searchBanner.appendParam2BaseAppInfo(baseAppInfo);
                if (!baseAppInfo.checkCompatibleState() || !baseAppInfo.checkSecurityState()) {
                    AppLog.logDebugWithTag("SearchAppResultParser", "banner app not compatible or not security");
                    return;
                }
                DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(),
                        baseAppInfo);
                if (baseAppInfo.getPackageStatus() == 4) {
                    AppLog.logDebugWithTag("SearchAppResultParser", "filter installed");
                    return;
                }
                // Id, title, icon, track info and tag are copied only after the checks pass, and
                // the finished app is attached back to the banner.
                baseAppInfo.setAppId(searchBanner.relativeId);
                baseAppInfo.setAppTitle(searchBanner.title);
                baseAppInfo.setAppIconUrl(searchBanner.icon);
                baseAppInfo.setClientTrackInfo(searchBanner.clientTrackInfo);
                baseAppInfo.setMainTag(searchBanner.mainTag);
                searchBanner.setBaseAppInfo(baseAppInfo);
            }
            SearchBannerEntity searchBannerEntity = new SearchBannerEntity(searchBanner);
            ArrayList<RecWordEntity> recWordEntities = null;
            SearchFaqEntity searchFaqEntity = null;
            SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
            searchResultModuleEntity.setSearchBannerEntity(searchBannerEntity);
            searchAppResultInfo.setItemType(140);
            searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
            searchAppResultEntity.addRecord(searchAppResultInfo);
        } else {
            AppLog.logDebugWithTag("SearchAppResultParser", "parse banner info error");
        }
    }

    /**
     * The "searchBanner" field holds the banner as a JSON string, which is deserialised into
     * BannerInfo; an absent or empty string adds no record.
     */
    private void parseBannerFromJson(JSONObject jsonObject,
                                     SearchAppResultInfo searchAppResultInfo, SearchAppResultEntity searchAppResultEntity) {
        String searchBannerStr = JsonParserUtil.getString("searchBanner", jsonObject);
        if (TextUtils.isEmpty(searchBannerStr)) {
            AppLog.logDebugWithTag("SearchAppResultParser", "has no banner info");
            return;
        }

        BannerInfo searchBanner = JsonUtil.fromJsonSafely(searchBannerStr, BannerInfo.class);
        // A null result from deserialisation ends in parseBanner's error log with no record added.
        parseBanner(searchBanner, searchAppResultInfo, searchAppResultEntity);
    }

    /**
     * Adds a type 113 FAQ record whose module carries only a fresh SearchFaqEntity and no words;
     * nothing is read from the response.
     */
    private void addFaq(SearchAppResultInfo searchAppResultInfo, SearchAppResultEntity searchAppResultEntity) {
        SearchFaqEntity searchFaqEntity = new SearchFaqEntity(false);
        ArrayList<RecWordEntity> recWordEntities = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        searchAppResultInfo.setItemType(113);
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        searchAppResultEntity.addRecord(searchAppResultInfo);

    }

    /**
     * parseModuleApps returns true when the module must not be shown, so the record is added only
     * when it returns false, that is, after it has attached a module entity.
     */
    private void parseModuleDetail(JSONObject jsonObject,
                                   SearchAppResultInfo searchAppResultInfo,
                                   SearchAppResultEntity searchAppResultEntity, String clientReqId) {
        boolean bResult = parseModuleApps(jsonObject, searchAppResultInfo, clientReqId,
                true, searchAppResultEntity);
        if (!bResult) {
            searchAppResultEntity.addRecord(searchAppResultInfo);
        }
    }

    /**
     * Builds a type 126 record from the "searchWords" array, each word keeping its array index
     * plus its keyword and type strings; an empty or absent array adds nothing.
     */
    private void parseSearchWords(JSONObject jsonObject,
                                  SearchAppResultInfo searchAppResultInfo, SearchAppResultEntity searchAppResultEntity) {

        JSONArray jsonArray = JsonParserUtil.getJSONArray("searchWords", jsonObject);
        if (CommonUtils.isEmptyJsonArray(jsonArray)) {
            return;
        }
        ArrayList<RecWordEntity> recWordEntities = new ArrayList<>();
        for (int i = 0; i <= jsonArray.length() - 1; i++) {
            JSONObject object = JsonParserUtil.getJSONObjectAt(jsonArray, i);
            RecommendWords recommendWords = new RecommendWords(i, JsonParserUtil.getString("keyword", object),
                    JsonParserUtil.getString("type", object));
            RecWordEntity recWordEntity = new RecWordEntity(recommendWords);
            recWordEntities.add(recWordEntity);
        }
        SearchFaqEntity searchFaqEntity = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        searchAppResultInfo.setItemType(126);
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        searchAppResultEntity.addRecord(searchAppResultInfo);
    }

    /**
     * Cache counterpart of parseSearchWords: numeric word types are turned into strings so both
     * paths build the same RecommendWords, and a null detail or empty word list adds nothing.
     */
    private void parseSearchWordsModule(SearchModuleDetailInfo moduleDetailInfo,
                                        SearchAppResultInfo searchAppResultInfo,
                                        SearchAppResultEntity searchAppResultEntity) {
        if (null == moduleDetailInfo || CommonUtils.isEmptyList(moduleDetailInfo.searchWords)) {
            return;
        }
        ArrayList<RecWordEntity> recWordEntities = new ArrayList<>();
        for (int i = 0; i < moduleDetailInfo.searchWords.size(); i++) {
            SearchWord searchWord = moduleDetailInfo.searchWords.get(i);
            RecommendWords recommendWords = new RecommendWords(i,
                    searchWord.keyword, String.valueOf(searchWord.type));
            RecWordEntity recWordEntity = new RecWordEntity(recommendWords);
            recWordEntities.add(recWordEntity);
        }
        SearchFaqEntity searchFaqEntity = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        searchAppResultInfo.setItemType(126);
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        searchAppResultEntity.addRecord(searchAppResultInfo);
    }

    /**
     * 填充本地Searchpage相关缓存数据
     */
    private void fillResultFromPage(SearchAppResultEntity searchAppResultEntity,
                                    SearchResultPageCacheData data, Map<String, BaseAppInfo> appMaps) {
        // Collects packages named by the cache page but absent from appMaps; they are reported
        // together after the loop.
        List<String> missingPkgs = new ArrayList<>();
        SearchItemInfo item;
        BaseAppInfo cachedApp;
        SearchAppResultInfo searchAppResultInfo;
        // Page-level values are restored from the cache before any record is built, so the entity
        // looks like a parsed response.
        searchAppResultEntity.setCorrectWords(data.corrects);
        searchAppResultEntity.setKeyWord(data.keyWord);
        searchAppResultEntity.setCurOrderParam(data.orderParam);
        searchAppResultEntity.setOrderStyles(data.orderByStyles);
        searchAppResultEntity.setPrompt(data.prompt);
        searchAppResultEntity.setSearchTraceData(data.searchTraceData);
        // Cached items take their searchReqId and traceData from the cache data.
        searchReqId = data.searchReqId;
        traceData = data.searchTraceData;
        // Items are handled in stored order, so records keep the order the page had when it was
        // cached.
        for (int i = 0; i < data.itemList.size(); i++) {
            item = data.itemList.get(i);
            int moduleType = 0;
            // itemType 2 marks a module item; any other value is treated as an app item, and an
            // app item without baseApp is skipped.
            if (item.itemType != 2) {
                if (item.baseApp != null) {
                    // The cached app is looked up by package and overlaid with the per-search
                    // fields stored for this item; if either side is missing, fillBaseAppInfo
                    // returns null and the package is counted as missing.
                    cachedApp = appMaps.get(item.baseApp.packageName);
                    cachedApp = fillBaseAppInfo(cachedApp, item.baseApp);
                    if (cachedApp == null) {
                        missingPkgs.add(item.baseApp.packageName);
                        continue;
                    }
                    cachedApp.setClientReqId(searchAppResultEntity.getClientReqId());
                    // buildItemFromDetail only builds the record; adding it to the entity happens
                    // here, before the download recommendation module is attached to that same
                    // record object.
                    searchAppResultInfo = buildItemFromDetail(item, cachedApp, data.pageElemSwitch);
                    searchAppResultEntity.addRecord(searchAppResultInfo);
                    SearchModuleDetailInfo rcomModule = item.downloadRcomModule;
                    String clientReqId = searchAppResultEntity.getClientReqId();
                    // isCache is passed as false and ends up as parseSearchModule's addItemType,
                    // so the app record's own type is not replaced by a scene type.
                    handleDownloadRcomModule(rcomModule, clientReqId, appMaps, searchAppResultInfo, i, false, missingPkgs);
                }
            } else {
                // A module item without moduleDetail keeps moduleType 0 and adds no record.
                if (item.moduleDetail != null) {
                    moduleType = item.moduleDetail.moduleType;
                }
                searchAppResultInfo = new SearchAppResultInfo();
                applyCommonFields(searchAppResultInfo);
                searchAppResultInfo.setResultCount(data.pageElemSwitch);
                // Scene modules (type 1) and banners (type 4) are skipped on foldable devices;
                // search words (2) and FAQ (3) are not.
                if (moduleType == 1) {
                    if (!DeviceUtils2.isFoldable()) {
                        parseSearchModule(item.moduleDetail, searchAppResultEntity.getClientReqId(),
                                appMaps, searchAppResultInfo, true, missingPkgs);
                        // Only modules at list index below 7 feed firstPagePkgs, and each
                        // contributes at most its first four apps; e.g. a module at index 3 with
                        // six apps adds four packages.
                        if (i < 7 && searchAppResultInfo.getModuleEntity() != null) {
                            List<BaseAppInfo> appInfos = searchAppResultInfo.getModuleEntity().getRecordList();
                            int addCount = Math.min(4, appInfos.size());
                            for (int j = 0; j < addCount; j++) {
                                BaseAppInfo app = appInfos.get(j);
                                if (app != null) {
                                    firstPagePkgs.add(app.getAppPkgName());
                                }
                            }
                        }
                        // parseSearchModule leaves the module entity null when the exposure cap is
                        // reached or the module lists no apps, and such modules add no record.
                        if (searchAppResultInfo.getModuleEntity() != null) {
                            searchAppResultEntity.addRecord(searchAppResultInfo);
                        }
                    }
                } else if (moduleType == 2) {
                    parseSearchWordsModule(item.moduleDetail, searchAppResultInfo, searchAppResultEntity);
                } else if (moduleType == 3) {
                    addFaq(searchAppResultInfo, searchAppResultEntity);
                } else if (moduleType == 4) {
                    if (!DeviceUtils2.isFoldable()) {
                        // moduleType can only be 4 here if moduleDetail was non-null, so reading
                        // searchBanner from it does not need another null check.
                        parseBanner(item.moduleDetail.searchBanner, searchAppResultInfo, searchAppResultEntity);
                    }
                }
            }
            // Repeated for every item, so the stored first result package follows the records
            // added so far and ends with the state after the last item.
            String keyWord = data.keyWord;
            if (!TextUtils.isEmpty(keyWord)) {
                searchAppResultEntity.setKeyWord(keyWord);
                UserActionRecord.getInstance().setReqParams(keyWord, searchAppResultEntity.getResultFirstPkg());
            }
        }
        // Runs after all items, when firstPagePkgs holds every package that may be repeated in the
        // first record's module.
        filterFirstPageDuplicates(searchAppResultEntity);
        // Missing packages are reported once per page, even when the list is empty.
        AppCacheDatabase.getInstance().reportNotFoundPackages(missingPkgs,
                "055", -1);
    }

    /**
     * 解析缓存数据
     */
    private void parseCacheData(SearchAppResultEntity searchAppResultEntity, String currentSearchWord) {
        // A null entity or empty search word leaves the entity unchanged.
        if (null == searchAppResultEntity || TextUtils.isEmpty(currentSearchWord)) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
            // The scene key is bound as a query argument; only the first matching row is used.
            cursor = db.rawQuery("select * from new_cache_normal_content_table where scene_key = ? ",
                    new String[]{currentSearchWord});
            if (cursor.moveToNext()) {
                // The "apps" column holds the page as JSON and "app_names" the comma-separated
                // packages whose cached app info is loaded.
                String data = DataBaseUtils.getStringByColumn(cursor, "apps");
                String appNames = DataBaseUtils.getStringByColumn(cursor, "app_names");
                List<String> appPkgs = StringUtil.splitToList(appNames, ",");
                SearchResultPageCacheData cacheData = (SearchResultPageCacheData) JsonUtil.fromJsonSafelyWithType(data,
                        new TypeToken<SearchResultPageCacheData>() {
                        }.getType());

                // A page that fails to deserialise, or one naming no packages, adds nothing to the
                // entity.
                if (null == cacheData || CommonUtils.isEmptyList(appPkgs)) {
                    AppLog.logDebugWithTag("SearchAppResultParser", "jsonData is null");
                    return;
                }
                Map<String, BaseAppInfo> appCacheMap = AppCacheDbHelper.INSTANCE.getAppInfoMap(
                        appPkgs, 1);

                fillResultFromPage(searchAppResultEntity, cacheData, appCacheMap);
            }
        } catch (Exception e) {
            AppLog.logErrorException("SearchAppResultParser", "exception", e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
    }

    /**
     * 首页上需要过滤掉重复app
     */
    private void filterFirstPageDuplicates(SearchAppResultEntity searchAppResultEntity) {
        List<SearchAppResultInfo> searchAppResultInfoList = searchAppResultEntity.getRecordList();
        // Filtering runs only on a first page, not on foldable devices, and only when there is at
        // least one record.
        if (searchAppResultEntity.isFirstPage() && !DeviceUtils2.isFoldable()
                && !CommonUtils.isEmptyList(searchAppResultInfoList)) {
            SearchAppResultInfo searchAppResultInfo = searchAppResultInfoList.get(0);
            // Only a first record of type 86, the app type that can carry a download
            // recommendation module, is filtered.
            if (searchAppResultInfo != null
                    && searchAppResultInfo.getItemType() == 86) {
                ListArrange listArrange = searchAppResultInfo.getModuleEntity();
                if (listArrange != null) {
                    List<BaseAppInfo> appInfos = listArrange.getRecordList();
                    // Walks backwards so removing an element does not shift the indexes still to
                    // be visited.
                    for (int i = appInfos.size() - 1; i >= 0; i--) {
                        BaseAppInfo baseAppInfo = appInfos.get(i);
                        if (firstPagePkgs.contains(baseAppInfo.getAppPkgName())) {
                            appInfos.remove(i);
                        }
                    }
                    // A module left with fewer than four apps is removed; e.g. six apps with three
                    // duplicates leave three, so the module entity becomes null.
                    if (appInfos.size() < 4) {
                        searchAppResultInfo.setModuleEntity(null);
                    }
                }
            }
        }
    }

    /**
     * Turns an absolute module position into a position within the current page's records.
     * Example: on a later page with recordOffset 20 and 10 records, position 25 gives 5, position
     * 35 gives -1 (past the end), and position 15 gives -5, which is raised to 1. The add methods
     * reject the -1 through their pageNo <= 0 check.
     */
    private int adjustPosition(SearchAppResultEntity searchAppResultEntity, int pageNo) {
        int pos;
        if (searchAppResultEntity.isFirstPage()) {
            pos = pageNo;
        } else {
            pos = pageNo - recordOffset;
        }
        if (pos > searchAppResultEntity.getRecordList().size()) {
            return -1;
        }
        if (pos < 1) {
            return 1;
        }
        return pos;
    }

    /**
     * Fallback module title when the server sends none: scene ids 4 and 20004, 21017, 21019 and
     * 21020 map to string resources; any other id gives null.
     */
    private String getModuleTitle(int sceneId) {
        String title = null;
        switch (sceneId) {
            case 4:
            case 20004:
                title = StringUtil.getStringResource(2131690432);
                break;
            case 21017:
                title = StringUtil.getStringResource(2131690438);
                break;
            case 21019:
                title = StringUtil.getStringResource(2131690445);
                break;
            case 21020:
                title = StringUtil.getStringResource(2131690443);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Cache counterpart of buildAppRecord with the same type rules (96 for games, 86 with both
     * screenshot lists, else 26); it neither adds the record to the entity nor to the app map,
     * which is left to the caller.
     */
    private SearchAppResultInfo buildItemFromDetail(SearchItemInfo item,
                                                    BaseAppInfo cachedApp, int pageElemSwitch) {
        // When the cached item was stored without screenshots shown, both lists are cleared on the
        // cached app before the type is chosen, so such an item cannot become type 86 from stale
        // screenshots.
        if (item.baseApp.showScreen <= 0) {
            cachedApp.setAppScreenShots(null);
            cachedApp.setBigAppScreenShots(null);
        }
        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        if (SearchUtils.isMainTagType(cachedApp)) {
            TagColorManager.getInstance().initColors();
            Random random = new Random();
            int index = random.nextInt(TagColorManager.tagColors.size());
            searchAppResultInfo.setColumnIndex(index);
        }
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setAppInfo(cachedApp);
        // Game reservation fields come from the stored item, not from the cached app.
        if (item.baseApp.gameId != 0) {
            cachedApp.getOrderInfo().setOrderGameId(item.baseApp.gameId);
            cachedApp.setPackageStatus(GameOrderHelper.toStatusCode(item.baseApp.reservedStatus));
            cachedApp.getOrderInfo().setOrderOnSaleTime(item.baseApp.onSaleDate);
            searchAppResultInfo.setItemType(96);
            cachedApp.getOrderInfo()
                    .setIsCommercialGame(item.baseApp.isBusiness);
        } else {
            if (CommonUtils.isEmptyList(cachedApp.getAppBigScreenShots())
                    || CommonUtils.isEmptyList(cachedApp.getAppScreenShots())) {
                searchAppResultInfo.setItemType(26);
            } else {
                searchAppResultInfo.setItemType(86);
            }
        }
        searchAppResultInfo.setResultCount(pageElemSwitch);
        return searchAppResultInfo;
    }

    /**
     * Overlays the per-search fields stored with the page onto the cached app and refreshes its
     * download state. It mutates and returns the object held in appMaps, so the same package met
     * twice shares one instance. It returns null when either input is null, which callers treat as
     * not found.
     */
    private BaseAppInfo fillBaseAppInfo(BaseAppInfo cached, SearchAppDetailInfo remote) {
        if (cached == null || remote == null) {
            return null;
        }
        cached.getStateCtrl().setAppBuz(remote.appBuz);
        cached.getSSPInfo().setShowType(remote.showType);
        cached.setCorrectedCategoryRank(remote.correctedCategoryRank);
        cached.setMainTitle(remote.mainTitle);
        cached.getStateCtrl().setTraceData(remote.sTraceData);
        cached.setSearchFactorsInfo(remote.searchFactors);
        DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), cached);
        return cached;
    }

    /**
     * Stamps a record with the shared state; callers must set searchReqId, traceData,
     * originSearchWord and pageElemSwitch first, since records keep the values present at this
     * call.
     */
    private void applyCommonFields(SearchAppResultInfo info) {
        info.setSubTitle(traceData);
        info.setSearchReqId(searchReqId);
        info.setSearchText(originSearchWord);
        info.setSourceType(pageElemSwitch);
    }

    /**
     * Inserts module records into the app record list. The modules are first sorted with
     * AppPriorityComparator so that, for one position, the higher-priority item comes first.
     */
    private void mergeSortedModules(List<SearchAppResultInfo> appResults,
                                    List<SearchAppResultInfo> novelModules) {
        if (!CommonUtils.isEmptyList(novelModules)) {
            // 排序，同一位置的Item，显示优先级高的
            Collections.sort(novelModules, new AppPriorityComparator());

            int addedPos = 0;
            for (int i = 0; i < novelModules.size(); i++) {
                SearchAppResultInfo newItem = novelModules.get(i);
                // 过滤掉空module
                if (novelModules.get(i).getModuleEntity() != null) {
                    // Each insert shifts later records by one, so addedPos is added to keep
                    // positions relative to the original list. Example: 10 records with modules at
                    // 3 and 5 insert the first at index 3 and the second at 6, still after the
                    // same five original records. A position past the end of the list is dropped.
                    int index = newItem.getPageNo() + addedPos;
                    if (index <= appResults.size()) {
                        appResults.add(index, newItem);
                        addedPos++;
                    }
                }
            }
        }
    }

    /**
     * Does its own conversion instead of adjustPosition: the position minus the offset of earlier
     * pages, with no raise to 1, so 0 is accepted while a negative value or one past the record
     * count drops the FAQ. Example: on a later page with recordOffset 20 and 10 records, position
     * 25 gives 5 and position 32 is dropped.
     */
    private void addFaqModule(SearchAppResultEntity searchAppResultEntity, int curPageNo, List<SearchAppResultInfo> novelModules) {
        int pageNo = (searchAppResultEntity.isFirstPage() ? 0 : recordOffset);
        pageNo = curPageNo - pageNo;
        if (pageNo < 0 || pageNo > searchAppResultEntity.getRecordList().size()) {
            return;
        }

        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setModuleType(ModuleList.ModuleType.FAQ);
        searchAppResultInfo.setItemType(113);
        searchAppResultInfo.setPageNo(pageNo);
        SearchFaqEntity searchFaqEntity = new SearchFaqEntity(false);
        ArrayList<RecWordEntity> recWordEntities = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        // Priority 4 is what AppPriorityComparator sees when this FAQ shares a position with other
        // modules.
        searchResultModuleEntity.setPriority(4);
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        novelModules.add(searchAppResultInfo);
    }

    /**
     * Builds a horizontal app list (record type 128, list item type 121, priority 2, scene 20004)
     * with one page of apps from the module object; a non-positive position, including -1 from
     * adjustPosition, adds nothing.
     */
    private void addHorizontalAppsModule(String clientReqId, JSONObject jsonObject,
                                         int pageNo, List<SearchAppResultInfo> novelModules) {
        if (pageNo <= 0) {
            return;
        }
        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setPageNo(pageNo);
        searchAppResultInfo.setModuleType(ModuleList.ModuleType.HORIZONTAL_APPS);
        searchAppResultInfo.setItemType(128);
        ArrayList<RecWordEntity> recWordEntities = null;
        SearchFaqEntity searchFaqEntity = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        searchResultModuleEntity.setTitle(StringUtil.getStringResource(2131690432));//添加横版标题

        // 横版功能榜单设定
        searchResultModuleEntity.setMaxPage(1);
        searchResultModuleEntity.setPageNumber(1);
        searchResultModuleEntity.setItemType(121);
        searchResultModuleEntity.setPriority(2);
        searchResultModuleEntity.setSceneId(20004);
        // The record reaches novelModules only if addAppsModule finds more than four eligible
        // apps.
        addAppsModule(clientReqId, jsonObject, searchAppResultInfo, searchResultModuleEntity, novelModules);
    }

    /**
     * Builds a user module (record type 129, priority 1, scene 21017) with exposure limits read
     * from the module object.
     */
    private void addNewPhoneModule(String clientReqId, JSONObject jsonObject,
                                   int pageNo, List<SearchAppResultInfo> novelModules) {
        if (pageNo <= 0) {
            return;
        }
        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setModuleType(ModuleList.ModuleType.NEW_PHONE);
        searchAppResultInfo.setItemType(129);
        searchAppResultInfo.setPageNo(pageNo);
        int userModuleMaxExposure = JsonParserUtil.getIntOrMinusOne(jsonObject, "userModuleMaxExposure");
        int appMaxExposure = JsonParserUtil.getIntOrMinusOne(jsonObject, "appMaxExposure");
        String activeTime = JsonParserUtil.getString("activeTime", jsonObject);
        String mustHaveAppsRate = JsonParserUtil.getString("mustHaveAppsRate", jsonObject);
        boolean moreShowEnable = JsonParserUtil.getBoolean("moreShowEnable", jsonObject);
        // The per-app exposure limit is passed to SearchUtils before the module-level cap is
        // checked, so it is applied even when the module is then dropped.
        SearchUtils.setMaxExposeCount(appMaxExposure);
        // Once the exposed count reaches userModuleMaxExposure, no record is added.
        if (SearchUtils.getNewPhoneModuleExposedCount() >= userModuleMaxExposure) {
            return;
        }
        ArrayList<RecWordEntity> recWordEntities = null;
        SearchFaqEntity searchFaqEntity = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(moreShowEnable, searchFaqEntity, recWordEntities);
        searchResultModuleEntity.setTitle(StringUtil.getStringResource(2131690438));//添加横版标题

        // 横版功能榜单设定
        searchResultModuleEntity.setMaxPage(1);
        searchResultModuleEntity.setPageNumber(1);
        searchResultModuleEntity.setActiveDay(activeTime);
        searchResultModuleEntity.setMustHaveAppsRate(mustHaveAppsRate);
        searchResultModuleEntity.setPriority(1);
        searchResultModuleEntity.setSceneId(21017);
        // addUserModule always adds this record, but gives it a module entity only with at least
        // four eligible apps.
        addUserModule(clientReqId, jsonObject, searchAppResultInfo, searchResultModuleEntity, novelModules);
    }

    /**
     * Builds a type 126 word module with priority 3 from "recWords"; a non-positive position or an
     * empty array adds nothing.
     */
    private void addRecWordsModule(JSONObject jsonObject, int pageNo, List<SearchAppResultInfo> novelModules) {
        if (pageNo <= 0) {
            return;
        }

        SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
        applyCommonFields(searchAppResultInfo);
        searchAppResultInfo.setModuleType(ModuleList.ModuleType.REC_WORD);
        searchAppResultInfo.setPageNo(pageNo);
        searchAppResultInfo.setItemType(126);

        JSONArray jsonArray = JsonParserUtil.getJSONArray("recWords", jsonObject);
        if (CommonUtils.isEmptyJsonArray(jsonArray)) {
            return;
        }
        ArrayList<RecWordEntity> recWordEntities = new ArrayList<>();
        for (int i = 0; i <= jsonArray.length() - 1; i++) {
            JSONObject object = JsonParserUtil.getJSONObjectAt(jsonArray, i);
            RecommendWords recommendWords = new RecommendWords(i, JsonParserUtil.getString("keyword", object),
                    JsonParserUtil.getString("type", object));
            RecWordEntity recWordEntity = new RecWordEntity(recommendWords);
            recWordEntities.add(recWordEntity);
        }
        SearchFaqEntity searchFaqEntity = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(false, searchFaqEntity, recWordEntities);
        searchResultModuleEntity.setPriority(3);
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        novelModules.add(searchAppResultInfo);
    }

    /**
     * Collects the "word" of each object in "corrects"; the entity's correction list is replaced
     * only when at least one word was read, so an absent or empty array keeps any earlier value.
     */
    private void parseCorrects(SearchAppResultEntity searchAppResultEntity, JSONObject jsonObject) {
        JSONArray array = JsonParserUtil.getJSONArray("corrects", jsonObject);
        if (!CommonUtils.isEmptyJsonArray(array)) {
            List<String> words = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject wordObj = JsonParserUtil.getJSONObjectAt(array, i);
                words.add(JsonParserUtil.getString("word", wordObj));
            }
            if (!CommonUtils.isEmptyList(words)) {
                searchAppResultEntity.setCorrectWords(words);
            }
        }
    }


    /**
     * Apps with a task in DownloadTaskManager are reported through addAppReport with "1" and left
     * out of the list; every parsed app is still passed to addModuleReport.
     */
    private void addAppsModule(String clientReqId, JSONObject jsonObject, SearchAppResultInfo searchAppResultInfo,
                               SearchResultModuleEntity searchResultModuleEntity, List<SearchAppResultInfo> novelModules) {

        JSONArray appArray = JsonParserUtil.getJSONArray("apps", jsonObject);
        if (!CommonUtils.isEmptyJsonArray(appArray)) {
            List<BaseAppInfo> baseAppInfos = new ArrayList<BaseAppInfo>();
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appObject = JsonParserUtil.getJSONObjectAt(appArray, i);
                BaseAppInfo baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(appObject);
                if (baseAppInfo == null) {
                    continue;
                }
                baseAppInfo.setClientReqId(clientReqId);
                addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(baseAppInfo));
                if (DownloadTaskManager.getInstance().containsTask(baseAppInfo.getAppPkgName())) {
                    addAppReport(baseModuleInfo, "1", ReportAppInfo.generateReportMap(baseAppInfo));
                } else {
                    baseAppInfos.add(baseAppInfo);
                }
            }
            // The module needs five or more eligible apps; with four or fewer, neither the module
            // entity nor the record is added.
            if (baseAppInfos.size() > 4) {
                // 只有大于4个才显示横版
                searchResultModuleEntity.setRecordList(baseAppInfos);
                searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
                novelModules.add(searchAppResultInfo);
            }
        }
    }

    /**
     * 添加新模块数据
     */
    private void parseModuleList(SearchAppResultEntity searchAppResultEntity,
                                 JSONObject jsonObject, String clientReqId) {
        JSONArray array = JsonParserUtil.getJSONArray("moduleList", jsonObject);
        // Positions are relative to existing records, so nothing is done when the page has no app
        // records.
        if (CommonUtils.isEmptyJsonArray(array) || CommonUtils.isEmptyList(searchAppResultEntity.getRecordList())) {
            return;
        }
        List<SearchAppResultInfo> novelModules = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject moduleObject = JsonParserUtil.getJSONObjectAt(array, i);
            // Positions of zero or less are skipped before any conversion.
            int pageNo = JsonParserUtil.getInt("position", moduleObject);
            if (pageNo <= 0) {
                continue;
            }
            int moduleType = JsonParserUtil.getInt("moduleType", moduleObject);
            if (moduleType == ModuleList.ModuleType.HORIZONTAL_APPS.getValue()) {
                addHorizontalAppsModule(clientReqId, moduleObject, adjustPosition(
                        searchAppResultEntity, pageNo), novelModules);
            } else if (moduleType == ModuleList.ModuleType.REC_WORD.getValue()) {
                addRecWordsModule(moduleObject, adjustPosition(searchAppResultEntity,
                        pageNo), novelModules);
            } else if (moduleType == ModuleList.ModuleType.FAQ.getValue()) {
                // The FAQ module gets the raw position because addFaqModule subtracts the offset
                // itself.
                addFaqModule(searchAppResultEntity, pageNo, novelModules);
            } else if (moduleType == ModuleList.ModuleType.NEW_PHONE.getValue()) {
                addNewPhoneModule(clientReqId, moduleObject, adjustPosition(searchAppResultEntity, pageNo), novelModules);
            }
        }
        // All modules are collected first and merged in one pass so sorting by priority can break
        // ties between modules at the same position.
        mergeSortedModules(searchAppResultEntity.getRecordList(), novelModules);
    }

    /**
     * Unlike addAppsModule, the threshold is four or more apps, and the record is added to
     * novelModules even without a module entity; mergeSortedModules then skips it.
     */
    private void addUserModule(String clientReqId, JSONObject jsonObject, SearchAppResultInfo searchAppResultInfo,
                               SearchResultModuleEntity searchResultModuleEntity, List<SearchAppResultInfo> novelModules) {

        JSONArray appArray = JsonParserUtil.getJSONArray("apps", jsonObject);
        if (CommonUtils.isEmptyJsonArray(appArray)) {
            return;
        }
        List<BaseAppInfo> baseAppInfos = new ArrayList<BaseAppInfo>();
        for (int i = 0; i < appArray.length(); i++) {
            JSONObject appObject = JsonParserUtil.getJSONObjectAt(appArray, i);
            BaseAppInfo baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(appObject);
            if (baseAppInfo == null) {
                continue;
            }
            baseAppInfo.setClientReqId(clientReqId);
            addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(baseAppInfo));
            if (DownloadTaskManager.getInstance().containsTask(baseAppInfo.getAppPkgName())) {
                addAppReport(baseModuleInfo, "1", ReportAppInfo.generateReportMap(baseAppInfo));
            } else {
                baseAppInfos.add(baseAppInfo);
            }
        }

        if (baseAppInfos.size() >= 4) {
            // 至少4个才显示横版
            searchResultModuleEntity.setRecordList(baseAppInfos);
            searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        }
        novelModules.add(searchAppResultInfo);
    }

    /**
     * 处理服务器返回的itemList数据
     *
     * @param jsonObject 服务端返回的完整数据
     *                   <br/>itemList     scene module 混合列表
     * @return 填充后的搜索结果
     */
    private SearchAppResultEntity parseItemList(SearchAppResultEntity searchAppResultEntity,
                                                JSONObject jsonObject, String clientReqId, int pageElemSwitch) {
        // Clears firstPagePkgs before the empty check, so even a response without items leaves the
        // set empty for the duplicate filter.
        JSONArray array = JsonParserUtil.getJSONArray("itemList", jsonObject);
        firstPagePkgs.clear();
        if (CommonUtils.isEmptyJsonArray(array)) {
            return searchAppResultEntity;
        }
        JSONObject itemObject;
        int itemType;
        for (int i = 0; i < array.length(); i++) {
            itemObject = JsonParserUtil.getJSONObjectAt(array, i);
            itemType = JsonParserUtil.getInt("itemType", itemObject);
            // Items of any type other than 2 are read as apps from "baseApp"; an item whose app
            // fails to parse adds no record.
            if (itemType != 2) {
                JSONObject baseAppObj = JsonParserUtil.getJSONObjectField("baseApp", itemObject);
                BaseAppInfo baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(baseAppObj);
                if (baseAppInfo != null) {
                    // correctedCategoryRank is read from the same baseApp object before the record
                    // is built.
                    baseAppInfo.setCorrectedCategoryRank(JsonParserUtil.getInt("correctedCategoryRank", baseAppObj));
                    SearchAppResultInfo searchAppResultInfo = buildAppRecord(baseAppInfo,
                            baseAppObj, searchAppResultEntity, clientReqId, pageElemSwitch);
                    // Runs after buildAppRecord has added the record, so the recommendation module
                    // is attached to a record already in the list.
                    handleFirstItemRcom(searchAppResultEntity, clientReqId, itemObject, i,
                            searchAppResultInfo);

                    searchAppResultEntity.mReturnAppInfoMap.put(baseAppInfo.getAppPkgName(), baseAppInfo);
                }

            } else {
                JSONObject moduleDetailObj = JsonParserUtil.getJSONObjectField("moduleDetail", itemObject);
                int moduleType = JsonParserUtil.getInt("moduleType", moduleDetailObj);

                SearchAppResultInfo searchAppResultInfo = new SearchAppResultInfo();
                applyCommonFields(searchAppResultInfo);
                searchAppResultInfo.setResultCount(pageElemSwitch);
                // Module handling matches fillResultFromPage: scene modules (1) and banners (4)
                // are skipped on foldable devices, words (2) and FAQ (3) are not.
                if (moduleType == 1) {
                    if (!DeviceUtils2.isFoldable()) {
                        parseModuleDetail(moduleDetailObj, searchAppResultInfo, searchAppResultEntity, clientReqId);
                        // Only modules at list index below 7 contribute, each with at most its
                        // first four apps, which are also put into the returned app map by
                        // package.
                        if (i < 7 && searchAppResultInfo.getModuleEntity() != null) {
                            List<BaseAppInfo> appInfos = searchAppResultInfo.getModuleEntity().getRecordList();
                            int addCount = Math.min(4, appInfos.size());
                            for (int j = 0; j < addCount; j++) {
                                BaseAppInfo info = appInfos.get(j);
                                if (info != null) {
                                    firstPagePkgs.add(info.getAppPkgName());
                                    searchAppResultEntity.mReturnAppInfoMap.put(info.getAppPkgName(), info);
                                }
                            }
                        }
                    }
                } else if (moduleType == 2) {
                    parseSearchWords(moduleDetailObj, searchAppResultInfo, searchAppResultEntity);
                } else if (moduleType == 3) {
                    addFaq(searchAppResultInfo, searchAppResultEntity);
                } else if (moduleType == 4) {
                    if (!DeviceUtils2.isFoldable()) {
                        parseBannerFromJson(moduleDetailObj, searchAppResultInfo, searchAppResultEntity);
                    }
                }
            }
            // The keyword is read from the response on every item, so the stored first result
            // package reflects the records added up to the last item.
            String keyWord = JsonParserUtil.getString("keyWord", jsonObject);
            if (!TextUtils.isEmpty(keyWord)) {
                searchAppResultEntity.setKeyWord(keyWord);
                UserActionRecord.getInstance().setReqParams(keyWord, searchAppResultEntity.getResultFirstPkg());
            }
        }
        // Runs after all items so that every package collected in firstPagePkgs is known.
        filterFirstPageDuplicates(searchAppResultEntity);
        reportEvent(0, "055",
                clientReqId);
        return searchAppResultEntity;
    }

    /**
     * Cache-path counterpart of handleFirstItemRcom, without its first-page check. Only a type 86
     * record gets the recommendation module, and items at list index below 7 add their own package
     * to firstPagePkgs. parseSearchModule may still change the record's type to 130 when too few
     * apps remain.
     */
    private void handleDownloadRcomModule(SearchModuleDetailInfo rcomModule, String clientReqId,
                                          Map<String, BaseAppInfo> appMaps,
                                          SearchAppResultInfo resultInfo,
                                          int posIndex, boolean isCache,
                                          List<String> missingPkgs) {
        if (!DeviceUtils2.isFoldable() && rcomModule != null && resultInfo != null) {
            if (resultInfo.getItemType() == 86) {
                parseSearchModule(rcomModule, clientReqId, appMaps, resultInfo, isCache, missingPkgs);
            }
            if (posIndex < 7) {
                firstPagePkgs.add(resultInfo.getAppInfo().getAppPkgName());
            }
        }
    }

    /**
     * Attaches the "downloadRcomModule" from the item to a first-page type 86 app record, outside
     * foldable devices. addItemType is false, so the app record keeps its type unless
     * parseModuleApps sets 130 for too few apps. Items at list index below 7 add their package to
     * firstPagePkgs.
     */
    private void handleFirstItemRcom(SearchAppResultEntity searchAppResultEntity,
                                     String clientReqId, JSONObject itemObject,
                                     int posIndex, SearchAppResultInfo resultInfo) {
        if (!DeviceUtils2.isFoldable() && searchAppResultEntity.isFirstPage()
                && resultInfo != null && resultInfo.getAppInfo() != null) {
            if (resultInfo.getItemType() == 86) {
                JSONObject rcomObj = JsonParserUtil.getJSONObjectField("downloadRcomModule", itemObject);
                if (rcomObj != null) {
                    parseModuleApps(rcomObj, resultInfo, clientReqId, false, searchAppResultEntity);
                }
            }
            if (posIndex < 7) {
                firstPagePkgs.add(resultInfo.getAppInfo().getAppPkgName());
            }
        }
    }

    /**
     * 解析模块的应用列表，返回true表示该条目不展示
     */
    private boolean parseModuleApps(JSONObject jsonObject, SearchAppResultInfo searchAppResultInfo,
                                    String clientReqId, boolean addItemType, SearchAppResultEntity searchAppResultEntity) {
        boolean moreShowEnable = JsonParserUtil.getBoolean("moreShowEnable", jsonObject);
        String chartNo = JsonParserUtil.getString("chartNo", jsonObject);//服务器下发的模块id
        String titleIcon = JsonParserUtil.getString("titleIcon", jsonObject);//服务器下发的icon
        String serverTitle = JsonParserUtil.getString("sceneTitle", jsonObject);//服务器下发的标题
        String desc = JsonParserUtil.getString("subTitle", jsonObject);//标题的描述语段
        int itemType = JsonParserUtil.getInt("searchSceneType", jsonObject);
        int minItemNum = JsonParserUtil.getInt("showMinItemNum", jsonObject);//最小满足数
        // A missing or non-positive showMinItemNum is treated as 4.
        if (minItemNum <= 0) {
            minItemNum = 4;
        }
        int sceneId = JsonParserUtil.getInt("recSceneId", jsonObject);//推荐策略
        String userModuleParam = JsonParserUtil.getString("userModuleParam", jsonObject);
        String activeTime = null;
        String mustHaveAppsRate = null;
        // The chart number is set on the record as its trace id even when the module is then
        // hidden.
        searchAppResultInfo.setTraceId(chartNo);

        // 用户模块参数
        if (!TextUtils.isEmpty(userModuleParam) && sceneId == 21017) {
            JSONObject userParamObj = JsonParserUtil.parseJSONObject(userModuleParam);
            int userModuleMaxExposure = JsonParserUtil.getIntOrMinusOne(userParamObj, "userModuleMaxExposure");
            int appMaxExposure = JsonParserUtil.getIntOrMinusOne(userParamObj, "appMaxExposure");
            activeTime = JsonParserUtil.getString("activeTime", userParamObj);
            mustHaveAppsRate = JsonParserUtil.getString("mustHaveAppsRate", userParamObj);
            SearchUtils.setMaxExposeCount(appMaxExposure);
            // Reaching the module-level exposure cap hides the module; the per-app limit has
            // already been passed on.
            if (SearchUtils.getNewPhoneModuleExposedCount() >= userModuleMaxExposure) {
                // 曝光上限
                return true;
            }
        }

        JSONArray appArray = JsonParserUtil.getJSONArray("apps", jsonObject);
        if (CommonUtils.isEmptyJsonArray(appArray)) {
            return true;
        }
        // Only module items replace the record type with the scene type; if the record's type is
        // -1 after setSceneItemType, the module is hidden.
        if (addItemType) {
            setSceneItemType(itemType, searchAppResultInfo);
            if (-1 == searchAppResultInfo.getItemType()) {
                return true;
            }
        }

        SearchFaqEntity searchFaqEntity = null;
        ArrayList<RecWordEntity> recWordEntities = null;
        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(moreShowEnable, searchFaqEntity, recWordEntities);
        searchResultModuleEntity.setActiveDay(activeTime);
        searchResultModuleEntity.setMustHaveAppsRate(mustHaveAppsRate);
        String sceneTitle = serverTitle;
        // An empty server title falls back to getModuleTitle, which may still give null.
        if (TextUtils.isEmpty(serverTitle)) {
            sceneTitle = getModuleTitle(sceneId);
        }
        searchResultModuleEntity.setSceneId(sceneId);
        searchResultModuleEntity.setTitle(sceneTitle);
        searchResultModuleEntity.setSubtitle(desc);
        searchResultModuleEntity.setItemType(itemType);
        searchResultModuleEntity.setTitleIcon(titleIcon);
        for (int i = 0; i < appArray.length(); i++) {
            BaseAppInfo baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(JsonParserUtil.getJSONObjectAt(appArray, i));
            if (baseAppInfo == null) {
                continue;
            }
            baseAppInfo.setChartNo(chartNo);
            baseAppInfo.setCorrectedCategoryRank(JsonParserUtil.getInt("correctedCategoryRank", JsonParserUtil.getJSONObjectAt(appArray, i)));
            baseAppInfo.setClientReqId(clientReqId);
            searchAppResultEntity.mReturnAppInfoMap.put(baseAppInfo.getAppPkgName(), baseAppInfo);
            addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(baseAppInfo));
            // Apps with a download task are reported through addAppReport and left out, except in
            // scene type 7, which keeps them.
            if (DownloadTaskManager.getInstance().containsTask(baseAppInfo.getAppPkgName()) && itemType != 7) {
                addAppReport(baseModuleInfo, "1", ReportAppInfo.generateReportMap(baseAppInfo));
            } else {
                searchResultModuleEntity.addRecord(baseAppInfo);
            }
        }
        // Type 141 is exempt; any other record whose module has fewer apps than the minimum
        // becomes type 130. Example: minimum 4 and three eligible apps give type 130.
        if (searchAppResultInfo.getItemType() != 141
                && searchResultModuleEntity.getRecordList() != null && searchResultModuleEntity.getRecordList().size() < minItemNum) {
            searchAppResultInfo.setItemType(130);
        }
        searchAppResultInfo.setModuleEntity(searchResultModuleEntity);
        return false;
    }

    /**
     * Cache counterpart of parseModuleApps: it takes apps from appMaps instead of parsing them,
     * counts packages absent there as missing, and skips every app with a download task with no
     * scene-type exemption. It has no return value; when the cap is reached or no apps are listed,
     * resultInfo keeps no module entity.
     */
    private void parseSearchModule(SearchModuleDetailInfo moduleDetailInfo, String clientReqId,
                                   Map<String, BaseAppInfo> appMaps,
                                   SearchAppResultInfo resultInfo,
                                   boolean addItemType, List<String> missingPkgs) {

        // 用户模块参数
        String activeTime = null;
        String mustHaveAppsRate = null;
        SearchUserModuleParam userParam = moduleDetailInfo.userModuleParam;
        if (userParam != null && moduleDetailInfo.recSceneId == 21017) {
            activeTime = userParam.activeTime;
            mustHaveAppsRate = userParam.mustHaveAppsRate;
            SearchUtils.setMaxExposeCount(userParam.appMaxExposure);
            // When the cap is reached, resultInfo gets no module entity. For module type 1,
            // fillResultFromPage then adds no record.
            if (SearchUtils.getNewPhoneModuleExposedCount() >= moduleDetailInfo.userModuleParam.userModuleMaxExposure) {
                // 曝光上限
                return;
            }
        }

        if (CommonUtils.isEmptyList(moduleDetailInfo.apps)) {
            return;
        }

        // Unlike parseModuleApps, an unmapped scene type is not rejected here.
        if (addItemType) {
            setSceneItemType(moduleDetailInfo.searchSceneType, resultInfo);
        }

        SearchResultModuleEntity searchResultModuleEntity = new SearchResultModuleEntity(
                moduleDetailInfo.moreShowEnable, null, null);
        searchResultModuleEntity.setActiveDay(activeTime);
        searchResultModuleEntity.setMustHaveAppsRate(mustHaveAppsRate);
        String sceneTitle = moduleDetailInfo.sceneTitle;
        if (TextUtils.isEmpty(sceneTitle)) {
            sceneTitle = getModuleTitle(moduleDetailInfo.recSceneId);
        }
        searchResultModuleEntity.setTitle(sceneTitle);
        resultInfo.setTraceId(moduleDetailInfo.chartNo);
        // The cached searchReqId is set again on the module record.
        resultInfo.setSearchReqId(searchReqId);
        searchResultModuleEntity.setSceneId(moduleDetailInfo.recSceneId);
        searchResultModuleEntity.setSubtitle(moduleDetailInfo.subTitle);
        searchResultModuleEntity.setItemType(moduleDetailInfo.searchSceneType);
        searchResultModuleEntity.setTitleIcon(moduleDetailInfo.titleIcon);

        BaseAppInfo cachedApp;
        for (SearchAppDetailInfo info : moduleDetailInfo.apps) {
            cachedApp = appMaps.get(info.packageName);
            cachedApp = fillBaseAppInfo(cachedApp, info);
            if (cachedApp == null) {
                AppLog.logDebugObjects("SearchAppResultParser",
                        "pkg not found", info.packageName);
                missingPkgs.add(info.packageName);
                continue;
            }
            if (DownloadTaskManager.getInstance().containsTask(cachedApp.getAppPkgName())) {
                AppLog.logDebugObjects("SearchAppResultParser",
                        "pkg is installed", info.packageName);
                continue;
            }
            cachedApp.setClientReqId(clientReqId);
            searchResultModuleEntity.addRecord(cachedApp);
        }
        // Same minimum rule as parseModuleApps: a non-positive stored value becomes 4, and fewer
        // eligible apps turn a non-141 record into type 130.
        int minItemNum = moduleDetailInfo.showMinItemNum;
        if (minItemNum <= 0) {
            minItemNum = 4;
        }
        if (resultInfo.getItemType() != 141
                && searchResultModuleEntity.getRecordList() != null
                && searchResultModuleEntity.getRecordList().size() < minItemNum) {
            resultInfo.setItemType(130);
        }
        resultInfo.setModuleEntity(searchResultModuleEntity);
    }

    /**
     * Maps scene types 1 to 6 to record types 127 to 132 and scene type 7 to 141; any other value
     * leaves the record's type unchanged.
     */
    private void setSceneItemType(int type, SearchAppResultInfo searchAppResultInfo) {
        switch (type) {
            case 1:
                searchAppResultInfo.setItemType(127);
                break;
            case 2:
                searchAppResultInfo.setItemType(128);
                break;
            case 3:
                searchAppResultInfo.setItemType(129);
                break;
            case 4:
                searchAppResultInfo.setItemType(130);
                break;
            case 5:
                searchAppResultInfo.setItemType(131);
                break;
            case 6:
                searchAppResultInfo.setItemType(132);
                break;
            case 7:
                searchAppResultInfo.setItemType(141);
                break;
            default:
                break;
        }
    }

    public String getContent() {
        return contentBuilder.toString();
    }

    @Override
    public SearchAppResultEntity parseSuccess(String content) {
        SearchAppResultEntity searchAppResultEntity = new SearchAppResultEntity();
        searchAppResultEntity.setStartParserTime(System.currentTimeMillis());

        Cursor cursor = null;
        try {
            SQLiteDatabase db = AppCacheDatabase.getInstance().getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM new_cache_scene_table WHERE scene_key = ?",
                    new String[]{content});
            AppLog.logDebugObjects("SearchAppResultParser",
                    "query scene table end", System.currentTimeMillis());
            // Only the first matching scene row is used.
            if (cursor.moveToNext()) {
                // 场景信息
                searchAppResultEntity.setClientReqId(DataBaseUtils.getStringByColumn(cursor,
                        "client_req_id"));
                searchAppResultEntity.setMaxPage(DataBaseUtils.getIntByColumn(cursor,
                        "max_page"));
                searchAppResultEntity.setPageNumber(DataBaseUtils.getIntByColumn(cursor,
                        "page_no"));
                searchAppResultEntity.setDataVersion(DataBaseUtils.getIntByColumn(cursor,
                        "version"));
            }
            //解析缓存数据
            parseCacheData(searchAppResultEntity, content);
            return searchAppResultEntity;
        } catch (Exception e) {
            AppLog.logErrorException("SearchAppResultParser", "parseCacheData Exception", e);
            return null;
        } finally {
            IoUtils.closeCursor(cursor);
        }
    }

    @Override
    public SearchAppResultEntity parseError(String content) {
        if (!isResultOk(content)) {
            return null;
        }
        // version字段位于content外层
        JSONObject jsonObj = JsonParserUtil.parseJSONObject(content);
        dataVersion = JsonParserUtil.getInt("version", jsonObj);
        SearchAppResultEntity searchAppResultEntity = new SearchAppResultEntity();
        searchAppResultEntity.setStartParserTime(System.currentTimeMillis());
        ParseDataHelper.parsePageInfo(content, searchAppResultEntity);
        searchAppResultEntity.setOriginSearchWord(originSearchWord);

        // Every field from here on comes from the object returned by parseValueObject, not from
        // the outer object.
        JSONObject jsonObject = parseValueObject(content);
        String clientReqId = parseClientReqId(content);
        searchAppResultEntity.setClientReqId(clientReqId);
        int pageElemSwitch = JsonParserUtil.getInt("pageElemSwitch", jsonObject);
        // searchReqId and traceData must be stored before any record is built, because
        // applyCommonFields copies them into each record.
        searchReqId = JsonParserUtil.getString("searchReqId", jsonObject);
        traceData = JsonParserUtil.getString("searchTraceData", jsonObject);
        // orderByStyles arrives as a JSON string that is deserialised with Gson into a list of
        // strings.
        String json = JsonParserUtil.getString("orderByStyles", jsonObject);
        List<String> styles = (List<String>) JsonUtil.fromJsonSafelyWithType(json, new TypeToken<List<String>>() {
        }.getType());
        searchAppResultEntity.setOrderStyles(styles);
        searchAppResultEntity.setSearchTraceData(traceData);
        searchAppResultEntity.setCurOrderParam(JsonParserUtil.getString("orderParam", jsonObject));

        // 所需要的版本属于个性化场景的版本号, 走itemList分支
        searchAppResultEntity.setDataVersion(dataVersion);
        searchAppResultEntity.setPrompt(JsonParserUtil.getString("prompt", jsonObject));

        // Version 3 goes to the mixed itemList layout; any other value, including a missing one,
        // goes to the flat "apps" layout.
        if (dataVersion == 3) {
            parseItemList(searchAppResultEntity, jsonObject, clientReqId, pageElemSwitch);
        } else {
            appListParser = new AppListParser();
            appListParser.parseAppsArray(searchAppResultEntity, jsonObject, clientReqId, pageElemSwitch);
        }
        return searchAppResultEntity;
    }

    /**
     * Setting recordOffset to 0 starts page counting over for a new search; firstPagePkgs is not
     * touched here.
     */
    public void reset() {
        recordOffset = 0;
        contentBuilder.delete(0, contentBuilder.length());
    }

    /**
     * Must be called before parsing, because records copy this value when they are built.
     */
    public void setOriginSearchWord(String originSearchWord) {
        this.originSearchWord = originSearchWord;
    }

    /**
     * Must be called before parsing; the value becomes each record's source type.
     */
    public void setPageElemSwitch(int pageElemSwitch) {
        this.pageElemSwitch = pageElemSwitch;
    }

}

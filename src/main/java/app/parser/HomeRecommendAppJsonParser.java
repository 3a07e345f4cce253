/*
 * Parses the home recommendation feed. Each element of the value array is a store container whose
 * type selects a topic (1) or a banner (2) sub-container; other types are dropped. The apps inside
 * are parsed, saved, and tagged with the response's request id, held in requestId2, which must be
 * set before any container is parsed. A static topicPosition numbers accepted topics across pages
 * and is reset on page 1, so SSP apps learn their topic's place in the feed. Top-line flags are
 * then set on topics and the entity's checkAndAdjustItems runs over the result.
 */
package app.parser;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import app.report.SspTrackFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRecommendAppJsonParser extends BaseJsonParser<HomeRecommendAppsEntity> {
    /**
     * Static, so it is shared by all parser instances and survives between pages. It is reset only
     * when a page numbered 1 is parsed and advanced only for accepted topics: if page 1 accepts
     * three topics, page 2's first accepted topic is number 4.
     */
    private static int topicPosition = 1;
    /**
     * Assigned in parseError from parseReqId before any container is parsed, then copied onto
     * every banner and topic app.
     */
    private String requestId2;

    /**
     * Returns null for a null object, an invalid style (item type -1), or a banner that is not
     * showable. Download report data is set up before the apps are read, so each app can share the
     * banner's copy. Each app also gets the banner object's trackUrls parsed into its own SSP
     * info.
     */
    private BannerContainer parseBanner(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BannerContainer bannerContainer = new BannerContainer();
        bannerContainer.mBannerId = JsonParserUtil.getLong("bannerId", jsonObject);
        bannerContainer.mBannerName = JsonParserUtil.getString("bannerName", jsonObject);
        bannerContainer.mBannerPic = JsonParserUtil.getString("bannerPic", jsonObject);
        bannerContainer.mStyle = JsonParserUtil.getInt("style", jsonObject);
        bannerContainer.mBannerType = JsonParserUtil.getInt("bannerType", jsonObject);
        bannerContainer.mRelativeId = JsonParserUtil.getLong("relativeId", jsonObject);
        bannerContainer.mRelativeUrl = JsonParserUtil.getString("relativeUrl", jsonObject);
        bannerContainer.mPackageSource = JsonParserUtil.getString("appSource", jsonObject);
        bannerContainer.mDmpId = JsonParserUtil.getLong("dmpId", jsonObject);
        bannerContainer.initDownloadReportData();

        JSONArray appsArray = JsonParserUtil.getJSONArray("apps", jsonObject);
        BaseAppInfo subAppInfo;
        if (appsArray != null && appsArray.length() > 0) {
            for (int i = 0; i < appsArray.length(); i++) {
                subAppInfo = ParseDataHelper.parseAndSaveAppInfo(JsonParserUtil.getJSONObjectAt(appsArray, i));
                if (subAppInfo != null) {
                    subAppInfo.setRequestId(requestId2);
                    subAppInfo.setDownloadReportData(bannerContainer.getDownloadReportData());
                    // The trackUrls string comes from the banner object, not the app, so every app
                    // in the banner gets the same value.
                    final String trackUrls = JsonParserUtil.getString("trackUrls", jsonObject);
                    ParseDataHelper.parseTrackUrls(trackUrls, subAppInfo.getSSPInfo());
                    bannerContainer.addRecord(subAppInfo);
                }
            }
        }
        final int itemViewType = bannerContainer.changStyleItemViewType();
        if (itemViewType == -1) {
            AppLog.logInfo("RecommendPreloadManager$HomeRecommendAppJsonParser", "invaild bannerContainer:" + bannerContainer);
            return null;
        }
        bannerContainer.setItemType(itemViewType);
        if(!bannerContainer.isCanShow()){
            return null;
        }
        return bannerContainer;
    }

    /**
     * A missing subContainer reaches the sub-parser as null, and both sub-parsers return null for
     * it, so the container is dropped.
     */
    private ItemTyped parseStoreContainer(JSONObject jsonObject) {
        ItemTyped baseEntity = null;
        final int type = JsonParserUtil.getInt("type", jsonObject);
        final JSONObject subContainer = JsonParserUtil.getJSONObjectField("subContainer", jsonObject);
        switch (type) {
            case 1:
                baseEntity = parseTopic(subContainer);
                break;
            case 2:
                baseEntity = parseBanner(subContainer);
                break;
            default:
                break;
        }
        AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "parseStoreContainer type:", type, ",baseEntity:", baseEntity);
        return baseEntity;
    }

    /**
     * Returns null for a null object, an invalid style, a missing apps array, or a topic that
     * needFilter rejects after filtering. The style is checked before any app is parsed, so an
     * invalid topic never saves its apps.
     */
    private TopicRecord parseTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TopicRecord topicRecord = new TopicRecord();
        topicRecord.mId = JsonParserUtil.getLong("topicId", jsonObject);
        topicRecord.mTitle = JsonParserUtil.getString("topicName", jsonObject);
        topicRecord.mStyle = JsonParserUtil.getInt("style", jsonObject);
        topicRecord.mMaxRows = JsonParserUtil.getInt("maxRow", jsonObject);
        topicRecord.mDmpId = JsonParserUtil.getLong("dmpId", jsonObject);
        topicRecord.mRequestId = JsonParserUtil.getString("requestId", jsonObject);
        topicRecord.mBannerPicUrl = JsonParserUtil.getString("topicPic", jsonObject);
        final int changStyleItemViewType = topicRecord.changStyleItemViewType();
        if (changStyleItemViewType == -1) {
            return null;
        }
        topicRecord.setItemType(changStyleItemViewType);

        JSONArray appArray = JsonParserUtil.getJSONArray("apps", jsonObject);
        if (appArray == null) {
            return null;
        }
        // Counts only kept apps, starting at 1, and is used only in the log line.
        int appPosition = 1;
        BaseAppInfo appInfo;
        for (int i = 0; i < appArray.length(); i++) {
            appInfo = ParseDataHelper.parseAndSaveAppInfo(JsonParserUtil.getJSONObjectAt(appArray, i));
                if (appInfo != null) {
                appInfo.setRequestId(requestId2);
                // The topic's own requestId becomes the alg message, separate from the
                // response-level request id set just above.
                appInfo.setAlgMessage(topicRecord.mRequestId);
                appInfo.setDownloadReportData(getReportData());

                SSPInfo sspInfo = appInfo.getSSPInfo();
                boolean isSsp = SspTrackFilter.hasSspExtensionParam(appInfo);
                // Skipped apps are neither added nor counted. Kept SSP apps get the current topic
                // number and the topic object's trackUrls.
                if(shouldSkipApp(appInfo)) {
                    AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "filter appName:", appInfo.getAppPkgName(), ",status:", appInfo.getPackageStatus(), "isSSP:", isSsp);
                    continue;
                }else if (isSsp) {
                    AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "set sspAppInfo pkg:", appInfo.getAppPkgName(), ",mTopicPosition:", topicPosition,",appPosition:",appPosition);
                    appInfo.setTopicPosition(topicPosition);
                    final String trackUrls = JsonParserUtil.getString("trackUrls", jsonObject);
                    ParseDataHelper.parseTrackUrls(trackUrls, sspInfo);
                }
                appPosition++;
                topicRecord.addRecord(appInfo);
            }
        }
        // A rejected topic does not advance the counter, so the next accepted topic reuses its
        // number, even though SSP apps in the rejected topic were already given it.
        if (topicRecord.needFilter()) {
            AppLog.logError("RecommendPreloadManager$HomeRecommendAppJsonParser", "filter topic$mTopicPosition:" + topicPosition+",topicSize:"+topicRecord.recordNum());
            return null;
        }
        topicPosition++;
        return topicRecord;
    }


    @Override
    public HomeRecommendAppsEntity parseError(final String rawData) {
        AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "parseData rawData: ", rawData);
        // A failed result returns null; success with no items returns an entity instead.
        if (!isResultOk(rawData)) {
            return null;
        }
        HomeRecommendAppsEntity entity = new HomeRecommendAppsEntity();
        ParseDataHelper.parsePageInfo(rawData, entity);
        try {
            // A failure reading the attachment is only logged, and parsing goes on without it.
            entity.setAttachment(JsonParserUtil.getString("attachment", new JSONObject(rawData)));
        } catch (JSONException e) {
            AppLog.logError("RecommendPreloadManager$HomeRecommendAppJsonParser", "parseData:" + e.getMessage());
        }
        AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "parseData: entity:", entity);
        // The shared counter is reset before any topic of the first page is parsed.
        if (entity.getPageNumber() == 1) {
            topicPosition = 1;
        }
        final JSONArray valueArray = parseValueArray(rawData);
        // An empty or missing value array stops further page requests and returns an entity with
        // only paging info and attachment.
        if (valueArray == null || valueArray.length() <= 0) {
            entity.forceStopMoreRequest();
            return entity;
        }
        requestId2 = parseReqId(rawData);
        // Only matters on page 1 and makes sure just one topic is treated as first.
        boolean isFirstTopic = false;
        for (int i = 0; i < valueArray.length(); i++) {
           final JSONObject storeContainer = JsonParserUtil.getJSONObjectAt(valueArray, i);
            final ItemTyped itemTyped = parseStoreContainer(storeContainer);
            if (itemTyped == null) {
                continue;
            }
            //进行第一个topLine处理
            if (itemTyped instanceof TopicRecord) {
                TopicRecord topicEntity = (TopicRecord) itemTyped;
                //2、如果是第一个topic且是第一页需要去掉top线
                //3、如果是banner后跟的第一个Topic，也需要去掉top线
                ItemTyped lastItem = entity.getRecordAtLastIndex();
                // Example: page 1 holding [topic A, banner, topic B] loses the top line on A,
                // because it is first, and on B, because it follows a banner. On later pages only
                // the follows-a-banner rule applies.
                if ((entity.recordNum() == 0 && entity.getPageNumber() == 1)
                        || (lastItem instanceof BannerContainer)) {
                    topicEntity.mNeedTopLine = false;
                }
                //1、如果是第一个topic，也需要去掉top线
                if (!isFirstTopic && entity.getPageNumber() == 1) {
                    topicEntity.mNeedTopLine = false;
                    isFirstTopic = true;
                }
            }
            entity.addRecord(itemTyped);
        }
        entity.dumpTopics();
        entity.checkAndAdjustItems();
        entity.dumpTopics();
        AppLog.logDebugObjects("RecommendPreloadManager$HomeRecommendAppJsonParser", "entity:", entity.getDataString());
        return entity;
    }
}

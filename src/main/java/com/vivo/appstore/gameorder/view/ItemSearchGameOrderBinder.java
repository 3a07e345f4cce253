/*
 * Adapts the reservation row to search results. bindData unwraps a SearchAppResultInfo, keeps it
 * for its keyword and cache flag, and passes its inner app info to the base bind. Download starts,
 * clicks and exposure replace the base reporting with search fields such as the total search id,
 * keyword, search type and an is_orderapp flag. A download start also records a timestamped
 * behavior entry for the package.
 */
package com.vivo.appstore.gameorder.view;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemSearchGameOrderBinder extends GameOrderItemBaseBinder {

    private SearchAppResultInfo searchEntity;

    public ItemSearchGameOrderBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onDownloadStart() {
        // Returns early until a search result carrying app info is bound; appInfo itself comes
        // from the base bind of that inner info.
        if (searchEntity == null || searchEntity.getAppInfo() == null) {
            return;
        }
        // The app id slot holds the order game id, and the search type is read from the intercept
        // pierce data's external parameters and turned into a string.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
            .putAppId(appInfo.getOrderInfo().getOrderGameId())
            .putTotalSearchId(getTotalSearchId())
            .putPackage(appInfo.getAppPkgName())
            .putPosition(getItemPosition()).putPkgSize(appInfo.getTotalSizeByApk())
            .putSearchKeyword(searchEntity.getSearchText())
            .putKeyValue("is_orderapp", "1")
            .putKeyValue("searchType",
                String.valueOf(interceptPierceData.getExternalParam("searchType")));
        putTrackInfo("1", 0, "055",
            null, appInfo, map);
        DataAnalyticsReporter.reportDownloadClickExtra("", appInfo, map, false, true, true);
        // The behavior entry stores the current time, the package, "055" converted to an int, and
        // type 4.
        BehaviorEntry behavior = new BehaviorEntry(System.currentTimeMillis(),
            appInfo.getAppPkgName(), NumberUtils.toInt("055"), 4);
        BehaviorsManager.INSTANCE.addBehavior(behavior);
    }

    @Override
    public TraceEvent getExposureEvent() {
        String clientTrackInfo = AnalyticsReporter.getInstance()
            .buildPageJson("1", 0, "086",
                null, String.valueOf(getItemPosition()),
                appInfo.getClientReqId());
        String applistJSON = "";
        try {
            JSONObject applistObject = new JSONObject();
            applistObject.put("game_id", appInfo.getOrderInfo().getOrderGameId());
            applistObject.put("position", getItemPosition());
            applistObject.put("package", appInfo.getAppPkgName());
            applistObject.put("is_orderapp", "1");
            applistObject.put("client_track_info", clientTrackInfo);
            applistJSON = applistObject.toString();
        } catch (JSONException e) {
            AppLog.logError("AppStore.ItemSearchGameOrderBind", e.getMessage());
        }
        // The exposure map carries the JSON item list built above, the keyword, and the cache flag
        // converted to a string.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
            .putTotalSearchId(getTotalSearchId())
            .putKeyValue("applist", applistJSON)
            .putKeyValue("keyword", searchEntity.getSearchText())
            .putKeyValue("data_nt", AppConstants.boolToString(searchEntity.isCached()))
            .putKeyValue("searchType",
                String.valueOf(interceptPierceData.getExternalParam("searchType")));
        return DataAnalyticsReporter
            .buildTraceEvent("", appInfo,
                map, true);
    }

    @Override
    protected void bindData(Object data) {
        // Any other data type is ignored and the base bind is skipped, so earlier state stays.
        if (!(data instanceof SearchAppResultInfo)) {
            return;
        }
        searchEntity = (SearchAppResultInfo) data;
        // The base bind receives the inner app info, so the base class sets appInfo only when that
        // inner object is a BaseAppInfo.
        super.bindData(searchEntity.getAppInfo());
    }

    @Override
    public void onClick(View view) {
        // Like onDownloadStart, this returns early until a search result with app info has been
        // bound.
        if (searchEntity == null || searchEntity.getAppInfo() == null) {
            return;
        }
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
            .putAppId(appInfo.getOrderInfo().getOrderGameId())
            .putPackage(appInfo.getAppPkgName())
            .putPosition(getItemPosition())
            .putSearchKeyword(searchEntity.getSearchText())
            .putTotalSearchId(getTotalSearchId())
            .putDataNt(searchEntity.isCached())
            .putKeyValue("is_orderapp", "1");
        putTrackInfo("1", 0, "055", null,
            appInfo, dataAnalyticsMap);
        DataAnalyticsReporter
            .reportEventWithInfoFlags("", appInfo,
                dataAnalyticsMap, false,
                true, true, true);
        // Unlike the base click, there is no fast-click check, and the detail page opens directly
        // from appInfo.
        AppDetailActivity.startFromAppInfo(context, appInfo, icon);
    }

}

/*
 * Binds one search result app row and, below it, at most one recommendation module. The module
 * comes from one of two ViewStubs, one for new phone apps and one for other modules. initViews
 * finds the stubs. bindData then calls bindModule, which picks the module, inflates its stub on
 * the first bind, and caches the module view in the stub's tag. It then fills report data and
 * dispatches to the chosen binder. Pause, resume and divider changes are passed on to the module
 * view once it exists.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SearchHorizontalAppsEntity;
import com.vivo.appstore.model.data.SearchItemData;
import com.vivo.appstore.model.data.SearchNewPhoneAppsEntity;
import com.vivo.appstore.net.NetUrls;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.FlagUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.StatsUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.ViewLifecycleCallback;
import com.vivo.appstore.view.recommend.SearchRecommendModuleView;

import java.util.List;

public class SearchResultAppItemBinder extends SearchAppItemBinder
        implements View.OnClickListener, DownloadButton.ClickListener, ViewLifecycleCallback {
    private ViewStub moduleListStub;
    private ViewStub newPhoneStub;
    private SearchRecommendModuleView recommendModuleView;
    /**
     * Set at the start of every bindModule, and read later by fillReportData and getTraceEvent, so
     * its value always matches the item that was bound last.
     */
    private boolean isNewPhoneModule = false; //false非新品上热搜推荐，true：新品上热搜推荐

    public SearchResultAppItemBinder(ViewGroup parent, int viewId) {
        super(parent, viewId);
    }

    /**
     * New phone takes priority over guess-like, and guess-like over the module list; the same
     * order is used again at the end of this method.
     */
    private void bindModule(SearchItemData searchItemInfo) {
        isNewPhoneModule = hasNewPhoneModule(searchItemInfo);
        // With no module to show, both stubs are hidden so a recycled row shows no stale module.
        if (!isNewPhoneModule && !isGuessLikeShown() && !hasModuleList(searchItemInfo)) {
            moduleListStub.setVisibility(View.GONE);
            newPhoneStub.setVisibility(View.GONE);
            return;
        }

        ViewStub currentStub = isNewPhoneModule ? newPhoneStub : moduleListStub;
        // Only the chosen stub is visible; the other one is hidden explicitly in case an earlier
        // bind used it.
        if (isNewPhoneModule) {
            moduleListStub.setVisibility(View.GONE);
        } else {
            newPhoneStub.setVisibility(View.GONE);
        }

        LogUtils.logParts("AppStore.SearchResultAppItemBinder", "hasGuessLikeModule:", isGuessLikeShown()
                , "hasModuleList:", hasModuleList(searchItemInfo), "position:", getItemPosition());

        ReportDataInfo reportData = new ReportDataInfo();
        // A ViewStub has a parent only until it is inflated, because inflation replaces it in the
        // layout. This branch therefore runs once per stub, and later binds take the tag path.
        if (currentStub.getParent() != null) {
            currentStub.inflate();
            if (currentStub == newPhoneStub) {
                recommendModuleView = (SearchRecommendModuleView) findView(R.id.new_phone_module);
            } else {
                recommendModuleView = (SearchRecommendModuleView) findView(R.id.search_app_module);
            }

            // This must follow the findView assignment, because fillReportData calls setItemType
            // on recommendModuleView.
            fillReportData(searchItemInfo, reportData);
            recommendModuleView.prepareLayout();
            recommendModuleView.prepareList();
            // The search parameters are attached only on the inflating bind, not on later binds
            // from the tag.
            if (interceptPierceData != null) {
                interceptPierceData.putSearchKeyword(getSearchKeyword());
                interceptPierceData.addExternalParam("searchRequest_id", searchItemInfo.getSearchRequestId());
                interceptPierceData.addExternalParam("result_category", appInfo.getStateCtrl().getSearchResultCategory());
                interceptPierceData.addExternalParam("pos", searchItemInfo.getPosition());
            }
            recommendModuleView.setInterceptPierceData(interceptPierceData);
            // The tag keeps the inflated view, so later binds can get it back without inflating
            // again.
            currentStub.setTag(recommendModuleView);
        } else {
            recommendModuleView = (SearchRecommendModuleView) currentStub.getTag();
            fillReportData(searchItemInfo, reportData);
        }
        // Once a stub is inflated, its setVisibility applies to the inflated view.
        currentStub.setVisibility(View.VISIBLE);
        appItemView.bind(appInfo);
        recommendModuleView.setOutsideDivider(outsideDivider);
        // The module view is reset before the new data or request is applied.
        recommendModuleView.reset();

        if (isNewPhoneModule) {
            bindNewPhoneModule(searchItemInfo, reportData);
        } else if (isGuessLikeShown()) {
            // Guess-like has no module data in the item, so the module view is given a scene 4
            // request and loads its own content.
            RecommendRequest request = RecommendRequest.build()
                    .setUrl(NetUrls.DETAIL_IMAGE_RECOMMEND)
                    .setSearchResultPkg(appInfo.getAppPkgName())
                    .setKeyword(searchItemInfo.getKeyword())
                    .setScene(4);
            recommendModuleView.setRequest(request);
            recommendModuleView.loadData();
        } else if (hasModuleList(searchItemInfo)) {
            bindHorizontalAppsModule(searchItemInfo, reportData);
        }
    }

    // Report data and item type are filled on every bind, so a recycled holder reflects the current app.
    private void fillReportData(SearchItemData searchItemInfo, ReportDataInfo reportData) {
        reportData.setDataSrc(appInfo.getDataSrcType());
        // The row position is used for both the module code and the parent position; for example,
        // row 3 gives "3" for both.
        reportData.setRecModuleCode(String.valueOf(getItemPosition()));
        reportData.setParentPos(String.valueOf(getItemPosition()));
        reportData.setParentId(String.valueOf(appInfo.getAppId()));
        reportData.setParentPkgName(appInfo.getAppPkgName());
        // The scene and item type follow the same priority order as bindModule: new phone 21017,
        // guess-like 4, otherwise 20004.
        if (isNewPhoneModule) {
            reportData.setScene(21017);
            reportData.setPageScene(21017);
            // A module style of 12 gives itemType 1 and so item type 118; any other style gives
            // 117.
            int itemType = (((SearchNewPhoneAppsEntity) searchItemInfo.getModuleEntity()).getModuleStyle() ==
                    12 ? 1 : 0);
            recommendModuleView.setItemType(itemType != 0 ? 118 : 117);
        } else if (isGuessLikeShown()) {
            reportData.setScene(4);
            reportData.setPageScene(4);
            recommendModuleView.setItemType(59);
        } else {
            reportData.setScene(20004);
            reportData.setPageScene(20004);
            recommendModuleView.setItemType(110);
        }
        recommendModuleView.setReportDataInfo(reportData);
    }

    /**
     * Both the app's module flag and its state control must allow guess-like; with no app bound
     * the answer is false.
     */
    private boolean isGuessLikeShown() {
        if (appInfo == null) {
            return false;
        }
        return appInfo.hasGuessLikeModule() && appInfo.getStateCtrl().isShowGuessLike();
    }

    /**
     * Builds a request whose params hold the module's position, type and keyword. It then binds
     * the entity's prefetched records, stamped with the shared report data, as module data.
     */
    private void bindHorizontalAppsModule(SearchItemData moduleInfo, ReportDataInfo reportData) {
        SearchHorizontalAppsEntity horizontalApps = (SearchHorizontalAppsEntity) moduleInfo.getModuleEntity();
        RecommendRequest request = RecommendRequest.build()
                .setUrl(NetUrls.SEARCH_RESULT_MODULE_APPS)
                .setSearchResultPkg(appInfo.getAppPkgName())
                .setKeyword(moduleInfo.getKeyword());
        request.getParamMap().put("position", String.valueOf(horizontalApps.getPosition()));
        request.getParamMap().put("moduleType", String.valueOf(horizontalApps.getModuleType()));
        request.getParamMap().put("keyWord", moduleInfo.getKeyword());
        recommendModuleView.setRequest(request);
        // Flag value 4 in the item's flags decides whether the module's more icon is shown.
        boolean hasModuleMoreText = FlagUtils.hasFlag(moduleInfo.getFlags(), 4L);
        recommendModuleView.setMoreIconVisible(hasModuleMoreText);
        List<BaseAppInfo> infoList = horizontalApps.getRecordList();
        for (int i = 0; i < infoList.size(); i++) {
            // This local variable hides the appInfo field inside the loop; every record receives
            // the same reportData instance.
            BaseAppInfo appInfo = infoList.get(i);
            appInfo.setReportDataInfo(reportData);
        }
        // The scene id 20004 matches the scene written by fillReportData for this module kind.
        horizontalApps.setSceneId(20004);
        recommendModuleView.bindModuleData(1, horizontalApps);
    }

    /**
     * Like the horizontal binder, but the request also carries the active time and the must-have
     * rate. Each record additionally takes the item's cache flag, which getTraceEvent checks.
     */
    private void bindNewPhoneModule(SearchItemData moduleInfo, ReportDataInfo reportData) {
        SearchNewPhoneAppsEntity newPhoneApps = (SearchNewPhoneAppsEntity) moduleInfo.getModuleEntity();
        RecommendRequest request = RecommendRequest.build()
                .setUrl(NetUrls.DETAIL_IMAGE_RECOMMEND)
                .setSearchResultPkg(appInfo.getAppPkgName())
                .setKeyword(moduleInfo.getKeyword())
                .setScene(21017)
                .setActiveTime(newPhoneApps.getActiveTime())
                .setMustHaveAppsRate(newPhoneApps.getMustHaveAppsRate());
        recommendModuleView.setRequest(request);
        recommendModuleView.setMoreIconVisible(newPhoneApps.getMoreShowEnable());
        List<BaseAppInfo> infoList = newPhoneApps.getRecordList();
        for (BaseAppInfo appInfo : infoList) {
            appInfo.setReportDataInfo(reportData);
            appInfo.setCache(moduleInfo.isCache());
        }
        newPhoneApps.setSceneId(21017);
        recommendModuleView.bindModuleData(1, newPhoneApps);
    }

    @Override
    public TraceEvent getTraceEvent() {
        // Non-cached new phone modules are reported separately
        if (isNewPhoneModule && appInfo != null && !appInfo.isCache()) {
            StatsUtils.report();
        }
        return super.getTraceEvent();
    }

    @Override
    public void onOutsideDividerChanged(Rect divider) {
        super.onOutsideDividerChanged(divider);
        // Exposure is refreshed only while the module view is visible, since a divider change can
        // change which part of it is on screen.
        if (recommendModuleView != null && recommendModuleView.getVisibility() == View.VISIBLE) {
            recommendModuleView.refreshExposure();
        }
    }

    @Override
    public void onPause() {
        // Nothing happens until a module stub has been inflated during some bind.
        if (recommendModuleView != null) {
            recommendModuleView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (recommendModuleView != null) {
            recommendModuleView.onResume();
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // For data of another type, the superclass binding still runs, but the module stubs are
        // left as they were.
        if (!(data instanceof SearchItemData)) {
            LogUtils.log("AppStore.SearchResultAppItemBinder", "data is not baseAppInfo");
            return;
        }

        bindModule((SearchItemData) data);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);

        // These lookups must run before any bindModule call, which uses both stubs without null
        // checks.
        moduleListStub = (ViewStub) findView(R.id.search_app_stub);
        newPhoneStub = (ViewStub) findView(R.id.new_phone_stub);
        recommendView = (RecommendView) findView(R.id.recommendView);
    }
}

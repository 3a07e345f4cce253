/*
 * Builds and sends home-recommendation requests for a HomeRecommendView and tracks which
 * screen-sized page the list has scrolled to. The constructor creates one shared
 * RecommendContextInfo for scene 20109 and registers a scroll listener. Each request stamps the
 * current request type onto that shared context, and for auto refresh also adds recent user
 * actions. A visible view is then asked to refresh directly; otherwise preloaded cache is shown
 * first. The search state is cleared after every request. Page changes go to an optional page
 * listener until unregister is called.
 */
package app.home.recommend;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.home.model.RecommendPreloadManager;
import com.vivo.appstore.home.view.HomeRecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.UserActionRecord;
import com.vivo.appstore.view.BaseRecyclerView;

public class HomeRecommendViewHelper {
    final HomeRecommendView view;
    private RecommendContextInfo contextInfo;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Package-private so ScrollPageListener can read it; while null, no page changes are measured
     * or reported.
     */
    BaseRecyclerView.OnPageChangedListener pageListener;
    public HomeRecommendViewHelper(HomeRecommendView view) {
        this.view = view;
        init();
    }

    /**
     * Copies the pending search keyword, first result and updated-package list from
     * UserActionRecord into the context, then resets the record and marks page "003", so each
     * recorded action is sent with one request only. Nothing happens for a non-auto request or
     * while the context is null.
     */
    private void addAutoRefreshParams(boolean addAutoRefresh) {
        if (addAutoRefresh && this.contextInfo != null) {
            AppLog.logDebugWithTag("HomeRecommendViewHelper", "add auto refresh params");
            this.contextInfo.setSearchKeyword(UserActionRecord.getInstance().getReqParam());
            this.contextInfo.setSearchFirstResult(UserActionRecord.getInstance().getReqExtra());
            this.contextInfo.setUpdatePkgs(UserActionRecord.getInstance().getUpdatedPackagesStr());
            UserActionRecord.getInstance().reset();
            UserActionRecord.getInstance().onPageChanged("003");
        }
    }
    /**
     * Static nested class with an explicit owner reference, so it reads the owner's current
     * pageListener on every scroll event.
     */
    static class ScrollPageListener extends RecyclerView.OnScrollListener {
        final HomeRecommendViewHelper owner;
        private final int pageHeight;
        private int lastPageNum;

        ScrollPageListener(HomeRecommendViewHelper helper) {
            owner = helper;
            // Measured once, as the screen height in pixels; each such height of scroll offset
            // counts as one page.
            pageHeight = DeviceUtils.getScreenHeight(owner.view.getContext());
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (owner.pageListener == null) {
                return;
            }
            // Measures only when scrolling has settled, and a height of zero would make the
            // division below fail.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pageHeight > 0) {
                // Posting defers the measurement to a later message on the view's thread, so the
                // checks are repeated in case the list was detached or unregister ran in between.
                recyclerView.post(() -> {
                    if (recyclerView.isAttachedToWindow() && owner.pageListener != null) {
                        // With a page height of 2000 and an offset of 4500, 4500 / 2000 = 2, plus
                        // 1 gives page 3; an offset of 0 gives page 1. Because lastPageNum starts
                        // at 0, the first idle report is page 1 with a previous page of 0.
                        int curPageNum = recyclerView.computeVerticalScrollOffset() / pageHeight + 1;
                        AppLog.logDebugObjects("HomeRecommendViewHelper", "curPageNum:", curPageNum, "mLastPageNum:", lastPageNum);
                        if (lastPageNum != curPageNum) {
                            owner.pageListener.onPageChanged(curPageNum, lastPageNum);
                            lastPageNum = curPageNum;
                        }
                    }
                });
            }
        }
    }

    private void registerScrollListener() {
        scrollListener = new ScrollPageListener(this);
        view.addOnScrollListener(scrollListener);
    }

    /**
     * Gives the view the preloaded entity, which may be null, and refreshes device info. If that
     * cache has data, it is shown as result 1 and the view requests the next page from the cached
     * max page and index. If not, and old cache should load, a callback is set to show it once
     * loaded, preloading starts, and the network is asked only when available. Otherwise the
     * network is asked at once.
     */
    private void handleCacheAndRequestNetData(boolean isRefresh) {
        AppLog.logDebugObjects("HomeRecommendViewHelper", "handleCacheAndRequestNetData: ", this.contextInfo);
        RecommendOuterEntity cacheOuterEntity = RecommendPreloadManager.getInstance().getRecommendEntity();
        view.applyRecommendData(cacheOuterEntity);
        AppLog.logDebugObjects("HomeRecommendViewHelper", "cacheOuterEntity: ", cacheOuterEntity);
        this.view.updateDeviceInfo();
        if (cacheOuterEntity != null && cacheOuterEntity.hasData()) {
            view.onRecommendResult(1, cacheOuterEntity, 0);
            this.view.requestPage(this.contextInfo, cacheOuterEntity.getMaxPage(), cacheOuterEntity.getPageIndex(), isRefresh);
        } else if (RecommendPreloadManager.getInstance().shouldLoadOldCache()) {
            RecommendPreloadManager.getInstance().setCacheListener(new RecommendPreloadManager.CacheListener() {
                @Override
                public void onCacheLoaded(RecommendOuterEntity entity) {
                    AppLog.logDebugWithTag("HomeRecommendViewHelper", "HomeRecCallback$onResult()");
                    HomeRecommendViewHelper.this.view.onRecommendResult(1, entity, 0);
                }
            });
            RecommendPreloadManager.getInstance().preload();
            if (NetUtils.isNetworkAvailable()) {
                this.view.requestRefresh(this.contextInfo, isRefresh);
            }
        } else {
            this.view.requestRefresh(this.contextInfo, isRefresh);
        }
    }

    /**
     * Runs from the constructor, so contextInfo is non-null for every later request. The view gets
     * the same scene id 20109 as the context.
     */
    public void init() {
        contextInfo = RecommendContextInfo.create()
                .setScene(20109)
                .setPageScene(20109)
                .setOverrideDiffCache(true)
                .setNeedSaveCache(true)
                .setNeedNtSpeed(true)
                .setNeedShowCache(true);
        view.setSceneId(20109);
        registerScrollListener();
    }

    /**
     * Removes the listener added by init and clears pageListener, so any measurement already
     * posted finds it null and reports nothing.
     */
    public void unregister() {
        view.removeOnScrollListener(scrollListener);
        pageListener = null;
    }

    /**
     * Entry point for user or pull-to-refresh requests; these never take the auto-refresh
     * parameters.
     */
    public void requestHomeRecData(boolean isPullRefresh) {
        requestHomeRecDataInternal(isPullRefresh, false);
    }

    public void requestHomeRecDataInternal(boolean isPullRefresh, boolean isAutoRefresh) {
        AppLog.logDebugObjects("CommonRec.Request.HomeRecommendViewHelper", "requestHomeRecData isPullRefresh: ", isPullRefresh, ", isAutoRefresh: ", isAutoRefresh, ", mContextInfo:", this.contextInfo);
        // Set before the auto-refresh parameters are added, because addAutoRefreshParams resets
        // UserActionRecord.
        this.contextInfo.setReqType(UserActionRecord.getInstance().getReqType());
        addAutoRefreshParams(isAutoRefresh);
        if (this.view.isVisible()) {
            this.view.requestRefresh(this.contextInfo, isPullRefresh);
        } else {
            handleCacheAndRequestNetData(isPullRefresh);
        }
        // Runs after the request is handed off, so the keyword and result added for an auto
        // refresh are not sent again with the next request.
        this.contextInfo.clearSearchState();
    }
    public void setPageListener(BaseRecyclerView.OnPageChangedListener pageListener) {
        this.pageListener = pageListener;
    }
}

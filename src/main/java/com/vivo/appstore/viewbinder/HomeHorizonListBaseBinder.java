/*
 * Base for home rows that show a topic's records in a horizontal RecyclerView and keep each row's
 * scroll position across rebinding. bindRecycledPool must be called before bindData: it supplies
 * the optional shared view pool and the SparseArray of scroll states keyed by item position, which
 * bindData reads and the scroll listener writes. bindData restores the saved scroll, adds the
 * scroll listener and registers the adapter's status listener. unbindChildren removes both
 * listeners, clears exposure data and, with a shared pool, returns child views to it.
 */
package com.vivo.appstore.viewbinder;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.activity.TopicAppListActivity;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.RecordList;
import com.vivo.appstore.model.data.ViewCache;
import com.vivo.appstore.model.data.TopicAppsEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.BaseRecyclerView;

public abstract class HomeHorizonListBaseBinder extends HomeListBaseBinder
        implements RecycledPoolBinder, BaseViewBinder.ItemRemoveListener {

    /**
     * Taken from the view's existing layout manager in initViews. saveScrollPosition reads it, so
     * initViews must run before any scrolling is saved.
     */
    private LinearLayoutManager layoutManager;
    protected RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Entries map item position to a ViewCache.State. When a view is reused at another position,
     * it restores that position's scroll and not the one the view last showed.
     */
    private SparseArray<Object> scrollStates;

    public HomeHorizonListBaseBinder(ViewGroup viewGroup, int resId) {
        super(viewGroup, resId);
    }

    @Override
    protected void bindData(Object itemData) {
        super.bindData(itemData);
        AppLog.debug("AppStore.HomeHorizonListBaseBinder", "onBind , itemPosition = " + getItemPosition());
        if (itemData == null || !(itemData instanceof RecordList)) {
            AppLog.warn("AppStore.HomeHorizonListBaseBinder",
                    "onBind obj is null or not BaseEntity");
            return;
        }
        // restore the horizontal scroll position saved for this item
        ViewCache.State state = (ViewCache.State) scrollStates.get(getItemPosition());
        if (state != null && state.isValid()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(state.position, state.offset);

            AppLog.debug("AppStore.HomeHorizonListBaseBinder",
                    "scrollToPosition to lastScrollPos:" + state.position + " scrollOffset:" + state.offset
                            + " at itemPos:" + getItemPosition());
        }
        // Added on each bind and removed on unbind, so listeners do not pile up on a recycled
        // view.
        recyclerView.addScrollListener(scrollListener);
        adapter.registerStatusListener();
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        AppLog.debug("AppStore.HomeHorizonListBaseBinder", "onUnbind");
        recyclerView.removeScrollListener(scrollListener);
        recyclerView.clearExposureData();
        if (usesSharedPool()) {
            // With a shared pool, child views go back to the pool before they are detached, so
            // other rows can reuse them.
            adapter.recycleAllViews();
            recyclerView.removeAllViews();
        }
        resetList();
        adapter.unregisterStatusListener();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // No recycling on detach, no prefetch, and a view cache size of 0 below. Together these
        // send detached item views straight to the recycled pool and not to this list's own cache.
        layoutManager.setRecycleChildrenOnDetach(false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(0);
        if (usesSharedPool() && recycledViewPool != null) {
            // The pool's cap for this adapter type comes from getRecycledViewCount, 30 by default.
            recycledViewPool.setMaxRecycledViews(getAdapterType(), getRecycledViewCount());
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        recyclerView.setNestedScrollingEnabled(false);
        // initItems runs last, after the layout manager and the pool are configured.
        initItems();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        adapter.setItemRemoveListener(this);
    }

    protected void onScrolled(BaseRecyclerView recyclerView, int dx, int dy) {
    }

    protected void openTopicList() {
        // Does nothing until a topic record is bound.
        if (topicRecord == null) {
            return;
        }
        DataAnalyticsReporter
                .reportAppClick("003|016|01|010", topicRecord.getRecordAtLastIndex(),
                        new String[]{"topic_type", "topic_pos", "topic_id"},
                        new String[]{String.valueOf(getContentType()),
                                String.valueOf(getModulePosition()),
                                String.valueOf(topicRecord.mId)}, false, true, true,
                        true, false);
        InterceptPierceData data = new InterceptPierceData();
        data.setmTitle(topicRecord.mTitle);
        data.setmContentId(topicRecord.mId);
        data.setmOrigin(4);
        data.setmListPos(getModulePosition());
        // The page is launched with the records already loaded, marked as page 1 of a maximum of
        // 1.
        TopicAppsEntity topicAppsEntity = new TopicAppsEntity();
        topicAppsEntity.setTopicTitle(topicRecord.mTitle);
        topicAppsEntity.setTopicPicUrl(topicRecord.mBannerPicUrl);
        topicAppsEntity.setRecordList(topicRecord.getRecordList());
        topicAppsEntity.setPageNumber(1);
        topicAppsEntity.setMaxPage(1);
        TopicAppListActivity.launch(context, topicAppsEntity, data);
    }

    @Override
    public void bindRecycledPool(RecyclerView.RecycledViewPool recycledViewPool,
            SparseArray<Object> scrollArray) {
        this.recycledViewPool = recycledViewPool;
        scrollStates = scrollArray;
    }

    /**
     * Subclasses override this and usesSharedPool to turn on and size the shared pool. By default
     * no shared pool is used.
     */
    public int getRecycledViewCount() {
        return 30;
    }

    public boolean usesSharedPool() {
        return false;
    }

    protected void saveScrollPosition(BaseRecyclerView recyclerView, int newState) {
        // Saves only when scrolling settles, storing the adapter position and left offset of the
        // first attached child. A list with no children saves nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View firstView = layoutManager.getChildAt(0);
            if (firstView != null) {
                int lastPos = layoutManager.getPosition(firstView);
                int lastOffset = firstView.getLeft();
                scrollStates.put(getItemPosition(), new ViewCache.State(lastPos, lastOffset));
            }
        }
    }

    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }

    protected void resetList() {
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }

    public abstract void initItems();

    /**
     * Sends scroll state changes to saveScrollPosition and scroll deltas to the overridable
     * onScrolled hook.
     */
    private BaseRecyclerView.ScrollListener scrollListener = new BaseRecyclerView.ScrollListener() {
        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {
            saveScrollPosition(recyclerView, newState);
        }

        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
            HomeHorizonListBaseBinder.this.onScrolled(recyclerView, dx, dy);
        }
    };
}

/*
 * Binds a vertical topic card whose inner recycler view lists the topic's apps using the item
 * binder above. bindData fills the adapter from the topic record, stores the module position in
 * the adapter's pass-through data and then refreshes the whole adapter. Exposure checks for the
 * inner list depend on the outer list's scroll state: getExposureEvent attaches a scroll listener
 * to the outer list, and that listener asks the inner list to recheck exposure once scrolling
 * stops. When the recommendation area becomes visible, the binder finds the first row flagged for
 * recommendations and tells that row to refresh its cover.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.recommend.RecommendVisibleListener;

import java.util.List;

public class HomeTopicVerticalListBinder extends HomeListBaseBinder implements RecommendVisibleListener {
    public HomeTopicVerticalListBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    /**
     * Returns the index of the first item whose isShowRecommend is true. It returns -1 when the
     * list is null, empty or has no such item. Every item is cast to BaseAppInfo, so the adapter
     * must hold only app infos.
     */
    private int findRecommendPosition() {
        List<?> objList = adapter.getItems();
        if (objList != null) {
            for (int i = 0; i < objList.size(); i++) {
                BaseAppInfo app = (BaseAppInfo) objList.get(i);
                if (app != null && app.isShowRecommend()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof TopicRecord)) {
            AppLog.w("AppStore.HomeTopicVerticalListBinder", "data is not TopicRecord");
            return;
        }
        topicRecord = (TopicRecord) data;
        // The adapter is refilled only when the record has entries, using getFrontNum(5) rather
        // than the full list. With zero records the previous items stay in the adapter.
        if (topicRecord.recordNum() > 0) {
            updateAdapterData();
            adapter.setData(topicRecord.getFrontNum(5));
        }
        // The adapter's existing pass-through data is reused when present, so other parameters it
        // already holds are kept. Only the module position is added or overwritten.
        InterceptPierceData interceptPierceData = adapter.getInterceptPierceData();
        if (interceptPierceData == null) {
            interceptPierceData = new InterceptPierceData();
        }
        interceptPierceData.addExternalParam("installRecommendModulePosition", getPosition());
        adapter.setInterceptPierceData(interceptPierceData);
        topLineView.setVisibility(topicRecord.mNeedTopLine ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        NormalRVAdapter adapter = this.adapter;
        if (adapter != null) {
            // The adapter's status listener is released when the children are unbound, so the
            // adapter does not keep receiving status updates.
            adapter.unregisterStatusListener();
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        topLineView = findViewById(R.id.topic_root_view);
        initAdapter();
        // 设置topic安装后的推荐模块需要fix在顶部之下
        recyclerView.setRootFixedTopHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.appstore_header_default_height));
    }

    @Override
    public TraceEvent getExposureEvent() {
        // The outer list is looked for two parents above the inner recycler view. Removing the
        // listener before adding it keeps repeated exposure calls from registering it more than
        // once.
        if (recyclerView.getParent() != null && recyclerView.getParent().getParent() != null) {
            ViewParent viewParent = recyclerView.getParent().getParent();
            AppLog.d("AppStore.HomeTopicVerticalListBinder", "viewParent:" + viewParent);
            if (viewParent instanceof NormalRecyclerView) {
                NormalRecyclerView rootRecycleView = (NormalRecyclerView) viewParent;
                rootRecycleView.removeOnScrollListener(scrollListener);
                rootRecycleView.addOnScrollListener(scrollListener);
                recyclerView.setScrollListener(rootRecycleView, scrollListener);
            }
        }
        return super.getExposureEvent();
    }

    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                        int newState) {
                    // Only the idle state triggers a check, so exposure is measured once, after
                    // the outer scroll settles, and not on every drag or fling change.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        HomeTopicVerticalListBinder.this.recyclerView.triggerExposureCheck();
                    }
                }
            };

    @Override
    public void onRecommendVisible(Rect rect) {
        int recPos = findRecommendPosition();
        if (recPos >= 0) {
            // This returns null when the row is not laid out, and the instanceof test then skips
            // it.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(recPos);
            if (holder instanceof HomeTopicVerticalItemBinder) {
                HomeTopicVerticalItemBinder topicItemBinder = (HomeTopicVerticalItemBinder)holder;
                topicItemBinder.refreshRecommend();
            }
        }
    }

    @Override
    public int getAdapterType() {
        return 78;
    }
}

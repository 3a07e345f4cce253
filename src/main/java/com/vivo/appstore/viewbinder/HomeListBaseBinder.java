/*
 * Base for home-page topic modules that host a nested NormalRecyclerView of items. initViews
 * prepares the nested list, and initAdapter creates its adapter with the subclass's getAdapterType
 * and any recommend callback received so far. updateAdapterData then gives the adapter a fresh
 * InterceptPierceData that describes this module: content type, module position, topic ids and
 * data_nt. Each module exposure reports the topic and then schedules a reset and recheck of the
 * nested list's exposure.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.RecordList;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.ThreadUtils;
import com.vivo.appstore.view.NormalRecyclerView;

import app.callback3.RecommendCallback;

public abstract class HomeListBaseBinder extends ItemViewBinder implements RecommendCallback {
    protected View itemView;

    protected View topLineView;

    /**
     * Not assigned in this class; while it is null, the topic fields in reports and in the pierce
     * data are skipped.
     */
    protected TopicRecord topicRecord;

    /**
     * Stored by onRecommend and applied only to an adapter created by a later initAdapter call.
     */
    protected InstallRecommendProxy recItem;

    protected NormalRecyclerView recyclerView;
    protected NormalRVAdapter adapter;

    public HomeListBaseBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        AppLog.d("AppStore.HomeListBaseBinder", "onBind , itemPosition = " + getLayoutPosition());
        if (data == null || !(data instanceof RecordList)) {
            AppLog.w("AppStore.HomeListBaseBinder", "onBind obj is null or not BaseEntity");
            return;
        }
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        AppLog.d("AppStore.HomeListBaseBinder", "onUnbind");
    }

    @Override
    protected void initViews(View v) {
        // The layout must contain R.id.recycler_view as a NormalRecyclerView, otherwise the cast
        // or the calls below fail.
        recyclerView = (NormalRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setForceCache(true);
        // Banner grid topic lists keep repeated child exposure; every other subclass reports each
        // child once and turns on the JSON exposure mode.
        if (!(this instanceof HomeBannerGridTopicListBinder)) {
            recyclerView.setExposureOnce(true);
            recyclerView.setmExposureJson(true);
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        // Missing pierce data counts as from network, matching the true default of data_nt.
        boolean isFromNet = interceptPierceData == null || interceptPierceData.getExternalBooleanParam("data_nt", true);
        TraceEvent event = null;
        if (topicRecord != null) {
            AppLog.d("AppStore.HomeListBaseBinder", "onItemExposure isDataFromNetWork:" + isFromNet + " position:"
                    + getModulePosition() + ",title:" + topicRecord.mTitle + ",id:" + topicRecord.mId);
            event = DataAnalyticsReporter.createTraceEvent("003|004|02|010", false, true,
                    new String[]{"topic_id", "module_pos", "data_nt", "alg_message"},
                    new String[]{String.valueOf(topicRecord.mId), String.valueOf(getModulePosition()), BoolStringUtils.fromBoolean(!isFromNet), topicRecord.mRequestId}, false);
        }
        // Runs even when no event was built, so child exposure is reset on every module exposure.
        refreshRecycler();
        return event;
    }

    protected int getModulePosition() {
        // For example, data position 3 gives module_pos 2.
        return getDataPosition() - 1;
    }

    protected int getContentType() {
        // The checks run in order and the first matching subclass wins; a subclass not listed gets
        // -1.
        if (this instanceof HomeTopicHorizontalBigListBinder) {
            return 1;
        } else if (this instanceof HomeTopicHorizontalBannerListBinder) {
            return 3;
        } else if (this instanceof HomeTopicVerticalListBinder) {
            return 2;
        } else if (this instanceof HorizontalTopicMoveBinder) {
            return 4;
        } else if (this instanceof HomeBannerGridTopicListBinder) {
            return 6;
        } else if (this instanceof HomeTopicHorizontalBannerListBinder) {
            return 5;
        }
        return -1;
    }

    protected void refreshRecycler() {
        // Deferred through ThreadUtils.post, so the null check happens when the task runs, not
        // when it is scheduled.
        ThreadUtils.post(new Runnable() {

            @Override
            public void run() {
                if (recyclerView != null) {
                    // Reset comes before trigger so that children already reported become eligible
                    // again before the check.
                    recyclerView.resetExposure();
                    recyclerView.triggerExposureCheck();
                }
            }
        });
    }

    public abstract int getAdapterType();

    protected void initAdapter() {
        // Starts with no data and uses the subclass's adapter type as the default item view type.
        adapter = new NormalRVAdapter(null);
        adapter.setDefaultItemViewType(getAdapterType());
        if (recItem != null) {
            adapter.setRecommendCallback(recItem);
        }
        // recyclerView must already have been set by initViews.
        recyclerView.setAdapter(adapter);
    }

    protected void updateAdapterData() {
        // A new object on each call, so the adapter never shares this binder's own pierce data;
        // only data_nt is copied across from it.
        InterceptPierceData data = new InterceptPierceData();
        data.setmContentType(getContentType());
        data.setmListPos(getModulePosition());
        if (topicRecord != null) {
            data.setmContentId(topicRecord.mId);
            data.setmDumpId(topicRecord.mDmpId);
        }
        if (interceptPierceData != null) {
            data.addExternalParam("data_nt",
                    interceptPierceData.getExternalBooleanParam("data_nt", true));
        }
        adapter.setInterceptPierceData(data);
    }

    @Override
    public void onRecommend(InstallRecommendProxy item) {
        this.recItem = item;
    }
}

package com.vivo.appstore.rec.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.adapter.BaseMapHorAdapter;
import com.vivo.appstore.rec.adapter.HorizontalAdapter;
import com.vivo.appstore.rec.adapter.HorizontalBigAdapter;
import com.vivo.appstore.rec.adapter.PosterAdapter;
import com.vivo.appstore.rec.adapter.RecommendChildBaseAdapter;
import com.vivo.appstore.rec.callback.RecommendPageCallback;
import com.vivo.appstore.rec.callback.ReportableHolder;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.mvp.InnerRecPresenter;
import com.vivo.appstore.rec.mvp.InnerRecPresenterImpl;
import com.vivo.appstore.rec.mvp.InnerRecView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.SafeLinearLayoutManager;

/**
 * One tab page of a group module (RecommendGroupListHolder's pager): the apps of one content tab.
 * The first tab shows the group's own apps; every other tab asks the inner recommend request for
 * its apps the first time its view is made. Large styles lay the apps out in one row, the others
 * stack them. The page lives as long as its pager adapter and keeps its view for reuse.
 */
public class RecommendInnerPage implements ReportableHolder, InnerRecView {
    private static final String TAG = "AppStore.CommonRec.RecommendInnerPage";

    private RecommendPageCallback callback;
    private RequestRecommendInner request;
    private RecommendInnerEntity groupEntity;
    private int position;
    private InterceptPierceData interceptData;
    private CommonRecyclerView recyclerView;
    private RecommendChildBaseAdapter<?> adapter;
    private InnerRecPresenter presenter;
    private boolean loaded;
    private boolean requesting;

    public void setCallback(RecommendPageCallback callback) {
        this.callback = callback;
    }

    public void setData(RequestRecommendInner request, RecommendInnerEntity groupEntity, int position) {
        this.request = request;
        this.groupEntity = groupEntity;
        this.position = position;
    }

    public void setInterceptData(InterceptPierceData interceptData) {
        this.interceptData = interceptData;
    }

    /**
     * Makes the list once; later calls (the pager instantiating the page again) only load data the
     * page does not have yet.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (recyclerView == null) {
            int style = groupEntity != null ? groupEntity.moduleStyle : (request != null ? request.style : 0);
            recyclerView = new CommonRecyclerView(container.getContext(), null);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new SafeLinearLayoutManager(container.getContext(),
                    RecommendUtil.isLargeStyle(style) ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
            adapter = createAdapter(style);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnItemClickListener(adapter);
            presenter = new InnerRecPresenterImpl(this);
            if (request != null && request.canLoadMoreVertical) {
                recyclerView.setOnLoadMoreListener(new Refreshable() {
                    @Override
                    public void refresh2() {
                        loadMore();
                    }
                });
            }
        }
        // The child adapter reads its page helper from the data at once, so only real data is
        // handed on.
        if (interceptData != null) {
            adapter.setPierceData(interceptData);
        }
        if (groupEntity != null) {
            adapter.setReportDataInfo(groupEntity.reportDataInfo);
            adapter.setPageType(groupEntity.sceneId);
        }
        if (!loaded) {
            loadData();
        }
        return recyclerView;
    }

    private static RecommendChildBaseAdapter<?> createAdapter(int style) {
        switch (style) {
            case 15:
                return new BaseMapHorAdapter(style);
            case 16:
                return new HorizontalBigAdapter(style);
            case 51:
            case 52:
            case 53:
                return new PosterAdapter(style);
            default:
                return new HorizontalAdapter(style);
        }
    }

    private void loadData() {
        if (position == 0 && groupEntity != null && groupEntity.apps != null && !groupEntity.apps.isEmpty()) {
            loaded = true;
            showApps(groupEntity);
        } else if (request != null) {
            AppLog.debug(TAG, "request tab " + request.contentTabPos);
            loaded = true;
            if (!request.needAttachmentInFirstPage) {
                request.attachment = null;
            }
            presenter.requestInner(request);
        }
    }

    /**
     * The next page of the tab, while the server says there is one and none is on its way.
     */
    private void loadMore() {
        if (presenter == null || request == null || requesting || !presenter.hasNext()) {
            return;
        }
        requesting = true;
        request.pageIndex++;
        presenter.requestInner(request);
    }

    private void showApps(RecommendInnerEntity entity) {
        if (presenter != null) {
            presenter.setMoreData(entity.hasNext);
        }
        if (requesting && adapter.getItemCount() > 0) {
            adapter.addItems(entity.apps);
        } else {
            adapter.setItems(entity.apps);
        }
        requesting = false;
        adapter.setDecisionFactors(entity.decisionFactors);
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onItemCountChanged(getItemCount());
        }
    }

    public View getView() {
        return recyclerView;
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void reportExposure() {
        if (recyclerView != null) {
            ExposureManager.getInstance().checkExposureNow(recyclerView, request == null ? null : request.coverRect);
        }
    }

    /**
     * A failed load (result other than 0) leaves the page empty and lets the next
     * instantiation ask again.
     */
    @Override
    public void showInnerData(RecommendInnerEntity entity, int result) {
        if (result != 0 || entity == null) {
            if (requesting) {
                requesting = false;
                request.pageIndex--;
            } else {
                loaded = false;
            }
            return;
        }
        showApps(entity);
    }

    @Override
    public void setPresenter(InnerRecPresenter presenter) {
        this.presenter = presenter;
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        recyclerView = null;
        adapter = null;
        loaded = false;
        requesting = false;
    }
}

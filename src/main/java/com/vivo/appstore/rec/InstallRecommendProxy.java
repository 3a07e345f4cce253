/*
 * Shows recommendations under one download-list item at a time, through a presenter that reports
 * back in onRecommendResult. loadRecommend ignores null items, items already showing, and items
 * whose package status is not active. It reuses data already attached to the item; otherwise it
 * stores the item as pendingApp and sends a request. The result is filtered, attached to
 * pendingApp and shown. The show flag moves from the previously shown app, and the whole adapter
 * is refreshed.
 */
package com.vivo.appstore.rec;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadTaskManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.mvp.OuterRecView;
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter;
import com.vivo.appstore.rec.mvp.RecommendOuterView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.List;

/**
 * Loads recommendations for an app and shows them through the adapter
 */
public final class InstallRecommendProxy implements RecommendOuterView {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private OuterRecView recommendLoader;
    private BaseAppInfo pendingApp;
    private BaseAppInfo showingApp;

    public InstallRecommendProxy(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        recommendLoader = new RecommendOuterPresenter(this);
    }

    /**
     * Walks backwards so remove(index) never shifts entries still to be visited. Example: modules
     * with 0, 6 and 2 apps, the 6-app one being style 12, become modules of 4 and 2.
     */
    private List<RecommendInnerEntity> filterRecommendList(List<RecommendInnerEntity> recList) {
        if (CommonUtils.isEmptyList(recList)) {
            return recList;
        }
        RecommendInnerEntity innerEntity;
        for (int topicPos = recList.size() - 1; topicPos >= 0; topicPos--) {
            innerEntity = recList.get(topicPos);
            if (CommonUtils.isEmptyList(innerEntity.apps)) {
                recList.remove(topicPos);
            } else if (RecommendUtil.isStyle12(innerEntity.moduleStyle)
                    && innerEntity.apps.size() > 4) {
                innerEntity.apps = innerEntity.apps.subList(0, 4);
            }
        }
        return recList;
    }

    /**
     * Only one app carries the show flag at a time. notifyDataSetChanged redraws the whole list,
     * not just the two rows.
     */
    private void showRecommend(final BaseAppInfo appInfo) {
        if (showingApp != null) {
            showingApp.setShowRecommend(false);
        }
        appInfo.setShowRecommend(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showingApp = appInfo;
    }

    public void loadRecommend(BaseAppInfo appInfo, int noticeType) {
        if (appInfo == null || appInfo.isShowRecommend()
                || !DownloadTaskManager.isActiveStatus(appInfo.getPackageStatus())) {
            return;
        }
        if (appInfo.getRecommendData() != null) {
            showRecommend(appInfo);
            return;
        }
        // A later call overwrites pendingApp, so a response is applied to whichever app pendingApp
        // holds when it arrives.
        pendingApp = appInfo;
        RequestRecommendOuter request = RequestRecommendOuter.newInstance()
                .setScene(RecommendUtil.mapSceneToCode(noticeType))
                .setPackageNames(appInfo.getAppPkgName());
        recommendLoader.requestData(request, true);
    }

    @Override
    public void onRecommendResult(int code, RecommendOuterEntity msg, int count) {
        if (msg == null) {
            AppLog.logError("InstallRecommendProxy", "onLoad() outerEntity is null");
            return;
        }
        List<RecommendInnerEntity> recList = filterRecommendList(msg.recList);
        if (recList == null || recList.isEmpty()) {
            return;
        }
        // An empty list after filtering returns earlier, so no app is ever given empty
        // recommendation data.
        if (pendingApp != null) {
            pendingApp.setRecommendData(recList);
            showRecommend(pendingApp);
        }
    }
}

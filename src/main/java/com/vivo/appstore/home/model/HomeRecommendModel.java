/*
 * Model behind the home recommendation presenter. start requests the home data through the view
 * helper and then, after a 100 ms delay on the worker thread, loads the widget configuration,
 * whose result returns through refreshWidget to the presenter.
 */
package com.vivo.appstore.home.model;

import app.home.recommend.HomeRecommendViewHelper;
import app.task.WorkerThread;

import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AppLog;

import recommend.HomeRecommendPresenter;

import java.lang.ref.WeakReference;

public class HomeRecommendModel {

    /**
     * Held weakly, so a released or collected presenter is skipped rather than kept alive.
     */
    private WeakReference<HomeRecommendPresenter> viewRef;
    private final HomeWidgetModel widgetModel;
    private final HomeRecommendViewHelper requestHelper;

    public HomeRecommendModel(HomeRecommendPresenter presenter, HomeRecommendViewHelper helper) {
        viewRef = new WeakReference<>(presenter);
        widgetModel = new HomeWidgetModel(this);
        requestHelper = helper;
    }

    /**
     * Also clears the preloaded entity in RecommendPreloadManager; after this, refreshWidget does
     * nothing.
     */
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        RecommendPreloadManager.getInstance().onDestroy();
    }

    public void refreshWidget(HomeWidgetEntity.ValueBean valueBean) {
        AppLog.logDebugObjects("HomeRecommendModel", "refreshHomeWidget valueBean", valueBean);
        if (viewRef != null) {
            HomeRecommendPresenter presenter = viewRef.get();
            if (presenter != null) {
                presenter.showWidget(valueBean);
            }
        }
    }

    public void start() {
        AppLog.logDebugWithTag("CommonRec.Request.HomeRecommendModel", "start");
        requestHelper.requestHomeRecData(false);
        WorkerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                widgetModel.loadHomeWidget();
            }
        }, 100L);
    }
}

/*
 * Connects a DesktopFolderPageView to the DesktopFolderModel it creates: start, restart and
 * next-page calls go to the model, and the model's bound entities go back to the view. destroy
 * nulls both, after which each method does nothing, and getCurrentPageIndex returns 1.
 */
package com.vivo.appstore.desktopfolder;

import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.pageload.PageBaseInfo;

public class DesktopFolderPresenter implements DesktopFolderView {
    private DesktopFolderPageView view;
    private DesktopFolderModel model;

    public DesktopFolderPresenter(DesktopFolderPageView mDesktopRecommendView, String cacheKey,
            int pageIndex, PageBaseInfo mLoadConfig) {
        this.view = mDesktopRecommendView;
        this.model = new DesktopFolderModel(this, cacheKey, pageIndex, mLoadConfig);
    }

    /**
     * Returns the model's session start page, not the page it will ask for next.
     */
    public int getCurrentPageIndex() {
        if (model != null) {
            return model.getRequestStartIndex();
        }
        return 1;
    }

    public void restart() {
        if (view != null) {
            view.refreshData();
        }
        if (model != null) {
            model.restart();
        }
    }

    /**
     * Does nothing while a request is in flight. Here the view is refreshed after the request is
     * issued, while start and restart refresh it first.
     */
    public void loadNextPage(boolean isFullCache) {
        if (model != null && !model.isRequesting()) {
            model.startNextPage(isFullCache);
            if (view != null) {
                view.refreshData();
            }
        }
    }

    @Override
    public boolean isReady() {
        return view != null && view.isReady();
    }

    @Override public void destroy() {
        if (model != null) {
            model.destroy();
            model = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void bindFolderEntity(int requestIndex, DesktopFolderEntity entity, int dataSource,
            boolean isRestart) {
        if (view != null) {
            view.bindFolderEntity(requestIndex, entity, dataSource, isRestart);
        }
    }

    @Override public void start() {
        if (view != null) {
            view.refreshData();
        }
        if (model != null) {
            model.start();
        }
    }
}

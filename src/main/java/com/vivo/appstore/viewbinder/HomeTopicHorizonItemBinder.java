/*
 * Binds one app cell in a horizontal topic row. initViews requires a GridAppItemView and hands its
 * download button and icon to the base-class fields. bindData pushes a BaseAppInfo into the view
 * and wires clicks and pierce data. The download overrides let the base class react first, then
 * forward progress and status to the grid view.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.GridAppItemView;

public class HomeTopicHorizonItemBinder extends HomeItemBaseBinder {
    private GridAppItemView gridItemView;

    public HomeTopicHorizonItemBinder(ViewGroup parentView, int type) {
        super(parentView, type);
    }

    @Override
    protected void initViews(View view) {
        // Any other view type throws at setup, so this binder's layout must inflate a
        // GridAppItemView.
        if (!(view instanceof GridAppItemView)) {
            throw new IllegalArgumentException("GridItemViewBinder must bind GridAppItemView!");
        }
        gridItemView = (GridAppItemView) view;
        downloadButton = gridItemView.downloadButton;
        iconView = gridItemView.icon;
    }

    @Override
    protected void bindData(Object data) {
        // Non-app data is logged and dropped before super.bindData runs, so the base class keeps
        // its previous state.
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.debug("AppStore.HomeTopicHorizonItemBinder", "data is not BaseAppInfo");
            return;
        }
        super.bindData(data);
        appInfo = (BaseAppInfo) data;
        if (gridItemView != null) {
            gridItemView.setData(appInfo);
            bindClickListeners();
            gridItemView.bindPierceData(interceptPierceData, getListPosition());
        }
    }

    @Override
    protected boolean matchesPackage(String packageName) {
        // Package events never match until initViews has set the grid view.
        return gridItemView != null && super.matchesPackage(packageName);
    }

    @Override
    protected void applyDownloading(String source) {
        super.applyDownloading(source);
        if (gridItemView != null) {
            gridItemView.onProgressChanged(source);
        }
    }

    @Override
    protected void applyStatusChanged(String source, int status) {
        super.applyStatusChanged(source, status);
        if (gridItemView != null) {
            gridItemView.onStatusChanged(source, status);
        }
    }

}

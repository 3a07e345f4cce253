/*
 * Binds an app to a GridAppItemView and forwards download progress and status changes to that
 * view, on top of the base home binder's own handling.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.GridAppItemView;

public class GridItemViewBinder extends HomeItemBaseBinder {
    private GridAppItemView gridItemView;

    public GridItemViewBinder(ViewGroup root, int layoutId) {
        super(root, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        // Data that is not an app is only logged, and the previous binding stays in place.
        if (data != null && data instanceof BaseAppInfo) {
            super.bindData(data);
            BaseAppInfo info = (BaseAppInfo) data;
            // Stores the app in the inherited appInfo field before the download status is
            // refreshed.
            appInfo = info;
            if (gridItemView != null) {
                gridItemView.bindData(info);
                gridItemView.bindPierceData(interceptPierceData, getItemPosition());
            }
            updateDownloadStatus();
        } else {
            AppLog.d("AppStore.GridItemViewBinder", "data is not BaseAppInfo");
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The root must be a GridAppItemView; its download button and icon fill the inherited
        // fields.
        if (!(rootView instanceof GridAppItemView)) {
            throw new IllegalArgumentException("GridItemViewBinder must bind GridAppItemView!");
        }
        gridItemView = (GridAppItemView) rootView;
        downloadButton = gridItemView.downloadButton;
        iconView = gridItemView.icon;
    }


    @Override
    protected boolean matchesPackage(String pkgName) {
        // No package matches until initViews has set the grid view.
        return gridItemView != null && super.matchesPackage(pkgName);
    }

    @Override
    protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
        if (gridItemView != null) {
            gridItemView.onProgressChanged(pkgName);
        }
    }

    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        if (gridItemView != null) {
            gridItemView.onStatusChanged(pkgName, status);
        }
    }

}

/*
 * Binds one app entry of a horizontal banner grid to a HorizontalBannerGridAppItemView. It hands
 * the view the app, the pierce data and the layout position, and builds the exposure trace event
 * from the app and the pierce data. Download and status changes are passed on to the same view.
 * The view field aiv is set only by initViews; while it is null, bindData just stores the app and
 * the status callbacks skip the view.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.analytics.trace.TraceEvent;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.view.HorizontalBannerGridAppItemView;

public class HomeHorizontalBannerGridItemViewBinder extends StatusViewBinder {

    private BaseAppInfo appInfo;

    private HorizontalBannerGridAppItemView aiv;

    public HomeHorizontalBannerGridItemViewBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindData(Object data) {
        // Input that is not a BaseAppInfo returns before super.bindData, so the previously bound
        // app and view contents stay in place.
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.d("AppStore.HomeHorizontalBannerGridItemViewBinder", "data is not BaseAppInfo");
            return;
        }
        super.bindData(data);
        appInfo = (BaseAppInfo) data;
        if (aiv != null) {
            aiv.bindData(appInfo);
            // Passes the inherited interceptPierceData, which may still be null at this point,
            // together with the adapter layout position.
            aiv.setPierceData(interceptPierceData, getLayoutPosition());
        }
        AppLog.d("AppStore.HomeHorizontalBannerGridItemViewBinder", "onBind mInterceptPierceData:" + interceptPierceData);
    }

    @Override
    protected void initViews(View v) {
        // Any other view type is rejected here, so aiv is only ever a
        // HorizontalBannerGridAppItemView or null.
        if (!(v instanceof HorizontalBannerGridAppItemView)) {
            throw new IllegalArgumentException("GridItemViewBinder must bind GridAppItemView!");
        }
        aiv = (HorizontalBannerGridAppItemView) v;
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        // No event is produced until both pierce data and an app have been bound.
        if (interceptPierceData == null || appInfo == null) {
            return null;
        }
        // data_nt defaults to true when the param is absent, and the reported value is its
        // negation, so a param of false reports BoolStringUtils.fromBoolean(true).
        boolean isFromNet = interceptPierceData.getExternalBooleanParam("data_nt", true);
        // Keys and values are paired by index. position is one-based, so layout position 0 reports
        // "1".
        return DataAnalyticsReporter.createAppTraceEvent("003|009|02|010", appInfo, new String[]{
                        "module_pos", "banner_id", "ai_request_id", "id", "position",
                        "topic_id", "package", "data_nt"},
                new String[]{String.valueOf(interceptPierceData.getmListPos()), String.valueOf(interceptPierceData.getmMaterielId()),
                        appInfo.getRequestId(), String.valueOf(appInfo.getAppId()), String.valueOf(getLayoutPosition() + 1),
                        String.valueOf(interceptPierceData.getmContentId()), appInfo.getAppPkgName(), BoolStringUtils.fromBoolean(!isFromNet)
                }, false);
    }

    @Override
    protected boolean matchesPackage(String pkgName) {
        // Requires a bound view, a bound app and a non-empty package name that exactly equals the
        // app's package, so names that differ in case do not match.
        return aiv != null && appInfo != null && !TextUtils.isEmpty(pkgName) && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String pkg) {
        super.applyDownloading(pkg);
        if (aiv != null) {
            aiv.onItemDownloading(pkg);
        }
    }

    @Override
    protected void applyStatusChanged(String pkgName, int pkgStatus) {
        super.applyStatusChanged(pkgName, pkgStatus);
        if (aiv != null) {
            aiv.onItemStatusChanged(pkgName, pkgStatus);
        }
    }

}

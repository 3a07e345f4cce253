/*
 * Binds one reserved-game row. bindData fills the icon, title and on-sale text from a BaseAppInfo,
 * and gives that object to the download button as its tag; initViews must run first because it
 * looks up these child views and makes the whole row clickable. A row click reports analytics and
 * opens the detail screen with a transition on the icon, and a download start builds its own
 * analytics map. Package status changes reach the row through matchesPackage and
 * applyStatusChanged, which update the stored appInfo and pass the status on to the button.
 * Subclasses reuse the protected views and appInfo.
 */
package com.vivo.appstore.gameorder.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.viewbinder.StatusViewBinder;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOrderItemBaseBinder extends StatusViewBinder implements
    View.OnClickListener, DownloadButton.DownloadStartListener {
    protected ImageView icon;
    private TextView title;
    protected TextView onSaleTime;
    protected DownloadButton downloadButton;
    /**
     * Set only by bindData when it receives a BaseAppInfo, and null until then, which is why the
     * click and download handlers check it before use.
     */
    protected BaseAppInfo appInfo;

    public GameOrderItemBaseBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onDownloadStart() {
        if (null != appInfo) {
            // The map holds the package, the order game id turned into a string, the list
            // position, and a status key derived from the current package status and package name.
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putPackage(appInfo.getAppPkgName())
                .putKeyValue("game_id", String.valueOf(appInfo.getOrderInfo().getOrderGameId()))
                .putPosition(getItemPosition())
                .putKeyValue("update",
                    PackageStatusManager
                        .getStatusKey(appInfo.getPackageStatus(), appInfo.getAppPkgName()));
            String downloadEventId = "";
            // The event id depends on the adapter's view type; for type 95 the four external
            // parameters of the intercept pierce data, when it is present, are copied into the map
            // under the same keys.
            switch (getItemViewType()) {
                case 94:
                    downloadEventId = "";
                    break;
                case 95:
                    downloadEventId = "";
                    if (null != interceptPierceData) {
                        dataAnalyticsMap.put("appointment_source", interceptPierceData.getExternalStringParam("appointment_source"));
                        dataAnalyticsMap.put("content_id", interceptPierceData.getExternalStringParam("content_id"));
                        dataAnalyticsMap.put("push_id", interceptPierceData.getExternalStringParam("push_id"));
                        dataAnalyticsMap.put("banner_id", interceptPierceData.getExternalStringParam("banner_id"));
                    }
                    break;
                default:
                    break;
            }
            // Track info goes into the map before any report, so a reported map already carries
            // it.
            putTrackInfo("1", 0, "086",
                null, appInfo, dataAnalyticsMap);
            // A report goes out only for a non-empty event id.
            if (!TextUtils.isEmpty(downloadEventId)) {
                DataAnalyticsReporter.reportEventWithInfoCore(downloadEventId, appInfo,
                    dataAnalyticsMap, true, true, true, true, false);
            }
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        String downloadEventId = "";
        // The client track info combines the item position with the request id of appInfo, and
        // appInfo is not null-checked here, so this needs a BaseAppInfo to have been bound first.
        String clientTrackInfo = AnalyticsReporter.getInstance()
            .buildPageJson("1", 0, "086",
                null, String.valueOf(getItemPosition()),
                appInfo.getClientReqId());
        String applistJSON = "";
        try {
            JSONObject applistObject = new JSONObject();
            applistObject.put("package", String.valueOf(appInfo.getAppPkgName()));
            applistObject.put("game_id", appInfo.getOrderInfo().getOrderGameId());
            applistObject.put("position", getItemPosition());
            applistObject.put("client_track_info", clientTrackInfo);
            applistObject.put("ai_mapContext", appInfo.getAlgBuried());
            applistObject.put("trackParam", appInfo.getTrackParam());
            applistJSON = applistObject.toString();
        } catch (JSONException e) {
            // A failure while building the JSON is only logged, and the method still goes on to
            // return an event.
            AppLog.logError("AppStore.GameOrderItemBinder", e.getMessage());
        }
        switch (getItemViewType()) {
            case 94:
                downloadEventId = "";
                break;
            case 95:
                downloadEventId = "";
                break;
            default:
                break;
        }
        // The event is built from the chosen id and appInfo, with empty key and value arrays.
        return DataAnalyticsReporter.buildTraceEventWithArrays(downloadEventId, appInfo,
            new String[] {}, new String[] {}, false);
    }

    @Override
    protected void resetButtonState() {
        // Only turns off the open-button animation; other button state is left as it is.
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkgName) {
        // A status update applies to this row only when a BaseAppInfo is bound and the incoming
        // name is non-empty and equal to its package name; for example "a.b" matches a bound
        // "a.b", but "" matches nothing.
        return null != appInfo
            && !TextUtils.isEmpty(pkgName)
            && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        // The stored status is updated before the button is told, so later reads of appInfo, such
        // as the status key in onDownloadStart, see the new value.
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        AppLog.logDebugObjects("AppStore.GameOrderItemBinder", "onItemStatusChanged", "pkgname:", pkgName,
            appInfo.hashCode(), "status:", status);
        downloadButton.onItemStatusChanged(pkgName, status);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data that is not a BaseAppInfo is only logged, and the views and appInfo from any
        // earlier bind stay in place.
        if (data instanceof BaseAppInfo) {
            appInfo = (BaseAppInfo) data;
            ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, icon,
                appInfo.getAppIconUrl());
            title.setText(appInfo.getAppTitle());
            // When CommonUtils judges the on-sale time to be over one year, a fixed string
            // resource is shown; otherwise the month text of that time is formatted into another
            // string resource.
            if (CommonUtils.isTimeOverOneYear(appInfo.getOrderInfo().getOrderOnSaleTime())) {
                onSaleTime.setText(2131689769);
            } else {
                onSaleTime.setText(context.getString(2131690397,
                    DateUtils.getMonthText(appInfo.getOrderInfo().getOrderOnSaleTime())));
            }
            // The button gets appInfo as its tag and this binder as its start listener, which is
            // how onDownloadStart comes to be called.
            downloadButton.setTag(appInfo);
            downloadButton.setDownloadStartListener(this);
        } else {
            AppLog.logDebugWithTag("AppStore.GameOrderItemBinder", "data is not BaseAppInfo");
        }
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.app_title);
        onSaleTime = (TextView) findViewById(R.id.on_sale_text);
        downloadButton = (DownloadButton) findViewById(R.id.detail_open_btn);
        // The whole row, not only the icon, opens the detail page through onClick.
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before any bind, or that ScreenUtils judges too quick, are ignored.
        if (null != appInfo && !ScreenUtils.isFastClick()) {
            DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putPackage(appInfo.getAppPkgName())
                .putKeyValue("game_id", String.valueOf(appInfo.getOrderInfo().getOrderGameId()))
                .putPosition(getItemPosition())
                .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
            String detailEventId = "";
            switch (getItemViewType()) {
                case 94:
                    detailEventId = "";
                    break;
                case 95:
                    detailEventId = "";
                    break;
                default:
                    break;
            }
            putTrackInfo("1", 0, "086", null,
                appInfo, dataAnalyticsMap);
            if (!TextUtils.isEmpty(detailEventId)) {
                DataAnalyticsReporter.reportEventWithInfoCore(detailEventId, appInfo,
                    dataAnalyticsMap, false, true, true, true, false);
            }

            // The detail jump data is filled from appInfo, with a fixed appointment source of "7".
            AppDetailJumpData detailData = new AppDetailJumpData(appInfo.getAppPkgName(),
                appInfo.getAppId());
            detailData.setSource(appInfo.getApkSource());
            detailData.setRequestId(appInfo.getRequestId());
            detailData.setAlgMessage(appInfo.getAlgMessage());
            detailData.setAtypicalSource(appInfo.getAtypicalSource());
            detailData.setPageId(appInfo.getPageId());
            detailData.setAppointmentSource("7");
            // 标题和图标都有时，把应用信息一并传给详情页
            if (!TextUtils.isEmpty(appInfo.getAppTitle()) && !TextUtils
                .isEmpty(appInfo.getAppIconUrl())) {
                detailData.setBaseAppInfo(appInfo);
            }
            // The icon view is passed in for the transition into the detail screen.
            AppDetailActivity.startWithTransition(context, detailData, icon);
        }
    }
}

/*
 * Binds one row of a popup recommendation app list that has a download button: icon, title,
 * category, size text, rating and download state. It overrides StatusViewBinder hooks to match
 * rows by package name, forward download progress and status changes to the DownloadButton, and
 * keep the app's stored status in step. During bind, this binder registers itself as the button's
 * download-start listener. When a download starts, it sends a click event for page 082 together
 * with SSP track events. The exposure event packs the same app fields into a JSON applist string.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import app.analytics3.AnalyticsReporter;
import app.image.ImageLoader;
import app.report.SspReportUtils;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.view.DownloadButton;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupRecommendAppListBinder extends StatusViewBinder implements DownloadButton.DownloadStartListener {
    private static final String TAG = "PopupRecommendAppListBinder";

    private ImageView icon;
    private TextView title;
    private TextView categoryView;
    private TextView sizeView;
    private TextView rateView;
    private DownloadButton downloadButton;
    private BaseAppInfo appInfo;


    public PopupRecommendAppListBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    /**
     * Invoked through the DownloadButton listener registered in bindData. It builds the report map
     * from the bound app at the current position, then sends SSP track events for that same
     * position.
     */
    @Override
    public void onDownloadStart() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        int position = getPosition();
        map.put("position", String.valueOf(position));
        map.put("popup_id", appInfo.getPopupId());
        map.put("ai_mapContext", appInfo.getAlgBuried());
        map.put("trackParam", appInfo.getTrackParam());
        SSPInfo sspInfo = appInfo.getSSPInfo();
        // A missing SSP info leaves extensionParam null instead of throwing.
        String extensionParam = null;
        if(sspInfo != null){
            extensionParam = sspInfo.getExtensionParam();
        }
        map.put("extensionParam", extensionParam);
        map.put("cpdbus", JsonUtil.toJsonSafely(SspReportUtils.buildCpdEventMap("07")));
        map.put("client_track_info", appInfo.getClientTrackInfo());
        DataAnalyticsReporter.reportEventWithInfo("082|001|03|010", appInfo, map);
        SspReportUtils.reportTrackEvents(getItemView().getContext(), appInfo.getSSPInfo(), position, 1);
    }

    @Override
    public TraceEvent getExposureEvent() {
        AppLog.logDebugObjects(TAG, "onItemExposure , ", appInfo);
        String appsJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", appInfo.getAppId());
            // The payload's position is getPosition2() plus one, while the SSP info receives
            // getPosition(). For example, a getPosition2() of 0 is reported as 1.
            jsonObject.put("position", getPosition2() + 1);
            jsonObject.put("size", appInfo.getAppFileSize());
            jsonObject.put("package", appInfo.getAppPkgName());
            jsonObject.put("ai_mapContext", appInfo.getAlgBuried());
            jsonObject.put("trackParam", appInfo.getTrackParam());
            SSPInfo sspInfo = appInfo.getSSPInfo();
            // Building the event also writes the current position into the app's SSP info as a
            // side effect.
            sspInfo.setPosition(getPosition());
            jsonObject.put("extensionParam", sspInfo.getExtensionParam());
            jsonObject.put("cpdbus", new JSONObject(SspReportUtils.buildCpdEventMap("05")));
            jsonObject.put("client_track_info", appInfo.getClientTrackInfo());
            appsJson = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        return DataAnalyticsReporter.buildTraceEventSimple("082|001|02|010", false,false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("popup_id", appInfo.getPopupId())
                        .putKeyValue("applist", appsJson)
                        .putKeyValue("alg_message", appInfo.getAlgMessage()));
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkgName) {
        // Returns false when no app is bound, when the package name is empty, or when it names a
        // different package.
        return appInfo != null && !TextUtils.isEmpty(pkgName) && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
        // After the base handling, the button looks up progress by package name itself.
        downloadButton.updateProgressByPkg(pkgName);
    }

    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        if(appInfo != null) {
            // The status is copied onto the bound app before the button updates, so the stored app
            // state matches what the button shows.
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        if(data instanceof BaseAppInfo) {
            appInfo = (BaseAppInfo) data;
            // Builds and stores client track info for page 082 at the row's current position. Both
            // onDownloadStart and getExposureEvent read it later.
            String clientTrackInfo =
                    AnalyticsReporter.getInstance().buildPageJson(
                            "1",
                            0,
                            "082",
                            null,
                            String.valueOf(getPosition()),
                            appInfo.getClientReqId());
            appInfo.setClientTrackInfo(clientTrackInfo);
        }

        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, icon,
                appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        title.setText(appInfo.getAppTitle());
        categoryView.setText(appInfo.getAppCategory());
        sizeView.setText(CommonInfoUtil.getTotalSizeText(getItemView().getContext(), appInfo));
        // An empty rate clears rateView's text.
        if (!TextUtils.isEmpty(appInfo.getAppRate())) {
            rateView.setText(InfoFormatUtils.formatOneDecimal(appInfo.getAppRate()));
        } else {
            rateView.setText("");
        }
        // Registering this binder as the listener routes each download start from the button to
        // onDownloadStart.
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);
        AppLog.logDebugObjects(TAG, "onBind : ", appInfo.getAppTitle());
    }

    @Override
    protected void initViews(View itemView) {
        icon = findViewById(R.id.app_icon);
        title = findViewById(R.id.app_title);
        categoryView = findViewById(R.id.app_category);
        sizeView = findViewById(R.id.app_size);
        rateView = findViewById(R.id.app_rate);
        downloadButton = findViewById(R.id.recommend_app_list_download_button);
    }
}

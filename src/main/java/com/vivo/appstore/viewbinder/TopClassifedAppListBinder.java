/*
 * Binds one app into a ranked list row: rank number, icon, title, size text, one-decimal rating,
 * and a download button that a hint replaces when the app is not compatible or not on sale.
 * Package events from StatusViewBinder update the button's progress and the record's status.
 * Clicks, exposure and download starts report analytics with the item position plus 1 and a
 * screen_style of "1" for a selected item and "2" otherwise. A click then opens the detail
 * activity, and a download start asks the recommendation proxy, if set, for recommendations.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.analytics4.ReportCodeMap;
import app.image.ImageLoader;
import app.analytics3.AnalyticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class TopClassifedAppListBinder extends StatusViewBinder implements View.OnClickListener,
        DownloadButton.DownloadStartListener {
    private static int rankOffset = 1;
    /**
     * Rank strings shorter than this many characters use the larger text size.
     */
    private static int shortLengthLimit = 4;
    private TextView rankView;
    private ImageView iconView;
    private TextView titleView;
    private TextView ratingView;
    private TextView descView;
    private DownloadButton downloadButton;
    private TextView hintView;
    private BaseAppInfo appInfo;

    public TopClassifedAppListBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View itemView) {
        rankView = (TextView) findViewById(R.id.text_rank_token);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        ratingView = (TextView) findViewById(R.id.rating);
        downloadButton = (DownloadButton) findViewById(R.id.download_btn);
        hintView = (TextView) findViewById(R.id.hint);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag("TopClassifedAppListBinder", "data is not BaseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        updateRankView();
        ImageLoader.getInstance()
                .loadDefaultWhiteIcon(context, 1, iconView, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        descView.setText(
                CommonInfoUtil.getTotalSizeText(getItemView().getContext(), appInfo));
        ratingView.setText(InfoFormatUtils.formatOneDecimal(appInfo.getAppRate()));
        downloadButton.setTag(appInfo);
        hintView.setVisibility(View.GONE);
        updateAvailability(appInfo);
        downloadButton.setDownloadStartListener(this);
    }


    private void updateRankView() {
        // The rank is the zero-based position plus rankOffset. A rank string of three characters
        // gets size 14, and one of four or more characters gets 12, for example rank 999 versus
        // 1000 when written as plain digits.
        String rankStr = InfoFormatUtils.formatNumber(getItemPosition() + rankOffset);
        if (rankStr.length() < shortLengthLimit) {
            rankView.setTextSize(14F);
        } else {
            rankView.setTextSize(12F);
        }
        rankView.setText(rankStr);
    }


    public void updateAvailability(BaseAppInfo info) {
        boolean isCompatible = info.checkCompatibleState();
        // The button is usable only when the app is both compatible and on sale; either check
        // failing hides the button and shows the hint.
        boolean unEnable = !(isCompatible && info.checkSellState());
        downloadButton.setVisibility(unEnable ? View.GONE : View.VISIBLE);
        hintView.setVisibility(unEnable ? View.VISIBLE : View.GONE);
        // These checks read the field appInfo, which bindData sets to the same record it passes
        // in; when both checks fail, the sell-state text is the one shown.
        if (!appInfo.checkSellState()) {
            hintView.setText(context.getResources().getString(R.string.alreay_download));
        } else if (!appInfo.checkCompatibleState()) {
            hintView.setText(context.getResources().getString(R.string.app_unrecom_app_tips));
        }

    }

    @Override
    public void onClick(View v) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        String reportCode = DataReportHelper.getReportCode(getItemViewType());
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                .putPosition(getItemPosition() + 1)
                .putPackage(appInfo.getAppPkgName())
                .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
        putTrackInfo("1", 0, "096", null, appInfo, analyticsMap);
        analyticsMap.putKeyValueCompliance("screen_style", selected?"1":"2");
        DataAnalyticsReporter.reportEventJump(reportCode, true, analyticsMap);

        // A selected item has its need-clear-top flag set before the detail activity starts; this
        // binder has no half-screen path.
        if(appInfo!=null){
            if (selected){
                appInfo.setNeedClearTop(true);
            }
        }
        AppDetailActivity.startFromAppInfo(context, appInfo, iconView);
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String packageName) {
        // An event matches only a non-empty package name equal to the bound record's; before any
        // bind nothing matches.
        return appInfo != null && !TextUtils.isEmpty(packageName)
                && packageName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String packageName) {
        super.applyDownloading(packageName);
        downloadButton.updateProgressByPkg(packageName);
    }

    @Override
    protected void applyStatusChanged(String packageName, int status) {
        // Super runs first, so the 504 position callback may fire before the record and button are
        // updated here; the early return there only skips child binders.
        super.applyStatusChanged(packageName, status);
        AppLog.logDebugObjects("TopClassifedAppListBinder", "pkgName : ", packageName, " , status = ", status,
                ", itemPosition = ", getItemPosition());
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(packageName, status);
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        if (appInfo == null) {
            AppLog.logInfo("TopClassifedAppListBinder", "onItemExposure mAttachedAppInfo is null");
            return null;
        }
        // Stays empty if the JSON cannot be built, so the exposure event still carries an applist
        // key.
        String jsonStr = "";
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson("1",
                0, "096", null, String.valueOf(getPosition()),
                appInfo.getClientReqId());
        try {
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(appInfo.getAppId()));
            data.put("package", String.valueOf(appInfo.getAppPkgName()));
            data.put("position", String.valueOf(getItemPosition() + 1));
            data.put("client_track_info", clientTrackInfo);
            data.put("trackParam", appInfo.getTrackParam());
            data.put("ai_mapContext", appInfo.getAlgBuried());
            jsonStr = data.toString();
        } catch (JSONException e) {
            AppLog.logError("TopClassifedAppListBinder", e.getMessage());
        }
        // Unlike the click map, the exposure map has no track info or position keys; the position
        // travels inside the applist JSON.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("applist", jsonStr);
        map.putKeyValueCompliance("screen_style", selected?"1":"2");
        return DataAnalyticsReporter.buildTraceEvent("", appInfo, map, false);

    }

    @Override
    public void onDownloadStart() {
        // The page JSON, built with getPosition(), is stored on the record before the download is
        // reported with the item position plus 1.
        String pageJson = AnalyticsReporter.getInstance().buildPageJson("1",
                0, "096", null, String.valueOf(getPosition()),
                appInfo.getClientReqId());
        appInfo.setClientTrackInfo(pageJson);
        // The report code comes from the item view type through ReportCodeMap.
        DataAnalyticsReporter.reportDownloadEventWithPosition(ReportCodeMap.getCodeType03(getItemViewType())
                , appInfo, getItemPosition() + 1, "screen_style",selected?"1":"2");
        InstallRecommendProxy listener = super.recListener;
        if (listener != null) {
            listener.loadRecommend(appInfo, getItemViewType());
        }
    }
}

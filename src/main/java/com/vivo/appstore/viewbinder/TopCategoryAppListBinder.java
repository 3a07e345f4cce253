/*
 * Binds one app into a ranked category list row: rank badge or number, icon, title, download
 * button and the decision-factor containers filled through DecisionFactoryManager. Package events
 * from StatusViewBinder update the button's progress and status and the record's package status.
 * Taps, exposure and download starts report analytics built from the category page the adapter has
 * selected, read through getCurrentItemData. With no such page, rank type, dimension, category id
 * and install filter fall back to empty values and zero. A download start also asks the
 * recommendation proxy, if set, to load recommendations.
 */
package com.vivo.appstore.viewbinder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.TopRankAppAdapter;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.recommend.OnRectChangeListener;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.halfscreen.HalfScreenManager;
import app.image.ImageLoader;
import app.clean.ui.TopAppListPage;
import app.analytics3.AnalyticsReporter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopCategoryAppListBinder extends StatusViewBinder
        implements View.OnClickListener, DownloadButton.DownloadStartListener, OnRectChangeListener {
    /**
     * Added to the zero-based item position to get the displayed rank, so position 3 shows rank 4.
     */
    private static int rankOffset = 1;
    private TextView rankView;
    private ImageView iconView;
    private TextView titleView;
    private DownloadButton downloadButton;
    private LinearLayout extraContainer;
    private LinearLayout labelContainer;
    /**
     * Screen width minus 223 dp in pixels, computed once in initViews and handed to the decision
     * factors as the ratio.
     */
    private float itemWidth = 0f;
    private BaseAppInfo appInfo;
    /**
     * Set from outside via setDecisionFactors; bindData uses whatever list is here at bind time,
     * so it must be set before binding to affect the factors shown.
     */
    private List<DecisionFactorEntity> decisionFactors;

    public TopCategoryAppListBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View itemView) {
        rankView = (TextView) findViewById(R.id.text_rank_token);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        downloadButton = (DownloadButton) findViewById(R.id.download_btn);
        extraContainer = (LinearLayout) findViewById(R.id.container);
        labelContainer = (LinearLayout) findViewById(R.id.layout_label);
        itemView.setOnClickListener(this);
        itemWidth = DetailInfoManager.getInstance().getScreenWidth()
                - ScreenUtils.dpToPx(context.getApplicationContext(), 223F);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag("AppStore.TopCategoryAppListBinder", "data is not BaseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        updateRankView();
        ImageLoader.getInstance()
                .loadDefaultWhiteIcon(context, 1, iconView, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        downloadButton.setTag(appInfo);
        // Factors are bound before updateContainerVisibility, so the label container's child count
        // is read after binding has run.
        DecisionFactoryManager.bindFactors(createDataBundle());
        updateContainerVisibility();
        downloadButton.setDownloadStartListener(this);
    }

    /**
     * Each call builds a fresh DecisionViewParams from the fields as they are now, including the
     * current decisionFactors and itemWidth.
     */
    public DecisionViewParams createDataBundle() {
        return DecisionViewParams.create()
                .setContext(context)
                .setAppInfo(appInfo)
                .setContainer(extraContainer)
                .setSecondContainer(labelContainer)
                .setDecisionFactors(decisionFactors)
                .setRatio(itemWidth);
    }

    private void updateRankView() {
        int position = getItemPosition();
        String rankStr;
        // The first three positions show a badge drawable with empty text. From position 3 on, the
        // background is removed and the number is shown. Setting both background and text in every
        // branch keeps a rebound row from keeping the other style.
        switch (position) {
            case 0:
                rankView.setBackgroundResource(R.drawable.vigour_rank_icon_number_one_shape);
                rankView.setText("");
                break;
            case 1:
                rankView.setBackgroundResource(R.drawable.vigour_rank_icon_number_two_shape);
                rankView.setText("");
                break;
            case 2:
                rankView.setBackgroundResource(R.drawable.vigour_rank_icon_number_three_shape);
                rankView.setText("");
                break;
            default:
                int rank = rankOffset + position;
                rankView.setBackground(null);
                rankStr = InfoFormatUtils.formatNumber(rank);
                rankView.setText(rankStr);
                // Only before Android O is the text size set here: rank 99 (position 98) gets 14,
                // and rank 100 (position 99) and above get 12. On later versions the layout's own
                // size stays.
                if (!CommonUtils.isAndroidOreoOrLater()) {
                    int textSize = ((100 > (position + rankOffset)) ? 14 : 12);
                    rankView.setTextSize(textSize);
                }
                break;
        }

    }

    public void setDecisionFactors(List<DecisionFactorEntity> list) {
        decisionFactors = list;
    }

    @Override
    public void onClick(View v) {
        // Taps that ScreenUtils counts as too fast are dropped without reporting or navigating.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        String reportCode = DataReportHelper.getReportCode(getItemViewType());
        DataAnalyticsMap analyticsMap = buildAnalyticsMap()
                .putPosition(getPosition())
                .putPackage(appInfo.getAppPkgName())
                .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam())
                .putKeyValue("data_report", getReportData());
        putSceneParam(analyticsMap);
        putTrackInfo("1", 0, "099", null, appInfo, analyticsMap);
        DataAnalyticsReporter
                .reportEventWithInfoFlags(reportCode, appInfo, analyticsMap, false, true, true, false);
        // A positive category id from the selected page is copied onto the record before the
        // record is passed to the half screen or the detail page.
        if (getCurrentItemData() != null && getCurrentItemData().getCategoryId() > 0) {
            appInfo.setSelectedClassifedId(String.valueOf(getCurrentItemData().getCategoryId()));
        }
        // For a selected item, the half-screen app view opens instead of the detail activity while
        // HalfScreenManager is under its limit, and the return skips the detail launch. The cast
        // requires the context to be an Activity.
        if (selected) {
            HalfScreenManager instance = HalfScreenManager.INSTANCE;
            if (instance.isUnderLimit()) {
                instance.showAppScreen((Activity) context, appInfo);
                return;
            }
        }

        if(appInfo!=null){
            // A selected item that falls through to the detail page gets its need-clear-top flag
            // set on the record first.
            if (selected){
                appInfo.setNeedClearTop(true);
            }
        }

        AppDetailActivity.startFromAppInfo(context, appInfo, iconView);
    }

    @Override
    protected void resetButtonState() {
        // Turns off the open-button animation; StatusViewBinder.bindData calls this on
        // status-sensitive pages before each bind.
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
        // Super runs first, so markPending, the 504 position callback and the child updates happen
        // before this row changes. The early return there only skips children, so the record and
        // button are still updated here.
        super.applyStatusChanged(packageName, status);
        AppLog.logDebugWithTag("AppStore.TopCategoryAppListBinder", "pkgName : " + packageName + " , status = " + status
                + ", itemPosition = " + getItemPosition());
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(packageName, status);
        // Label visibility is recomputed from the container's current child count after each
        // status change.
        updateContainerVisibility();
    }

    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        if (appInfo == null) {
            AppLog.logInfo("AppStore.TopCategoryAppListBinder", "onItemExposure mAttachedAppInfo is null");
            return null;
        }
        // Stays empty if building the JSON throws, so the event is still built, with an empty
        // applist.
        String jsonStr = "";
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
                "1",
                0, "099", null,
                String.valueOf(getPosition()), appInfo.getClientReqId());
        try {
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(appInfo.getAppId()));
            data.put("package", String.valueOf(appInfo.getAppPkgName()));
            data.put("position", String.valueOf(getPosition()));
            data.put("client_track_info", clientTrackInfo);
            // JSONObject.put replaces the earlier value, so the position sent in applist is the
            // item position plus 4, for example 4 for the first row, while client_track_info was
            // built with getPosition().
            data.put("position", String.valueOf(getItemPosition() + 4));
            data.put("ai_mapContext", appInfo.getAlgBuried());
            data.put("trackParam", appInfo.getTrackParam());
            jsonStr = data.toString();
        } catch (JSONException e) {
            AppLog.logError("AppStore.TopCategoryAppListBinder", e.getMessage());
        }
        DataAnalyticsMap eventMap = buildAnalyticsMap();
        eventMap.putKeyValue("applist", jsonStr);
        eventMap.putKeyValue("data_report", getReportData());
        putSceneParam(eventMap);
        return DataAnalyticsReporter.buildTraceEvent("", appInfo, eventMap, false);

    }

    /**
     * Builds the common category keys. With no selected page, rank_type, app_dimension and
     * if_install are empty and app_en_type is "0".
     */
    private DataAnalyticsMap buildAnalyticsMap() {
        TopAppListPage topAppListPage = getCurrentItemData();
        int categoryId;
        String rankType;
        String filterInstalled;
        String selectType;
        if (topAppListPage != null) {
            rankType = topAppListPage.getRankType();
            categoryId = topAppListPage.getCategoryId();
            filterInstalled = topAppListPage.getFilterInstalledValue();
            selectType = topAppListPage.getSelectedType();
        } else {
            rankType = "";
            categoryId = 0;
            filterInstalled = "";
            selectType = "";
        }
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                .putKeyValue("rank_type", rankType)
                .putKeyValue("app_dimension", selectType)
                .putKeyValue("app_en_type", String.valueOf(categoryId))
                .putKeyValue("if_install", filterInstalled);
        return analyticsMap;
    }

    private String getReportData() {
        TopAppListPage topAppListPage = getCurrentItemData();
        if (topAppListPage != null) {
            return topAppListPage.getDataReport();
        }
        return null;
    }

    /**
     * Only a TopRankAppAdapter as position listener supplies the page, through its
     * getSelectListener result; any other listener, or none, yields null.
     */
    private TopAppListPage getCurrentItemData() {
        if (positionListener instanceof TopRankAppAdapter) {
            return ((TopRankAppAdapter) positionListener).getSelectListener();
        }
        return null;
    }

    private void putSceneParam(DataAnalyticsMap map) {
        TopAppListPage category = getCurrentItemData();
        UserExperienceSwitchManager userExpSwitchManager = UserExperienceSwitchManager
                .INSTANCE;
        // The scene key is added only when the user-experience switch is on and the page has a
        // non-empty scene name; otherwise the map is left unchanged.
        if (userExpSwitchManager.isUserExperienceOn()) {
            if (category != null && !TextUtils.isEmpty(category.getSceneName())) {
                map.putKeyValue("scene", category.getSceneName());
            }
        }
    }

    @Override
    public void onDownloadStart() {
        if (appInfo != null) {
            // The download id comes from ParseDataHelper's cache lookup, keyed on package name,
            // app id and package status.
            String uuid = ParseDataHelper
                    .queryCache(AppStoreApplication.getStaticContext(),
                            appInfo.getAppPkgName(), appInfo.getAppId(),
                            appInfo.getPackageStatus());
            DataAnalyticsMap analyticsMap = buildAnalyticsMap()
                    .putPosition(getPosition())
                    .putUpdate(PackageStatusManager.getAppStatusCheckedKey(appInfo))
                    .putPkgSize(appInfo.getTotalSizeByApk())
                    .putPackage(appInfo.getAppPkgName())
                    .putDownloadId(uuid)
                    .putAiMapContextAndTrackParam(appInfo.getAlgBuried(),
                            appInfo.getTrackParam())
                    .putKeyValue("data_report", getReportData());
            putTrackInfo("1", 0, "099", null, appInfo, analyticsMap);
            putSceneParam(analyticsMap);
            DataAnalyticsReporter.reportEventWithInfo("", appInfo, analyticsMap);
            // Recommendations are requested only after the download has been reported, and only
            // when onRecommend supplied a proxy.
            InstallRecommendProxy listener = super.recListener;
            if (listener != null) {
                listener.loadRecommend(appInfo, getItemViewType());
            }
        }
    }

    private void updateContainerVisibility() {
        // Hides the label row when it has no children, so it takes no space.
        labelContainer.setVisibility(labelContainer.getChildCount() == 0 ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onRectChanged(Rect rect) {
    }
}

/*
 * Binds one app row in a category-style list and reports how the user meets it. bindData accepts a
 * BaseAppInfo, or the app inside a SearchAppResultInfo. It fills the icon, title, category, size
 * and rating, draws a rank medal or number on the two rank layouts, and hooks the download button
 * back to this binder. The item view type then steers the rest: which fields go into the exposure
 * event, the download-start report and the click report, which page code is used, and whether a
 * recommend view is shown or loaded. Status callbacks from the parent binder keep the button and
 * the compatibility tip in step with the bound package. appInfo is set only in bindData, so the
 * reporting and click paths rely on a bind having run first.
 */
package com.vivo.appstore.viewbinder;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.recommend.OnRectChangeListener;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.analytics4.ReportCodeMap;
import app.halfscreen.HalfScreenManager;
import app.image.ImageLoader;
import app.report.SspReportUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the whole row, the start listener for its download button, and a
 * rect-change listener that refreshes the recommend view's cover.
 */
public class CategoryAppListBinder extends StatusViewBinder
        implements View.OnClickListener, DownloadButton.DownloadStartListener, OnRectChangeListener {
    /**
     * Cut-off for the rank number's text size: formatted ranks shorter than this many characters
     * get one size dimension, longer ones the other. For example, position 9 formats from 10 and
     * falls under the limit.
     */
    private static int TEXT_LENGTH_LIMIT = 4;
    private ImageView appIconView;
    private TextView rankTextView;
    private ImageView rankIconView;
    private TextView titleView;
    private TextView categoryView;
    private DownloadButton downloadButton;
    private RecommendView recommendView;
    private TextView sizeView;
    private TextView rateView;
    /**
     * The app of the current bind. It is replaced only when bindData receives a supported type, so
     * a recycled holder given other data keeps its previous app.
     */
    private BaseAppInfo appInfo;
    private RelativeLayout contentLayout;
    private LinearLayout bottomLayout;
    private TextView incompatibleView;
    /**
     * Parent group passed at construction; its tag is read as the "title" value in the download
     * and click reports for types 21 and 25.
     */
    private ViewGroup itemGroup;

    public CategoryAppListBinder(ViewGroup viewGroup, int itemType) {
        super(viewGroup, itemType);
        this.itemGroup = viewGroup;
    }

    /**
     * Attaches the row's location to the app's download report data so later download reports
     * carry it: pos1 is the 1-based list position, pos2 the 1-based position from getPosition2,
     * and topic_id comes from the intercept data. It does nothing if the app, the intercept data
     * or the report data is missing. Example: list position 2 and position2 0 give pos1 "3" and
     * pos2 "1".
     */
    private void addDownloadReportParams() {
        if (appInfo == null ||interceptPierceData == null) {
            return;
        }
        DownloadReportData downloadReportData = appInfo.getDownloadReportData();
        if (downloadReportData == null) {
            return;
        }
        downloadReportData.addParams("pos1", String.valueOf(interceptPierceData.getmListPos()+1));
        downloadReportData.addParams("pos2", String.valueOf(getPosition2()+1));
        downloadReportData.addParams("topic_id", String.valueOf(interceptPierceData.getmContentId()));
    }

    // Item view types that show a recommend view below the item.
    private boolean isRecommendType(int layoutType) {
        // bindData uses this to show or hide the recommend view, and onDownloadStart uses it to
        // request recommendations, so changing the set of types affects both.
        return layoutType == 18
            || layoutType == 19
            || layoutType == 22
            || layoutType == 23;
    }

    // Only the rank item view types show a rank icon or number.
    private void bindRankView(int position) {
        // Reads the holder's own view type, so this does nothing for non-rank layouts and their
        // rank views keep whatever the layout defines.
        int layoutType = getItemViewType();
        if (19 == layoutType
                || 23 == layoutType) {
            // The number view stays visible for every position; for the top three it is only
            // emptied while the icon view carries the artwork.
            rankTextView.setVisibility(TextView.VISIBLE);
            // position is the 0-based getPosition2 value from bindData; positions 0, 1 and 2 each
            // get their own drawable on the icon view.
            switch (position) {
                case 0:
                    rankIconView.setVisibility(ImageView.VISIBLE);
                    rankIconView.setBackgroundResource(2131231475);
                    rankTextView.setText("");
                    break;
                case 1:
                    rankIconView.setVisibility(ImageView.VISIBLE);
                    rankIconView.setBackgroundResource(2131231477);
                    rankTextView.setText("");
                    break;
                case 2:
                    rankIconView.setVisibility(ImageView.VISIBLE);
                    rankIconView.setBackgroundResource(2131231478);
                    rankTextView.setText("");
                    break;
                // From the fourth item on, the icon is hidden and a 1-based number is shown
                // instead; for example, position 3 shows the formatted 4.
                default:
                    rankIconView.setVisibility(ImageView.GONE);
                    String rankNumber = CommonInfoUtil.formatNumber(position + 1);
                    // Removes any background from the number view so only the themed text shows.
                    rankTextView.setBackgroundResource(0);
                    rankTextView.setText(rankNumber);
                    rankTextView.setTextColor(MaterialYouUtil
                            .getThemeColor(context, R.attr.material_primary_color));
                    // getDimension returns pixels, so dividing by density gives dp, which
                    // setTextSize then applies as DIP. Example: 24px at density 2 gives 12; the
                    // int cast drops any fraction.
                    if (rankNumber.length() < TEXT_LENGTH_LIMIT) {
                        int nRank = (int) (context.getResources().getDimension(
                                2131165989) / context.getResources()
                                .getDisplayMetrics().density);
                        rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nRank);
                    } else {
                        int nRank = (int) (context.getResources().getDimension(
                                2131166421)
                                / context.getResources().getDisplayMetrics().density);
                        rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nRank);
                    }
                    break;
            }
        }
    }

    @Override
    protected void resetButtonState() {
        // Hook called by the parent binder; it switches off the download button's open-animation
        // state.
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkgName) {
        // Tells the parent binder whether a package event concerns this row; it is false before
        // any bind or for an empty name.
        return appInfo != null && !TextUtils.isEmpty(pkgName)
                && pkgName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String packageName) {
        super.applyDownloading(packageName);
        // Forwards download progress to the button, which finds the progress by package name.
        downloadButton.updateProgressByPkg(packageName);
    }

    @Override
    protected void applyStatusChanged(String packageName, int status) {
        super.applyStatusChanged(packageName,status);
        if (appInfo != null) {
            // Stores the new status on the app before refreshing the compatibility view, because
            // updateCompatibleView reads getPackageStatus to decide whether the incompatible tip
            // shows.
            appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(packageName, status);
        refreshCompatibleView();
    }

    private void refreshCompatibleView() {
        updateCompatibleView(appInfo);
    }

    @Override
    public void onRectChanged(Rect rect) {
        // The rect is not used further; refreshRecommendExposure only re-checks the recommend
        // cover.
        refreshRecommendExposure(rect);
    }

    @Override
    public void onDownloadStart() {
        // Builds the track JSON with this type's page code and the raw getPosition value, then
        // stores it on the app so the download that follows carries it too.
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
                "1", 0, getReportCode(getItemViewType()), null,
                String.valueOf(getPosition()), appInfo.getClientReqId());
        appInfo.setClientTrackInfo(clientTrackInfo);
        int layoutType = getItemViewType();
        // Sends a download-start report whose fields depend on the item view type; each branch
        // builds its own map and includes the client track info.
        switch (layoutType) {
            // Runs only with intercept data. applyExternalParams runs first so page id and source
            // are on the app before reporting. The SSP track call passes 1 here, while the click
            // path passes 0.
            case 15:
                if (interceptPierceData != null) {
                    applyExternalParams();
                    Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("07");
                    DataAnalyticsMap resultCpdMap = DataAnalyticsMap.newInstance();
                    resultCpdMap.put("topic_id", String.valueOf(interceptPierceData.getmContentId()));
                    resultCpdMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    resultCpdMap.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
                    resultCpdMap.put("cpdbus", JsonUtil.toJsonSafely(cpdMap));
                    resultCpdMap.put("client_track_info", clientTrackInfo);
                    DataAnalyticsReporter.reportDownloadClickExtra(ReportCodeMap.getCodeType03(getItemViewType()),
                            appInfo, resultCpdMap, false, true, true);
                    SspReportUtils.reportTrackEvents(
                            context, appInfo.getSSPInfo(), getPosition(), 1);
                }
                break;
            // Types 21 and 25 report even without intercept data; category_id is added only when
            // that data exists, and the title comes from the parent group's tag.
            case 21:
            case 25:
                DataAnalyticsMap secondMap = DataAnalyticsMap.newInstance();
                secondMap.put("position",
                        String.valueOf(getPosition2() + 1));
                secondMap.put("package",
                        appInfo.getAppPkgName());
                secondMap.put("pkg_size",
                        String.valueOf(appInfo.getTotalSizeByApk()));
                secondMap.put("title",
                        itemGroup == null ? null: GeneralUtils.toStringOrNull(itemGroup.getTag()));
                secondMap.put("client_track_info", clientTrackInfo);
                if (interceptPierceData != null) {
                    secondMap.put("category_id",
                            String.valueOf(interceptPierceData.getExternalParam("category_id")));
                }
                DataAnalyticsReporter.reportEventWithInfo(
                        ReportCodeMap.getCodeType03(getItemViewType()), appInfo, secondMap);
                break;
            // Carries the tag id and the tag title from the intercept data's external params.
            case 73:
                if (interceptPierceData != null) {
                    DataAnalyticsMap tagMap = DataAnalyticsMap.newInstance();
                    tagMap.put("", String.valueOf(appInfo.getAppId()));
                    tagMap.put("package", String.valueOf(appInfo.getAppPkgName()));
                    tagMap.put("tag_id",
                            String.valueOf(interceptPierceData.getExternalParam("tag_id")));
                    tagMap.put("tag_name",
                            String.valueOf(interceptPierceData.getExternalParam("tag_title")));
                    tagMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    tagMap.put("client_track_info", clientTrackInfo);
                    DataAnalyticsReporter.reportEventWithInfo(
                            ReportCodeMap.getCodeType03(getItemViewType()), appInfo, tagMap);
                }
                break;
            // Carries the search keyword, total search id, cache type and the app's cache time.
            case 91:
                if (interceptPierceData != null) {
                    DataAnalyticsMap searchMap = DataAnalyticsMap.newInstance();
                    searchMap.put("", String.valueOf(appInfo.getAppId()));
                    searchMap.put("package",
                            String.valueOf(appInfo.getAppPkgName()));
                    searchMap.putSearchKeyword(interceptPierceData.getExternalStringParam("keyword"));
                    searchMap.putTotalSearchId(interceptPierceData.getExternalStringParam("total_search_id"));
                    searchMap.put("cache_type",
                            String.valueOf(interceptPierceData.getExternalParam("cache_type")));
                    searchMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    searchMap.put("client_track_info", clientTrackInfo);
                    searchMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
                    DataAnalyticsReporter.reportEventWithInfo(
                            ReportCodeMap.getCodeType03(getItemViewType()), appInfo, searchMap);
                }
                break;
            // screen_style is "1" when the binder is selected and "2" otherwise; the same rule is
            // used for exposure and click.
            case 102:
                DataAnalyticsMap tagDetailMap = DataAnalyticsMap.newInstance();
                tagDetailMap.put("", String.valueOf(appInfo.getAppId()));
                tagDetailMap.put("package",
                        String.valueOf(appInfo.getAppPkgName()));
                tagDetailMap.put("position",
                        String.valueOf(getPosition2() + 1));
                tagDetailMap.putDataNt(appInfo.getDataNt());
                tagDetailMap.put("client_track_info", clientTrackInfo);
                tagDetailMap.putKeyValueCompliance("screen_style",
                        selected ? "1" : "2");
                tagDetailMap.putKeyValueCompliance("client_req_id",
                        appInfo.getClientReqId());
                DataAnalyticsReporter.reportEventWithInfo(
                        ReportCodeMap.getCodeType03(getItemViewType()), appInfo, tagDetailMap);
                break;
            // Any other type sends a plain download event with the 1-based position.
            default:
                DataAnalyticsReporter.reportDownloadEvent(ReportCodeMap.getCodeType03(getItemViewType()),
                        appInfo, getPosition2() + 1);
                break;
        }

        // Recommendations are requested after the report, only for recommend layouts and only when
        // a listener is set.
        if (recListener != null && isRecommendType(getItemViewType())) {
            recListener.loadRecommend(appInfo, getItemViewType());
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        // Builds the exposure trace for this row. It returns null for types with no mapping, and
        // for types 15, 21, 25, 73 and 91 when intercept data is missing, so no exposure is sent.
        super.getExposureEvent();
        AppLog.logDebugWithTag("AppStore.CategoryAppListBinder",
                "onItemExposure packageName: " + appInfo.getAppTitle());
        int layoutType = getItemViewType();
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson("1", 0,
                getReportCode(getItemViewType()), null, String.valueOf(getPosition()), appInfo.getClientReqId());
        // Stays empty if building the type-15 JSON throws.
        String cpdJson = "";
        String appListJson;
        // A single-app applist entry with id, package, 1-based position, track info, algorithm
        // context and track param. A JSONException leaves an empty applist rather than aborting
        // the exposure.
        try {
            JSONObject jsonApp = new JSONObject();
            jsonApp.put("id", String.valueOf(appInfo.getAppId()));
            jsonApp.put("package", String.valueOf(appInfo.getAppPkgName()));
            jsonApp.put("position", String.valueOf(getPosition2() + 1));
            jsonApp.put("client_track_info", clientTrackInfo);
            jsonApp.put("ai_mapContext", appInfo.getAlgBuried());
            jsonApp.put("trackParam", appInfo.getTrackParam());
            appListJson = jsonApp.toString();
        } catch (JSONException e) {
            AppLog.logError("AppStore.CategoryAppListBinder", e.getMessage());
            appListJson = "";
        }
        // Shared map reused by types 73, 18, 19, 102, 22 and 23; only 73 and 102 add their own
        // keys to it.
        DataAnalyticsMap appListMap = DataAnalyticsMap.newInstance();
        appListMap.putKeyValue("applist", appListJson);
        appListMap.put("client_track_info", clientTrackInfo);
        appListMap.putKeyValueCompliance("client_req_id", appInfo.getClientReqId());
        switch (layoutType) {
            case 21:
            case 25:
                // These types build a separate map that carries category_id and the applist
                // instead of using the shared one.
                if (interceptPierceData != null) {
                    DataAnalyticsMap appsMap = DataAnalyticsMap.newInstance();
                    appsMap.putKeyValue("category_id",
                            String.valueOf(interceptPierceData.getExternalParam("category_id")));
                    appsMap.putAppList(appListJson);
                    appsMap.put("client_track_info", clientTrackInfo);
                    return DataAnalyticsReporter.buildTraceEvent(
                            layoutType == 21 ? "" : "", appInfo, appsMap,false);
                }
                return null;
            case 73:
                if (interceptPierceData != null) {
                    appListMap.putKeyValue("tag_id",
                            String.valueOf(interceptPierceData.getExternalParam("tag_id")));
                    appListMap.putKeyValue("tag_name",
                            String.valueOf(interceptPierceData.getExternalParam("tag_title")));
                    return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap, false);
                }
                return null;
            // Uses the type-02 report code for search exposure and adds the search keyword, search
            // id, cache fields and chart number.
            case 91:
                if (interceptPierceData != null) {
                    String reportCode = ReportCodeMap.getCodeType02(getItemViewType(), "");
                    DataAnalyticsMap searchMap = DataAnalyticsMap.newInstance();
                    searchMap.putKeyValue("applist", appListJson);
                    searchMap.putSearchKeyword(interceptPierceData.getExternalStringParam("keyword"));
                    searchMap.putTotalSearchId(interceptPierceData.getExternalStringParam("total_search_id"));
                    searchMap.putKeyValue("cache_type",
                            String.valueOf(interceptPierceData.getExternalParam("cache_type")));
                    searchMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
                    searchMap.putKeyValueCompliance("chartNo", appInfo.getChartNo());
                    return DataAnalyticsReporter.buildTraceEvent(reportCode, appInfo, searchMap,false);
                }
                return null;
            // Builds its own applist entry, with cpdbus nested as a JSON object rather than the
            // string form used by the click and download paths, plus the SSP extension param.
            case 15:
                if (interceptPierceData != null) {
                    try {
                        Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("05");
                        JSONObject exposureJsonApp = new JSONObject();
                        exposureJsonApp.put("id", String.valueOf(appInfo.getAppId()));
                        exposureJsonApp.put("package", String.valueOf(appInfo.getAppPkgName()));
                        exposureJsonApp.put("position", String.valueOf(getPosition2() + 1));
                        exposureJsonApp.put("cpdbus", new JSONObject(cpdMap));
                        exposureJsonApp.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
                        exposureJsonApp.put("client_track_info", clientTrackInfo);
                        exposureJsonApp.put("ai_mapContext", appInfo.getAlgBuried());
                        exposureJsonApp.put("trackParam", appInfo.getTrackParam());
                        cpdJson = exposureJsonApp.toString();
                    } catch (JSONException e) {
                        AppLog.logError("AppStore.CategoryAppListBinder", e.getMessage());
                    }
                    DataAnalyticsMap itemMap = DataAnalyticsMap.newInstance();
                    itemMap.putKeyValue("applist",
                            cpdJson);
                    itemMap.putKeyValue("topic_id", String.valueOf(interceptPierceData.getmContentId()));

                    return DataAnalyticsReporter.buildTraceEvent("", appInfo, itemMap, false);
                }
                return null;
            case 18:
                return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap, false);
            case 19:
                return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap,false);
            // Adds screen_style to the shared map, using the same selected rule as the click
            // report.
            case 102:
                appListMap.putKeyValueCompliance("screen_style",
                        selected ? "1" : "2");
                return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap, false);
            case 22:
                return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap, false);
            case 23:
                return DataAnalyticsReporter.buildTraceEvent("", appInfo, appListMap, false);
            // Unlisted types produce no exposure event.
            default:
                return null;
        }
    }

    // Push entries always report under page id 077.
    private void applyExternalParams() {
        // Copies page_id and atypicalSource from the intercept data onto the app, each only when
        // it is non-empty. It is called only from the type-15 branches, which check
        // interceptPierceData first.
        String pageId = interceptPierceData.getExternalStringParam("page_id");
        String atypicalSource = interceptPierceData.getExternalStringParam("atypicalSource");
        if (!TextUtils.isEmpty(pageId)) {
            appInfo.setPageId(pageId);
        }
        if (!TextUtils.isEmpty(atypicalSource)) {
            appInfo.setAtypicalSource(atypicalSource);
        }
        // Runs after the page_id copy so that origin 6 or a "push" source always wins; it
        // overrides both the binder's pageId and the app's.
        if(interceptPierceData.getmOrigin() == 6
                || "push".equals(interceptPierceData.getExternalParam("from"))){
            this.pageId = "077";
            appInfo.setPageId("077");
        }
    }

    // Maps the item view type to its report page code.
    public String getReportCode(int layoutType) {
        // Unlisted types get an empty code. The result feeds buildPageJson in the download,
        // exposure and click paths.
        String reportCode = "";
        switch (layoutType) {
            case 15:
                reportCode = "058";
                break;
            case 25:
                reportCode = "016";
                break;
            case 73:
                reportCode = "076";
                break;
            case 91:
                reportCode = "031";
                break;
            case 102:
                reportCode = "093";
                break;
            case 18:
                reportCode = "006";
                break;
            case 19:
                reportCode = "007";
                break;
            case 21:
                reportCode = "015";
                break;
            case 22:
                reportCode = "009";
                break;
            case 23:
                reportCode = "010";
                break;
            default:
                break;
        }
        return reportCode;
    }

    @Override
    protected void bindData(Object data) {
        // Accepts a BaseAppInfo directly, or unwraps the app from a SearchAppResultInfo; any other
        // data is logged and ignored.
        super.bindData(data);
        boolean isAppInfo = data instanceof BaseAppInfo;
        boolean isSearchAppResultInfo = data instanceof SearchAppResultInfo;
        if (!isAppInfo
                && !isSearchAppResultInfo) {
            AppLog.logDebugWithTag("AppStore.CategoryAppListBinder", "data is not baseAppInfo");
            return;
        }
        if (isAppInfo) {
            appInfo = (BaseAppInfo) data;
        } else {
            appInfo = ((SearchAppResultInfo) data).getAppInfo();
        }
        // Pushes the binder's current page id onto the app so its later reports use this page.
        appInfo.setPageId(pageId);
        // Rank uses the 0-based getPosition2 value, while the reports use the same value plus one.
        bindRankView(getPosition2());
        // Passes both the animated and the static icon URLs to the loader.
        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, appIconView,
                appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        categoryView.setText(appInfo.getAppCategory());
        sizeView.setText(CommonInfoUtil.getTotalSizeText(getItemView().getContext(), appInfo));

        rateView.setText(CommonInfoUtil.formatOneDecimal(appInfo.getAppRate()));
        // The button reads its app from the tag; setting this binder as the start listener routes
        // download starts to onDownloadStart.
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);
        refreshCompatibleView();
        // Records the raw adapter position on the app.
        appInfo.setPosition(getPosition());

        // Runs after the app is set so the download report data carries this row's location.
        addDownloadReportParams();

        // Recycled rows must reset the recommend view on each bind. Apps marked to show
        // recommendations clear external params, keep the cover and show data with the 1-based
        // position; others hide it, passing the app's recommend data.
        if (isRecommendType(getItemViewType())) {
            if (appInfo.isShowRecommend()) {
                recommendView.clearExternalParamsKeepCover();
                recommendView.showRecommendDataForApp(appInfo, getItemViewType(), getPosition2() + 1);
            } else {
                recommendView.onHide(appInfo.getRecommendData());
            }
        }
        AppLog.logDebugWithTag("AppStore.CategoryAppListBinder", "onBind : " + appInfo.getAppTitle());
        updateCompatibleView(appInfo);
    }

    public void refreshRecommendExposure(Rect rect) {
        // Only a visible recommend view has its cover visibility updated.
        if (recommendView != null && recommendView.getVisibility() == View.VISIBLE) {
            recommendView.updateCoverVisibility();
        }
    }

    @Override
    protected void initViews(View itemView) {
        // Looks up every child view once per holder; later binds reuse these references.
        appIconView = (ImageView) findViewById(R.id.app_icon);
        rankTextView = (TextView) findViewById(R.id.app_rank_number);
        rankIconView = (ImageView) findViewById(R.id.app_rank_icon);
        titleView = (TextView) findViewById(R.id.app_name);
        categoryView = (TextView) findViewById(R.id.app_category);
        sizeView = (TextView) findViewById(R.id.app_size);
        rateView = (TextView) findViewById(R.id.app_rate);
        downloadButton = (DownloadButton) findViewById(R.id.app_download_btn);
        recommendView = (RecommendView) findViewById(R.id.recommend_view);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.app_bottom_layout);
        incompatibleView = (TextView) findViewById(R.id.app_incompatible_framework_tip);

        // The whole row opens the app through onClick.
        itemView.setOnClickListener(this);
        int itemType = getItemViewType();
        // Non-rank types get a start margin on the content layout; the two rank types keep the
        // layout's own margin.
        if (19 != itemType
            && 23 != itemType) {
            int margin = context.getResources()
                .getDimensionPixelSize(2131165339);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
            params.setMarginStart(margin);
        }

    }

    public void updateCompatibleView(BaseAppInfo appInfo) {
        // Only type 102 switches between the button and the incompatible tip. Not compatible and
        // not completed hides the bottom layout and the button and shows the tip. Not compatible
        // but completed hides all three.
        if (getItemViewType() == 102) {
            boolean compatible = appInfo.checkCompatibleState();
            boolean isCompleted = PackageStatusManager.isCompleted(appInfo.getPackageStatus());
            bottomLayout.setVisibility(compatible ? View.VISIBLE : View.GONE);
            downloadButton.setVisibility(compatible ? View.VISIBLE : View.GONE);
            incompatibleView.setVisibility((!compatible && !isCompleted) ? View.VISIBLE : View.GONE);
            // The tip text is set again on every call, whatever its visibility.
            incompatibleView
                .setText(context.getResources().getString(2131689553));
        }
    }

    @Override
    public void onClick(View v) {
        AppLog.logDebugWithTag("AppStore.CategoryAppListBinder", "onClick , view = " + v);
        // Rapid repeat clicks are dropped before any report or navigation.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // Builds the track JSON again at click time and stores it on the app so the detail screen
        // it opens receives it.
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
                "1", 0, getReportCode(getItemViewType()), null,
                String.valueOf(getPosition()), appInfo.getClientReqId());
        appInfo.setClientTrackInfo(clientTrackInfo);
        int layoutType = getItemViewType();
        // Sends a click report keyed by DataReportHelper's code for the type; the field set for
        // each type mirrors its download-start branch.
        switch (layoutType) {
            case 102:
                DataAnalyticsMap contentMap = DataAnalyticsMap.newInstance();
                contentMap.put("", String.valueOf(appInfo.getAppId()));
                contentMap.put("package",
                        String.valueOf(appInfo.getAppPkgName()));
                contentMap.put("position",
                        String.valueOf(getPosition2() + 1));
                contentMap.put("client_track_info", clientTrackInfo);
                contentMap.putKeyValueCompliance("screen_style",
                        selected ? "1" : "2");
                contentMap.putKeyValueCompliance("client_req_id",
                        appInfo.getClientReqId());
                DataAnalyticsReporter.reportEventWithInfoFlags(DataReportHelper.getReportCode(getItemViewType()), appInfo,
                        contentMap, false, true, true, true);
                break;
            case 91:
                if (interceptPierceData != null) {
                    DataAnalyticsMap searchMap = DataAnalyticsMap.newInstance();
                    searchMap.put("", String.valueOf(appInfo.getAppId()));
                    searchMap.put("package",
                            String.valueOf(appInfo.getAppPkgName()));
                    searchMap.putSearchKeyword(interceptPierceData.getExternalStringParam("keyword"));
                    searchMap.putTotalSearchId(interceptPierceData.getExternalStringParam("total_search_id"));
                    searchMap.put("cache_type",
                            String.valueOf(interceptPierceData.getExternalParam("cache_type")));
                    searchMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    searchMap.put("client_track_info", clientTrackInfo);
                    searchMap.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
                    DataAnalyticsReporter.reportEventWithInfoFlags(DataReportHelper.getReportCode(getItemViewType()), appInfo,
                            searchMap, false, true, true, true);
                }
                break;
            case 73:
                if (interceptPierceData != null) {
                    DataAnalyticsMap tagMap = DataAnalyticsMap.newInstance();
                    tagMap.put("", String.valueOf(appInfo.getAppId()));
                    tagMap.put("package", appInfo.getAppPkgName());
                    tagMap.put("tag_id",
                            String.valueOf(interceptPierceData.getExternalParam("tag_id")));
                    tagMap.put("tag_name",
                            String.valueOf(interceptPierceData.getExternalParam("tag_title")));
                    tagMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    tagMap.put("client_track_info", clientTrackInfo);
                    DataAnalyticsReporter.reportEventWithInfoFlags(DataReportHelper.getReportCode(getItemViewType()), appInfo,
                            tagMap, false, true, true, true);
                }
                break;
            case 21:
            case 25:
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.put("position", String.valueOf(getPosition2() + 1));
                map.put("title",
                        itemGroup == null ? null: GeneralUtils.toStringOrNull(itemGroup.getTag()));
                map.put("client_track_info", clientTrackInfo);
                if (interceptPierceData != null) {
                    map.put("category_id",
                            String.valueOf(interceptPierceData.getExternalParam("category_id")));
                }
                DataAnalyticsReporter.reportEventWithInfoFlags(DataReportHelper.getReportCode(getItemViewType()), appInfo,
                        map, false, true, true, true);
                break;
            // Like the download branch, this applies the external params first; the SSP track call
            // passes 0 here instead of 1.
            case 15:
                if (interceptPierceData != null) {
                    applyExternalParams();
                    Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("06");
                    DataAnalyticsMap itemMap = DataAnalyticsMap.newInstance();
                    itemMap.put("topic_id", String.valueOf(interceptPierceData.getmContentId()));
                    itemMap.put("", String.valueOf(appInfo.getAppId()));
                    itemMap.put("position",
                            String.valueOf(getPosition2() + 1));
                    itemMap.put("package",
                            appInfo.getAppPkgName());
                    itemMap.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
                    itemMap.put("cpdbus", JsonUtil.toJsonSafely(cpdMap));
                    itemMap.put("client_track_info", clientTrackInfo);
                    DataAnalyticsReporter.reportEventWithInfoFlags(DataReportHelper.getReportCode(getItemViewType()),
                            appInfo, itemMap, false, true, true, true);
                    SspReportUtils.reportTrackEvents(
                            context, appInfo.getSSPInfo(), getPosition(), 0);
                }
                break;
            // Any other type reports the package, the 1-based position and the track info.
            default:
                String reportCode = DataReportHelper.getReportCode(getItemViewType());
                DataAnalyticsMap appMap = DataAnalyticsMap.newInstance();
                appMap.put("package", String.valueOf(appInfo.getAppPkgName()));
                appMap.put("position",
                        String.valueOf(getPosition2() + 1));
                appMap.put("client_track_info", clientTrackInfo);
                DataAnalyticsReporter.reportEventWithInfoFlags(reportCode, appInfo,
                        appMap, false, true, true, true);
                break;
        }
        // When selected and the half-screen manager is under its limit, the app opens in
        // half-screen; context is cast to Activity, so this path needs an Activity context.
        if (selected && HalfScreenManager.INSTANCE.isUnderLimit()) {
            HalfScreenManager.INSTANCE.showAppScreen((Activity) context, appInfo);
        } else {
            // Otherwise the detail activity opens; a selected binder also marks the app to clear
            // the top of the stack.
            if (appInfo != null && selected) {
                appInfo.setNeedClearTop(true);
            }
            AppDetailActivity.startFromAppInfo(context, appInfo, appIconView);
        }
    }
}

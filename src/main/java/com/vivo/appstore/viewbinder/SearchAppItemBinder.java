/*
 * Binds one search-result app row to its views, keeps the row's download button and action area in
 * step with package status changes, and sends exposure, click, download-start and incompatibility
 * analytics. bindData is the entry point. It stores the SearchAppResultInfo and its BaseAppInfo
 * and fills the icon and text views. It then runs initViewVisibility, bindTag and
 * updateActionVisibility in that order, so a later pass can override the visibility an earlier one
 * set. The analytics paths and onClick read the itemData and appInfo stored by bindData and branch
 * on the item view type: type 45 uses module code "057" and every other type uses "055". initViews
 * must run before any bind, because it looks up every view field the other methods touch.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.AppFormatUtils;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import app.analytics3.AnalyticsReporter;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.jsondata.FactorInfoEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.RequestLogger;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SearchLabelUtils;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.DownloadButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the whole row, registered in initViews. It is also the
 * download-start listener of its DownloadButton, registered on every successful bindData.
 */
public class SearchAppItemBinder extends StatusViewBinder implements View.OnClickListener,
        DownloadButton.DownloadStartListener {
    private static final String TAG = "AppStore.SearchAppItemBinder";
    private ImageView iconView;
    private TextView titleView;
    private TextView altTitleView;
    private TextView tagView;
    private TextView infoView;
    private TextView rateView;
    private TextView downloadNumView;
    private DownloadButton downloadButton;
    private TextView statusView;
    private TextView oneWordsView;
    private View divider;
    private LinearLayout actionLayout;
    private View jumpView;
    private LinearLayout hideLayout;
    /**
     * When true, bindData and updateActionVisibility hide the tag, action and status views and
     * show hideLayout instead. Its default is false.
     */
    private boolean isHideMode;
    private TextView officialTagView, operationTagView;
    private FrameLayout officialTagLayout;

    private LinearLayout factorLayout;
    private TextView factorTextView;
    private TextView factorAltView;
    private LinearLayout copywriteLayout;
    private ImageView copywriteIcon;
    private TextView copywriteView;
    /**
     * Both stay null until the first bindData with a SearchAppResultInfo, which is why onClick and
     * onDownloadStart return early when either is null.
     */
    protected SearchAppResultInfo itemData;
    protected BaseAppInfo appInfo;
    /**
     * Cached from appInfo by bindTag so that bindOperationTag, showFactorText and
     * showCopywriteFactor all read the same entity during one bind.
     */
    private FactorInfoEntity factorsInfo;
    /**
     * Sent unchanged as templateVersion and templateCode in the exposure item JSON.
     */
    private int templateVersion = -1;
    private String templateCode = "fail";

    public SearchAppItemBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public TraceEvent getExposureEvent() {
        String traceStr;
        String templateCurrentCode = "055";
        // View type 45 switches the module code from "055" to "057". The same choice is made in
        // onDownloadStart, onClick and reportIncompatible (as scene "1"/"2").
        if (45 == getItemViewType()) {
            templateCurrentCode = "057";
        }

        traceStr = AnalyticsReporter.getInstance().buildPageJson("1",
                0, templateCurrentCode, null,
                String.valueOf(getItemPosition()), appInfo.getClientReqId());
        // If any JSONObject.put throws, the error is only logged and appListJson keeps this
        // initial value, which is still passed to putAppList below.
        String appListJson = "";

        try {
            JSONObject itemObj = new JSONObject();
            itemObj.put("id", appInfo.getAppId());
            itemObj.put("position", getItemPosition());
            itemObj.put("package", appInfo.getAppPkgName());
            if (appInfo.getSearchJumpType() > 0) {
                itemObj.put("jump_type", appInfo.getSearchJumpType());
            }
            itemObj.put("is_orderapp", "0");
            // An operation tag in the factor info appends ",6" to the reported showType. For
            // example, a showType of 2 is sent as "2,6".
            if (appInfo.getSearchFactorsInfo() != null
                    && !TextUtils.isEmpty(appInfo.getSearchFactorsInfo().getOperationTag())) {
                itemObj.put("showType",
                        appInfo.getShowType() + ",6");
            } else {
                itemObj.put("showType", appInfo.getShowType());
            }
            itemObj.put("templateCode", templateCode);
            itemObj.put("templateVersion", templateVersion);
            itemObj.put("client_track_info", traceStr);
            itemObj.put("update",
                    PackageStatusManager.getAppStatusCheckedKey(appInfo));
            itemObj.put("ai_mapContext", appInfo.getAlgBuried());
            itemObj.put("trackParam", appInfo.getTrackParam());
            appListJson = itemObj.toString();
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        // Every exposure of an app that fails checkCompatibleState also sends a separate
        // incompatibility report.
        reportIncompatible(appInfo);
        DataAnalyticsMap inputV = DataAnalyticsMap.newInstance();
        inputV.putTotalSearchId(getTotalSearchId())
                .putAppList(appListJson).putSearchKeyword(getSearchKeyword2())
                .putPos(itemData.getSubTitle())
                .putSearchRequestId(itemData.getExtParam())
                .putKeyValue("searchType", String.valueOf(
                        interceptPierceData.getExternalParam("searchType")));
        // Type 45 leaves out the search result category and passes false as the last argument. All
        // other types add the category and pass true.
        if (45 == getItemViewType()) {
            return DataAnalyticsReporter.createTraceEvent("", appInfo, inputV, false);
        } else {
            inputV.putSearchResultCategory(appInfo.getStateCtrl().getSearchResultCategory());
            return DataAnalyticsReporter.createTraceEvent("", appInfo, inputV, true);
        }
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    /**
     * Returns true only for a non-empty name equal to the bound app's package, and returns false
     * before any bind.
     */
    @Override
    protected boolean matchesPackage(String packageName) {
        return appInfo != null && !TextUtils.isEmpty(packageName) && packageName.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String packageName) {
        // The base handling runs first, then the button redraws its progress for the package.
        super.applyDownloading(packageName);
        downloadButton.updateProgressByPkg(packageName);
    }

    @Override
    protected void applyStatusChanged(String packageName, int currentStatus) {
        // The new status is written into appInfo so later reads see it, such as the status check
        // in onDownloadStart. updateActionVisibility then re-evaluates the action area, and it
        // dereferences appInfo and itemData without a null check.
        super.applyStatusChanged(packageName, currentStatus);
        if (appInfo != null) {
            appInfo.setPackageStatus(currentStatus);
        }
        downloadButton.onItemStatusChanged(packageName, currentStatus);
        updateActionVisibility();
    }

    @Override
    public void onDownloadStart() {
        if (itemData == null || appInfo == null) {
            return;
        }
        // The keyword comes from itemData and the position from getItemPosition(), unlike onClick,
        // which uses getPosition2() + 1.
        String keyWord = itemData.getSearchText();
        int pos = getItemPosition();
        String templateCurrentCode = "055";
        if (45 == getItemViewType()) {
            templateCurrentCode = "057";
        }
        String traceStr = AnalyticsReporter.getInstance().buildPageJson(
                "1", 0,
                templateCurrentCode, null, String.valueOf(getItemPosition()),
                appInfo.getClientReqId());
        // Stores the trace on appInfo so that anything reading appInfo's client track info later
        // gets the one built for this start.
        appInfo.setClientTrackInfo(traceStr);

        // Types 26 and 86 report through reportSearchClick with install_pos "1". Type 45 reports
        // its own event and notifies dataListener when one is set. Any other type reports nothing
        // here.
        switch (getItemViewType()) {
            case 26:
                reportSearchClick(keyWord, pos, traceStr, "1");
                break;
            case 45:
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putAppId(appInfo.getAppId())
                        .putTotalSearchId(getTotalSearchId())
                        .putPackage(appInfo.getAppPkgName())
                        .putPosition(pos)
                        .putPkgSize(appInfo.getTotalSizeByApk())
                        .putSearchKeyword(keyWord)
                        .putSearchRequestId(itemData.getExtParam())
                        .putClientTrackInfo(traceStr)
                        .putPos(itemData.getSubTitle());
                DataAnalyticsReporter.reportEvent("", appInfo, map);
                if (dataListener != null) {
                    dataListener.onItemAction(itemData, pos);
                }
                break;
            case 86:
                reportSearchClick(keyWord, pos, traceStr, "1");
                break;
            default:
                break;
        }
        // Reads the status after reporting. An install-success status hides the soft keyboard
        // using the row's window token.
        int status = appInfo.getPackageStatus();
        if (PackageStatusManager.isInstallSuccess(status)) {
            WindowUtil.hideSoftInput(rootView.getWindowToken());
        }
        String module = "055";
        if (getItemViewType() == 45) {
            module = "057";
        }

        // Status 0 records a behavior entry of kind 1 and status 3 records kind 2, both
        // timestamped now and tagged with the parsed module code. Any other status records
        // nothing.
        if (status == 0) {
            BehaviorsManager.INSTANCE.addBehavior(
                    new BehaviorEntry(System.currentTimeMillis(), appInfo.getAppPkgName(),
                            NumberUtils.parseCode(module),
                            1));
        } else if (status == 3) {
            BehaviorsManager.INSTANCE.addBehavior(
                    new BehaviorEntry(System.currentTimeMillis(), appInfo.getAppPkgName(),
                            NumberUtils.parseCode(module),
                            2));
        }
    }

    @NonNull
    protected InterceptPierceData buildInterceptData(@Nullable ReportDataInfo dataInfo) {
        // Starts from interceptPierceData.clone() and adds this item's values to the result.
        // Requires itemData to be bound.
        InterceptPierceData pierceData = this.interceptPierceData.clone();
        pierceData.putTotalSearchId(interceptPierceData.getTotalSearchId());
        pierceData.putSearchKeyword(itemData.getSearchText());
        pierceData.addExternalParam("searchRequest_id",
                itemData.getExtParam());
        if (null != itemData.getModuleEntity()) {
            pierceData.addExternalParam("result_category",
                    itemData.getModuleEntity().getSearchResultCategory());
        }
        // The one-based position is sent, so getPosition2() 0 is reported as 1.
        pierceData.addExternalParam("rec_module_code",
                getPosition2() + 1);
        pierceData.addExternalParam("pos",
                itemData.getSubTitle());
        // The scene is added only when a ReportDataInfo is given. result_category is likewise
        // added only when the item has a module entity.
        if (dataInfo != null) {
            pierceData.addExternalParam("rec_scene_id",
                    String.valueOf(dataInfo.getScene()));
        }
        return pierceData;
    }

    /**
     * Supplies the keyword for getExposureEvent and reportIncompatible. It reads itemData, so it
     * needs a prior bind.
     */
    protected String getSearchKeyword2() {
        return itemData.getSearchText();
    }

    /**
     * 显示item
     */
    public void initViewVisibility(BaseAppInfo appInfo) {
        //是否可售或者兼容是否显示主按钮
        int showUpdateBtn = View.VISIBLE;
        // showUpdateBtn starts VISIBLE and becomes GONE only when the app is both compatible and
        // on sale. A VISIBLE value therefore marks an app that cannot be acted on.
        if (appInfo.checkCompatibleState() && appInfo.checkSellState()) {
            showUpdateBtn = View.GONE;
        }

        boolean isCompleted = PackageStatusManager.isCompleted(appInfo.getPackageStatus());

        // For an app that is compatible, on sale and not completed, the action layout and download
        // button show and statusView hides. If the app is blocked, statusView shows instead of the
        // button. A completed status also hides the action layout.
        actionLayout.setVisibility((showUpdateBtn == View.VISIBLE || isCompleted) ? View.GONE : View.VISIBLE);
        downloadButton.setVisibility(showUpdateBtn == View.VISIBLE ? View.GONE : View.VISIBLE);
        statusView.setVisibility(showUpdateBtn == View.VISIBLE ? View.VISIBLE : View.GONE);
        jumpView.setVisibility(this.appInfo.getSearchJumpType() > 0 ? View.VISIBLE : View.GONE);

        // When an app is both off sale and incompatible, the off-sale text wins because it is
        // checked first.
        if (!this.appInfo.checkSellState()) {
            statusView.setText(context.getResources().getString(R.string.detail_not_sale));
        } else if (!this.appInfo.checkCompatibleState()) {
            statusView.setText(context.getResources().getString(R.string.detail_not_compatible));
        }
        AppLog.logDebugWithTag(TAG, "initViewVisibility : ");
    }

    /**
     * Builds the download report for types 26 and 86. installPos is sent as install_pos, and
     * searchType is copied from interceptPierceData's external params. It needs appInfo and
     * itemData bound.
     */
    protected void reportSearchClick(final String keyWord, final int pos, final String traceId,
                                     final String installPos) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putAppId(appInfo.getAppId())
                .putTotalSearchId(getTotalSearchId())
                .putPackage(appInfo.getAppPkgName())
                .putPosition(pos)
                .putPkgSize(appInfo.getTotalSizeByApk())
                .putSearchKeyword(keyWord)
                .putSearchRequestId(itemData.getExtParam())
                .putSearchResultCategory(appInfo.getStateCtrl().getSearchResultCategory())
                .putClientTrackInfo(traceId)
                .putKeyValue("searchType", String.valueOf(
                        interceptPierceData.getExternalParam("searchType")));
        map.putKeyValue("install_pos", installPos);
        map.put("pos", itemData.getSubTitle());
        RequestLogger.INSTANCE.log("reportData searchType",
                interceptPierceData.getExternalParam("searchType"));
        DataAnalyticsReporter.reportDownload("", appInfo, map, false, true, true);
    }

    @Override
    protected void bindData(Object data) {
        // The base bind runs first. A payload that is not a SearchAppResultInfo then returns
        // early, leaving all row views as the previous bind set them.
        super.bindData(data);
        if (!(data instanceof SearchAppResultInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        if (45 == getItemViewType()) {
            // For type 45 the divider is hidden on the first row (getPosition2() == 0) and shown
            // on every other row.
            divider.setVisibility(getPosition2() != 0 ? View.VISIBLE : View.GONE);
        }
        this.itemData = (SearchAppResultInfo) data;
        this.appInfo = this.itemData.getAppInfo();
        // Stamps the current page id onto the app info before any reporting reads it.
        this.appInfo.setPageId(pageId);
        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, iconView,
                appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        // 显示分类
        tagView.setText(appInfo.getAppCategory());
        infoView.setText(CommonInfoUtil.getTotalSizeText(getItemView().getContext(), appInfo));
        rateView.setText(InfoFormatUtils.formatOneDecimal(appInfo.getAppRate()));
        downloadNumView.setText(AppFormatUtils.formatDownloadNum(appInfo.getAppDownloadNum()));
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);
        // These start hidden so that only the later visibility passes decide whether they show.
        statusView.setVisibility(View.GONE);
        oneWordsView.setVisibility(View.GONE);
        factorAltView.setVisibility(View.GONE);
        // Order matters: initViewVisibility sets the base visibility, bindTag picks the label
        // views, and updateActionVisibility applies the final action and tag adjustments over
        // both.
        initViewVisibility(appInfo);
        bindTag();
        updateActionVisibility();
        // Without an official label the alternative title view carries the title. With one, the
        // main title view is used. Only one of the two is visible at a time.
        if (TextUtils.isEmpty(SearchLabelUtils.getSearchOfficialLabel(appInfo.getAppLabel()))) {
            altTitleView.setText(appInfo.getAppTitle());
            titleView.setVisibility(View.GONE);
            altTitleView.setVisibility(View.VISIBLE);
            applyTitleColor(altTitleView);
        } else {
            titleView.setText(appInfo.getAppTitle());
            titleView.setVisibility(View.VISIBLE);
            altTitleView.setVisibility(View.GONE);
            applyTitleColor(titleView);
        }
        DownloadReportData downloadReportData = appInfo.getDownloadReportData();
        // Parameters are added only when the report data has none yet. For getPosition2() 4,
        // position "5" and the keyword are stored once and are not appended again on rebind.
        if (downloadReportData != null && !downloadReportData.isHasParams()) {
            downloadReportData.addParams("position",
                    String.valueOf(getPosition2() + 1));
            downloadReportData.addParams("keyword", itemData.getSearchText());
        }
        // Hide mode runs last, so it overrides every visibility set above.
        if (isHideMode) {
            tagView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            oneWordsView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }
        AppLog.logDebugWithTag(TAG, "onBind : " + appInfo.getAppTitle());
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        iconView = findViewById(R.id.app_icon);
        titleView = findViewById(R.id.app_title);
        altTitleView = findViewById(R.id.alternative_app_title);
        tagView = findViewById(R.id.tag_view);
        infoView = findViewById(R.id.app_info);
        rateView = findViewById(R.id.app_rate);
        downloadNumView = findViewById(R.id.download_num);
        downloadButton = findViewById(R.id.download_btn);
        statusView = findViewById(R.id.app_status);
        oneWordsView = findViewById(R.id.one_words);
        divider = findViewById(R.id.divider);
        actionLayout = findViewById(R.id.action_layout);
        jumpView = findViewById(R.id.jump_view);
        hideLayout = findViewById(R.id.layout_hide);

        officialTagLayout = findViewById(R.id.official_tag_layout);
        officialTagView = findViewById(R.id.official_tag);
        operationTagView = findViewById(R.id.operation_tag);
        factorLayout = findViewById(R.id.factor_layout);
        factorTextView = findViewById(R.id.factor_view);
        factorAltView = findViewById(R.id.alternative_factor_view);
        copywriteLayout = findViewById(R.id.copywrite_layout);
        copywriteIcon = findViewById(R.id.copywrite_image);
        copywriteView = findViewById(R.id.copywrite_view);
        // The whole row is the click target; taps reach onClick.
        view.setOnClickListener(this);
    }

    private void applyTitleColor(TextView textView) {
        int colorAttr = R.attr.search_result_title_text_color;
        // Type 45 rows whose item viewType is 1 get the white color through MaterialYouUtil and
        // return early. All others use the search title theme attribute.
        if (45 == getItemViewType() && itemData.getViewType() == 1) {
            colorAttr = R.attr.standard_text_color_white;
            textView.setTextColor(MaterialYouUtil.getThemeColor(context, colorAttr));
            return;
        }
        textView.setTextColor(ResourceUtil.getThemeAttrValue(context, colorAttr));
    }

    @Override
    public void onClick(View v) {
        // Returns early when nothing is bound or when ScreenUtils reports a fast repeat click.
        if (itemData == null || appInfo == null || ScreenUtils.isFastClick()) {
            return;
        }
        int viewType = getItemViewType();
        String keyWord = itemData.getSearchText();
        String pageId = "055";
        if (45 == viewType) {
            pageId = "057";
        }
        String traceStr = AnalyticsReporter.getInstance().buildPageJson("1",
                0, pageId, null, String.valueOf(getItemPosition()),
                appInfo.getClientReqId());
        appInfo.setClientTrackInfo(traceStr);
        // The one-based adapter position is reported, so the first row is position 1.
        int pos = getPosition2() + 1;
        switch (viewType) {
            case 45:
                // Type 45 opens the detail page with the basic search fields plus pos and the
                // algorithm tracking data.
                openDetail("", DataAnalyticsMap.newInstance()
                        .putAppId(appInfo.getAppId())
                        .putPackage(appInfo.getAppPkgName())
                        .putPosition(pos)
                        .putSearchKeyword(keyWord)
                        .putTotalSearchId(getTotalSearchId())
                        .putSearchRequestId(itemData.getExtParam())
                        .putClientTrackInfo(traceStr)
                        .putPos(itemData.getSubTitle())
                        .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam()));
                break;
            // Types 26 and 86 share one branch, which adds the search result category, the cache
            // flag, is_orderapp "0" and pos. Any other type ignores the click.
            case 26:
            case 86:
                DataAnalyticsMap inputV = DataAnalyticsMap.newInstance();
                inputV.putAppId(appInfo.getAppId())
                        .putPackage(appInfo.getAppPkgName())
                        .putPosition(pos)
                        .putSearchKeyword(keyWord)
                        .putTotalSearchId(getTotalSearchId())
                        .putSearchRequestId(itemData.getExtParam())
                        .putSearchResultCategory(appInfo.getStateCtrl().getSearchResultCategory())
                        .putClientTrackInfo(traceStr)
                        .putDataNt(appInfo.isCache())
                        .putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());

                inputV.putKeyValue("is_orderapp", "0");
                inputV.putKeyValue("pos", itemData.getSubTitle());
                openDetail("", inputV);
                break;
            default:
                break;
        }
    }

    private void openDetail(String eventId, DataAnalyticsMap inputV) {
        // The click is reported before the detail page is started, using the map built by onClick.
        DataAnalyticsReporter.reportClick(eventId, appInfo, inputV,
                false, true, true, true);
        //将搜索请求id置入AppInfo
        appInfo.getStateCtrl().setSearchReqId(itemData.getExtParam());
        // Only a non-negative corrected rank replaces the classified rank. For example, 3 becomes
        // "3", while -1 leaves the existing value alone, and bindTag's ranked label reads that
        // value.
        if (appInfo.getCorrectedCategoryRank() >= 0) {
            appInfo.setClassifedRank(String.valueOf(appInfo.getCorrectedCategoryRank()));
        }
        // Opens the detail page, passing iconView along with the app info.
        AppDetailActivity.startFromAppInfo(context, appInfo, iconView);
    }

    private void reportIncompatible(BaseAppInfo appInfo) {
        // Nothing is reported before a bind or for a compatible app.
        if (appInfo == null || appInfo.checkCompatibleState()) {
            return;
        }
        String scene = "2";
        if (45 == getItemViewType()) {
            scene = "1";
        }
        DataAnalyticsReporter.reportIncompatibleApp("", false, DataAnalyticsMap.newInstance()
                .putPosition(getItemPosition())
                .putPackage(appInfo.getAppPkgName())
                .putKeyValue("version", appInfo.getAppVersionName())
                .putKeyValue("scene", scene)
                .putSearchKeyword(getSearchKeyword2())
                .putKeyValue("reason", appInfo.getIncoData()));
    }

    /**
     * 按showType显示品类人气榜、开发者、搜索分类词等标签
     */
    private void bindTag() {
        //先置空背景
        tagView.setBackground(null);
        //下架或不兼容时不展示标签
        if (!appInfo.checkSellState() || !appInfo.checkCompatibleState()) {
            // This early return also skips the factor and operation-tag steps, so those views keep
            // the visibility they already had.
            return;
        }
        // Only the first matching showType check applies, so an app matching several types is
        // shown as the earliest one in this chain.
        if (SearchUtils.isShowTypeEmpty(appInfo)) {
            // An empty showType falls back to the developer and category subtitle built by
            // buildSubtitle.
            showTagText(buildSubtitle());
        } else if (SearchUtils.isMainTagType(itemData.getAppInfo())) {
            hideTagViews();
            tagView.setText(appInfo.getMainTag());
            // The main-tag and ranked branches draw a chip background with padding. The developer
            // and category branches go through showTagText, which clears that background and
            // padding again.
            GradientDrawable drawable = (GradientDrawable) context.getDrawable(
                    R.drawable.search_label_bg);
            tagView.setBackground(drawable);
            tagView.setTextColor(
                    ResourceUtil.getThemeAttrValue(context,
                            R.attr.search_result_label_text_color));
            int leftPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.search_label_bg_padding_left);
            int topPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.search_label_bg_padding_top);
            tagView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        } else if (SearchUtils.isDeveloperType(appInfo)) {
            showTagText(appInfo.getDeveloperName());
        } else if (SearchUtils.isOneWordsType(appInfo)) {
            tagView.setVisibility(View.GONE);
            factorLayout.setVisibility(View.GONE);
            factorTextView.setVisibility(View.GONE);
            copywriteLayout.setVisibility(View.GONE);
            oneWordsView.setVisibility(View.VISIBLE);
            oneWordsView.setText(appInfo.getOneWords());
        } else if (SearchUtils.isCategoryType(appInfo)) {
            showTagText(appInfo.getAppCategory());
        } else if (SearchUtils.isRankedType(appInfo)) {
            hideTagViews();
            // The label is the prefixed classified rank, two spaces, then the category.
            String rankedTxt = InfoFormatUtils.addHashPrefix(appInfo.getClassifedRank());
            String categoryTxt = appInfo.getAppCategory();
            tagView.setText(rankedTxt + "  " + categoryTxt);
            GradientDrawable drawable = (GradientDrawable) context.getDrawable(
                    R.drawable.search_label_bg);
            tagView.setBackground(drawable);
            tagView.setTextColor(
                    ResourceUtil.getThemeAttrValue(context, R.attr.search_result_label_text_color));
            int leftPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.search_label_bg_padding_left);
            int topPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.search_label_bg_padding_top);
            tagView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        }
        // The factor step runs after the showType chain, so a showType 6, 7 or 8 factor overrides
        // whichever label was chosen above.
        factorsInfo = appInfo.getSearchFactorsInfo();
        bindOperationTag();
        if (factorsInfo != null) {
            if (SearchUtils.isShowTypeSix(appInfo)) {
                showFactorText();
            } else if (SearchUtils.isShowTypeSeven(appInfo)) {
                showCopywriteFactor();
            } else if (SearchUtils.isShowTypeEight(appInfo)) {
                showTagText(factorsInfo.getFactorsCopywrite());
            }
        } else {
            // Without factor info, hideTagViews makes tagView visible and hides the factor and
            // copywrite views.
            hideTagViews();
        }
        AppLog.logDebugObjects(TAG, "showType: ", appInfo.getShowType());
    }

    private void showCopywriteFactor() {
        factorLayout.setVisibility(View.GONE);
        factorAltView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        copywriteLayout.setVisibility(View.VISIBLE);
        copywriteView.setText(factorsInfo.getFactorsCopywrite());
        // Factor type 1 gets the tips icon. Every other type keeps the warn icon.
        int iconRes = R.drawable.search_factor_copywrite_warn_icon;
        if (1 == factorsInfo.getFactorsType()) {
            iconRes = R.drawable.search_factor_copywrite_tips_icon;
        }
        copywriteIcon.setBackgroundResource(iconRes);
    }

    private void showFactorText() {
        copywriteLayout.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        // Factor type 1 uses factorLayout with factorTextView. Any other type shows the copywrite
        // in the single factorAltView, with the layout hidden.
        if (1 != factorsInfo.getFactorsType()) {
            factorLayout.setVisibility(View.GONE);
            factorTextView.setVisibility(View.GONE);
            factorAltView.setVisibility(View.VISIBLE);
            factorAltView.setText(factorsInfo.getFactorsCopywrite());
        } else {
            factorLayout.setVisibility(View.VISIBLE);
            factorAltView.setVisibility(View.GONE);
            factorTextView.setVisibility(View.VISIBLE);
            factorTextView.setText(factorsInfo.getFactorsCopywrite());
        }
    }

    /**
     * Returns the developer name alone when the category is empty, and the category alone when the
     * developer name is empty. When both exist, the joined text is measured with a Paint at the
     * tag text size. If it is wider than the spacing dimension, only the category is returned.
     */
    private String buildSubtitle() {
        String developerName = appInfo.getDeveloperName();
        String category = appInfo.getAppCategory();

        if (!TextUtils.isEmpty(developerName)) {
            if (TextUtils.isEmpty(category)) {
                return developerName;
            }
            Paint textPaint = new Paint();
            textPaint.setTextSize(context.getResources()
                    .getDimensionPixelSize(R.dimen.search_result_tags));
            int spacingWidth = context.getResources()
                    .getDimensionPixelSize(R.dimen.adapter_list_spacing_width_2_75);
            String result = developerName + "" + category;
            if (textPaint.measureText(result) > spacingWidth) {
                return category;
            }
            return result;
        }
        return category;
    }


    private void bindOperationTag() {
        // An empty or missing operation tag hides both tag views. tagOfficial 1 uses the official
        // layout, and any other value uses the plain operation tag view.
        if (factorsInfo != null && !TextUtils.isEmpty(factorsInfo.getOperationTag())) {
            if (1 == factorsInfo.getTagOfficial()) {
                officialTagLayout.setVisibility(View.VISIBLE);
                operationTagView.setVisibility(View.GONE);
                officialTagView.setText(factorsInfo.getOperationTag());
            } else {
                officialTagLayout.setVisibility(View.GONE);
                operationTagView.setVisibility(View.VISIBLE);
                operationTagView.setText(factorsInfo.getOperationTag());
            }
        } else {
            officialTagLayout.setVisibility(View.GONE);
            operationTagView.setVisibility(View.GONE);
        }
    }

    private void showTagText(String tagText) {
        hideTagViews();
        copywriteLayout.setVisibility(View.GONE);
        factorLayout.setVisibility(View.GONE);
        factorAltView.setVisibility(View.GONE);
        tagView.setText(tagText);
        tagView.setTextColor(
                ResourceUtil.getThemeAttrValue(context, R.attr.search_result_label_text_color));
        // Clears any chip background and sets zero horizontal padding, undoing what the main-tag
        // or ranked branch may have set on an earlier bind.
        tagView.setBackground(null);
        int topPadding = context.getResources().getDimensionPixelSize(
                R.dimen.search_label_bg_padding_top);
        tagView.setPadding(0, topPadding, 0, topPadding);
    }

    private void hideTagViews() {
        // Hides the factor and copywrite views but sets tagView visible. It does not touch
        // factorAltView or oneWordsView.
        factorLayout.setVisibility(View.GONE);
        factorTextView.setVisibility(View.GONE);
        copywriteLayout.setVisibility(View.GONE);
        tagView.setVisibility(View.VISIBLE);
    }

    private void updateActionVisibility() {
        // In hide mode only hideLayout is changed. Every other view keeps what the earlier steps
        // set.
        if (isHideMode) {
            hideLayout.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            // The action layout shows only for apps that are both compatible and on sale.
            if (!appInfo.checkCompatibleState() || !appInfo.checkSellState()) {
                actionLayout.setVisibility(View.GONE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
            }
            // For bindable apps the tag area is adjusted per showType: main-tag and developer
            // types show tagView, one-words types show oneWordsView instead, and types six and
            // seven hide tagView in favor of their factor views.
            if (appInfo.checkCompatibleState() && appInfo.checkSellState()) {
                if (SearchUtils.isMainTagType(itemData.getAppInfo()) || SearchUtils.isDeveloperType(
                        appInfo)) {
                    hideTagViews();
                } else if (SearchUtils.isOneWordsType(appInfo)) {
                    tagView.setVisibility(View.GONE);
                    oneWordsView.setVisibility(View.VISIBLE);
                } else if (SearchUtils.isShowTypeSeven(appInfo) || SearchUtils.isShowTypeSix(
                        appInfo)) {
                    tagView.setVisibility(View.GONE);
                }
            }
        }
    }
}

/*
 * Binds recommended-app items to exposure tracking, reports exposures, item clicks and
 * download-button clicks to analytics and SSP tracking, and opens the app detail page on click.
 * When the item list changes to a non-null list, a new batch id is built from a static counter and
 * this adapter registers under it as the exposure listener. onBindViewHolder then binds each item
 * view under that same id, so batched exposures come back to onExposureReport, which drops any
 * batch whose id differs. The pierce data given to setPierceData supplies page and scene
 * parameters to the reports and also provides the page load helper that collects exposed packages.
 * Subclasses supply the view holders and getTargetView, while viewType, button mode and page type,
 * set through the constructor and setters, select show_type, decision factors and download-button
 * styling.
 */
package com.vivo.appstore.rec.adapter;

import com.vivo.appstore.activity.AppDetailActivity;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ExposeAppData;
import app.analytics.ReportManager2;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.analytics3.ReportParamTrans;
import app.config.AppContext;
import app.download.DownloadTaskManager;
import app.expose2.ExposeListener;
import app.report.SspReportUtils;
import app.report.SspTrackFilter;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;

import adapter.OnItemClickListener;

import exposure.ExposureItem;

import exposure.ExposureHelper;

import app.halfscreen.HalfScreenManager;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.manager.AppManagerDownloadButtonBgManager;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.manager.DownloadButtonConfig;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.model.data.ExposeAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.FontScaleUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.view.DownloadButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the exposure data provider, which builds one map per bound position, and as the listener
 * that receives each exposure batch; it also receives download-start and item-click callbacks.
 */
public abstract class RecommendChildBaseAdapter<VH extends RecyclerView.ViewHolder> extends BaseAdapter<AppInfo, VH>
        implements ExposureDataProvider, ExposureListener, DownloadButton.DownloadStartViewListener,
        OnItemClickListener {

    private static final String TAG = "CommonRec.RecommendBaseAdapter";
    private static final String LINE = "_";
    /**
     * Shared by all instances and advanced on every qualifying onItemsChanged, so batch ids differ
     * between adapters and between successive data sets.
     */
    private static int sRecViewId = 0;
    /**
     * Gates adjustTextForFontScale; while false, font-scale adaptation does nothing.
     */
    protected boolean mLargeFontAdapt = false;
    /**
     * Returned for every position and also checked by putShowType, reportPreloadExpose,
     * getDecisionFactors and bindDownloadView.
     */
    protected int viewType;
    protected InterceptPierceData mPierceData;
    protected ReportDataInfo mReportDataInfo;
    /**
     * Null until onItemsChanged sees a non-null list; while it is empty, onBindViewHolder skips
     * exposure binding.
     */
    private String mExposureBatchId;
    protected ReportManager2 mExposeHelper;
    /**
     * Defaults to -1; values 1 and 2 count as install mode, and value 1 also restyles the download
     * button and expands the decision view.
     */
    protected int mButtonMode = -1;
    protected int mPageType;
    /**
     * A non-empty list here overrides the per-viewType defaults in getDecisionFactors.
     */
    protected List<DecisionFactorEntity> mDecisionFactors;

    /**
     * When null, SSP and page exposure bookkeeping and preload reporting are skipped.
     */
    private PageLoadHelper pageLoadHelper;

    public RecommendChildBaseAdapter(int viewType) {
        this.viewType = viewType;
    }

    public void setPierceData(InterceptPierceData mPierceData) {
        this.mPierceData = mPierceData;
        // The argument is dereferenced, so it must be non-null, and the helper is captured at this
        // call; jumpToDetail reads the helper again from the pierce data instead.
        this.pageLoadHelper = mPierceData.getPageLoadHelper();
    }

    public void setLargeFontAdapt(boolean largeFontAdapt) {
        this.mLargeFontAdapt = largeFontAdapt;
    }

    /**
     * Left empty; download clicks are reported through onDownloadStartView.
     */
    @Override
    public void onDownloadStart() {

    }

    public void setReportDataInfo(ReportDataInfo mReportDataInfo) {
        this.mReportDataInfo = mReportDataInfo;
    }

    public void setExposeHelper(ReportManager2 exposeHelper) {
        this.mExposeHelper = exposeHelper;
    }

    public void setPageType(int pageType) {
        this.mPageType = pageType;
    }

    /**
     * 设置按键模式
     */
    public void setButtonMode(int buttonMode) {
        this.mButtonMode = buttonMode;
    }

    /**
     * Writes the current page name and the parent package onto the item's report data, then opens
     * the detail page by one of three routes chosen from the page id and half-store mode.
     */
    protected void jumpToDetail(View view, AppInfo mAppInfo, int position) {
        String pkg = null;
        String sref = null;
        if (mPierceData != null) {
            pkg = mPierceData.getExternalStringParam("parent_pkg");
            PageLoadHelper pageLoadHelper = mPierceData.getPageLoadHelper();
            if (pageLoadHelper != null && pageLoadHelper.getPageName() != null) {
                sref = pageLoadHelper.getPageName();
            }
        }
        // Assumes the app's report data object exists; both values may be null when no pierce data
        // is set.
        ReportDataInfo reportData = mAppInfo.getBaseAppInfo().getReportDataInfo();
        reportData.setParentState(sref);
        reportData.setParentPkgName(pkg);

        String pageId = null;
        int recSceneId = -1;
        if (mPierceData != null) {
            pageId = mPierceData.getExternalStringParam("page_id");
            // An absent or unparsable scene id becomes -1, which is never equal to the special
            // scene checked next.
            recSceneId = NumberUtils.parseInt(mPierceData.getExternalStringParam("rec_scene_id"),
                    -1);
        }
        // In scene 20112 the detail launch receives null in place of the subclass target view.
        boolean isEasterEggScene = (recSceneId == 20112);
        // Page ids "127" and "003" start the detail page for a result with request code 10002;
        // every other page id, including null, takes the branch below.
        if ("127".equals(pageId)
                || "003".equals(pageId)) {
            AppDetailActivity.startForResultFromAppInfo(view.getContext(), mAppInfo.getBaseAppInfo(),
                    isEasterEggScene ? null : getTargetView(view), 10002);
        } else {
            // True only when pierce data exists and its half_store_mode flag is true; it is stored
            // on the app info before either launch path.
            boolean needClearTop = mPierceData != null
                    && mPierceData.getExternalBooleanParam("half_store_mode", false);
            mAppInfo.getBaseAppInfo().setNeedClearTop(needClearTop);

            // The half-screen view is used only while the manager reports it is under its limit,
            // otherwise the full detail page opens; the cast requires the view's context to be an
            // Activity.
            if (needClearTop && HalfScreenManager.INSTANCE.isUnderLimit()) {
                HalfScreenManager.INSTANCE.showAppScreen((Activity) view.getContext(), mAppInfo.getBaseAppInfo());
            } else {
                AppDetailActivity.startFromAppInfo(view.getContext(), mAppInfo.getBaseAppInfo(),
                        isEasterEggScene ? null : getTargetView(view));
            }
        }
    }

    /**
     * Supplies the view handed to the detail launcher, except in scene 20112, where null is
     * passed.
     */
    protected abstract View getTargetView(View view);

    /**
     * Runs only with large-font adaptation on and fires when the shared scale exceeds its maximum,
     * or on a foldable whose system font scale is above 1.0. The text is then cut to one line and
     * the button's default size is rescaled, truncated to an int, so 14.7 becomes 14.
     */
    protected void adjustTextForFontScale(TextView textView, DownloadButton btn) {
        if (mLargeFontAdapt) {
            float fontScale = AppContext.getInstance().getContext().getResources().getConfiguration().fontScale;
            if (FontScaleUtil.fontScale > FontScaleUtil.maxFontScale
                    || (DeviceUtils2.isFoldable() && fontScale > 1.0f)) {
                textView.setMaxLines(1);
                float contentScale = FontScaleUtil.scaleFontSize(btn.getDefaultSize());
                btn.setDefaultSize((int) contentScale);
            }
        }
    }

    /**
     * Only button mode 1 changes the button: its custom background is skipped under Material You,
     * but forced dark is disabled in either case.
     */
    protected void initDownloadButton(DownloadButton downloadButton) {
        if (mButtonMode == 1) {
            if (!MaterialYouUtil.isMaterialYouActive()) { // material you 模式下不设置背景
                downloadButton.setButtonConfig(AppManagerDownloadButtonBgManager.getInstance(),
                        DownloadButtonConfig.forAppManager(downloadButton.getContext()));
            }
            WindowUtil.setForceDark(downloadButton, false);
        }
    }

    /**
     * True for button modes 1 and 2; the default -1 and any other value are false.
     */
    protected boolean isInstallMode() {
        return mButtonMode == 1
                || mButtonMode == 2;
    }

    @Override
    public Map<String, Object> getExposureData(View view, int pos) {
        AppInfo mAppInfo = getItem(pos);
        if (mAppInfo == null) {
            return null;
        }
        BaseAppInfo baseAppInfo = mAppInfo.getBaseAppInfo();
        Map<String, Object> exposeData = new HashMap<>();
        exposeData.put("data_type", baseAppInfo.getDataSrcType());
        exposeData.put("data_nt", baseAppInfo.getDataNt());
        exposeData.put("cache_time", baseAppInfo.getCacheTime());
        exposeData.put("ai_mapContext", baseAppInfo.getAlgBuried());
        exposeData.put("trackParam", baseAppInfo.getTrackParam());
        exposeData.put("id", String.valueOf(baseAppInfo.getAppId()));
        exposeData.put("position", String.valueOf(pos + 1));
        exposeData.put("package", baseAppInfo.getAppPkgName());
        exposeData.put("ssp_info", baseAppInfo.getSSPInfo());
        putShowType(exposeData, baseAppInfo.getVideoUrl());

        String pageId = null;
        if (mPierceData != null) {
            // The page id falls back in order: the "pageId" param, then the primary code for
            // rec_scene_id (-1 when unparsable), then the "page_id" param.
            pageId = mPierceData.getExternalStringParam("pageId");
            String atypicalSource = mPierceData.getExternalStringParam("atypicalSource");
            if (TextUtils.isEmpty(pageId)) {
                pageId = ReportParamTrans.getPrimaryCode(NumberUtils.parseInt(
                        mPierceData.getExternalStringParam("rec_scene_id"), -1));
            }
            if (TextUtils.isEmpty(pageId)) {
                pageId = mPierceData.getExternalStringParam("page_id");
            }
            // Written even when every fallback came back empty, so the app info's page id may end
            // up empty.
            baseAppInfo.setAtypicalSource(atypicalSource);
            baseAppInfo.setPageId(pageId);
        }
        exposeData.put("client_track_info", buildClientTrackInfo(pos + 1, baseAppInfo));
        exposeData.put("expose_app", baseAppInfo);
        // The value left under this key is built from the page id just stored on the app info.
        exposeData.put("client_track_info", AnalyticsReporter.getInstance()
                .buildPageJson("1", mPageType, baseAppInfo.getPageId(),
                        String.valueOf(baseAppInfo.getTopicPosition()),
                        String.valueOf(baseAppInfo.getPosition()), baseAppInfo.getClientReqId()));
        // 埋点透出业务参数
        if (ExposureManager.getInstance().hasValidCallback()) {
            // Added only while the exposure manager holds a valid callback, in this order: topic
            // position, position, title and package.
            ArrayList<String> overlayParams = new ArrayList<>();
            // 运营位位置
            overlayParams.add(String.valueOf(baseAppInfo.getTopicPosition()));
            // 应用在业务里的位置
            overlayParams.add(String.valueOf(baseAppInfo.getPosition()));
            // 应用名称
            overlayParams.add(mAppInfo.title);
            // 应用包名
            overlayParams.add(mAppInfo.packageName);
            exposeData.put("overlay_desc", overlayParams);
        }

        return exposeData;
    }

    @Override
    public void onExposureReport(String batchId, List<ExposureItem> exposureItems) {
        AppLog.logDebugObjects(TAG, "onExposure--batchId=", batchId, "mExposureBatchId=", mExposureBatchId);
        if (GeneralUtils.isEmpty(exposureItems) || !mExposureBatchId.equals(batchId)) {
            AppLog.logDebugWithTag(TAG, "batch id unequal.");
            return;
        }
        if (mReportDataInfo == null) {
            AppInfo info = getItem(0);
            AppLog.logDebugWithTag(TAG, info.title);
        }
        List<SSPInfo> sspInfos = new ArrayList<>();
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // Fills the fields shared by all entries from the report data and pierce data;
        // mReportDataInfo may be null at this point.
        RecommendUtil.fillReportMap(map, mReportDataInfo, mPierceData);
        try {
            JSONArray jsonArray = new JSONArray();
            for (ExposureItem item : exposureItems) {
                // Built fresh for each item with event code "05"; clicks use "06" and download
                // clicks use "07".
                Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("05");
                JSONObject jsonObject = new JSONObject();
                SSPInfo sspInfo = null;
                // The instanceof check also covers a missing key, in which case extensionParam is
                // put as null.
                if (item.exposureData.get("ssp_info") instanceof SSPInfo) {
                    sspInfo = (SSPInfo) item.exposureData.get("ssp_info");
                    sspInfos.add(sspInfo);
                }
                jsonObject.put("id", item.exposureData.get("id"));
                jsonObject.put("position", item.exposureData.get("position"));
                String pkgName = (String) item.exposureData.get("package");
                jsonObject.put("package", pkgName);
                jsonObject.put("extensionParam",
                        sspInfo == null ? null : sspInfo.getExtensionParam());
                jsonObject.put("cpdbus", cpdMap);
                jsonObject.put("client_track_info",
                        item.exposureData.get("client_track_info"));
                jsonObject.put("ai_mapContext",
                        item.exposureData.get("ai_mapContext"));
                jsonObject.put("trackParam",
                        item.exposureData.get("trackParam"));
                Object showTypeObj = item.exposureData.get("show_type");
                // Only viewType 52 puts show_type, and an empty value is left out of the entry.
                if (showTypeObj instanceof String) {
                    String showType = (String) showTypeObj;
                    if (!TextUtils.isEmpty(showType)) {
                        jsonObject.put("show_type", showType);
                    }
                }
                jsonArray.put(jsonObject);

                // Items without SSP info count as having no extension parameter.
                boolean extensionParamSet = sspInfo == null ? false
                        : SspTrackFilter.isExtensionParamSet(sspInfo.getExtensionParam());
                reportSspExpose(pkgName, extensionParamSet);
                reportPageExpose((BaseAppInfo) item.exposureData.get("expose_app"));

            }
            map.put("applist", jsonArray.toString());
            // Data source, data_nt and cache_time come from the first item only, and cache_time is
            // added only when data_nt is "1"; a missing value becomes the string "null".
            if (!GeneralUtils.isEmpty(exposureItems)) {
                map.putDataSrc(adjustDataSrcType(String.valueOf(exposureItems.get(0).exposureData.get("data_type"))));
                String dataNt = String.valueOf(exposureItems.get(0).exposureData.get("data_nt"));
                map.putDataNt(dataNt);
                if (TextUtils.equals("1", dataNt)) {
                    map.put("cache_time", String.valueOf(exposureItems.get(0).exposureData.get("cache_time")));
                }
            }
        } catch (Exception e) {
            // An exception stops building the remaining entries, but both reports below still send
            // what was gathered, possibly without applist.
            AppLog.logThrowable(TAG, e);
        }

        SspReportUtils.reportExposeBatch(AppContext.getInstance().getContext(), sspInfos);
        AnalyticsReporter.getInstance().reportMapEvent("079|001|02|010", map, false, true);
    }

    /**
     * 记录曝光的应用包名
     */
    private void reportSspExpose(String pkgName, boolean extensionParamSet) {
        // Page type 80000 records both the package and an expose-info entry; first-category scenes
        // and search or home page types record the package only; any other page records nothing.
        if (pageLoadHelper != null) {
            if (mPageType == 80000) {
                pageLoadHelper.addPkg(pkgName, extensionParamSet);
                pageLoadHelper.addExposeInfo(new ExposeAppInfo(pkgName, extensionParamSet));
            } else if (RecommendUtil.isFirstCategoryScene(getRecSceneId())
                    || RecommendUtil.isSearchOrHomeScene(mPageType)) {
                pageLoadHelper.addPkg(pkgName, extensionParamSet);
            }
        }
    }

    /**
     * 记录已曝光的应用
     */
    private void reportPageExpose(BaseAppInfo baseAppInfo) {
        // Collects every exposed app in the helper, whatever the page type.
        if (pageLoadHelper != null) {
            pageLoadHelper.addExposedApp(baseAppInfo);
        }
    }

    /**
     * Reads the page id only from the "page_id" param, unlike the fallback chain in
     * getExposureData.
     */
    private String buildClientTrackInfo(int position, BaseAppInfo baseAppInfo) {
        String popupId = "1";
        return AnalyticsReporter.getInstance().buildPageJson(popupId, mPageType,
                mPierceData == null ? null : mPierceData.getExternalStringParam("page_id"),
                String.valueOf(baseAppInfo.getTopicPosition()), String.valueOf(baseAppInfo.getPosition()),
                baseAppInfo.getClientReqId());
    }

    @Override
    protected void onItemsChanged() {
        List<AppInfo> list = getItems();
        if (list != null) {
            mExposureBatchId = "079|001|02|010" + LINE + sRecViewId++;
            AppLog.logDebugObjects(TAG, "onDataInstanceChanged--mExposureBatchId=", mExposureBatchId);
            ExposureManager.getInstance().registerListener(mExposureBatchId, this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onDownloadStartView(View view) {
        if (view.getTag() instanceof BaseAppInfo && view.getTag(R.id.POSITION) instanceof Integer) {
            BaseAppInfo appInfo = (BaseAppInfo) view.getTag();
            int reportPos = (Integer) view.getTag(R.id.POSITION);
            reportDownloadClick(reportPos + 1, appInfo);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        AppLog.logDebugWithTag(TAG, "Recommend onItemClick");
        AppInfo info = getItem(position);
        if (info == null || ScreenUtils.isFastClick() || info.getBaseAppInfo() == null) {
            return;
        }
        BaseAppInfo baseAppInfo = info.getBaseAppInfo();
        Map<String, String> cpdEventMap = SspReportUtils.buildCpdEventMap("06");
        DataAnalyticsMap mapReport = DataAnalyticsMap.newInstance();
        mapReport.putDataSrc(adjustDataSrcType(baseAppInfo.getDataSrcType()));
        mapReport.putDataNt(baseAppInfo.getDataNt());
        mapReport.putCacheTime(baseAppInfo.getCacheTime(), baseAppInfo.isCache());
        RecommendUtil.fillReportMap(mapReport, mReportDataInfo, mPierceData);
        mapReport.put("id", String.valueOf(info.id));
        mapReport.put("position", String.valueOf(baseAppInfo.getPosition()));
        mapReport.put("package", info.packageName);
        mapReport.put("cpdbus", JsonUtil.toJsonSafely(cpdEventMap));
        // Assumes the app info always carries SSP info.
        mapReport.put("extensionParam",
                baseAppInfo.getSSPInfo().getExtensionParam());
        mapReport.put("ai_mapContext", baseAppInfo.getAlgBuried());
        mapReport.put("trackParam", baseAppInfo.getTrackParam());
        mapReport.putKeyValueCompliance("chartNo", baseAppInfo.getChartNo());
        putShowType(mapReport, baseAppInfo.getVideoUrl());
        String popupId = "1";
        // The page id is read back from the map that fillReportMap filled above.
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(popupId, mPageType,
                mapReport.get("page_id"), String.valueOf(baseAppInfo.getTopicPosition()),
                String.valueOf(baseAppInfo.getPosition()), baseAppInfo.getClientReqId());
        mapReport.put("client_track_info", clientTrackInfo);
        // Kept on the app info as well as in the click report.
        baseAppInfo.setClientTrackInfo(clientTrackInfo);
        // 上报模块点击
        AnalyticsReporter.getInstance().reportDetailEvent("079|001|01|010", info.getBaseAppInfo(),
                mapReport, false, true, true, true, true);

        // Passes 0 here for clicks; reportDownloadClick passes 1.
        SspReportUtils.reportTrackEvents(view.getContext(), baseAppInfo.getSSPInfo(),
                baseAppInfo.getPosition(), 0);

        if (mPierceData != null) {
            String searchReqId = mPierceData.getExternalStringParam("searchRequest_id");
            if (!TextUtils.isEmpty(searchReqId)) {
                info.getBaseAppInfo().getStateCtrl().setSearchReqId(searchReqId);
            }
            String result_category = mPierceData.getExternalStringParam("result_category");
            if (!TextUtils.isEmpty(result_category)) {
                info.getBaseAppInfo().getStateCtrl().setSearchResultCategory(result_category);
            }
        }
        jumpToDetail(view, info, position);
    }

    /**
     * Only viewType 52 gets show_type: "1" when the video URL is empty or null, "2" otherwise.
     */
    private void putShowType(Map map, String videoUrl) {
        if (viewType == 52) {
            // 添加 show_type：1-图，2-视频
            String showType = TextUtils.isEmpty(videoUrl) ? "1" : "2";
            map.put("show_type", showType);
        }
    }

    /**
     * Does nothing unless the item view contains an expose view implementing ExposeListener;
     * otherwise it adds the 1-based position and client track info to the app's expose data and
     * hands the app to mExposeHelper.
     */
    public void bindExposeData(VH holder, BaseAppInfo baseAppInfo, int pos) {
        ExposeListener exposeListener = findExposeView(holder);
        if (exposeListener != null) {
            ExposeAppData exposeAppData = baseAppInfo.getExposeAppData();
            exposeAppData.addParam("position", String.valueOf(pos + 1));
            exposeAppData.addParam(
                    "client_track_info",
                    buildClientTrackInfo(pos, baseAppInfo));
            exposeListener.onExpose(mExposeHelper, baseAppInfo);
        }
    }

    protected ExposeListener findExposeView(VH holder) {
        // Looks up the child with the expose id inside the item view.
        View exposeView = holder.itemView.findViewById(com.vivo.appstore.rec.R.id.expose);
        if (exposeView instanceof ExposeListener) {
            return (ExposeListener) exposeView;
        }
        return null;
    }

    /**
     * Reports only for view types other than style 12, only when scrollState is 1, and only while
     * a page load helper exists; each app is added with its extension-parameter flag.
     */
    public void reportPreloadExpose(List<AppInfo> apps, int scrollState) {
        if (RecommendUtil.isNotStyle12(viewType)) {
            if (scrollState == 1 && pageLoadHelper != null) {
                for (AppInfo info : apps) {
                    boolean extensionParamSet = SspTrackFilter.isExtensionParamSet(info.extensionParam);
                    pageLoadHelper.addItem(info.packageName, extensionParamSet);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        AppLog.logDebugObjects(TAG, "onBindViewHolder--mExposureBatchId=", mExposureBatchId,
                "position=", position);
        AppInfo info = getItem(position);
        if (info == null || info.getBaseAppInfo() == null || mPierceData == null) {
            return;
        }
        if (!TextUtils.isEmpty(mExposureBatchId)) {
            ExposureManager.Builder builder = new ExposureManager.Builder()
                    .setKey(mExposureBatchId)
                    .setPosition(position)
                    .setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, info.getBaseAppInfo(), builder.build());
        }
        // 绑定曝光数据
        bindExposeData(holder, info.getBaseAppInfo(), position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HorizontalAdapter.HorizontalViewHolder
                || holder instanceof BaseMapHorAdapter.BaseMapHorViewHolder
                || holder instanceof HorizontalBigAdapter.HorizontalBigViewHolder
                || holder instanceof PosterAdapter.ViewHolder) {
            ExposureHelper.release(holder.itemView);
        }
    }

    /**
     * Skips null apps and apps whose package status is unknown to the download manager. The caller
     * passes the position already 1-based. After the analytics event it also reports the app
     * status under the same page id.
     */
    public void reportDownloadClick(int position, BaseAppInfo appInfo) {
        if (appInfo == null || !DownloadTaskManager.isKnownStatus(appInfo.getPackageStatus())) {
            return;
        }
        Map<String, String> cpdEventMap = SspReportUtils.buildCpdEventMap("07");
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        RecommendUtil.fillReportMap(map, mReportDataInfo, mPierceData);
        map.putDataSrc(adjustDataSrcType(appInfo.getDataSrcType()));
        map.putDataNt(appInfo.getDataNt());
        map.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        map.put("id", String.valueOf(appInfo.getAppId()));
        map.put("package", appInfo.getAppPkgName());
        map.put("position", String.valueOf(position));
        map.put("update", DownloadTaskManager.mapStatusToType(appInfo.getPackageStatus(),
                appInfo.getAppPkgName()));
        map.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
        map.put("cpdbus", JsonUtil.toJsonSafely(cpdEventMap));
        map.put("extensionParam",
                appInfo.getSSPInfo().getExtensionParam());
        map.put("ai_mapContext", appInfo.getAlgBuried());
        map.put("trackParam", appInfo.getTrackParam());
        map.putKeyValueCompliance("chartNo", appInfo.getChartNo());
        putShowType(map, appInfo.getVideoUrl());
        String popupId = "1";
        // This page id comes from fillReportMap and is reused for the client track info and the
        // app status report.
        String pageId = map.get("page_id");
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(popupId, mPageType, pageId,
                String.valueOf(appInfo.getTopicPosition()),
                String.valueOf(appInfo.getPosition()), appInfo.getClientReqId());
        map.put("client_track_info", clientTrackInfo);
        appInfo.setClientTrackInfo(clientTrackInfo);
        SspReportUtils.reportTrackEvents(AppContext.getInstance().getContext(),
                appInfo.getSSPInfo(), appInfo.getPosition(), 1);

        AnalyticsReporter.getInstance().reportAppEvent("079|001|03|010",
                appInfo, map, false, true, false);

        RecommendUtil.reportAppStatus(appInfo, pageId);
    }

    /**
     * With the pierce data's is_preLoad flag set, type "0" becomes "3"; any other value, including
     * null, is returned unchanged.
     */
    private String adjustDataSrcType(String type) {
        return (mPierceData != null && mPierceData.getExternalBooleanParam("is_preLoad", false)
                && "0".equals(type)) ? "3"
                : type;
    }

    private int getRecSceneId() {
        // A missing, empty or non-numeric scene id becomes 0. This is reached only while
        // pageLoadHelper is non-null, which means setPierceData ran with a non-null argument.
        String sceneId = mPierceData.getExternalStringParam("rec_scene_id");
        int recSceneId = sceneId == null ? 0 : NumberUtils.parseInt(sceneId, 0);
        return recSceneId;
    }

    /**
     * A non-empty list from the setter wins, while an empty one counts as unset. Otherwise
     * viewType 12 uses the manager's defaults, 15 and 16 get score then packageSize, and any other
     * type gets a new empty list.
     */
    public List<DecisionFactorEntity> getDecisionFactors() {
        if (!GeneralUtils.isEmpty(mDecisionFactors)) {
            return this.mDecisionFactors;
        }
        List<DecisionFactorEntity> decisionFactorEntities = new ArrayList<>();
        switch (viewType) {
            case 12:
                return DecisionFactoryManager.getDefaultFactors();
            case 15:
            case 16:
                decisionFactorEntities.add(new DecisionFactorEntity(1, 1, "score"));
                decisionFactorEntities.add(new DecisionFactorEntity(1, 2, "packageSize"));
                return decisionFactorEntities;
            default:
                return decisionFactorEntities;
        }
    }

    public void setDecisionFactors(List<DecisionFactorEntity> details) {
        this.mDecisionFactors = details;
    }

    /**
     * Hands the decision factors to the manager, expanded only in button mode 1; either container
     * may be null.
     */
    protected void bindDownloadView(@NonNull Context context, @NonNull AppInfo appInfo, @Nullable ViewGroup container,
            @Nullable ViewGroup secondContainer) {
        DecisionFactoryManager.bindFactors(DecisionViewParams.create()
                .setContext(context)
                .setAppInfo(appInfo.getBaseAppInfo())
                .setContainer(container)
                .setSecondContainer(secondContainer)
                .setDecisionFactors(getDecisionFactors())
                .setExpanded(mButtonMode == 1)
                .setViewType(viewType));
    }
}

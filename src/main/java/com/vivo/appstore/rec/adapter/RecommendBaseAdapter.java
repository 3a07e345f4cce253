/*
 * Abstract base for recommendation list adapters that turns list items into exposure, click and
 * download-click analytics, and opens the app detail page on click. When a new data list arrives,
 * onDataInstanceChanged registers a fresh exposure batch id with ExposeManager. onBindViewHolder
 * then binds each item view under that batch, buildExposeParams supplies per-item parameters, and
 * onExposure packs the items of a batch into one JSON applist report. interceptPierceData, set
 * through setInterceptPierceData, supplies page ids, scene ids and the PageLoadHelper that
 * receives exposure and recommendation callbacks. Subclasses supply the view holders and
 * getReportView, and call the font, layout-style and decision-factor helpers.
 */
package com.vivo.appstore.rec.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.manager.ButtonColorHelper;
import com.vivo.appstore.manager.ButtonThemeHelper;
import com.vivo.appstore.manager.DecisionFactorManager;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.DownloadDialogBuilder;
import com.vivo.appstore.model.data.ExposeResultEvent;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.rec.RecUtils;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.utils.FontUtils;
import com.vivo.appstore.utils.LayoutUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.MapUtils;
import com.vivo.appstore.utils.ScreenUtils2;
import com.vivo.appstore.utils.StringUtils;
import com.vivo.appstore.utils.SystemBarUtils;
import com.vivo.appstore.utils.ViewUtils;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.view.DownloadButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tracking.ExposeManager;
import tracking.ReportManager;
import tracking.SceneUtils;

import exposure.ExposureListener;
import exposure.ItemClickListener;

import exposuredata.ExposeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import recycle.RecycleAware;

import expose.ExposeAppData;
import expose.ExposeHelper;

import exposeview.ExposableView;

import viewdetach.ViewDetachHelper;

import navigation.DetailNavigator;

import appcontext.AppContextProvider;

import packagestatus.PackageStatusHelper;

import cpd.AnalyticsUtils;
import cpd.ExtensionUtils;

/**
 * VH is the subclass's holder type; the class acts as its own exposure listener, item click
 * listener and download click listener, so all three report paths share the fields below.
 */
public abstract class RecommendBaseAdapter<VH extends RecyclerView.ViewHolder> extends BaseAdapter<AppInfo, VH>
        implements ExposureListener, ItemClickListener, DownloadButton.OnDownloadClickListener, RecycleAware {
    private static final String TAG = "CommonRec.RecommendBaseAdapter";

    /**
     * Static, so the counter is shared by every adapter instance and each new data list in any
     * adapter gets a different batch id suffix.
     */
    private static int batchSeq = 0;
    protected InterceptPierceData interceptPierceData;
    protected ReportDataInfo reportDataInfo;
    protected boolean limitFontScale = false;
    private PageLoadHelper pageLoadHelper;
    /**
     * -1 means the normal layout; 1 and 2 count as special layouts, and only 1 also changes
     * download button colors and the dialog's special-layout flag.
     */
    protected int layoutStyle = -1;
    /**
     * Stored 1-based, because setDataWithTopic adds 1 to the index it receives.
     */
    protected int topicPosition;
    protected int pageType;
    protected ExposeHelper exposeHelper;
    protected int recType;
    protected List<DecisionFactorEntity> decisionFactors; //决策因子

    /**
     * Stays null until a non-null data list arrives. While it is empty, onBindViewHolder skips
     * ExposeManager binding, and onExposure drops callbacks that belong to another batch.
     */
    private String exposureBatchId;

    public RecommendBaseAdapter(int recType) {
        this.recType = recType;
    }

    /**
     * 构建client_track_info
     *
     * @param position 下标
     * @param appInfo  对应app
     * @return client_track_info
     */
    private String buildClientTrackInfo(int position, BaseAppInfo appInfo) {
        // The topic and item positions are both 1-based. For example, item 0 in a topic stored as
        // 3 passes "3" and "1". The page id is null when no intercept data is set.
        return ReportManager.getInstance().buildClientTrackInfo("1", pageType,
                interceptPierceData == null ? (String) null : interceptPierceData.getExternalStringParam("page_id"),
                String.valueOf(topicPosition), String.valueOf(position + 1), appInfo.getClientReqId());
    }

    /**
     * Only the preload case is remapped. With is_preLoad true, "0" is reported as "3", while "1"
     * or any other value passes through unchanged.
     */
    private String adjustDataSrc(String dataType) {
        if (interceptPierceData != null && interceptPierceData.getExternalBooleanParam("is_preLoad", false)
                && "0".equals(dataType)) {
            return "3";
        }
        return dataType;
    }

    /**
     * A missing, empty or non-numeric rec_scene_id counts as 0; interceptPierceData must already
     * be set.
     */
    private int getRecSceneId() {
        String scene = interceptPierceData.getExternalStringParam("rec_scene_id");
        if (scene == null) {
            return 0;
        }
        return StringUtils.parseInt(scene, 0);
    }

    private void notifyExpose(BaseAppInfo appInfo) {
        if (pageLoadHelper != null) {
            pageLoadHelper.onAppExposed(appInfo);
        }
    }

    /**
     * Page type 80000 gets both the direct callback and a posted ExposeResultEvent. Other pages
     * get only the direct callback, and only when RecUtils flags the scene id or the page type;
     * all other pages get nothing.
     */
    private void notifyExposeResult(String pkg, boolean hasExtensions) {
        if (pageLoadHelper == null) {
            return;
        }
        if (pageType == 80000) {
            pageLoadHelper.onExposeResult(pkg, hasExtensions);
            pageLoadHelper.postEvent(new ExposeResultEvent(pkg, hasExtensions));
        } else if (RecUtils.isExposeSceneId(getRecSceneId()) || RecUtils.isExposePageType(pageType)) {
            pageLoadHelper.onExposeResult(pkg, hasExtensions);
        }
    }

    /**
     * 是否限制控件的字号，防止某些特殊情况出现
     *
     * @param limitFontScale 是否限制
     */
    public void setLimitFontScale(boolean limitFontScale) {
        this.limitFontScale = limitFontScale;
    }

    @Override
    public Map<String, Object> buildExposeParams(View view, int dataPosition) {
        AppInfo app = getItem(dataPosition);
        // A position with no item yields null instead of a parameter map.
        if (app == null) {
            return null;
        }
        BaseAppInfo appInfo = app.getBaseAppInfo();
        SSPInfo sspInfo = appInfo.getSSPInfo();
        // Writes the 1-based position and the topic position into the item's own SSPInfo object,
        // so the later SSP reports built from it carry them.
        sspInfo.setPosition(dataPosition + 1);
        appInfo.getSSPInfo().setTopicPosition(topicPosition);
        Map<String, Object> payload = new HashMap<>();
        payload.put("data_type", appInfo.getDataSrcType()); // 数据来源
        payload.put("data_nt", appInfo.getDataNt());
        payload.put("cache_time", appInfo.getCacheTime()); // 缓存时间
        payload.put("ai_mapContext", appInfo.getAlgBuried()); // AI分析值
        payload.put("trackParam", appInfo.getTrackParam());
        payload.put("id", String.valueOf(appInfo.getAppId())); // app标识
        payload.put("position", String.valueOf(dataPosition + 1)); // 位置
        payload.put("package", appInfo.getAppPkgName()); // 包名
        payload.put("ssp_info", appInfo.getSSPInfo()); // ssp信息
        String pageId = null;
        String atypicalSource = null;

        // Page id fallback order: the "pageId" param, then the page id SceneUtils derives from
        // rec_scene_id (-1 when unparsable), and finally the "page_id" param when storing on the
        // app info.
        if (interceptPierceData != null) {
            pageId = interceptPierceData.getExternalStringParam("pageId");
            atypicalSource = interceptPierceData.getExternalStringParam("atypicalSource");
            if (TextUtils.isEmpty(pageId)) {
                pageId = SceneUtils.getPageId(StringUtils.parseInt(interceptPierceData.getExternalStringParam("rec_scene_id"), -1));
            }
            appInfo.setAtypicalSource(atypicalSource);
            appInfo.setPageId(TextUtils.isEmpty(pageId) ? interceptPierceData.getExternalStringParam("page_id") : pageId);
        }
        payload.put("client_track_info", buildClientTrackInfo(dataPosition, appInfo));
        payload.put("expose_app", appInfo);

        // The overlay list holds the module code (only when intercept data exists), the 1-based
        // position, the title and the package name, in that order.
        if (ExposeManager.getInstance().isOverlayEnabled()) {
            List<String> extendInfo = new ArrayList<>();
            if (interceptPierceData != null) {
                extendInfo.add(interceptPierceData.getExternalStringParam("rec_module_code"));
            }
            extendInfo.add(String.valueOf(dataPosition + 1));
            extendInfo.add(app.title);
            extendInfo.add(app.packageName);
            payload.put("overlay_desc", extendInfo);
        }
        return payload;
    }

    public void setReportDataInfo(ReportDataInfo reportDataInfo) {
        this.reportDataInfo = reportDataInfo;
    }

    @Override
    public void onExposure(String batchId, List<ExposeItem> list) {
        LogUtils.logValues(TAG, "onExposure--batchId=", batchId, "mExposureBatchId=", exposureBatchId);
        // Empty lists and callbacks for a batch other than the current one are ignored.
        if (list == null || list.isEmpty() || exposureBatchId != batchId) {
            LogUtils.log(TAG, "batch id unequal.");
            return;
        }

        if (reportDataInfo == null) {
            LogUtils.log(TAG, getItem(0).title);
        }
        // Collects the SSP info of every exposed item so one SSP exposure report can cover the
        // whole batch.
        List<SSPInfo> sspInfoList = new ArrayList<>();
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        RecUtils.putReportParams(dataAnalyticsMap, reportDataInfo, interceptPierceData);
        try {
            JSONArray jsonArray = new JSONArray();
            // Each exposed item becomes one JSON entry built from the params that
            // buildExposeParams stored, and each item also triggers the PageLoadHelper callbacks.
            for (ExposeItem item : list) {
                Map<String, String> cpdbus = AnalyticsUtils.buildCpdBus("05");
                JSONObject json = new JSONObject();
                SSPInfo sspInfo = null;
                if (item.params.get("ssp_info") instanceof SSPInfo) {
                    sspInfo = (SSPInfo) item.params.get("ssp_info");
                    sspInfoList.add(sspInfo);
                }
                json.put("id", item.params.get("id"));
                json.put("position", item.params.get("position"));
                String packageName = (String) item.params.get("package");
                json.put("package", packageName);
                json.put("extensionParam", sspInfo == null ? null : sspInfo.getExtensionParam());
                json.put("cpdbus", cpdbus);
                json.put("client_track_info", item.params.get("client_track_info"));
                json.put("ai_mapContext", item.params.get("ai_mapContext"));
                json.put("trackParam", item.params.get("trackParam"));
                jsonArray.put(json);
                // hasExtensions is true only when the item has SSP info and that info carries an
                // extension param.
                notifyExposeResult(packageName, sspInfo != null && ExtensionUtils.hasExtension(sspInfo.getExtensionParam()));
                notifyExpose((BaseAppInfo) item.params.get("expose_app"));
            }
            dataAnalyticsMap.put("applist", jsonArray.toString());
            // Data source, data nt and cache time come from the first item only and stand for the
            // whole batch; cache_time is added only when data_nt is "1".
            if (!CollectionUtils.isEmpty(list)) {
                dataAnalyticsMap.putDataSrc(adjustDataSrc(String.valueOf(list.get(0).params.get("data_type"))));
                String dataNt = String.valueOf(list.get(0).params.get("data_nt"));
                dataAnalyticsMap.putDataNt(dataNt);
                if (TextUtils.equals("1", dataNt)) {
                    dataAnalyticsMap.put("cache_time", String.valueOf(list.get(0).params.get("cache_time")));
                }
            }
        } catch (Exception e) {
            // A JSON failure is only logged. Both reports below are still sent, without applist if
            // the failure came before it was put.
            LogUtils.logException(TAG, e);
        }

        AnalyticsUtils.reportSspExposure(AppContextProvider.getInstance().getContext(), sspInfoList);
        ReportManager.getInstance().reportEvent("079|001|02|010", dataAnalyticsMap, false, true);
    }

    @Override
    public void onBatchEnd() {
    }

    public void setExposeHelper(ExposeHelper exposeHelper) {
        this.exposeHelper = exposeHelper;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }


    /**
     * Before navigating, writes the parent package and parent state into the item's
     * ReportDataInfo; both stay null when no intercept data is set.
     */
    protected void openAppDetail(View v, AppInfo appInfo, int position) {
        String parentPkgName = null;
        String parentState = null;
        if (interceptPierceData != null) {
            parentPkgName = interceptPierceData.getExternalStringParam("parent_pkg");
            // This local reads the helper from intercept data directly and shadows the cached
            // field.
            PageLoadHelper pageLoadHelper = interceptPierceData.getPageLoadHelper();
            if (pageLoadHelper != null && pageLoadHelper.getParentState() != null) {
                parentState = pageLoadHelper.getParentState();
            }
        }
        ReportDataInfo reportDataInfo = appInfo.getBaseAppInfo().getReportDataInfo();
        reportDataInfo.setParentState(parentState);
        reportDataInfo.setParentPkgName(parentPkgName);
        DetailNavigator.getInstance().openDetail(v.getContext(), appInfo.getBaseAppInfo(), getReportView(v));
    }

    /**
     * Subclasses choose which view is handed to the detail navigator for this item.
     */
    protected abstract View getReportView(View v);

    /**
     * Acts only when limitFontScale is set. It triggers when the display scale exceeds the
     * default, or when FontUtils asks for limiting and the system font scale is above 1.0 (1.15
     * qualifies, 1.0 does not). The text is then cut to one line and the button's default size is
     * scaled.
     */
    protected void adjustFontScale(TextView textView, DownloadButton downButton) {
        if (limitFontScale) {
            Configuration c = AppContextProvider.getInstance().getContext().getResources().getConfiguration();
            float fontScale = c.fontScale;
            boolean th = ScreenUtils2.currentScale > ScreenUtils2.defaultScale
                    || FontUtils.needLimitFontScale() && fontScale > 1.0;
            if (th) {
                textView.setMaxLines(1);
                downButton.setDefaultSize((int) ScreenUtils2.scaleSize(downButton.getDefaultSize()));
            }
        }
    }

    protected boolean isSpecialLayout() {
        return layoutStyle == 1 || layoutStyle == 2;
    }

    /**
     * Only style 1 is changed: highlight colors are applied in day mode only, while force dark is
     * turned off in both modes.
     */
    protected void adjustOverrideDownloadButtonStyle(DownloadButton downloadButton) {
        if (layoutStyle == 1) {
            if (!LayoutUtils.isNightMode()) {
                downloadButton.setButtonColors(ButtonColorHelper.getHighlightColor(),
                        ButtonThemeHelper.getTextColor(downloadButton.getContext()));
            }
            SystemBarUtils.setForceDark(downloadButton, false);
        }
    }

    @Override
    protected void onDataInstanceChanged() {
        if (getDataList() != null) {
            // Each new list gets a fresh id. For example, the first list seen by any adapter gets
            // suffix _0 and the next gets _1. A null list keeps the previous id.
            exposureBatchId = "079|001|02|010_" + batchSeq++;
            LogUtils.logValues(TAG, "onDataInstanceChanged--mExposureBatchId=", exposureBatchId);
            ExposeManager.getInstance().registerBatch(exposureBatchId, this);
        }
    }

    /**
     * Writes the 1-based position and the track info into the item's ExposeAppData before binding.
     * Holders without an exposable view are skipped.
     */
    public void exposeItem(VH holder, BaseAppInfo item, int position) {
        ExposableView exposurable = findExposeView(holder);
        if (exposurable != null) {
            ExposeAppData startParamsBuilder = item.getExposeAppData();
            startParamsBuilder.put("position", String.valueOf(position + 1));
            startParamsBuilder.put("client_track_info", buildClientTrackInfo(position, item));
            exposurable.bindExposeData(exposeHelper, item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.log(TAG, "Recommend onItemClick");
        AppInfo app = getItem(position);
        // Clicks are dropped for missing items, repeated fast clicks, or items without base info.
        if (app == null || ViewUtils.isFastClick() || app.getBaseAppInfo() == null) {
            return;
        }

        BaseAppInfo appInfo = app.getBaseAppInfo();
        Map<String, String> cpdbus = AnalyticsUtils.buildCpdBus("06");
        DataAnalyticsMap analytics = DataAnalyticsMap.newInstance();
        analytics.putDataSrc(adjustDataSrc(appInfo.getDataSrcType()));
        analytics.putDataNt(appInfo.getDataNt());
        analytics.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        RecUtils.putReportParams(analytics, reportDataInfo, interceptPierceData);
        analytics.put("id", String.valueOf(app.id));
        analytics.put("position", String.valueOf(position + 1));
        analytics.put("package", app.packageName);
        analytics.put("cpdbus", MapUtils.mapToString(cpdbus));
        analytics.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
        analytics.put("ai_mapContext", appInfo.getAlgBuried());
        analytics.put("trackParam", appInfo.getTrackParam());
        // Unlike buildClientTrackInfo, the page id here is read from the analytics map that
        // putReportParams filled.
        String trackInfo = ReportManager.getInstance().buildClientTrackInfo("1", pageType, analytics.get("page_id"),
                String.valueOf(topicPosition), String.valueOf(position + 1), appInfo.getClientReqId());
        analytics.put("client_track_info", trackInfo);
        appInfo.setClientTrackInfo(trackInfo);
        ReportManager.getInstance().reportAppClick("079|001|01|010", app.getBaseAppInfo(), analytics, false, true, true, true, true);
        // Same SSP click report as onDownloadClick, with 0 as the last argument here instead of 1.
        AnalyticsUtils.reportSspClick(view.getContext(), appInfo.getSSPInfo(), position + 1, 0);

        // Search ids are copied onto the app's state control only when they are non-empty, before
        // the detail page opens.
        if (interceptPierceData != null) {
            String searchRequestId = interceptPierceData.getExternalStringParam("searchRequest_id");
            if (!TextUtils.isEmpty(searchRequestId)) {
                app.getBaseAppInfo().getStateCtrl().setSearchReqId(searchRequestId);
            }
            String resultCategory = interceptPierceData.getExternalStringParam("result_category");
            if (!TextUtils.isEmpty(resultCategory)) {
                app.getBaseAppInfo().getStateCtrl().setSearchResultCategory(resultCategory);
            }
        }

        openAppDetail(view, app, position);
    }

    /**
     * Recommend 列表发生变化
     */
    public void onRecommendListChanged(List<AppInfo> actList, int changeType) {
        // Reports only for rec types that RecUtils flags and only when changeType is 1. Each app
        // is sent with whether its extension param has an extension.
        if (RecUtils.isListChangeRecType(recType) && changeType == 1) {
            if (pageLoadHelper != null) {
                for (AppInfo appInfo : actList) {
                    pageLoadHelper.onRecommendApp(appInfo.packageName, ExtensionUtils.hasExtension(appInfo.extensionParam));
                }
            }
        }
    }

    /**
     * 获取决策因子
     *
     * @return List<DecisionFactorEntity>
     */
    public List<DecisionFactorEntity> getDecisionFactors() {
        // An explicitly set non-empty list wins. Otherwise types 15 and 16 build score then
        // packageSize factors, type 12 returns the manager defaults, and any other type returns an
        // empty list. Defaults are rebuilt on every call and never stored.
        if (CollectionUtils.isEmpty(decisionFactors)) {
            List<DecisionFactorEntity> decisionFactors = new ArrayList<>();
            switch (recType) {
                case 15:
                case 16:
                    decisionFactors.add(new DecisionFactorEntity(1, 1, "score"));
                    decisionFactors.add(new DecisionFactorEntity(1, 2, "packageSize"));
                    break;
                case 12:
                    return DecisionFactorManager.getDefaultFactors();
            }
            return decisionFactors;
        }
        return decisionFactors;
    }

    protected ExposableView findExposeView(VH holder) {
        View view;
        // Vertical holders keep their exposable view under expose_module, others under expose. A
        // view that is not an ExposableView yields null.
        if (holder instanceof VerticalAdapter.ViewHolder) {
            view = holder.itemView.findViewById(R.id.expose_module);
        } else {
            view = holder.itemView.findViewById(R.id.expose);
        }
        return view instanceof ExposableView ? (ExposableView) view : null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        LogUtils.logValues(TAG, "onBindViewHolder--mExposureBatchId=", exposureBatchId, "position=", position);
        AppInfo app = getItem(position);
        // Exposure binding needs intercept data, so setInterceptPierceData must run before items
        // bind or they are never bound for exposure.
        if (app == null || app.getBaseAppInfo() == null || interceptPierceData == null) {
            return;
        }
        // ExposeManager binding waits until a batch id exists; exposeItem still runs either way.
        if (!TextUtils.isEmpty(exposureBatchId)) {
            ExposeManager.ExposeParamBuilder builder = new ExposeManager.ExposeParamBuilder()
                    .setBatchId(exposureBatchId).setPosition(position).setListener(this);
            ExposeManager.getInstance().bindView(holder.itemView, app.getBaseAppInfo(), builder.build());
        }
        exposeItem(holder, app.getBaseAppInfo(), position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the horizontal, map-horizontal, horizontal-big and poster holders are handed to
        // ViewDetachHelper.
        if (holder instanceof HorizontalAdapter.HorizontalViewHolder
                || holder instanceof BaseMapHorAdapter.MapHorViewHolder
                || holder instanceof HorizontalBigAdapter.HorizontalBigViewHolder
                || holder instanceof PosterAdapter.PosterViewHolder
        ) {
            ViewDetachHelper.onViewDetached(holder.itemView);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        // The view is released from ExposeManager before the superclass recycles it.
        ExposeManager.getInstance().unbindView(holder.itemView);
        super.onViewRecycled(holder);
    }

    @Override
    public void onDownloadClick(View v) {
        Object tagObject = v.getTag();
        // Requires the app info in the view's default tag and an Integer under the POSITION tag;
        // otherwise no report is made.
        if (!(tagObject instanceof BaseAppInfo)) {
            return;
        }
        if (!(v.getTag(com.vivo.appstore.resource.R.id.POSITION) instanceof Integer)) {
            return;
        }
        BaseAppInfo appInfo = (BaseAppInfo) v.getTag();
        // Only package states that PackageStatusHelper treats as reportable produce a download
        // report.
        if (appInfo == null || !PackageStatusHelper.isReportableStatus(appInfo.getPackageStatus())) {
            return;
        }
        Map<String, String> cpdbus = AnalyticsUtils.buildCpdBus("07");
        DataAnalyticsMap analystics = DataAnalyticsMap.newInstance();
        RecUtils.putReportParams(analystics, reportDataInfo, interceptPierceData);
        analystics.putDataSrc(adjustDataSrc(appInfo.getDataSrcType()));
        analystics.putDataNt(appInfo.getDataNt());
        analystics.putCacheTime(appInfo.getCacheTime(), appInfo.isCache());
        analystics.put("id", String.valueOf(appInfo.getAppId()));
        analystics.put("package", appInfo.getAppPkgName());
        // The POSITION tag is 0-based, so tag 2 is reported as "3".
        analystics.put("position", String.valueOf(((int) v.getTag(com.vivo.appstore.resource.R.id.POSITION)) + 1));
        analystics.put("update", PackageStatusHelper.getUpdateFlag(appInfo.getPackageStatus(), appInfo.getAppPkgName()));
        analystics.put("pkg_size", String.valueOf(appInfo.getTotalSizeByApk()));
        analystics.put("cpdbus", MapUtils.mapToString(cpdbus));
        analystics.put("extensionParam", appInfo.getSSPInfo().getExtensionParam());
        analystics.put("ai_mapContext", appInfo.getAlgBuried());
        analystics.put("trackParam", appInfo.getTrackParam());
        // buildClientTrackInfo adds 1 itself, so the raw tag is passed here.
        String trackParam = buildClientTrackInfo((int) v.getTag(com.vivo.appstore.resource.R.id.POSITION), appInfo);
        analystics.put("client_track_info", trackParam);
        appInfo.setClientTrackInfo(trackParam);
        AnalyticsUtils.reportSspClick(v.getContext(), appInfo.getSSPInfo(),
                ((int) v.getTag(com.vivo.appstore.resource.R.id.POSITION)) + 1, 1);
        ReportManager.getInstance().reportAppEvent("079|001|03|010", appInfo, analystics, false, true, false);
    }

    /**
     * The topic index is stored 1-based, so index 0 becomes 1. It is set after the data list is
     * replaced.
     */
    public void setDataWithTopic(List<AppInfo> data, int topicPosition) {
        super.setDataList(data);
        this.topicPosition = topicPosition + 1;
    }

    public void setDecisionFactors(List<DecisionFactorEntity> decisionFactors) {
        this.decisionFactors = decisionFactors;
    }

    /**
     * 弹出决策因子弹窗
     */
    protected void showDownloadDialog(@NonNull Context context, @NonNull AppInfo appInfo, @Nullable ViewGroup parentViewGroup, @Nullable ViewGroup gkViewParent) {
        // The dialog takes the factors from getDecisionFactors, so the recType defaults apply when
        // none were set. The special-layout flag is true only for style 1.
        DownloadDialogBuilder builder = DownloadDialogBuilder.create()
                .setContext(context).setAppInfo(appInfo.getBaseAppInfo()).setParentView(parentViewGroup)
                .setGkViewParent(gkViewParent)
                .setDecisionFactors(getDecisionFactors()).setSpecialLayout(layoutStyle == 1).setRecType(recType);
        DecisionFactorManager.showDialog(builder);
    }

    /**
     * The argument is dereferenced immediately, so it must not be null. Its PageLoadHelper
     * replaces the cached field that the exposure and recommendation callbacks use.
     */
    public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
        this.interceptPierceData = interceptPierceData;
        pageLoadHelper = interceptPierceData.getPageLoadHelper();
    }
}

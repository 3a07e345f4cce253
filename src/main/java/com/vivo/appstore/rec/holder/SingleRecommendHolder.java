/*
 * Renders one recommended app as a poster card with a rounded cover image, icon, title, two lines
 * of recommendation reasons and a download button, and reports exposure, click and download-start
 * analytics for it. bindRecommend copies the first app of the entity, its report data, decision
 * factors, scene id and position into fields. It also registers this holder with ExposureManager
 * under a batch key. getExposureData builds each exposed item's map from those fields, and
 * onExposureReport turns a batch of items into one analytics event plus SSP expose reports. The
 * constructor adds a download task listener that only onDestroy removes.
 */
package com.vivo.appstore.rec.holder;

import com.vivo.appstore.activity.AppDetailActivity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.SspReportUtils;

import com.vivo.appstore.image.framework.BannerSaveModeImageView;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.DownloadTaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.analytics3.ReportParamTrans;

import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;

import app.callback3.Destroyable;

import app.config.AppContext;

import app.image.ImageLoader;

import exposure.ExposureItem;


/**
 * Acts as its own click, download, exposure and exposure-data callback, so all handlers read the
 * fields that the last successful bindRecommend set.
 */
public class SingleRecommendHolder extends CommonHolder implements DownloadTaskManager.TaskListener,
    DownloadButton.DownloadStartViewListener, View.OnClickListener, ExposureListener,
    ExposureDataProvider, Destroyable {

    /**
     * Resolved once per holder from dp_16 and passed to the cover image options as the corner
     * radius.
     */
    private int cornerRadius = ColorUtils2.getDimenPixelOffset(R.dimen.dp_16); // 圆角

    /**
     * Set on each successful bind and passed to RecommendUtil.fillReportMap by every report path.
     */
    protected ReportDataInfo reportDataInfo;
    protected InterceptPierceData interceptPierceData;
    /**
     * Read by showDecisionFactors, so it must be assigned before that call in bindRecommend.
     */
    protected List<DecisionFactorEntity> decisionFactors;
    /**
     * Adapter position from the last bind, zero-based; used in the client track info, while the
     * reported "position" fields use position + 1 for exposure and a fixed "1" for clicks and
     * download starts.
     */
    private int position;
    private int sceneId;
    /**
     * Exposure key built from the bound app; onExposureReport drops any batch whose key differs.
     */
    private String batchId;
    /**
     * Passed to DecisionViewParams.setPosition when the reason lines are built.
     */
    private int viewType;

    private BannerSaveModeImageView bigPicture;  // 主图
    private SaveModeIconView appIcon; // app图标
    private TextView titleView; // app名称
    private LinearLayout firstLine; // 用于app推荐理由的第一行
    private LinearLayout secondLine; // 用于app推荐理由的第二行
    private DownloadButton downloadButton; // 下载按钮

    /**
     * Inflates with attachToRoot false so the list can attach the card itself, then caches the
     * child views used on every bind.
     */
    public SingleRecommendHolder(ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_tem_poster4_single_recommend,
            parent, false));
        this.viewType = viewType;
        bigPicture = (BannerSaveModeImageView) itemView.findViewById(R.id.big_picture);
        appIcon = (SaveModeIconView) itemView.findViewById(R.id.big_picture_app_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        firstLine = (LinearLayout) itemView.findViewById(R.id.ll_decision_factor_first_line);
        secondLine = (LinearLayout) itemView.findViewById(R.id.ll_decision_factor_second_line);
        downloadButton = (DownloadButton) itemView.findViewById(R.id.download_button);
        itemView.setOnClickListener(this);
        // The singleton keeps a reference to this holder until onDestroy removes it.
        DownloadTaskManager.getInstance().addListener(this);
    }

    /**
     * Null until a bind with a non-null first app succeeds; onClick and getExposureData return
     * early while it is null.
     */
    private AppInfo appInfo;       // app info

    /**
     * Binds only the first app; a null or empty entity returns before super.bindData and leaves
     * earlier field values in place.
     */
    public void bindRecommend(RecommendInnerEntity entity, final int position, InterceptPierceData pierceData) {
        if (entity == null || GeneralUtils.isEmptyCollection(entity.apps)) {
            AppLog.logDebugWithTag("SingleRecommendHolder", "data is empty!");
            return;
        }
        super.bindData(entity, pierceData);
        // When the first entry is null the method stops after super.bindData, so appInfo becomes
        // null and the click and exposure paths do nothing.
        appInfo = entity.apps.get(0); // 获取第一个app数据，若appInfo为空，则不做推荐位的渲染
        if (appInfo == null) {
            return;
        }
        this.interceptPierceData = pierceData;
        this.reportDataInfo = entity.reportDataInfo;
        this.decisionFactors = entity.decisionFactors;
        this.sceneId = entity.sceneId;
        this.position = position;
        // The key joins the event id reported in onExposureReport with the app's hash code, e.g.
        // hash 12345 gives "079|001|02|010_12345".
        batchId = "079|001|02|010_" + appInfo.hashCode();
        // Registration happens on every bind, under the key of the newly bound app.
        ExposureManager.getInstance().registerListener(batchId, this);
        // 显示appIcon
        appIcon.loadImage(appInfo.gifIcon, appInfo.icon);
        // 显示app名称
        titleView.setText(appInfo.title);
        // 显示推荐理由
        showDecisionFactors(itemView.getContext(), appInfo, firstLine, secondLine);
        // 下载按钮
        downloadButton.setTag(appInfo.getBaseAppInfo());
        // onDownloadStartView reads this POSITION tag and the BaseAppInfo tag above, and ignores
        // the click unless both are present.
        downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position);
        downloadButton.setDownloadStartListener(this);

        // 主图
        ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder();
        imageOptionsBuilder.loadingRes(R.drawable.rec_banner_bg).error(
            R.drawable.rec_banner_bg).radius(cornerRadius).roundCorner(true);
        ImageOptions mUnionOptions = imageOptionsBuilder.build();
        // Only the value returned by RecommendUtil.getFirstSegment for coverPic is loaded; the
        // banner drawable shows while loading and on error.
        mUnionOptions.setUrl(RecommendUtil.getFirstSegment(appInfo.coverPic));
        ImageLoader.getInstance().displayImage(itemView.getContext(),
            6, bigPicture, mUnionOptions);

        // Runs after batchId is set, so the exposure binding uses the current key.
        reportExposure(position, appInfo);
    }

    /**
     * 获取app图标的view
     */
    protected View getAppIconView() {
        return itemView.findViewById(R.id.big_picture_app_icon);
    }

    /**
     * Skips binding while batchId is empty; passes this holder as the model, which supplies the
     * item map through getExposureData.
     */
    private void reportExposure(int position, AppInfo appInfo) {
        if (!TextUtils.isEmpty(batchId)) {
            ExposureManager.Builder builder = new ExposureManager.Builder().setKey(batchId)
                .setPosition(position).setModel(this);
            ExposureManager.getInstance().bindExposure(itemView,
                appInfo.getBaseAppInfo(), builder.build());
        }
    }

    /**
     * Returns null when nothing is bound; otherwise each exposed item carries a map later read by
     * onExposureReport under the same keys.
     */
    @Override
    public Map<String, Object> getExposureData(View view, int position) {
        if (appInfo == null) {
            return null;
        }
        BaseAppInfo baseAppInfo = appInfo.getBaseAppInfo();
        Map<String, Object> data = new HashMap<>();
        data.put("data_type", baseAppInfo.getDataSrcType());
        data.put("data_nt", baseAppInfo.getDataNt());
        data.put("cache_time", baseAppInfo.getCacheTime());
        data.put("ai_mapContext", baseAppInfo.getAlgBuried());
        data.put("trackParam", baseAppInfo.getTrackParam());
        data.put("id", String.valueOf(baseAppInfo.getAppId()));
        // Stored one-based: adapter position 0 is reported as "1".
        data.put("position", String.valueOf(position + 1));
        data.put("package", baseAppInfo.getAppPkgName());
        data.put("ssp_info", baseAppInfo.getSSPInfo());
        // Resolves the page id in order: the "pageId" param, then the primary code for
        // "rec_scene_id" (parsed with -1 as the default when missing or not a number), then
        // "page_id".
        if (interceptPierceData != null) {
            String pageId = interceptPierceData.getExternalStringParam("pageId");
            String atypicalSource = interceptPierceData.getExternalStringParam("atypicalSource");
            if (TextUtils.isEmpty(pageId)) {
                int recScene = NumberUtils.parseInt(interceptPierceData
                        .getExternalStringParam("rec_scene_id"), -1);
                pageId = ReportParamTrans.getPrimaryCode(recScene);
            }
            if (TextUtils.isEmpty(pageId)) {
                pageId = interceptPierceData.getExternalStringParam("page_id");
            }
            // Writes onto the shared BaseAppInfo; buildPageJson below reads getPageId, so this
            // must happen first.
            baseAppInfo.setAtypicalSource(atypicalSource);
            baseAppInfo.setPageId(pageId);
        }
        // Uses the position field rather than the one-based parameter.
        String clientParamTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
            "1", sceneId, baseAppInfo.getPageId(), String.valueOf(this.position), "1", baseAppInfo.getClientReqId());
        data.put("client_track_info", clientParamTrackInfo);
        // overlay_desc lists position, a fixed "1", title and package, and is added only when
        // ExposureManager reports a valid callback.
        if (ExposureManager.getInstance().hasValidCallback()) {
            List<String> overlayDesc = new ArrayList<>();
            overlayDesc.add(String.valueOf(this.position));
            overlayDesc.add(String.valueOf(1));
            overlayDesc.add(appInfo.title);
            overlayDesc.add(appInfo.packageName);
            data.put("overlay_desc", overlayDesc);
        }
        return data;
    }

    /**
     * Builds the reason lines through DecisionFactoryManager with the decision factors and
     * viewType saved on this holder; either container may be null.
     */
    protected void showDecisionFactors(@NonNull Context context, @NonNull AppInfo appInfo,
                                       @Nullable ViewGroup firstLine, @Nullable ViewGroup secondLine) {
        DecisionViewParams params = DecisionViewParams.create().setContext(context)
            .setAppInfo(appInfo.getBaseAppInfo()).setContainer(firstLine)
            .setSecondContainer(secondLine).setDecisionFactors(decisionFactors)
            .setPosition(viewType);
        DecisionFactoryManager.bindFactors(params);
    }

    /**
     * Ignores empty lists and batches for a key other than this holder's batchId.
     */
    @Override
    public void onExposureReport(String batchId, List<ExposureItem> listItem) {
        AppLog.logDebugObjects("SingleRecommendHolder", "onExposure--batchId=", batchId, "mExposureBatchId=",
            this.batchId);
        if (GeneralUtils.isEmptyCollection(listItem) || !this.batchId.equals(batchId)) {
            AppLog.logDebugWithTag("SingleRecommendHolder", "batch id unequal.");
            return;
        }
        AppLog.logDebugObjects("SingleRecommendHolder", "mInterceptPierceData:", interceptPierceData);
        AppLog.logDebugObjects("SingleRecommendHolder", "mReportDataInfo:", reportDataInfo);

        List<SSPInfo> sspInfos = new ArrayList<>();
        DataAnalyticsMap params = DataAnalyticsMap.newInstance();
        RecommendUtil.fillReportMap(params, reportDataInfo, interceptPierceData);
        try {
            JSONArray appList = new JSONArray();
            for (ExposureItem app : listItem) {
                // Each exposed item gets its own CPD map with event code "05", written into its
                // JSON entry as cpdbus.
                Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("05");
                JSONObject data = new JSONObject();
                SSPInfo sspInfo = null;
                // SSP info is collected only when the stored value really is an SSPInfo; otherwise
                // extensionParam is written as null.
                if (app.exposureData.get("ssp_info") instanceof SSPInfo) {
                    sspInfo = (SSPInfo) app.exposureData.get("ssp_info");
                    sspInfos.add(sspInfo);
                }
                data.put("id", app.exposureData.get("id"));
                data.put("position", app.exposureData.get("position"));
                data.put("package", (String) app.exposureData.get("package"));
                String extension = (sspInfo == null) ? null : sspInfo.getExtensionParam();
                data.put("extensionParam", extension);
                data.put("cpdbus", cpdMap);
                data.put("client_track_info", app.exposureData.get("client_track_info"));
                data.put("ai_mapContext", app.exposureData.get("ai_mapContext"));
                data.put("trackParam", app.exposureData.get("trackParam"));
                appList.put(data);
            }
            params.put("applist", appList.toString());
            // Data source, network type and cache time come from the first item only; cache_time
            // is added only when data_nt is "1".
            if (!GeneralUtils.isEmptyCollection(listItem)) {
                params.putDataSrc(String.valueOf(listItem.get(0).exposureData.get("data_type")));
                String dataNt = String.valueOf(listItem.get(0).exposureData.get("data_nt"));
                params.putDataNt(dataNt);
                if (TextUtils.equals("1", dataNt)) {
                    params.put("cache_time", String.valueOf(listItem.get(0).exposureData.get("cache_time")));
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable("SingleRecommendHolder", e);
        }
        // Expose reports go out for the SSP infos collected before any failure, then the analytics
        // event is sent.
        SspReportUtils.reportExposeBatch(AppContext.getInstance().getContext(), sspInfos);
        AnalyticsReporter.getInstance().reportMapEvent("079|001|02|010",
            params, false, true);
    }

    /**
     * Reports a download start with CPD code "07" and a fixed position of "1", using the tags that
     * bindRecommend set on the button.
     */
    @Override
    public void onDownloadStartView(View view) {
        if (!(view.getTag() instanceof BaseAppInfo) ||
            !(view.getTag(com.vivo.appstore.resource.R.id.POSITION) instanceof Integer)) {
            return;
        }
        BaseAppInfo baseAppInfo = (BaseAppInfo) view.getTag();
        // Statuses that DownloadTaskManager.isKnownStatus rejects are not reported.
        if (baseAppInfo == null || !DownloadTaskManager.isKnownStatus(baseAppInfo.getPackageStatus())) {
            return;
        }
        Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("07");
        DataAnalyticsMap params = DataAnalyticsMap.newInstance();
        RecommendUtil.fillReportMap(params, reportDataInfo, interceptPierceData);
        params.putDataSrc(baseAppInfo.getDataSrcType());
        params.putDataNt(baseAppInfo.getDataNt());
        params.putCacheTime(baseAppInfo.getCacheTime(), baseAppInfo.isCache());
        params.put("id", String.valueOf(baseAppInfo.getAppId()));
        params.put("package", baseAppInfo.getAppPkgName());
        params.put("position", String.valueOf(1));
        params.put("update", DownloadTaskManager.mapStatusToType(baseAppInfo.getPackageStatus(),
            baseAppInfo.getAppPkgName()));
        params.put("pkg_size", String.valueOf(baseAppInfo.getTotalSizeByApk()));
        params.put("cpdbus", JsonUtil.toJsonSafely(cpdMap));
        params.put("extensionParam", baseAppInfo.getSSPInfo().getExtensionParam());
        params.put("ai_mapContext", baseAppInfo.getAlgBuried());
        params.put("trackParam", baseAppInfo.getTrackParam());
        // page_id is read from params, so fillReportMap must run before this line; the resulting
        // track info is also stored on the BaseAppInfo.
        String clientParamTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
                "1", sceneId,
                params.get("page_id"), String.valueOf(position), "1", baseAppInfo.getClientReqId());
        params.put("client_track_info", clientParamTrackInfo);
        baseAppInfo.setClientTrackInfo(clientParamTrackInfo);
        SspReportUtils.reportTrackEvents(view.getContext(), baseAppInfo.getSSPInfo(), 1, 1);
        AnalyticsReporter.getInstance().reportAppEvent("079|001|03|010",
            baseAppInfo, params, false, true, false);
    }

    @Override
    public void onDownloadStart() {
    }

    /**
     * The button decides whether the package name concerns it.
     */
    @Override
    public void onPackageEvent(String pkgName) {
        downloadButton.updateProgressByPkg(pkgName);
    }

    /**
     * Updates the cached package status only when the event names this holder's package, while the
     * button refresh runs for every event.
     */
    @Override
    public void onTaskProgress(String pkgName, int status, int progress) {
        if (appInfo != null && pkgName != null && pkgName.equals(appInfo.packageName) &&
            appInfo.getBaseAppInfo() != null) {
            appInfo.getBaseAppInfo().setPackageStatus(status);
        }
        downloadButton.updateProgressByPkg(pkgName);
    }

    /**
     * Reports a detail event with CPD code "06" and opens the app detail page; a null app, a fast
     * repeat click or a missing BaseAppInfo does nothing.
     */
    @Override
    public void onClick(View view) {
        if (appInfo == null) {
            return;
        }
        if (ScreenUtils.isFastClick()) {
            return;
        }
        BaseAppInfo baseAppInfo  = appInfo.getBaseAppInfo();
        if (baseAppInfo == null) {
            return;
        }
        Map<String, String> cpdMap = SspReportUtils.buildCpdEventMap("06");
        DataAnalyticsMap params = DataAnalyticsMap.newInstance();
        params.putDataSrc(baseAppInfo.getDataSrcType());
        params.putDataNt(baseAppInfo.getDataNt());
        params.putCacheTime(baseAppInfo.getCacheTime(), baseAppInfo.isCache());

        RecommendUtil.fillReportMap(params, reportDataInfo, interceptPierceData);
        params.put("id", String.valueOf(appInfo.id));
        params.put("position", String.valueOf(1));
        params.put("package", appInfo.packageName);
        params.put("cpdbus", JsonUtil.toJsonSafely(cpdMap));
        params.put("extensionParam", baseAppInfo.getSSPInfo().getExtensionParam());
        params.put("ai_mapContext", baseAppInfo.getAlgBuried());
        params.put("trackParam", baseAppInfo.getTrackParam());
        String clientParamTrackInfo = AnalyticsReporter.getInstance().buildPageJson(
            "1", sceneId,
            params.get("page_id"), String.valueOf(position), "1", baseAppInfo.getClientReqId());
        params.put("client_track_info", clientParamTrackInfo);
        baseAppInfo.setClientTrackInfo(clientParamTrackInfo);
        AnalyticsReporter.getInstance().reportDetailEvent("079|001|01|010",
            baseAppInfo, params, false, true, true, true, true);
        SspReportUtils.reportTrackEvents(view.getContext(), baseAppInfo.getSSPInfo(), 1, 0);
        // Search request id and result category are copied onto the app's state before the detail
        // page opens, and only when they are non-empty.
        if (interceptPierceData != null) {
            String search_request_id = interceptPierceData.getExternalStringParam("searchRequest_id");
            if (!TextUtils.isEmpty(search_request_id)) {
                baseAppInfo.getStateCtrl().setSearchReqId(search_request_id);
            }
            String resultCategory = interceptPierceData.getExternalStringParam("result_category");
            if (!TextUtils.isEmpty(resultCategory)) {
                baseAppInfo.getStateCtrl().setSearchResultCategory(resultCategory);
            }
        }

        String reqPageId = null;
        if (interceptPierceData != null) {
            reqPageId = interceptPierceData.getExternalStringParam("page_id");
        }
        // Pages "127" and "003" start the detail page for a result with request code 10002; every
        // other page id, including none, starts it plainly.
        if ("127".equals(reqPageId) || "003".equals(reqPageId)) {
            AppDetailActivity.startForResultFromAppInfo(view.getContext(), baseAppInfo, getAppIconView(),
                10002);
        } else {
            AppDetailActivity.startFromAppInfo(view.getContext(), baseAppInfo, getAppIconView());
        }
    }

    /**
     * Detaches the download listener added in the constructor.
     */
    @Override
    public void onDestroy() {
        DownloadTaskManager.getInstance().removeListener(this);
    }
}

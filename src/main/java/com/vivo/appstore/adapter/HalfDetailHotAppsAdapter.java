/*
 * Shows a list of recommended apps on a half-screen detail page as small or large cards, and
 * reports clicks and exposures for them. The constructor's viewMode picks the page code and the
 * report handler. Together with autoDownload, it also decides whether a card's button downloads in
 * place or opens the app detail page. onItemsChanged builds a track key from the item list and
 * registers with ExposureManager; onBindViewHolder binds each card to that key, and
 * ExposureManager then calls getExposureData for each card and onExposureReport for each batch.
 * Package status reaches the adapter while it is attached to a RecyclerView, and reaches each
 * holder while that holder is attached to the window.
 */
package com.vivo.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.report.SspReportUtils;
import app.halfscreen.report.BaseHalfScreenReport;
import app.halfscreen.report.HalfScreenJumpReport;
import app.halfscreen.report.InterceptReport;
import app.brarerix.BrareRixHelper;
import app.config.AppContext;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import app.ui.ViewPaddingUtils;
import adapter.OnItemClickListener;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.brarerix.halfscreen.view.HalfHotAppDownloadButton;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.SaveModeIconView;

import exposure.ExposureItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HalfDetailHotAppsAdapter extends BaseAdapter<BaseAppInfo, RecyclerView.ViewHolder> implements
        OnItemClickListener,
        ExposureListener, ExposureDataProvider,
        PackageStatusManager.PackageStatusListener {
    /**
     * Keys shared by getExposureData, which writes them for each card, and onExposureReport, which
     * reads them back into JSON rows.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_PACKAGE = "packageName";
    private static final String KEY_TRACK_INFO = "client_track_info";
    private static final String KEY_EXTENSION_PARAM = "extensionParam";
    private static final String KEY_AI_MAP = "ai_mapContext";
    /**
     * Serves both as the page code for viewMode 2 and as the start of that mode's track prefix.
     */
    private static final String TRACK_KEY_PREFIX = "107";
    private static final String PAGE_CODE_107 = TRACK_KEY_PREFIX;
    private static final String PAGE_CODE_097 = "097";
    /**
     * Set once by the constructor: a HalfScreenJumpReport for viewMode 2, otherwise an
     * InterceptReport; every click and exposure report goes through it.
     */
    private BaseHalfScreenReport actionHandler;
    /**
     * Null until onItemsChanged sees a non-null list; exposure binding in onBindViewHolder is
     * skipped while it is empty.
     */
    private String trackKey;
    private int viewMode;
    private int itemViewType;
    private boolean autoDownload;
    private int trackType;
    /**
     * Supplied by setAnalyticsMap and may stay null; handleItemClick writes the extension
     * parameter into this same map, so reports made after a click also carry that item's value.
     */
    private DataAnalyticsMap analyticsMap;
    private String pageCode;
    private String trackPrefix;

    /**
     * viewMode 2 gives page code 107, a jump report and the prefix 107|003|02|010; any other value
     * gives 097, an intercept report and 097|005|02|010.
     */
    public HalfDetailHotAppsAdapter(int viewMode, int itemViewType, boolean autoDownload) {
        this.viewMode = viewMode;
        this.itemViewType = itemViewType;
        this.autoDownload = autoDownload;
        if (viewMode == 2) {
            pageCode = PAGE_CODE_107;
            actionHandler = new HalfScreenJumpReport(viewMode);
        } else {
            pageCode = PAGE_CODE_097;
            actionHandler = new InterceptReport(viewMode);
        }
        // pageCode equals the prefix constant only in viewMode 2, so this picks the prefix by
        // mode.
        trackPrefix = TRACK_KEY_PREFIX.equals(pageCode) ? "107|003|02|010"
                : "097|005|02|010";
    }

    /**
     * Builds the detail-page request for a card, carrying the whole app info and the package found
     * under from_pkg in the analytics map (empty when there is no map).
     */
    private AppDetailJumpData createJumpData(BaseAppInfo appInfo, String fromPkg) {
        AppDetailJumpData jumpData = new AppDetailJumpData(appInfo.getAppPkgName());
        jumpData.setBaseAppInfo(appInfo);
        jumpData.setExternalPackageName(fromPkg);
        jumpData.setEnterSource(4);
        return jumpData;
    }

    /**
     * Shared by card clicks and download-button clicks: stamps track info, reports the click and
     * sends the SSP track event. When in-place download is off, it also opens the detail page and
     * closes the half-screen activity. Does nothing for a missing item or when ScreenUtils reports
     * a fast repeated click.
     */
    private void handleItemClick(View view, int position, boolean isDownloadButton) {
        BaseAppInfo itemData = getItem(position);
        if (itemData == null || ScreenUtils.isFastClick()) {
            return;
        }

        boolean canDownload = isDownloadEnabled();
        String fromPkg = analyticsMap != null ? analyticsMap.get("from_pkg") : "";

        // Track position is one-based: the card at adapter position 0 is reported as "1".
        itemData.setClientTrackInfo(
                AnalyticsReporter.getInstance().buildPageJson("1", trackType, pageCode,
                        null, String.valueOf(position + 1), itemData.getClientReqId()));

        AppDetailJumpData jumpData = createJumpData(itemData, fromPkg);

        // Written before any report below, so the click report already carries this item's
        // extension parameter.
        if (analyticsMap != null) {
            analyticsMap.put(KEY_EXTENSION_PARAM, itemData.getSSPInfo().getExtensionParam());
        }

        if (isDownloadButton) {
            // Download-button reports use a copy without jump_type; the shared map keeps that key
            // for item clicks.
            DataAnalyticsMap noJumpAnalyticsMap = cloneWithoutJumpType(analyticsMap);
            // With in-place download on, the button's own download stands and only an update
            // report is sent; otherwise the half-screen config decides whether the detail page
            // opened below starts downloading.
            if (canDownload) {
                actionHandler.reportItemUpdate(position, itemData, noJumpAnalyticsMap);
            } else {
                jumpData.setIsDownload(BrareRixHelper.getHalfScreenConfig().autoDl);
                actionHandler.reportItemShow(position, itemData, noJumpAnalyticsMap);
            }
        } else {
            actionHandler.reportItemClick(position, itemData, analyticsMap);
        }
        // 0 for a download button click, 1 for an item click
        SspReportUtils.reportTrackEvents(AppContext.getInstance().getContext(),
                itemData.getSSPInfo(), position + 1,
                isDownloadButton ? 0 : 1);

        // With in-place download on, an item click only reports and stays on this page. Otherwise
        // the detail page starts in a cleared new task, event 014 is reported, and the view's
        // context is finished if it is an activity.
        if (!canDownload) {
            AppDetailActivity.startWithCallback(view.getContext(), jumpData,
                    (intent) -> intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            actionHandler.reportEvent(pageCode, "014", fromPkg, false);
            Context context = view.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Null in, null out; otherwise jump_type is removed from a clone rather than from the map
     * passed in.
     */
    @Nullable
    private DataAnalyticsMap cloneWithoutJumpType(@Nullable DataAnalyticsMap original) {
        if (original == null) {
            return null;
        }
        DataAnalyticsMap copy = original.clone();
        copy.remove("jump_type");
        return copy;
    }

    /**
     * The click callback reads the button's stored position at click time, so a rebound button
     * reports its current card; it returns null because its callback type requires a return value.
     */
    private void bindDownloadButton(@NonNull HalfHotAppDownloadButton downloadButton,
                            @NonNull BaseAppInfo appInfo, int position) {
        downloadButton.setTag(appInfo);
        downloadButton.setPosition(position);
        downloadButton.setCanDownload(isDownloadEnabled());
        downloadButton.setOnClick(() -> {
            handleItemClick(downloadButton, downloadButton.getPosition(), true);
            return null;
        });
    }

    /**
     * Left empty at adapter level: package events reach cards through the listener each holder
     * registers while attached.
     */
    @Override
    public void onPackageEvent(String pkg) {
    }

    /**
     * Called by ExposureManager for a bound card; returns null when the position has no item.
     * onExposureReport reads these entries back, so the keys must match on both sides.
     */
    @Override
    public Map<String, Object> getExposureData(View view, int position) {
        BaseAppInfo model = getItem(position);
        if (model == null) {
            return null;
        }
        HashMap<String, Object> item = new HashMap<>();
        item.put(KEY_POSITION, String.valueOf(position + 1));
        item.put(KEY_PACKAGE, model.getAppPkgName());
        item.put(KEY_TRACK_INFO,
                AnalyticsReporter.getInstance().buildPageJson("1", trackType, pageCode,
                        null, String.valueOf(position + 1), model.getClientReqId()));
        item.put(KEY_AI_MAP, model.getAlgBuried());
        item.put("trackParam", model.getTrackParam());
        item.put("ssp_info", model.getSSPInfo());
        return item;
    }

    /**
     * Handles only batches for this adapter's current track key; an empty batch or another key
     * returns at once. Each card becomes a JSON row, with packageName renamed to package, and its
     * SSP info, if any, joins a batch SSP exposure report.
     */
    @Override
    public void onExposureReport(String trackKey, List<ExposureItem> exposureItems) {
        if (CommonUtils.isEmptyList(exposureItems) || !this.trackKey.equals(trackKey)) {
            return;
        }
        try {
            DataAnalyticsMap reportAnalyticsMap = DataAnalyticsMap.newInstance();
            JSONArray jsonArray = new JSONArray();
            List<SSPInfo> sspInfos = new ArrayList<>();
            for (ExposureItem item : exposureItems) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_POSITION, item.exposureData.get(KEY_POSITION));
                jsonObject.put("package", item.exposureData.get(KEY_PACKAGE));
                jsonObject.put(KEY_TRACK_INFO, item.exposureData.get(KEY_TRACK_INFO));
                jsonObject.put(KEY_AI_MAP, item.exposureData.get(KEY_AI_MAP));
                jsonObject.put("trackParam", item.exposureData.get("trackParam"));
                if (item.exposureData.get("ssp_info") instanceof SSPInfo) {
                    SSPInfo sspInfo = (SSPInfo) item.exposureData.get("ssp_info");
                    if (sspInfo != null) {
                        sspInfos.add(sspInfo);
                        jsonObject.put(KEY_EXTENSION_PARAM, sspInfo.getExtensionParam());
                    }
                }
                jsonArray.put(jsonObject);
            }
            // applist goes in first, so an applist entry in the analytics map would replace it
            // when putAll copies the map in.
            reportAnalyticsMap.putKeyValue("applist", jsonArray.toString());
            if (analyticsMap != null) {
                reportAnalyticsMap.putAll(analyticsMap);
            }
            SspReportUtils.reportExposeBatch(AppContext.getInstance().getContext(), sspInfos);
            actionHandler.reportExposure(reportAnalyticsMap);
        } catch (Exception e) {
            AppLog.logError("HalfDetailHotAppsAdapter", e.getMessage());
        }
    }

    /**
     * The key joins the prefix and the list's hash code, for example "107|003|02|010_" followed by
     * that code. A list with another hash code therefore gets a new key, and onExposureReport
     * ignores batches for the old one.
     */
    @Override
    protected void onItemsChanged() {
        if (getItems() != null) {
            trackKey = trackPrefix + "_" + getItems().hashCode();
            ExposureManager.getInstance().registerListener(trackKey, this);
        }
    }

    /**
     * All cards in one adapter share a type: 0 maps to 11, and any other value is used as given;
     * onCreateViewHolder builds the large card only for 12.
     */
    @Override
    public int getItemViewType(int position) {
        return itemViewType == 0 ? 11 : itemViewType;
    }

    @Override
    public void onItemClick(View view, int position) {
        handleItemClick(view, position, false);
    }

    /**
     * Updates the stored status of the first item whose package matches and refreshes no view; the
     * holders' own listeners update their buttons.
     */
    @Override
    public void onTaskProgress(String packageName, int status, int progress) {
        List<BaseAppInfo> itemList = getItems();
        if (CommonUtils.isEmptyList(itemList) || TextUtils.isEmpty(packageName)) {
            return;
        }
        for (BaseAppInfo appInfo : itemList) {
            if (appInfo == null || !packageName.equals(appInfo.getAppPkgName())) {
                continue;
            }
            appInfo.setPackageStatus(status);
            break;
        }
    }

    /**
     * In-place download needs both the autoDownload flag and viewMode 2; otherwise clicks lead to
     * the detail page.
     */
    protected boolean isDownloadEnabled() {
        return autoDownload && viewMode == 2;
    }

    /**
     * Adapter-level listening is paired with onDetachedFromRecyclerView, which removes it.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        PackageStatusManager.getInstance().addListener(this);
    }

    /**
     * Cards are filled only for a non-null item, and large cards also get decision-factor views in
     * their left and right containers. Exposure tracking is bound only once onItemsChanged has set
     * a track key.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseAppInfo itemData = getItem(position);
        if (holder instanceof HalfDetailSmallViewHolder && itemData != null) {
            HalfDetailSmallViewHolder h = (HalfDetailSmallViewHolder) holder;
            h.iconView.loadImage(itemData.getAppIconUrl());
            h.titleView.setText(itemData.getAppTitle());
            bindDownloadButton(h.downloadButton, itemData, position);
        } else if (holder instanceof HalfDetailLargeViewHolder && itemData != null) {
            HalfDetailLargeViewHolder h = (HalfDetailLargeViewHolder) holder;
            h.iconView.loadImage(itemData.getAppIconUrl());
            h.titleView.setText(itemData.getAppTitle());
            bindDownloadButton(h.downloadButton, itemData, position);
            bindAppView(h.itemView.getContext(), itemData, h.leftContainer, h.rightContainer);
        }

        if (!TextUtils.isEmpty(trackKey)) {
            ExposureManager.Builder builder = new ExposureManager.Builder()
                    .setKey(trackKey).setPosition(position).setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, itemData, builder.build());
        }
    }

    /**
     * Type 12 inflates the large card layout and any other type the small one; both get padding
     * from the same dimension resource.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 12) {
            Context itemParentContext = parent.getContext();
            final View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(2131493086, parent, false);
            int cornerRadius = itemParentContext.getResources()
                    .getDimensionPixelSize(2131165544);
            ViewPaddingUtils.applyPadding(itemView, cornerRadius);
            return new HalfDetailLargeViewHolder(itemView);
        } else {
            Context itemParentContext = parent.getContext();
            final View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(2131493085, parent, false);
            int cornerRadius = itemParentContext.getResources()
                    .getDimensionPixelSize(2131165544);
            ViewPaddingUtils.applyPadding(itemView, cornerRadius);
            return new HalfDetailSmallViewHolder(itemView);
        }
    }

    /**
     * Each holder is its own package status listener, added in onViewAttachedToWindow and removed
     * in onViewDetachedFromWindow. It passes events to its download button when the layout has
     * one.
     */
    static class HalfDetailBaseViewHolder extends RecyclerView.ViewHolder
            implements PackageStatusManager.PackageStatusListener {
        HalfHotAppDownloadButton downloadButton;

        public HalfDetailBaseViewHolder(View itemView) {
            super(itemView);
        }

        public void registerListener() {
            PackageStatusManager.getInstance().addListener(this);
        }

        @Override
        public void onPackageEvent(String pkg) {
            if (downloadButton != null) {
                downloadButton.updateProgressByPkg(pkg);
            }
        }

        public void unregisterListener() {
            PackageStatusManager.getInstance().removeListener(this);
        }

        @Override
        public void onTaskProgress(String packageName, int status, int progress) {
            if (downloadButton != null) {
                downloadButton.onItemStatusChanged(packageName, status);
            }
        }
    }

    /**
     * Layout used for every view type except 12.
     */
    static class HalfDetailSmallViewHolder extends HalfDetailBaseViewHolder {
        SaveModeIconView iconView;
        TextView titleView;

        public HalfDetailSmallViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_img);
            titleView = itemView.findViewById(R.id.item_title);
            downloadButton = itemView.findViewById(R.id.download_button);
        }
    }

    /**
     * Layout used for view type 12; its two containers receive the decision-factor views.
     */
    static class HalfDetailLargeViewHolder extends HalfDetailBaseViewHolder {
        SaveModeIconView iconView;
        TextView titleView;
        LinearLayout leftContainer;
        LinearLayout rightContainer;

        public HalfDetailLargeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(2131297721);
            titleView = itemView.findViewById(2131297986);
            downloadButton = itemView.findViewById(R.id.download_button);
            leftContainer = itemView.findViewById(R.id.v_container_left);
            rightContainer = itemView.findViewById(R.id.v_container_right);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        PackageStatusManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HalfDetailBaseViewHolder) {
            final HalfDetailBaseViewHolder vh = (HalfDetailBaseViewHolder) holder;
            vh.registerListener();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HalfDetailBaseViewHolder) {
            final HalfDetailBaseViewHolder vh = (HalfDetailBaseViewHolder) holder;
            vh.unregisterListener();
        }
    }

    /**
     * Passes the adapter's itemViewType, not the card's adapter position, as the decision
     * position, together with the default factor set.
     */
    protected void bindAppView(@NonNull Context context,
                              @NonNull BaseAppInfo appInfo,
                              @Nullable ViewGroup container,
                              @Nullable ViewGroup secondContainer) {
        DecisionFactoryManager.bindFactors(DecisionViewParams
                .create()
                .setContext(context)
                .setAppInfo(appInfo)
                .setContainer(container)
                .setSecondContainer(secondContainer)
                .setDecisionFactors(DecisionFactoryManager.getDefaultFactors())
                .setPosition(itemViewType)
        );
    }

    /**
     * The map is stored as given, not copied, so later changes by either side are shared.
     */
    public void setAnalyticsMap(DataAnalyticsMap analyticsMap) {
        this.analyticsMap = analyticsMap;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }
}

/*
 * Binds one row of an app-update list to a BaseAppInfo: icon, title, version, full and patch
 * sizes, release notes that expand to reveal two ignore actions, and a DownloadButton. bindData
 * fills every view from the bound appInfo and restores that app's own expand flag, so recycled
 * rows show the right state. Later package status changes arrive through applyStatusChanged, which
 * updates appInfo, the button, the stored status and the status-driven views in that order. Row
 * clicks open the detail page, ignore clicks write an ignore record on a worker thread, and a
 * download start notifies record and notice-guide managers before marking the download. Analytics
 * maps are built from the bound appInfo and sent through DataAnalyticsReporter.
 */
package com.vivo.appstore.viewbinder;

import app.download.DownloadTaskManager;
import app.task.ThreadPools;
import app.task.WorkerThread;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadUris;
import app.download.UpdatePackageHelper;
import app.download.center.DownloadCenterBase;
import app.image.ImageLoader;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.CompatibleDownloadManager;
import com.vivo.appstore.manager.DlErrorMsgManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.manager.UserUpdatePkgRecordManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadErrorMsgView;
import com.vivo.appstore.view.recommend.OnRectChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the button's start listener and as a rect-change listener; bindData must run before
 * any listener or status callback, because most methods dereference appInfo without a null check.
 */
public class AppUpdateBinder extends StatusViewBinder implements OnRectChangeListener,
        DownloadButton.DownloadStartListener {
    /**
     * Callback for the owner of the list; it fires when updateStatusView sees status 4, and when
     * an ignore click passes the install-in-progress check.
     */
    public interface UpdateListener {
        void onUpdateStateChanged(BaseAppInfo appInfo);
    }

    /**
     * Optional; every call site checks it for null, so leaving it unset just skips the
     * notification.
     */
    private UpdateListener updateListener;

    /**
     * Null until the first bindData with a BaseAppInfo; replaced on every rebind, and also mutated
     * here (package status, expand flag, download mode and status).
     */
    private BaseAppInfo appInfo;
    private ImageView appIconView;
    private TextView titleView;
    private TextView versionNameView;
    private TextView oldSizeView;
    private TextView patchSizeView;
    private ImageView hiddenIconView;
    private TextView hiddenTextView;
    private DownloadButton downloadButton;

    private View newFeatureStubView;
    private ImageView expandIconView;
    private LinearLayout featureContainer;
    private TextView newFeatureTextView;
    private TextView ignoreTextView;
    private TextView ignoreAllTextView;
    private DownloadErrorMsgView errorMsgView;
    private Space spaceView;

    /**
     * Loaded once in initViews and reused on every bind; the collapsed and expanded states only
     * swap which of the two is shown.
     */
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    /**
     * Held on the binder instance, not on appInfo, so at most one expand event is sent per binder
     * even after it is rebound to other apps.
     */
    private boolean expandReported = false;

    public AppUpdateBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void onRectChanged(Rect rect) {
    }

    /**
     * Only rows whose view type is 9 produce an exposure event; every other type returns null
     * after the superclass call, whose result is not used.
     */
    @Override
    public TraceEvent getExposureEvent() {
        super.getExposureEvent();
        if (appInfo == null) {
            AppLog.logInfo("AppStore.AppUpdateBinder", "AppUpdateBinder onItemExposure mAttachedAppInfo is null");
            return null;
        }
        // Flag type 4 selects the "hidden" variant; it is reported as update_type 1, otherwise 2,
        // the same mapping used in every analytics map here.
        boolean hidden = appInfo.isFlagType(4L);

        if (9 == getItemViewType()) {
            DataAnalyticsMap hidePanelMap = DataAnalyticsMap.newInstance();
            hidePanelMap.put("", String.valueOf(appInfo.getAppId()));
            // getPosition2 is zero-based, so it is shifted to a one-based position, e.g. position
            // 0 is reported as "1".
            hidePanelMap.put("module_pos",
                    String.valueOf(getPosition2() + 1));
            hidePanelMap.put("update_type",
                    String.valueOf(hidden ? 1 : 2));
            hidePanelMap.putKeyValueCompliance("rec_update",
                    appInfo.getRecApp());
            return DataAnalyticsReporter.buildExposureEvent("", appInfo, hidePanelMap, false);
        }
        return null;
    }

    /**
     * Order matters: the notice-guide flag and update record are set from the status before the
     * download changes it, and the exposure report is queued before a compatible download may
     * return early.
     */
    @Override
    public void onDownloadStart() {
        refreshNoticeGuide();
        // Only statuses 0, 3 and 10 count as a user-started update; other statuses skip the record
        // manager.
        if (appInfo.getPackageStatus() == 0
                || appInfo.getPackageStatus() == 3
                || appInfo.getPackageStatus() == 10) {
            UserUpdatePkgRecordManager.INSTANCE.notifyPkgUpdated(appInfo);
        }
        reportExposure(appInfo);
        // When the compatible download path takes over, the notice-guide flag just set is
        // cancelled and the download status is left untouched.
        if (CompatibleDownloadManager.getInstance().tryStartCompatibleDownload(appInfo)) {
            NGTriggerFlagManager.INSTANCE.markCanceled();
            return;
        }
        // Reached only when the compatible path declined the download.
        appInfo.setDownloadStatus("2");
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data != null && data instanceof BaseAppInfo) {
            BaseAppInfo info = (BaseAppInfo) data;
            appInfo = info;
            setOnItemViewClickListener(itemClickListener);
            // Drops any queued task for this app and clears the button's pending start, so a
            // recycled row does not carry a start request from a previous item.
            DownloadTaskManager.getInstance().removeTask(appInfo);
            downloadButton.clearShouldStart();
            // The button reads its app from this tag, so it must be set before the start listener
            // can fire.
            downloadButton.setTag(appInfo);
            downloadButton.setDownloadStartListener(this);

            // 加载应用图标
            ImageLoader.getInstance().loadDefaultIcon(context, 1, appIconView,
                    new String[]{info.getAppGifIconUrl(), info.getAppIconUrl()});

            // 加载应用名
            titleView.setText(info.getAppTitle());
            // 加载版本号
            versionNameView.setText(
                    context.getString(
                            R.string.appstore_update_version_name,
                            CommonInfoUtil.wrapBidi(info.getAppVersionName())));


            // Runs before the size views are filled so the hidden/visible version row matches the
            // new appInfo.
            refreshUpdateTypeViews();


            // 加载应用大小
            oldSizeView.setText(CommonInfoUtil.getTotalSizeText(context, info));

            AppLog.logDebugWithTag("AppStore.AppUpdateBinder", info.toString());
            newFeatureTextView.setText(info.getNewFeature());

            // 加载补丁大小
            bindPatchSize(info);

            newFeatureStubView.setOnClickListener(expandClickListener);
            // The normalized text replaces the raw text set a few lines above, in both the
            // expanded and collapsed branches.
            String newFeature = ScreenUtils.normalizeNewlines(info.getNewFeature());
            // The expand state lives on appInfo, so a recycled row shows each app as it was last
            // left rather than the previous item's state.
            if (info.isAppUpdateItemExpand()) {
                expandIconView.setImageDrawable(expandedDrawable);
                newFeatureTextView.setSingleLine(false);
                showExpandedViews();
                spaceView.setVisibility(View.GONE);
                newFeatureTextView.setText(newFeature);
            } else {
                expandIconView.setImageDrawable(collapsedDrawable);
                newFeatureTextView.setSingleLine(true);
                ignoreTextView.setVisibility(View.GONE);
                ignoreAllTextView.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                newFeatureTextView.setText(newFeature);
            }

            // The time container shows only when the package cache holds an update time for this
            // package; updateStatusView below may still hide it if a space error is shown.
            featureContainer.setVisibility(PackageCacheManager.getInstance()
                    .hasUpdateTime(appInfo.getAppPkgName()) ? View.VISIBLE : View.GONE);

            // 加载忽略
            ignoreTextView.setOnClickListener(ignoreClickListener);
            ignoreAllTextView.setOnClickListener(ignoreClickListener);

            // Must stay last: it sets the size view visible and decides the error view, which can
            // override the container visibility chosen above.
            updateStatusView(appInfo.getPackageStatus());
        } else {
            AppLog.logDebugWithTag("AppStore.AppUpdateBinder", "data is not baseAppInfo");
        }
    }

    @Override
    protected void initViews(View view) {
        appIconView = findViewById(R.id.app_icon);
        titleView = findViewById(R.id.title);

        versionNameView = findViewById(R.id.version_name);
        oldSizeView = findViewById(R.id.old_size);
        patchSizeView = findViewById(R.id.patch_size);

        hiddenIconView = findViewById(R.id.hidden_icon);
        hiddenTextView = findViewById(R.id.hidden_text);

        newFeatureStubView = ((ViewStub) findViewById(R.id.new_feature_stub)).inflate();

        AppLog.logDebugWithTag("AppStore.AppUpdateBinder", "this log is for jeckins .mNewFeatureVie"
                + newFeatureStubView);
        // The expand icon is looked up inside the inflated stub view rather than the whole item.
        expandIconView = newFeatureStubView.findViewById(R.id.icon);
        featureContainer = findViewById(R.id.package_dlload_time_container_linear_layout);
        newFeatureTextView = findViewById(R.id.update_record_text);
        newFeatureTextView.setVisibility(View.VISIBLE);

        ignoreTextView = findViewById(R.id.update_item_ignore);
        ignoreAllTextView = findViewById(R.id.update_item_ignore_all);
        downloadButton = findViewById(R.id.download_button);
        downloadButton.setVisibility(View.VISIBLE);
        // Resets the button's open animation before any data is bound.
        resetButtonState();

        spaceView = findViewById(R.id.space_view);
        errorMsgView = (DownloadErrorMsgView) findViewById(R.id.dl_msg_view);
        collapsedDrawable = ToolbarIconHelper.INSTANCE.getRefreshIcon(context);
        expandedDrawable = ToolbarIconHelper.INSTANCE.getSettingsIcon(context);
    }

    private OnItemViewClickListener itemClickListener = new OnItemViewClickListener() {
        @Override
        public void onItemViewClick(BaseViewBinder item, View view) {
            // Rapid repeat taps are dropped before any report or navigation.
            if (ScreenUtils.isFastClick()) {
                return;
            }
            boolean hidden = appInfo.isFlagType(4L);
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("", String.valueOf(appInfo.getAppId()));
            map.put("position", String.valueOf(item.getPosition2() + 1));
            map.put("update_type", String.valueOf(hidden ? 1 : 2));
            map.putKeyValueCompliance("rec_update", appInfo.getRecApp());
            DataAnalyticsReporter.reportItemClick("", appInfo, map, false, true, true, true);
            // The icon view is passed along with the app so the detail screen starts from this
            // row's icon.
            AppDetailActivity.startFromAppInfo(context, appInfo, appIconView);
        }
    };


    /**
     * Status 4 is the only value that notifies the update listener; the remaining steps run for
     * every status.
     */
    private void updateStatusView(int status) {
        if (status == 4) {
            if (updateListener != null) {
                updateListener.onUpdateStateChanged(appInfo);
            }
        }
        refreshUpdateTypeViews();
        oldSizeView.setVisibility(View.VISIBLE);
        showDownloadErrorMsg(status);
    }

    /**
     * When the patch is valid, the full size is struck through and recoloured and the patch size
     * shown beside it; otherwise both are reset, because a recycled view keeps the previous item's
     * paint flags and colour.
     */
    private void bindPatchSize(BaseAppInfo info) {
        if (!PatchUtil.isPatchInvalid(info)
                && patchSizeView != null) {
            AppLog.logDebugWithTag("AppStore.AppUpdateBinder", "increase update position:" + getPosition2()
                    + ", patchsize:" + patchSizeView.getText());
            // Patch size mirrors the full-size view's visibility at the moment of the call, so the
            // two appear or hide together.
            if (oldSizeView.getVisibility() == View.VISIBLE) {
                patchSizeView.setVisibility(View.VISIBLE);
            } else {
                patchSizeView.setVisibility(View.GONE);
            }
            patchSizeView.setText(CommonInfoUtil.getPatchSizeText(itemView.getContext(), info));
            oldSizeView.setTextColor(ResourceUtil.getThemeAttrValue(context,
                    com.vivo.appstore.R.attr.originUserCaptionColor));
            // setFlags replaces all paint flags, so anti-aliasing is passed again alongside
            // strike-through.
            oldSizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            if (patchSizeView != null) {
                patchSizeView.setText(null);
                patchSizeView.setVisibility(View.GONE);
            }
            // Resetting to anti-alias only removes the strike-through; the text appearance then
            // restores the default colour.
            oldSizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            oldSizeView.setTextAppearance(context, R.style.Origin_TextAppearance_User_Caption);
        }

    }

    /**
     * Keeps model, button, persisted record and views in step: appInfo gets the status first so
     * updateStatusView and showDownloadErrorMsg read the new value.
     */
    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
        AppLog.logInfoObjects("AppStore.AppUpdateBinder", "pkgName:", pkgName, " status:", status);
        if (this.appInfo != null) {
            this.appInfo.setPackageStatus(status);
        }
        downloadButton.onItemStatusChanged(pkgName, status);
        // Persists the status asynchronously, so the stored record may trail the on-screen state
        // briefly.
        UpdatePackageHelper.updatePackageStatusAsync(context, pkgName, status);
        updateStatusView(status);
    }

    @Override
    protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
        downloadButton.updateProgressByPkg(pkgName);
    }

    @Override
    protected boolean matchesPackage(String pkgName) {
        return this.appInfo != null && pkgName.equals(this.appInfo.getAppPkgName());
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    private void refreshUpdateTypeViews() {
        // Hidden updates hide the version text with INVISIBLE, keeping its space in the layout,
        // while the hidden label and icon use GONE in the other branch.
        if (appInfo.isFlagType(4L)) {
            versionNameView.setVisibility(View.INVISIBLE);
            hiddenTextView.setVisibility(View.VISIBLE);
            hiddenIconView.setVisibility(View.VISIBLE);
        } else {
            versionNameView.setVisibility(View.VISIBLE);
            hiddenTextView.setVisibility(View.GONE);
            hiddenIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both ignore views; the clicked view's id picks single ignore (1) or the other mode
     * (2).
     */
    private final View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String pkgName = appInfo.getAppPkgName();
            // The activity list is copied on the click thread so the worker thread works on a
            // fixed snapshot.
            final List<Activity> ignoreList = new ArrayList<>(
                    LocalActivityManager.getInstance().getActivities());

            WorkerThread.post(new Runnable() {
                @Override
                public void run() {
                    final ContentResolver contentResolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    int currentStatus = appInfo.getPackageStatus();
                    // Status 2 aborts the ignore: a toast is shown and no record, event or
                    // listener call happens.
                    if (currentStatus == 2) {
                        AppLog.logInfo("AppStore.AppUpdateBinder", "now is installing, do not delete item.");
                        ToastUtils.showToastById(R.string.install_running);
                        return;
                    }

                    if (updateListener != null) {
                        updateListener.onUpdateStateChanged(appInfo);
                    }
                    // Download mode 1000 is set before the finished event is posted, so the event
                    // carries it.
                    appInfo.setDownloadMode(1000);
                    DownloadCenterBase.getInstance().postFinishedEvent(appInfo);
                    int isIgnored = 2;
                    if (view.getId() == R.id.update_item_ignore) {
                        isIgnored = 1;
                        ToastUtils.showToast(context, context.getString(R.string.update_ignored_toast), 0);
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.ignore_tip_text), 0);
                    }
                    // Writes the ignore time and mode to every update row whose package_name
                    // matches, e.g. clicking the single-ignore view stores is_ignored 1.
                    values.put("ignored_time", System.currentTimeMillis());
                    values.put("is_ignored", isIgnored);
                    contentResolver.update(DownloadUris.UPDATE_URI, values,
                            "package_name=?", new String[]{pkgName});

                    UpdateIconsLoadManager.getInstance().refreshIconsForAppChange(appInfo,
                            view.getId() == R.id.update_item_ignore ? 1 : 2, ignoreList);
                    reportIgnoreClick(isIgnored);

                }
            });
        }

    };

    /**
     * Toggles appInfo's expand flag and the matching views; the text here is set from the raw
     * new-feature string, not the normalized one used in bindData.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (appInfo == null) {
                return;
            }
            if (appInfo.isAppUpdateItemExpand()) {
                appInfo.setAppUpdateItemExpand(false);
                ignoreTextView.setVisibility(View.GONE);
                ignoreAllTextView.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                expandIconView.setImageDrawable(collapsedDrawable);
                newFeatureTextView.setSingleLine(true);
                newFeatureTextView.setText(appInfo.getNewFeature());
            } else {
                appInfo.setAppUpdateItemExpand(true);
                showExpandedViews();
                expandIconView.setImageDrawable(expandedDrawable);
                spaceView.setVisibility(View.GONE);
                newFeatureTextView.setSingleLine(false);
                newFeatureTextView.setText(appInfo.getNewFeature());
                // Only expanding reports, and only once per binder.
                reportExpandOnce();
            }
        }

    };

    /**
     * Types 1 and 2 add ignore_type; any other value sends the base map unchanged.
     */
    private void reportIgnoreClick(int type) {
        DataAnalyticsMap map = createBaseAnalyticsMap();
        if (type == 1) {
            map.putKeyValue("ignore_type",
                    String.valueOf(1));

        } else if (type == 2) {
            map.putKeyValue("ignore_type",
                    String.valueOf(2));

        }
        DataAnalyticsReporter.reportEvent("", false, map);
    }

    private void reportExpandOnce() {
        if (expandReported) {
            return;
        }

        DataAnalyticsMap map = createBaseAnalyticsMap();
        expandReported = true;
        DataAnalyticsReporter.reportEvent("", false, map);
    }

    /**
     * Shared base for the ignore and expand events: version name, version code, package name and
     * the update_type derived from flag type 4.
     */
    private DataAnalyticsMap createBaseAnalyticsMap() {
        boolean hidden = appInfo.isFlagType(4L);
        return DataAnalyticsMap.newInstance().putKeyValue(
                "version_name", appInfo.getAppVersionName())
                .putKeyValue("versionCode",
                        String.valueOf(appInfo.getAppVersionCode()))
                .putKeyValue("packageName", appInfo.getAppPkgName())
                .putKeyValue("update_type",
                        String.valueOf(hidden ? 1 : 2));
    }

    /**
     * Runs on the default pool; the app is captured as a parameter, so a rebind that replaces the
     * field does not change what this report reads.
     */
    private void reportExposure(final BaseAppInfo appInfo) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int copyStatus = appInfo.getPackageStatus();
                // Status 501 is reported as 1 before looking up the status key; every other status
                // passes through, e.g. 3 stays 3.
                int status = copyStatus == 501 ? 1 :
                        appInfo.getPackageStatus();
                boolean copyIsPatch = appInfo.isPatch();
                boolean hidden = appInfo.isFlagType(4L);
                // The cache query uses the current package status, not the remapped one.
                String appUUID = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                        appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.put("", String.valueOf(appInfo.getAppId()));
                map.put("position", String.valueOf(getPosition2() + 1));
                map.put("isPatch", copyIsPatch ? "1" : "0");
                map.put("package", appInfo.getAppPkgName());
                map.put("pkg_size",
                        String.valueOf(appInfo.getTotalSizeByApk()));
                map.put("", appUUID);
                map.put("update",
                        PackageStatusManager.getStatusKey(status, appInfo.getAppPkgName()));
                map.put("update_type", String.valueOf(hidden ? 1 : 2));
                map.putKeyValueCompliance("rec_update",
                        appInfo.getRecApp());
                DataAnalyticsReporter.reportEvent("", false, map);
            }
        });
    }

    /**
     * Safe to call before binding; only statuses 3 and 10 set the notice-guide flag.
     */
    private void refreshNoticeGuide() {
        if (appInfo == null) {
            return;
        }
        if (appInfo.getPackageStatus() == 3
                || appInfo.getPackageStatus() == 10) {
            NGTriggerFlagManager.INSTANCE.markFlagged();
        }
    }

    private void showExpandedViews() {
        ignoreTextView.setVisibility(View.VISIBLE);
        ignoreAllTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the field into a local once so all checks and the callback use the same app.
     */
    private void showDownloadErrorMsg(int status) {
        BaseAppInfo appInfo = this.appInfo;
        if (appInfo == null) {
            AppLog.logError("AppStore.AppUpdateBinder", "can not show dl msg view, appInfo is null");
            return;
        }
        // Only a space error shows the view; in that case the time container is hidden so the two
        // do not appear together.
        boolean needVisible = DlErrorMsgManager.getInstance().isSpaceError(appInfo, status);
        if (needVisible) {
            errorMsgView.setVisibility(View.VISIBLE);
            errorMsgView.bind(appInfo, "018",
                    new DownloadErrorMsgView.IncompatibleCallback() {
                        @Override
                        public void onIncompatible() {
                            // If the error view reports the app as incompatible, the button
                            // switches to its unavailable state.
                            downloadButton.showAppUnavailable(true, false);
                        }
                    });
            featureContainer.setVisibility(View.GONE);
            return;
        }
        errorMsgView.setVisibility(View.GONE);
    }

    public void onDestroy() {

    }

    /**
     * Can be called at any time; a null value turns notifications off.
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}

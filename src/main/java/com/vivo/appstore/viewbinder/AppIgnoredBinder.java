/*
 * Binds one BaseAppInfo into a list row for an app update, showing icon, title, version, sizes,
 * release notes and a download button, and refreshes that row when the base class reports download
 * progress or a package status change. initViews must run before bindData, because bindData writes
 * into the views it looks up. bindData stores the item in appInfo, which every click listener and
 * callback reads afterwards. The ignore button writes the row's flag and ignore columns through a
 * ContentResolver on a posted Runnable and notifies the registered OnAppChangedListener. Starting
 * a download records the update, reports analytics on a pool thread and then tries the
 * compatible-download route.
 */
package com.vivo.appstore.viewbinder;

import app.download.DownloadTaskManager;
import com.vivo.appstore.utils.CommonInfoUtil;
import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadUris;
import app.download.UpdatePackageHelper;
import app.image.ImageLoader;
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
import android.widget.Toast;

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
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadErrorMsgView;
import com.vivo.appstore.view.recommend.OnRectChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rect changes are accepted and ignored. The download button calls onDownloadStart through
 * DownloadStartListener once it is registered in bindData.
 */
public class AppIgnoredBinder extends StatusViewBinder implements OnRectChangeListener,
        DownloadButton.DownloadStartListener {
    private static final String TAG = "AppStore.AppUpdateBinder";

    /**
     * Holds the currently bound item. It is null until the first bindData call that gets a
     * BaseAppInfo, and applyStatusChanged writes new statuses into it.
     */
    private BaseAppInfo appInfo;
    private ImageView appIcon;
    private TextView appTitle;
    private TextView versionText;
    private TextView originalSizeText;
    private TextView patchSizeText;
    private ImageView flagIcon;
    private TextView flagText;
    private View newFeatureView;
    private LinearLayout expandLayout;
    private ImageView expandIcon;
    private TextView newFeatureText;
    private TextView ignoreButton;
    private DownloadButton downloadButton;
    private Space spaceView;
    /**
     * Optional receiver, null until setListener is called. It is told about the item when the
     * status becomes 4 and when the ignore button is pressed.
     */
    private OnAppChangedListener listener;
    private DownloadErrorMsgView errorMsgView;
    /**
     * Cached once in initViews: the refresh icon marks the collapsed state and the settings icon
     * marks the expanded state.
     */
    private Drawable collapseDrawable;
    private Drawable expandDrawable;

    /**
     * Repeated fast clicks are dropped through ScreenUtils.isFastClick. Otherwise it reports a
     * click with the app id and update_type ("1" when flag type 4 is set, else "2"), then opens
     * AppDetailActivity with appIcon passed along.
     */
    private BaseViewBinder.OnItemViewClickListener detailClickListener = new BaseViewBinder.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(final BaseViewBinder viewBinder, View view) {
            if (ScreenUtils.isFastClick()) {
                return;
            }
            boolean isPatch = appInfo.isFlagType(4L);
            String itemId = appInfo.getIgnoreStatus() == 1 ? ""
                    : "";
            DataAnalyticsMap params = DataAnalyticsMap.newInstance();
            params.put("", String.valueOf(appInfo.getAppId()));
            params.put("update_type",
                    String.valueOf(isPatch ? 1 : 2));
            DataAnalyticsReporter.reportEventWithInfoFlags(itemId, appInfo,
                    params, false, true, true, true);
            AppDetailActivity.startFromAppInfo(context, appInfo, appIcon);
        }
    };

    public AppIgnoredBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void initViews(View root) {
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appTitle = (TextView) findViewById(R.id.app_title);
        versionText = (TextView) findViewById(R.id.version_text);
        originalSizeText = (TextView) findViewById(R.id.original_size_text);
        patchSizeText = (TextView) findViewById(R.id.patch_size_text);
        flagIcon = (ImageView) findViewById(R.id.flag_icon);
        flagText = (TextView) findViewById(R.id.flag_text);
        // A ViewStub can be inflated only once, because inflate removes it from its parent.
        // initViews therefore must run once per item view; expand_icon can be found only after
        // this inflation.
        ViewStub viewStub = (ViewStub) findViewById(R.id.app_new_feature_viewstub);
        newFeatureView = viewStub.inflate();
        AppLog.d(TAG, "this log is for jeckins .mNewFeatureVie" + newFeatureView);
        expandIcon = (ImageView) newFeatureView.findViewById(R.id.expand_icon);
        expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
        newFeatureText = (TextView) findViewById(R.id.new_feature_text);
        newFeatureText.setVisibility(View.VISIBLE);
        ignoreButton = (TextView) findViewById(R.id.ignore_btn);
        downloadButton = (DownloadButton) findViewById(R.id.download_btn);
        downloadButton.setVisibility(View.VISIBLE);
        spaceView = (Space) findViewById(R.id.space);
        ignoreButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
        errorMsgView = (DownloadErrorMsgView) findViewById(R.id.download_error_msg_view);
        // get drawables for expand and collapse
        ToolbarIconHelper iconHelper = ToolbarIconHelper.INSTANCE;
        // Both drawables are read here so that bindData and the expand toggle only swap cached
        // instances.
        collapseDrawable = iconHelper.getRefreshIcon(context);
        expandDrawable = iconHelper.getSettingsIcon(context);
    }

    @Override
    protected void bindData(Object data) {
        // super.bindData runs even for unusable data; null or non-BaseAppInfo data then returns
        // early, leaving the previous appInfo and view contents in place.
        super.bindData(data);
        if (data == null || !(data instanceof BaseAppInfo)) {
            AppLog.d(TAG, "data is not baseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        // Fires on every bind, so rebinding the same item, for example after scrolling, reports
        // again.
        reportIgnoreStatusOnBind();

        setOnItemViewClickListener(detailClickListener);
        // Drops any task DownloadTaskManager holds for this item and resets the button's
        // should-start state before the button is tied to the new item.
        DownloadTaskManager.getInstance().removeTask(appInfo);
        downloadButton.clearShouldStart();
        downloadButton.setTag(appInfo);
        downloadButton.setDownloadStartListener(this);

        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1, appIcon, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        appTitle.setText(appInfo.getAppTitle());
        versionText.setText(context.getString(R.string.app_update_version_name_text, InfoFormatUtils.wrapBidi(appInfo.getAppVersionName())));
        updateFlagViews();
        originalSizeText.setText(CommonInfoUtil.getTotalSizeText(context, appInfo));
        AppLog.d(TAG, appInfo.toString());
        newFeatureText.setText(appInfo.getNewFeature());
        updatePatchSizeView(appInfo);
        newFeatureView.setOnClickListener(expandClickListener);
        // The expand state lives on appInfo, so a recycled row restores it. Expanded shows the
        // newline-normalized text over many lines; collapsed shows it on a single line.
        String newFeature = ScreenUtils.normalizeNewlines(appInfo.getNewFeature());
        if (appInfo.isAppUpdateItemExpand()) {
            expandIcon.setImageDrawable(expandDrawable);
            newFeatureText.setSingleLine(false);
            newFeatureText.setText(newFeature);
        } else {
            expandIcon.setImageDrawable(collapseDrawable);
            newFeatureText.setSingleLine(true);
            newFeatureText.setText(newFeature);
        }
        // Shown only when PackageCacheManager has an update time for the package.
        // updateErrorMsgView, called at the end of bindData, may hide it again.
        expandLayout.setVisibility(PackageCacheManager.getInstance().hasUpdateTime(appInfo.getAppPkgName()) ? View.VISIBLE : View.GONE);
        ignoreButton.setOnClickListener(ignoreClickListener);

        // Runs last so that the flag views and the error view reflect the bound status.
        updateStatusUi(appInfo.getPackageStatus());
    }

    /**
     * Shared by bindData and applyStatusChanged. Status 4 notifies the listener first. The error
     * view is updated last because it can hide expandLayout.
     */
    private void updateStatusUi(int status) {
        if (status == 4 && listener != null) {
            listener.onAppChanged(appInfo);
        }
        updateFlagViews();
        originalSizeText.setVisibility(View.VISIBLE);

        updateErrorMsgView(status);
    }

    /**
     * Order matters here. triggerNgGuide marks the guide flag for status 3 or 10. Status 0 or 3
     * records the update with UserUpdatePkgRecordManager, and the analytics go to a pool thread. A
     * successful compatible start then marks the guide flag canceled; a failed one sets the item's
     * download status to "2".
     */
    @Override
    public void onDownloadStart() {
        triggerNgGuide();
        if (appInfo.getPackageStatus() == 0
                || appInfo.getPackageStatus() == 3) {
            UserUpdatePkgRecordManager.INSTANCE.notifyPkgUpdated(appInfo);
        }
        reportPackageDetail(appInfo);
        boolean started = CompatibleDownloadManager.getInstance().tryStartCompatibleDownload(appInfo);
        if (started) {
            NGTriggerFlagManager.INSTANCE.markCanceled();
        } else {
            appInfo.setDownloadStatus("2");
        }
    }

    /**
     * 获取曝光事件
     *
     * @return 曝光事件
     */
    @Override
    public TraceEvent getExposureEvent() {
        // The result of super is discarded. Only view type 9 produces an event, and module_pos is
        // 1-based, so position 0 becomes "1". A null appInfo also yields null.
        super.getExposureEvent();
        if (appInfo == null) {
            AppLog.i(TAG, "AppUpdateBinder onItemExposure mAttachedAppInfo is null");
            return null;
        }
        if (9 == getItemViewType()) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("", String.valueOf(appInfo.getAppId()));
            map.put("module_pos", String.valueOf(getPosition2() + 1));
            map.putKeyValueCompliance("rec_update", appInfo.getRecApp());
            return DataAnalyticsReporter.buildTraceEvent("", appInfo, map, false);
        }
        return null;
    }

    @Override
    public void onRectChanged(Rect outRect) {
    }

    /**
     * Returns false before the first bind. who must not be null, because equals is called on it.
     */
    @Override
    protected boolean matchesPackage(String who) {
        return appInfo != null && who.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyDownloading(String who) {
        super.applyDownloading(who);
        // Progress is looked up by package name inside the button rather than taken from appInfo.
        downloadButton.updateProgressByPkg(who);
    }

    @Override
    protected void applyStatusChanged(String who, int newStatus) {
        // The new status is written into appInfo before the UI refresh, so later reads such as
        // onDownloadStart's checks see it. It is persisted asynchronously through
        // UpdatePackageHelper and then rendered by updateStatusUi.
        super.applyStatusChanged(who, newStatus);
        AppLog.dArgs(TAG, "pkgName:", who, " status:", newStatus);
        if (appInfo != null) {
            appInfo.setPackageStatus(newStatus);
        }
        downloadButton.onItemStatusChanged(who, newStatus);
        UpdatePackageHelper.updatePackageStatusAsync(context, who, newStatus);
        updateStatusUi(newStatus);
    }

    /**
     * The package name and a copy of the current activity list are captured on the click thread,
     * so the posted Runnable uses the list as it was at click time. That Runnable calls the
     * listener, shows a toast, clears flag 8, writes flag_type and is_ignored = 0 to the rows for
     * that package name, refreshes icons, and reports.
     */
    private final View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String pkgName = appInfo.getAppPkgName();
            final List<Activity> activities = new ArrayList<Activity>(LocalActivityManager.getInstance().getActivities());
            WorkerThread.post(new Runnable() {
                @Override
                public void run() {
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    if (listener != null) {
                        listener.onAppChanged(appInfo);
                    }
                    ToastUtils.showToast(context, context.getString(R.string.app_update_ignore_success_tip),
                            Toast.LENGTH_SHORT);
                    // Flag 8 is cleared in memory first, so the flag_type written next matches the
                    // state control.
                    appInfo.getStateCtrl().updateFlagType(8L, false);
                    values.put("flag_type", appInfo.getStateCtrl().getFlagType());
                    values.put("is_ignored", 0);
                    contentResolver.update(DownloadUris.UPDATE_URI, values,
                            "package_name=?", new String[]{pkgName});
                    UpdateIconsLoadManager.getInstance().refreshIconsForAppChange(appInfo, 0, activities);
                    reportIgnoreStatus();
                }

            });
        }
    };

    /**
     * Does nothing before the first bind. Otherwise it flips the expand flag stored on appInfo and
     * swaps the icon and line mode. The raw new-feature text is used here, without the newline
     * normalization that bindData applies.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appInfo == null) {
                return;
            }
            if (appInfo.isAppUpdateItemExpand()) {
                appInfo.setAppUpdateItemExpand(false);
                expandIcon.setImageDrawable(collapseDrawable);
                newFeatureText.setSingleLine(true);
                newFeatureText.setText(appInfo.getNewFeature());
            } else {
                appInfo.setAppUpdateItemExpand(true);
                expandIcon.setImageDrawable(expandDrawable);
                newFeatureText.setSingleLine(false);
                newFeatureText.setText(appInfo.getNewFeature());
            }
        }
    };

    /**
     * With flag type 4, the version text becomes INVISIBLE and keeps its space while the flag icon
     * and text appear. Otherwise both flag views are GONE.
     */
    private void updateFlagViews() {
        if (appInfo.isFlagType(4L)) {
            versionText.setVisibility(View.INVISIBLE);
            flagText.setVisibility(View.VISIBLE);
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.VISIBLE);
            flagText.setVisibility(View.GONE);
            flagIcon.setVisibility(View.GONE);
        }
    }

    public void setListener(OnAppChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the ignore Runnable after the database write. The event is chosen by whether the
     * ignore status equals 1, and it carries the parameters from buildAnalyticsMap.
     */
    private void reportIgnoreStatus() {
        DataAnalyticsMap params = buildAnalyticsMap();
        DataAnalyticsReporter.reportEventJump(appInfo.getIgnoreStatus() == 1 ? ""
                        : "",
                false, params);
    }

    /**
     * Same event and parameters as reportIgnoreStatus, but sent on every bindData.
     */
    private void reportIgnoreStatusOnBind() {
        DataAnalyticsMap params = buildAnalyticsMap();
        DataAnalyticsReporter.reportEventJump(appInfo.getIgnoreStatus() == 1 ? ""
                        : "",
                false, params);
    }

    /**
     * 组装app的信息内容
     *
     * @return app的信息内容
     */
    private DataAnalyticsMap buildAnalyticsMap() {
        // update_type is "1" when flag type 4 is set and "2" otherwise; the version code is sent
        // as its decimal string.
        boolean isPatch = appInfo.isFlagType(4L);
        DataAnalyticsMap params = DataAnalyticsMap.newInstance();
        params.putKeyValue("version_name",
                appInfo.getAppVersionName())
                .putKeyValue("versionCode", String.valueOf(appInfo.getAppVersionCode()))
                .putKeyValue("packageName", appInfo.getAppPkgName())
                .putKeyValue("update_type",
                        String.valueOf(isPatch ? 1 : 2));
        return params;
    }

    /**
     * Runs on the default pool. The key and value arrays pair up by index, eight entries each, and
     * the position is 1-based. A status of 501 is reported to getStatusKey as 1, while queryCache
     * still receives the raw 501. isPatch comes from appInfo.isPatch(), but update_type comes from
     * flag type 4.
     */
    private void reportPackageDetail(final BaseAppInfo appInfo) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int status = appInfo.getPackageStatus();
                if (status == 501) {
                    status = 1;
                }
                boolean isPatch = appInfo.isPatch();
                boolean isPatchType = appInfo.isFlagType(4L);
                final String cache = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                        appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());

                DataAnalyticsReporter.reportEventArrayLegacy(appInfo.getIgnoreStatus() == 1 ? ""
                                : "",
                        false,
                        new String[]{
                                "",
                                "position",
                                "isPatch",
                                "package",
                                "pkg_size",
                                "",
                                "update",
                                "update_type",
                        },
                        new String[]{
                                String.valueOf(appInfo.getAppId()),
                                String.valueOf(getPosition2() + 1),
                                isPatch ? "1"
                                        : "0",
                                appInfo.getAppPkgName(),
                                String.valueOf(appInfo.getTotalSizeByApk()),
                                cache,
                                PackageStatusManager.getStatusKey(status, appInfo.getAppPkgName()),
                                String.valueOf(isPatchType ? 1 : 2)
                        });
            }
        });
    }

    /**
     * Called first in onDownloadStart. It only marks the flag for status 3 or 10 and ignores an
     * unbound row.
     */
    private void triggerNgGuide() {
        if (appInfo == null) {
            return;
        }
        if (appInfo.getPackageStatus() == 3
                || appInfo.getPackageStatus() == 10) {
            NGTriggerFlagManager.INSTANCE.markFlagged();
        }
    }

    /**
     * For an invalid patch, or when the layout has no patch view, it hides the patch text and
     * resets the original size to plain styling. Otherwise it shows the patch size, striking
     * through and recoloring the original size.
     */
    private void updatePatchSizeView(BaseAppInfo info) {
        if (PatchUtil.isPatchInvalid(info) || patchSizeText == null) {
            if (patchSizeText != null) {
                patchSizeText.setText(null);
                patchSizeText.setVisibility(View.GONE);
            }
            // setFlags replaces all paint flags, which removes a strike-through left by an earlier
            // bind of this recycled view.
            originalSizeText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            originalSizeText.setTextAppearance(context, R.style.AppStoreOVAppUpdateAppDetailTotalSize);
            return;
        }

        AppLog.d(TAG, "increase update position:" + getPosition2() + ", patchsize:" + patchSizeText.getText());
        // The patch size follows the original size's current visibility, so both show or both
        // hide.
        if (originalSizeText.getVisibility() == View.VISIBLE) {
            patchSizeText.setVisibility(View.VISIBLE);
        } else {
            patchSizeText.setVisibility(View.GONE);
        }
        CharSequence formatPatchSizeText = CommonInfoUtil.getPatchSizeText(itemView.getContext(), info);
        patchSizeText.setText(formatPatchSizeText);
        int oldSizeTextColor = itemView.getContext().getResources().getColor(R.color.download_recommend_patch_size_color);
        originalSizeText.setTextColor(oldSizeTextColor);
        originalSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Only a space error, as judged by DlErrorMsgManager, makes the view visible; any other status
     * hides it. One of two codes is passed, chosen by whether the ignore status is 1.
     */
    private void updateErrorMsgView(int status) {
        if (appInfo == null) {
            AppLog.e(TAG, "can not show dl msg view, appInfo is null");
            return;
        }
        if (!DlErrorMsgManager.getInstance().isSpaceError(appInfo, status)) {
            errorMsgView.setVisibility(View.GONE);
            return;
        }

        errorMsgView.setVisibility(View.VISIBLE);
        errorMsgView.bind(appInfo, appInfo.getIgnoreStatus() == 1 ? "116" : "117",
                new DownloadErrorMsgView.IncompatibleCallback() {
                    @Override
                    public void onIncompatible() {
                        // Invoked by the error view to switch the download button to its
                        // app-unavailable look.
                        downloadButton.showAppUnavailable(true, false);
                    }
                });
        // Hides the release-notes toggle while the error shows; only the next bindData can make it
        // visible again.
        expandLayout.setVisibility(View.GONE);
    }

    /**
     * Receives the bound item on status 4 and from the ignore Runnable posted to WorkerThread.
     */
    public interface OnAppChangedListener {
        void onAppChanged(BaseAppInfo appInfo);
    }
}

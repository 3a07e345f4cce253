/*
 * Binds one installed-app row in a list. bindData copies a BaseAppInfo into the icon, title,
 * status text, check mark, download button tag and task tag, and keeps that object in appInfo for
 * every later step. Status pushes arrive through applyStatusChanged, which stores the new status
 * on appInfo before updateStatusText reads it back, and which also forwards the status to the
 * download button. Clicks go to onClick: the icon opens the detail screen with an analytics event,
 * the expand view runs a cleanup on a background dispatcher, and the check image hands off to the
 * adapter's listener.
 */
package com.vivo.appstore.viewbinder;

import app.download.DownloadTaskManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.PinnedHeaderBaseRVAdapter;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.DownloadButton;

import app.image.ImageLoader;

import app.download.UpdatePackageHelper;

import app.download3.DownloadCleaner;

import app.model2.AppTask;

import app.eventbus.EventBus;

import app.analytics4.DataAnalyticsReporter;

import app.executor.StoreExecutors;

public class AppInstalledItemBinder extends StatusViewBinder implements View.OnClickListener, ListItemInfo {
    private static final String TAG = "AppStore.AppInstalledItemBinder";

    private FrameLayout expandArea;
    private BaseAppInfo appInfo;
    private ImageView appIcon;
    private TextView appTitle;
    private TextView statusText;
    private DownloadButton downloadButton;
    private ImageView checkImage;
    private View checkedMask;
    private PinnedHeaderBaseRVAdapter.ItemClickListener itemChildClickListener = null;
    private TextView taskTagView;

    public AppInstalledItemBinder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    /**
     * The branch is chosen by the status argument, but the generic text always comes from
     * appInfo.getPackageStatus(), so callers must store the new status on appInfo first, as
     * applyStatusChanged does. Statuses 3 and 11 show the installing text while the package cache
     * still reports an install. Status 5 checks the stored install error code for storage
     * shortage, then for an installing code. Status 10 checks only for storage shortage.
     */
    private void updateStatusText(int status) {
        switch (status) {
            case 3:
            case 11:
                if (PackageCacheManager.getInstance().isInstalling(appInfo.getAppPkgName())) {
                    statusText.setText(R.string.installing_text);
                } else {
                    statusText.setText(DownloadServiceManager.getStatusText(appInfo.getPackageStatus()));
                }
                break;
            case 5:
                if (PackageUtils.isStorageInsufficientCode(appInfo.getStateCtrl().getDownloadInstallErrorCode())) {
                    statusText.setText(getItemView().getContext().getString(R.string.app_install_storage_insufficient));
                } else if (PackageUtils.isInstallingCode(appInfo.getStateCtrl().getDownloadInstallErrorCode())) {
                    statusText.setText(R.string.installing_text);
                } else {
                    statusText.setText(DownloadServiceManager.getStatusText(appInfo.getPackageStatus()));
                }
                break;
            case 10:
                if (PackageUtils.isStorageInsufficientCode(appInfo.getStateCtrl().getDownloadInstallErrorCode())) {
                    statusText.setText(getItemView().getContext().getString(R.string.app_install_storage_insufficient));
                } else {
                    statusText.setText(DownloadServiceManager.getStatusText(appInfo.getPackageStatus()));
                }
                break;
            default:
                statusText.setText(DownloadServiceManager.getStatusText(appInfo.getPackageStatus()));
                break;
        }
    }

    @Override
    public String getTitle() {
        return appInfo.getAppPkgName();
    }

    @Override
    public boolean isSelectable() {
        return appInfo.isPackageChecked();
    }

    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected boolean matchesPackage(String pkg) {
        return appInfo != null && pkg.equals(appInfo.getAppPkgName());
    }

    @Override
    protected void applyStatusChanged(String packageName, int packageStatus) {
        super.applyStatusChanged(packageName, packageStatus);
        if (appInfo != null) {
            appInfo.setPackageStatus(packageStatus);
        }
        downloadButton.onItemStatusChanged(packageName, packageStatus);
        updateStatusText(packageStatus);
    }

    /**
     * The flag is stored on the data object, not only in the view, so bindData can restore the
     * check mark and mask when a recycled row is bound to this app again.
     */
    public void setChecked(boolean isChecked) {
        appInfo.setPackageChecked(isChecked);
        checkImage.setImageResource(isChecked
                ? R.drawable.appmanager_item_checked
                : R.drawable.appmanager_not_checked);
        checkedMask.setVisibility(isChecked? View.VISIBLE: View.GONE);
    }

    public void setItemChildClickListener(PinnedHeaderBaseRVAdapter.ItemClickListener listener) {
        itemChildClickListener = listener;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // On a wrong data type the method returns early, leaving appInfo and the views showing
        // whatever was bound before.
        if (!(data instanceof BaseAppInfo)) {
            AppLog.logDebugWithTag(TAG, "data is not BaseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        AppLog.logInfo(TAG, "mAttachAppInfo:" + appInfo);

        appTitle.setText(appInfo.getAppTitle());
        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1,
                appIcon, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        updateStatusText(appInfo.getPackageStatus());
        // Re-applies the stored checked flag so a recycled view does not keep the mark of the app
        // it showed before.
        setChecked(appInfo.isPackageChecked());
        DownloadTaskManager.getInstance().removeTask(appInfo);
        downloadButton.setTag(appInfo);
        taskTagView.setVisibility(appInfo.isTaskType(16L) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews(View itemView) {
        appIcon = itemView.findViewById(R.id.app_icon);
        appTitle = itemView.findViewById(R.id.app_name);
        statusText = itemView.findViewById(R.id.desc_text);
        downloadButton = itemView.findViewById(R.id.downloading_process);
        RelativeLayout iconLayout = itemView.findViewById(R.id.icon_layout);
        iconLayout.setOnClickListener(this);
        expandArea = (FrameLayout) findViewById(R.id.expand_area);
        expandArea.setOnClickListener(this);
        checkImage = itemView.findViewById(R.id.checked_image);
        // The check image and the expand click view are optional in the layout, so their listeners
        // are set only when the view is found.
        if (checkImage != null) {
            checkImage.setOnClickListener(this);
        }
        checkedMask = findViewById(R.id.checked_mask);
        View expandClickView = findViewById(R.id.expand_click_view);
        if (expandClickView != null) {
            expandClickView.setOnClickListener(this);
        }
        taskTagView = itemView.findViewById(R.id.game_task_tag);
    }

    @Override
    public void onClick(View v) {
        // For every view handled here, a tap that comes too soon after the previous one is
        // dropped.
        if (ScreenUtils.isFastClick()) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.icon_layout) {
            DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
            analyticsMap.putAppId(appInfo.getAppId())
                    .putPackage(appInfo.getAppPkgName())
                    .putKeyValue("position", String.valueOf(this.getAdapterPosition()));
            DataAnalyticsReporter.reportTraceEventPierce("038|011|01|010",
                    true, true, analyticsMap, analyticsMap.clone(), false);
            AppDetailActivity.startFromAppInfo(context, appInfo, appIcon);
        } else if (id == R.id.expand_click_view) {
            // While the stored status is 2, the row does nothing except show a toast.
            if (appInfo.getPackageStatus() == 2) {
                AppLog.logInfo(TAG, "now is installing, do not expand item.");
                ToastUtils.showToast(context, R.string.app_is_installing_toast,
                        Toast.LENGTH_SHORT);
                return;
            }
            // The runnable reads appInfo when it runs, not when it is posted, so a row rebound in
            // between acts on the newly bound app.
            StoreExecutors.postDispatchStatus(new Runnable() {
                @Override
                public void run() {
                    // Cleanup runs first. For status 5, the download-side status manager, a
                    // different class from the imported PackageStatusManager, is moved to 12
                    // before the AppTask event and the package status update go out.
                    DownloadCleaner.getInstance().cleanupDownload(appInfo.getAppPkgName(), 1000, true, true);
                    if (appInfo.getPackageStatus() == 5) {
                        app.download.PackageStatusManager.getInstance().updateStatus(appInfo.getAppPkgName(), 12, 1000);
                    }
                    EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName()));
                    UpdatePackageHelper.updatePackageStatus(context, appInfo.getAppPkgName(), 12);
                }
            });
        } else if (id == R.id.checked_image) {
            // Nothing happens if no listener was set.
            if (itemChildClickListener != null) {
                itemChildClickListener.onItemClick(this, itemView);
            }
        }
    }
}

/*
 * Binds one row of a downloading-apps list to a BaseAppInfo and keeps it in step with download
 * status. bindData stores the item and fills the title, icon, progress bar, download button,
 * task-type label and error message; the views it writes are looked up in initViews, so initViews
 * must run first. Status callbacks from StatusViewBinder (applyStatusChanged, applyDownloading)
 * update the same views, the stored package status and, once it exists, the more-menu popup. The
 * popup is built lazily from the more icon, and its items depend on package status and spanCount.
 * Opening, deleting and clicking each post EventBus events or send analytics reports.
 */
package com.vivo.appstore.viewbinder;

import app.download.DownloadTaskManager;
import app.analytics4.DataAnalyticsReporter;
import app.download.center.DownloadCenterBase;
import app.model2.AppTask;
import app.model2.StateHolder;
import app.image.ImageLoader;
import app.task.ThreadPools;
import app.task.VThreadManager;
import ui.PopupWindowFactory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.popup.VListPopupItem;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.PinnedHeaderBaseRVAdapter;
import com.vivo.appstore.dialog.ConfirmDialog;
import com.vivo.appstore.install.AppInstallRecordManager;
import com.vivo.appstore.manager.CompatibleDownloadManager;
import com.vivo.appstore.manager.DlErrorMsgManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadErrorMsgView;
import com.vivo.appstore.view.DownloadProgressBar;
import com.vivo.ic.dm.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.eventbus.EventBus;

public class AppDownloadingItemBinder extends StatusViewBinder implements View.OnClickListener,
        ListItemInfo, DownloadButton.DownloadStartListener,
        DownloadButton.DownloadTextShowListener {
    private static final String TAG = "AppStore.AppDownloadingItemBinder";
    protected ImageView appIcon;
    protected DownloadProgressBar progressBar;
    private TextView titleView;
    private DownloadButton downloadButton;
    private ImageView moreIcon;

    private View contentView;
    public View divider;
    private TextView taskTypeView;
    private DownloadErrorMsgView errorMsgView;
    /**
     * The row's current item, replaced by each successful bindData; it stays null until the first
     * bind, which is why several methods return early on null.
     */
    protected BaseAppInfo appInfo;
    /**
     * Created only on the first showMoreMenu and then reused; applyStatusChanged and setSpanCount
     * touch it only once it exists.
     */
    protected VListPopupWindow popupWindow;
    /**
     * Built once by initMenuItems, so refreshPopupItems reuses the same two item objects on every
     * rebuild.
     */
    private VListPopupItem deleteMenuItem;
    private VListPopupItem openMenuItem;

    protected PinnedHeaderBaseRVAdapter.ItemClickListener itemClickListener = null;
    /**
     * Only whether this exceeds 1 matters: refreshPopupItems offers the open entry only when it
     * does.
     */
    private int spanCount; // 子item需要感知spanCount变化来刷新popwindow

    public AppDownloadingItemBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    /**
     * Returns false when there is no view or item, the item's package name is empty, or pkg
     * differs; a null pkg also gives false.
     */
    private boolean isCurrentPackage(String pkg) {
        return itemView != null && appInfo != null
                && !TextUtils.isEmpty(appInfo.getAppPkgName())
                && appInfo.getAppPkgName().equals(pkg);
    }

    /**
     * The deletion path depends on package status: status 2 only shows the installing toast,
     * status 4 asks through ConfirmDialog, and any other status gets a two-button confirm dialog.
     */
    private void showDeleteDialog() {
        if (appInfo.getPackageStatus() == 2) {
            AppLog.info(TAG, "now is installing, do not delete item.");
            ToastUtils.showToast(R.string.installing_dont_delete);
            return;
        }
        if (appInfo.getPackageStatus() == 4) {
            // The package name is fixed here, while the AppTask posted on confirm reads appInfo
            // when the user confirms.
            final String pkgName = appInfo.getAppPkgName();
            ConfirmDialog.Factory.createWithListener(context, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The record deletion is queued on a serial pool, and the two events below are
                    // posted right away without waiting for it.
                    ThreadPools.runOnSerialPoolB(new Runnable() {
                        @Override
                        public void run() {
                            AppInstallRecordManager.INSTANCE.deleteRecordByPkg(pkgName);
                        }
                    });
                    // Posts the package name inside a StateHolder, then an AppTask carrying this
                    // row's item, for EventBus subscribers.
                    StateHolder holder = new StateHolder(6);
                    holder.setPayload(pkgName);
                    EventBus.getDefault().post(holder);
                    EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName(),appInfo));
                    return null;
                }
            });
            return;
        }

        final CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setTitle(context.getString(R.string.dm_delete_current_downloading));
        builder.setMessage(context.getString(R.string.content_can_not_recover));
        // Cancel reports button type 2 and leaves the download untouched.
        builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(builder);
                reportDialogClick(2);
            }
        });
        builder.setNeutralButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is removed before the dialog is dismissed and button type 1 is
                // reported.
                removeDownloadTask();
                DialogUtil.dismissDialog(builder);
                reportDialogClick(1);
            }
        });
        builder.createDialog();
        DialogUtil.showCenterDialog(builder);
    }

    /**
     * Anchors the popup to moreIcon and fills its items before the caller shows it, then sizes and
     * positions it from resources and theme attributes.
     */
    private void initPopupWindow() {
        popupWindow = PopupWindowFactory.factory.createPopup(context, moreIcon, null);
        refreshPopupItems();

        //设置popup宽度
        popupWindow.setFixedDropDownWidth(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.popwindows_width));
        //设置popup对齐方式
        popupWindow.setLayoutLocation(ResourceUtil.getThemeAttrValue(context, R.attr.torviria_popup_layout_location_align_center_vrom));
        popupWindow.setSystemColorEnabled(false);
        //设置popup弹出位置X值偏移
        popupWindow.setExtraHorizontalOffset(-1 * ResourceUtil.getDimenPixelOffsetWithContext(context,R.dimen.three_margin_minus));
        popupWindow.setChoiceMode2(0);
        ((ListPopupWindow) popupWindow).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                if (appInfo == null) {
                    return;
                }
                String reportDataReportId = "";
                // The chosen entry is found by comparing its title with the open_item string, not
                // by position, because the open entry is absent in some states. For example, with
                // only the delete entry, p = 0 matches "delete" and goes to the delete branch.
                List<VListPopupItem> popupItems = popupWindow.copyItems();
                if (popupItems.size() > p
                        && context.getString(R.string.open_item).equals(popupItems.get(p).getTitle())) {
                    DownloadCenterBase.getInstance().prioritizeDownloadApp(appInfo);
                    reportDataReportId = getOpenReportId();
                } else { // delete item
                    showDeleteDialog();
                    reportDataReportId = getDeleteReportId();
                }
                // The menu closes after either action; the delete confirm dialog stays open
                // separately.
                popupWindow.dismiss();

                // Both actions report with the same package and download-id fields under their own
                // report ids.
                DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
                analyticsMap.putPackage(appInfo.getAppPkgName());
                analyticsMap.putDownloadId(ParseDataHelper.queryCache(
                        context, appInfo.getAppPkgName(), appInfo.getAppId(),
                        appInfo.getPackageStatus()));
                DataAnalyticsReporter.reportUserExperienceIntercept(reportDataReportId,
                        false, analyticsMap);
            }
        });
    }

    /**
     * Creates each menu item at most once per binder, taking its title from string resources.
     */
    private void initMenuItems() {
        if (openMenuItem == null) {
            openMenuItem = new VListPopupItem(context.getString(R.string.open_item), false,
                    ToolbarIconHelper.INSTANCE.getDeleteIcon(context), false);
        }
        if (deleteMenuItem == null) {
            deleteMenuItem = new VListPopupItem(context.getString(R.string.delete), false,
                    ToolbarIconHelper.INSTANCE.getSearchIcon(context), false);
        }
    }

    /**
     * buttonType is 1 for delete and 2 for cancel, as passed by showDeleteDialog. Nothing is
     * reported when no item is bound.
     */
    private void reportDialogClick(int buttonType) {
        if (appInfo == null) {
            return;
        }
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putPackage(appInfo.getAppPkgName());
        dataAnalyticsMap.putDownloadId(
                ParseDataHelper.queryCache(context, appInfo.getAppPkgName(), appInfo.getAppId(),
                        appInfo.getPackageStatus()));
        dataAnalyticsMap.put("button_type", String.valueOf(buttonType));
        DataAnalyticsReporter.reportUserExperienceIntercept(
                "038|014|01|010",
                false, dataAnalyticsMap);
    }

    //控件复用，确保errorMsg相关控件visibility正确
    private void updateErrorMsgView(int status) {
        // The error view is shown only when DlErrorMsgManager reports a space error for this item
        // and status. Its incompatible callback switches the download button to the unavailable
        // state.
        if (appInfo == null) {
            AppLog.warn(TAG, "can not show dl msg view, appInfo is null");
            return;
        }
        if (DlErrorMsgManager.getInstance().isSpaceError(appInfo, status)) {
            errorMsgView.setVisibility(View.VISIBLE);
            errorMsgView.bind(appInfo, "038", new DownloadErrorMsgView.IncompatibleCallback() {
                @Override
                public void onIncompatible() {
                    downloadButton.showAppUnavailable(true, false);
                }
            });
        } else {
            errorMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu from scratch. Open comes first only when spanCount > 1 and status is not
     * 1, 11, 2, 5 or 4, and delete is always present. For example, spanCount 2 with status 3 gives
     * [open, delete], while spanCount 1 gives [delete].
     */
    private void refreshPopupItems() {
        if (popupWindow == null || appInfo == null) {
            return;
        }
        initMenuItems();
        List<VListPopupItem> items = new ArrayList<>();
        int status = appInfo.getPackageStatus();
        if (spanCount > 1 && status != 1
                && status != 11
                && status != 2
                && status != 5
                && status != 4) {
            items.add(openMenuItem);
        }
        items.add(deleteMenuItem);
        popupWindow.setItems(items);
    }

    /**
     * Returns the package name, not the app title.
     */
    @Override
    public String getTitle() {
        return appInfo.getAppPkgName();
    }

    @Override
    public boolean isSelectable() {
        return appInfo.isPackageChecked();
    }

    /**
     * If CompatibleDownloadManager takes the download over, nothing else happens; otherwise
     * statuses 10 and 3 set the NGTriggerFlagManager flag.
     */
    @Override
    public void onDownloadStart() {
        if (CompatibleDownloadManager.getInstance().tryStartCompatibleDownload(appInfo)) {
            return;
        }
        if (appInfo.getPackageStatus() == 10 ||
                appInfo.getPackageStatus() == 3) {
            NGTriggerFlagManager.INSTANCE.markFlagged();
        }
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
    protected void applyDownloading(String pkg) {
        super.applyDownloading(pkg);
        downloadButton.updateProgressByPkg(pkg);
        progressBar.updateDownloadSpeed(pkg);
    }

    @Override
    protected void applyStatusChanged(String pkg, int status) {
        super.applyStatusChanged(pkg, status);
        AppLog.debug(TAG, "pkgName:", pkg, " status:", status);
        // This check runs before the package match, so status 504 for any non-empty package posts
        // an AppTask with this row's package name and skips every update below.
        if (!TextUtils.isEmpty(pkg) && 504 == status) {
            EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName()));
            return;
        }
        if (!isCurrentPackage(pkg)) {
            return;
        }
        // The stored status is updated before the popup and error view are refreshed, because both
        // read it from appInfo.
        if (appInfo != null) {
            appInfo.setPackageStatus(status);
        }
        if (popupWindow != null) {
            // Statuses 2 and 4 close an open menu instead of rebuilding it; neither status allows
            // the open entry.
            if (status == 2 || status == 4) {
                popupWindow.dismiss();
            } else {
                refreshPopupItems();
            }
        }

        // The progress bar, button and error view are updated whether or not a popup exists.
        progressBar.onStatusChanged(pkg, status);
        downloadButton.onItemStatusChanged(pkg, status);
        updateErrorMsgView(status);
    }


    /**
     * On first use the popup is built; otherwise its items are rebuilt so they match the current
     * status and spanCount. It is then shown and reported under getMoreReportId.
     */
    protected void showMoreMenu() {
        if (popupWindow == null) {
            initPopupWindow();
        } else {
            refreshPopupItems();
        }
        popupWindow.show();

        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        String pkg = appInfo != null ? appInfo.getAppPkgName() : "";
        dataAnalyticsMap.putPackage(pkg);
        dataAnalyticsMap.putDownloadId(
                ParseDataHelper.queryCache(context, appInfo.getAppPkgName(), appInfo.getAppId(),
                        appInfo.getPackageStatus()));
        DataAnalyticsReporter.reportUserExperienceIntercept(getMoreReportId(), false,
                dataAnalyticsMap);
    }

    /**
     * Sets download mode 1000, posts the finished event through DownloadCenterBase, then posts an
     * AppTask with the item; the delete dialog calls this.
     */
    protected void removeDownloadTask() {
        appInfo.setDownloadMode(1000);
        DownloadCenterBase.getInstance().postFinishedEvent(appInfo);
        EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName(),appInfo));
    }

    /**
     * The three report-id getters are protected, so subclasses can report the same actions under
     * other ids.
     */
    protected String getMoreReportId() {
        return "038|022|01|010";
    }


    protected String getDeleteReportId() {
        return "038|023|01|010";
    }

    protected String getOpenReportId() {
        return "038|021|01|010";
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof BaseAppInfo)) {
            AppLog.error(TAG, "data is not BaseAppInfo");
            return;
        }
        appInfo = (BaseAppInfo) data;
        AppLog.info(TAG, "mAttachAppInfo:" + appInfo);
        titleView.setText(appInfo.getAppTitle());
        ImageLoader.getInstance().loadDefaultWhiteIcon(context,
                1,
                appIcon, appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());

        // The progress bar and download button are tagged with the item, and the button's
        // pending-start state is cleared because the view may be reused for another item.
        progressBar.setTag(appInfo);
        setPackageChecked(appInfo.isPackageChecked());
        // The divider is hidden on every bind; it is a public field, so callers can show it again
        // afterwards.
        divider.setVisibility(View.GONE);
        DownloadTaskManager.getInstance().removeTask(appInfo);
        downloadButton.clearShouldStart();
        downloadButton.setTag(appInfo);

        // The label is shown only when the item has task type 16.
        int visibility = appInfo.isTaskType(16L)
                ? View.VISIBLE : View.GONE;
        taskTypeView.setVisibility(visibility);

        updateErrorMsgView(appInfo.getPackageStatus());
    }

    /**
     * Writes through to the bound item, so it needs appInfo to be set; bindData calls it with the
     * item's own value.
     */
    public void setPackageChecked(boolean checked) {
        appInfo.setPackageChecked(checked);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        appIcon = (ImageView) view.findViewById(R.id.app_image);
        contentView = view.findViewById(R.id.content_layout);
        contentView.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        progressBar = (DownloadProgressBar) view.findViewById(R.id.progress_bar);

        downloadButton = (DownloadButton) view.findViewById(R.id.iv_download);
        downloadButton.setDownloadTextShowListener(this);
        downloadButton.setDownloadStartListener(this);
        resetButtonState();

        moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        if (moreIcon != null) {
            moreIcon.setOnClickListener(this);
        }
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        if (itemLayout != null) {
            itemLayout.setSoundEffectsEnabled(false);
            itemLayout.setOnClickListener(this);
            // 将触摸事件转给contentView
            itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    contentView.onTouchEvent(motionEvent);
                    return false;
                }
            });
        }
        divider = view.findViewById(R.id.divider);

        taskTypeView = (TextView) view.findViewById(R.id.task_type);
        errorMsgView = view.findViewById(R.id.error_msg_view);
    }

    /**
     * Rebuilds the menu only when the count crosses between at most 1 and more than 1 while a
     * popup exists, as in 1→2 or 3→1; a change like 2→3 does nothing but store the value.
     */
    public void setSpanCount(int newSpanCount) {
        if (popupWindow != null && (spanCount > 1 && newSpanCount <= 1 || spanCount <= 1 && newSpanCount > 1)) {
            refreshPopupItems();
        }
        spanCount = newSpanCount;
    }

    public void setItemClickListener(PinnedHeaderBaseRVAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clicks rejected by ScreenUtils.isClickAllowed are ignored; the rest are routed by view id.
     */
    @Override
    public void onClick(View v) {
        if (!ScreenUtils.isClickAllowed(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.clear_button_layout:
                // Uses the same status checks as showDeleteDialog, but any status other than 2 or
                // 4 removes the task at once, without a confirm dialog.
                if (appInfo.getPackageStatus() == 2) {
                    AppLog.info(TAG, "now is installing, do not delete item.");
                    ToastUtils.showToast(R.string.installing_dont_delete);
                    return;
                }
                if (appInfo.getPackageStatus() == 4) {
                    final String pkgName = appInfo.getAppPkgName();
                    ConfirmDialog.Factory.createWithListener(context, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ThreadPools.runOnSerialPoolB(new Runnable() {
                                @Override
                                public void run() {
                                    AppInstallRecordManager.INSTANCE.deleteRecordByPkg(pkgName);
                                }
                            });
                            StateHolder holder = new StateHolder(6);
                            holder.setPayload(pkgName);
                            EventBus.getDefault().post(holder);
                            EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName(),appInfo));
                            return null;
                        }
                    });
                } else {
                    appInfo.setDownloadMode(1000);
                    DownloadCenterBase.getInstance().postFinishedEvent(appInfo);
                    EventBus.getDefault().post(new AppTask(appInfo.getAppPkgName(), appInfo));
                }
                // Runs after both the status-4 branch and the direct-removal branch, on
                // VThreadManager's thread pool.
                VThreadManager.getInstance().runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance().onRemoveDownloadTask(appInfo.getAppPkgName());
                    }
                });
                break;
            case R.id.more_icon:
                showMoreMenu();
                break;
            case R.id.itemView:
                // Forwards to the adapter's listener only when one has been set.
                if (itemClickListener != null) itemClickListener.onItemClick(this, itemView);
                break;
            case R.id.item_layout:
                // Reports the item's id, package, adapter position and track info, then opens the
                // detail page with appIcon passed along.
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putAppId(appInfo.getAppId()).putPackage(appInfo.getAppPkgName())
                        .putKeyValue("position", String.valueOf(getAdapterPosition()))
                        .putClientTrackInfo(appInfo.getClientTrackInfo());
                DataAnalyticsReporter.reportTraceEventPierce("038|011|01|010",
                        true, true, map, map.clone(), false);
                AppDetailActivity.startFromAppInfo(context, appInfo, appIcon);
                break;
        }
    }
}

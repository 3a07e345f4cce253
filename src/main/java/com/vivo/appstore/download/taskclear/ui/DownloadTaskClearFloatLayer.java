/*
 * Bottom sheet that lists download tasks, all preselected, and lets the user delete some of them
 * and then start downloading one app. The constructor wraps the given BaseAppInfo list into
 * flagged AppItemModels and then builds the views and the adapter. Adapter callbacks for a single
 * selection change and for select-all both re-evaluate whether the delete button is enabled.
 * Tapping delete dismisses the sheet, reports the click and shows a confirmation dialog.
 * Confirming posts a finished event for each selected task and starts the download of appInfo with
 * a toast.
 */
package com.vivo.appstore.download.taskclear.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.OverlayBottomSheetDialog;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.download.center.DownloadCenterBase;
import model.AppItemModel;
import app.model2.AppTask;
import app.eventbus.EventBus;
import selection.SelectListener;

public class DownloadTaskClearFloatLayer extends OverlayBottomSheetDialog
        implements View.OnClickListener, DownloadTaskClearAdapter.OnSelectAllChangedListener, SelectListener {


    private Context context;
    private BaseRecyclerView recyclerView;
    private TextView deleteButton;
    private TextView tipText;
    private DownloadTaskClearAdapter adapter;
    /**
     * The app whose download starts after the selected tasks are cleared; when null, only the
     * clearing runs.
     */
    private BaseAppInfo appInfo;
    /**
     * Built by initData; stays null when GeneralUtils.isEmptyList rejects the input list.
     */
    private List<AppItemModel> taskList;
    /**
     * Kept in a field so the positive button handler can dismiss the dialog it belongs to.
     */
    private CommonDialogBuilder confirmDialog;

    public DownloadTaskClearFloatLayer(@NonNull Context context, BaseAppInfo baseAppInfo, List<BaseAppInfo> taskList) {
        super(context);
        this.context = context;
        this.appInfo = baseAppInfo;
        // initData must run before initView, because initView passes taskList to the adapter.
        initData(taskList);
        initView();
    }

    /**
     * Skips entries without app info. For each remaining entry it posts a finished event through
     * the download center and an AppTask keyed by package name on the default EventBus. Only after
     * that loop does it start appInfo's download with value 31 and show a toast with its title.
     */
    private void cleanSelectedTasks(List<AppItemModel> selectedItems) {
        if (GeneralUtils.isEmptyList(selectedItems)) {
            AppLog.logError("SpaceCheck.DownloadTaskClearFloatLayer", "cleanSelectTasks  list is null");
            return;
        }

        for (AppItemModel appItemModel : selectedItems) {
            if (appItemModel == null || appItemModel.appInfo == null) {
                continue;
            }
            DownloadCenterBase.getInstance().postFinishedEvent(appItemModel.appInfo);
            EventBus.getDefault().post(new AppTask(appItemModel.appInfo.getAppPkgName(), appItemModel.appInfo));
        }
        if (appInfo != null) {
            DownloadCenterBase.getInstance().download(appInfo, 31);
            ToastUtils.show(context.getString(R.string.download_app_begin, appInfo.getAppTitle()));
        }
    }

    private void initView() {
        AppLog.logDebugObjects("SpaceCheck.DownloadTaskClearFloatLayer", "init", taskList);
        setContentView(R.layout.download_task_clear_float_layer);
        setTitle(R.string.clean_download_tasks);
        setSheetBackgroundColor(ColorUtils2.getThemeAttrValue(context, R.attr.common_toolbar_status_bar));
        applyStyle();
        setDraggable(false);
        setupHeader();
        tipText = findViewById(R.id.download_config_task_list_tip_tv);
        tipText.setText(R.string.download_select_delete_tasks_tip);

        recyclerView = findViewById(R.id.download_task_list);
        deleteButton = findViewById(R.id.clean);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.vistore_delete);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                DataAnalyticsReporter.reportEventSimple("00292|010");
            }
        });

        // Clears the item animator, so row changes redraw without item animations.
        recyclerView.setItemAnimator(null);
        // Vertical scrolling is turned off in the layout manager, so the list itself does not
        // scroll inside the sheet.
        RecyclerView.LayoutManager layoutManager = new SafeLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadTaskClearAdapter(taskList);
        // Both listeners are set before setAdapter, so the holders created on the first layout
        // receive the selection listener.
        adapter.setSelectAllListener(this);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        // Pushes the starting state to onSelectAllChanged, which sets the delete button; because
        // every row starts flagged, the button starts enabled when there are rows.
        adapter.updateSelectAllStatus();
    }

    /**
     * Wraps each non-null info and flags it, so every task starts selected. Example: [a, null, b]
     * gives two models, both flagged.
     */
    private void initData(List<BaseAppInfo> taskList) {
        if (GeneralUtils.isEmptyList(taskList)) {
            AppLog.logDebugWithTag("SpaceCheck.DownloadTaskClearFloatLayer", "initData appInfos is null");
            return;
        }
        this.taskList = new ArrayList<>();
        for (BaseAppInfo info : taskList) {
            if (info == null) {
                continue;
            }
            AppItemModel itemModel = new AppItemModel();
            itemModel.appInfo = info;
            itemModel.flagged = true;
            this.taskList.add(itemModel);
        }
    }

    /**
     * Collects the package names of the selected entries that have app info, turns them into a
     * JSON list and sends them with the event.
     */
    private void reportDeleteClick(List<AppItemModel> selectedItems) {
        if (GeneralUtils.isEmptyList(selectedItems)) {
            AppLog.logError("SpaceCheck.DownloadTaskClearFloatLayer", "reportDeleteButtonClick  list is null");
            return;
        }

        List<String> appList = new ArrayList<>();
        for (AppItemModel appItemModel : selectedItems) {
            if (appItemModel == null || appItemModel.appInfo == null) {
                continue;
            }
            appList.add(appItemModel.appInfo.getAppPkgName());
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putAppList(DataAnalyticsReporter.buildPackageListJson(appList));
        DataAnalyticsReporter.reportEventInternal("00293|010", false, map);
    }

    /**
     * Reports the click first and then chooses the message. A size of 1 uses the single-file text;
     * a size of 3 uses the multiple-file text filled with "3".
     */
    private void showDeleteConfirmDialog(List<AppItemModel> selectedItems) {
        if (GeneralUtils.isEmptyList(selectedItems)) {
            return;
        }
        reportDeleteClick(selectedItems);
        int size = selectedItems.size();
        String msg;
        if (size > 1) {
            msg = context.getString(R.string.text_delete_task_files_multiple, String.valueOf(size));
        } else {
            msg = context.getString(R.string.text_delete_task_files_single);
        }
        confirmDialog = new CommonDialogBuilder(context).setTitleById(R.string.delete)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.vistore_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog is closed before the clearing work runs.
                        DialogUtil.dismissDialog(confirmDialog);
                        DataAnalyticsReporter.reportEventSimple("00295|010");
                        cleanSelectedTasks(selectedItems);
                    }
                }).createDialog();
        DialogUtil.showCenterDialog(confirmDialog);
        DataAnalyticsReporter.reportEventSimple("00294|010");
    }

    /**
     * The button is enabled exactly when at least one row is flagged.
     */
    private void updateDeleteButtonState() {
        int count = adapter.getSelectedCount();
        if (count == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        updateDeleteButtonState();
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        updateDeleteButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean:
                // The sheet is dismissed before the confirmation dialog is shown. The selected
                // items are then read from the adapter, which still holds the models.
                DialogUtil.dismissDialog(this);
                showDeleteConfirmDialog(adapter.getSelectedItems());
                break;
            default:
                break;
        }
    }

    /** Shows the close button in the title; it dismisses the layer. */
    private void setupHeader() {
        setOnCloseClickListener(sheet -> dismiss());
    }
}

/*
 * Shows the user's installed apps in a checkable list so several can be picked and uninstalled in
 * one batch, and keeps that list in step with package changes. The presenter delivers the app list
 * through updateSearch (or refreshSearch when there is no list), item checks go into selectedApps,
 * and the confirm dialog passes the selection to UninstallManager, whose onItemDone and onFinished
 * callbacks remove rows and close the progress dialog. PackageChangeReceiver2 removes rows for
 * uninstalled apps, and packages added elsewhere go through the presenter on a worker pool and
 * come back through SortedInsertHandler for a sorted insert. The loading flag and
 * uninstalledPackages cover events that arrive before the first list does.
 */
package com.vivo.appstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.install.guide.InstallPresenter;
import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.notify2.NotifyReporter;
import app.notify3.UninstallRecNotifyHelper;
import app.notify5.NotifyUtils;
import app.imageloader.BitmapCache;
import app.pagevisit.PageVisitManager;
import app.task.ThreadPools;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.popup.VListPopupItem;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.AppUninstallAdapter;
import com.vivo.appstore.manager.UninstallManager;
import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CheckBoxSlipRecyclerView;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.viewbinder.AppUninstallBinder;
import com.vivo.appstore.viewbinder.AppUninstallHeadBinder;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import appstore.contract.SearchCallback;
import appstore.contract.SearchView;

public class AppUninstallActivity extends BaseModuleActivity implements SearchView, AppUninstallBinder.UninstallCheckListener,
        UninstallManager.UninstallListener {
    private static final String TAG = "AppStore.AppUninstallActivity";
    private LoadDefaultView loadDefaultView;
    private CheckBoxSlipRecyclerView slipRecyclerView;
    private NestedScrollRefreshLoadMoreLayout refreshLayout;
    private SearchCallback presenter;
    private AppUninstallAdapter adapter;
    private AppUninstallHeadBinder headBinder = null;
    private RelativeLayout bottomBar;
    private VButton uninstallButton;
    private View divider;
    private CommonDialogBuilder uninstallDialog;
    private CommonDialogBuilder progressDialog;
    private boolean loading;
    private VListPopupWindow moreMenu;
    protected VListPopupWindow popupMenu;
    private LinearLayout sortAnchor;
    private PackageChangeReceiver2 packageChangeReceiver;
    /**
     * Checked apps that have not yet been sent for uninstall; setAppChecked keeps it free of
     * duplicates and it feeds both the button text and the confirm dialog.
     */
    private List<InstalledAppInfo> selectedApps = new ArrayList<>();
    /**
     * Packages reported uninstalled while the adapter had no items yet; removeFilteredApps drops
     * them from the next list that arrives and then clears this buffer.
     */
    private List<String> uninstalledPackages = new ArrayList<>();
    /**
     * Package names passed in the launch intent, which updateSearch pre-selects once the list
     * arrives.
     */
    private List<String> pendingPackageNames = new ArrayList<>();

    /**
     * Receives apps found after an ACTION_PACKAGE_ADDED broadcast and inserts each one into the
     * adapter at the position its current sort mode calls for.
     */
    private static class SortedInsertHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a message is still pending;
         * handleMessage then returns without doing anything.
         */
        private WeakReference<AppUninstallActivity> activityRef;

        SortedInsertHandler(AppUninstallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppUninstallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what != 0) {
                return;
            }

            InstalledAppInfo insertItem = (InstalledAppInfo) msg.obj;
            if (insertItem == null) {
                return;
            }

            // 获取适配器的当前列表
            List<InstalledAppInfo> dataList = activity.adapter.getItems();
            int sortMode = activity.adapter.getSortMode();
            // If no existing item meets the comparison, the new item goes after every other item.
            int insertPosition = dataList.size(); // 默认插入到末尾

            // 根据排序模式进行插入位置查找
            if (1 == sortMode) {
                // 按大小从大到小排序
                for (int i = 0; i < dataList.size(); i++) {
                    // Strict comparison, so a new item goes after existing items of equal size.
                    // Example: sizes [50, 30, 10] with a new size of 20 stop at index 2, giving
                    // [50, 30, 20, 10].
                    if (insertItem.appSize > dataList.get(i).appSize) {
                        insertPosition = i;
                        break;
                    }
                }
            } else {
                // 其他排序方式，按安装时间从小到大
                for (int i = 0; i < dataList.size(); i++) {
                    // Any mode other than 1 compares lastUsedTime in ascending order. Example:
                    // [100, 200, 300] with a new value of 150 stops at index 1; equal values go
                    // after the existing ones.
                    if (insertItem.lastUsedTime < dataList.get(i).lastUsedTime) {
                        insertPosition = i;
                        break;
                    }
                }
            }
            activity.adapter.insertItem(insertItem, insertPosition);
            // 刷新空状态
            activity.refreshEmptyState();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        int noticeType = NotifyUtils.getNoticeType(intent);
        // Exposure is reported only when the launching notification's type is 11.
        if (noticeType == 11) {
            AppStoreStartReporter.reportNotice("021", noticeType, NotifyUtils.getNotifyId(intent));
            NotifyReporter.reportNoticeExposure(createPageTrace(intent));
        }
        loadDefaultView = findViewById(R.id.load_default_view);
        slipRecyclerView = findViewById(R.id.check_slip_recyclerview);
        refreshLayout = findViewById(R.id.refresh_layout);
        slipRecyclerView.setPageScrollListener(getTitleBar());
        uninstallButton = findViewById(R.id.uninstall_button);
        uninstallButton.setAutoAdjustMultiLine(false);
        bottomBar = findViewById(R.id.bottom_bar);
        divider = findViewById(R.id.divider);
        ScreenUtils.adaptButtonWidth(this, uninstallButton);
        // The header view is built and added only once, even if initViews runs again.
        if (null == headBinder) {
            headBinder = new AppUninstallHeadBinder((ViewGroup) getWindow().getDecorView(),
                    R.layout.uninstall_header);
            headBinder.bind(null);
            slipRecyclerView.addHeaderView(headBinder.getItemView());
        }
        sortAnchor = (LinearLayout) headBinder.getHeadingWidget();
        sortAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });
        adapter = new AppUninstallAdapter(null);
        adapter.setDefaultItemViewType(8);
        adapter.setSortMode(0);
        adapter.setItemListener(this);
        slipRecyclerView.setItemAnimator(null);
        slipRecyclerView.setAdapter(adapter);
        slipRecyclerView.setEditMode(true);
        slipRecyclerView.setCommonRange(this);
        slipRecyclerView.setFirstItemPosition(1); // 设置列表的第一个条目是1
        slipRecyclerView.setSlipRecyclerViewListener(new CheckBoxSlipRecyclerView.SlipListener() {
            @Override
            public void onSlip(int slipOverTimePos, int slipState) {
                // The header sits at adapter position 0, so item positions run from 1 to size,
                // which is why the bound is <= and not <.
                if (adapter.getItems() != null && slipOverTimePos <= adapter.getItems().size()) {
                    RecyclerView.ViewHolder viewHolder =
                            slipRecyclerView.findViewHolderForAdapterPosition(slipOverTimePos);
                    if (viewHolder instanceof AppUninstallBinder) {
                        VCheckBox vCheckBox = ((AppUninstallBinder) viewHolder).getCheckBox();
                        if (vCheckBox != null) {
                            vCheckBox.toggle();
                        }
                    }
                }
            }
        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUninstallConfirm();
            }
        });
        packageChangeReceiver = new PackageChangeReceiver2();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so the filter only matches them once this
        // scheme is declared.
        filter.addDataScheme("package");
        ContextExtKt.registerReceiverCompat(this, packageChangeReceiver, filter, true);
    }

    private void showMoreMenu() {
        // The items are rebuilt on each show because the single option (select all or select none)
        // depends on the current selection.
        final List<VListPopupItem> menuItems = buildMenuItems(getSelectAllOptions());
        if (popupMenu == null) {
            popupMenu = new VListPopupWindow(this);
        }
        popupMenu.setItems(menuItems);
        popupMenu.setAnimationDirection(0);
        popupMenu.resetDefaultOffsets();
        popupMenu.setExtraHorizontalOffset(-ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.app_33_space));
        popupMenu.setAnchorView(getTitleBar().getIconView(5));
        ((ListPopupWindow) popupMenu).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int status = -1;
                // The tapped item is identified by comparing its title with the string resources.
                // Status stays -1 if neither title matches, and that value is reported as is.
                if (getString(R.string.all_select).equals(menuItems.get(position).getTitle())) {
                    status = 1;
                    selectAllApps(true);
                } else if (getString(R.string.uninstall_select_none).equals(menuItems.get(position).getTitle())) {
                    status = 0;
                    selectAllApps(false);
                }
                popupMenu.dismiss();
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                dataMap.putKeyValue("status", String.valueOf(status));
                DataAnalyticsReporter.reportUserExperienceIntercept("062|004|01|010", false, dataMap);
            }
        });
        popupMenu.show();
    }

    private void showProgressDialog() {
        // The progress dialog is built on first use and reused after that; it cannot be cancelled,
        // so it stays up until onFinished dismisses it.
        if (progressDialog == null) {
            View loadingView = View.inflate(this, R.layout.uninstall_progress, null);
            progressDialog = new CommonDialogBuilder(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCustomView(loadingView).createDialog();

            VProgressBar vProgressBar = loadingView.findViewById(R.id.progress_bar);
            vProgressBar.setIndicatorSize(VPixelUtils.dp2Px(26.0F));
            vProgressBar.setTrackThickness(VPixelUtils.dp2Px(3.0F));
        }
        DialogUtil.showCenterDialog(progressDialog);
    }

    /**
     * Adds or removes one app from selectedApps with no duplicates; a null info and a request that
     * changes nothing are ignored.
     */
    private void setAppChecked(boolean isChecked, InstalledAppInfo info) {
        if (info == null) {
            return;
        }
        if (isChecked && !selectedApps.contains(info)) {
            selectedApps.add(info);
        }
        if (!isChecked && selectedApps.contains(info)) {
            selectedApps.remove(info);
        }
    }

    /**
     * Sums appSize over the selection before formatting it; for example, apps of 30 and 20 give a
     * total of 50 to format.
     */
    private String getSelectedSizeText() {
        long totalSize = 0L;
        for (InstalledAppInfo info : selectedApps) {
            totalSize += info.appSize;
        }
        return CommonInfoUtil.formatFileSize(this, totalSize);
    }

    /**
     * With a selection, the button is enabled and its label gets the formatted total size added;
     * with none, it is disabled and shows the plain label.
     */
    private void updateUninstallButton() {
        if (selectedApps.size() > 0) {
            uninstallButton.setEnabled(true);
            uninstallButton.setText(getString(R.string.uninstall) + getString(R.string.uninstall_button_count,
                    getSelectedSizeText()));
            return;
        }
        uninstallButton.setEnabled(false);
        uninstallButton.setText(getString(R.string.uninstall));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is set, no content view, receiver or listener is set up, and the activity
        // stays empty.
        if (skipPrivacyCheck) {
            return;
        }
        setContentView(R.layout.activity_app_uninstall);
        getTitleBar().setTitleRes(17, R.string.uninstall);
        getTitleBar().setCommonRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        // initViews must run before initSortMenu, which anchors the menu on sortAnchor and reads
        // the adapter's sort mode, and both are assigned in initViews.
        initViews();
        initSortMenu();
        UninstallManager.getInstance().addListener(this);
        new InstallPresenter(this, ManageModelFactory.Task.UNINSTALL);
        // start() calls through the presenter field, which is only assigned in setPresenter.
        presenter.start();
        // While loading is true, the receiver leaves the list unchanged for added and removed
        // packages.
        loading = true;

        ArrayList<String> packageNames = getIntent().getStringArrayListExtra("package_name_list");
        if (packageNames != null && !packageNames.isEmpty()) {
            pendingPackageNames.addAll(packageNames);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if initViews ran, which the early return in onCreate can skip.
        if (packageChangeReceiver != null) {
            unregisterReceiver(packageChangeReceiver);
        }
        UninstallManager.getInstance().removeListener(this);
        BitmapCache.getInstance().clear();
        // Resets the flag that showUninstallConfirm sets.
        UninstallRecNotifyHelper.INSTANCE.setConfigChecked(false);
    }

    private void initSortMenu() {
        String[] menuTitles = new String[]{
                getString(R.string.uninstall_initial_state),
                getString(R.string.uninstall_sort_big_name),
                getString(R.string.uninstall_sort_install_name)
        };
        final List<VListPopupItem> menuItems = buildMenuItems(menuTitles);
        moreMenu = new VListPopupWindow(this);
        moreMenu.setItems(menuItems);
        moreMenu.setAnimationDirection(0);
        moreMenu.resetDefaultOffsets();
        moreMenu.setAnchorView(sortAnchor);
        moreMenu.setChoiceMode2(1);
        moreMenu.setItemStyleMode(3);
        ((ListPopupWindow) moreMenu).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu positions map to sort modes 0, 1 and 2 and are reported as button types 2,
                // 1 and 3. Any title other than the first two falls to the last branch.
                int buttonType = 0;
                if (getString(R.string.uninstall_initial_state).equals(menuItems.get(position).getTitle())) {
                    headBinder.setCountText(getString(R.string.uninstall_initial_state));
                    adapter.sortItems(0);
                    buttonType = 2;
                } else if (getString(R.string.uninstall_sort_big_name).equals(menuItems.get(position).getTitle())) {
                    headBinder.setCountText(getString(R.string.uninstall_sort_big_name));
                    adapter.sortItems(1);
                    buttonType = 1;
                } else {
                    headBinder.setCountText(getString(R.string.uninstall_sort_install_name));
                    adapter.sortItems(2);
                    buttonType = 3;
                }
                moreMenu.setItemSelected(position, true);
                moreMenu.dismiss();
                DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
                dataMap.putKeyValue("button_type", String.valueOf(buttonType));
                DataAnalyticsReporter.reportUserExperienceIntercept("062|003|01|010", false, dataMap);
            }
        });
        // Highlights the entry for the adapter's current mode, which initViews has just set to 0.
        // Mode 2 gets no initial highlight here.
        int sortMode1 = adapter.getSortMode();
        if (sortMode1 == 0) {
            moreMenu.setItemSelected(0, true);
        } else if (sortMode1 == 1) {
            moreMenu.setItemSelected(1, true);
        }
    }

    private void refreshEmptyState() {
        List<InstalledAppInfo> datas = adapter.getItems();
        // An empty or missing list shows the default view with load type 2 and hides the header,
        // divider, list and bottom bar. Otherwise those parts are shown and the header shows the
        // item count.
        if (datas == null || datas.size() <= 0) {
            loadDefaultView.setVisible(View.VISIBLE);
            loadDefaultView.setLoadType(2);
            headBinder.getItemView().setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            if (headBinder != null) {
                headBinder.resetHeader();
            }
        } else {
            loadDefaultView.setVisible(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            headBinder.getItemView().setVisibility(View.VISIBLE);
            headBinder.setHeadingCount(datas.size());
            divider.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the given list in place. If the buffer is empty the list is returned untouched, null
     * entries included.
     */
    private List<InstalledAppInfo> removeFilteredApps(List<InstalledAppInfo> data) {
        if (uninstalledPackages.isEmpty()) {
            return data;
        }
        // Walking from the end means each removal only shifts entries that have already been
        // checked.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) == null) {
                data.remove(i);
                continue;
            }
            String packageName = data.get(i).packageName;
            if (uninstalledPackages.contains(packageName)) {
                data.remove(i);
            }
        }
        // Clearing the buffer means each buffered package is filtered out of only one list.
        uninstalledPackages.clear();
        return data;
    }

    private List<VListPopupItem> buildMenuItems(String[] itemTitles) {
        List<VListPopupItem> menuItems = new ArrayList<>();
        for (int index = 0; index < CollectionUtils.arrayLength(itemTitles); index++) {
            String title = CollectionUtils.getArrayItem(itemTitles, index);
            menuItems.add(new VListPopupItem(title));
        }
        return menuItems;
    }

    private void selectAllApps(boolean isSelectAll) {
        List<InstalledAppInfo> arrayList;
        if (!GeneralUtils.isEmptyList(adapter.getItems())) {
            arrayList = adapter.getItems();
        } else {
            return;
        }
        if (GeneralUtils.isEmptyList(arrayList)) {
            return;
        }
        for (InstalledAppInfo info : arrayList) {
            if (null == info) {
                continue;
            }
            // Items whose lastUsedTime is at or above 1483200000000L are left out of select all
            // and select none.
            if (info.lastUsedTime >= 1483200000000L) {
                continue;
            }
            boolean select = isSelectAll;
            // Only items whose state actually changes touch selectedApps, so an item already
            // selected is not added a second time.
            if (info.selected != select) {
                info.selected = select;
                if (select && selectedApps != null) {
                    selectedApps.add(info);
                } else if (selectedApps != null) {
                    selectedApps.remove(info);
                }
            }
        }
        // Rebinds every row, header included, so the checkboxes show the new flags.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void showSortMenu() {
        if (moreMenu != null && !isFinishing() && !isDestroyed()) {
            moreMenu.show();
        }
    }

    /**
     * Offers select all while at least one eligible item (not null, lastUsedTime below
     * 1483200000000L) is unchecked; otherwise offers select none. An empty or missing list also
     * gives select all.
     */
    private String[] getSelectAllOptions() {
        String[] selectAllOptions = new String[]{
                getString(R.string.all_select)
        };
        boolean hasSameVersionApps = false;
        List<InstalledAppInfo> arrayList;
        if (adapter != null && !GeneralUtils.isEmptyList(adapter.getItems())) {
            arrayList = adapter.getItems();
        } else {
            return selectAllOptions;
        }
        for (InstalledAppInfo info : arrayList) {
            if (null == info) {
                continue;
            }
            if (info.lastUsedTime >= 1483200000000L) {
                continue;
            }
            if (info.selected) {
                continue;
            }
            hasSameVersionApps = true;
            break;
        }
        if (!hasSameVersionApps) {
            selectAllOptions = new String[]{getString(R.string.uninstall_select_none)};
        }
        return selectAllOptions;
    }

    /**
     * Does nothing with an empty selection. Otherwise it asks for confirmation with a message
     * pluralised on the count, for example 3 apps uses the plural form for 3.
     */
    private void showUninstallConfirm() {
        if (selectedApps.isEmpty()) {
            return;
        }
        UninstallRecNotifyHelper helper = UninstallRecNotifyHelper.INSTANCE;
        helper.setConfigChecked(true);
        int count = selectedApps.size();
        String title = getString(R.string.uninstall_round_select);
        String message = getResources().getQuantityString(R.plurals.uninstall_round_select_message, count,
                String.valueOf(count));
        uninstallDialog = new CommonDialogBuilder(this).setTitleText(title).setMessageText(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.uninstall, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rows are marked and queued before the selection is cleared, because
                        // both calls read selectedApps.
                        adapter.markSelected(selectedApps);
                        UninstallManager.getInstance().addPendingItems(selectedApps);
                        selectedApps.clear();
                        updateUninstallButton();
                        DialogUtil.dismissDialog(uninstallDialog);
                        showProgressDialog();
                    }
                }).createDialog();
        DialogUtil.showCenterDialog(uninstallDialog);
    }

    @Override
    public void setPresenter(SearchCallback presenter) {
        // requireNonNull rejects a null presenter.
        this.presenter = GeneralUtils.requireNonNull(presenter);
    }

    @Override
    public void refreshSearch() {
        // Ends loading with no list: the default view is shown with load type 1.
        loading = false;
        loadDefaultView.setVisible(View.VISIBLE);
        loadDefaultView.setLoadType(1);
    }

    @Override
    public void updateSearch(Object... data) {
        PageVisitManager.getInstance().onPageLoaded(this);
        loading = false;
        // Only a List in the first argument is handled; any other payload changes nothing except
        // the loading flag.
        if (data != null && data[0] instanceof List) {
            List<InstalledAppInfo> apps = removeFilteredApps((List<InstalledAppInfo>) data[0]);
            List<InstalledAppInfo> selectedData = UninstallManager.getInstance().getPendingItems();
            // When UninstallManager still holds queued items, the adapter takes the new list with
            // those items' selection synced. The intent's package names are applied only when
            // nothing is queued.
            if (selectedData != null && selectedData.size() > 0) {
                adapter.syncSelection(apps, selectedData);
            } else {
                for (InstalledAppInfo pkgInfo : apps) {
                    if (pendingPackageNames.contains(pkgInfo.packageName)) {
                        pkgInfo.selected = true;
                        selectedApps.add(pkgInfo);
                    }
                }
                updateUninstallButton();
                adapter.setData(apps);
            }
            refreshEmptyState();
        }
    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyDefaultBarColors(this);
    }

    @Override
    public void onItemChecked(boolean isChecked, InstalledAppInfo info) {
        AppLog.logError(TAG, "InstalledAppInfo =  " + info.toString() + " isChecked = " + isChecked);
        setAppChecked(isChecked, info);
        updateUninstallButton();
    }

    @Override
    public void onItemDone(boolean hasUninstall, InstalledAppInfo info) {
        AppLog.logDebugWithTag(TAG, "uninstall " + info.appLabel + ", " + info.packageName + " hasUninstall = " + hasUninstall);
        // With no rows loaded yet, the package name is buffered so that removeFilteredApps drops
        // it from the list when it arrives.
        if (hasUninstall && (adapter.getItems() == null || adapter.getItems().isEmpty())) {
            uninstalledPackages.add(info.packageName);
            return;
        }
        if (hasUninstall) {
            adapter.removeItem(info);
            refreshEmptyState();
            headBinder.refreshSpaceView();
        } else {
            adapter.resetItemState(info);
        }
    }

    @Override
    public void onFinished() {
        // Dismisses the progress dialog if it was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Button width is adapted again because the new configuration can change the available
        // width.
        ScreenUtils.adaptButtonWidth(this, uninstallButton);
    }

    class PackageChangeReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // EXTRA_REPLACING is true for the remove and add that belong to an update; those
            // broadcasts fall through to the replaced branch or are ignored.
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            AppLog.logInfoObjects(TAG, "onReceive action is " + action, "is update:", isUpdate);
            if (null == context || null == action) {
                return;
            }
            List<InstalledAppInfo> infos = adapter.getItems();
            InstalledAppInfo updateInfo = null;
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !isUpdate) {
                String packageName;
                // While loading, the row lookup is skipped because the list is not in place yet,
                // but the space view is still refreshed.
                if (!loading) {
                    packageName = intent.getData().getSchemeSpecificPart();
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    // Looks up the row by package name; updateInfo stays null if no row matches.
                    for (InstalledAppInfo info : infos != null ? infos : new ArrayList<InstalledAppInfo>()) {
                        if (info.packageName.equals(packageName)) {
                            updateInfo = info;
                            break;
                        }
                    }
                    adapter.removeItem(updateInfo);
                    // Removes the app from selectedApps too, so the button text stops counting it.
                    setAppChecked(false, updateInfo);
                    updateUninstallButton();
                    refreshEmptyState();
                }
                headBinder.refreshSpaceView();
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !isUpdate) {
                final String packageName = intent.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName)) {
                    if (!loading) {
                        // Package info is read on the receiving thread, and the presenter call
                        // runs on the default pool. The handler then inserts the result in sorted
                        // order.
                        final PackageInfo packageInfo =
                                PackageUtils.getPackageInfo2(packageName);
                        final SortedInsertHandler handler = new SortedInsertHandler(AppUninstallActivity.this);
                        ThreadPools.runOnDefaultPool(new Runnable() {
                            @Override
                            public void run() {
                                if (presenter != null) {
                                    ((InstallPresenter) presenter).installPackage(packageInfo, true, handler);
                                }
                            }
                        });
                    }
                    headBinder.refreshSpaceView();
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                headBinder.refreshSpaceView();
            }
        }
    }
}

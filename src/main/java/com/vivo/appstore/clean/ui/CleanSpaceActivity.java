/*
 * Runs the space-clean screen. onCreate builds the header, list and bottom controllers, keeps a
 * clone of the launch intent, and starts the permission chain that ends in startScan. The
 * presenter reports back through the ScanCallback methods. onScanningPath animates a running size
 * in the header. onScanFinished posts a ScanDataRunnable, which records the totals, may animate
 * the header, and then calls showNodes to fill the list. Cleaning goes confirmAndClear, then
 * onClearSuccess, then onCleanComplete, which drops the cached result, runs presenter.clean on the
 * current nodes and lowers the saved clean total by lastClearedSize.
 */
package com.vivo.appstore.clean.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.vivo.appstore.clean.data.ScanResultPayload;
import com.vivo.appstore.clean.helper.ScanResultCache;
import com.vivo.appstore.clean.helper.EvmeLixHelper2;

import cleanpresenter.CleanSpacePresenter;

import cleanscan.ScanCallback;

import cleanview.BottomController;
import cleanview.HeaderController;
import cleanview.ListController;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.WindowInsetsHelper;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.SmartNestedScrollView;
import com.vivo.appstore.view.TitleBar;

import app.notify2.NotifyReportParam;
import app.notify2.NotifyReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.notify5.NotifyTool;

import org.json.JSONObject;

import app.permission.PermissionChecks;
import app.permission.PermissionList;
import app.permission.PermissionManager;

import app.prefs.PrefsRegistry;
import app.prefs.AppPrefs;

import app.analytics4.DataAnalyticsReporter;

import com.vivo.appstore.clean.helper.TrashScanHelper;

import format.SizeFormatter;

import android.text.Html;

/**
 * Space clean screen. It gets storage permission, then all-file permission, then scans through the
 * presenter, shows the results and cleans the checked nodes. Scan callbacks do their view work
 * through MainHandlerUtils.post.
 */
public class CleanSpaceActivity extends BaseModuleActivity implements ScanCallback {
    private static final String TAG = "CleanSpaceActivity";

    private TitleBar titleBar;
    private View statusBarView;
    /**
     * Clone of the launch intent. The activity's own intent is replaced by an empty one, so extras
     * are read from here from then on.
     */
    private Intent originIntent;
    private ListController listController;
    private BottomController bottomController;
    private CleanSpacePresenter presenter;
    private SmartNestedScrollView scrollView;
    private RelativeLayout contentLayout;

    /**
     * Current scan tree. showNodes replaces it, presenter.clean receives it, and
     * countRecommendedNodes reads it.
     */
    private List<Node> nodes = new ArrayList<>();
    /**
     * Header size animation started by ScanDataRunnable; cancelled and cleared in onDestroy.
     */
    Animator animator;
    /**
     * Total scanned size. Zero means no result has been shown yet: ScanDataRunnable acts only
     * while it is zero, and an empty finish shows "no data" only in that state.
     */
    long allScanSize;
    long lastScanningSize; // 上一次的扫描过程中的size，用来模拟在扫描过程中加载进度动画。这个size不是真实的全部已扫描到的，用来做size的追加动画的起始值。
    /**
     * Set by onScanStarted, so the first result seeds the bottom bar only once per activity.
     */
    boolean scanStarted;
    private long scanSize = 0; // 本次扫描到的可以清理的垃圾的size，是可以真正清理的size
    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque.
     */
    private float titleScrollThreshold;
    private long checkedCleanSize; // 已经选的需要清理的size
    private long lastClearedSize;// 清理过的size，清理后从已保存的清理总大小中扣除
    private String cleanFrom;
    /**
     * Stops repeated repaints while the bar is already opaque; reset in the partial-alpha range so
     * crossing the threshold again repaints it.
     */
    private boolean titleOpaque = false;
    /**
     * Pending header update from onScanningPath. It is removed before a new one is posted, so at
     * most one path update waits at a time.
     */
    private Runnable scanningUpdater;
    private boolean isScanning; // 当前是否正在扫描中
    private PermissionManager permissionHelper;
    /**
     * From the "package_name" extra. When set, adjustNodeOrder moves that package's node forward.
     */
    private String packageName;
    HeaderController headerController;

    /**
     * 将传入的packageName对应的节点移到最后一个分组之后
     */
    private void adjustNodeOrder(List<Node> nodes) {
        // Without a target package the scan order is kept as is.
        if (TextUtils.isEmpty(packageName)) {
            AppLog.debug(TAG, "not need adjustData");
            return;
        }
        // oldPosition ends as the last id-6 node seen before the first match, because the loop
        // stops at that match.
        int oldPosition = -1;
        int newPosition = -1;
        Node node = null;
        // 找到需要移动的数据的位置和最后一组的开始位置
        for (int i = 0; i < nodes.size(); i++) {
            Node root = nodes.get(i);
            // 找最大的index，所以后面不加break
            if (root.id == 6) {
                oldPosition = i;
                continue;
            }
            if (root.pid == 6 && packageName.equals(root.packageName)) {
                node = root;
                newPosition = i;
                // 找最小的index，所以找到就break
                break;
            }
        }
        // The node moves only when the match sits after that node. Example: id-6 node at 2, match
        // at 5: the match is removed from 5 and inserted at 3, right below it. If no id-6 node
        // came first, oldPosition is -1 and the match goes to index 0.
        if (newPosition != -1 && newPosition > oldPosition) {
            nodes.remove(newPosition);
            nodes.add(oldPosition + 1, node);
            // 重新设置展开状态和排序
            for (int i = 0; i < nodes.size(); i++) {
                Node root = nodes.get(i);
                // Children of node 1: node 6 is selected and, with more than one child, put in
                // group 2, and the rest are deselected. Children of node 6 are all selected, with
                // the target package in group 0 and the others in group 1.
                if (root.pid == 1) {
                    if (root.id == 6) {
                        root.setSelected(true);
                        if (root.getChildren().size() > 1) {
                            root.setGroup(2);
                        }
                    } else {
                        root.setSelected(false);
                    }
                } else if (root.pid == 6) {
                    if (packageName.equals(root.packageName)) {
                        root.setGroup(0);
                    } else {
                        root.setGroup(1);
                    }
                    root.setSelected(true);
                }
            }
        }
    }

    /**
     * Second step of the permission chain. With all-file access it starts the scan, first showing
     * a one-time first-use dialog if needed. Without that access, the header and list show no
     * data.
     */
    private void handleAllFilePermission() {
        AppLog.debug(TAG, "checkAllFilePermission Environment.isExternalStorageManager:"
                + PermissionChecks.isAllFileAccessGranted());
        if (permissionHelper.checkAllFilePermission()) {
            // The flag defaults to true, so the dialog appears until its positive button has been
            // tapped once.
            boolean needShowDialog = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                    .getBoolean("NEED_SHOW_SPACE_CLEAN_FIRST_USE_DIALOG", true);
            if (needShowDialog) {
                CommonDialogBuilder dialog = new CommonDialogBuilder(this);
                dialog.setTitleText(getString(R.string.space_clean_first_use_dialog_title))
                        .setMessage(Html.fromHtml(getString(R.string.space_clean_first_use_dialog_msg)))
                        .setPositiveButton(2131689586, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                                        .putBoolean("NEED_SHOW_SPACE_CLEAN_FIRST_USE_DIALOG", false);
                                DialogUtil.dismissDialog(dialog);
                                startScan();
                            }
                        }, true)
                        .createDialog();
                // Back on the dialog leaves the screen. Returning false leaves the key unconsumed,
                // so normal handling still runs.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        AppLog.debugValues(TAG, "onKey", event.getKeyCode(), event.getAction());
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            onBackPressed();
                        }
                        return false;
                    }
                });
                DialogUtil.showCenterDialog(dialog);
            } else {
                startScan();
            }
        } else {
            headerController.showNoData();
            listController.showNoData();
        }
    }

    /**
     * Creates the PermissionManager that onResume and onRequestPermissionsResult use. It must run
     * in onCreate, because onResume calls it without a null check.
     */
    private void requestStoragePermission() {
        AppLog.debug(TAG, "checkStoragePermission");
        permissionHelper = new PermissionManager(2, this);
        permissionHelper.setCallback(new PermissionManager.PermissionCallback() {
            // Cancel or denial closes the screen; only granting moves on to the all-file check.
            @Override
            public void onCancel() {
                AppLog.warn(TAG, "quitAllFilePermissionApply");
                onBackPressed();
            }

            @Override
            public void onGranted() {
                AppLog.debug(TAG, "grantAllPermission");
                handleAllFilePermission();
            }

            @Override
            public void onDenied() {
                AppLog.warn(TAG, "quitPermissionsApply");
                onBackPressed();
            }
        });
        if (permissionHelper.hasAllPermissions()) {
            handleAllFilePermission();
        } else {
            // The answer arrives in onRequestPermissionsResult, which hands it to
            // permissionHelper, whose callback continues the chain.
            requestPermissions(PermissionList.getOptionalPermissions(), 101);
        }
    }

    /**
     * Sizes a spacer to the status bar height and places the title bar below it. The content is
     * padded by both heights plus one pixel, so it starts under the title bar.
     */
    private void initViews() {
        statusBarView = findViewById(R.id.statusbar_view);
        float titleBarHeight = getResources().getDimension(R.dimen.app_titlebar_height);
        float statusH = ScreenUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) statusH);
        statusBarView.setLayoutParams(statusLp);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) titleBarHeight);
        params.setMargins(0, (int) statusH, 0, 0);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setLayoutParams(params);
        // Posted, so the transparent background is applied after the rest of onCreate has run.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        });
        titleBar.setTitleStyle(1, getResources().getString(R.string.space_clean));

        scrollView = (SmartNestedScrollView) findViewById(R.id.scroll_view);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        float headerHeight = titleBarHeight + statusH + 1;
        contentLayout.setPadding(0, (int) headerHeight, 0, 0);
        // Each scroll recomputes the title and status-bar color through updateTitleAlpha.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateTitleAlpha(scrollY));
    }

    /**
     * All three controllers wrap the same R.id.content view. They must exist before
     * requestStoragePermission, whose no-access path calls showNoData on them.
     */
    private void initControllers() {
        View view = findViewById(R.id.content);
        headerController = new HeaderController(this, view);
        listController = new ListController(this, view);
        bottomController = new BottomController(this, view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listController != null) {
            listController.onConfigurationChanged(newConfig);
        }
        if (bottomController != null) {
            bottomController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_space_main);
        initViews();
        initControllers();
        presenter = new CleanSpacePresenter(this);
        // Read before the intent is swapped below.
        packageName = IntentUtil.getStringExtraSafe(getIntent(), "package_name");
        originIntent = (Intent) getIntent().clone();
        // After cloning, the live intent is replaced by an empty one; handleIntent and later code
        // use originIntent.
        setIntent(new Intent());
        handleIntent(originIntent);
        EvmeLixHelper2.getInstance().cancelClean();
        titleScrollThreshold = getResources().getDimension(R.dimen.title_scroll_threshold);
        // Starts the permission chain; the scan starts only if it completes.
        requestStoragePermission();
    }

    /**
     * Called once from ScanDataRunnable. The first recommended size seeds the bottom bar and
     * checkedCleanSize, which reports use until showCleanSize changes it.
     */
    void onScanStarted(long cleanSize) {
        scanStarted = true;
        this.scanSize = cleanSize;
        bottomController.setCleanSize(scanSize);
        checkedCleanSize = scanSize;
    }

    @Override
    public void onScanFinished(
            List<Node> datas, long cleanSize, long allSize, final boolean animate) {
        AppLog.debugValues(TAG, "setScannedData cleanSize=",
                cleanSize, ",allSize=", allSize, animate, allScanSize, " mIsScanStart:", isScanning);
        TrashScanHelper.getInstance().saveScanTime();
        if (datas == null || allSize == 0) {
            AppLog.debugValues(TAG, "datas == null or allSize=", allSize);
            MainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    // A positive allScanSize means results are already on screen, so an empty
                    // finish does not replace them with "no data".
                    if (allScanSize > 0) {
                        AppLog.debugValues(TAG, "setScannedData has cleaned mAllScanSize:", allScanSize);
                    } else {
                        headerController.showNoData();
                        listController.showNoData();
                    }
                }
            });
            return;
        } else if (!isScanning) {
            // 扫描还没有开始
            AppLog.debug(TAG, "scan is not start");
            return;
        }

        // The second value is the part of the total that is not recommended. Example: allSize 500
        // MB and cleanSize 300 MB report 200 MB.
        reportRecommendSize(cleanSize, allSize - cleanSize);
        MainHandlerUtils.post(new ScanDataRunnable(this, cleanSize, allSize,
                animate, datas));
    }

    public void resetViews() {
        listController.reset();
        headerController.reset();
        bottomController.reset();
    }

    @Override
    public void onCleanProgress(final long cleaned, final long all) {
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                headerController.updateCleanProgress(cleaned, all);
            }
        });
    }

    public void confirmAndClear(final ClearCallback callback) {
        // The same count fills the plural dialog message. Nodes only count when they are in group
        // 0 with type 8.
        int oldLength = countRecommendedNodes();
        if (oldLength > 0) {
            final CommonDialogBuilder dialog = new CommonDialogBuilder(this);
            dialog.setTitleById(R.string.storage_cleaning_dlg_title);
            dialog.setMessage(getResources().getQuantityString(
                    R.plurals.storage_cleaning_dlg_content, oldLength, String.valueOf(oldLength)));
            // The negative button has no listener, so cancelling neither clears nor calls the
            // callback.
            dialog.setNegativeButton(R.string.me_sign_desc_cancel, null);
            dialog.setPositiveButton(R.string.me_sign_desc_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClearSuccess();
                    callback.onConfirmed();
                    DialogUtil.dismissDialog(dialog);
                    DataAnalyticsReporter.reportClick("026|006|01|010", false, null);
                }
            });
            dialog.createDialog();
            DialogUtil.showCenterDialog(dialog);
        } else {
            onClearSuccess();
            callback.onConfirmed();
        }
    }

    /**
     * Runs in this order: record the click time, report the checked size, drop the cached scan
     * result, and start presenter.clean on the current nodes. Then it stores false under
     * SPACE_CLEAR_IS_NEED_CACHE and 0 under SCAN_TRASH_SIZE_BACKGROUND.
     */
    private void onCleanComplete() {
        recordLastClickTime();
        reportCheckedSize();
        ScanResultCache.clear();
        presenter.clean(nodes);
        PrefsRegistry.getDefaultPrefs().putBoolean("SPACE_CLEAR_IS_NEED_CACHE", false);
        PrefsRegistry.getDefaultPrefs().putLong("SCAN_TRASH_SIZE_BACKGROUND", 0L);
    }

    /**
     * 获取推荐清理的项数
     */
    private int countRecommendedNodes() {
        // Skips null nodes. An empty list gives 0.
        int count = 0;
        if (!GeneralUtils.isEmpty(nodes)) {
            for (Node node : nodes) {
                if (node == null || node.group != 0
                        || node.type != 8) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Reached from ScanDataRunnable or from its animation end listener. adjustNodeOrder runs
     * before caching, so the cached payload and the list both hold the reordered tree. The payload
     * carries scanSize and allScanSize.
     */
    final void showNodes(List<Node> datas) {
        adjustNodeOrder(datas);
        ScanResultCache.setAllSize(scanSize);
        ScanResultCache.setPayload(new ScanResultPayload(datas, scanSize, allScanSize, false, null, null));
        this.nodes = datas;
        listController.setData(nodes, scanSize);
        headerController.onDataLoaded();
        bottomController.show();
        refreshPresenter();
    }

    public void refreshPresenter() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onScanningPath(final String path, final long size) {
        AppLog.debugValues(TAG, "setScanningData path=", path, ",allSize=", size);
        // Drops an update that has not run yet, so fast path changes do not queue up.
        MainHandlerUtils.removeCallback(scanningUpdater);
        scanningUpdater = new Runnable() {
            @Override
            public void run() {
                if (size != 0) {
                    // Zero means nothing has animated yet; this check also keeps the division
                    // below from dividing by zero.
                    if (lastScanningSize != 0) {
                        // Limits animation to large jumps. Below 1,000,000,000 it animates only
                        // when size is at least twice lastScanningSize in integer division. Above
                        // that, it animates only on growth of more than 100,000,000. Example: last
                        // 300,000,000 and size 500,000,000 gives 500/300 = 1, so no animation;
                        // size 700,000,000 gives 2 and animates. lastScanningSize changes only
                        // when an animation runs.
                        if (size >= 1000000000L
                                || size / lastScanningSize < 2) {
                            if (size > 1000000000L
                                    && (size - lastScanningSize) > 100000000L) {
                                headerController.animateScanSize(lastScanningSize, size, false);
                                lastScanningSize = size;
                            }
                        } else {
                            headerController.animateScanSize(lastScanningSize, size, false);
                            lastScanningSize = size;
                        }
                    } else {
                        headerController.animateScanSize(lastScanningSize, size, false);
                        lastScanningSize = size;
                    }
                }
                // The path text updates even when the size does not animate.
                headerController.setScanningText(
                        getResources().getString(R.string.file_scanning_tree, path));
            }
        };
        MainHandlerUtils.post(scanningUpdater);
    }

    private void reportRecommendSize(long cleanSize, long removedSize) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putCleanFrom(cleanFrom);
        map.putKeyValue("recom_clean_size", SizeFormatter.formatMegabytes(cleanSize));
        map.putKeyValue("care_clean_size", SizeFormatter.formatMegabytes(removedSize));
        DataAnalyticsReporter.reportSingleEvent("00282|010", true, map);
    }

    public void openSpaceManagerIntent() {
        Intent intent = new Intent("com.iqoo.secure.action.SPACE_MANAGER");
        intent.setPackage(AppConstants.SecurityPackageNames.securityPackage);
        intent.putExtra("intent_from", 6);
        intent.putExtra("from", getPackageName());
        intent.putExtra("extra_back_function", 0);
        // The activity starts only if some activity resolves the intent; otherwise nothing
        // happens.
        ComponentName ri = intent.resolveActivity(getPackageManager());
        if (ri == null) {
            return;
        }
        startActivity(intent);
    }

    public void dismissLoading() {
        headerController.hideLoading();
    }

    /**
     * Uses checkedCleanSize, the last value set by onScanStarted or showCleanSize.
     */
    private void reportCheckedSize() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("check_clean_size", SizeFormatter.formatMegabytes(checkedCleanSize));
        map.putKeyValue("clean_from2", cleanFrom);
        DataAnalyticsReporter.reportClickEvent("026|004|01|010", false, map);
    }

    public void reportPageExit() {
        // An empty from type becomes "0". Type "0" adds the page id and a load status, and type
        // "3" adds the notice type. from_info is added only when one of these applied.
        HashMap<String, String> map = new HashMap<>();
        map.put("from_type",
                TextUtils.isEmpty(pageVisitInfo.getFromType()) ? "0" : pageVisitInfo.getFromType());
        try {
            JSONObject json = new JSONObject();
            if ("0".equals(map.get("from_type"))) {
                json.put("page_id", getPageVisitId());
                json.put("load_status", "1");
            }
            if ("3".equals(map.get("from_type"))) {
                json.put("notice_type",
                        String.valueOf(pageVisitInfo.getNoticeType()));
            }
            if (json.length() > 0) {
                map.put("from_info", json.toString());
            }
        } catch (Exception e2) {
            AppLog.error(TAG, e2);
        }
        map.put("clean_size", SizeFormatter.formatMegabytes(checkedCleanSize));
        map.put("clean_from2", cleanFrom);
        // Keys and values come from the same unmodified HashMap, so the two arrays iterate in the
        // same order and stay paired.
        DataAnalyticsReporter.reportTraceEvent("089|001|28|010", false,
                map.keySet().toArray(new String[map.size()]), map.values().toArray(new String[map.size()]),false);
    }

    /**
     * Hands originIntent to the list controller before the header and list switch to cleaning.
     */
    public void onClearSuccess() {
        openSpaceManager();
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        headerController.showCleaned(checkedCleanSize);
        listController.startClean();
        onCleanComplete();

        // Lowers the saved total after cleaning. Example: saved 800 with lastClearedSize 300
        // leaves 500. A zero value leaves the total untouched.
        if (lastClearedSize > 0) {
            AppPrefs preferences =
                    PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
            preferences.putLong("SPACE_CLEAR_CLEAN_SIZE",
                    preferences.getLong("SPACE_CLEAR_CLEAN_SIZE", 0L) - lastClearedSize);
        }
    }

    /**
     * Zero checked size selects action 1 with the default title. Any other size selects action 0,
     * with the binary-formatted size in the title. The all value becomes lastClearedSize for
     * onClearSuccess.
     */
    public void showCleanSize(long cleanSize, long all) {
        this.lastClearedSize = all;
        this.checkedCleanSize = cleanSize;
        String ret = SizeFormatter.formatBinary(this, cleanSize);
        if (cleanSize == 0) {
            bottomController.setAction(1, getResources()
                    .getString(R.string.storage_cleaning_button_title_default));
        } else {
            String title = SizeFormatter.replaceFromResource(this, R.string.storage_cleaning_button_title_available, ret);
            bottomController.setAction(0, title);
        }
    }

    private void startScan() {
        AppLog.debug(TAG, "startScan");
        // isScanning is set only after this call; onScanFinished ignores results while it is
        // false.
        presenter.startScan(this);
        isScanning = true;
        // Cached nodes, if present, are shown as a scanning list right away; an empty cache leaves
        // the header unchanged.
        List<Node> nodes = presenter.getCachedNodes();
        if (GeneralUtils.isEmpty(nodes)) {
            return;
        }
        showScanList(nodes);
    }

    private void showScanList(List<Node> datas) {
        headerController.showScanning();
        listController.showScanList(datas);
    }

    private void openSpaceManager() {
        listController.handleIntent(originIntent);
    }

    private void recordLastClickTime() {
        // Saves the current time under the notify-click key only when a launch intent was kept.
        if (originIntent == null) {
            return;
        }
        NotifyTool.saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", System.currentTimeMillis());
    }

    /**
     * At or beyond the threshold, both bars take the opaque surface color once. Between 0 and the
     * threshold, alpha is scrollY / threshold: threshold 200 and scrollY 50 give 0.25. For a
     * negative scrollY, a bar whose view alpha isn't 0 gets the opaque color.
     */
    public void updateTitleAlpha(int scrollY) {
        float offset = scrollY;
        if (offset >= titleScrollThreshold) {
            if (!titleOpaque) {
                titleOpaque = true;
                statusBarView.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor));
                titleBar.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor));
            }
        } else if (offset < titleScrollThreshold && scrollY >= 0) {
            titleOpaque = false;
            float percent = 1.0f * offset / titleScrollThreshold;
            int titleColor = MaterialYouUtil.getAlphaThemeColor(this, R.attr.pageSurfaceColor, percent);
            titleBar.setBackgroundColor(titleColor);
            statusBarView.setBackgroundColor(titleColor);
        } else {
            if (titleBar.getAlpha() != 0) {
                titleBar.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor));
            }
            if (statusBarView.getAlpha() != 0) {
                statusBarView.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor));
            }
        }
    }

    public void resetHeader() {
        headerController.restore();
    }

    @Override
    public String getPageVisitEventId() {
        return "026|002|28|010";
    }

    @Override
    protected NotifyReportParam createPageTrace(Intent intent) {
        // A null intent gives null without calling super. Otherwise the notice_trigger_scene extra
        // is added to the base trace.
        if (intent == null) {
            return null;
        }
        NotifyReportParam createAnalyticsInfo = super.createPageTrace(intent);
        createAnalyticsInfo.setNoticeTriggerScene(intent.getStringExtra("notice_trigger_scene"));

        return createAnalyticsInfo;
    }

    public void resetListState() {
        listController.resetState();
        listController.refresh();
    }

    @Override
    public void initWindowStyle() {
        // The page surface color is used for all three bar colors.
        int color = MaterialYouUtil.getThemeColor(this, R.attr.pageSurfaceColor);
        WindowUtil.setBarColors(this, color, color, color);
        WindowInsetsHelper.applySystemBarPadding(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the presenter before destroying it.
        if (presenter != null) {
            presenter.removeCallback(this);
            presenter.destroy();
        }
        // Stops the header size animation and releases the reference.
        AnimatorUtils.cancel(animator);
        animator = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on requestStoragePermission having created permissionHelper in onCreate.
        permissionHelper.onActivityResume2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats onCreate's intent handling for a reused instance. The scan is not restarted.
        super.onNewIntent(intent);
        AppLog.debug(TAG, "onNewIntent");
        packageName = IntentUtil.getStringExtraSafe(intent, "package_name");
        originIntent = (Intent) intent.clone();
        setIntent(new Intent());
        handleIntent(originIntent);
    }

    private void handleIntent(Intent intent) {
        // Notice launches report the click and page trace first.
        if (isFromNotice(intent)) {
            reportEnterFrom(intent);
        }
        // Stored as a string for every report, then pushed to the list and to the page-visit
        // record.
        cleanFrom = String.valueOf(DataAnalyticsReporter.getFrom(intent));
        if (listController != null) {
            listController.setCleanFrom(cleanFrom);
        }
        getPageVisitRecord().putExtraParam("clean_from2", cleanFrom);
    }

    private void reportEnterFrom(Intent intent) {
        NotifyReporter.reportNoticeClick(intent);
        NotifyReporter.reportNoticeParam(createPageTrace(intent));
    }

    /**
     * The "from" extra becomes cleanFrom via DataAnalyticsReporter.getFrom.
     */
    public static void start(Context context, int startFrom) {
        Intent intent = new Intent(context, CleanSpaceActivity.class);
        intent.putExtra("from", startFrom);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLog.debugValues(TAG, "onRequestPermissionsResult requestCode:", requestCode,
                ",permissions:", permissions, ",grantResults:", grantResults);
        // The null check covers results that arrive before requestStoragePermission has created
        // the helper.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 确认清理空间中点清理的回调
     */
    public interface ClearCallback {
        void onConfirmed();
    }
}

/*
 * Shows the installed apps that have updates, split into a recommended group and a normal group,
 * with a bottom bar that downloads every pending update at once. A SearchTask presenter loads the
 * data and calls back updateSearch, which fills allUpdateApps, recApps, normalApps and the two
 * ignored lists; splitAppLists, refreshAdapters and refreshUi then push them into two
 * AppUpdateAdapter instances, the list header and footer, and the bottom bar. The bar's enabled
 * state and label come from packageStatusMap, which refreshUi rebuilds and onStatusChanged keeps
 * current for each package. When scrolling stops, the bar can be swapped for a CustomLayerView by
 * paired slide animations. EventBus events, a local package-removed broadcast and onNewIntent
 * restart the presenter, while onResume re-sorts and rebinds the lists it already holds.
 */
package com.vivo.appstore.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.popup.VListPopupWindow;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.AppUpdateAdapter;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.manager.UserUpdatePkgRecordManager;
import com.vivo.appstore.model.AppListModelHelper;
import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.CustomLayerView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.viewbinder.AppUpdateBinder;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.download.DownloadInterceptor;
import app.download.MobileTrafficHelper;
import app.download.center.DownloadCenterBase;
import app.model2.AppUpdateEvent;
import app.notify2.NotifyReporter;
import app.notify5.NotifyUtils;
import app.pagevisit.PageVisitManager;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.install.guide.SearchTask;
import app.analytics3.AnalyticsReporter;
import app.task.WorkerThread;
import app.update.UpdateManager;
import upgrade.SelfUpgradeHelper;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appstore.contract.SearchCallback;
import appstore.contract.SearchDetailView;

/**
 * Serves as the presenter's view and as the callback, observer and status listener of both
 * adapters, so status changes from either list come back here. It is also the download dialog
 * listener handed to MobileTrafficHelper. setPresenter, refreshSearch and onCancel are left empty.
 */
public class AppUpdateActivity extends BaseModuleActivity implements
        SearchDetailView, AppUpdateAdapter.AppUpdateCallback, AppUpdateAdapter.AppUpdateObserver, AppUpdateAdapter.StatusListener, BaseDownloadDialog.DownloadDialogListener {
    private static final String TAG = "AppUpdateActivity";

    /**
     * Package names taken from the launch intent. classifyApps puts matching apps first, in this
     * list's order. On a notice launch that carries recommended apps, parseIntent also sends this
     * list to the presenter as tags.
     */
    private ArrayList<String> sourcePkgList;
    private SearchTask presenter;

    private AppUpdateAdapter adapter;
    /**
     * Silent-upgrade type read in showMobileUpgradeLayer. Type 2 suppresses the layer. The close
     * button writes types 0 and 1 back as the user upgrade mode.
     */
    private int upgradeLayerType;
    private FrameLayout updateBar;
    private LinearLayout wlanTipLayout;
    private RelativeLayout updateButtonLayout;
    private TextView updateButtonText;
    private RelativeLayout mobileUpgradeLayer;
    private TextView mobileUpgradeCloseText;

    private AnimatorSet animatorSet;
    private Intent launchIntent;

    // 是否请求过推荐接口
    private boolean recRequested = false;
    /**
     * Set when an update event arrives within DELAY_TIMS of a notice launch. The next load then
     * posts noticeCheckTask at once instead of after the delay.
     */
    private boolean delayRefresh = false;
    /**
     * Starts true and is consumed by the next updateSearch. It gates splitAppLists and the posting
     * of noticeCheckTask, so each launch or new intent schedules the notice check once.
     */
    private boolean needReload = true;
    /**
     * Makes the next refreshUi reload the layer icons and counter from allUpdateApps even after
     * the first load; refreshUi clears it again. The ignore-count preference event sets it, and so
     * does the click path when nothing needs retry.
     */
    private boolean ignoreChanged = false;
    // 是否已刷新过数据
    private boolean dataLoaded = false;
    // 是否是移除包触发的
    private boolean packageRemoved = false;
    // 是否是回到顶部：通过点击图标回到顶部
    private boolean scrollToTop = false;
    /**
     * When false, updateSearch empties the recommended group and treats every update as a normal
     * app.
     */
    private boolean showRecommend = true;
    /**
     * Tracks whether emptyView is installed as a list header in place of listHeaderView, so each
     * swap between the two happens once.
     */
    private boolean emptyShown = false;
    /**
     * One-shot flag from parseIntent. The next updateSearch sends the recommended package names to
     * the presenter as tags and clears it.
     */
    private boolean recNeedUpload = false;
    /**
     * After splitAppLists this is recApps followed by the sorted normal apps. It drives the size
     * totals, the status map, the update-all action and the layer icons.
     */
    private List<BaseAppInfo> allUpdateApps;
    private List<BaseAppInfo> recApps;
    private List<BaseAppInfo> normalApps;
    private List<BaseAppInfo> ignoredAlwaysApps;
    private List<BaseAppInfo> ignoredOnceApps;
    // 是否显示全部普通更新应用
    private boolean showAllNormal = false;
    /**
     * Whether the ignored-list menu entry and title slot 6 show a red dot. hasForceUpdate sets it
     * once per activity life, and opening the ignored list clears it.
     */
    private boolean hasRedPoint = false;
    /**
     * Marking packageRemoved makes the next updateSearch remove vanished apps from the lists item
     * by item instead of rebinding both adapters.
     */
    private final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDebugWithTag(TAG, "AppUpdateActivity INTENT_ACTION_PACKAGE_REMOVED onReceive");
            packageRemoved = true;
            presenter.start();
        }
    };

    /**
     * Elapsed-realtime stamp of the latest launch or new intent; onUpdateRefresh compares it with
     * DELAY_TIMS.
     */
    private long lastIntentTime;

    private CustomLayerView layerView;
    /**
     * updateCount is seeded from a stored preference in onCreate and replaced by the list size on
     * each load. newUpdateCount is the number of ignored apps plus the apps reported by
     * onAppUpdated.
     */
    private int updateCount;
    private int newUpdateCount;
    /**
     * Download bytes summed in refreshUi, taking the patch-based size wherever the patch is valid.
     * patchSavedSize adds up full file size minus patch size over those same apps.
     */
    private long totalSize;
    private long patchSavedSize;
    /**
     * Maps package name to package status. refreshUi rebuilds it from allUpdateApps, and
     * onStatusChanged and startUpdateAll patch it. updateButtonState and hasIgnored read only its
     * values.
     */
    private final Map<String, Integer> packageStatusMap = new HashMap<>();
    /**
     * Button label with the formatted total size. It is cached so that showUpdateBar can restore
     * it and updateSizeLabel can measure it.
     */
    private String totalSizeText;
    private String sourceType;
    // 底部按钮状态：-1 不可点击，0 可点击不显示大小，1 显示更新大小
    private int bottomState;
    private NestedScrollRefreshLoadMoreLayout refreshLayout;
    private NormalRecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ObjectAnimator slideAnimator;
    private Animation slideInAnimation;
    /**
     * Numbers passed to layerView.updateCountText. layerCount is the list size at the last full
     * layer refresh, and layerStart moves forward past packages removed since then.
     */
    private int layerStart = 1;
    private int layerCount = 0;
    private View headerView;
    private RecommendView recommendView;
    private TextView moreText;
    private CommonDialogBuilder wlanDialog;
    private VListPopupWindow moreMenu;
    private View moreView;

    private NormalRecyclerView recRecyclerView;
    private TextView recCountText;
    private AppUpdateAdapter recAdapter;
    private TextView normalCountText;
    private View listHeaderView;
    private View emptyView;
    private TextView oldSizeText;
    /**
     * Intent extra set by launchFromDesktop. It hides the recommended group in parseIntent and
     * makes back open the main tab.
     */
    private static final String BACK_HOME_PAGE_FROM_DESKTOP = "BACK_HOME_PAGE_FROM_DESKTOP";

    private static final int BOTTOM_STATE_DISABLED = -1;
    private static final int BOTTOM_STATE_INIT = 0;
    private static final int BOTTOM_STATE_SHOW_SIZE = 1;

    private static final String FROM_OTHER_APP = "from_other_app";
    /**
     * Milliseconds. This is the default delay before noticeCheckTask, and also the window after a
     * notice launch in which an update event is treated as a reload of that launch.
     */
    private static final long DELAY_TIMS = 1500;

    private ImageView headerIcon;

    /**
     * Starts update-all automatically only for a notice of type 3 whose click-area extra is "1",
     * and only when the country is not blocked. updateSearch posts it, and onUpdateRefresh and
     * onDestroy remove it.
     */
    private final Runnable noticeCheckTask = new Runnable() {
        @Override
        public void run() {
            if (NotifyUtils.isNoticeType(3, launchIntent)
                    && "1".equals(launchIntent.getStringExtra("notice_click_area"))
                    && !CountryBlockHelper.getInstance().isCountryBlocked()) {
                tryUpdateAll(true);
            }
        }
    };

    /**
     * Shared by the bottom bar and its button. If nothing needs retry, it batch-downloads only the
     * apps not yet installed, reports, and hides the layer. Otherwise a non-zero connection type
     * starts at once. Connection type 0 first marks every app's download status and then asks
     * MobileTrafficHelper, which has this activity as its dialog listener.
     */
    private final View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Debounce: rapid repeat clicks are dropped.
            if (ScreenUtils.isFastClick()) return;
            // Also true for a null or empty list, because allUpdated only returns false when it
            // finds an app needing retry.
            if (allUpdated()) {
                List<BaseAppInfo> updatables = filterUpdatable(allUpdateApps);
                if (!GeneralUtils.isEmptyList(updatables)) {
                    DownloadCenterBase.getInstance().batchDownload(updatables);
                }
                // 上报数据
                reportUpdateAll();
                // Makes the next refreshUi rebuild the layer icons and counter from the current
                // list.
                ignoreChanged = true;
                hideLayer();
                return;
            }
            NGTriggerFlagManager.INSTANCE.markFlagged();
            UserUpdatePkgRecordManager.INSTANCE.notifyAllPkgUpdated(allUpdateApps);
            int type = NetUtils.getConnectionType(AppUpdateActivity.this);
            // Any non-zero connection type starts directly after moving the list to the layer
            // state; type 0 goes through the traffic check below.
            if (type != 0) {
                updateLayerState();
                startUpdateAll(false);
                return;
            }
            if (allUpdateApps != null && !allUpdateApps.isEmpty()) {
                for (BaseAppInfo info : allUpdateApps) {
                    if (info != null) {
                        info.setDownloadStatus("2");
                    }
                }
            }
            // A false result from checkTraffic starts the update here. A true result marks the
            // trigger flag canceled and leaves the start to the dialog callbacks on this activity.
            if (!MobileTrafficHelper.checkTraffic(AppUpdateActivity.this, allUpdateApps, totalSize, AppUpdateActivity.this)) {
                startUpdateAll(false);
                return;
            }
            NGTriggerFlagManager.INSTANCE.markCanceled();
        }
    };

    /**
     * Builds one map per app with a 1-based position, so three apps get positions 1, 2 and 3. The
     * whole list is reported with the first app as the context item. A null or empty list reports
     * nothing.
     */
    private void reportUpdateAll() {
        if (GeneralUtils.isEmptyList(allUpdateApps)) return;
        int pos = 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (BaseAppInfo info : allUpdateApps) {
            Map<String, Object> pair = new HashMap<>();
            pair.put("id", String.valueOf(info.getAppId()));
            pair.put("pkg_size", String.valueOf(info.getTotalSizeByApk()));
            pair.put("package", info.getAppPkgName());
            pair.put("position", pos);
            pair.put("dl_id", info.getDownloadId());
            list.add(pair);
            ++pos;
        }
        DataAnalyticsReporter.reportAppListWithInfo("018|010|03|010",
                list, "update_all_status", "2",
                allUpdateApps.get(0), false);
    }

    /**
     * Copies layer types 0 and 1 into the user upgrade mode, then hides the layer at once instead
     * of waiting for hideUpgradeLayerTask.
     */
    private final View.OnClickListener closeUpgradeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ScreenUtils.isClickAllowed(v)) {
                return;
            }
            if (upgradeLayerType == 0) {
                SelfUpgradeHelper.setUserUpgradeMode(0);
            } else if (upgradeLayerType == 1) {
                SelfUpgradeHelper.setUserUpgradeMode(1);
            }
            MainHandlerUtils.showToastResource(R.string.upgrade_setting_toast);
            mobileUpgradeLayer.setVisibility(View.GONE);
            DataAnalyticsReporter.reportKeyValues("00253|010", false, null, null);
        }
    };

    /**
     * True only when there are pending update packages and the config asks for a refresh on entry.
     * onCreate uses it to start an update check.
     */
    private static boolean isAutoWlanUpdate() {
        Set<String> pendingPkgs = UpdateManager.getUpdatePkgNameList();
        return !GeneralUtils.isEmptyList(pendingPkgs)
                && AppConfigManager.getInstance().isUpdateRefreshOnEnter();
    }

    /**
     * Recomputes the totals and the status map from allUpdateApps. It then syncs the more link,
     * the group counts, the red point, the bottom bar, the layer, the struck-through size and the
     * empty view. It reads recApps and normalApps, so callers must set those first. Passing true
     * skips the final full adapter notify when the caller has already sent finer notifications.
     */
    private void refreshUi(boolean update) {
        totalSize = 0;
        patchSavedSize = 0;
        if (allUpdateApps == null) {
            updateCount = 0;
        } else {
            updateCount = allUpdateApps.size();
            packageStatusMap.clear();
            for (BaseAppInfo app : allUpdateApps) {
                if (app == null) {
                    continue;
                }
                // Example: a 50 MB app with a valid 10 MB patch adds its patch-based total to
                // totalSize and 50 − 10 = 40 MB to patchSavedSize.
                if (!PatchUtil.isPatchInvalid(app)) {
                    totalSize += app.getTotalSizeByApkPatch();
                    patchSavedSize += app.getAppFileSize() - app.getPatch().getPatchSize();
                } else {
                    totalSize += app.getTotalSizeByApk();
                }
                // Null entries are skipped here but still counted in updateCount, which was taken
                // from the list size before the loop.
                packageStatusMap.put(app.getAppPkgName(), app.getPackageStatus());
            }
        }
        // The collapsed view shows one normal app under recommendations and two without them. So
        // the more link appears when more than one normal app exists with recommendations, or when
        // more than two updates exist without.
        if (showAllNormal) {
            moreView.setVisibility(View.GONE);
        } else {
            if (!recApps.isEmpty()) {
                if (normalApps.size() > 1) {
                    moreText.setText(getString(R.string.appstore_update_all_count_text));
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
            } else if (updateCount > 2) {
                moreText.setText(getString(R.string.appstore_update_all_count_text));
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
        if (updateCount == 0) {
            listHeaderView.setVisibility(View.GONE);
        } else {
            // 有更新应用时，清除空视图。
            if (emptyShown) {
                if (emptyView != null) {
                    recyclerView.removeHeaderView(emptyView);
                }
                emptyShown = false;
                recyclerView.addHeaderView(listHeaderView);
            }
            listHeaderView.setVisibility(View.VISIBLE);
            if (recApps.isEmpty()) {
                recCountText.setVisibility(View.GONE);
                recRecyclerView.setVisibility(View.GONE);
            } else {
                recCountText.setText(getString(R.string.appstore_update_rec_app, recApps.size()));
                recCountText.setVisibility(View.VISIBLE);
                recRecyclerView.setVisibility(View.VISIBLE);
            }
            if (normalApps.isEmpty()) {
                normalCountText.setVisibility(View.GONE);
            } else {
                // Without recommendations, the normal group is labelled as all updates.
                normalCountText.setText(getString(recApps.isEmpty() ? R.string.appstore_update_all_update_app : R.string.appstore_update_normal_app, normalApps.size()));
                normalCountText.setVisibility(View.VISIBLE);
            }
        }
        StringBuilder updateButtonTextTmp = new StringBuilder(getString(R.string.appstore_update_all_download));
        updateButtonTextTmp.append(" ");
        // The title-bar red point in slot 6 shows only while newUpdateCount is positive and
        // hasRedPoint is set. In that positive case an exposure event is also reported.
        if (newUpdateCount > 0) {
            if (hasRedPoint) {
                getTitleBar().showRedPoint(6);
            } else {
                getTitleBar().hideRedPoint(6);
            }
            DataAnalyticsReporter.reportEventSimple("018|017|02|010");
        } else {
            getTitleBar().hideRedPoint(6);
        }
        // A zero total hides the bar and the layer, and the button label gets no size suffix.
        if (totalSize > 0) {
            updateBar.setVisibility(View.VISIBLE);
            updateButtonTextTmp.append(InfoFormatUtils.formatFileSize(AppUpdateActivity.this, totalSize));
        } else {
            hideLayer();
            layerView.setVisibility(View.GONE);
            updateBar.setVisibility(View.GONE);
        }
        // The layer's icon list and counter base are filled on the first load, and later only when
        // ignoreChanged asks for it. The counter text is still refreshed on every call.
        if (!allUpdateApps.isEmpty() && !dataLoaded) {
            layerCount = allUpdateApps.size();
            layerStart = 1;
            layerView.setAllNotIgnoredList(allUpdateApps);
            layerView.refreshIcons();
        } else if (ignoreChanged) {
            layerView.setAllNotIgnoredList(allUpdateApps);
            layerView.refreshIcons();
            layerCount = allUpdateApps.size();
            layerStart = 1;
            ignoreChanged = false;
        }
        layerView.updateCountText(layerStart, layerCount);
        // 当应用更新走patch的时候，省钱样式
        if (patchSavedSize > 0) {
            long oriSize = patchSavedSize + totalSize;
            oldSizeText.setText(" " + InfoFormatUtils.formatFileSize(AppUpdateActivity.this, oriSize) + " ");
            oldSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // totalSizeText is only refreshed while the bar is visible, so a hidden bar keeps its
        // previous label.
        if (updateBar.getVisibility() == View.VISIBLE) {
            totalSizeText = updateButtonTextTmp.toString();
            updateSizeLabel();
        }
        updateButtonState();
        // Empty state: emptyView is inflated once and lazily, the list header is removed, and the
        // empty view is added once. The post scrolls to the top after layout and redraws the
        // adapter.
        if (updateCount > 0 || adapter.getItemCount() > 0) {
            if (null != emptyView && emptyView.getParent() != null) {
                recyclerView.removeHeaderView(emptyView);
            }
        } else {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(R.layout.appstore_update_empty_view, rootLayout, false);
            }
            if (updateCount <= 0) {
                recyclerView.removeHeaderView(listHeaderView);
            }
            if (!emptyShown) {
                emptyShown = true;
                recyclerView.addHeaderView(emptyView);
            }
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    AppUpdateActivity.this.adapter.notifyDataSetChanged();
                }
            });
        }
        if (!update) {
            adapter.notifyDataSetChanged();
        }
        updateWlanTip();
        // Marks the first load done. This freezes the layer icon refresh unless ignoreChanged is
        // set, and makes hasForceUpdate return the cached hasRedPoint.
        dataLoaded = true;
    }

    /**
     * Shows the auto-WLAN tip only while the auto-update preference is off and at least one update
     * exists.
     */
    private void updateWlanTip() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        boolean isAuto = prefs.getBoolean("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false);
        boolean hideTip = updateCount <= 0;
        wlanTipLayout.setVisibility((isAuto || hideTip) ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes the given apps from both adapters without a full rebind. The recommended adapter
     * drops each app it holds and hides its group once emptied. The main adapter either removes
     * items one by one (expanded view) or refills its one or two visible slots from normalApps
     * (collapsed view). An empty normalApps falls back to refreshAdapters.
     */
    private void removeAppsFromLists(List<BaseAppInfo> apps) {
        // 移除应用。
        if (recAdapter != null && !recAdapter.getItems().isEmpty()) {
            for (BaseAppInfo app : apps) {
                int pos = recAdapter.indexOfItem(app);
                if (pos >= 0 && pos < recAdapter.getItems().size()) {
                    recAdapter.removeItem(app);
                }
            }
            if (GeneralUtils.isEmptyList(recAdapter.getItems())) {
                recCountText.setVisibility(View.GONE);
                recRecyclerView.setVisibility(View.GONE);
            }
        }
        List<BaseAppInfo> list = new ArrayList<>();
        if (!normalApps.isEmpty()) {
            list.addAll(normalApps);
        }
        if (!list.isEmpty()) {
            if (showAllNormal) {
                for (BaseAppInfo app : apps) {
                    if (adapter.indexOfItem(app) >= 0) {
                        adapter.removeItem(app);
                    }
                }
            } else {
                // Example: with no recommendations and three normal apps, the first two replace
                // the adapter contents and positions 1 and 2 are notified.
                int remain = recApps.isEmpty() ? 2 : 1;
                if (list.size() >= remain) {
                    List<BaseAppInfo> shown = list.subList(0, remain);
                    adapter.getItems().clear();
                    adapter.getItems().addAll(shown);
                    if (remain == 1) {
                        adapter.notifyItemChanged(1);
                    } else {
                        adapter.notifyItemRangeChanged(1, 2);
                    }
                } else {
                    for (BaseAppInfo app : apps) {
                        int pos = adapter.indexOfItem(app);
                        if (pos >= 0 && pos < adapter.getItems().size()) {
                            adapter.getItems().remove(pos);
                            adapter.notifyItemRemoved(pos + adapter.getHeaderCount());
                        }
                    }
                }
            }
            // Passing true keeps the item animations above instead of redrawing everything.
            refreshUi(true);
            return;
        }
        refreshAdapters(true);
    }

    /**
     * Notice launches report the notice start. Any other launch checks for the app_update data
     * string.
     */
    private void handleLaunchIntent() {
        if (isFromNotice(launchIntent)) {
            AppStoreStartReporter.reportNotice("018", NotifyUtils.getNoticeType(launchIntent),
                    NotifyUtils.getNotifyId(launchIntent));
        } else {
            handleAppUpdateIntent();
        }
    }

    /**
     * Requests recommendations once per activity. The parent packages come from joinPackageNames
     * over the given apps. Posting to the list runs the request after its pending layout.
     */
    private void loadRecommend(List<BaseAppInfo> apps) {
        if (!recRequested) { // 只请求一次
            recRequested = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecommendContextInfo mContextInfo = RecommendContextInfo.create().setScene(20003)
                            .setParentPkgName(joinPackageNames(apps)).setCategoryType(0);
                    recommendView.requestWithInfo(mContextInfo);
                }
            });
        }
    }

    /**
     * Cancels any running bar or layer slide so its end callback cannot hide the bar again. It
     * then shows the bar at rest with the cached label and sets bottomState to SHOW_SIZE, which
     * lets updateSizeLabel show the struck size.
     */
    private void showUpdateBar() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }
        layerView.setVisibility(View.GONE);
        updateBar.setVisibility(View.VISIBLE);
        updateBar.setTranslationY(0);
        updateButtonLayout.setEnabled(true);
        updateButtonText.setText(totalSizeText);
        oldSizeText.setVisibility(patchSavedSize > 0 ? View.VISIBLE : View.GONE);
        bottomState = BOTTOM_STATE_SHOW_SIZE;
        updateSizeLabel();
    }

    /**
     * Chosen while every package is in progress: the button is disabled and the struck size
     * hidden.
     */
    private void setUpdateBarDisabled() {
        updateButtonLayout.setEnabled(false);
        updateButtonText.setText(getString(R.string.appstore_update_all_downloading));
        oldSizeText.setVisibility(View.GONE);
        bottomState = BOTTOM_STATE_DISABLED;
    }

    /**
     * bottomState INIT makes updateSizeLabel keep the struck size hidden.
     */
    private void setUpdateBarEnabled() {
        updateButtonLayout.setEnabled(true);
        updateButtonText.setText(getString(R.string.appstore_update_all_downloading));
        oldSizeText.setVisibility(View.GONE);
        bottomState = BOTTOM_STATE_INIT;
    }

    /**
     * Builds the popup once, with a single entry that opens the ignored list and passes the source
     * type, both ignored counts and the red-point flag, then clears the red point. The dot on that
     * entry is reapplied from hasRedPoint on every show.
     */
    private void showMoreMenu(View anchorView) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (moreMenu == null) {
            List<com.torviria.widget.popup.VListPopupItem> menuItems = new ArrayList<>();
            menuItems.add(new com.torviria.widget.popup.VListPopupItem(getString(R.string.appstore_uninstall_menu)));
            moreMenu = new VListPopupWindow(this);
            moreMenu.setItems(menuItems);
            moreMenu.setAnimationDirection(0);
            moreMenu.resetDefaultOffsets();
            moreMenu.setAnchorView(anchorView);
            moreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DataAnalyticsReporter.reportEventSimple("018|017|01|010");
                    Intent intent = new Intent(AppUpdateActivity.this, AppIgnoredListActivity.class);
                    intent.putExtra("source_type", sourceType);
                    intent.putExtra("ignore_always_num", ignoredAlwaysApps.size());
                    intent.putExtra("ignore_once_num", ignoredOnceApps.size());
                    intent.putExtra("can_show_red_point", hasRedPoint);
                    if (hasRedPoint) {
                        getTitleBar().hideRedPoint(6);
                    }
                    hasRedPoint = false;
                    startActivity(intent);
                    moreMenu.dismiss();
                }
            });
        }
        if (!moreMenu.copyItems().isEmpty()) {
            moreMenu.copyItems().get(0).setShowDot(hasRedPoint);
        }
        moreMenu.show();
    }

    /**
     * Runs before update-all starts. It scrolls to the position one past the adapter's item count,
     * with a gap dimension that depends on whether the more link shows. After layout, it swaps the
     * bar for the layer when the recommend view is under 600 px tall.
     */
    private void updateLayerState() {
        layerView.updateCountText(layerStart, layerCount);
        if (layerView.getVisibility() == View.VISIBLE) return;
        int gap = moreView.getVisibility() == View.VISIBLE
                ? ResourceUtil.getDimenPixelOffsetWithContext(AppUpdateActivity.this, R.dimen.appstore_app_update_bottom_menu_gap_item1_height)
                : ResourceUtil.getDimenPixelOffsetWithContext(AppUpdateActivity.this, R.dimen.appstore_app_update_bottom_menu_gap_height);
        recyclerView.scrollToPositionWithOffset(adapter.getItemCount() + 1, gap);
        recommendView.post(new Runnable() {
            @Override
            public void run() {
                float height = ScreenUtils.getViewHeightPx(recommendView);
                if (height < 600.0f) {
                    showLayer();
                }
            }
        });
    }

    /**
     * After a layer click (scrollToTop set), it clears the flag and always restores the bar. After
     * an ordinary scroll, it restores the bar only while the layer is visible.
     */
    private void toggleLayer() {
        if (scrollToTop) {
            scrollToTop = false;
        } else {
            if (layerView.getVisibility() == View.VISIBLE) {
                restoreBar();
            }
            return;
        }
        restoreBar();
    }

    // 恢复更新所有栏。
    private void restoreBar() {
        // The layer slides up out of view over 300 ms. When that ends, the bar becomes visible and
        // slides from its own height back to 0, so the two never show at rest together.
        final float h = updateBar.getHeight();
        slideAnimator = ObjectAnimator.ofFloat(updateBar, "translationY", h, 0);
        slideAnimator.setDuration(300);
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        slideInAnimation.setDuration(300);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layerView.setVisibility(View.GONE);
                updateBar.setVisibility(View.VISIBLE);
                slideAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layerView.startAnimation(slideInAnimation);
    }

    /**
     * Builds the dialog once and reuses it; 0.3 is formatted as a percentage with no decimals for
     * the message. The positive button turns on the auto-WLAN preference, and onSpEvent reacts by
     * hiding the tip.
     */
    private void showWlanUpdateDialog() {
        if (wlanDialog == null) {
            String content = getString(R.string.appstore_dialog_auto_wlan_content, InfoFormatUtils.formatPercentWithDigits(0.3f, 0));
            content = AppNameHelper.replaceBrandName(content);
            wlanDialog = new CommonDialogBuilder(this);
            wlanDialog.setTitleById(R.string.appstore_dialog_auto_wlan_title)
                    .setMessage(content)
                    .setNegativeButton(R.string.appstore_close)
                    .setPositiveButton(R.string.appstore_dialog_auto_wlan_update, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(wlanDialog);
                            AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                            prefs.putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", true);
                        }
                    });
            wlanDialog.createDialog();
        }
        DialogUtil.showCenterDialog(wlanDialog);
    }

    /**
     * Starts the screen in a cleared new task and marks it as a desktop launch. The keyword is
     * dropped unless a previous update request succeeded. The cast requires callers to pass an
     * ArrayList or null.
     */
    public static void launchFromDesktop(Context context, String keyword, List<String> pathSet) {
        if (context == null) {
            return;
        }
        AppPrefs preferences = PrefsRegistry.getDefaultPrefs();
        if (!preferences.getBoolean("UPDATE_REQUEST_SUCCESSFUL", false)) {
            keyword = null;
        }
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra(BACK_HOME_PAGE_FROM_DESKTOP, true);
        intent.putExtra("source_type", keyword);
        intent.putStringArrayListExtra("source_pkg_list", (ArrayList<String>) pathSet);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports a start only when the data string is exactly app_update. A missing intent or missing
     * data does nothing.
     */
    private void handleAppUpdateIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        String data = intent.getData().toString();
        if ("app_update".equals(data)) {
            AppStoreStartReporter.reportStartWithParams("7", null, null, "018",
                    "com.vivo.appstore", null, 0);
        }
    }

    @Override
    public void setPresenter(SearchCallback presenter) {
    }

    @Override
    public int getThemeResId() {
        return R.style.GameSplash;
    }

    /**
     * Dialog confirm path after the traffic check: the list moves to the layer state and
     * update-all starts without notice reporting.
     */
    @Override
    public void onConfirm(List<BaseAppInfo> baseInfos) {
        updateLayerState();
        startUpdateAll(false);
    }

    /**
     * Only packages already in the map are updated, so statuses for other packages cannot change
     * the button. The button state is recomputed on every call, and status 1 also tries the
     * notification guide dialog.
     */
    @Override
    public void onStatusChanged(String pkg, int status) {
        AppLog.logDebugObjects(TAG, "onPackageStatusChanged-->", pkg, ", ", status);
        if (packageStatusMap.containsKey(pkg)) {
            packageStatusMap.put(pkg, status);
        }
        updateButtonState();
        if (status == 1) {
            NGTriggerFlagManager.INSTANCE.tryShowNotiGuideDialog();
        }
    }

    /**
     * Each reported app whose status is not 4 raises newUpdateCount, which refreshUi uses for the
     * red point.
     */
    @Override
    public void onAppUpdated(BaseAppInfo info) {
        if (info.getPackageStatus() != 4) {
            newUpdateCount++;
        }
    }

    @Override
    public void onCancel(List<BaseAppInfo> apps, boolean changed) {
    }

    /**
     * Asks the update service for a check, using the enter-app-store action and argument 2.
     */
    private void checkAppUpdate() {
        BindServiceManager.getInstance().startUpdateService(AppUpdateActivity.this,
                "com.vivo.appstore.action.CHECK_APP_UPDATE_BY_ENTER_APP_STORE", 2);
    }

    /**
     * On a worker thread, downloads each app whose status needs retry and records it with its
     * 1-based list position. Skipped apps still advance the position: with three apps where the
     * second is skipped, positions 1 and 3 are reported. A notice-driven call reports the auto
     * download instead of the list. apps must be non-empty, because get(0) is used.
     */
    private void reportAndDownload(List<BaseAppInfo> apps, boolean noticeReport) {
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                int pos = 1;
                List<Map<String, Object>> list = new ArrayList<>();
                for (BaseAppInfo info : apps) {
                    int pkgStatus = info.getPackageStatus();
                    if (PackageStatusManager.isNeedRetry(pkgStatus)) {
                        // Statuses 0 and 3 read the cache first. The query after the task-type
                        // change supplies the download id for the report.
                        if (pkgStatus == 0 || pkgStatus == 3) {
                            ParseDataHelper.readCache(AppStoreApplication.getStaticContext(), info.getAppPkgName(), info.getAppId());
                        }
                        info.getStateCtrl().updateTaskType(32L, true);
                        String id = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), info.getAppPkgName(), info.getAppId(), info.getPackageStatus());
                        DownloadCenterBase.getInstance().download(info, 0);
                        Map<String, Object> pair = new HashMap<>();
                        pair.put("id", String.valueOf(info.getAppId()));
                        pair.put("pkg_size", String.valueOf(info.getTotalSizeByApk()));
                        pair.put("package", info.getAppPkgName());
                        pair.put("position", pos);
                        pair.put("dl_id", id);
                        list.add(pair);
                    } else {
                        AppLog.logInfo(TAG, "package : " + info.getAppPkgName()
                                + " need to be filtered for status :" + pkgStatus);
                    }
                    ++pos;
                }
                if (noticeReport) {
                    NotifyReporter.reportAutoDownload(launchIntent, apps, true, "1");
                    return;
                }
                DataAnalyticsReporter.reportAppListWithInfo("018|010|03|010",
                        list, "update_all_status", "1",
                        apps.get(0), false);
            }
        });
    }

    /**
     * Shows the struck original size only when a patch saves bytes and the bar is not in INIT
     * state. In RTL it only sets equal side margins on the button. Otherwise it measures both
     * texts: it moves the old size below the main text when together they exceed the screen width
     * minus 78 dp, and beside it when they fit.
     */
    private void updateSizeLabel() {
        if (patchSavedSize > 0 && bottomState != BOTTOM_STATE_INIT) {
            if (LanguageUtils.isRtl()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) updateButtonLayout.getLayoutParams();
                int margin = ResourceUtil.getDimenPixelOffset(R.dimen.appstore_dp_20);
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                updateButtonLayout.setLayoutParams(params);
            } else {
                float maxTextWidth = DeviceUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 78f);
                Paint oldSizePaint = oldSizeText.getPaint();
                Paint newSizePaint = updateButtonText.getPaint();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oldSizeText.getLayoutParams();
                if (oldSizePaint.measureText(oldSizeText.getText().toString())
                        + newSizePaint.measureText(totalSizeText) > maxTextWidth) {
                    params.addRule(RelativeLayout.BELOW, R.id.update_button_text);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.removeRule(RelativeLayout.END_OF);
                } else {
                    params.removeRule(RelativeLayout.BELOW);
                    params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.END_OF, R.id.update_button_text);
                }
                oldSizeText.setLayoutParams(params);
            }
            oldSizeText.setVisibility(View.VISIBLE);
        } else {
            oldSizeText.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first app needing retry. If there is one, every app not in status 2, 4 or 11 is
     * set to 1 in the status map, and that app goes through DownloadInterceptor, which downloads
     * the whole list only from onDismiss. If none needs retry, the list goes straight to
     * reportAndDownload, which then skips every app. A null or empty list does nothing.
     */
    private void startUpdateAll(boolean noticeReport) {
        // The callbacks use this reference even if allUpdateApps is reassigned by a reload in the
        // meantime.
        final List<BaseAppInfo> apps = allUpdateApps;
        BaseAppInfo appInfo = null;
        if (apps != null && !apps.isEmpty()) {
            for (final BaseAppInfo info : apps) {
                if (PackageStatusManager.isNeedRetry(info.getPackageStatus())) {
                    appInfo = info;
                    AppLog.logDebugObjects("AppUpdateActivity", "updateAllPackage needToBeDownload info:", info.getAppPkgName(),
                            " status:", info.getPackageStatus());
                    break;
                }
            }
            if (appInfo != null) {
                for (BaseAppInfo app : allUpdateApps) {
                    if (app != null && app.getPackageStatus() != 2
                            && app.getPackageStatus() != 4
                            && app.getPackageStatus() != 11) {
                        packageStatusMap.put(app.getAppPkgName(), 1);
                    }
                }
                updateButtonState();
                appInfo.setDownloadStatus("2");
                DownloadInterceptor interceptor = new DownloadInterceptor();
                interceptor.checkAndIntercept(this, appInfo, new DownloadInterceptor.Callback2() {
                    @Override
                    public void onDismiss() {
                        reportAndDownload(apps, noticeReport);
                    }
                }, 7);
            } else {
                reportAndDownload(apps, noticeReport);
            }
        }
    }

    /**
     * Notice-driven twin of the click path, with the same debounce and connection check. It does
     * not move the list to the layer state or mark trigger flags, and does nothing further when
     * checkTraffic returns true.
     */
    private void tryUpdateAll(boolean noticeReport) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        int type = NetUtils.getConnectionType(AppUpdateActivity.this);
        if (type != 0) {
            startUpdateAll(noticeReport);
            return;
        }
        if (allUpdateApps != null && !allUpdateApps.isEmpty()) {
            for (BaseAppInfo info : allUpdateApps) {
                if (info != null) {
                    info.setDownloadStatus("2");
                }
            }
        }
        if (!MobileTrafficHelper.checkTraffic(this, allUpdateApps, totalSize, this)) {
            startUpdateAll(noticeReport);
        }
    }

    /**
     * Posted to the layer so its measured height is known. The layer slides up from that height
     * while fading in over 300 ms.
     */
    private final Runnable showUpgradeLayerTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator translation = ObjectAnimator.ofFloat(mobileUpgradeLayer, "translationY",
                    mobileUpgradeLayer.getMeasuredHeight(), 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mobileUpgradeLayer, "alpha", 0.0f, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(translation, alpha);
            animatorSet.setDuration(300).start();
        }
    };

    /**
     * Posted 6000 ms after the layer shows. It slides the layer down and fades it out over 100 ms,
     * then sets it to GONE when the animation ends.
     */
    private final Runnable hideUpgradeLayerTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator translation = ObjectAnimator.ofFloat(mobileUpgradeLayer, "translationY",
                    0, mobileUpgradeLayer.getMeasuredHeight());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mobileUpgradeLayer, "alpha", 1.0f, 0.0f);
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.playTogether(translation, alpha);
            animatorSet.setDuration(100).start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mobileUpgradeLayer.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Builds an intent with the source, the calling package and the force-finish flag. A from
     * value equal to from_other_app makes onCreate start an update check.
     */
    public static Intent newIntent(Context packageContext, String source, String from, boolean needGoBack) {
        Intent intent = new Intent(packageContext, AppUpdateActivity.class);
        intent.putExtra("from", source);
        intent.putExtra("from_pkg", from);
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", needGoBack);
        return intent;
    }

    /**
     * Feeds recApps to the header adapter and a slice of normalApps to the main adapter, then
     * calls refreshUi(false). The flag only chooses setData over replaceItems for the main
     * adapter. It is a no-op before initViews creates the adapter.
     */
    private void refreshAdapters(final boolean reportDwonNum) {
        if (adapter == null) {
            return;
        }
        if (recAdapter != null) {
            recAdapter.setData(recApps);
        }
        // Slice: everything when expanded; the first two when there are no recommendations and
        // more than two normal apps; the first one when there are recommendations and more than
        // one normal app; otherwise the whole list. Example: 1 recommended and 5 normal apps show
        // only the first normal app.
        List<BaseAppInfo> list = showAllNormal ? normalApps :
                recApps.isEmpty() && normalApps.size() > 2 ? normalApps.subList(0, 2)
                : !recApps.isEmpty() && normalApps.size() > 1 ? normalApps.subList(0, 1)
                : normalApps;
        if (reportDwonNum) {
            adapter.setData(list);
        } else {
            adapter.replaceItems(list, false);
        }
        refreshUi(false);
    }

    /**
     * Priority order: all in progress disables the bar; otherwise any status that isUpdatable
     * shows the sized bar; otherwise the INIT state applies.
     */
    private void updateButtonState() {
        if (PackageStatusManager.isAllInProgress(packageStatusMap.values())) {
            setUpdateBarDisabled();
            return;
        }
        if (hasIgnored()) {
            showUpdateBar();
            return;
        }
        setUpdateBarEnabled();
    }

    /**
     * Sorts normalApps with classifyApps and rebuilds allUpdateApps as recApps followed by the
     * sorted list. Without recommendations, allUpdateApps and normalApps become the same list
     * object.
     */
    private void splitAppLists() {
        List<BaseAppInfo> sorted = classifyApps();
        normalApps = sorted;
        if (recApps.isEmpty()) {
            allUpdateApps = sorted;
            return;
        }
        allUpdateApps = new ArrayList<>();
        allUpdateApps.addAll(recApps);
        if (!sorted.isEmpty()) {
            allUpdateApps.addAll(sorted);
        }
    }

    /**
     * Runs when scrolling stops. Nothing to download hides both views; otherwise the layer is
     * toggled only while the button shows the downloading text.
     */
    private void refreshLayerVisibility() {
        if (totalSize <= 0) {
            layerView.setVisibility(View.GONE);
            updateBar.setVisibility(View.GONE);
            return;
        }
        if (updateButtonText.getText().toString().equals(ResourceUtil.getStringById(R.string.appstore_update_all_downloading))) {
            toggleLayerOnScroll();
        }
    }

    /**
     * Returns the holder only if it is attached at that adapter position and is an
     * AppUpdateBinder; otherwise null.
     */
    private AppUpdateBinder getBinder(int position) {
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof AppUpdateBinder) {
                return (AppUpdateBinder) holder;
            }
        }
        return null;
    }

    // 释放子布局资源
    private void unbindBinders() {
        if (adapter != null) {
            // Only holders currently attached are found, so binders for positions off screen are
            // not reached by this loop.
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                AppUpdateBinder binder = getBinder(i);
                if (binder != null) {
                    binder.onDestroy();
                }
            }
        }
        if (recAdapter != null) {
            for (int i = 0; i < recAdapter.getItemCount(); ++i) {
                RecyclerView.ViewHolder holder = recRecyclerView == null ? null : recRecyclerView.findViewHolderForAdapterPosition(i);
                AppUpdateBinder binder = holder instanceof AppUpdateBinder ? (AppUpdateBinder) holder : null;
                if (binder != null) {
                    binder.onDestroy();
                }
            }
        }
    }

    /**
     * After the first load, returns the cached hasRedPoint unchanged. Before it, returns true if
     * any given app has flag 4 without flag 8.
     */
    private boolean hasForceUpdate(List<BaseAppInfo> apps) {
        if (dataLoaded) {
            return hasRedPoint;
        }
        for (BaseAppInfo info : apps) {
            if (info.isFlagType(4L) && !info.isFlagType(8L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps apps whose status is not an install success. The click path uses it when nothing needs
     * retry.
     */
    private List<BaseAppInfo> filterUpdatable(List<BaseAppInfo> apps) {
        List<BaseAppInfo> result = new ArrayList<>();
        for (BaseAppInfo info : apps) {
            if (!PackageStatusManager.isInstallSuccess(info.getPackageStatus())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Matches by package name rather than by object and keeps the order of apps. Example: icons
     * for a, b, c against a list of a, c give b.
     */
    private List<BaseAppInfo> excludeByPkg(List<BaseAppInfo> apps, List<BaseAppInfo> excluded) {
        Set<String> excludedPkgs = new HashSet<>();
        for (BaseAppInfo info : excluded) {
            excludedPkgs.add(info.getAppPkgName());
        }
        List<BaseAppInfo> result = new ArrayList<>();
        for (BaseAppInfo info : apps) {
            if (!excludedPkgs.contains(info.getAppPkgName())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Joins up to getSuperiorPkgNum package names with commas, skipping nulls and trimming the
     * trailing comma. Example: a limit of 3 over a, b, c, d gives a,b,c. Null or empty input gives
     * an empty string.
     */
    private String joinPackageNames(List<BaseAppInfo> apps) {
        StringBuilder joined = new StringBuilder();
        if (!GeneralUtils.isEmptyList(apps)) {
            int limit = GeneralUtils.getSuperiorPkgNum();
            if (apps.size() < limit) {
                limit = apps.size();
            }
            for (int idx = 0; idx < limit; ++idx) {
                BaseAppInfo app = apps.get(idx);
                if (app != null) {
                    joined.append(app.getAppPkgName()).append(",");
                }
            }
            if (joined.length() > 0) {
                joined.deleteCharAt(joined.length() - 1);
            }
        }
        return joined.toString();
    }

    /**
     * Orders normalApps into groups, each in its original order. First come apps named in
     * sourcePkgList, reordered to that list through UpdateIconsLoadManager; then status 1, status
     * 7, status 2, and the rest. Null entries are dropped, and an empty source gives a new empty
     * list.
     */
    private List<BaseAppInfo> classifyApps() {
        if (GeneralUtils.isEmptyList(normalApps)) {
            return new ArrayList<>();
        }
        List<BaseAppInfo> list = new ArrayList<>();
        List<BaseAppInfo> viewedList = new ArrayList<>();
        List<BaseAppInfo> removedList = new ArrayList<>();
        List<BaseAppInfo> interceptedList = new ArrayList<>();
        List<BaseAppInfo> otherList = new ArrayList<>();
        for (BaseAppInfo app : normalApps) {
            if (app == null) {
                continue;
            }
            if (!GeneralUtils.isEmptyList(sourcePkgList) && sourcePkgList.contains(app.getAppPkgName())) {
                list.add(app);
            } else if (app.getPackageStatus() == 1) {
                viewedList.add(app);
            } else if (app.getPackageStatus() == 7) {
                removedList.add(app);
            } else if (app.getPackageStatus() == 2) {
                interceptedList.add(app);
            } else {
                otherList.add(app);
            }
        }
        if (!list.isEmpty() && !GeneralUtils.isEmptyList(sourcePkgList)) {
            UpdateIconsLoadManager loadManager = UpdateIconsLoadManager.getInstance();
            list = loadManager.filterBaseAppsByPkgOrder(sourcePkgList, list);
        }
        list.addAll(viewedList);
        list.addAll(removedList);
        list.addAll(interceptedList);
        list.addAll(otherList);
        return list;
    }

    // 上报数据并检查更新
    private void reportAndCheck() {
        NotifyReporter.reportNoticeExposure(getPageTrace());
        checkAppUpdate();
    }

    /**
     * While the first visible item is before the last adapter position, the toggle logic runs. At
     * the end of the list the layer is shown.
     */
    private void toggleLayerOnScroll() {
        if (canScrollDown()) {
            toggleLayer();
        } else {
            showLayer();
        }
    }

    /**
     * Does nothing if the layer already shows. Otherwise the bar slides down by its height over
     * 300 ms, then is hidden while the layer becomes visible and slides in from above.
     */
    private void showLayer() {
        if (layerView.getVisibility() == View.VISIBLE) {
            return;
        }
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(300);

        final float h = updateBar.getHeight();
        slideAnimator = ObjectAnimator.ofFloat(updateBar, "translationY", 0, h);
        slideAnimator.setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateBar.setVisibility(View.GONE);
                layerView.setVisibility(View.VISIBLE);
                layerView.startAnimation(slideInAnimation);
            }
        });
        slideAnimator.start();
    }

    /**
     * Hides the layer without animation and leaves the bar as it is.
     */
    private void hideLayer() {
        layerView.setVisibility(View.GONE);
    }

    /**
     * Reads the source type and package list. A notice launch with packages hides recommendations
     * unless source_rec_app is set; in that case the packages go to the presenter as tags and the
     * next load uploads the recommended names. Any other launch shows recommendations unless it
     * came from the desktop. The presenter must already exist.
     */
    private void parseIntent(Intent intent) {
        boolean needSearch = isFromNotice(intent);
        sourceType = intent.getStringExtra("source_type");
        sourcePkgList = intent.getStringArrayListExtra("source_pkg_list");
        if (needSearch && !GeneralUtils.isEmptyList(sourcePkgList)) {
            if (intent.getBooleanExtra("source_rec_app", false)) {
                showRecommend = true;
                recNeedUpload = true;
                presenter.updateTags(sourcePkgList);
            } else {
                showRecommend = false;
            }
        } else {
            showRecommend = !intent.getBooleanExtra(BACK_HOME_PAGE_FROM_DESKTOP, false);
        }
        presenter.setKeyword(sourceType);
    }

    /**
     * Binds views and wires listeners. initHeaderViews must run before the more-link listener,
     * because it assigns moreView. The adapter is created before the list gets it and before
     * exposure is registered.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        wlanTipLayout = findViewById(R.id.wlan_tip);
        contentView = findViewById(R.id.content_view);
        recyclerView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.pull_refresh_layout);
        updateButtonText = findViewById(R.id.update_button_text);
        updateBar = findViewById(R.id.bottom_layout);
        mobileUpgradeLayer = findViewById(R.id.mobile_upgrade_layer);
        mobileUpgradeCloseText = findViewById(R.id.mobile_upgrade_close_text);
        updateBar.setOnClickListener(updateClickListener);
        mobileUpgradeCloseText.setOnClickListener(closeUpgradeListener);
        oldSizeText = findViewById(R.id.update_old_size);
        layerView = findViewById(R.id.update_bar);

        ViewExtensionsKt.setDefaultClickScale(layerView);

        initHeaderViews();
        updateButtonLayout = findViewById(R.id.update_button_layout);
        updateButtonLayout.setOnClickListener(updateClickListener);
        ViewExtensionsKt.setDefaultClickScale(updateButtonLayout);
        ScreenUtils.setViewWidthRatio(this, mobileUpgradeLayer, 0.53f);
        ScreenUtils.adjustViewMargin(this, updateButtonLayout);

        adapter = new AppUpdateAdapter(null);
        adapter.registerStatusListener();
        adapter.setDefaultItemViewType(9);
        adapter.setUpdateCallback(this);
        adapter.setObserver(this);
        adapter.setStatusListener(this);
        adapter.setRecommendCallback(new InstallRecommendProxy(adapter));

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.setItemPrefetchEnabled(false);
        recyclerView.setAdapter(adapter);
        // 初始化Adapter后注册曝光监听。
        recyclerView.registerExposure();
        recyclerView.setPageScrollListener(getTitleBar());
        showMobileUpgradeLayer();
        layerView.setOnCustomClickListener(new CustomLayerView.OnCustomClickListener() {
            @Override
            public void onCustomClick() {
                scrollToTop = true;
                recyclerView.scrollToPosition(0);
                toggleLayer();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllNormal = true;
                refreshAdapters(true);
            }
        });
        // When scrolling goes idle, this checks item exposure and refreshes the recommend cover
        // when the last visible item is a header and the recommend view is on screen. It then
        // re-evaluates the layer and refreshes recommendations once the list cannot scroll further
        // down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private final Rect rect = new Rect();

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        recyclerView.checkRectExposure(rect);
                    }
                    if (recyclerView.isHeaderPosition(recyclerView.findLastVisiblePosition())
                            && recommendView.getGlobalVisibleRect(rect)) {
                        recommendView.updateCoverVisibility();
                    }
                    refreshLayerVisibility();
                    if (!view.canScrollVertically(1)) {
                        recommendView.refresh2();
                    }
                }
            }
        });
    }

    /**
     * Adds the header holding the recommended list and group counts, and a footer holding the more
     * link, home icon and recommend view. The recommended adapter is wired to the same callbacks
     * as the main one.
     */
    private void initHeaderViews() {
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.appstore_update_view_header, rootLayout, false);
        emptyShown = false;
        recyclerView.addHeaderView(listHeaderView);
        recCountText = listHeaderView.findViewById(R.id.rec_app_count_text);
        recRecyclerView = listHeaderView.findViewById(R.id.rec_list);
        normalCountText = listHeaderView.findViewById(R.id.normal_count_text);
        recAdapter = new AppUpdateAdapter(null);
        recAdapter.registerStatusListener();
        recAdapter.setDefaultItemViewType(9);
        recAdapter.setUpdateCallback(this);
        recAdapter.setObserver(this);
        recAdapter.setStatusListener(this);
        recAdapter.setRecommendCallback(new InstallRecommendProxy(recAdapter));

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recRecyclerView.getLayoutManager();
        mLayoutManager.setItemPrefetchEnabled(false);
        recRecyclerView.setAdapter(recAdapter);
        // 初始化Adapter后注册曝光监听。
        recRecyclerView.registerExposure();
        headerView = LayoutInflater.from(this).inflate(R.layout.appstore_update_normal_footer_item_view, rootLayout, false);
        recyclerView.addFooterView(headerView);
        moreView = headerView.findViewById(R.id.more_link_view);
        moreText = headerView.findViewById(R.id.more_link_text);
        headerIcon = headerView.findViewById(R.id.header_icon);
        headerIcon.setImageDrawable(ToolbarIconHelper.INSTANCE.getHomeIcon(this));
        recommendView = headerView.findViewById(R.id.recommendView);
    }

    /**
     * Shows the layer when the type is not 2 and the daily limit from getGuideFloatingLayer is at
     * least 1, at most that many times per day. Example with limit 2: the first show of a day
     * stores the time and count 1, the second raises the count to 2, and the third is skipped. It
     * hides itself after 6000 ms.
     */
    private void showMobileUpgradeLayer() {
        AppPrefs preferences = PrefsRegistry.getDefaultPrefs();
        upgradeLayerType = SelfUpgradeHelper.getSilentUpgradeType();
        if ((upgradeLayerType != 2)
                && (SelfUpgradeHelper.getGuideFloatingLayer() >= 1)) {
            int layerNum = preferences.getInt("MOBILE_UPGRADE_LAYER_SHOWED_NUM", 0);
            // 当天展示次数达到上限则不再展示浮层
            if (GeneralUtils.isSameDayPref("KEY_MOBILE_UPGRADE_LAYER_LAST_SHOW_TIME")
                    && layerNum >= SelfUpgradeHelper.getGuideFloatingLayer()) {
                return;
            }
            mobileUpgradeLayer.setVisibility(View.VISIBLE);
            mobileUpgradeLayer.post(showUpgradeLayerTask);
            DataAnalyticsReporter.reportKeyValues("00252|010", false, null, null);
            MainHandlerUtils.postDelayed(hideUpgradeLayerTask, 6000);
            if (GeneralUtils.isSameDayPref("KEY_MOBILE_UPGRADE_LAYER_LAST_SHOW_TIME")) {
                GeneralUtils.incrementDefaultPref("MOBILE_UPGRADE_LAYER_SHOWED_NUM", 1);
            } else {
                preferences.putLong("KEY_MOBILE_UPGRADE_LAYER_LAST_SHOW_TIME", System.currentTimeMillis());
                preferences.putInt("MOBILE_UPGRADE_LAYER_SHOWED_NUM", 1);
            }
        }
    }

    /**
     * The more icon opens showMoreMenu anchored on the title bar's right icon; the search click
     * only reports an event.
     */
    private void initTitleBar() {
        getTitleBar().setBackgroundResource(R.drawable.search_tool_bar);
        getTitleBar().setTitleStyle(14, getString(R.string.appstore_app_name));
        getTitleBar().setMoreIconVisibility(View.VISIBLE);
        getTitleBar().setSearchOnClickListener(v -> DataAnalyticsReporter.reportEventFlagTrue("018|013|01|010", false));
        getTitleBar().setMoreRightIconListener(v -> showMoreMenu(getTitleBar().getRightMoreRightIcon()));
    }

    /**
     * Returns false at the first app needing retry. Null or empty lists count as all updated.
     */
    private boolean allUpdated() {
        List<BaseAppInfo> updatables = allUpdateApps;
        if (!GeneralUtils.isEmptyList(updatables)) {
            for (BaseAppInfo cur : updatables) {
                if (PackageStatusManager.isNeedRetry(cur.getPackageStatus())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True if any tracked status counts as updatable.
     */
    private boolean hasIgnored() {
        for (Integer status : packageStatusMap.values()) {
            if (PackageStatusManager.isUpdatable(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the first visible position with the last index of the list's adapter; the layout
     * manager is assumed to be linear.
     */
    private boolean canScrollDown() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        return firstItem < recyclerView.getAdapter().getItemCount() - 1;
    }

    /**
     * Special regions are redirected to the launch screen and finished. The order matters: views
     * come before the receiver, the presenter is created before parseIntent calls into it, and the
     * first load starts after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            CountryBlockHelper.jumpToLaunchActivity(this);
            finish();
            return;
        }
        if (skipPrivacyCheck) {
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.appstore_update_list);
        lastIntentTime = SystemClock.elapsedRealtime();
        AppPrefs preferences = PrefsRegistry.getDefaultPrefs();
        // Seed count from preferences, used until the first load replaces it.
        updateCount = preferences.getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);

        initTitleBar();

        // init the view
        initViews();

        UserUpdatePkgRecordManager.INSTANCE.init();
        final IntentFilter mPackageReceiverFilter = new IntentFilter();
        mPackageReceiverFilter.addAction("com.vivo.appstore.action.PACKAGE_REMOVED");
        LocalBroadcastManager.getInstance(this).registerReceiver(packageRemovedReceiver, mPackageReceiverFilter);

        launchIntent = getIntent();
        handleLaunchIntent();
        presenter = new SearchTask(this, ManageModelFactory.Task.UPDATE);
        parseIntent(launchIntent);
        presenter.start();
        // Notice launches report exposure and check for updates. Other launches check only when
        // they come from another app or when isAutoWlanUpdate holds.
        if (isFromNotice(launchIntent)) {
            reportAndCheck();
        } else if (FROM_OTHER_APP.equals(launchIntent.getStringExtra("from"))
                || isAutoWlanUpdate()) {
            checkAppUpdate();
        }
        getPageVisitRecord().setReportEnabled(true);
    }

    @Override
    public void refreshSearch() {

    }

    /**
     * Presenter callback. Null data only marks the page loaded. For a model, null lists become
     * empty lists, ignored counts and the red point are computed, and the lists are re-sorted only
     * on a needReload load. A package-removal reload updates the lists item by item; any other
     * reload rebinds the adapters.
     */
    @Override
    public void updateSearch(Object... data) {
        contentView.setVisible(View.GONE);
        if (data == null) {
            PageVisitManager.getInstance().onPageLoaded(this);
            return;
        }
        if (data[0] instanceof AppListModelHelper) {
            AppListModelHelper model = (AppListModelHelper) data[0];
            List<BaseAppInfo> allTmp = model.getUpdateApps() == null ? new ArrayList<>() : model.getUpdateApps();
            List<BaseAppInfo> recTmp = model.getRecApps() == null ? new ArrayList<>() : model.getRecApps();
            List<BaseAppInfo> normalTmp = model.getNormalApps() == null ? new ArrayList<>() : model.getNormalApps();
            List<BaseAppInfo> alwaysTmp = model.getAlwaysIgnoredApps() == null ? new ArrayList<>() : model.getAlwaysIgnoredApps();
            List<BaseAppInfo> onceTmp = model.getOnceIgnoredApps() == null ? new ArrayList<>() : model.getOnceIgnoredApps();
            // Evaluated against the always-ignored list; after the first load hasForceUpdate keeps
            // the previous value.
            hasRedPoint = hasForceUpdate(alwaysTmp);
            newUpdateCount = alwaysTmp.size() + onceTmp.size();
            updateCount = allTmp.size();
            allUpdateApps = allTmp;
            if (showRecommend) {
                recApps = recTmp;
                normalApps = normalTmp;
            } else {
                recApps = new ArrayList<>();
                normalApps = allTmp;
            }
            ignoredAlwaysApps = alwaysTmp;
            ignoredOnceApps = onceTmp;
            // Captured before needReload is cleared, so the notice check below still knows this
            // was a reload.
            final boolean noticeCheckDue = needReload;
            if (needReload) {
                needReload = false;
                splitAppLists();
                // allTmp now points to the sorted combined list, which the removal path below
                // compares against.
                allTmp = allUpdateApps;
            }
            List<String> pkgList = new ArrayList<>();
            if (!recApps.isEmpty()) {
                for (BaseAppInfo info : recApps) {
                    if (info != null && !TextUtils.isEmpty(info.getAppPkgName())) {
                        pkgList.add(info.getAppPkgName());
                        info.setRecApp(true);
                    }
                }
            }
            if (recNeedUpload) {
                recNeedUpload = false;
                if (null != presenter) {
                    presenter.updateTags(pkgList);
                }
            }
            // Removes layer icons whose package is no longer listed and moves the counter start
            // forward. Example: 5 icons with 3 apps remaining gives layerStart 3.
            if (packageRemoved) {
                List<BaseAppInfo> rawList = layerView.getImageIgnoredList();
                List<BaseAppInfo> list = excludeByPkg(rawList, allTmp);
                for (BaseAppInfo info : list) {
                    layerView.removeAppIcon(info.getAppPkgName());
                }
                if (!list.isEmpty()) {
                    layerStart = rawList.size() - allTmp.size() + 1;
                }
                removeAppsFromLists(list);
                refreshLayout.setVisibility(View.VISIBLE);
                loadRecommend(allUpdateApps);
                PageVisitManager.getInstance().onPageLoaded(this);
                packageRemoved = false;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshAdapters(false);
                loadRecommend(allUpdateApps);
                PageVisitManager.getInstance().onPageLoaded(this);
            }
            // After a delayed refresh the check runs at once; otherwise it waits DELAY_TIMS, so an
            // early update event can still cancel it.
            if (noticeCheckDue && delayRefresh) {
                MainHandlerUtils.post(noticeCheckTask);
            } else if (noticeCheckDue) {
                MainHandlerUtils.postDelayed(noticeCheckTask, DELAY_TIMS);
            }
        } else {
            AppLog.logError("AppUpdateActivity", "Data is not a AppUpdateModel");
        }
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this);
    }

    /**
     * Matches the current source type against four fixed ids, ignoring case.
     */
    public boolean isRecommendScene() {
        String sceneId = AnalyticsReporter.getSourceType();
        return "1".equalsIgnoreCase(sceneId) || "7".equalsIgnoreCase(sceneId)
                || "16".equalsIgnoreCase(sceneId) || "15".equalsIgnoreCase(sceneId);
    }

    /**
     * Checks in order: the preferred-app dialog, then a plain finish when the brand name is
     * overridden, then a return to the main tab for desktop launches, otherwise the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (isRecommendScene() && PackagePreferredUtils.shouldShowPreferredDialog("3")) {
            PackagePreferredUtils.showSetDefaultDialog(this, "3");
            return;
        }
        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "pkg is apprecommend, back return last page");
            finish();
            return;
        }
        Intent backIntent = getIntent();
        if (backIntent.getBooleanExtra(BACK_HOME_PAGE_FROM_DESKTOP, false)) {
            MainTabActivity.startMain(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reapplies the button margin and layer width ratio, remeasures the size label while the bar
     * shows, and forwards the change to the recommend view.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.adjustViewMargin(this, updateButtonLayout);
        ScreenUtils.setViewWidthRatio(this, mobileUpgradeLayer, 0.53f);
        if (updateBar.getVisibility() == View.VISIBLE) {
            updateSizeLabel();
        }
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Releases the bus subscription, status listeners, exposure tracking, attached binders,
     * animations, pending main-thread tasks and the receiver, so none of them calls back into this
     * finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dataLoaded = false;
        if (recAdapter != null) {
            recAdapter.unregisterStatusListener();
        }
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (recRecyclerView != null) {
            recRecyclerView.resetExposure();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
            // 释放子布局资源
            unbindBinders();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
        }
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
            slideInAnimation.setAnimationListener(null);
        }
        UserUpdatePkgRecordManager.INSTANCE.clearListeners();
        AnimatorUtils.cancelAnimator(animatorSet);
        animatorSet = null;
        MainHandlerUtils.removeCallback(showUpgradeLayerTask);
        MainHandlerUtils.removeCallback(hideUpgradeLayerTask);
        MainHandlerUtils.removeCallback(noticeCheckTask);
        if (packageRemovedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(packageRemovedReceiver);
        }
    }

    /**
     * After layout, scrolls by how far the expanded view's bottom overflows the list. Example: top
     * 900 plus height 300 in a 1000 px list scrolls by 200.
     */
    public void onItemExpand(final View view) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int offset = view.getTop() + view.getHeight() - recyclerView.getHeight();
                if (offset > 0) {
                    recyclerView.smoothScrollBy(0, offset);
                }
            }
        });
    }

    /**
     * Returns early if onCreate never created the presenter. Resetting delayRefresh and needReload
     * makes the new load schedule the notice check. launchIntent is replaced only after the load
     * starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (presenter == null) {
            AppLog.logError(TAG, "onNewIntent mPresenter == null");
            return;
        }
        super.onNewIntent(intent);
        lastIntentTime = SystemClock.elapsedRealtime();
        delayRefresh = false;
        needReload = true;
        if (intent != null) {
            parseIntent(intent);
        }
        presenter.start();
        launchIntent = intent;
        if (isFromNotice(intent)) {
            reportAndCheck();
            AppStoreStartReporter.reportNotice("018", NotifyUtils.getNoticeType(launchIntent), NotifyUtils.getNotifyId(launchIntent));
        }
        handleAppUpdateIntent();
    }

    /**
     * Re-sorts and rebinds the held lists whenever normal apps exist, without a new presenter
     * load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!GeneralUtils.isEmptyList(normalApps)) {
            splitAppLists();
            refreshAdapters(true);
        }
    }

    /**
     * A change in the ignore count reloads with ignoreChanged set; a change in the auto-WLAN
     * preference only updates the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        String spKey = event.key;
        if ("com.vivo.appstore.KEY_UPDATE_APPS_IGNORE_NUM".equals(spKey)) {
            ignoreChanged = true;
            presenter.start();
        } else if ("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE".equals(spKey)) {
            updateWlanTip();
        }
    }

    /**
     * Registers with the trigger-flag manager using argument 2 while visible; onStop resets it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NGTriggerFlagManager.INSTANCE.register(this, 2);
    }

    @Override
    protected void onStop() {
        NGTriggerFlagManager.INSTANCE.reset();
        super.onStop();
    }

    /**
     * Non-notice launches always reload. After a notice launch, only events within DELAY_TIMS
     * reload; they cancel the pending check and mark the reload so the check runs at once. Later
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRefresh(AppUpdateEvent event) {
        if (!isFromNotice(launchIntent)) {
            presenter.start();
        } else if (SystemClock.elapsedRealtime() - lastIntentTime < DELAY_TIMS) {
            delayRefresh = true;
            needReload = true;
            MainHandlerUtils.removeCallback(noticeCheckTask);
            presenter.start();
        }
    }

    /**
     * Has the public View-parameter signature used for layout onClick handlers, and opens the
     * auto-WLAN dialog.
     */
    public void onWlanUpdateTipClick(View v) {
        AppLog.logInfo(TAG, "onWlanUpdateTipClick:");
        showWlanUpdateDialog();
    }
}

/*
 * Hosts the main screen: a TabHost whose bottom tabs each show a BaseFragment, plus the
 * promotional popups, upgrade check, manager-tab badge and back-key flow around them. TabManager
 * turns every tab change into one fragment transaction that hides the old fragment and adds or
 * shows the new one, and it moves page-visit tracking between them. The activity passes lifecycle,
 * network and event-bus signals to the current fragment through it. A static popupAllowed flag is
 * reset in init and cleared as the exit-feedback, notify-guide and act popups appear, so later
 * popups in the same flow stand down. Static helpers build and send the intents that open this
 * screen, optionally stamping a page trace id.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics4.AnalyticsReportUtils;
import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.callback4.Cancelable;
import appstore.contract.PopupView;
import app.database.DownloadTableObserver;
import app.database.UpdateTableObserver;
import app.download.DownloadPackageHelper;
import app.model2.CodedEntry;
import app.model2.CountInfo;
import app.model2.ScrollToTopEvent;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.image.ImageLoader;
import app.net.request.ApiUrls;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.notify2.NotifyReporter;
import app.notify5.NotifyUtils;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitListener;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.install.guide.PopupActPresenter;
import app.install.guide.SearchCarouselPresenter;
import app.common.PrivacyChangeListener;
import app.common.PrivacyUtils;
import app.install.RecallPausedHelper;
import app.rubbish.BaseFileInfo;
import space.clean.EvmeLixDialogDataHelper;
import app.task.WorkerThread;
import lorvovio.LorvoVioWindow;

import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPageHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.dialog.PopupActPicDialog;
import com.vivo.appstore.dialog.PopupRecAppsDialog;
import com.vivo.appstore.dialog.PopupRecommendDialog;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.fragment.SearchTabFragment;
import com.vivo.appstore.fragment.home.HomeFragment;
import com.vivo.appstore.fragment.page.SearchCarouselFragment;
import com.vivo.appstore.home.widget.HomeWidgetHelper;
import com.vivo.appstore.install.HomeBackInstall;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.manager.OverlayPopupManager;
import com.vivo.appstore.manager.OverlaysLifecycleManager;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.BottomNavigationItemVO;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.notice.guide.NGDisplayController;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.search.SearchAtmosphereManager;
import com.vivo.appstore.selfupgrade.AppUpgradeManager;
import com.vivo.appstore.space.ui.EvmeLixDialog;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BottomTabManager;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.ShowTypeHelper;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BadgeNumView;
import com.vivo.appstore.view.ExitFeedbackDialog;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the network callback (ResultCallback), the view the popup presenter drives
 * (PopupView), a page-visit host for its tab fragments and overlaid pages, a privacy-result
 * listener and an upgrade-dialog observer.
 */
public class MainTabActivity extends BaseActivity implements ResultCallback,
        PopupView,
        NestedPageVisit, PageVisitListener, PrivacyChangeListener, AppUpgradeManager.UpgradeObserver {

    /**
     * Tab indexes are TabHost positions. From HOME_TAB 0 the others come out as GAME_TAB 1,
     * APP_TAB 2 and MANAGER_TAB 4, and RANK_TAB holds -1. They are static and not final, and they
     * are shared by showBackPopup, handleBackInTab, isPopupMatchCurrentTab and switchTabByName.
     */
    public static int HOME_TAB = 0;
    public static int GAME_TAB = HOME_TAB + 1;
    public static int APP_TAB = HOME_TAB + 2;
    public static int RANK_TAB = -1;
    public static int MANAGER_TAB = HOME_TAB + 4;

    private TabHost tabHost;
    private TabManager tabManager;
    /**
     * Set once a folder recall dialog has been shown on back, so the back key is intercepted that
     * way at most once per activity instance.
     */
    private boolean exitDialogShown = false;
    /**
     * Starts true and becomes false after the upgrade callback requests an act popup (scene 10 or
     * 150), so that callback requests at most one.
     */
    private boolean popupActShown = true;
    /**
     * Starts true, so showHomePopup refuses until the upgrade callback reports that no upgrade
     * exists.
     */
    private boolean upgradeDialogShowed = true;
    /**
     * Holds "1" only when the launch intent carries intent_from "1"; otherwise it stays null and
     * shouldShowUpgradeDialog returns false.
     */
    private String intentFrom;
    /**
     * Static, so the value is shared by every instance and outlives any one of them; init sets it
     * back to true for each new screen.
     */
    private static boolean popupAllowed = true;

    private final AppPrefs spManager = PrefsRegistry.getDefaultPrefs();
    private RelativeLayout rootLayout;

    /**
     * Wall-clock milliseconds recorded in onCreate after the privacy-skip check.
     */
    private long createTime = 0;

    /**
     * True once any path has called setPopupAllowed(false) or cleared the flag directly, until
     * init or a caller sets it again.
     */
    public static boolean isPopupBlocked() {
        return !popupAllowed;
    }

    /**
     * On a foldable split layout the root gets the padding16 dimension as start and end margin;
     * otherwise both are set to 0, which removes a margin left from an earlier fold state. It is
     * called from onCreate and onConfigurationChanged so the margins follow the current posture.
     */
    private void updateRootMargins() {
        final boolean isPad = DeviceUtils2.isFoldableSplit(this);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        int margin = 0;
        if (isPad) {
            margin = ResourceUtil.getDimenPixelOffset(R.dimen.padding16);
        }
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
    }

    /**
     * A launch from a notification of notice type 1 runs the flagged upgrade check, reports the
     * notice start and exposure with page "003", and returns before any popup logic. Every other
     * launch runs the callback upgrade check, and its result decides which of the exit-feedback
     * dialog, act popup scene 10, act popup scene 150 or the notify guide may appear.
     */
    private void checkUpgradeAndPopups() {
        final Intent intent = getIntent();
        if (NotifyUtils.isNoticeType(1, intent)) {
            final boolean isReclimit = intent.getBooleanExtra("is_reclimit", false);
            AppUpgradeManager.getInstance().checkUpgradeWithFlag(this, 1, isReclimit);
            AppStoreStartReporter.reportNotice("003",
                    NotifyUtils.getNoticeType(intent),
                    NotifyUtils.getNotifyId(intent));
            NotifyReporter.reportNoticeExposure(createPageTrace(intent).setToPage("003"));
            return;
        }
        AppUpgradeManager.getInstance().checkUpgradeWithCallback(this,
                2,
                new AppUpgradeManager.CheckUpgradeCallback() {
                    @Override
                    public void onCheckResult(int ignoredStatus, AppUpgradeInfo ignoredInfo,
                            boolean hasUpgrade) {
                        // An available upgrade keeps this true, so the callback stops here and
                        // showHomePopup stays blocked for the rest of this instance.
                        upgradeDialogShowed = hasUpgrade;
                        if (hasUpgrade) {
                            return;
                        }
                        // Showing the exit-feedback dialog clears popupAllowed first, so both
                        // act-popup branches below are skipped; the notify-guide branch at the end
                        // can still run.
                        if (shouldShowUpgradeDialog()) {
                            new ExitFeedbackDialog(MainTabActivity.this).show();
                            popupAllowed = false;
                        }
                        // Scene 10 is requested only when the state manager reports it eligible
                        // and this callback has not already requested an act popup.
                        if (popupAllowed
                                && PopupStateManager.isShownForCode(10) && popupActShown) {
                            popupDialogManager.showPopupActDialog(
                                    new CodedEntry(
                                            10,
                                            true,
                                            "003"
                                    )
                            );
                            popupActShown = false;
                            return;
                        }
                        // Scene 150 is kept for launches that carry
                        // is_external_jump_detail_enter_home, and only while no popup has been
                        // shown yet.
                        if (popupAllowed
                                && !PopupStateManager.isPopupShown()
                                && popupActShown
                                && getIntent().getBooleanExtra(
                                        "is_external_jump_detail_enter_home",
                                false)) {
                            popupDialogManager.showPopupActDialog(
                                    new CodedEntry(
                                            150,
                                            true,
                                            "003"
                                    )
                            );
                            popupActShown = false;
                            return;
                        }
                        // Last branch: with no act popup requested, the notify guide is tried when
                        // the config allows it.
                        if (PopupStateManager.isAllowedByConfig()) {
                            triggerNotifyGuide(false);
                        }
                    }
                }
        );
    }

    /**
     * The guards run from the cheapest check to the list lookup. The result is true only when
     * popups are allowed, the config permits them, no privacy dialog is pending, the launch came
     * with intentFrom "1", the activity is still alive (this runs from an async upgrade callback),
     * and ShowTypeHelper returns a non-empty list for that source.
     */
    private boolean shouldShowUpgradeDialog() {
        if (!popupAllowed) {
            return false;
        }
        if (!PopupStateManager.isAllowedByConfig()) {
            return false;
        }
        if (PrivacyUtils.isPrivacyDialogNeeded()) {
            return false;
        }
        if (!("1".equals(intentFrom))) {
            return false;
        }
        if (isFinishing() || isDestroyed()) {
            return false;
        }
        return !GeneralUtils.isEmptyList(ShowTypeHelper.getShowTypes(intentFrom));
    }

    /**
     * Runs only when the screen is resumed, no upgrade dialog took the screen, this activity is on
     * top of the local stack and the home tab is selected. When the guide controller reports that
     * it showed its dialog, popups are blocked for the rest of the flow.
     */
    private void triggerNotifyGuide(boolean dialogShowed) {
        if (paused) {
            AppLog.logDebugWithTag("MainTabActivity", "triggerNotifyGuideDialog can't show, because is OnPause");
            return;
        }
        if (dialogShowed) {
            AppLog.logDebugWithTag("MainTabActivity", "upgradeDialogShowed");
            return;
        }
        if (!(LocalActivityManager.getInstance().getTopActivity() instanceof MainTabActivity)) {
            AppLog.logDebugWithTag("MainTabActivity", "notStackTop");
            return;
        }
        if (tabHost.getCurrentTab() != HOME_TAB) {
            AppLog.logDebugWithTag("MainTabActivity", "getCurrentTab");
            return;
        }
        if (NGDisplayController.INSTANCE.tryShowDialog(this, 1)) {
            setPopupAllowed(false);
        }
    }

    /**
     * Called by AppUpgradeManager after it decides whether its own dialog was shown; that outcome
     * is passed on so the guide defers to the upgrade dialog.
     */
    @Override
    public void onUpgradeDialogResult(boolean dialogShowed) {
        if (!PopupStateManager.isAllowedByConfig()) {
            return;
        }
        triggerNotifyGuide(dialogShowed);
    }

    // 创建主tab所在页面的intent
    public static Intent createTaskIntent(Context context) {
        // With more than one tracked activity, CLEAR_TASK makes this screen the only one in its
        // task; for example 3 tracked activities give NEW_TASK|CLEAR_TASK, and 1 gives NEW_TASK
        // alone.
        final Intent intent = createBaseIntent(context);
        final int activityCount = LocalActivityManager.getInstance().getActivityCount();
        if (activityCount > 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // 创建主tab所在页面的intent(携带来源页面的参数)
    public static Intent createBaseIntent(Context context) {
        // A null context yields a null intent; a non-activity context yields an intent without
        // copied extras.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, MainTabActivity.class);
        if (context instanceof Activity) {
            // The caller's own extras are copied, so source-page parameters carry into this
            // screen.
            final Bundle inputBundle = ((Activity) context).getIntent().getExtras();
            if (inputBundle != null) {
                intent.putExtras(inputBundle);
            }
        }
        return intent;
    }

    public static Intent createClearTopIntent(Context context) {
        Intent intent = createBaseIntent(context);
        // setFlags replaces any earlier flags, so only NEW_TASK and CLEAR_TOP remain.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createTabIntent(Context context, int curTabIndex, int childTabIndex) {
        Intent intent = createTaskIntent(context);
        // handleIntentTab reads the tab and childTab extras back, in onCreate and in onNewIntent.
        intent.putExtra("tab", curTabIndex);
        intent.putExtra("childTab", childTabIndex);
        return intent;
    }

    /**
     * Built in setupTabs. It supplies the tab views, icons, titles and navigation items used by
     * updateTabIcon, the badge and the recommend tip.
     */
    private BottomTabManager tabHelper;

    // 标签选择处理类
    public static class TabManager implements TabHost.OnTabChangeListener {

        /**
         * The fragment starts null, is created on first selection in onTabChanged and is then
         * reused for later selections.
         */
        static final class TabInfo {

            private final String tag;
            private final Class<?> fragmentClass;
            private final Bundle arguments;
            private BaseFragment fragment;
            private final int tabIndex;

            TabInfo(String tag, Class<?> fragmentClass, Bundle args, int tabIndex) {
                this.tag = tag;
                this.fragmentClass = fragmentClass;
                this.arguments = args;
                this.tabIndex = tabIndex;
            }
        }

        /**
         * TabHost requires content for every tab, so a zero-size TextView fills that role while
         * the real UI lives in fragments placed in containerId.
         */
        static class EmptyTabContentFactory implements TabHost.TabContentFactory {

            private final Context context;

            public EmptyTabContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View view = new TextView(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        }

        private final MainTabActivity activity;
        /**
         * Keyed by the TabSpec tag that onTabChanged receives.
         */
        private final HashMap<String, TabInfo> tabInfos = new HashMap<>();
        /**
         * The tab whose fragment is showing; null until the first tab change.
         */
        private TabInfo lastTabInfo;
        private final TabHost tabHost;
        private final int containerId;
        /**
         * Mirrors the fragment of the last selected tab and is set only when that tab has a
         * fragment.
         */
        private BaseFragment currentFragment;

        public TabManager(MainTabActivity activity, TabHost tabHost, int containerId) {
            this.activity = activity;
            this.tabHost = tabHost;
            this.containerId = containerId;
            // Registering here means that every later addTab or setCurrentTab that changes the
            // selection reaches onTabChanged.
            tabHost.setOnTabChangedListener(this);
        }

        /**
         * Skipped on the first change, when no tab was selected before. Otherwise the old tab is
         * drawn unselected before the new one is drawn selected, and this must run before
         * lastTabInfo is replaced.
         */
        private void updateIcon(TabInfo info) {
            if (lastTabInfo == null) {
                return;
            }
            activity.updateTabIcon(lastTabInfo.tabIndex, false);
            activity.updateTabIcon(info.tabIndex, true);
        }

        /**
         * Hands the home fragment a page-load trace built from the current launch intent, before
         * the transaction that adds or shows it is committed.
         */
        private void notifyHomeFragmentChange(BaseFragment currentFragment) {
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).onPageTraceReady(activity.createPageLoadTrace());
            }
        }

        // 添加标签，已存在的fragment会被移除
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args, int tabIndex) {
            // A fragment already registered under this tag, for example one restored by the
            // FragmentManager, is removed at once with executePendingTransactions, so the first
            // selection of the tab creates a new instance. A detached fragment is kept in the
            // TabInfo and is reattached when the tab is selected.
            tabSpec.setContent(new EmptyTabContentFactory(activity));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args, tabIndex);
            info.fragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            AppLog.logInfoObjects("MainTabActivity", "info.mFragment:", info.fragment);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.remove(info.fragment);
                ft.commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
                AppLog.logInfoObjects("MainTabActivity", "remove info.mFragment:", info.fragment, activity.getFragmentManager().findFragmentByTag(tag));
                info.fragment = null;
            }
            // The info goes into the map before tabHost.addTab, so it is already there if adding
            // the tab triggers a tab change.
            tabInfos.put(tag, info);
            tabHost.addTab(tabSpec);
        }

        public BaseFragment getCurrentFragment() {
            return currentFragment;
        }

        public void refreshCurrentFragment() {
            // lastTabInfo is the tab selected last, so only the visible fragment is told about the
            // network change.
            if (lastTabInfo != null && lastTabInfo.fragment != null) {
                lastTabInfo.fragment.onNetworkChanged();
            }
        }

        public void setCurrentTab(int tabIndex) {
            // Guard for a manager built with a null TabHost; selecting the tab that is already
            // selected changes nothing, because onTabChanged compares against lastTabInfo.
            if (tabHost == null) {
                return;
            }
            tabHost.setCurrentTab(tabIndex);
        }

        private int getCurrentTabIndex() {
            return tabHost.getCurrentTab();
        }

        @Override
        public void onTabChanged(String tag) {
            AppLog.logInfoObjects("MainTabActivity", "onTabChanged", tag);
            TabInfo newTab = this.tabInfos.get(tag);
            // Selecting the tag already shown does nothing.
            if (lastTabInfo != newTab) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                if (lastTabInfo != null && lastTabInfo.fragment != null) {
                    ft.hide(lastTabInfo.fragment);
                }
                AppLog.logInfoObjects("MainTabActivity", "onTabChanged newTab:", newTab);
                if (newTab != null) {
                    if (newTab.fragment == null) {
                        // Created from the class name and the arguments given to addTab, then
                        // added under the tag so findFragmentByTag finds it again.
                        newTab.fragment = (BaseFragment) Fragment.instantiate(activity,
                                newTab.fragmentClass.getName(), newTab.arguments);
                        notifyHomeFragmentChange(newTab.fragment);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                    } else {
                        notifyHomeFragmentChange(newTab.fragment);
                        if (newTab.fragment.isDetached()) {
                            ft.attach(newTab.fragment);
                        }
                        ft.show(newTab.fragment);
                    }
                }
                if (lastTabInfo != null && lastTabInfo.fragment != null) {
                    lastTabInfo.fragment.onFragmentHidden();
                    lastTabInfo.fragment.setVisibleToUser(false);
                    PageVisitManager.getInstance().exitPage(lastTabInfo.fragment, 1);
                }
                if (newTab != null && newTab.fragment != null) {
                    newTab.fragment.setVisibleToUser(true);
                    //设置新的fragment的前页记录对象和父页面
                    if (lastTabInfo != null && lastTabInfo.fragment != null) {
                        PageVisit currentParent = activity.getParentPage();
                        newTab.fragment.setPrePageRecord(activity.getPageVisitRecord(),
                                currentParent);
                    } else {
                        newTab.fragment.setPrePageRecord(activity.getPageVisitRecord(), null);
                    }
                    currentFragment = newTab.fragment;
                    newTab.fragment.onFragmentShown();
                    PageVisitManager.getInstance().enterPage(newTab.fragment);
                }
                // Only a switch from one fragment to another marks the launch page as no longer
                // showing; the first display does not.
                if (lastTabInfo != null && lastTabInfo.fragment != null
                        && newTab != null && newTab.fragment != null) {
                    LaunchPreloadManager.getInstance().markLaunchPageNotShowing();
                }
                // Any tab change fired before setupTabs assigns tabHelper skips the icon and
                // typeface update.
                if (activity.tabHelper != null) {
                    updateIcon(newTab);
                    activity.tabHelper.updateTypeface(tabHost);
                }
                lastTabInfo = newTab;
                // Committing with state loss allowed lets a tab switch after onSaveInstanceState
                // proceed without an exception.
                ft.commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    // 弹出框实例
    private PopupRecAppsDialog appPopupDialog;
    /**
     * The three act-popup dialogs are created lazily, reused for each show, and dismissed in
     * onDestroy and by setPopupVisible(false).
     */
    private PopupRecommendDialog recommendPopupDialog;
    private PopupActPicDialog picPopupDialog;
    private DesktopFolderPageHelper desktopFolderHelper;

    private SearchAtmosphereManager searchAtmosphereManager;

    private ImageView searchAtmosphereView;

    // 隐私协议弹框变换
    @Override
    public void onPrivacyChanged() {
        // Recomputes the manager-tab badge, whose count depends on whether the privacy dialog is
        // still pending.
        updateUpdateBadge();
    }

    public BottomTabManager getTabHelper() {
        return this.tabHelper;
    }

    public int getCurrentTabIndex() {
        // Returns -1 before setupTabs has run.
        if (tabManager == null) {
            return -1;
        }
        return tabManager.getCurrentTabIndex();
    }

    /**
     * Tip window anchored to the home tab; dismissUpdateTipRunnable closes it 5000 ms after it is
     * shown.
     */
    private LorvoVioWindow recommendDialog;
    private Runnable dismissUpdateTipRunnable;

    private void dismissRecommendDialog() {
        if (this.recommendDialog != null) {
            this.recommendDialog.dismiss();
            // Balances the showOverlay call for overlay type 5 under this class name, so the
            // lifecycle manager stops counting the tip as visible.
            OverlaysLifecycleManager.INSTANCE.dismiss(5,
                    MainTabActivity.class.getName());
        }
    }

    private void showRecommendDialog(View anchorView) {
        // Any tip already showing is closed first, so only one is on screen. The touchable setting
        // follows the ROM style check, and the arrow sits at the start-bottom corner toward the
        // anchor.
        dismissRecommendDialog();
        OverlaysLifecycleManager.INSTANCE.showOverlay(5, MainTabActivity.class.getName());
        recommendDialog = new LorvoVioWindow(this);
        recommendDialog.setTipsText(getString(2131689762));
        recommendDialog.setOutsideTouchable(false);
        recommendDialog.setTouchable(com.torviria.core.utils.VRomStyleUtils.isRom16Style(this));
        recommendDialog.setArrowGravity(Gravity.START | Gravity.BOTTOM);
        recommendDialog.layoutHorizontal(anchorView, 0, 0);
        dismissUpdateTipRunnable = new Runnable() {
            @Override
            public void run() {
                dismissRecommendDialog();
            }
        };
        MainHandlerUtils.postDelayed(dismissUpdateTipRunnable, 5000);
    }

    @Override
    public void onResult(boolean connected) {
        AppLog.logInfoObjects("MainTabActivity", "onNetworkConnectChange connected", connected);
        if (connected && tabManager != null) {
            tabManager.refreshCurrentFragment();
        }
    }

    public PageBaseInfo createPageLoadTrace() {
        // Trace ids come from the current intent, which onNewIntent replaces, so they match the
        // latest launch; addPageTraceId writes page_trace_id.
        final String launchTraceId = IntentUtil.getStringExtraSafe(getIntent(),
                "launch_trace_id");
        final String pageTraceId = IntentUtil.getStringExtraSafe(getIntent(),
                "page_trace_id");
        return new PageBaseInfo(launchTraceId, pageTraceId, "003", 20109);
    }

    public SearchAtmosphereManager getSearchAtmosphereManager() {
        return searchAtmosphereManager;
    }

    /**
     * 管理标签上的数字角标
     */
    private BadgeNumView downloadBadgeView;

    private void updateUpdateBadge() {
        // Reads the badge from the MANAGER_TAB view (index 4), so it needs the tabs to exist,
        // which is why init posts this call. Precedence: a pending privacy dialog sets 1 and stops
        // for old users who need compliance. Otherwise a positive update count wins over the
        // downloading count, for example updates 3 and downloads 2 show 3. When both are 0 the
        // badge is left as it was.
        downloadBadgeView = tabHost.getTabWidget().getChildTabViewAt(MANAGER_TAB)
                .findViewById(R.id.tab_dots_image);
        downloadBadgeView.setPage("mainPage");
        downloadBadgeView.setType(1);
        if (PrivacyUtils.isNeedShowDialog()) {
            downloadBadgeView.setNum(1);
            if (PrivacyManager.isOldUserNeedCompliance()) {
                return;
            }
        }
        // 需同时存在可更新应用和下载中应用时优先显示可更新应用
        int updateAv = spManager.getInt(
                "com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        if (updateAv > 0) {
            downloadBadgeView.setNum(updateAv);
        } else {
            int downloadingNum = spManager.getInt(
                    "com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
            if (downloadingNum > 0) {
                downloadBadgeView.setNum(downloadingNum);
            }
        }
        // Starts a recount of downloading packages regardless of which branch set the badge.
        DownloadTableObserver.checkDownloadPackages();
    }

    /**
     * Shared carousel presenter, paused and resumed with this activity and destroyed in onDestroy.
     */
    private SearchCarouselPresenter homeWorker;
    private boolean handleSearchCarousel(BaseFragment currentFragment) {
        // Restarts the carousel only when there is a new behavior, the refresh limit is not
        // reached and the fragment is a carousel page. The count is raised before start so every
        // refresh counts toward the limit. Returns true when a restart happened.
        if (!BehaviorsManager.INSTANCE.hasNewBehaviorForCarousel()) {
            return false;
        }
        if (BehaviorsManager.INSTANCE.isCarouselRefreshLimitReached()) {
            return false;
        }

        if (!(currentFragment instanceof SearchCarouselFragment)) {
            return false;
        }

        BehaviorsManager.INSTANCE.incrementCarouselCount();
        homeWorker.start();
        return true;
    }

    public static void setPopupAllowed(boolean enableAllowed) {
        popupAllowed = enableAllowed;
    }

    // 初始化页面
    private void init() {
        // Order matters: tabs are built, then home is selected, and the badge update is posted
        // until the tab views exist. popupAllowed is reset before the upgrade check because the
        // static value may still be false from an earlier instance.
        desktopFolderHelper = new DesktopFolderPageHelper(this);
        setupTabs();
        tabManager.setCurrentTab(HOME_TAB);
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                updateUpdateBadge();
            }
        });
        popupAllowed = true;
        checkUpgradeAndPopups();
        // The update service starts from a post on the decor view, after setup, and only once the
        // privacy dialog no longer needs to be shown; the update count check below uses the same
        // condition.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!PrivacyUtils.isNeedShowDialog()) {
                    BindServiceManager.getInstance().startUpdateService(
                            MainTabActivity.this,
                            "com.vivo.appstore.action.CHECK_APP_UPDATE_BY_ENTER_APP_STORE", 1);
                }
            }
        });
        if (!PrivacyUtils.isNeedShowDialog()) {
            UpdateTableObserver.checkUpdatePackageNum(true);
        }
        DesktopFolderPreloadHelper.preloadDesktopDataDelay(ApiUrls.DESKTOP_FOLDER_PRELOAD_URL,
                ApiUrls.DESKTOP_FOLDER_PRELOAD_EXTRA_URL, true, "Home Start");
        homeWorker = SearchCarouselPresenter.getInstance();
        homeWorker.start();
        searchAtmosphereView = findViewById(R.id.search_atmosphere_background);
        // The atmosphere background shows only when the config enables it and the device is not
        // foldable; otherwise searchAtmosphereManager stays null.
        if (AppConfigManager.getInstance().isShowAtmosphere() && !DeviceUtils2.isFoldable()) {
            searchAtmosphereManager = new SearchAtmosphereManager(searchAtmosphereView, this);
            searchAtmosphereManager.showCachedAtmosphere();
        }
        DownloadPackageHelper.cleanUnusedTempFilesAsync(getApplicationContext());
    }

    @Override
    public PageVisit getParentPage() {
        if (currentPageRecord != null) {
            // 弹框或者其他需要指定前页的页面，以指定前页为准
            return currentPageRecord;
        }
        if (tabManager == null) {
            return null;
        }
        BaseFragment topChildFragment = tabManager.getCurrentFragment();
        return PageVisitManager.getRootPage(topChildFragment);
    }

    // 给PicPopupActDialog，appPopupDialog,recommendPopupDialog这三个弹窗设置前页信息
    private void syncPageVisitRecord(PageVisit pageVisitInfo) {
        // Copies the parent's visit event id and load-finished flag into the dialog's record. It
        // runs inside the posted show, so the parent is the page current at that moment, and
        // nothing is copied when either side lacks a record.
        if (pageVisitInfo == null) {
            return;
        }
        final PageVisit parent = getParentPage();
        final PageVisitRecord pageVisitRecord = pageVisitInfo.getPageVisitRecord();
        if (parent == null || pageVisitRecord == null) {
            return;
        }
        pageVisitRecord.setFromPageId(parent.getPageVisitEventId());
        if (parent.getPageVisitRecord() != null) {
            pageVisitRecord.setLoadFinished(parent.getPageVisitRecord().isHasPageLoadFinished());
        }
    }

    // 显示图片对应的弹框
    @Override
    public void showPopup(final PopupActInfo popupActInfo, @NonNull String sourceType) {
        // A picture act popup is refused under the strict config or while paused. popupAllowed is
        // cleared at once rather than inside the post, so other popup checks in the same frame
        // already see it blocked.
        if (!PopupStateManager.isAllowedByStrictConfig()) {
            return;
        }
        if (paused) {
            AppLog.logDebugWithTag("MainTabActivity", "showPicPopupActDialog can't show, because is OnPause");
            return;
        }

        if (picPopupDialog == null) {
            picPopupDialog = new PopupActPicDialog(MainTabActivity.this);
        }

        picPopupDialog.loadImage(popupActInfo.getImg())
                .setListener(this)
                .setUrl(popupActInfo.getPopupUrl())
                .setSource(sourceType)
                .setPopupActInfo(popupActInfo);
        MainTabActivity.setPopupAllowed(false);

        // Showing is posted to the decor view, so it happens after the current message and after
        // the page record sync in the same runnable.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                syncPageVisitRecord(picPopupDialog);
                DialogUtil.showCenterDialog(picPopupDialog);
            }
        });
    }

    @Override
    public void dismissPopup() {
        if (!PopupStateManager.isAllowedByConfig()) {
            return;
        }
        if (!RecallPausedHelper.Companion.isNetworkAllowedForRecall(this)) {
            return;
        }
        final List pausedList = AutoDownloadHelper2.getPausedPkgInfos(this);
        if (RecallPausedHelper.Companion.shouldShowRecallDialog(pausedList)) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    RecallPausedHelper.Companion.showRecallDialog(MainTabActivity.this, pausedList, null);
                }
            });
        }
    }

    // 显示首页推荐对应的弹框
    @Override
    public void onPopupShow(final PopupActInfo popupActInfo) {
        // Same gating and sequence as showPopup, for the recommendation dialog that shows a title,
        // a background image and an app list.
        if (!PopupStateManager.isAllowedByStrictConfig()) {
            return;
        }
        if (paused) {
            AppLog.logDebugWithTag("MainTabActivity", "showRecommendPopupActDialog can't show, because is OnPause");
            return;
        }

        if (recommendPopupDialog == null) {
            recommendPopupDialog = new PopupRecommendDialog(MainTabActivity.this);
        }

        recommendPopupDialog.setTitle(popupActInfo.getTitle())
                .setListener(this)
                .setBackgroundImage(popupActInfo.getImg())
                .setApps(popupActInfo.getList())
                .setPopupInfo(popupActInfo);
        MainTabActivity.setPopupAllowed(false);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                syncPageVisitRecord(recommendPopupDialog);
                DialogUtil.showCenterDialog(recommendPopupDialog);
            }
        });
    }

    // 显示应用推荐对应的弹框
    @Override
    public void onPopupClose(final PopupActInfo popupActInfo) {
        // Same gating and sequence for the app-list dialog; it is constructed with the first info
        // it gets, and later infos arrive only through the setters.
        if (!PopupStateManager.isAllowedByStrictConfig()) {
            return;
        }
        if (paused) {
            AppLog.logDebugWithTag("MainTabActivity", "showAppPopupActDialog can't show, because is OnPause");
            return;
        }

        if (appPopupDialog == null) {
            appPopupDialog = new PopupRecAppsDialog(MainTabActivity.this, popupActInfo);
        }
        appPopupDialog.setTitle(popupActInfo.getTitle())
                .setListener(this)
                .setApps(popupActInfo.getList())
                .setPopupInfo(popupActInfo);
        MainTabActivity.setPopupAllowed(false);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                syncPageVisitRecord(appPopupDialog);
                DialogUtil.showCenterDialog(appPopupDialog);
            }
        });
    }

    // 显示悬浮弹框并上报曝光
    @Override
    public void showOverlayPopup(PopupActInfo popupActInfo) {
        // Skipped under the strict config or while the app is in the background. The exposure
        // event carries the popup id, the intent's from_type and a from_info JSON with the parent
        // page id, which stays "{}" when there is no parent or put fails. clearPopupRunnable then
        // reports exit "3" after 5000 ms.
        if (!PopupStateManager.isAllowedByStrictConfig()
                || FrontBackgroundStatusManager.getInstance().isInBackground()) {
            return;
        }
        popupDispatcher.showActivityPopup(popupActInfo);
        JSONObject fromInfo = new JSONObject();
        PageVisit parent = getParentPage();
        if (parent != null) {
            try {
                fromInfo.put("page_id", parent.getPageVisitId());
            } catch (JSONException e) {
                AppLog.logDebugWithTag("MainTabActivity", e.getMessage());
            }
        }
        DataAnalyticsReporter.reportEvent("083|000|28|010", false,
                DataAnalyticsMap.newInstance().putKeyValue("popup_id", String.valueOf(popupActInfo.getPopupId()))
                        .putKeyValue("from_type", getIntent().getStringExtra("from_type"))
                        .putKeyValue("from_info", fromInfo.toString()));
        PopupPreloadManager.getInstance().updatePopupId(popupActInfo);
        MainHandlerUtils.postDelayed(clearPopupRunnable, 5000);
    }

    /**
     * Set from outside; while it reports cancelled, the back key is swallowed.
     */
    private Cancelable popupManager;

    public void setPopupManager(Cancelable popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null && resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!GeneralUtils.isEmptyList(result)) {
                String oneResultTrim = result.get(0).trim();
                if (!TextUtils.isEmpty(oneResultTrim) && headerSearchView != null) {
                    headerSearchView.startSearchWithWord(oneResultTrim);
                }
            }
        } else if (requestCode == 100) {
            BaseFragment currentFragment = tabManager.getCurrentFragment();
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).refreshCurrentRecommend();
            }
            handleSearchCarousel(currentFragment);
        } else if (requestCode == 10002) {
            handleSearchCarousel(tabManager.getCurrentFragment());
        } else if (requestCode == 10001) {
            BaseFragment fragment = tabManager.getCurrentFragment();
            if (fragment instanceof SearchTabFragment
                    || fragment instanceof HomeFragment) {
                // A carousel refresh takes precedence; the keyword is recorded only when no
                // refresh happened and the result is OK.
                if (handleSearchCarousel(fragment)) {
                    return;
                }
            }
            if (data == null || resultCode != RESULT_OK) {
                return;
            }
            String userInput = data.getStringExtra("search_carousel_word");
            if (!TextUtils.isEmpty(userInput) && fragment instanceof SearchCarouselFragment) {
                ((SearchCarouselFragment) fragment).recordKeyword(userInput);
            }
        }
    }

    private static final String TAG = "MainTabActivity";

    @Override
    public void onBackPressed() {
        if (popupManager != null && popupManager.isCancelled()) {
            return;
        }

        if (tabManager != null) {
            final int widgetIndex = HomeWidgetHelper.getTabIndex();
            // The widget tab index is cleared on every press, so the widget redirect to home
            // happens at most once.
            HomeWidgetHelper.setTabIndex(-1);
            if (tabManager.getCurrentTabIndex() != HOME_TAB &&
                    widgetIndex != -1 && widgetIndex != HOME_TAB) {
                tabManager.setCurrentTab(HOME_TAB);
                return;
            }
        }

        if (showBackPopup()) {
            return;
        }

        if (tabManager == null || tabManager.getCurrentTabIndex() == HOME_TAB) {
            if (showRecallOrPopup(1, "003")) {
                return;
            }
            if (!exitDialogShown
                    && !PackagePreferredUtils.isUpdatePopupShown
                    && PackagePreferredUtils.shouldShowPreferredDialog("2")
                    && PackagePreferredUtils.showSetDefaultDialog(this, "2")) {
                return;
            }
        } else {
            if (handleBackInTab()) {
                return;
            }
            tabManager.setCurrentTab(HOME_TAB);
            return;
        }
        super.onBackPressed();
        AppLog.logDebugWithTag(TAG, "MainTabActivity onBackPressed");
        if (spManager.getBoolean("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", false)) {
            HomeBackInstall.getInstance().register();
        }
    }

    private boolean showBackPopup() {
        // Maps the tab to a popup scene and source type: home 100/"003", game 120/"009", app
        // 110/"006", manager 130/"059", rank 140/"099". For example the game tab (1) asks for
        // CodedEntry(120, "009"), and an index matching none of these asks with 0 and "". The
        // presenter's result decides whether the back press is consumed.
        final int tabIndex = tabManager.getCurrentTabIndex();
        int popupId = 0;
        String fromType = "";
        if (tabIndex == HOME_TAB) {
            popupId = 100;
            fromType = "003";
        } else if (tabIndex == RANK_TAB) {
            popupId = 140;
            fromType = "099";
        } else if (tabIndex == APP_TAB) {
            popupId = 110;
            fromType = "006";
        } else if (tabIndex == GAME_TAB) {
            popupId = 120;
            fromType = "009";
        } else if (tabIndex == MANAGER_TAB) {
            popupId = 130;
            fromType = "059";
        }
        return popupDialogManager.showPopupActDialog(new CodedEntry(popupId, fromType));
    }

    private boolean handleBackInTab() {
        // Recall scenes are 3 for the app tab and 4 for the game tab, both with a fixed page type;
        // any other non-home tab uses scene 6 with the current fragment's page visit id.
        if (tabManager.getCurrentTabIndex() == APP_TAB) {
            return showRecallOrPopup(3, "006");
        }
        if (tabManager.getCurrentTabIndex() == GAME_TAB) {
            return showRecallOrPopup(4, "009");
        }
        return showRecallOrPopup(6, tabManager.getCurrentFragment().getPageVisitId());
    }

    // 每次页面生命周期内只拦截一次返回
    private boolean showRecallOrPopup(int scene, String pageId) {
        // Returns true only when the dialog was actually shown; once exitDialogShown is set, every
        // later call returns false.
        if (!exitDialogShown && DesktopFolderStatusChangeHelper.INSTANCE.tryShowFolderRecallDialog(this, 1, scene, pageId)) {
            exitDialogShown = true;
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissRecommendDialog();
        NoNetworkTipsManager.getInstance().dismiss();
        if (popupDispatcher != null) {
            popupDispatcher.dismissPopup();
        }
        updateRootMargins();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited skipPrivacyCheck is set, nothing below runs: no listeners, layout,
        // tabs or popups.
        if (skipPrivacyCheck) {
            return;
        }
        createTime = System.currentTimeMillis();
        if (PrivacyUtils.isNeedShowDialog()) {
            PrivacyUtils.addPrivacyListener(this);
        } else {
            RedDotManager.getInstance().init();
        }
        NetworkChangeHelper.getInstance().registerListener(this);
        EventBus.getDefault().register(this);
        getWindow().setBackgroundDrawable(null);
        // The presenter is created before setContentView and init because the upgrade callback
        // started in init calls it.
        popupDialogManager = new PopupActPresenter(this);
        popupDialogManager.start();
        setContentView(R.layout.main_tab_activity);
        if ("1".equals(getIntent().getStringExtra("intent_from"))) {
            intentFrom = "1";
        }
        init();
        // Runs after init so a tab named in the intent replaces the default home selection.
        handleIntentTab();
        getPageVisitRecord().setReportEnabled(false);
        // A space dialog request defers the dialog by 500 ms and skips the launch-time activity
        // preload; otherwise the preload runs when the strict config allows it.
        if (getIntent().getIntExtra("is_main_activity_show_space_dialog", 0) == 1) {
            AppLog.logDebugWithTag("MainTabActivity", "need show space dialog");
            final Context context = this;
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEvmeLixDialog(context);
                }
            }, 500);
        } else {
            AppLog.logDebugWithTag("MainTabActivity", "no need show space dialog");
            if (PopupStateManager.isAllowedByStrictConfig()) {
                LaunchPreloadManager.getInstance().tryOpenNecessaryActivityOnHomeCreate();
            }
        }
        // Auto-download and uniform triggers fire on a worker thread 1000 ms after creation.
        WorkerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_RECOMMEND_LIST);
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(7));
            }
        }, 1000);
        popupDispatcher = new OverlayPopupManager(this);
        rootLayout = findViewById(R.id.root_layout);
        updateRootMargins();
        // The root takes the bottom system-bar inset as bottom padding, so the tabs stay above the
        // navigation bar, and returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        List<Activity> activityList = LocalActivityManager.getInstance().getActivities();
        boolean isDesktopFolderStatus = false;
        // When the bottom activity in the local stack is a desktop folder activity, the shared
        // carousel presenter is left running for it.
        if (!GeneralUtils.isEmptyList(activityList) && activityList.get(0) instanceof DesktopFolderBaseActivity) {
            isDesktopFolderStatus = true;
        }
        if (homeWorker != null && !isDesktopFolderStatus) {
            homeWorker.destroy();
        }

        if (popupDialogManager != null) {
            popupDialogManager.destroy();
        }

        // 窗口销毁，关闭所有弹窗
        DialogUtil.dismissDialog(picPopupDialog);
        DialogUtil.dismissDialog(appPopupDialog);
        DialogUtil.dismissDialog(recommendPopupDialog);
        dismissRecommendDialog();

        releaseResources();
        MainHandlerUtils.removeCallback(clearPopupRunnable);
        if (popupDispatcher != null) {
            popupDispatcher.release();
        }
        PrivacyUtils.removePrivacyListener(this);
        if (searchAtmosphereManager != null) {
            searchAtmosphereManager.unbindSearchView();
        }
        if (evmeLixDialog != null) {
            evmeLixDialog.release();
        }
        super.onDestroy();
    }

    private void releaseResources() {
        // With more than one main-tab instance alive, the shared singletons are left as they are
        // for the remaining instance.
        if (LocalActivityManager.getInstance().hasMultipleMainTabs()) {
            AppLog.logDebugWithTag("MainTabActivity", "AppUpg hasTwoMain");
            return;
        }
        MainHandlerUtils.removeCallback(dismissUpdateTipRunnable);
        LaunchPreloadManager.getInstance().reset();
        AppUpgradeManager.getInstance().release();
        AnalyticsReportUtils.flushReport();
        ImageLoader.getInstance().clearListeners();
        DownloadPackageHelper.cleanUnusedTempFilesAsync(getApplicationContext());
        // Clears the shown-popup flag so a new main screen can show popups again.
        PopupStateManager.setPopupShown(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo event) {
        AppLog.logDebugObjects("MainTabActivity", "RecommendEvent:", event.count);
        if (event.count == 0) {
            showRecommendDialog(tabHelper.getHomeTabView());
        } else if (event.count == 1) {
            dismissRecommendDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        AppLog.logDebugWithTag("MainTabActivity", "HomeRecommendScroll2TopEvent");
        BaseFragment currentFragment = tabManager.getCurrentFragment();
        if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).onRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent reads, such as the tab extras and trace ids, see the new
        // launch; init is not run again, so the upgrade check and popups do not repeat.
        super.onNewIntent(intent);
        AppLog.logDebugWithTag("MainTabActivity", "onNewIntent");
        setIntent(intent);
        initPageVisitInfo(intent);
        handleIntentTab();
        getPageVisitRecord().setReportEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaunchPreloadManager.getInstance().markLaunchPageNotShowing();
        if (homeWorker != null) {
            homeWorker.pause();
        }
        paused = true;
        NoNetworkTipsManager.getInstance().dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The network listener is registered again each time the activity restarts.
        NetworkChangeHelper.getInstance().registerListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeWorker != null) {
            homeWorker.resume();
        }
        paused = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEventChanged(SpChangeEvent event) {
        if ("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM".equals(event.key)) {
            notifyCarouselTabsOnDownloadChange();
        }
    }

    private void notifyCarouselTabsOnDownloadChange() {
        // Only carousel fragments in tabs other than the selected one are notified; tabs never
        // selected have no fragment and fail the instanceof check.
        if (tabManager == null) {
            return;
        }
        for (TabManager.TabInfo tabInfo : tabManager.tabInfos.values()) {
            if (tabInfo == null || !(tabInfo.fragment instanceof SearchCarouselFragment)) {
                continue;
            }
            SearchCarouselFragment fragment = (SearchCarouselFragment) tabInfo.fragment;
            if (fragment == tabManager.getCurrentFragment()) {
                continue;
            }
            fragment.notifyCallback();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DesktopFolderHelper.checkDesktopFolderStatus(null);
        if (currentPageRecord != null) {
            // 弹框的时候弹框页面进入新页面
            PageVisitManager.getInstance().enterPage(currentPageRecord);
        } else if (tabManager != null) {
            // 主页各个tab页面切换进入新页面
            BaseFragment currentFragment = tabManager.getCurrentFragment();
            if (currentFragment != null) {
                fillPageVisitInfo(getIntent(), currentFragment.getPageVisitRecord());
                currentFragment.setVisibleToUser(true);
                PageVisitManager.getInstance().enterPage(currentFragment);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentPageRecord != null) {
            // 弹框的时候离开当前页面
            PageVisitManager.getInstance().exitPage(currentPageRecord, getExitReason());
        } else {
            // 主页各个tab页面切换离开当前页面
            BaseFragment currentFragment = tabManager.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.setVisibleToUser(false);
                PageVisitManager.getInstance().exitPage(
                        currentFragment,
                        getExitReason()
                );
            }
        }
    }

    /**
     * Target for the voice-search result handled in onActivityResult.
     */
    public void setHeaderSearchView(HeaderSearchView headerSearchView) {
        this.headerSearchView = headerSearchView;
    }

    /**
     * Non-null between onPageEnter and onPageExit; while set, it is the parent page and the page
     * that onStart and onStop track.
     */
    private PageVisit currentPageRecord;

    @Override
    public void onPageEnter(PageVisit pageVisit) {
        if (isStarted()) {
            PageVisitManager.getInstance().enterPage(pageVisit);
        }
        BaseFragment baseFragment = tabManager.getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.setVisibleToUser(false);
            PageVisitManager.getInstance().exitPage(
                    baseFragment,
                    1
            );
        }
        currentPageRecord = pageVisit;
    }

    @Override
    public void onPageExit(PageVisit pageVisit, int exitReason) {
        BaseFragment baseFragment = tabManager.getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.setVisibleToUser(true);
            PageVisitManager.getInstance().enterPage(baseFragment);
        }
        currentPageRecord = null;
    }

    public boolean isHomeRecommendTop() {
        // True only on the home tab when its fragment reports the recommendation page as current.
        if (!isHomeTab()) {
            return false;
        }

        BaseFragment currentFragment = tabManager.getCurrentFragment();
        if (currentFragment instanceof HomeFragment) {
            return ((HomeFragment) currentFragment).isRecommendCurrent();
        } else {
            return false;
        }
    }

    // 判断弹框场景是否属于当前tab
    public boolean isPopupMatchCurrentTab(int popupScene) {
        // Each tab accepts its own scenes, for example the app tab (2) accepts 40 and 110; these
        // include the back-popup scenes chosen in showBackPopup.
        int tabIndex = tabManager.getCurrentTabIndex();
        if (tabIndex == HOME_TAB) {
            return popupScene == 10 || popupScene == 20 || popupScene == 30
                    || popupScene == 100 || popupScene == 150;
        }
        if (tabIndex == RANK_TAB) {
            return popupScene == 70 || popupScene == 140;
        }
        if (tabIndex == APP_TAB) {
            return popupScene == 40 || popupScene == 110;
        }
        if (tabIndex == GAME_TAB) {
            return popupScene == 50 || popupScene == 120;
        }
        if (tabIndex == MANAGER_TAB) {
            return popupScene == 60 || popupScene == 130;
        }
        return false;
    }

    public boolean isHomeTab() {
        return tabManager != null && HOME_TAB == tabManager.getCurrentTabIndex();
    }

    @Override
    public String getPageVisitEventId() {
        if (tabManager != null && tabManager.getCurrentFragment() != null) {
            return tabManager.getCurrentFragment().getPageVisitEventId();
        }
        return super.getPageVisitEventId();
    }

    /**
     * 页面是否处于暂停状态
     */
    private boolean paused;

    /**
     * 清除缓存的弹框
     */
    private Runnable clearPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupDispatcher != null) {
                popupDispatcher.reportExit("3");
            }
        }
    };

    private OverlayPopupManager popupDispatcher;

    public static void startMain(Context context) {
        // Clear-top launch that copies the caller's extras and always reports a page trace.
        if (context == null) {
            return;
        }
        startWithIntent(createClearTopIntent(context), context, true);
    }

    public static void startMainTab(Context context, int curTabIndex, int childTabIndex) {
        // A trace is reported only for home with child 0; for example (1, 0) opens the game tab
        // without one.
        if (context == null) {
            return;
        }
        Intent intent = createTabIntent(context, curTabIndex, childTabIndex);
        intent.putExtra("from_type", "0");
        boolean reportPageTrace = (curTabIndex == 0 && childTabIndex == 0);
        startWithIntent(intent, context, reportPageTrace);
    }

    /**
     * @param reportPageTrace 是否上报跳转开始
     */
    private static void startWithIntent(Intent intent, Context context, boolean reportPageTrace) {
        // A null intent or context makes this do nothing.
        if (intent != null && context != null) {
            if (reportPageTrace) {
                addPageTraceId(intent);
            }
            context.startActivity(intent);
        }
    }

    public static void addPageTraceId(Intent intent) {
        // Writes a new GUID as page_trace_id, which createPageLoadTrace reads back, and reports
        // the jump for page "003" at the current time.
        if (intent == null) {
            return;
        }
        String pageTraceId = ShaUtil.generateGuid();
        intent.putExtra("page_trace_id", pageTraceId);
        PageTraceReportManager.INSTANCE.reportPageJump("003",
                20109, pageTraceId, System.currentTimeMillis(), false);
    }

    public static void restartMain(Context context) {
        // Builds a bare intent without copied extras, so nothing from the caller carries over into
        // the cleared task.
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startWithIntent(intent, context, true);
    }

    public static void startMainWithBundle(@Nullable Context context, @Nullable Bundle bundle) {
        if (context == null) {
            return;
        }
        // Extras from the bundle are added after the copied caller extras, so they win on
        // duplicate keys.
        Intent intent = createClearTopIntent(context);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startWithIntent(intent, context, true);
    }

    public boolean showHomePopup(int popupScene) {
        // Requires popups to be allowed, the scene to be eligible and the upgrade check to have
        // reported no upgrade.
        if (popupAllowed && PopupStateManager.isShownForCode(popupScene) && !upgradeDialogShowed) {
            return popupDialogManager.showPopupActDialog(new CodedEntry(popupScene, true, "003"));
        }
        return false;
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyBarStyleWithDefaultBg(this, 0,
                MaterialYouUtil.getThemeColor(this, R.attr.moduleBackgroundColor));
    }

    private void setupTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must run before tabs are added, since this TabHost is not inside a TabActivity.
        tabHost.setup();
        tabManager = new TabManager(this, tabHost, android.R.id.tabcontent);
        tabHelper = BottomTabManager.create(this, tabHost, tabManager);
    }

    // 切换tab
    public void switchTab(String tabName) {
        switchTabByName(tabName, 0);
    }

    public void switchTabByName(String tabName, int childTab) {
        // Unknown names select home. Without a rank tab, "rank" selects game for child 0 and app
        // otherwise, then always passes child index 1; for example "rank" with child 2 opens the
        // app tab with pending index 1.
        if (tabManager == null) {
            return;
        }
        switch (tabName) {
        default:
            tabManager.setCurrentTab(HOME_TAB);
            break;
        case "game":
            tabManager.setCurrentTab(GAME_TAB);
            break;
        case "app":
            tabManager.setCurrentTab(APP_TAB);
            break;
        case "manager":
            tabManager.setCurrentTab(MANAGER_TAB);
            break;
        case "rank":
            if (tabHelper != null && tabHelper.hasRankTab()) {
                tabManager.setCurrentTab(RANK_TAB);
            } else {
                if (childTab == 0) {
                    tabManager.setCurrentTab(GAME_TAB);
                } else {
                    tabManager.setCurrentTab(APP_TAB);
                }
                notifyCarouselTab(1);
                return;
            }
            break;
        }
        notifyCarouselTab(childTab);
    }

    public void releaseToHomeTab() {
        tabManager.setCurrentTab(HOME_TAB);
    }

    private void notifyCarouselTab(int childTab) {
        // Runs after setCurrentTab has changed the tab synchronously, so the pending child index
        // goes to the newly selected carousel fragment.
        if (tabManager != null
                && tabManager.getCurrentFragment() != null
                && tabManager.getCurrentFragment() instanceof SearchCarouselFragment) {
            SearchCarouselFragment fragment =
                    (SearchCarouselFragment) tabManager.getCurrentFragment();
            fragment.setPendingTabIndex(childTab);
        }
    }

    private void handleIntentTab() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras default to 0; the index becomes a tag through BottomTabManager and then a
        // tab through switchTabByName.
        final int tab = intent.getIntExtra("tab", 0);
        final int childTab = intent.getIntExtra("childTab", 0);
        AppLog.logDebugObjects(TAG, "tab:", tab, " childTab:", childTab);
        switchTabByName(BottomTabManager.getTabTag(tab), childTab);
    }

    private HeaderSearchView headerSearchView;

    public void updateTabIcon(int tabIndex, boolean isSelected) {

        // Fallback when any tab view or the navigation item is missing: only the background and
        // title are restored to the theme defaults, and no icon loads. Without Material You, the
        // selected tab gets an oval in the item's backdrop color (the dark variant at night,
        // falling back to a color resource), and the title uses the same color. With Material You,
        // drawable resources and theme colors are used instead.
        final BottomNavigationItemVO item = tabHelper.getNavigationItem(tabIndex);

        View background = tabHelper.getTabBackground(tabIndex);
        ImageView iconView = tabHelper.getNormalIcon(tabIndex);
        ImageView selectedIcon = tabHelper.getClickIcon(tabIndex);
        TextView tabTitle = tabHelper.getTabTitle(tabIndex);
        boolean isNightMode = WindowUtil.isNightMode(this);

        // 标签栏控件为空时还原默认状态
        if (iconView == null || selectedIcon == null || background == null || item == null) {
            if (background != null) {
                background.setBackgroundResource(isSelected ? R.drawable.bottom_navigation_bubble : R.drawable.bottom_navigation_bubble_unselected);
            }
            if (tabTitle != null) {
                tabTitle.setTextColor(isSelected ? MaterialYouUtil.getThemeColor(this, R.attr.moduleSubTextColorThirdLevel) : ResourceUtil.getThemeAttrValue(this, R.attr.global_textColorPrimary));
            }
            return;
        }

        if (!MaterialYouUtil.isMaterialYouActive()) {
            //背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(GeneralUtils.parseColorOrDefault(
                    isNightMode ? item.darkClickBackdrop : item.clickBackdrop,
                    isNightMode ? R.color.b_s_5_night : R.color.b_s_5));
            drawable.setShape(GradientDrawable.OVAL);
            background.setBackground(!isSelected ?
                    getResources().getDrawable(R.drawable.bottom_navigation_bubble_transparent) : drawable);
            // 标签文字
            tabTitle.setTextColor(
                    isSelected ? GeneralUtils.parseColorOrDefault(isNightMode ?
                            item.darkClickBackdrop : item.clickBackdrop,
                            isNightMode ? R.color.b_s_5_night : R.color.b_s_5) :
                            ResourceUtil.getThemeAttrValue(this, R.attr.global_textColorPrimary));
        } else {
            //背景
            background.setBackgroundResource(isSelected ? R.drawable.bottom_navigation_bubble : R.drawable.bottom_navigation_bubble_unselected);
            // 标签文字
            tabTitle.setTextColor(isSelected ? MaterialYouUtil.getThemeColor(this, R.attr.moduleSubTextColorThirdLevel) :
                    ResourceUtil.getThemeAttrValue(this, R.attr.global_textColorPrimary));
        }
        // The icon path follows the selection state, so selected and unselected tabs can show
        // different icons from the navigation item.
        final String iconPath = isSelected ? item.iconClickPath : item.iconPath;
        ImageLoader.getInstance().loadIcon(this, 0, iconPath, iconView);
    }

    /**
     * Created in onCreate and replaced whenever setPresenter is called.
     */
    private PopupActPresenter popupDialogManager;

    private EvmeLixDialogDataHelper evmeLixDialog;

    private void showEvmeLixDialog(final Context context) {
        // Without data the clean-space screen opens instead with 2; with data a dialog shows the
        // found files.
        evmeLixDialog = new EvmeLixDialogDataHelper(new EvmeLixDialogDataHelper.DataCallback() {
            @Override
            public void onNoData() {
                AppLog.logError("MainTabActivity", "EvmeLixDialog onLoadFail");
                CleanSpaceActivity.launch(context, 2);
            }

            @Override
            public void onDataLoaded(List<BaseFileInfo> mSpaceRubbishInfos) {
                DialogUtil.showCenterDialog(
                        new EvmeLixDialog(context, String.valueOf(8), mSpaceRubbishInfos));
            }
        });
        evmeLixDialog.startLoading();
    }

    /**
     * Hiding closes the act popups that are showing; they are shown again only by a new act.
     */
    @Override
    public void setPopupVisible(boolean popupVisible) {
        // Passing true does nothing; only hiding has an effect.
        if (!popupVisible) {
            DialogUtil.dismissDialog(picPopupDialog);
            DialogUtil.dismissDialog(recommendPopupDialog);
            DialogUtil.dismissDialog(appPopupDialog);
        }
    }

    /**
     * Clicks are handled by each popup dialog itself.
     */
    @Override
    public void onPopupClick(PopupActInfo popupActInfo) {
    }

    @Override
    public void setPresenter(Object presenter) {
        // The presenter must be a PopupActPresenter, or the cast throws ClassCastException.
        this.popupDialogManager = (PopupActPresenter) presenter;
    }
}

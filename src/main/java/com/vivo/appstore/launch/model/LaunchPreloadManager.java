/*
 * Coordinates a cold-start preload of either the installed-necessary app list (type 1) or the
 * monthly recommendation list (type 3), and decides whether and when to open the matching page.
 * startPreload picks the type from network state, elapsed time and stored monthly validity, then
 * starts a Presenter that delivers its result through bind. bind stores the data and does one of
 * three things: it opens the page from the launch activity, forwards the data to a recommendation
 * activity that is already open, or, once the launch page is gone, tries to open the page over the
 * home tab under timing and popup checks. All of this state lives in one singleton, and reset
 * clears it, cancels any pending delayed open and destroys the task.
 */
package com.vivo.appstore.launch.model;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.config.AppContext;
import app.notify5.NotifyUtils;
import app.prefs.PrefsRegistry;
import app.presenter.Presenter;
import app.presenter.PresenterView;
import launch.LaunchPresenter;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppSearchAgencyActivity;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.launch.view.InstalledNecessaryActivity;
import com.vivo.appstore.launch.view.MonthlyRecommendActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * 冷启动预加载数据，合并了两种情况下的数据预加载
 * 1. 常用应用冷启动： 应用列表
 * 2. 月度推荐冷启动：月度推荐列表
 */
public class LaunchPreloadManager implements PresenterView {
    /**
     * Lazily creates the one shared instance; everything below except the two static fields is
     * per-instance state that reset restores.
     */
    private static final SingletonHolder<LaunchPreloadManager> sInstance = new SingletonHolder<LaunchPreloadManager>() {
        @Override
        protected LaunchPreloadManager newInstance() {
            return new LaunchPreloadManager();
        }
    };
    /**
     * Set by startPreload from checkNeedPreloadRecPage and read by canPreloadRec; it keeps its
     * last value until the next startPreload.
     */
    public static boolean shouldPreloadRecPage = false;
    /**
     * Holds 1, 3, 0 or -1 as documented on getPreloadType; it is 0 before the first startPreload
     * and -1 after reset.
     */
    private static int preloadType;
    /**
     * Latest non-null result from bind; null means there is nothing to show, and every open path
     * checks this first.
     */
    private Object recommendData = null;
    /**
     * Copy kept by bindCallback so that later callbacks can still get the data; only reset clears
     * it.
     */
    private Object cachedRecommendData = null;
    /**
     * Non-null only while a delayed open is scheduled on the main handler.
     */
    private Runnable delayShowRunnable;
    private Presenter preloadTask;
    /**
     * Chooses the branch in bind; it turns false when the launch page reports it is gone or when
     * opening from it fails.
     */
    private boolean isShowingLaunchPage = true;
    /**
     * elapsedRealtime of the last home creation; -1 means the home page was not created yet, and
     * then tryOpenRecActivityInner skips its home-page checks.
     */
    private long homeCreateTime = -1;
    private boolean homePageHadSwitch = false;
    /**
     * Once true, both try-open entry points return early, so at most one page opens per preload
     * cycle.
     */
    private boolean hadShowRecommendPage = false;

    private LaunchPreloadManager() {
    }

    public static LaunchPreloadManager getInstance() {
        return sInstance.getInstance();
    }

    /**
     * 能否预加载数据进入推荐页面
     */
    public static boolean canPreloadRec() {
        // All four conditions must hold: the launch presenter shows its default content,
        // startPreload chose to preload, no splash was preloaded, and this is the first start.
        boolean canPreload = LaunchPresenter.showingDefault
                && shouldPreloadRecPage
                && !LaunchPresenter.splashPreloaded
                && LaunchPresenter.isFirstStart();
        return canPreload;
    }

    private static boolean checkNeedPreloadRecPage() {
        AppLog.logDebugArgs("Launch$LaunchPreloadManager", "checkNeedPreloadRecPage called preLoadType:",
                preloadType);
        // Type 1 preloads regardless of the law check; type 3 preloads only when both law
        // conditions hold; types 0 and -1 never preload.
        if (preloadType == 1) {
            return true;
        }
        boolean isLawRestricted =
                LawUtil.isLawRestricted() && LawUtil.isLawNewDisabled();
        if (!isLawRestricted) {
            AppLog.logDebug("Launch$LaunchPreloadManager", "LaunchPresenter preLoadRec not show law");
            return false;
        }
        return preloadType == 3;
    }

    /**
     * 获取预加载类型
     * 1.常用必装
     * 3.月度推荐
     * 0.无网络，什么都不干
     * -1.其他情况
     */
    private static int getPreloadType() {
        boolean isNetWorkConnected =
                NetUtils.isNetworkConnected(AppStoreApplication.getStaticContext());
        // The order decides priority: with no network nothing else is checked, and type 1 wins
        // over type 3 when both would apply.
        if (!isNetWorkConnected) {
            return 0;
        } else if (isOverTimeSinceStart()) {
            return 1;
        } else if (isMonthlyRecommendInvalid()) {
            return 3;
        } else {
            return -1;
        }
    }

    private static boolean isOverTimeSinceStart() {
        // Once this pref flag is true, the time checks are skipped and type 1 is never chosen.
        if (PrefsRegistry.getDefaultPrefs()
                .getBoolean("com.vivo.appstore.KEY_INSTALLED_MUST_HAVE_DIALOG", false)) {
            return false;
        }
        // Device uptime of at least 3,600,000 ms (one hour) counts as over time without reading
        // the stored startup time.
        if (SystemClock.elapsedRealtime() >= 3600000L) {
            return true;
        } else {
            return isFirstStartOverOneHour();
        }
    }

    private static boolean isFirstStartOverOneHour() {
        Long startUpTime = SettingsGlobalUtil
                .getGlobalSetting(AppContext.getInstance().getContext().getContentResolver(),
                        "appstore_first_store_process_startup_time", 0L);
        // The stored value is wall-clock milliseconds. For example, a startup time of 1000 and a
        // current time of 3,601,001 differ by 3,600,001, which is more than one hour, so the
        // result is true.
        if (startUpTime == 0L) {
            //没有记录，说明是第一次，未超时
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return (currentTime - startUpTime) > 3600000L;
    }

    /**
     * 月度推荐数据失去时效性
     */
    private static boolean isMonthlyRecommendInvalid() {
        long monthlyID =
                PrefsRegistry.getDefaultPrefs().getLong("KEY_MONTHLY_RECOMMEND_ID", 0L);
        String startTimeStr =
                PrefsRegistry.getDefaultPrefs().getString("KEY_MONTHLY_VALID_START_TIME", "");
        String endTimeStr =
                PrefsRegistry.getDefaultPrefs().getString("KEY_MONTHLY_VALID_END_TIME", "");
        AppLog.logDebugArgs("Launch$LaunchPreloadManager", "monthlyID:",
                monthlyID, ",startTimeStr:", startTimeStr, "endTimeStr:", endTimeStr);
        // The monthly data counts as stale when no ID was ever stored or when the current time
        // falls outside the stored start and end strings.
        return monthlyID == 0 || !DateUtils.isCurrentTimeInRange(startTimeStr, endTimeStr);
    }

    public static boolean isInstalledNecessaryPreloadType() {
        AppLog.logDebugArgs("Launch$LaunchPreloadManager", "isInstalledNecessaryPreloadType:",
                ",mPreloadType", preloadType);
        return preloadType == 1;
    }

    public void markHomePageSwitched() {
        this.homePageHadSwitch = true;
    }

    /**
     * 记录首页创建时间。
     * 如果尚未展示过推荐页面且有推荐数据，则按延时时间尝试展示推荐页面。
     */
    public void tryOpenNecessaryActivityOnHomeCreate() {
        // Recorded on every call, even on early return, so later opens measure their time window
        // from the latest home creation.
        this.homeCreateTime = SystemClock.elapsedRealtime();
        if (hadShowRecommendPage || (recommendData == null)) {
            AppLog.logDebug("Launch$LaunchPreloadManager", "had show or data is null");
            return;
        }
        // Prevents a second delayed open from being scheduled while one is pending.
        if (delayShowRunnable != null) {
            AppLog.logDebug("Launch$LaunchPreloadManager",
                    "mNecessaryDelayShowRunnable not null,it means had showed");
            return;
        }
        int attachShowDelay = PrefsRegistry.getDefaultPrefs()
                .getInt("KEY_ATTACH_SHOW_DELAY", 0);
        AppLog.logDebugArgs("Launch$LaunchPreloadManager",
                "tryOpenNecessaryActivityOnHomeCreate mHadShowRecommendPage=",
                hadShowRecommendPage, ", mPreloadType=", preloadType, ",mRecommendData = ",
                recommendData, "attachShowDelay=", attachShowDelay);
        // A delay of 0 or less opens at once; for example, 300 posts a runnable that tries to open
        // 300 ms later on the main handler.
        if (attachShowDelay <= 0) {
            tryOpenRecActivityInner();
        } else {
            delayShowRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared before opening so the pending-open guard no longer blocks a later
                    // home creation.
                    delayShowRunnable = null;
                    tryOpenRecActivityInner();
                }
            };
            MainHandlerUtils.postDelayed(delayShowRunnable, attachShowDelay);
        }
    }

    /**
     *
     * 尝试在 LaunchActivity 展示常用应用页面。
     * 如果没有展示过必装页，则直接尝试打开
     * 如果打开失败，则需要将isShowingLaunchPage置为false
     */
    public boolean tryOpenRecActivityOnLaunchPage(Activity activity) {
        AppLog.logDebug("Launch$LaunchPreloadManager",
                "tryOpenRecActivityOnLaunchPage");
        // Returns without marking the launch page as gone; only a failed open does that.
        if(hadShowRecommendPage) {
            return false;
        }
        boolean success = openRecActivityInner(activity);
        if (success) {
            //成功，不需要做处理
            AppLog.logDebug("Launch$LaunchPreloadManager",
                    "tryOpenRecActivityOnLaunchPage success");
            return true;
        } else {
            // After this, bind takes its post-launch branch, so data that arrives later goes
            // through tryOpenRecActivityInner instead.
            markLaunchPageNotShowing();
            return false;
        }
    }

    /**
     *
     * 标明冷启动页面不在显示
     */
    public void markLaunchPageNotShowing() {
        this.isShowingLaunchPage = false;
    }

    private boolean tryOpenRecActivityInner() {
        AppLog.logDebugArgs("Launch$LaunchPreloadManager", "tryOpenRecActivityInner mRecommendData: ",
                recommendData != null);
        if (recommendData == null) {
            return false;
        }
        // Opens over whatever activity is on top now, not over one passed in by the caller.
        Activity activity = LocalActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            AppLog.logDebug("Launch$LaunchPreloadManager", "tryOpenRecActivityInner activity is null");
            return false;
        }
        // These checks apply only after the home page was created; reason "2" means wrong top
        // activity or a switched tab, "4" means a popup conflict and "1" means too late.
        if (homeCreateTime > 0) {
            if (!(activity instanceof MainTabActivity)) {
                AppLog.logDebug("Launch$LaunchPreloadManager",
                        "tryOpenRecActivityInner mHomeCreateTime is large than 0 but not main activity");
                reportOpenFailReason("2");
                return false;
            }
            if (homePageHadSwitch) {
                AppLog.logDebug("Launch$LaunchPreloadManager",
                        "tryOpenRecActivityInner mHomePageHadSwitch is true");
                reportOpenFailReason("2");
                return false;
            }
            if (MainTabActivity.isPopupBlocked() || PopupStateManager.isPopupShown()) {
                AppLog.logDebug("Launch$LaunchPreloadManager",
                        "tryOpenRecActivityInner cannot show page");
                reportOpenFailReason("4");
                return false;
            }
            long nowTime = SystemClock.elapsedRealtime();
            long elapsedTime = nowTime - homeCreateTime;
            // The threshold comes from a pref with a default of 1500 ms. For example, home created
            // at 10,000 and now 11,600 gives 1600 ≥ 1500, so reason "1". Since the elapsed time is
            // at least the attach delay, an attach delay at or above this threshold always ends
            // here.
            if (elapsedTime >= PrefsRegistry.getDefaultPrefs()
                    .getInt("SHOW_INSTALLED_NECESSARY_DELAY", 1500)) {
                // 超过展示延时阈值，不再展示
                AppLog.logDebug("Launch$LaunchPreloadManager",
                        "tryOpenRecActivityInner elapsedTime is over 1.5s");
                reportOpenFailReason("1");
                return false;
            }
        }
        return openRecActivityInner(activity);
    }

    /**
     * 打开常用应用或月度推荐页面
     */
    private boolean openRecActivityInner(Context context) {
        if (recommendData == null) {
            return false;
        }
        // When the launch intent is notice type 34, neither page opens.
        if (context instanceof Activity &&
                NotifyUtils.isNoticeType(34, ((Activity) context).getIntent())) {
            AppLog.logDebug("Launch$LaunchPreloadManager", "cognition notify not show Necessary or MonthlyRecommend page");
            return false;
        }
        switch (preloadType) {
            case 1:
                if (!(recommendData instanceof InstalledRecommendEntity)) {
                    AppLog.logError("Launch$LaunchPreloadManager",
                            "openRecActivityInner mRecommendData is not InstalledRecommendEntity");
                    reportOpenFailReason("3");
                    return false;
                }
                int appCount = ((InstalledRecommendEntity) recommendData).recordNum();
                int showCount = ((InstalledRecommendEntity) recommendData).getmShowCount();
                int showAttachMinCount = PrefsRegistry.getDefaultPrefs().getInt(
                        "KEY_SHOW_ATTACH_MIN_COUNT",
                        9);
                // Opens when the record count reaches the entity's show count or the min count,
                // which defaults to 9. For example, 7 records with showCount 10 fails with reason
                // "3", while 9 records opens the page.
                if ((appCount >= showCount || appCount >= showAttachMinCount)) {
                    // Set before starting so that no later trigger reopens the page, and main-tab
                    // popups are disabled after it.
                    hadShowRecommendPage = true;
                    InstalledNecessaryActivity.start4(context);
                    MainTabActivity.setPopupAllowed(false);
                    return true;
                }
                AppLog.logError("Launch$LaunchPreloadManager",
                        "openRecActivityInner error, response appCount =" + appCount +
                                " showCount=" + showCount + ",showAttachMinCount=" + showAttachMinCount);
                reportOpenFailReason("3");
                return false;
            // The monthly page opens with no count check.
            case 3:
                hadShowRecommendPage = true;
                MonthlyRecommendActivity.launchPage(context);
                MainTabActivity.setPopupAllowed(false);
                return true;
            // Types 0 and -1 never open a page.
            default:
                return false;
        }
    }

    /** The preload task that feeds this manager. */
    @Override
    public void setPresenter(Presenter presenter) {
        preloadTask = presenter;
    }

    @Override
    public void bind(Object data) {
        AppLog.logDebugArgs("Launch$LaunchPreloadManager",
                "refreshPreLoadData mPreloadType=", preloadType, ",mIsShowingLaunchPage=",
                isShowingLaunchPage, ",recommendData=", data != null);
        // A null result clears all state and destroys the task.
        if (data == null) {
            reset();
            return;
        }
        recommendData = data;
        if (isShowingLaunchPage) {
            Activity activity = LocalActivityManager.getInstance().getTopActivity();
            if (canPreloadRec()) {
                // In preload mode, a third-party search jump suppresses the page, the launch
                // activity opens the page itself or falls back to the main tab and then finishes,
                // and any other top activity gets the data.
                if (activity instanceof AppSearchAgencyActivity) {
                    AppLog.logDebug("Launch$LaunchPreloadManager", "third jump,intercept show");
                } else if (activity instanceof LaunchActivity) {
                    //需要手动打开，再finish掉activity
                    AppLog.logDebug("Launch$LaunchPreloadManager",
                            "no need to wait, openRecActivityInner");
                    // The fallback to the main tab keeps the user from ending up with nothing
                    // after the launch activity finishes.
                    if (!openRecActivityInner(activity)) {
                        MainTabActivity.startMain(activity);
                    }
                    activity.finish();
                } else {
                    //向监听activity传数据
                    sendDataToActivity(activity);
                }
            } else {
                //向监听activity传数据
                sendDataToActivity(activity);
            }
        } else {
            // LaunchActivity 已经停用
            if (!tryOpenRecActivityInner()) {
                // If the page cannot open now, everything is reset, so a later home creation finds
                // no data to show.
                reset();
            }
        }
    }

    private void sendDataToActivity(Activity activity) {
        // Only the two recommendation activities receive data; any other activity is ignored.
        if (activity instanceof InstalledNecessaryActivity) {
            ((PresenterView) activity).bind(recommendData);
        } else if (activity instanceof MonthlyRecommendActivity) {
            ((PresenterView) activity).bind(recommendData);
        }
    }

    public void bindCallback(PresenterView callback) {
        if (callback != null) {
            // Delivering live data marks the page as shown and keeps a copy; when live data is
            // absent, the copy is delivered without changing the flag.
            if (recommendData != null) {
                cachedRecommendData = recommendData;
                callback.bind(recommendData);
                hadShowRecommendPage = true;
            } else if(cachedRecommendData != null) {
                callback.bind(cachedRecommendData);
            }
        }
    }

    public void reset() {
        // The task is destroyed and dropped, so the next startPreload creates a new one through
        // the factory.
        if (preloadTask != null) {
            preloadTask.destroy();
            preloadTask = null;
        }
        recommendData = null;
        cachedRecommendData = null;
        homeCreateTime = -1;
        preloadType = -1;
        isShowingLaunchPage = true;
        homePageHadSwitch = false;
        hadShowRecommendPage = false;
        // Cancels a pending delayed open so it cannot fire after the state has been cleared.
        if (delayShowRunnable != null) {
            MainHandlerUtils.removeCallback(delayShowRunnable);
            delayShowRunnable = null;
        }
    }

    public void reportOpenFailReason(String openFailReason) {
        // Reason codes: "1" too late, "2" not on an unswitched home tab, "3" bad data type or too
        // few apps, "4" popup conflict.
        DataAnalyticsReporter.reportEventInternal("00305|010", false,
                DataAnalyticsMap.newInstance().putKeyValue("reason", openFailReason));
    }

    public void saveMonthlyValidTime(String startDate, String endDate) {
        // Start must not be after end and both dates must fall within 30 days per DateUtils;
        // otherwise the stored pair is left unchanged.
        boolean validRange = DateUtils.isStartNotAfterEnd(startDate, endDate) &&
                DateUtils.isWithinDays(endDate, 30) &&
                DateUtils.isWithinDays(startDate, 30);
        if (!validRange) {
            return;
        }
        PrefsRegistry.getDefaultPrefs().putString(
                "KEY_MONTHLY_VALID_END_TIME", endDate);
        PrefsRegistry.getDefaultPrefs().putString(
                "KEY_MONTHLY_VALID_START_TIME", startDate);
    }

    public void startPreload() {
        // A brand override skips preloading entirely and leaves the type and flag as they were.
        if (AppNameHelper.isBrandOverridden()) {
            return;
        }
        preloadType = getPreloadType();
        shouldPreloadRecPage = checkNeedPreloadRecPage();
        AppLog.logDebugArgs("Launch$LaunchPreloadManager", "sPreloadType:", preloadType,
                "sIsPreLoadRecPage:", shouldPreloadRecPage);
        // Stale data is cleared before the task starts so that it cannot be shown; an existing
        // task is reused, and the factory may return null.
        if (shouldPreloadRecPage) {
            recommendData = null;
            if (preloadTask == null) {
                preloadTask = Presenter.Factory.create(this, preloadType);
            }
            if (preloadTask != null) {
                preloadTask.start();
            }
        }
    }

    public void updateMonthlyValidTime(@Nullable String monthlyRecommendValidTime) {
        if (TextUtils.isEmpty(monthlyRecommendValidTime)) {
            return;
        }
        // Expects exactly "start,end". "a,b,c" splits into 3 parts and is ignored, and "a," splits
        // into 1 part because split drops trailing empty strings.
        String[] timeArr = monthlyRecommendValidTime.split(",");
        if (timeArr.length != 2) {
            return;
        }
        String lastStartTime =
                PrefsRegistry.getDefaultPrefs().getString("KEY_MONTHLY_VALID_START_TIME", "");
        String lastEndTime =
                PrefsRegistry.getDefaultPrefs().getString("KEY_MONTHLY_VALID_END_TIME", "");
        // An unchanged pair skips validation and the write.
        if (TextUtils.equals(lastStartTime, timeArr[0]) && TextUtils.equals(lastEndTime, timeArr[1])) {
            return;
        }
        saveMonthlyValidTime(timeArr[0], timeArr[1]);
    }
}

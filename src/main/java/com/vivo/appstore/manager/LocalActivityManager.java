/*
 * Tracks the app's live activities in an ordered list, oldest first and newest last, which callers
 * push and pop. Each push first trims the list. A new detail page at the configured detail limit
 * finishes the oldest detail page; otherwise an overflow finishes the oldest non-main-tab
 * activity. A detail-page counter and a current-activity field are kept alongside the list.
 * Popping the last entry clears the current activity and drops finished download-progress entries.
 * backToPrevious decides whether closing the only remaining page should first open the main tab
 * screen.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.brand.AppNameHelper;
import app.download.DownloadProgressImpl;
import app.image.ImageLoader;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.ActivityWhitelist;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalActivityManager {

    private static final SingletonHolder<LocalActivityManager> instanceHolder =
            new SingletonHolder<LocalActivityManager>() {
                @Override
                protected LocalActivityManager newInstance() {
                    return new LocalActivityManager();
                }
            };
    private static final String TAG = "LocalActivityManager";
    /**
     * Index 0 is the oldest entry and the last index is the top; pushActivity appends and
     * getTopActivity reads the end.
     */
    private final List<Activity> activities;
    /**
     * Changed only through setCurrentActivity, which finishAll and onStackEmpty call with null;
     * push and pop never set it directly.
     */
    private Activity currentActivity = null;
    private final int maxActivityNum;
    /**
     * Kept in step with the list by pushActivity, popActivity and finishAll.
     */
    private int detailPageCount = 0; // 栈内详情页数量

    private LocalActivityManager() {
        // 按可用内存计算，最多10个activity
        maxActivityNum = Math.min((int) (Runtime.getRuntime().maxMemory() / (16 * 1024 * 1024)), 10);
        activities = new ArrayList<>();
    }

    private void trimBeforePush(Activity activity) {
        // The limit is read from the preferences on every push and defaults to 3 detail pages.
        int max = PrefsRegistry.getDefaultPrefs().getInt("MAX_DETAIL_PAGE_NUM", 3);
        // With the default of 3, pushing a fourth detail page while 3 are counted finishes the
        // oldest detail page and skips the size check for this push.
        if (activity instanceof AppDetailActivity && detailPageCount >= max) {
            // 详情页达到上限时，关闭最早的一个详情页
            finishDetailActivity();
            return;
        } else if (activities.size() <= maxActivityNum) {
            return;
        }
        finishOldestActivities(1);
    }

    private void dumpActivities() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("LocalActivityManager===>");
        builder.append("mMaxNum:");
        builder.append(maxActivityNum);
        for (int i = 0; i < activities.size(); i++) {
            builder.append(" index: ");
            builder.append(i);
            builder.append(activities.get(i));
            builder.append("    ");
        }
        AppLog.logDebugObjects(TAG, "dumpActivity:", builder);
    }

    public static LocalActivityManager getInstance() {
        return instanceHolder.getInstance();
    }

    private void onStackEmpty() {
        setCurrentActivity(null);
        DownloadProgressImpl.getInstance().removeFinishedInfos();
    }

    /**
     * Walks from the oldest entry and finishes and removes up to num activities, skipping nulls
     * and main tabs. Fewer are finished when not enough qualify, and a num of 0 finishes nothing.
     */
    private void finishOldestActivities(int num) {
        Iterator<Activity> it = activities.listIterator();
        int count = 0;
        while (it.hasNext() && count < num) {
            Activity activity = it.next();
            if (activity != null && !(activity instanceof MainTabActivity)) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
                activity.finish();
                ++count;
            }
        }
    }

    /**
     * Finishes only the first detail page met from the oldest end, then stops.
     */
    private void finishDetailActivity() {
        Iterator<Activity> it = activities.listIterator();
        while (it.hasNext()) {
            Activity iterator = it.next();
            if (iterator instanceof AppDetailActivity) {
                it.remove();
                iterator.finish();
                break;
            }
        }
    }

    public void releaseMemory() {
        ImageLoader.getInstance().pauseRequests(AppStoreApplication.getAppContext());
        // With maxActivityNum 10, up to 5 of the oldest non-main-tab activities are finished; with
        // 1, none are.
        finishOldestActivities(maxActivityNum / 2);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    // 返回上一页：关闭当前activity
    public void backToPrevious(Activity activity) {
        AppLog.logDebugObjects(TAG, "back activity:", activity);
        if (activity == null) {
            return;
        }
        // check whether this activity is the only one in the stack
        if (activities.size() == 1 && activities.contains(activity) &&
                !(activity instanceof MainTabActivity) && !AppNameHelper.isBrandOverridden()) {
            TaskStackManager taskStackManager = TaskStackManager.Companion.getInstance();
            boolean wasSkipped = taskStackManager.isFinishing(activity);
            boolean isDojiFirstActivity = taskStackManager.isLaunching(activity) &&
                    !StringUtil.containsValue(taskStackManager.getLaunchPkgName(
                                    activity), AppConfigManager.getInstance().getEmbeddedJumpHomeAllowList());
            Intent intent = activity.getIntent();
            // The main tab opens unless the task manager marks the activity as finishing, it is a
            // launch entry whose package is outside the allow list, or its intent asks to just
            // exit.
            if (!wasSkipped && !isDojiFirstActivity &&
                    (intent == null || !intent.getBooleanExtra(
                            "ONLY_ACTIVITY_BACK_JUST_EXIT", false))) {
                if (intent != null) {
                    intent.removeExtra("ext_pkg");
                    intent.removeExtra("from_type");
                }
                AppLog.logDebugWithTag(TAG, "back > Main");
                MainTabActivity.startMain(activity);
            }
        }

        // Finish comes before pop; popping the last entry then clears the current activity and
        // drops finished download infos.
        activity.finish();
        popActivity(activity);
    }

    // 退出所有activity
    public void finishAll() {
        // Finishes every entry, main tabs included, then clears the list directly, so
        // onStackEmpty's progress cleanup does not run here.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        detailPageCount = 0;
        setCurrentActivity(null);
    }

    public void forceExit(String what) {
        AppLog.logDebugObjects(TAG, "forceExit reason: ", what);
        finishAll();
        GeneralUtils.exitApp();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public int getActivityCount() {
        return activities == null ? 0 : activities.size();
    }

    public int getDetailPageCount() {
        return detailPageCount;
    }

    public Activity getForegroundActivity() {
        // Returns null while the app is reported as in the background, even when the list has
        // entries.
        if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
            AppLog.logDebugWithTag(TAG, "current not in front");
            return null;
        }
        return getTopActivity();
    }

    public Activity getMainTabActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        for (Activity activity : activities) {
            if (activity instanceof MainTabActivity) {
                return activity;
            }
        }
        return null;
    }

    // 获取上一层activity
    public Activity getPreviousActivity() {
        if (activities.size() < 2) {
            return null;
        }
        // The second-to-last entry, the one directly below the top.
        return activities.get(activities.size() - 2);
    }

    public Activity getPreviousActivitySafe() {
        if (activities == null || activities.size() < 2) {
            return null;
        }
        return activities.get(activities.size() - 2);
    }

    // 获取当前的activity
    public Activity getCurrentActivity() {
        // The field is returned only while the list is non-empty, even if it still holds an
        // activity.
        if (hasActivities()) {
            return currentActivity;
        }
        return null;
    }

    // 获取除开中间页外当前的activity
    public Activity getTopVisibleActivity() {
        if (activities.size() <= 0) {
            return null;
        }

        // Scans from the top down and returns the first activity not on the whitelist; null when
        // all are whitelisted.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!ActivityWhitelist.isWhitelistedActivity(activity)) {
                return activity;
            }
        }
        return null;
    }

    public boolean hasActivities() {
        return activities != null && !activities.isEmpty();
    }

    public boolean hasMultipleMainTabs() {
        if (activities.size() <= 0) {
            return false;
        }
        int count = 0;
        for (Activity activity : activities) {
            if (activity instanceof MainTabActivity) {
                ++count;
            }
        }

        return count > 1;
    }

    public boolean isNonSearchActivityShowing() {
        return getCurrentActivity() != null && !(getCurrentActivity() instanceof AppSearchActivity);
    }

    // 判断是否为栈内最早的详情页
    public boolean isOldestDetailActivity(@NonNull AppDetailActivity activity) {
        if (activities == null) {
            return false;
        }
        Activity act = null;
        // Scanning from the top down and overwriting act leaves the lowest, meaning oldest, detail
        // page in act. With none, act stays null and the result is false.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity candidate = activities.get(i);
            if (candidate instanceof AppDetailActivity) {
                act = candidate;
            }
        }
        return activity == act;
    }

    public boolean isCurrent(Context ctx) {
        // False whenever the list is empty, since getCurrentActivity then returns null.
        return ctx != null && ctx.equals(getCurrentActivity());
    }

    public boolean isSingleNonMainActivity() {
        if (!hasActivities() || activities.size() != 1) {
            return false;
        }

        Activity activity = activities.get(0);
        return activity != null && !(activity instanceof MainTabActivity);
    }

    public Activity getTopActivity() {
        if (activities.size() <= 0) {
            return null;
        }
        Activity activity = activities.get(activities.size() - 1);
        AppLog.logDebugObjects(TAG, "activity:", activity);
        return activity;
    }

    public void popActivity(Activity activity) {
        AppLog.logDebugObjects(TAG, "pop ", activity);
        if (activity instanceof AppDetailActivity) {
            --detailPageCount;
        }
        activities.remove(activity);
        // onStackEmpty runs only when this pop empties the list.
        if (activities.size() == 0) {
            onStackEmpty();
        }
    }

    public void pushActivity(Activity activity) {
        // Trimming runs before the counter is raised and the entry is added, so both limits are
        // checked against the stack without the new activity.
        trimBeforePush(activity);
        if (activity instanceof AppDetailActivity) {
            ++detailPageCount;
        }
        activities.add(activity);
        AppLog.logDebugObjects(TAG, "push ", activity);
        dumpActivities();
    }
}

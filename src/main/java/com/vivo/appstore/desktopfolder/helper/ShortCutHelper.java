/*
 * Detects and creates two pinned desktop shortcuts, one for hot apps (id app_id, type 1) and one
 * for hot games (id game_id, type 2), and encodes their presence in the bit mask that
 * DesktopFolderCondition reads. Detection queries the launcher favorites provider, or the
 * ShortcutManager pinned list when more than one display exists. checkShortCutStatus and
 * getCachedShortCutStatus add a one-second grace period after a create request and return -2 when
 * another launcher is in use. createHotShortCut pins whichever shortcuts the given status lacks
 * and records lastCreateTime, and updateShortCutWhenNeed rebuilds existing shortcuts once, guarded
 * by a stored flag.
 */
package com.vivo.appstore.desktopfolder.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.DrawableRes;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.analytics4.DataAnalyticsReporter;
import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import java.util.ArrayList;
import java.util.List;

public class ShortCutHelper {
    private static final String TAG = "ShortCutHelper";
    /**
     * The titles are resolved once, at class load, from the application context; they serve both
     * as shortcut labels and as the keys used to look shortcuts up.
     */
    private static final String appShortcutTitle = AppStoreApplication.getStaticContext()
            .getString(R.string.hot_app_shortcut_name);
    private static final String gameShortcutTitle = AppStoreApplication.getStaticContext()
            .getString(R.string.hot_game_shortcut_name);

    /**
     * elapsedRealtime of the last create request; 0 means no request yet in this process, which
     * turns the grace window off.
     */
    private static long lastCreateTime = 0;

    static String getGameShortcutTitle() {
        return gameShortcutTitle;
    }

    private static boolean isPinnedShortcut(String title) {
        // Pinned shortcuts are checked by id, not by label, and only for the two known titles; any
        // other title gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        ShortcutManager manager = (ShortcutManager)
                AppContext.getInstance().getContext().getSystemService(Context.SHORTCUT_SERVICE);
        // getPinnedShortcuts returns only this app's own pinned shortcuts, so matching by id alone
        // is enough.
        List<ShortcutInfo> shortcuts = manager.getPinnedShortcuts();
        if ((shortcuts != null) && (shortcuts.size() >= 1)) {
            if (title.equals(appShortcutTitle)) {
                for (ShortcutInfo info : shortcuts) {
                    if ("app_id".equalsIgnoreCase(info.getId())) {
                        return true;
                    }
                }
            } else if (title.equals(gameShortcutTitle)) {
                for (ShortcutInfo info : shortcuts) {
                    if ("game_id".equalsIgnoreCase(info.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only on a positive match; every failure path returns false.
     */
    private static boolean checkShortCutExist(String title) {
        Cursor cursor = null;
        try {
            Context context = AppStoreApplication.getStaticContext();
            ContentResolver cr = context.getContentResolver();
            // With several displays the favorites table is skipped and the pinned-shortcut list is
            // checked instead.
            if (isSupportMultiDisplay()) {
                AppLog.logDebugWithTag(TAG, "isSupportMultiDisplay true");
                return isPinnedShortcut(title);
            }
            AppLog.logDebugWithTag(TAG, "isSupportMultiDisplay false");
            String uriStr = "content://com.evmerel.launcher2.settings/favorites?notify=true";
            // Selects favorites rows whose intent contains this app's package name, whose itemType
            // equals 31 and whose title matches; any such row counts as present.
            cursor = cr.query(Uri.parse(uriStr), new String[] {"intent", "title"},
                    "intent LIKE ? and itemType=? and title=?", new String[] {
                            String.valueOf("%" + context.getPackageName() + "%"),
                            String.valueOf(31), title},
                    null);
            // A null cursor means the first launcher's provider gave no result, so the second
            // launcher's provider is tried with the same query.
            if (cursor == null) {
                uriStr = "content://com.android.launcher3.settings/favorites?notify=true";
                cursor = cr.query(Uri.parse(uriStr), new String[] {"intent", "title"},
                        "intent LIKE ? and itemType=? and title=?", new String[] {
                                String.valueOf("%" + context.getPackageName() + "%"),
                                String.valueOf(31), title},
                        null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                AppLog.logDebugObjects(TAG, "checkShortCutExist title:", title, " is exist");
                return true;
            } else {
                AppLog.logDebugObjects(TAG, "checkShortCutExist title:", title, " is not exist");
                return false;
            }
        } catch (Exception e) {
            AppLog.logDebugObjects(TAG, "checkShortCutExist title:", title, " ex:", e);
            return false;
        } finally {
            // Close runs on every path, including the early multi-display return, where the cursor
            // is still null.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLog.logThrowable(TAG, e);
                }
            }
        }
    }

    private static int getShortCutStatus() {
        boolean isAppShortCutExist = checkShortCutExist(appShortcutTitle);
        boolean isGameShortcutExist = checkShortCutExist(gameShortcutTitle);
        // Example: app present and game absent gives 2; both present gives 2 | 1 = 3; neither
        // gives 0.
        int shortcutStatus = isAppShortCutExist ? 2 : 0;
        shortcutStatus = isGameShortcutExist ? shortcutStatus | 1 : shortcutStatus;
        return shortcutStatus;
    }

    /**
     * 获取快捷方式状态
     *
     * @return 位标记：2 应用快捷方式存在，1 游戏快捷方式存在；-2 表示不支持
     */
    public static int checkShortCutStatus() {
        // Within 1000 ms of a create request both shortcuts are reported present (3) without any
        // query; Math.abs makes the window symmetric around lastCreateTime.
        if (lastCreateTime > 0
                && (Math.abs(SystemClock.elapsedRealtime() - lastCreateTime) < 1000)) {
            // 创建快捷方式后1秒内再次查询,直接返回都存在
            AppLog.logInfo(TAG, "checkShortCutStatus after just create return both exist");
            return 3;
        }

        // The launcher query runs before the other-launcher check, so under another launcher any
        // shortcut present yields -2, while none present returns the raw 0.
        int shortcutStatus = getShortCutStatus();

        // 非系统桌面启动且已存在快捷方式时，返回不支持
		if (DesktopFolderCondition.isLaunchFromOtherApp()) {
            // -2 is returned only when at least one shortcut was found.
            if (DesktopFolderCondition.isAppShortcutExist(shortcutStatus) || DesktopFolderCondition.isGameShortcutExist(shortcutStatus)) {
                return -2;
            }
        }
        return shortcutStatus;
    }

    /**
     * 获取快捷方式状态
     *
     * @return 位标记：2 应用快捷方式存在，1 游戏快捷方式存在；-2 表示不支持
     */
    public static int getCachedShortCutStatus() {
        if (lastCreateTime > 0
                && (Math.abs(SystemClock.elapsedRealtime() - lastCreateTime) < 1000)) {
            // 创建快捷方式后1秒内再次查询,直接返回都存在
            AppLog.logInfo(TAG, "checkShortCutStatus after just create return both exist");
            return 3;
        }

        // 非系统桌面启动时，返回不支持
		if (DesktopFolderCondition.isLaunchFromOtherApp()) {
            // Reached whenever another launcher is detected, before any shortcut query and
            // whatever shortcuts exist, unlike checkShortCutStatus.
            return -2;
        }

        return getShortCutStatus();
    }

    public static void createHotShortCut(int currentStatus, int createFrom) {
        // Negative statuses, such as -2 for unsupported, create nothing.
        if (currentStatus < 0) {
            return;
        }

        boolean isAppShortCutExist = DesktopFolderCondition.isAppShortcutExist(currentStatus);
        boolean isGameShortcutExist = DesktopFolderCondition.isGameShortcutExist(currentStatus);
        // With neither shortcut present, the app shortcut is requested now and the game shortcut
        // 200 ms later on the main handler.
        if (!isAppShortCutExist && !isGameShortcutExist) {
            // 创建热点应用快捷键
            int activityResId = R.drawable.desktop_pick_hot_apps;
            createShortCut(1, "app_id",
                    appShortcutTitle, activityResId, createFrom);
            // 创建热点游戏快捷方式
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugWithTag(TAG, "start create game shortCut");
                    // The delayed game request goes ahead only when LocalActivityManager reports
                    // activities; otherwise a failure trace event is sent with failPage 2 and
                    // failType 1.
                    if (LocalActivityManager.getInstance().hasActivities()) {
                        createShortCut(2,
                                "game_id", getGameShortcutTitle(),
                                R.drawable.desktop_pick_hot_games, createFrom);
                    } else {
                        AppLog.logDebugWithTag(TAG, "ShortCutHelper create game shortCut error");
                        DataAnalyticsReporter.onTraceEvent("00183|010", true,
                                new String[] {"failPage", "createFrom", "failType"},
                                new String[] {String.valueOf(2), String.valueOf(createFrom),
                                        String.valueOf(1)});
                    }
                }
            }, 200);
            AppLog.logDebugWithTag(TAG, "create hot apps and hot game shortCut");
            // Set when the requests are issued, not when the launcher confirms them, so the grace
            // window starts even if pinning later fails or the delayed game request is skipped.
            lastCreateTime = SystemClock.elapsedRealtime();
        } else if (!isAppShortCutExist) {
            // 创建热点应用快捷键
            int activityResId = R.drawable.desktop_pick_hot_apps;
            createShortCut(1, "app_id",
                    appShortcutTitle, activityResId, createFrom);
            AppLog.logDebugWithTag(TAG, "create hot app shortCut");
            lastCreateTime = SystemClock.elapsedRealtime();
        } else if (!isGameShortcutExist) {
            // 创建热点游戏快捷方式
            int activityResId = R.drawable.desktop_pick_hot_games;
            createShortCut(2, "game_id",
                    gameShortcutTitle, activityResId, createFrom);
            AppLog.logDebugWithTag(TAG, "create hot game shortCut");
            lastCreateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 从[1280, 1412)版本升级时，更新一次已存在的快捷方式
     * @param lastVersionCode 上次版本
     * @param currentStatus 当前状态
     */
    public static void updateShortCutWhenNeed(int lastVersionCode, int currentStatus) {
        AppLog.logInfoObjects(TAG, "updateShortCutWhenNeed start lastVersionCode:", lastVersionCode,
                " currentStatus:", currentStatus);
        // A negative status means the shortcut state is unknown or unsupported, so nothing is
        // updated.
        if (currentStatus < 0) {
            return;
        }
        if (!CommonUtils.isAndroid9OrLater()) {
            AppLog.logInfo(TAG, "updateShortCutWhenNeed is not above android nine");
            return;
        }
        // Only a previous version in [1280, 1412) qualifies; for example 1300 goes on, while 1279
        // or 1412 returns.
        if (lastVersionCode < 1280 || lastVersionCode >= 1412) {
            AppLog.logInfoObjects(TAG, "updateShortCutWhenNeed lastVersionCode is not problem:",
                    lastVersionCode);
            return;
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // The stored flag limits the update to one run; it is set after updateShortCut returns
        // even if nothing was updated or an exception was caught, so the step is never retried.
        if (prefs.getBoolean("HAS_RESET_UPDATE_SHORTCUT", false)) {
            AppLog.logInfo(TAG, "updateShortCutWhenNeed has update");
            return;
        }
        updateShortCut(getUpdateShortCutInfoList(currentStatus));
        prefs.putBoolean("HAS_RESET_UPDATE_SHORTCUT", true);
    }

    private static void createShortCut(int type, String id, String shortCutTitle, @DrawableRes int activityResId, int createFrom) {
        AppLog.logDebugObjects(TAG, "createShortCut shortCutTitle:", shortCutTitle);
        Context context = AppStoreApplication.getStaticContext();
        // Android 8 and later ask ShortcutManager to pin the shortcut; older releases broadcast
        // the legacy install-shortcut intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Bitmap mana =
                        BitmapUtils.getBitmapFromResource(activityResId);
                ShortcutManager manager = (ShortcutManager)
                        AppContext.getInstance().getContext().getSystemService(Context.SHORTCUT_SERVICE);
                // A missing manager, unsupported pinning or an icon that failed to load only logs,
                // with no trace event, unlike an exception.
                if ((manager != null) && (manager.isRequestPinShortcutSupported())
                        && (mana != null)) {
                    // The click intent is explicit to this package and carries the type extra, so
                    // the receiver can tell the two shortcuts apart; the flags start it in a new,
                    // cleared task.
                    Intent intent = new Intent("com.vivo.appstore.launch.desktop");
                    intent.putExtra("type", type);
                    intent.setPackage(context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ShortcutInfo aboutShop = new ShortcutInfo.Builder(context, id)
                            .setIcon(Icon.createWithBitmap(mana))
                            .setShortLabel(shortCutTitle).setIntent(intent)
                            .build();
                    // requestPinShortcut only asks the launcher, and with no callback passed the
                    // outcome of the request is not observed.
                    manager.requestPinShortcut(aboutShop, null);
                    AppLog.logDebugObjects(TAG,
                            "createShortCut requestPinShortcut shortCutTitle:", shortCutTitle);
                } else {
                    AppLog.logDebugWithTag(TAG, "create shortCut failed");
                }
            } catch (Exception exception) {
                AppLog.logDebugException(TAG, "createShortCut:", exception);
                // failType 2 marks an exception during the request, with failPage set to the
                // shortcut type.
                DataAnalyticsReporter.onTraceEvent("00183|010", true,
                        new String[] {"failPage", "createFrom", "failType"},
                        new String[] {String.valueOf(type), String.valueOf(createFrom),
                                String.valueOf(2)});
            }
        } else {
            Intent shortCutIntent =
                    new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate false asks the legacy launcher not to add a second copy of the same
            // shortcut.
            shortCutIntent.putExtra("duplicate", false);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutTitle);
            shortCutIntent.putExtra(
                    "android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource
                            .fromContext(context, activityResId));
            Intent clickIntent = new Intent("com.vivo.appstore.launch.desktop");
            clickIntent.putExtra("type", type);
            clickIntent.setPackage(context.getPackageName());
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clickIntent);
            context.sendBroadcast(shortCutIntent);
        }
    }

    private static ShortcutInfo getUpdateShortCutInfo(int type,
            String id, String shortCutTitle, @DrawableRes int activityResId) {
        Bitmap mana = BitmapUtils.getBitmapFromResource(activityResId);
        // Returns null when the icon cannot be loaded or below Android 8; the list builder drops
        // null entries.
        if ((mana == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            return null;
        }
        AppLog.logInfoObjects(TAG, "getUpdateShortCutInfo shortCutTitle:", shortCutTitle);
        Context context = AppStoreApplication.getStaticContext();
        Intent intent = new Intent("com.vivo.appstore.launch.desktop");
        intent.putExtra("type", type);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Reuses the same id, label, icon and intent as createShortCut, so updateShortcuts
        // replaces the content of the pinned shortcut with that id.
        return new ShortcutInfo.Builder(context, id)
                .setIcon(Icon.createWithBitmap(mana))
                .setShortLabel(shortCutTitle).setIntent(intent)
                .build();
    }

    private static List<ShortcutInfo> getUpdateShortCutInfoList(int currentStatus) {
        AppLog.logInfoObjects(TAG, "getUpdateShortCutInfo currentStatus:", currentStatus);
        if (currentStatus < 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        boolean isRecallMarked = DesktopFolderCondition.isRecallMarked(currentStatus);
        boolean isAppShortCutExist = DesktopFolderCondition.isAppShortcutExist(currentStatus);
        boolean isGameShortcutExist = DesktopFolderCondition.isGameShortcutExist(currentStatus);
        // A recall-marked status yields null, so updateShortCut skips everything; otherwise each
        // shortcut flagged present gets an entry. Example: 3 gives two entries, 2 gives the app
        // entry only, 0 gives an empty list.
        if (isRecallMarked) {
            return null;
        } else {
            if (isAppShortCutExist) {
                // 热点应用快捷方式
                ShortcutInfo info =  getUpdateShortCutInfo(1,
                        "app_id", appShortcutTitle,
                        R.drawable.desktop_pick_hot_apps);
                if (info != null) {
                    shortcutInfoList.add(info);
                }
            }
            if (isGameShortcutExist) {
                // 热点游戏快捷方式
                ShortcutInfo info = getUpdateShortCutInfo(2,
                        "game_id", gameShortcutTitle,
                        R.drawable.desktop_pick_hot_games);
                if (info != null) {
                    shortcutInfoList.add(info);
                }
            }
            return shortcutInfoList;
        }
    }

    private static boolean isSupportMultiDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Display[] displays = AppContext.getInstance().getContext()
                    .getSystemService(DisplayManager.class).getDisplays();
            // More than one display switches detection to pinned shortcuts; below Android 8 this
            // method always returns false.
            if (displays != null && displays.length > 1) {
                return true;
            }
        }
        return false;
    }

    private static void updateShortCut(List<ShortcutInfo> shortcutInfoList) {
        AppLog.logInfo(TAG, "updateShortCut start");
        // Null and empty lists return early, which covers the recall-marked case and the case with
        // no shortcuts.
        if (CommonUtils.isEmptyList(shortcutInfoList)) {
            AppLog.logInfo(TAG, "updateShortCut shortcutInfoList is null");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            ShortcutManager manager = (ShortcutManager)
                    AppContext.getInstance().getContext().getSystemService(Context.SHORTCUT_SERVICE);
            // Pin support is also used as the gate for updating; exceptions from the manager are
            // logged and not rethrown.
            if ((manager != null) && (manager.isRequestPinShortcutSupported())) {
                manager.updateShortcuts(shortcutInfoList);
                AppLog.logDebugWithTag(TAG, "updateShortCut over:");
            } else {
                AppLog.logDebugWithTag(TAG, "updateShortCut shortCut failed");
            }
        } catch (Exception exception) {
            AppLog.logErrorException(TAG, "updateShortCut:", exception);
        }
    }
}

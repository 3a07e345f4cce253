/*
 * Enables, disables and reads the state of the two desktop folder activities, one for new apps and
 * one for new games, through PackageManager. Each enable or disable is followed by a broadcast to
 * the launcher naming the activity. Enabling both also schedules a refresh of the update red dot
 * count one second later. getFolderComponentState packs both enabled flags into one int for
 * callers.
 */
package app.folder;

import app.task.VThreadManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.RedDotManager;

import app.brand.AppNameHelper;
import app.reflect.ReflectUtil;
import app.reflect.RomVersion;

import app.prefs.PrefsRegistry;

/**
 * 桌面文件夹组件的启用、禁用与状态获取。
 */
public class FolderComponentManager {

    /**
     * 产生并返回组件状态
     *
     * @return 组件状态
     */
    public static int getFolderComponentState() {
        Context context = AppStoreApplication.getStaticContext();//通过全局静态 Context
        ComponentName mAppComponentName = new ComponentName(context, DesktopFolderHelper.getNewAppActivityClass());
        ComponentName mGameComponentName = new ComponentName(context, DesktopFolderHelper.getNewGameActivityClass());
        boolean appState = isComponentEnabled(mAppComponentName);
        boolean gameState = isComponentEnabled(mGameComponentName);
        int state = appState ? 6 : 4;
        return gameState ? state | 1 : state;
    }

    private static boolean isComponentEnabled(ComponentName componentName) {
        Context context = AppStoreApplication.getStaticContext();
        PackageManager packageManager = context.getPackageManager();
        int state = packageManager.getComponentEnabledSetting(componentName);
        boolean isBrandOverride = AppNameHelper.isBrandOverridden();
        // With the brand override, the default state (never set) counts as enabled, so only an
        // explicit disable turns a component off. Without it, only an explicit
        // COMPONENT_ENABLED_STATE_ENABLED counts.
        return isBrandOverride ? state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED :
                state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * 通过系统的Api，禁用组件。
     */
    public static void disableFolderActivities() {
        disableComponent("com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity");
        disableComponent("com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity");
    }

    /**
     * 禁用组件并同时发送广播
     *
     * @param componentStr 组件类名
     */
    public static void disableComponent(String componentStr) {
        Context context = AppStoreApplication.getStaticContext();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, componentStr);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        sendLauncherBroadcast(componentStr);
    }

    /**
     * 启用游戏和应用的文件夹组件。
     */
    public static void enableFolderActivities() {
        enableComponent("com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity");
        enableComponent("com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity");

        // Posted with a 1000 ms delay on a named VThreadManager thread, so the red dot refresh
        // runs after, not inside, the two enable calls.
        VThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUpdateAppsNum();
            }
        }, "store_thread_desktop_folder_red_point", 1000L);
    }

    /**
     * 启用组件，并广播至桌面。
     *
     * @param activityName 组件类名
     */
    public static void enableComponent(String activityName) {
        Context context = AppStoreApplication.getStaticContext();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, activityName);
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        sendLauncherBroadcast(activityName);
    }

    //发送广播
    private static void sendLauncherBroadcast(String activityName) {
        Context context = AppStoreApplication.getStaticContext();
        Intent intent = new Intent("launcher.action.SMART_SHOW_ICON_SHOW");
        // The target package is chosen by the RomVersion.isVos flag, so the broadcast is delivered
        // to one launcher package only.
        intent.setPackage(RomVersion.isVos ? "com.android.launcher3" : "com.evmerel.launcher2");
        intent.putExtra("packageName", "com.vivo.appstore");//广播和接收器包名
        intent.putExtra("activityName", activityName);
        if (GeneralUtils.isAndroidOreoOrLater()) {
            // The field is read by reflection from Intent; on Android 8 and later it lets the
            // broadcast reach receivers whose app is in the background. If the field cannot be
            // read, the default -1 comes back and no flag is added.
            int flag = ReflectUtil.getStaticIntOrDefault("android.content.Intent",
                    "FLAG_RECEIVER_INCLUDE_BACKGROUND", -1);
            if (flag != -1) {
                intent.addFlags(flag);
            }
        }
        context.sendBroadcast(intent);
    }

    public static void refreshUpdateAppsNum() {
        // Reads the stored count of apps with updates, 0 when never stored, and passes it to
        // RedDotManager with type 0.
        int updateApps = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        RedDotManager.updateRedPointByType(0, updateApps);
    }

}

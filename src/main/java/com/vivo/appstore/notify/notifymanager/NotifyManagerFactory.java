/*
 * Maps an integer notice type to the manager that handles it. Most types return a shared instance
 * from getInstance, while type 3 builds a new manager on every call and types 29 and 30 go through
 * create methods. Types 4 and 28 go to one manager class that is given the type, and types 22 to
 * 25 likewise go to the game order manager with their type.
 */
package com.vivo.appstore.notify.notifymanager;

import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;

public class NotifyManagerFactory {

    public static BaseNotifyManager create(int type) {
        switch (type) {
            case 1:
                return SelfUpgradeNotifyManager.getInstance();
            case 2:
                return BootCompletedNotifyManager.getInstance();
            case 3:
                // This builds a fresh object on each call, so no state carries over between
                // requests of this type.
                return new MultipleAppUpdateNotifyManager();
            case 4:
            case 28:
                return AppUpdateNotifyManager.getInstance(type);
            case 5:
                return DownloadSuccessNotifyManager.getInstance();
            case 6:
                return DownloadFailedNotifyManager.getInstance();
            case 7:
                return InstallSuccessNotifyManager.getInstance();
            case 8:
                return InstallFailedNotifyManager.getInstance();
            case 9:
                return UpdateSuccessNotifyManager.getInstance();
            case 10:
                return UninstallRecNotifyManager.Companion.getInstance();
            case 11:
                return UnusedAppsNotifyManager.getInstance();
            case 13:
                return RubbishCleanNotifyManager.Companion.getInstance();
            case 16:
                return DownloadPauseNotifyManager.Companion.getInstance();
            case 17:
                return AppDownloadRecNotifyManager.Companion.getInstance();
            case 20:
                return NonStoreInstalledRecNotifyManager.getInstance();
            case 21:
                return NonStoreUpdatedNotifyManager.Companion.getInstance();
            case 22:
            case 23:
            case 24:
            case 25:
                return GameOrderNotifyManager.create(type);
            case 26:
                return SpaceNoEnoughNotifyManager.Companion.getInstance();
            case 27:
                return PrivacyUpgradeNotifyManager.getInstance();
            case 29:
                return ThirdEvmeLixNotifyManager.create();
            case 30:
                return ThirdAppRecNotifyManager.create();
            case 32:
                return ThirdApkDeleteNotifyManager.Companion.getInstance();
            case 33:
                return BizActivationNotifyManager.Companion.getInstance();
            case 34:
                return CognitionNotifyManager.Companion.getInstance();
            // Unlisted types, such as 12, 14, 15, 18, 19, 31 or anything below 1 or above 34,
            // return null, so callers must check the result before use.
            default:
                return null;
        }
    }
}

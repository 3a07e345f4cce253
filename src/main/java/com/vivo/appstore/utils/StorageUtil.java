/*
 * Decides whether external storage has room for a download with one rule: free bytes must strictly
 * exceed size × multiplier + redundancy. Thresholds come from the default prefs, or from
 * AppConfigManager for two specific install error codes. The storage paths are resolved once at
 * class load through StorageManagerWrapper and then reused by the total and free size queries.
 * Also clears one install error code from an app's state and its download task, and reads total
 * device memory.
 */
package com.vivo.appstore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.io.File;

import app.config.AppContext;
import app.download.DownloadTaskManager;
import app.download.ProgressInfo;
import app.prefs.PrefsRegistry;

public class StorageUtil {
    private static final String TAG = "StorageUtil";
    /**
     * Static initializers run in declaration order when the class loads, and both call
     * StorageManagerWrapper.
     */
    public static final String internalPath = getInternalStoragePath();
    public static final String externalPath = findExternalStoragePath();

    public static boolean hasEnoughSpaceForFirstDownload(long totalDownloadFileSize) {
        // Unset keys give a 300 MB redundancy and a multiplier of 1, so a 100 MB download needs
        // more than 400 MB free.
        int configThreshold = PrefsRegistry.getDefaultPrefs()
                .getInt("FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD", 300);
        int multipleValue = PrefsRegistry.getDefaultPrefs()
                .getInt("FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE", 1);
        return isSpaceEnough(totalDownloadFileSize, configThreshold, multipleValue);
    }

    public static boolean hasEnoughSpaceWithMultiple(long needSpace, int multiPlier, int additional) {
        // additional is given in MB
        return hasEnoughSpaceWithRedundant(needSpace, multiPlier, additional * 1048576L);
    }

    public static boolean hasEnoughSpaceWithRedundant(long needSpace,int configMultiple,long multipleValue){
        if(!isExternalStorageMounted()){
            return false;
        }
        long availableSize = getAvailableExternalSpace();
        // For example, 50 MB needed, multiplier 2 and 100 MB extra require more than 200 MB
        // available; equality counts as not enough.
        long needSize = needSpace * configMultiple + multipleValue;
        boolean enough = availableSize > needSize;
        AppLog.logDebugObjects(TAG, "hasEnoughStorageSpace enough = ", enough + " needSize : ", needSize, "  availableSize: ", availableSize);
        return enough;
    }

    private static boolean isSpaceEnough(long downloadFileSize, long configThreshold, int configMultiple) {
        // Storage that is not mounted is never enough, whatever the size.
        if (!isExternalStorageMounted()) {
            return false;
        }
        long availableSize = getAvailableExternalSpace();
        // configThreshold is given in MB
        long needSize = downloadFileSize * configMultiple + configThreshold * 1048576L;
        boolean enough = availableSize > needSize;
        AppLog.logDebugWithTag(TAG, "enough = " + enough + " needSize : " + needSize + "  availableSize: " + availableSize);
        return enough;
    }

    public static boolean hasEnoughSpaceForUpdate(long totalDownloadFileSize, boolean update, int errorCode) {
        long configThreshold;
        // These two codes take their redundancy from AppConfigManager. Every other code uses the
        // update or first-download pref, and the multiplier always comes from prefs based on the
        // update flag alone.
        if (errorCode == -4) {
            configThreshold = AppConfigManager.getInstance().getSpaceForInsufficientStorage();
        } else if (errorCode == -1000004) {
            configThreshold = AppConfigManager.getInstance().getSpaceForIoException();
        } else {
            if (update) {
                configThreshold = PrefsRegistry.getDefaultPrefs()
                        .getInt("UPDATE_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD", 300);
            } else {
                configThreshold = PrefsRegistry.getDefaultPrefs()
                        .getInt("FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_THRESHOLD", 300);
            }
        }
        int multipleValue;
        if (update) {
            multipleValue = PrefsRegistry.getDefaultPrefs()
                    .getInt("UPDATE_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE", 1);
        } else {
            multipleValue = PrefsRegistry.getDefaultPrefs()
                    .getInt("FIRST_DOWNLOAD_SPACE_NOT_ENOUGH_CONFIG_MULTIPLE_VALUE", 1);
        }

        AppLog.logDebugObjects(TAG, "update = ", update,
                ", redundantSize = ", configThreshold, ", multipleValue = ", multipleValue);
        return isSpaceEnough(totalDownloadFileSize, configThreshold, multipleValue);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isStorageEmulated() {
        return Environment.isExternalStorageEmulated();
    }

    public static boolean hasSdCard() {
        return StorageManagerWrapper.getInstance().hasExternalSdCard();
    }

    public static long getAvailableExternalSpace() {
        long availableSize;
        StatFs statFs;
        File env = Environment.getExternalStorageDirectory();
        // Both failure paths return 0, which makes every space check fail.
        if (env == null) {
            return 0;
        }
        try {
            statFs = new StatFs(env.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // Bytes = block size × blocks available to apps, so 4096 × 1,000,000 is about 4.1 GB.
            availableSize = blockSize * availableBlocks;
        } catch (Exception e) {
            return 0;
        }
        return availableSize;
    }

    public static long getStorageTotalSize() {
        return StorageManagerWrapper.getTotalSize(internalPath);
    }

    public static String getInternalStoragePath() {
        // Emulated storage uses the volume typed as internal; otherwise the data directory's path
        // is used.
        if (isStorageEmulated()) {
            return getStoragePathByType(StorageManagerWrapper.StorageType.InternalStorage);
        } else {
            return Environment.getDataDirectory().getPath();
        }
    }

    public static String findExternalStoragePath() {
        // A present SD card is used only when its volume is mounted. In every other case the
        // result falls through to "", except emulated storage without a card, which gets the
        // internal volume path.
        if (hasSdCard()) {
            String externalSdPath = getStoragePathByType(StorageManagerWrapper.StorageType.ExternalStorage);
            if (StorageManagerWrapper.getInstance().getVolumeState(externalSdPath).equals(Environment.MEDIA_MOUNTED)) {
                AppLog.logInfo(TAG, "externalSdPath =" + externalSdPath);
                return externalSdPath;
            }
        } else {
            if (isStorageEmulated()) {
                String internalSdPath = getStoragePathByType(StorageManagerWrapper.StorageType.InternalStorage);
                AppLog.logInfo(TAG, "internalSdPath =" + internalSdPath);
                return internalSdPath;
            }
        }
        return "";
    }

    public static long getStorageFreeSize() {
        return StorageManagerWrapper.getAvailableSize(internalPath, 1);
    }

    public static String getStoragePathByType(StorageManagerWrapper.StorageType type) {
        StorageManagerWrapper manager = StorageManagerWrapper.getInstance();
        String[] paths = manager.getVolumePaths();
        for (String path : paths) {
            StorageManagerWrapper.StorageType itemType = manager.getStorageType(path);
            if (itemType == type) {
                return path;
            }
        }
        // No matching volume gives a single space, not "", so an emptiness check does not catch
        // it.
        return " ";
    }

    public static void resetInstallErrorCode(BaseAppInfo appInfo) {
        if (appInfo != null
                && appInfo.getStateCtrl().getDownloadInstallErrorCode() == -1000008) {
            appInfo.getStateCtrl().setDownloadInstallErrorCode(0);
            ProgressInfo progressInfo = DownloadTaskManager.getInstance().getTask(appInfo.getAppPkgName());
            if (progressInfo != null) {
                progressInfo.setInstallErrorCode(0);
            }
        }
    }

    public static long getTotalMemory() {
        try {
            Context context = AppContext.getInstance().getContext();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            long totalMem = info.totalMem;
            return totalMem;
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "exception", e);
        }
        // -1 signals failure, distinct from any real memory size.
        return -1L;
    }
}

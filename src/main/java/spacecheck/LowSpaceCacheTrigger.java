/*
 * Singleton task that, when run, starts an installed-app scan only if the cached total size is
 * negative and free storage is at or below a configured threshold. scheduleTrigger posts the
 * instance to run after a delay of 10 * 1000, and the scan result itself is only logged.
 */
package spacecheck;

import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import com.vivo.appstore.model.UninstallAppModel;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StorageUtil;

import java.util.List;

import space.clean.NotCommonlyUsedAppHelper;

public class LowSpaceCacheTrigger implements Runnable {
    private static final String TAG = "SpaceCheck.NotCommonlyUsedAppTrigger";

    /**
     * Holder that creates the only instance through newInstance; the constructor is private.
     */
    private static SingletonHolder<LowSpaceCacheTrigger> sInstanceHolder = new SingletonHolder<LowSpaceCacheTrigger>() {
        @Override
        protected LowSpaceCacheTrigger newInstance() {
            return new LowSpaceCacheTrigger();
        }
    };

    private LowSpaceCacheTrigger() {
    }

    public static LowSpaceCacheTrigger getInstance() {
        return sInstanceHolder.getInstance();
    }

    @Override
    public void run() {
        // Any non-negative cached total size skips the scan entirely.
        if (NotCommonlyUsedAppHelper.getInstance().getCachedTotalSize() >= 0) {
            AppLog.logDebugWithTag(TAG, "the cache trash size is valid");
            return;
        }

        if (!isSpaceInsufficient()) {
            AppLog.logDebugWithTag(TAG, "ERROR_CODE_FREE_SPACE_NOT_REACH_THRESHOLD");
            return;
        }

        UninstallAppModel model = new UninstallAppModel();

        model.setResultCallback(new UninstallAppModel.ResultListener() {

            @Override
            public void onResult(List<InstalledAppInfo> uninstalledAppList) {
                AppLog.logDebugWithTag(TAG, "onScanResult scan finish");
            }
        });

        // Starts the scan; the callback above only logs when it finishes.
        model.reload();
    }

    public boolean isSpaceInsufficient() {

        long availableSize = StorageUtil.getStorageFreeSize();
        // Threshold is stored in megabytes and defaults to 1000.
        int thresholdValue = PrefsRegistry.getDefaultPrefs().getInt("KEY_PRELOAD_CACHE_SPACE_THRESHOLD", 1000);
        AppLog.logDebugObjects(TAG, "checkPreloadCacheSpaceFree availableSize", availableSize, " thresholdValue", thresholdValue * 1024 * 1024);

        // Long literals keep the product from overflowing int. For example, 1000 becomes
        // 1048576000 bytes, and free space exactly equal to that still counts as insufficient.
        return availableSize <= thresholdValue * 1024L * 1024L; // E.g. 1000 * 1024 * 1024: 1000M
    }

    public void scheduleTrigger() {
        AppLog.logDebugWithTag(TAG,"start");
        VThreadManager.getInstance().postDelayed(this, TAG, 10 * 1000);
    }
}

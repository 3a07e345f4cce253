package detail;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.download.DownloadUris;
import app.prefs.PrefsRegistry;

import app.config.AppContext;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.utils.AppLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the download and notification paths hand to the detail side: the preload of a detail page
 * that a notification is about to open, the task type of a package's download row, and what a
 * pre-download request returned (the packages that passed it, their sizes, the server's extInfo).
 */
public class AppDetailNavigator {
    private static final String TAG = "AppDetailNavigator";
    private static final String KEY_PRE_DOWNLOAD_EXT_INFO = "KEY_PRE_DOWNLOAD_EXT_INFO";
    private static final AppDetailNavigator INSTANCE = new AppDetailNavigator();

    private final Set<String> preDownloaded = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> downloadSizes = new ConcurrentHashMap<>();

    public static AppDetailNavigator getInstance() {
        return INSTANCE;
    }

    /** Loads the detail and its recommendations for a jump; the app's detail side registers it. */
    public interface Preloader {
        void preload(AppDetailJumpData jumpData);
    }

    private volatile Preloader preloader;

    /**
     * Set by the detail side (AppDetailJumpManager) at app start, so the download engine and the
     * notifications reach the detail preload without depending on the whole app.
     */
    public void setPreloader(Preloader preloader) {
        this.preloader = preloader;
    }

    /** Starts loading the detail and its recommendations for the page the jump is about to open. */
    public void navigate(AppDetailJumpData jumpData) {
        Preloader p = preloader;
        if (jumpData == null || p == null) {
            return;
        }
        p.preload(jumpData);
    }

    /** Writes the task type into the package's row of the downloaded-package table. */
    public void updateTaskType(String packageName, long taskType) {
        Context context = AppContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("task_type", taskType);
        try {
            context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, values,
                    "package_name = ?", new String[]{packageName});
        } catch (Exception e) {
            AppLog.logError(TAG, "updateTaskType " + e.getMessage());
        }
    }

    /** The package's pre-download request passed its checks in this process. */
    public void markPreDownloaded(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            preDownloaded.add(packageName);
        }
    }

    /** The total size the pre-download reported for the package. */
    public void recordDownloadSize(String packageName, long totalSize) {
        if (!TextUtils.isEmpty(packageName)) {
            downloadSizes.put(packageName, totalSize);
        }
    }

    /** Keeps the extInfo of the latest pre-download response ("" when it had none). */
    public void saveExtInfo(String extInfo) {
        PrefsRegistry.getDefaultPrefs().putString(KEY_PRE_DOWNLOAD_EXT_INFO, extInfo == null ? "" : extInfo);
    }
}

/*
 * A singleton that relays the upgrade SDK's check, download and install results to caller
 * listeners held through weak references. Each public action first adds the caller's reference to
 * the matching set, then starts the SDK call with one shared callback field. That callback fans
 * the result out to every listener still reachable. Check listeners are dropped after each check
 * result. Download listeners stay until removeDownloadListener is called, and install listeners
 * are never removed here.
 */
package upgrade;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class CheckUpgradeManager {
    private static final String TAG = "AppStore.CheckUpgradeManager";

    private static SingletonHolder<CheckUpgradeManager> instanceHolder = new SingletonHolder<CheckUpgradeManager>() {
        @Override
        protected CheckUpgradeManager newInstance() {
            return new CheckUpgradeManager();
        }
    };

    /**
     * WeakReference does not override equals, so these sets and their contains checks compare
     * reference objects by identity. Two different references to the same listener both get added
     * and both get called.
     */
    private HashSet<WeakReference<OnCheckUpgradeListener>> checkListeners = new HashSet<>();
    private HashSet<WeakReference<OnDownloadListener>> downloadListeners = new HashSet<>();
    private HashSet<WeakReference<OnInstallListener>> installListeners = new HashSet<>();

    public static CheckUpgradeManager getInstance() {
        return instanceHolder.getInstance();
    }

    private CheckUpgradeManager() {
    }

    public void addCheckListener(WeakReference<OnCheckUpgradeListener> listener) {
        if (!checkListeners.contains(listener)) {
            checkListeners.add(listener);
        }
    }

    public void addDownloadListener(WeakReference<OnDownloadListener> listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void addInstallListener(WeakReference<OnInstallListener> listener) {
        if (!installListeners.contains(listener)) {
            installListeners.add(listener);
        }
    }

    /**
     * The listener is registered before the SDK call so it is already in the set when the result
     * arrives. An exception from the SDK is only logged, and the listener stays registered until a
     * later check result clears the set.
     */
    public void checkUpgrade(WeakReference<OnCheckUpgradeListener> check) {
        addCheckListener(check);
        try {
            VivoUpgradeClient.checkUpgrade(checkCallback, true);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "checkUpgrade has exception:", e);
        }
    }

    /**
     * Unlike checkUpgrade, exceptions from the SDK call are not caught here and reach the caller.
     */
    public void downloadApk(WeakReference<OnDownloadListener> download) {
        addDownloadListener(download);
        VivoUpgradeClient.downloadApk(downloadCallback, true);
    }

    public void installSilent(WeakReference<OnInstallListener> install) {
        addInstallListener(install);
        AppLog.logDebugObjects(TAG, "installSilent:", "start calling sdk install");
        VivoUpgradeClient.installSilent(installCallback);
    }

    private OnCheckUpgradeListener checkCallback = new OnCheckUpgradeListener() {
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo appUpgradeInfo) {
            AppLog.logDebugObjects(TAG, "Check call back; code = ", code);
            // Listeners already garbage collected are skipped, but their references stay in the
            // set until the clear below.
            for (WeakReference<OnCheckUpgradeListener> checker : checkListeners) {
                OnCheckUpgradeListener cb = checker.get();
                if (cb != null) {
                    cb.onCheckUpgrade(code, appUpgradeInfo);
                }
            }
            // Clearing makes every check listener one-shot, so each later checkUpgrade must
            // register its listener again.
            checkListeners.clear();
        }
    };

    public void removeDownloadListener(WeakReference<OnDownloadListener> download) {
        downloadListeners.remove(download);
    }

    private OnDownloadListener downloadCallback = new OnDownloadListener() {
        @Override
        public void onApkDownload(int code, String filePath) {
            AppLog.logDebugObjects(TAG, "Download call back; code = ", code, " ,FilePath = ", filePath);
            // Iterating over a copy lets a listener call removeDownloadListener from inside
            // onApkDownload without breaking this loop.
            for (WeakReference<OnDownloadListener> downloader : new HashSet<>(downloadListeners)) {
                OnDownloadListener cb = downloader.get();
                if (cb != null) {
                    cb.onApkDownload(code, filePath);
                }
            }
        }

        @Override
        public void onProgress(float progress) {
            AppLog.logDebugObjects(TAG, "onProgress = ", progress);
            // Every progress update goes to each live download listener. Finishing a download does
            // not remove any listener; only removeDownloadListener does.
            for (WeakReference<OnDownloadListener> downloader : downloadListeners) {
                OnDownloadListener cb = downloader.get();
                if (cb != null) {
                    cb.onProgress(progress);
                }
            }
        }
    };

    private OnInstallListener installCallback = new OnInstallListener() {
        @Override
        public void onInstall(String s, boolean isSuccess) {
            AppLog.logDebugObjects(TAG, "Install call back; s = ", s, " ,isSuccess = ", isSuccess);
            // Each install result reaches every still-reachable listener registered so far,
            // because this set is never emptied.
            for (WeakReference<OnInstallListener> installer : installListeners) {
                OnInstallListener cb = installer.get();
                if (cb != null) {
                    cb.onInstall(s, isSuccess);
                }
            }
        }
    };
}

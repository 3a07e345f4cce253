package download;

/**
 * Install status of the packages the store installs, as com.vivo.appstore.manager.InstallMonitor
 * hands it on.
 */
public final class DownloadStatusManager {
    private DownloadStatusManager() {
    }

    /** Told when an install starts (status 2) and of each status change of a package. */
    public interface InstallStatusListener {
        void onInstallStarted(String packageName);

        void onInstallStatusChanged(String packageName, int status, int postStatus);
    }
}

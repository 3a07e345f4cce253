package autoopen;

/**
 * Auto-open settings from the server config (AppConfigManager): how long after a download, and
 * after an install, the app may still be opened by itself.
 */
public interface AutoOpenConfigProvider {
    int getAutoOpenDownloadPeriod();

    int getAutoOpenInstallPeriod();
}

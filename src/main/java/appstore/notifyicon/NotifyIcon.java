/*
 * Contract returning drawable resource ids for the download, install-failure, warning and app
 * store notification icons.
 */
package appstore.notifyicon;

public interface NotifyIcon {

    int getDownloadCompleteIcon();

    int getDownloadingIcon();

    int getInstallFailedIcon();

    int getDownloadWarningIcon();

    int getAppStoreIcon();
}

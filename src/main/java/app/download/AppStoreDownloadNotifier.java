/*
 * Supplies the download library's notifier with this store's notification settings. Each icon
 * getter forwards to the icon set that NotifyIconProxy returns when the notifier is built. Each
 * text getter reads a string resource through the inherited mRes. Notification ids come from fixed
 * arithmetic. The base DownloadNotifier calls these hooks, and the only state this subclass keeps
 * is that icon set.
 */
package app.download;

import android.content.Context;

import appstore.notifyicon.NotifyIconBase;
import appstore.notifyicon.NotifyIconProxy;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.notifier.DownloadNotifier;

import java.util.Collection;

/**
 * 应用商店下载通知的图标、文案配置
 */
public class AppStoreDownloadNotifier extends DownloadNotifier {
    /**
     * Read once in the constructor, so a later change of the current icon in NotifyIconProxy does
     * not reach an existing notifier.
     */
    private NotifyIconBase iconSet;

    public AppStoreDownloadNotifier(Context context) {
        super(context);
        iconSet = NotifyIconProxy.getInstance().getCurrentIcon();
    }

    @Override
    public int getIconIdDownloadFailed() {
        return iconSet.getInstallFailedIcon();
    }

    @Override
    public int getIconIdDownloadSuccess() {
        return iconSet.getDownloadCompleteIcon();
    }

    @Override
    public int getIconIdDownloadWarn() {
        return iconSet.getDownloadWarningIcon();
    }

    @Override
    public int getIconIdDownloading() {
        return iconSet.getDownloadingIcon();
    }

    @Override
    public int getLargeIconIdDownloadFailed() {
        return iconSet.getInstallFailedIconRes();
    }

    @Override
    public int getLargeIconIdDownloadSuccess() {
        return iconSet.getCompleteIconRes();
    }

    @Override
    public int getLargeIconIdDownloadWarn() {
        return iconSet.getWarningIconRes();
    }

    @Override
    public int getLargeIconIdDownloading() {
        return iconSet.getDownloadingIconRes();
    }

    @Override
    public int getNotifierIdDownloadFinished(int key) {
        // Finished-download ids are offset by 20000. For example, key 7 gives 20007. These ids
        // stay below the fixed warn id 39999 as long as key is under 19999.
        return 20000 + key;
    }

    @Override
    public int getNotifierIdDownloadWarn() {
        return 39999;
    }

    @Override
    public String getStringChannel() {
        return mRes.getString(R.string.appstore_name);
    }

    @Override
    public String getStringDownloadFailed() {
        return mRes.getString(R.string.down_error);
    }

    @Override
    public String getStringDownloadSuccess() {
        return mRes.getString(R.string.down_success);
    }

    @Override
    public String getStringDownloadWarnContent() {
        return mRes.getString(R.string.down_over_traffic_warn_content);
    }

    @Override
    public String getStringDownloadWarnTitle() {
        return mRes.getString(R.string.down_over_traffic_warn_title);
    }

    @Override
    public String getStringMultiDownloading(int downloadingNum) {
        AppLog.logInfo("AppStore.Notifier", "downloadNum:" + downloadingNum);
        // The count fills the format argument of the down_processing string; the log line records
        // the same number.
        return mRes.getString(R.string.down_processing, downloadingNum);
    }

    @Override
    public String getStringUnKnowTitle() {
        return mRes.getString(R.string.down_continue_warn_title);
    }

    @Override
    public boolean isActiveAndVisible(DownloadInfo info) {
        // All four checks must pass. A task whose status matches is still reported as not active
        // when its control is 1 or its visibility is 2 or 3.
        if ((info.mStatus == 192 || info.mStatus == 200)
                && info.mControl != 1
                && info.mVisibility != 3
                && info.mVisibility != 2) {
            return true;
        }
        return false;
    }

    @Override
    public void updateCompletedNotification(Collection collection) {
        // 不显示下载完成通知
    }
}

/*
 * Configures the shared download manager: init registers a Config subclass and an auto-download
 * route, then attaches the progress listener and the notification handlers. The Config decides per
 * package whether an interrupted download resumes from its break point and whether a fresh
 * download URL is built. Both decisions compare a pause count with a threshold from default
 * preferences, which is 20 when unset.
 */
package app.download;

import android.content.Context;

import com.vivo.appstore.download.auto.AutoDownloadRoute;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.data.AppStatusInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.referrer.InstallReferrerManager;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.Config;
import com.vivo.ic.dm.DownloadManager;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;
import app.download3.DownloadHelper;

public class DownloadSetup {
    private static final String defaultPath = FileHelper.getInternalDownloadDir();
    private static String logTag = "AppStoreConfig";

    public static class DownloadConfig extends Config {
        @Override
        public boolean needResumeFromBreakPoint(String pkg) {
            AppStatusInfo p = StoreDbCache.getInstance().getCacheInfo(pkg);
            // Packages with no cached status always resume.
            if (p == null) {
                return true;
            }
            boolean isNeedRePreParser;
            // Uses the tag type from AppStatusInfo, whereas getRePreParserUrl uses the passive
            // pause count from BaseAppInfo. Below the threshold the download always resumes; at or
            // above it, the KEY_SERVER_IS_BREAKPOINT_RESUME preference (default true) decides.
            // With the default threshold of 20, a tag type of 19 resumes, while 20 resumes only if
            // that flag is true.
            if (p.getTagType() >= PrefsRegistry.getDefaultPrefs().getInt("KEY_SERVER_PASSIVE_PAUSE_TIMES", 20)) {
                isNeedRePreParser = true;
            } else {
                isNeedRePreParser = false;
            }
            boolean isNeedResumeFromBreakPoint = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_SERVER_IS_BREAKPOINT_RESUME", true);
            AppLog.logDebugObjects(DownloadSetup.logTag, "isNeedRePreParser:", isNeedRePreParser, "isNeedResumeFromBreakPoint:", isNeedResumeFromBreakPoint);
            if (!isNeedRePreParser) {
                return true;
            }
            return isNeedResumeFromBreakPoint;
        }

        @Override
        public String getRePreParserUrl(String pkg) {
            boolean isNeedRePreParser;
            BaseAppInfo baseAppInfo = StoreDbCache.getInstance().getBaseAppInfo(pkg);
            // An empty string is returned when the package has no cached info or its passive pause
            // count is under the threshold.
            if (baseAppInfo == null) {
                return "";
            }
            int tagType = baseAppInfo.getStateCtrl().getPassivePauseTimes();
            String url = "";
            if (tagType >= PrefsRegistry.getDefaultPrefs().getInt("KEY_SERVER_PASSIVE_PAUSE_TIMES", 20)) {
                isNeedRePreParser = true;
            } else {
                isNeedRePreParser = false;
            }
            if (isNeedRePreParser) {
                // The URL is built from the app's current download mode and download id.
                url = DownloadHelper.getInstance().buildDownloadUrl(baseAppInfo, baseAppInfo.getDownloadMode(), baseAppInfo.getDownloadId());
            }
            AppLog.logDebugObjects(DownloadSetup.logTag, "isNeedRePreParser:", isNeedRePreParser);
            return url;
        }

        @Override
        public boolean isClosedSecondCDN() {
            return ServerSwitchUtils.isFlagEnabledWithDefault(1073741824L, 0L);
        }

        @Override
        public void requestReferrer(String pkg) {
            InstallReferrerManager.getInstance().fetchReferrerIfNeeded(pkg);
        }

        @Override
        public int getMaxConcurrentDownloadsAllowed() {
            // A fixed limit of two concurrent downloads, not read from any preference.
            return 2;
        }

        @Override
        public String getAuthWifiCheckUrl() {
            return ApiUrls.AUTH_WIFI_CHECK_URL;
        }

        @Override
        public String getDefaultDownloadPath() {
            return DownloadSetup.getDefaultPath();
        }
    }

    static String getDefaultPath() {
        return defaultPath;
    }

    public static void init(Context c) {
        DownloadManager m = DownloadManager.getInstance();
        // init runs first; the progress listener, notifier and notifier dealer are then attached
        // to the same manager instance.
        m.init(c, new DownloadConfig(), new AutoDownloadRoute());
        DownloadProgressImpl i = DownloadProgressImpl.getInstance();
        m.addDownloadListener(i);
        m.setNotifier(new AppStoreDownloadNotifier(c));
        m.setNotifierDealer(new NotificationDownloadDealer());
    }
}

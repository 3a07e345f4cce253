/*
 * Keeps one shared notice cache for install notifications, adds each app once per icon URL and
 * hands out copies.
 */
package app.updatenotice;

import app.report.SspTrackFilter;

import com.vivo.appstore.model.data.BaseAppInfo;

public class UpdateNoticeManager {
    private static InstallSuccessNoticeCacheEntity cache = new InstallSuccessNoticeCacheEntity();

    public static synchronized InstallSuccessNoticeCacheEntity getUpdateNotice(BaseAppInfo appInfo) {
        // The icon URL is the deduplication key, so a repeated app leaves the cache unchanged.
        if (!cache.containsIconUrl(appInfo.getAppIconUrl())) {
            cache.addDownloadInstall(appInfo.getAppTitle(), appInfo.getAppPkgName(), appInfo.getAppIconUrl(), SspTrackFilter.hasSspExtensionParam(appInfo));
        }
        return cache.copy();
    }

    public static synchronized void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }
}

/*
 * Builds the update-success notice data shared across calls. Each new app, keyed by icon URL, adds
 * its icon URL and package name, plus a copy of its installed app info when a lookup finds one.
 * Callers get a clone, so later additions don't change the lists they hold. Both public methods
 * are static synchronized and share the class lock.
 */
package app.updatenotice;

import android.content.Context;

import app.recommend2.BridgeCenter;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;

public class UpdateSuccessNoticeCacheHelper {
    private static UpdateNoticeCache cache = new UpdateNoticeCache();

    public static synchronized UpdateNoticeCache getNoticeCache(Context context, BaseAppInfo appInfo) {
        if (!cache.containsIconUrl(appInfo.getAppIconUrl())) {
            cache.addIconUrl(appInfo.getAppIconUrl());
            cache.addPkgName(appInfo.getAppPkgName());

            // Looks up by package name through findApp first, then through getAppByName when that
            // finds nothing. If both fail, the icon URL and package name are still recorded
            // without an app info, so the lists can differ in length.
            BaseAppInfo appInfoNew = BridgeCenter.getPackageBridge().findApp(context, appInfo.getAppPkgName());
            AppLog.logDebugObjects("UpdateSuccessNoticeCacheHelper", "showUpdateInstallNotification", appInfoNew);
            if (appInfoNew == null) {
                appInfoNew = BridgeCenter.getPackageBridge().getAppByName(appInfo.getAppPkgName());
            }
            if (appInfoNew != null) {
                AppLog.logDebugObjects("UpdateSuccessNoticeCacheHelper", "showUpdateInstallNotification--", appInfoNew.getAppPkgName());
                cache.addAppInfo(copyAppInfo(appInfoNew));
            }
        }
        return cache.clone();
    }

    /**
     * Also clears the package bridge.
     */
    public static synchronized void clearCache() {
        if (cache != null) {
            cache.clear();
            BridgeCenter.getPackageBridge().clear();
        }
    }

    /**
     * Copies eight fields into a new BaseAppInfo, so the cache does not hold the looked-up object.
     */
    private static BaseAppInfo copyAppInfo(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        BaseAppInfo baseAppInfo = new BaseAppInfo();
        baseAppInfo.setAppPkgName(appInfo.getAppPkgName());
        baseAppInfo.setNewFeature(appInfo.getNewFeature());
        baseAppInfo.setLastModify(appInfo.getLastModify());
        baseAppInfo.setAppGifIconUrl(appInfo.getAppGifIconUrl());
        baseAppInfo.setAppIconUrl(appInfo.getAppIconUrl());
        baseAppInfo.setAppTitle(appInfo.getAppTitle());
        baseAppInfo.setAppFileSize(appInfo.getAppFileSize());
        baseAppInfo.setDownloadUrl(appInfo.getDownloadUrl());
        return baseAppInfo;
    }
}

/*
 * Settles a cancelled download: it reports status 10 in every case, then deletes the package's
 * download directories and stored records, abandons any install session and posts a package event
 * for normal-mode downloads. The base class's finish calls these in turn, after passing the status
 * to PackageStatusManager.
 */
package download.processor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;

import app.download.center.DownloadCenterBase;
import app.download3.DownloadCleaner;
import app.install2.SilentInstaller;

public class CancelProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        return 10;
    }

    @Override
    protected void handleFinish(DownloadInfo info, int status, int pkgStatus) {
        DownloadCleaner.getInstance().deleteDownloadDirs(info.mPackageName, info.mDownloadMode);
        clearDownloadRecords(info.mPackageName);
        // Only a positive session id is abandoned; zero or below is skipped.
        if (info.mInstallSessionId > 0) {
            SilentInstaller.abandonSession(context, info.mInstallSessionId);
        }
        if (DownloadMode.isNormalDownload(info.mDownloadMode)) {
            DownloadCenterBase.getInstance().postPackageEvent(info.mPackageName);
        }
    }

    private void clearDownloadRecords(String pkg) {
        Context context = AppStoreApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        // Bundle rows for the package are removed whatever the cache holds.
        resolver.delete(Downloads.BundleColumn.CONTENT_URI, "package_name=?", new String[]{pkg});
        BaseAppInfo info = StoreDbCache.getInstance().getBaseAppInfo(pkg);
        // With no cached app info or an empty download URL, the main download row is deleted
        // outright.
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())) {
            resolver.delete(Downloads.Column.CONTENT_URI, "package_name=?", new String[]{pkg});
        } else {
            // 有缓存的下载地址时保留记录，只重置进度并写回下载地址
            ContentValues values = new ContentValues();
            // The row survives with progress reset to zero and the URI rewritten from the cached
            // URL, matched by package name.
            values.put("current_bytes", 0);
            values.put("uri", info.getDownloadUrl());
            resolver.update(Downloads.Column.CONTENT_URI, values, "package_name = ? ", new String[]{pkg});
        }
    }
}

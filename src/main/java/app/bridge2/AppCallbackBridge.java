/*
 * Implements the download module's delegate by passing each callback to an app-level service: the
 * privacy agreement prompt, order handling, package status adjustment, a cached download id and
 * the download center.
 */
package app.bridge2;

import android.content.Context;
import android.view.View;

import app.common.PrivacyDialogManager;
import app.download.DownloadDelegator;
import app.download.DownloadPackageHelper;
import app.download.center.DownloadCenterBase;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.gameorder.ordercenter.OrderHandler;
import com.vivo.appstore.manager.CompatibleDownloadManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;

import java.util.List;
import java.util.Map;

public class AppCallbackBridge implements DownloadDelegator.DownloadDelegate {
    @Override
    public boolean handleClick(Context context, View view) {
        // Lets the click proceed only when showAgreementAnchoredWithMode returns false, so a shown
        // agreement prompt blocks it.
        return !PrivacyDialogManager.INSTANCE.showAgreementAnchoredWithMode(view, true);
    }

    @Override
    public void cancelDownload(BaseAppInfo baseAppInfo) {
        OrderHandler.getInstance().handleClick(baseAppInfo);
    }

    @Override
    public Map<String, Integer> getStatusMap(List<String> list, List<Integer> list2) {
        return DownloadPackageHelper.adjustPackageStatuses(AppStoreApplication.getAppContext(), list, list2);
    }

    /**
     * The id is read from ParseDataHelper.readCache, not generated here.
     */
    @Override
    public String generateDownloadId(Context context, String pkgName, long appId) {
        return ParseDataHelper.readCache(context, pkgName, appId);
    }

    @Override
    public void updateInfo(BaseAppInfo baseAppInfo, boolean updateMemory) {
        // updateMemory chooses the code passed to DownloadCenterBase.download: 8 when true, 31
        // when false.
        if (updateMemory) {
            DownloadCenterBase.getInstance().download(baseAppInfo, 8);
        } else {
            DownloadCenterBase.getInstance().download(baseAppInfo, 31);
        }

    }

    @Override
    public boolean checkInfo(BaseAppInfo baseAppInfo) {
        return CompatibleDownloadManager.getInstance().tryStartCompatibleDownload(baseAppInfo);
    }
}

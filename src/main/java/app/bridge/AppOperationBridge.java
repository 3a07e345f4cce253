/*
 * Implements PackageBridge by handing each call to one app-side singleton or static helper, with
 * no state of its own. Listener add and remove both go to PackageStatusManager, so each
 * registration should be paired with its removal. getInstalledApp reads the store database cache,
 * while getAppByName and clear work on UpdatePackageHelper's pending-removed apps.
 */
package app.bridge;

import android.content.Context;
import android.view.View;

import app.config.AppContext;
import app.download.DownloadProgressImpl;
import app.download.DownloadTaskManager;
import app.download.UpdatePackageHelper;
import app.install.IgnoreUpdateRcHelper;
import app.recommend2.PackageBridge;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.install.InstallFastUtil;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.AppListModelHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.UserActionRecord;
import com.vivo.ic.dm.DownloadManager;

import java.util.List;

public class AppOperationBridge implements PackageBridge {

    @Override
    public void addListener(DownloadTaskManager.TaskListener listener) {
        PackageStatusManager.getInstance()
                .addListener(listener);
    }

    @Override
    public boolean checkVdex(VdexInfo vdexInfo, int spaceTarget) {
        return InstallFastUtil.INSTANCE.isVdexInstallAllowed(vdexInfo, spaceTarget);
    }

    @Override
    public void removePackage(String key) {
        DownloadProgressImpl.getInstance()
                .removeInfo(key);
    }

    @Override
    public void refresh() {
        // Starts the update service with the check-by-notify action and the int 5. The context
        // comes from AppContext rather than from a parameter.
        BindServiceManager.getInstance()
                .startUpdateService(AppContext.getInstance().getContext(),
                        "com.vivo.appstore.action.CHECK_APP_UPDATE_BY_NOTIFY",
                        5);
    }

    @Override
    public BaseAppInfo getInstalledApp(String packageName) {
        return StoreDbCache.getInstance().getBaseAppInfo(packageName);
    }

    @Override
    public BaseAppInfo findApp(Context context, String name) {
        return UpdatePackageHelper.queryAppInfo(context, name);
    }

    @Override
    public void bindView(View view, BaseAppInfo info) {
        // The click is recorded before the download manager handles the first click on the view.
        UserActionRecord.getInstance()
                .recordClick();
        DownloadManager.getInstance().onFirstClickDownloadButton(view, info);
    }

    @Override
    public List<BaseAppInfo> listApps(Context context, int type) {
        // The loadApps result is looked up with type via get and returned through an unchecked raw
        // List cast.
        return (List) AppListModelHelper.loadApps(context, null).get(type);
    }

    @Override
    public BaseAppInfo getAppByName(String packageName) {
        // Answers from UpdatePackageHelper's pending-removed apps, not from the cache used by
        // getInstalledApp.
        return UpdatePackageHelper.takePendingRemovedApp(packageName);
    }

    @Override
    public void removeListener(DownloadTaskManager.TaskListener listener) {
        PackageStatusManager.getInstance()
                .removeListener(listener);
    }

    @Override
    public void trackEvent(String appName, String pkgName, String fromPage) {
        // Shows the ignore-update dialog for the given app, package and source page.
        IgnoreUpdateRcHelper.INSTANCE.showIgnoreUpdateDialog(appName, pkgName, fromPage);
    }

    @Override
    public void clear() {
        UpdatePackageHelper.clearPendingRemovedApps();
    }

}

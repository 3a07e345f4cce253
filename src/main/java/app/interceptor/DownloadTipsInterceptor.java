/*
 * Flags an in-app request for a package that is already downloading with the priority code -6, and
 * its handling shows the ConfigManager tips dialog for that app.
 */
package app.interceptor;

import com.vivo.appstore.dialog.ConfigManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;

public class DownloadTipsInterceptor extends BaseInterceptor{
    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        showTips(info);
    }

    @Override
    int check(BaseAppInfo info, boolean isRemote) {
        if (!isRemote && PackageStatusManager.isDownloading(info.getPackageStatus())) {
            return resultPriority;
        }
        return 0;
    }

    /**
     * Shows the same tips without any app info.
     */
    public void showDefaultTips() {
        showTips(null);
    }

    public void showTips(BaseAppInfo info) {
        ConfigManager dialogManager = ConfigManager.INSTANCE;
        // init runs before every show, using the application context held by the base class.
        dialogManager.init(context);
        dialogManager.show(info);
    }
}

package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/** Reports that a light upgrade was dropped because its patch is over the size limit. */
public class PatchOverLimitTask implements Runnable {
    @Override
    public void run() {
        String pkg = AppInfoHolder.instance.getPackageName();
        AppUpdateInfo info = AppUpdateInfoRegistryHolder.manager.updateInfos.get(pkg);
        ModuleBridge.instance.getReporter().reportFailure(pkg, info, "patch size over limit");
    }
}

package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The upgrade library's entry: initialise it once with the host application, then query for a
 * newer version of the host and download it.
 */
public final class UpgrageModleHelper {
    private static final UpgrageModleHelper INSTANCE = new UpgrageModleHelper();

    private UpgrageModleHelper() {
    }

    public static UpgrageModleHelper getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application, Identifier identifier) {
        ModuleBridge.instance.init(application, identifier);
    }

    public void initialize(Context context, Identifier identifier) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            initialize((Application) context.getApplicationContext(), identifier);
        }
    }

    public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener listener,
            OnExitApplicationCallback exitCallback) {
        AppUpdateInfoRegistryHolder.manager.query(null, configure, new UpgradeQueryListenerAdapter(listener),
                exitCallback);
    }

    public void doStopQuery() {
        AppUpdateInfoRegistryHolder.manager.stopQuery();
    }

    /** Downloads the version that the info names (found by an earlier query). */
    public void doDownloadProgress(AppUpdateInfo info) {
        if (info == null || info.getPkgName() == null) {
            return;
        }
        AppUpdateInfoRegistryHolder.manager.updateInfos.put(info.getPkgName(), info);
        UpgradeManagerHolder.noUiUpgradeManager.startSilentUpgrade(info.getPkgName(), null, true, false);
    }
}

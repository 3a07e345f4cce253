package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Receives a query's result on the main thread. {@code code}: 0 a newer version to download,
 * 2 already the latest, 3 the check failed, 4 no permission, 6 a download is running, 7 the newer
 * version is already downloaded, 8 too many failed installs of it. Hosts override
 * {@link #onResult}; by default the update info goes to the wrapped listener.
 */
public class UpgradeQueryListenerAdapter {
    private final OnUpgradeQueryListener listener;

    public UpgradeQueryListenerAdapter(OnUpgradeQueryListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, AppUpdateInfo info, int type) {
        if (listener != null) {
            listener.onUpgradeQueryResult(info);
        }
    }
}

package com.vivo.upgradelibrary.common.upgraderequest;

import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/** Hands a query's result to the caller's listener on the main thread. */
public final class CallResultTask implements Runnable {
    private final AppUpdateInfo updateInfo;
    private final UpgradeQueryListenerAdapter adapter;
    private final int code;
    private final int type;

    public CallResultTask(AppUpdateInfo updateInfo, UpgradeQueryListenerAdapter adapter, int code, int type) {
        this.updateInfo = updateInfo;
        this.adapter = adapter;
        this.code = code;
        this.type = type;
    }

    @Override
    public void run() {
        adapter.onResult(code, updateInfo, type);
    }
}

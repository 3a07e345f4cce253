package com.vivo.upgradelibrary.common.upgraderequest.app;

import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one upgrade query at a time on its own thread. A push-triggered query (check way "3")
 * that comes while another runs waits and starts when that one ends; any other is dropped.
 */
public final class AppRequestManager implements QueryManager {
    public final ConcurrentHashMap<String, AppUpdateInfo> updateInfos = new ConcurrentHashMap<>();
    public final AtomicBoolean mIsQuerying = new AtomicBoolean(false);
    public volatile ChainManagerBase chainManager;
    public volatile ChainManagerBase mRunningRequest;
    public volatile ChainManagerBase mWaitingRequest;

    @Override
    public void query(String pkgName, UpgradeConfigure configure, UpgradeQueryListenerAdapter listener,
            OnExitApplicationCallback exitCallback) {
        String pkg = TextUtils.isEmpty(pkgName) ? AppInfoHolder.instance.getPackageName() : pkgName;
        int flags = configure == null ? 0 : configure.getFlags();
        boolean manual = (flags & 2) == 2;
        String checkWay = (flags & 16) == 16 ? "3" : manual ? "1" : "2";
        AppQueryChainManager request = new AppQueryChainManager(pkg, this, flags, checkWay);
        request.registerCallBack(listener);
        request.registerExitCallBack(exitCallback);
        if (!mIsQuerying.compareAndSet(false, true)) {
            if ("3".equals(checkWay)) {
                Logger.debug("AppRequestManager", "query running, push query waits");
                mWaitingRequest = request;
            } else {
                Logger.debug("AppRequestManager", "query running, dropped");
            }
            return;
        }
        chainManager = request;
        mRunningRequest = request;
        request.request();
    }

    @Override
    public void stopQuery() {
        ChainManagerBase running = mRunningRequest;
        if (running != null) {
            running.cancel();
        }
        mWaitingRequest = null;
        mIsQuerying.set(false);
    }
}

/*
 * Lets the chain continue only when there is a connected active network. Otherwise it may report
 * "no network" (flag bit 16) and may create a BatteryListener (flag bit 26). It then sets stat to
 * 302, sends result 3 to the caller and stops the chain.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.BatteryListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckNetWorkChain implements UpgradeCheckChain {
    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        ModuleBridge bridge = ModuleBridge.instance;
        Context context = bridge.getContext();
        // A null context skips the lookup and goes straight to the failure path.
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            try {
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            // A network that exists but is not in the CONNECTED state counts as -1, the same as no
            // network.
            int networkType = activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
                    ? activeNetworkInfo.getType() : -1;
            if (networkType != -1) {
                Logger.debug("NetWorkHelperUtils", "Network true");
                return true;
            }
        }
        Logger.debug("NetWorkHelperUtils", "Network false");
        if ((NetworkFlagHolder.sFlagLocal.get() & 16) == 16) {
            bridge.getReporter().report("", infoIn, "no network", "");
        }
        Logger.debug("CheckNetWorkChain", "net work error , abort request");
        // 67108864 is 1 << 26. A listener is created only when none is stored on the bridge yet.
        if ((NetworkFlagHolder.sFlagLocal.get() & 67108864) == 67108864) {
            // lazily create the listener
            if (bridge.batteryListener == null) {
                bridge.batteryListener = new BatteryListener();
            }
            bridge.getContext();
        }
        // The stat is set to 302 before the callback, so the caller sees it on the info it
        // receives.
        infoIn.stat = 302;
        chainManager.callResultToCaller(3, infoIn, 6);
        return false;
    }
}

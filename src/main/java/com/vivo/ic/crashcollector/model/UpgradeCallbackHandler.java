package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.reflectupgrade.UpgradeBridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands behind the upgrade library's query listener (a dynamic proxy): when the query reports a
 * newer version (stat 210), the bridge downloads it, so that an app that keeps crashing can be
 * fixed by its next version.
 */
public class UpgradeCallbackHandler implements InvocationHandler {
    /** The stat of a query answer that carries a newer version. */
    public static final int STAT_HAS_UPDATE = 210;

    private final UpgradeBridge bridge;

    public UpgradeCallbackHandler(UpgradeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("equals".equals(name)) {
            return args != null && args.length == 1 && proxy == args[0];
        }
        if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }
        if ("toString".equals(name)) {
            return "UpgradeCallbackHandler@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        if ("onUpgradeQueryResult".equals(name) && args != null && args.length > 0 && args[0] != null) {
            if (bridge.getUpgradeStat(args[0]) == STAT_HAS_UPDATE) {
                bridge.notifyDownloadProgress(args[0]);
            }
        }
        return null;
    }
}

package com.vivo.upgradelibrary.common.network;

/**
 * The flags of the query running on this thread (see UpgradeConfigure): 2 patches allowed,
 * 4 report library-state results, 16 light (push) check, 67108864 wait for the network.
 */
public final class NetworkFlagHolder {
    public static final ThreadLocal<Integer> sFlagLocal = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    private NetworkFlagHolder() {
    }
}

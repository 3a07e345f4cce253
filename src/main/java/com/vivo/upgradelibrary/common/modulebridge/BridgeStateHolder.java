package com.vivo.upgradelibrary.common.modulebridge;

/** Holds the per-package upgrade states. */
public final class BridgeStateHolder {
    public static final PackageStateRegistry registry = new PackageStateRegistry();

    private BridgeStateHolder() {
    }
}

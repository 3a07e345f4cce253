package com.vivo.upgradelibrary.common.modulebridge;

/** Holds the host app's package information. */
public final class AppInfoHolder {
    public static final AppInfoProvider instance = new AppInfoProvider();

    private AppInfoHolder() {
    }
}

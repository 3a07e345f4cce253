package com.vivo.upgradelibrary.common.upgraderequest.app;

/** Holds the query manager and the update info it found for each package. */
public final class AppUpdateInfoRegistryHolder {
    public static final AppRequestManager manager = new AppRequestManager();

    private AppUpdateInfoRegistryHolder() {
    }
}

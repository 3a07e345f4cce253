package com.vivo.upgradelibrary.common.interfaces;

/** Called when a forced upgrade is refused and the host app must close. */
public interface OnExitApplicationCallback {
    void onExitApplication();
}

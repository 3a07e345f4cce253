package com.vivo.ic.crashcollector.model;

/**
 * The choices of the crash SDK's dialog: clear the app's data, or go on.
 */
public interface DialogCallback {
    void onClear();

    void onConfirm();
}

/*
 * Reports an app icon popup dialog's showing and its result.
 */
package com.vivo.appstore.dialog;

public interface PopupAppIconDialogCallback {
    void onAppIconDialogResult(boolean jumped, int model);
    void onAppIconDialogShow(PopupAppIconDialog dialog);
}

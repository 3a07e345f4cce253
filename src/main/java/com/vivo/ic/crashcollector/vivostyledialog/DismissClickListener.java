/*
 * Click handler that dismisses its dialog and then calls onConfirm on the callback, if there is
 * one.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Dialog;
import android.view.View;

import com.vivo.ic.crashcollector.model.DialogCallback;

public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DialogCallback callback;

    public DismissClickListener(Dialog dialog, DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before onConfirm runs, and a null callback only dismisses.
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}

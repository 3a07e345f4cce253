package com.vivo.ic.crashcollector.vivostyledialog;

import android.view.View;

import com.vivo.ic.crashcollector.model.DialogCallback;

/**
 * The dialog's clear button: hands the choice to the callback, which clears the app's data (the
 * dialog goes with the process).
 */
public final class ClearClickListener implements View.OnClickListener {
    public final DialogCallback callback;

    public ClearClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) {
            callback.onClear();
        }
    }
}

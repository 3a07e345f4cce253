package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.vivo.ic.crashcollector.model.DialogCallback;

/**
 * Makes the crash SDK's dialogs: one that only shows, and one with clear and cancel actions.
 */
public interface DialogProvider {
    Dialog createDialog(Activity activity, View dialogRoot);

    Dialog createDialogWithActions(Activity activity, View dialogRoot, DialogCallback callback);
}

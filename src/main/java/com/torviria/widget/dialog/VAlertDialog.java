package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

/**
 * The widget library's alert dialog, built by {@link VAlertDialogBuilder}: title, message or list or loading
 * line, and up to three buttons.
 */
public class VAlertDialog extends VDialog {

    protected VAlertDialog(Context context) {
        super(context);
    }

    /** The button of the given DialogInterface.BUTTON_* id (-1 positive, -2 negative, -3 neutral). */
    public Button findButton(int which) {
        return getButton(which);
    }

    /** Whether the user may close the dialog with back (a loading dialog turns it off). */
    public void setCancelableByBack(boolean cancelable) {
        setCancelable(cancelable);
    }
}

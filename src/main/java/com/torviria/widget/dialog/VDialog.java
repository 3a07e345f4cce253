package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The widget library's dialog: an alert dialog whose body can be the caller's own view.
 */
public class VDialog extends AlertDialog {

    protected VDialog(Context context) {
        super(context);
    }

    /** Shows the view as the dialog's body, below the title and above the buttons. */
    public void setCustomView(View view) {
        setView(view);
    }
}

package com.torviria.widget.listitem;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.Switch;

/**
 * Builds the end switch of a list item and sets its state.
 */
final class SwitchHelper {
    private SwitchHelper() {
    }

    static View createSwitch(Context context) {
        Switch view = new com.torviria.widget.components.switches.VLoadingMoveBoolButton(context);
        // The row handles the click; the switch only shows the state.
        view.setClickable(false);
        view.setFocusable(false);
        return view;
    }

    static void setChecked(View switchView, boolean checked) {
        if (switchView instanceof Checkable) {
            ((Checkable) switchView).setChecked(checked);
        }
    }
}

package com.torviria.widget.edittext;

import android.content.Context;

import com.torviria.core.utils.ColorCompatUtils;

/**
 * A resource that the style of a VEditText sets (text colour, hint colour, cursor, background...).
 * The style applies it only while it is a valid id and the app has not set the value in code
 * (modified).
 */
class VEditTextResourceState {
    final Context context;
    int resId = -1;
    boolean modified;

    VEditTextResourceState(Context context) {
        this.context = context;
    }

    boolean needsUpdate() {
        return !modified && ColorCompatUtils.isResourceIdValid(resId);
    }

    int getResId() {
        return resId;
    }

    void setResId(int resId) {
        this.resId = resId;
        this.modified = false;
    }

    /** A freshly read style owns every value again: the code-set marks are cleared. */
    static void syncAll(VEditTextResourceState... states) {
        for (VEditTextResourceState state : states) {
            if (state != null) {
                state.modified = false;
            }
        }
    }
}

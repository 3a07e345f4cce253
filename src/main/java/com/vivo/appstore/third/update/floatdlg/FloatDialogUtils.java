/*
 * Sets the display cutout mode on the given, non-null window layout params.
 */
package com.vivo.appstore.third.update.floatdlg;

import android.view.WindowManager;

public final class FloatDialogUtils {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}

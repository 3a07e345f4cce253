/*
 * Ties a bottom sheet dialog to OverlaysLifecycleManager: show registers it, and onStop dismisses
 * that registration.
 */
package com.vivo.appstore.view

import android.content.Context
import android.text.TextUtils
import com.torviria.widget.sheet.VBottomSheetDialog
import com.vivo.appstore.manager.OverlaysLifecycleManager

// Registers the dialog as overlay type 4 while it is shown
open class OverlayBottomSheetDialog(context:Context): VBottomSheetDialog(context) {
    private var overlayTag: String? = null
    override fun show() {
        // A tag is requested only when none is held, so repeated show calls register once until
        // onStop clears the tag.
        if (TextUtils.isEmpty(overlayTag)) {
            overlayTag = OverlaysLifecycleManager.showOverlayOnTop(4)
        }
        super.show()
    }

    override fun onStop() {
        super.onStop()
        OverlaysLifecycleManager.dismiss(4, overlayTag)
        overlayTag = null
    }
}

/*
 * Gives dialogs an overlay registration and a status-bar setup. onStart asks
 * OverlaysLifecycleManager for an overlay id only when none is held, and onStop dismisses it and
 * clears the id, so each start and stop pair registers once. The window is set up after start and
 * on each configuration change.
 */
package com.vivo.appstore.view

import android.content.res.Configuration
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.vivo.appstore.manager.OverlaysLifecycleManager
import com.vivo.appstore.utils.ScreenUtils

open class CommonDialogFragment : DialogFragment() {
    private var overlayId: String? = null
    private var useLightStatusBar = true

    // Applies the screen utils window setup to the dialog's window.
    private fun adjustDialogWindow() {
        // No dialog exists before it is created or when the fragment does not show one.
        val dialog = dialog ?: return
        if (useLightStatusBar) {
            ScreenUtils.applyStatusBarMode(context, dialog.window, true)
        } else {
            ScreenUtils.resetStatusBarMode(context, dialog.window)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustDialogWindow()
    }

    override fun onStart() {
        if (TextUtils.isEmpty(overlayId)) {
            // Requested before super.onStart, so the id is held before the dialog appears.
            overlayId = OverlaysLifecycleManager.showOverlayOnTop(1)
        }
        super.onStart()
        adjustDialogWindow()
    }

    override fun onStop() {
        super.onStop()
        OverlaysLifecycleManager.dismiss(1, overlayId)
        overlayId = null
    }
}

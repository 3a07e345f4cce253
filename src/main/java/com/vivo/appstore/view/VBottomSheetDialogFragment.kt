/*
 * Makes dismissing a fragment-hosted OverlayBottomSheetDialog slide the sheet away first. dismiss
 * and dismissAllowingStateLoss ask tryHideSheet to drive the behavior to its hidden state, and
 * SheetStateCallback then finishes with whichever variant was requested. Other dialogs, and sheets
 * that are not hideable or not set to dismiss with animation, are dismissed at once.
 */
package com.vivo.appstore.view

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.torviria.widget.sheet.VBottomSheetBehavior

abstract class VBottomSheetDialogFragment : DialogFragment() {
    /**
     * Remembers the requested variant between starting the hide and the callback that completes
     * it.
     */
    private var allowStateLoss: Boolean = false

    /**
     * Calls the superclass methods directly; calling the overrides would go back through
     * tryHideSheet and, with the sheet already hidden, loop.
     */
    private fun dismissDirectly() {
        if (allowStateLoss) {
            super.dismissAllowingStateLoss()
        } else {
            super.dismiss()
        }
    }

    /**
     * Records the variant, then dismisses at once if the sheet is already hidden, since no state
     * change would follow; otherwise it marks the dialog as hiding and animates the sheet to
     * hidden.
     */
    private fun hideSheet(behavior: VBottomSheetBehavior<*>, allowLoss: Boolean) {
        allowStateLoss = allowLoss
        // 5 is the sheet's hidden state
        if (behavior.getState() == VBottomSheetBehavior.STATE_HIDDEN) {
            dismissDirectly()
            return
        }
        val dialog: Dialog? = getDialog()
        val bottomSheetDialog = dialog as? OverlayBottomSheetDialog
        bottomSheetDialog?.markHiding()
        behavior.addBottomSheetCallback(SheetStateCallback())
        behavior.setState(VBottomSheetBehavior.STATE_HIDDEN)
    }

    private fun tryHideSheet(allowLoss: Boolean): Boolean {
        val dialog = getDialog()
        if (dialog is OverlayBottomSheetDialog) {
            val behavior: VBottomSheetBehavior<LinearLayout> = dialog.getBehavior()
            if (behavior.isHideable() && dialog.isDismissWithAnimation()) {
                hideSheet(behavior, allowLoss)
                return true
            }
        }
        return false
    }

    override fun dismiss() {
        if (!tryHideSheet(false)) {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        if (!tryHideSheet(true)) {
            super.dismissAllowingStateLoss()
        }
    }

    private inner class SheetStateCallback : VBottomSheetBehavior.BottomSheetCallback {
        override fun onDismissStart() {}

        override fun onSlide(bottomSheet: View, slideOffset: Float, oldState: Int, newState: Int) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == VBottomSheetBehavior.STATE_HIDDEN) {
                dismissDirectly()
            }
        }

        override fun onHandleBarVisibilityChanged(bottomSheet: View, newState: Boolean) {}

        override fun onDividerVisibilityChanged(rootSheet: Boolean) {}
    }
}

/*
 * On Android 15 or later (as reported by GeneralUtils.isAndroid15OrLater), pads an activity's
 * content view by the current bar insets each time insets are dispatched. On earlier versions
 * nothing is installed.
 */
package com.vivo.appstore.utils

import android.app.Activity
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {

    @JvmStatic
    fun applySystemBarPadding(activity: Activity, barTypeInt: Int) {
        if (!GeneralUtils.isAndroid15OrLater()) {
            return
        }

        val contentView = activity.findViewById<View>(android.R.id.content)
        if (contentView != null) {
            // Replaces any listener already set on the content view. Each dispatch overwrites the
            // view's existing padding.
            ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
                applyInsetsPadding(barTypeInt, v, insets)
            }
        }
    }

    private fun applyInsetsPadding(
        barTypeInt: Int,
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // A value of 1 takes navigation-bar insets only, so the status bar adds no top padding.
        // Any other value takes all system bars.
        val insets: Insets = when (barTypeInt) {
            1 -> windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            else -> windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        }
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        // Returning CONSUMED leaves no insets for the content view's children to apply again.
        return WindowInsetsCompat.CONSUMED
    }
}

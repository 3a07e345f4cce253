/*
 * When the hide animation ends, the header layout is set to GONE, so it takes no space and
 * isLayoutVisible returns false.
 */
package com.vivo.appstore.viewbinder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.RelativeLayout

internal class HideAnimationListener(private val layout: RelativeLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.visibility = View.GONE
    }
}

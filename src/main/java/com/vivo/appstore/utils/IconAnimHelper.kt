/*
 * Plays an entrance animation for two icons, a "more" view and an update-count label. Both icons
 * slide in from the right while all three image views fade in. The label stays hidden until the
 * first icon's fade ends, then pops in with a fade and scale. The animator set is only built by
 * playIconEntrance. A one-shot global-layout listener on moreView starts it, so it runs after the
 * next layout pass and not during the call.
 */
package com.vivo.appstore.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

object IconAnimHelper {

    /**
     * The control points (0.33,0)-(0.67,1) give an ease-in-out curve. It is shared by both the
     * label pop-in and the icon animator set.
     */
    private fun createInterpolator(): PathInterpolator {
        val path = Path().apply {
            moveTo(0f, 0f)
            cubicTo(0.33f, 0f, 0.67f, 1f, 1f, 1f)
        }
        return PathInterpolator(path)
    }

    private fun startFadeScale(view: TextView) {
        // Passing true makes both child animations use the set's interpolator and 233 ms duration.
        // The scale pivots on the label's centre.
        val set = AnimationSet(true).apply {
            interpolator = createInterpolator()
            duration = 233
            addAnimation(AlphaAnimation(0f, 1f))
            addAnimation(ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                fillAfter = true
            })
        }
        view.startAnimation(set)
    }

    fun playIconEntrance(
        icon1: ImageView,
        icon2: ImageView,
        moreView: ImageView,
        updateNumView: TextView
    ) {
        // The set's interpolator is applied to every child. Slides last 467 ms and fades 333 ms,
        // so the fades finish first. Offsets are in pixels: icon2 starts 126 px right and icon1 64
        // px right, which staggers them.
        val animatorSet = AnimatorSet().apply {
            interpolator = createInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(icon1, "translationX", 64f, 0f).setDuration(467),
                ObjectAnimator.ofFloat(icon2, "translationX", 126f, 0f).setDuration(467),
                ObjectAnimator.ofFloat(icon1, "alpha", 0f, 1f).setDuration(333).apply {
                    // The label's visibility is tied to icon1's fade only. It is hidden when that
                    // fade starts and shown about 333 ms later.
                    addListener(VisibilityAnimListener(updateNumView))
                },
                ObjectAnimator.ofFloat(icon2, "alpha", 0f, 1f).setDuration(333),
                ObjectAnimator.ofFloat(moreView, "alpha", 0f, 1f).setDuration(333)
            )
        }
        // Defers start to the next global layout of moreView, so the views have been measured
        // before they move.
        moreView.viewTreeObserver.addOnGlobalLayoutListener(
            StartAnimOnLayoutListener(moreView, animatorSet)
        )
    }

    private class VisibilityAnimListener(
        private val view: TextView
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.VISIBLE
            startFadeScale(view)
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            view.visibility = View.GONE
        }
    }

    private class StartAnimOnLayoutListener(
        private val view: ImageView,
        private val set: AnimatorSet
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first makes the set start once, even though global layout
            // fires repeatedly.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            set.start()
        }
    }
}

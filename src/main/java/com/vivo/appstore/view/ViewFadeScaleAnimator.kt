/*
 * Fades and scales a view in and out: show animates alpha from 0 to 1 and scale from 0.8 to 1, and
 * hide runs the reverse. Each call cancels any running set before it starts a new one, and the end
 * listener clears currentAnimator. Show requests focus when it ends and hide sets the view to
 * GONE. Interpolators depend on VRomStyleUtils.isBaseStyle, and durations depend on isRom15Style.
 */
package com.vivo.appstore.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.torviria.core.utils.VRomStyleUtils

class ViewFadeScaleAnimator(private val view: View) {
    /**
     * Non-null only while a show or hide set is running.
     */
    private var currentAnimator: AnimatorSet? = null

    private val showDuration = 300L
    private val hideDuration = 75L

    private val linearInterpolator = LinearInterpolator()
    private val linearOutSlowInInterpolator = LinearOutSlowInInterpolator()

    private val showInterpolator: TimeInterpolator = if (VRomStyleUtils.isBaseStyle(view.context)) {
        PathInterpolator(0.4f, 0f, 0.6f, 1f)
    } else {
        linearInterpolator
    }

    private val hideInterpolator: TimeInterpolator = if (VRomStyleUtils.isBaseStyle(view.context)) {
        PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    } else {
        linearOutSlowInInterpolator
    }


    private fun createShowAlphaAnimator(vararg values: Float): ValueAnimator {
        return ValueAnimator.ofFloat(*values).apply {
            interpolator = showInterpolator
            // When VRomStyleUtils.isRom15Style is true these per-animator durations apply (250 ms alpha, 350 ms scale).
            // Otherwise the set's setDuration overrides them, giving 300 ms for show and 75 ms for
            // hide.
            if (VRomStyleUtils.isRom15Style(view.context)) {
                setDuration(250)
            }
            addUpdateListener { animation ->
                animation.animatedValue?.let {
                    view.alpha = it as Float
                }
            }
        }
    }

    private fun createShowScaleAnimator(vararg values: Float): ValueAnimator {
        return ValueAnimator.ofFloat(*values).apply {
            // The scale animator uses hideInterpolator and the alpha animator uses
            // showInterpolator, in both show and hide.
            interpolator = hideInterpolator
            if (VRomStyleUtils.isRom15Style(view.context)) {
                setDuration(350)
            }
            addUpdateListener { animation ->
                animation.animatedValue?.let { scaleValue ->
                    val scale = scaleValue as Float
                    view.scaleX = scale
                    view.scaleY = scale
                }
            }
        }
    }

    fun cancelAnimation() {
        currentAnimator?.cancel()
        currentAnimator = null
    }

    fun show() {
        // Cancelling a hide fires its end listener, which sets GONE; VISIBLE must be set after the
        // cancel, or the view would stay hidden.
        currentAnimator?.cancel()
        view.visibility = View.VISIBLE
        // Alpha always starts from 0, so a show that interrupts a half-done hide jumps to
        // transparent first.
        val alphaAnim = createShowAlphaAnimator(0f, 1f)
        val scaleAnim = createShowScaleAnimator(0.8f, 1f)
        currentAnimator = AnimatorSet().apply {
            playTogether(alphaAnim, scaleAnim)
            if (!VRomStyleUtils.isRom15Style(view.context)) {
                setDuration(showDuration)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.requestFocus()
                    currentAnimator = null
                }
            })
            start()
        }
    }

    fun hide() {
        // A cancelled show still runs its end listener, so it requests focus just before the hide
        // starts.
        currentAnimator?.cancel()
        val alphaAnim = createShowAlphaAnimator(1f, 0f)
        val scaleAnim = createShowScaleAnimator(1f, 0.8f)
        currentAnimator = AnimatorSet().apply {
            playTogether(alphaAnim, scaleAnim)
            if (!VRomStyleUtils.isRom15Style(view.context)) {
                setDuration(hideDuration)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set on cancel as well, because a cancelled set also ends.
                    view.visibility = View.GONE
                    currentAnimator = null
                }
            })
            start()
        }
    }
}

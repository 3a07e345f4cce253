/*
 * Plays a one-shot stretch guide over a StretchPager in four chained phases: a slide that dims the
 * pager, a finger fade while sliding back, a demonstration slide, and a slide-out that hides the
 * guide and unlocks touch. Each phase's end listener starts the next, so cancelling a phase after
 * removing its listeners stops the rest of the chain. Every phase turns its animated value into
 * per-frame steps through the shared lastOffset and applies them to pager.stretch and the
 * container's marginEnd. The phases alternate direction, so a complete run leaves the margin where
 * it started.
 */
package com.vivo.appstore.desktopfolder.stretch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.vivo.appstore.R
import com.vivo.appstore.utils.DeviceUtils
import app.config.AppContext
import kotlin.math.abs

internal class GuideAnimationHelper {
    private var pager: StretchPager? = null
    private var container: LinearLayout? = null
    private var textView: TextView? = null
    private var animationView: GuideAnimationView? = null

    private var slideAnimator: ValueAnimator? = null
    private var alphaAnimator: ValueAnimator? = null
    private var slideOutAnimator: ValueAnimator? = null
    private var offsetAnimator: ValueAnimator? = null
    private var animatorSet: AnimatorSet? = null
    private var marginAnimator: ValueAnimator? = null

    /**
     * Last value seen by the running slide animator; each one resets it to 0 before starting, so
     * value minus lastOffset is the per-frame step.
     */
    private var lastOffset = 0
    var isActive = false
        private set
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read once at construction and truncated to whole pixels.
     */
    private val slideDistance = AppContext.getInstance().context
        .resources.getDimension(R.dimen.desktop_edit_panel_guide_animation_slide_distance).toInt()
    private val startRunnable = Runnable { startSlideIn() }

    fun show(
        pager: StretchPager?, container: LinearLayout?, textView: TextView?,
        animationView: GuideAnimationView?, delay: Boolean
    ) {
        // Without a pager or container the call is ignored, and any guide already running keeps
        // going.
        if (pager == null || container == null) {
            return
        }
        this.isActive = true
        this.pager = pager
        this.container = container
        this.textView = textView
        this.animationView = animationView
        pager.setUnableTouch(true)
        // Clearing a pending delayed start and the running chain makes a repeated show restart
        // from the first phase instead of running two chains at once.
        handler.removeCallbacksAndMessages(null)
        cancelChain()
        if (delay) {
            // The posted runnable is dropped by the next show or by cancelAnimations.
            handler.postDelayed(startRunnable, 640)
        } else {
            startSlideIn()
        }
    }

    fun cancelAnimations() {
        handler.removeCallbacksAndMessages(null)
        cancelChain()
        alphaAnimator?.cancel()
        marginAnimator?.cancel()
        slideAnimator = null
        alphaAnimator = null
        slideOutAnimator = null
    }

    private fun cancelChain() {
        // Listeners are removed first because cancel() still fires onAnimationEnd, which would
        // otherwise launch the next phase.
        listOf(animatorSet, slideAnimator, slideOutAnimator).forEach {
            it?.removeAllListeners()
            it?.cancel()
        }
    }

    /**
     * Animates marginEnd from its current value to targetMargin over 300 ms and cancels any
     * earlier margin animation first; refreshView must have FrameLayout.LayoutParams or the cast
     * throws.
     */
    fun animateRefreshMargin(refreshView: LinearLayout, targetMargin: Int) {
        marginAnimator?.cancel()
        val params = refreshView.layoutParams as FrameLayout.LayoutParams
        val animator = ValueAnimator.ofInt(params.marginEnd, targetMargin)
        marginAnimator = animator
        animator.setDuration(300)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            params.marginEnd = valueAnimator.animatedValue as Int
            refreshView.layoutParams = params
        }
        animator.start()
    }

    private fun startSlideIn() {
        val isRtl = DeviceUtils.isRtlLayout()
        animationView?.reset()
        // In LTR the phases move by +slideDistance, -slideDistance, +slideDistance and then
        // -slideDistance (startSlideOut); RTL negates each one.
        animateSlide(isRtl, true, if (isRtl) -slideDistance else slideDistance) {
            animateSlideIn {
                animateSlideOut {
                    startSlideOut()
                }
            }
        }
    }

    private fun startSlideOut() {
        val isRtl = DeviceUtils.isRtlLayout()
        animateSlide(isRtl, false, if (isRtl) slideDistance else -slideDistance) {
            animationView?.visibility = View.GONE
            pager?.setUnableTouch(false)
            this.isActive = false
        }
    }

    private fun animateSlideIn(onEnd: () -> Unit) {
        animatorSet?.cancel()
        // The finger cover fades from 1 to 0 while the offset animator pulls the pager back, both
        // over the set's 600 ms.
        val alpha = ValueAnimator.ofFloat(1f, 0f).also { alphaAnimator = it }
        alpha.addUpdateListener { valueAnimator: ValueAnimator ->
            animationView?.setFingerAlpha(valueAnimator.animatedValue as Float)
        }
        lastOffset = 0
        val offset = ValueAnimator.ofInt(0, if (DeviceUtils.isRtlLayout()) slideDistance else -slideDistance)
            .also { offsetAnimator = it }
        offset.addUpdateListener { valueAnimator: ValueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Int
            // For example, values 0, 12 and 30 give steps of 12 and then 18, so the total movement
            // equals the final animated value.
            val offsetDelta = animatedValue - lastOffset
            lastOffset = animatedValue
            pager?.stretch(offsetDelta)
            moveContainer(offsetDelta)
        }
        val set = AnimatorSet().also { animatorSet = it }
        set.setDuration(600)
        set.playTogether(alpha, offset)
        set.addListener(SlideInEndListener(onEnd))
        set.start()
    }

    private fun animateSlideOut(onEnd: () -> Unit) {
        slideOutAnimator?.cancel()
        lastOffset = 0
        animationView?.reset()
        animationView?.setFingerAlpha(1f)
        // This shadows the field with a direction-signed distance; progress divides absolute
        // values, so it runs from 0 to 1 in both layouts.
        val slideDistance = if (DeviceUtils.isRtlLayout()) -slideDistance else slideDistance
        val animator = ValueAnimator.ofInt(0, slideDistance).also { slideOutAnimator = it }
        animator.setDuration(800)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Int
            animationView?.setProgress(abs(animatedValue).toFloat() / abs(slideDistance).toFloat())
            val offsetDelta = animatedValue - lastOffset
            lastOffset = animatedValue
            pager?.stretch(offsetDelta)
            moveContainer(offsetDelta)
        }
        animator.addListener(SlideOutEndListener(onEnd))
        animator.start()
    }

    private fun moveContainer(offsetDelta: Int) {
        val layout = this.container ?: return
        val lp = layout.layoutParams
        if (lp is FrameLayout.LayoutParams) {
            // RTL steps are negative, so subtracting them grows marginEnd just as adding positive
            // steps does in LTR: a -12 step in RTL and a +12 step in LTR both add 12.
            if (DeviceUtils.isRtlLayout()) {
                lp.marginEnd = lp.marginEnd - offsetDelta
            } else {
                lp.marginEnd += offsetDelta
            }
            layout.layoutParams = lp
        }
    }

    private fun animateSlide(
        isRtl: Boolean,
        fadeIn: Boolean,
        slideDistance: Int,
        onEnd: () -> Unit
    ) {
        // A zero distance calls onEnd at once, which also keeps onSlideUpdate from dividing by
        // zero.
        if (slideDistance == 0) {
            onEnd()
            return
        }
        lastOffset = 0
        slideAnimator?.cancel()
        val animator = ValueAnimator.ofInt(0, slideDistance).also { slideAnimator = it }
        animator.setDuration(800)
        // Only the fade-in gets FastOutSlowIn; the fade-out keeps ValueAnimator's default
        // interpolator.
        if (fadeIn) {
            animator.interpolator = FastOutSlowInInterpolator()
        }
        animator.addUpdateListener { onSlideUpdate(slideDistance, fadeIn, isRtl, it) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Sets the final alphas whatever the last frame was: after the fade-in the pager
                // rests at 0.1 and the text at 1, and after the fade-out the pager is 1 and the
                // text 0. onEnd runs even when pager is null.
                pager?.let {
                    val alpha: Float
                    if (fadeIn) {
                        textView?.alpha = 1f
                        alpha = 0.1f
                    } else {
                        alpha = 1f
                        textView?.alpha = 0f
                    }
                    it.alpha = alpha
                }
                onEnd()
            }
        })
        animator.start()
    }

    private fun onSlideUpdate(
        slideDistance: Int,
        fadeIn: Boolean,
        isRtl: Boolean,
        animation: ValueAnimator
    ) {
        val pager = this.pager ?: return
        val layout = this.container ?: return
        val animatedValue = animation.animatedValue as Int
        val progress = abs(animatedValue).toFloat() / abs(slideDistance).toFloat()
        val offsetDelta = animatedValue - lastOffset
        pager.stretch(offsetDelta)
        val alpha: Float
        // At progress 0.5 a fade-in gives a pager alpha of 0.55 and a text alpha of 0.5; the
        // fade-out reverses this and also fades the whole guide view.
        if (fadeIn) {
            alpha = 1f - 0.9f * progress
            animationView?.setProgress(progress)
            textView?.alpha = 0f + 1f * progress
        } else {
            alpha = 0.1f + 0.9f * progress
            animationView?.alpha = 1f - 1f * progress
            textView?.alpha = 1f - 1f * progress
        }
        pager.alpha = alpha
        val lp = layout.layoutParams
        if (lp is FrameLayout.LayoutParams) {
            if (isRtl) {
                lp.marginEnd = lp.marginEnd - offsetDelta
            } else {
                lp.marginEnd += offsetDelta
            }
            layout.layoutParams = lp
        }
        // An early return above skips this update, so the next frame's step also carries the
        // movement that was skipped.
        this.lastOffset = animatedValue
    }

    private class SlideInEndListener(private val onEnd: () -> Unit) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd()
        }
    }

    private class SlideOutEndListener(private val onEnd: () -> Unit) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd()
        }
    }

    companion object
}

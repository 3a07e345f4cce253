/*
 * Scrolls a RecyclerView down by a pixel distance with a keyframed ease. smoothScrollBy records
 * the starting scroll offset and picks a duration. startSmoothScroll runs a ValueAnimator from 0
 * to dy. Each frame scrolls by the gap between startOffset plus the animated value and the list's
 * current offset. finishScroll cancels the animation and jumps to the target. The view is held
 * weakly, and a frame that finds it gone cancels the animation.
 */
package com.vivo.appstore.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.math.abs

class ScrollAnimUtils(recyclerView: RecyclerView) {

    private val recyclerViewRef: WeakReference<RecyclerView> = WeakReference(recyclerView)
    private var animator: ValueAnimator? = null
    private var lastOffset = 0
    private var flingDistance = 0
    private var startOffset = 0

    fun smoothScrollBy(dy: Int) {
        // Only positive distances are accepted, so this never scrolls up.
        if (dy <= 0) {
            return
        }

        val recyclerView = recyclerViewRef.get() ?: return
        // Stops any running fling so it cannot move the list while the baseline offset is being
        // read.
        recyclerView.stopScroll()
        flingDistance = dy
        startOffset = recyclerView.computeVerticalScrollOffset()
        val distance = dy
        val duration = calculateFlingDuration(recyclerView.context, distance)

        startSmoothScroll(distance, duration)
    }

    private fun startSmoothScroll(dy: Int, duration: Int) {
        cancelAnimation()
        lastOffset = 0

        val offsetHolder = createEasingHolder("scrollOffset", 0, dy)
        val valueAnimator = ValueAnimator.ofPropertyValuesHolder(offsetHolder)
        valueAnimator.duration = duration.toLong()
        valueAnimator.addUpdateListener { onAnimationUpdate(it) }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator = null
            }
        })
        valueAnimator.start()
        animator = valueAnimator
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        val recyclerView = recyclerViewRef.get()
        if (recyclerView == null) {
            cancelAnimation()
            return
        }

        val currentOffset = animation.getAnimatedValue("scrollOffset") as? Int ?: return
        val target = currentOffset
        val currentTotal = recyclerView.computeVerticalScrollOffset()
        // 用起始偏移加目标值与当前总偏移比较，而非只用 lastOffset
        val realDelta = (startOffset + target) - currentTotal

        // Example: with startOffset 200, animated value 600 and current offset 750, the list
        // scrolls by 50. A negative gap scrolls back up, so layout shifts or lost scrolls are
        // corrected on the next frame.
        if (realDelta != 0) {
            recyclerView.scrollBy(0, realDelta)
        }

        lastOffset = currentOffset
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    fun isScrolling(): Boolean {
        // False once the animation ends or is cancelled, because both the end listener and
        // cancelAnimation clear the field.
        return animator?.isRunning == true
    }

    /**
     * Only moves forward. After it resets the fields, a repeated call sees a target of 0 and
     * scrolls nothing.
     */
    fun finishScroll() {
        cancelAnimation()
        val recyclerView = recyclerViewRef.get() ?: return
        val targetTotal = startOffset + flingDistance
        val remaining = targetTotal - recyclerView.computeVerticalScrollOffset()
        if (remaining > 0) {
            recyclerView.scrollBy(0, remaining)
        }
        lastOffset = 0
        flingDistance = 0
        startOffset = 0
    }

    companion object {
        // 分段 easing
        private val EASING_FRACTIONS = floatArrayOf(
            0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f
        )
        private val EASING_VALUES = floatArrayOf(
            0f, 0.02f, 0.08f, 0.2f, 0.6f, 0.8f, 0.9f, 0.95f, 0.98f, 0.99f, 1f
        )

        // 按分段 easing 生成 keyframes 的 PropertyValuesHolder
        private fun createEasingHolder(propertyName: String, fromValue: Int, toValue: Int): PropertyValuesHolder {
            require(EASING_FRACTIONS.size == EASING_VALUES.size) {
                "EASING_FRACTIONS and EASING_VALUES must have the same length"
            }

            val keyframesArray: Array<Keyframe?> = arrayOfNulls(EASING_FRACTIONS.size)

            for (i in EASING_FRACTIONS.indices) {
                val fraction = EASING_FRACTIONS[i]
                val value = EASING_VALUES[i]
                // Each keyframe is fromValue plus the eased share of toValue, truncated. For
                // toValue 1000, fraction 0.4 maps to 600, so 60% of the distance is covered in 40%
                // of the time. The last keyframe lands exactly on fromValue + toValue.
                val mapped = (value * toValue).toInt() + fromValue
                keyframesArray[i] = Keyframe.ofInt(fraction, mapped)
            }

            return PropertyValuesHolder.ofKeyframe(propertyName, *keyframesArray)
        }

        private fun calculateFlingDuration(context: Context, distance: Int): Int {
            val normalVelocity=500f
            val baseVelocity = normalVelocity

            val baseDuration = 1200
            val baseDurationMin = 250
            // If 500 dp converts to 1500 px, then 750 px takes 750 / 1500 * 1200 = 600 ms. 100 px
            // computes 80 and is raised to 250, and 3000 px computes 2400 and is capped at 1200.
            var baseDistance = ScreenUtils.dpToPx(context, baseVelocity)
            // A non-positive base would make the ratio infinite or negative, so the minimum is
            // returned instead.
            if (baseDistance <= 0) {
                return baseDurationMin
            }

            // 按距离与基准距离的比例计算时长，限制在 [baseDurationMin, baseDuration] ms 之间
            val duration = (abs(distance).toFloat() / baseDistance * baseDuration).toInt()
            return duration.coerceIn(baseDurationMin, baseDuration)
        }

        /** Keyframe holder that eases propertyName from fromValue to fromValue + offset. */
        @JvmStatic
        fun createScrollHolder(propertyName: String, fromValue: Int, offset: Int): PropertyValuesHolder =
            createEasingHolder(propertyName, fromValue, offset)

        /** Scroll duration (ms) for a distance in px, between 250 and 1200. */
        @JvmStatic
        fun computeDuration(context: Context, distance: Int): Int = calculateFlingDuration(context, distance)
    }
}

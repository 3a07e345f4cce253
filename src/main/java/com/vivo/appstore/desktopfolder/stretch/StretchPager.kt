/*
 * Lets a pager, while it shows its last page, be dragged past its end with damped scrolling, then
 * springs it back on release. dispatchTouchEvent watches each gesture on the last page. It decides
 * from the first telling move whether the gesture is a horizontal pull toward the open edge, and
 * if so arms edge mode. onTouchEvent then turns each move into applyScrollStep and each release
 * into changeOffset. Every distance is measured against scrollStartX, taken at touch down, and the
 * listener hears each step, the release and the end of the spring-back. Side 1 is the stretch edge
 * under right-to-left layout, side 2 otherwise.
 */
package com.vivo.appstore.desktopfolder.stretch

import android.view.View
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import com.vivo.appstore.R
import com.vivo.appstore.view.rtlviewpager.RtlViewPager
import kotlin.math.abs

class StretchPager(context: Context, attrs: AttributeSet): RtlViewPager(context, attrs) {
    companion object {
        /**
         * Delay before the runnable posted by enableStretchDelay clears mStretchEnable; after
         * that, shouldStopStretchOnce no longer waits for more than ten steps.
         */
        const val STRETCH_TIMEOUT_MS = 500L
        private const val STRETCH_DURATION = 300
    }

    /**
     * Damping for applyScrollStep: 0.65 of the finger step while the pull is within 0.7 of
     * pageWidth, 0.45 beyond that, and nothing once it passes pageWidth.
     */
    private val STRETCH_RATIO_OUTRANGE = 0.65
    private val STRETCH_OVER_RANGE_RATIO = 0.7
    private val STRETCH_RATIO = 0.45

    private var lastTouchX = 0
    private var startTouchY = 0
    private var scrollStartX = 0
    /**
     * Horizontal finger movement since lastTouchX, positive when the finger moves left;
     * dispatchTouchEvent computes it and onTouchEvent uses it as the step width.
     */
    private var mTouchDeltaX = 0
    private var mResistScrollTimes = 0 // 侧边拉伸次数
    private var mStretchInitActivated = false // 侧边拉伸的触控初始阶段
    private var mIsOverscrolling = false
    /**
     * Arms a single haptic pulse per crossing of the stop condition; it is cleared after the pulse
     * and re-armed by any step that does not meet the condition.
     */
    private var mNeedsEdgeFeedback = true
    /**
     * Pull distance in pixels at which the alpha reaches 1, and past which shouldStopStretchOnce
     * may fire.
     */
    private val stretchThreshold = resources.getDimension(R.dimen.page_stretch_over_range)
    private var mStretchEnable = true // 标记侧边拉伸
    /**
     * Once this runs, a pull past stretchThreshold meets the stop condition without needing more
     * than ten steps.
     */
    private val mRestStretchRunnable = Runnable { mStretchEnable = false }
    /**
     * 1 under right-to-left layout, 2 otherwise; init and onRtlPropertiesChanged keep it in step
     * with the layout direction.
     */
    private var mStretchSide : Int = 0
    private var mStretchDirect : Int = 0

    /**
     * Set once tryEnterEdgeMode accepts a pull; onTouchEvent takes over moves and releases only
     * while it is true.
     */
    private var mChildMoved = false
    private var mActivePointerId = 0
    private var mPopShowing = false
    private var mStretchOverrange = false
    /**
     * When true, onTouchEvent consumes every event, and dispatchTouchEvent consumes every event
     * that arrives on the last page.
     */
    private var mUnableTouch = false
    private var mStretchOffset = 0 // 回弹动画已滚动的偏移
    private var mListener: StretchListener? = null
    private var mStretchAnimator: ValueAnimator? = null

    init {
        mStretchSide = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 1 else 2
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        mStretchSide = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 1 else 2
    }

    /**
     * Maps the pull toward the stretch edge onto 0..1 as distance over stretchThreshold, capped at
     * 1, and gives 0 when the scroll lies the other way. With a threshold of 200 and
     * scrollDeltaDistance -50 on side 2, it returns 0.25. A threshold of zero or less returns 1.
     */
    private fun getCurrentStretchAlpha(): Float {
        var currentStretchFraction = 0.0f
        if (stretchThreshold <= 0.0f) {
            return 1.0f
        }
        val currentDistance = scrollDeltaDistance
        val absDistance = abs(currentDistance)
        if (mStretchSide == 1) {
            currentStretchFraction = if (currentDistance > 0) {
                if (absDistance.toFloat() < stretchThreshold && stretchThreshold > 0.0f) {
                    absDistance.toFloat() / stretchThreshold
                } else {
                    1.0f
                }
            } else {
                0.0f
            }
        } else {
            if (currentDistance < 0) {
                currentStretchFraction = if (absDistance.toFloat() < stretchThreshold) {
                    absDistance.toFloat() / stretchThreshold
                } else {
                    1.0f
                }
            }
        }

        return 0.0f + currentStretchFraction * 1.0f // MIN_ALPHA=0， ( MAX_ALPHA - MIN_ALPHA)==1
    }

    /**
     * Positive when scrollX has dropped below its touch-down value; side 1 stretches with positive
     * values, side 2 with negative ones.
     */
    private val scrollDeltaDistance: Int
        get() {
            return scrollStartX - scrollX
        }


    /**
     * True only when the scroll lies toward the stretch edge and exceeds stretchThreshold, and
     * either mStretchEnable is off or more than ten steps have been applied. A pull the other way
     * never meets it.
     */
    private fun shouldStopStretchOnce(): Boolean {
        if (mStretchSide == 1 && scrollDeltaDistance < 0) {
            return false
        }
        if (mStretchSide == 2 && scrollDeltaDistance > 0) {
            return false
        }
        return (!mStretchEnable || mResistScrollTimes > 10)
                && abs(scrollDeltaDistance) > stretchThreshold
    }

    private val isOnLastPage: Boolean
        get() {
            val pagerAdapter = adapter
            return pagerAdapter != null && currentItem + 1 == pagerAdapter.count
        }

    /**
     * Accepts the pull only on the last page and only when the finger moves toward the stretch
     * edge: moved < 0 for side 1, moved > 0 for side 2. The accepted edge is stored in
     * mStretchDirect; any other case resets it to 0.
     */
    private fun tryEnterEdgeMode(moved: Int): Boolean {
        if (adapter == null) {
            return false
        }
        val onLastPage = isOnLastPage
        if (1 == mStretchSide && onLastPage && moved < 0) {
            mStretchDirect = 1
            return true
        } else if (2 == mStretchSide &&  onLastPage && moved > 0) {
            mStretchDirect = 2
            return true
        }
        mStretchDirect = 0
        return false
    }


    /**
     * pageWidth is half of width plus margin. With a width of 1080 and no margin it is 540, so a
     * 20 px step scrolls 13 px under 378 px of pull, 9 px between 378 and 540, and 0 beyond 540,
     * which caps the stretch.
     */
    private fun applyScrollStep(stepWidth: Int) {
        val pageWidth = (width + pageMargin) / 2
        val scrollDistance = abs(scrollX - scrollStartX)
        val over = scrollDistance > STRETCH_OVER_RANGE_RATIO * pageWidth
        val isOverRange = scrollDistance > pageWidth
        val scrollByDis = if (isOverRange) 0 else ((if (over) STRETCH_RATIO else STRETCH_RATIO_OUTRANGE) * stepWidth).toInt()
        scrollBy(scrollByDis, 0)

        // Checked after the scroll, so the listener's alpha and the haptic pulse reflect the new
        // position.
        val overRange = shouldStopStretchOnce()
        if (mListener != null) {
            mListener!!.onStretch(scrollByDis, getCurrentStretchAlpha())
        }
        if (overRange) {
            if (mNeedsEdgeFeedback) {
                mNeedsEdgeFeedback = false
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0)
            }
        } else {
            mNeedsEdgeFeedback = true
        }

        // Feeds the more-than-ten rule in shouldStopStretchOnce; only resetStretchState sets it
        // back to zero.
        mResistScrollTimes++
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any page but the last goes straight to the pager, so no stretch state is touched there.
        if (adapter == null || !isOnLastPage) {
            return super.dispatchTouchEvent(ev)
        }
        if (mUnableTouch) {
            return true
        }

        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        val action = ev.actionMasked
        var x: Int
        val y: Float
        var index: Int
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Baseline for every later distance in this gesture, including the spring-back
                // target.
                scrollStartX = scrollX
                mStretchInitActivated = true
                x = ev.x.toInt()
                lastTouchX = x
                startTouchY = ev.y.toInt()
                mActivePointerId = ev.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                index = ev.findPointerIndex(mActivePointerId)
                if (-1 == index) {
                    return super.dispatchTouchEvent(ev)
                }
                x = ev.getX(index).toInt()
                mTouchDeltaX = lastTouchX - x

                // Only the first move whose horizontal delta is non-zero and differs from the
                // vertical one decides the gesture. It fixes the pull direction in
                // mIsOverscrolling and sets mStretchOverrange when horizontal movement outweighs
                // vertical.
                if (mStretchInitActivated) {
                    y = ev.getY(index)
                    val moveY = startTouchY - y.toInt()
                    mIsOverscrolling = if (1 == mStretchSide) {
                        mTouchDeltaX < 0
                    } else {
                        mTouchDeltaX > 0
                    }
                    if (0 != mTouchDeltaX && mTouchDeltaX != moveY) {
                        mStretchInitActivated = false
                        mStretchOverrange = Math.abs(mTouchDeltaX) > Math.abs(moveY)
                    }

                }
                // 继续侧边拉伸时记录偏移
                if (mIsOverscrolling && mStretchOverrange) {
                    // lastTouchX advances only during a horizontal pull toward the edge, so
                    // mTouchDeltaX then becomes a per-move step; otherwise it keeps measuring from
                    // the down position.
                    lastTouchX = x
                    if (!mChildMoved) {
                        mChildMoved = tryEnterEdgeMode(mTouchDeltaX)
                    }
                }
            }
            else -> {}
        }
        // The event still reaches the pager, whose onTouchEvent below applies the step.
        return super.dispatchTouchEvent(ev)
    }


    /**
     * A pull that meets shouldStopStretchOnce jumps straight to scroll 0 and reports a release;
     * any other pull animates back to scrollStartX.
     */
    private fun changeOffset() {
        // 松手后，拉伸区域回弹动画
        if (shouldStopStretchOnce()) {
            resetStretchState()
            scrollTo(0, 0)
            if (mListener != null) {
                mListener!!.onStretchRelease()
            }
        } else {
            checkStretchAdjust()
        }
    }

    private fun checkStretchAdjust() {
        // Cancelling a running animator fires its end listener, which resets state and calls
        // onStretchEnd before the new animator is assigned.
        if (mStretchAnimator != null) {
            mStretchAnimator!!.cancel()
        }
        // Alpha updates go out during the spring-back only if the release left the content pulled
        // toward the stretch edge.
        val finalStateOn = mStretchSide == 1 && scrollDeltaDistance > 0
                || mStretchSide == 2 && scrollDeltaDistance < 0
        val animator = ValueAnimator.ofInt(0, 1)
        mStretchAnimator = animator
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.setDuration(STRETCH_DURATION.toLong())
        animator.addUpdateListener {
            val value = mStretchAnimator?.animatedFraction ?: 0.0f
            val distance = scrollDeltaDistance
            val offset = mStretchOffset
            // distance + offset stays equal to the delta at release, because
            // scrollBy(actualOffset) moves scrollDeltaDistance by -actualOffset while
            // mStretchOffset gains actualOffset. Starting from -100, fraction 0.5 scrolls -50 and
            // fraction 1 scrolls the last -50, ending at scrollStartX.
            val targetOffset = (if (value > 1.0f) 1.0 else value.toDouble()) * (distance + offset)
            val actualOffset = targetOffset.toInt() - offset
            mStretchOffset = offset + actualOffset
            scrollBy(actualOffset, 0)
            if (finalStateOn && mListener != null) {
                mListener!!.onStretch(actualOffset, getCurrentStretchAlpha())
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Also runs on cancel, so every spring-back, whether finished or cut short, clears the
            // stretch state.
            override fun onAnimationEnd(animation: Animator) {
                if (mStretchAnimator != null) {
                    mStretchAnimator!!.removeAllUpdateListeners()
                }
                mStretchAnimator = null
                resetStretchState()
                if (mListener != null) {
                    mListener!!.onStretchEnd()
                }
            }
        })
        animator.start()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is cleared before the cancel, so the cancelled animator's end handler
        // resets state without calling onStretchEnd.
        mListener = null
        if (mStretchAnimator != null) {
            mStretchAnimator!!.cancel()
        }

        removeCallbacks(mRestStretchRunnable)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mUnableTouch) {
            return true
        }
        // Without an accepted edge pull, or while mPopShowing is set, events get the pager's
        // normal handling.
        if (adapter == null || !mChildMoved || mPopShowing) {
            return super.onTouchEvent(event)
        }
        if (event == null) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mIsOverscrolling) {
                    mIsOverscrolling = false
                    changeOffset()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 完成一步拉伸
                if (-1 != event.findPointerIndex(mActivePointerId)) {
                    // Moves are consumed even when the active pointer is gone, so the pager itself
                    // never scrolls during an edge pull.
                    applyScrollStep(mTouchDeltaX)
                }
                return true
            }
            // A new finger becomes the active pointer and the new baseline for lastTouchX.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.actionIndex
                lastTouchX = event.getX(index).toInt()
                mActivePointerId = event.getPointerId(index)
                return true
            }
            else -> {}
        }
        return super.onTouchEvent(event)
    }

    /**
     * mNeedsEdgeFeedback is left false, so no pulse fires until a step that does not meet the stop
     * condition re-arms it.
     */
    private fun resetStretchState() {
        mIsOverscrolling = false
        mStretchOffset = 0
        mResistScrollTimes = 0
        mPopShowing = false
        mChildMoved = false
        mStretchInitActivated = false
        mStretchOverrange = false
        mNeedsEdgeFeedback = false
    }

    /**
     * Each call restarts the 500 ms countdown, so only the last call counts.
     */
    fun enableStretchDelay() {
        removeCallbacks(mRestStretchRunnable)

        postDelayed(mRestStretchRunnable, STRETCH_TIMEOUT_MS)
    }

    /**
     * Cancels a pending countdown and restores the ten-step rule at once.
     */
    fun disableStretchDelay() {
        removeCallbacks(mRestStretchRunnable)

        mStretchEnable = true
    }


    fun setOnStretchListener(listener: StretchListener) {
        mListener = listener
    }

    /**
     * Scrolls by the raw offset, with no damping and no listener call.
     */
    fun stretch(scrollOffset: Int) {
        scrollBy(scrollOffset, 0)
    }

    fun setUnableTouch(unable: Boolean) {
        mUnableTouch = unable
    }
    interface StretchListener {
        fun onStretchRelease()
        fun onStretch(scrollOffset: Int, alpha: Float)
        fun onStretchEnd()
    }
}

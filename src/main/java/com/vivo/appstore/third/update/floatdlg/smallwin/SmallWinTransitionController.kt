package com.vivo.appstore.third.update.floatdlg.smallwin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.RectF
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.PathInterpolator
import com.vivo.appstore.utils.AppLog

/**
 * Plays the small window's minimize and maximize: a full-screen overlay that is not touchable
 * draws a picture of the window moving between its full rect and the ball's rect. show() adds
 * the overlay and runs onShown once it is laid out; when the animation ends, onResize (the real
 * window takes its new size) and then onFinish run; dismiss() removes the overlay.
 */
class SmallWinTransitionController(private val context: Context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var drawView: SmallWinDrawView? = null
    private var animator: ValueAnimator? = null
    private var onResize: (() -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    fun show(onShown: () -> Unit, onResize: () -> Unit, onFinish: () -> Unit) {
        this.onResize = onResize
        this.onFinish = onFinish
        val view = SmallWinDrawView(context)
        val params = WindowManager.LayoutParams()
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params.format = PixelFormat.TRANSLUCENT
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.TOP or Gravity.START
        try {
            windowManager.addView(view, params)
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
            // Without the overlay the window still changes size, just without the animation.
            onShown()
            onResize()
            onFinish()
            return
        }
        drawView = view
        view.post { onShown() }
    }

    /** The window shrinks from rect to ballRect. */
    fun animateShrink(rect: RectF, ballRect: RectF, contentView: View, ballView: SmallWinBallView) {
        animate(rect, ballRect, contentView)
    }

    /** The ball grows back from minRect to maxRect. */
    fun animateExpand(maxRect: RectF, minRect: RectF, contentView: View, ballView: SmallWinBallView) {
        animate(minRect, maxRect, contentView)
    }

    private fun animate(from: RectF, to: RectF, contentView: View) {
        val view = drawView ?: return
        view.set(contentView)
        view.setDrawRect(from)
        val current = RectF()
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
            addUpdateListener {
                val f = it.animatedValue as Float
                current.set(
                    from.left + (to.left - from.left) * f,
                    from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f,
                    from.bottom + (to.bottom - from.bottom) * f
                )
                view.setDrawRect(current)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onResize?.invoke()
                    onFinish?.invoke()
                }
            })
            start()
        }
    }

    fun dismiss() {
        animator?.cancel()
        animator = null
        val view = drawView ?: return
        drawView = null
        try {
            if (view.isAttachedToWindow) {
                windowManager.removeViewImmediate(view)
            }
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        }
    }

    companion object {
        private const val TAG = "SmallWinTransitionController"
        private const val DURATION = 300L
    }
}

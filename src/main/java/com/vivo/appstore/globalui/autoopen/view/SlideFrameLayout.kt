/*
 * A FrameLayout the user can drag left or up. It either reports a dismissal or springs back when
 * released. Every touch goes to a VelocityTracker and a GestureDetector, and onScroll passes the
 * total offset from the down event to handleDrag. handleDrag locks the drag to one axis once the
 * offset passes 50 px and moves the view by translation. Once an axis is locked,
 * onInterceptTouchEvent takes the gesture from the children. On ACTION_UP, handleRelease dismisses
 * when the view has moved past half its size or is moving fast enough; otherwise it animates back.
 */
package com.vivo.appstore.globalui.autoopen.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.vivo.appstore.utils.AppLog
import kotlin.math.abs

class SlideFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the locked axis: 1 for horizontal, 2 for vertical.
     */
    var onDismiss: ((Int) -> Unit)? = null
    private var dismissed = false // 关闭回调只执行一次

    // 速度追踪
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()

    // 初始的x坐标、y坐标，以及x右边的坐标、y下边的坐标
    private var initialX: Float = 0f
    /**
     * Initial position and far edges are taken from x and y, which include any translation, at
     * each size change.
     */
    private var rightEdge: Float = 0f
    private var initialY: Float = 0f
    private var bottomEdge: Float = 0f

    // 拖拽方向：0=无，1=水平,2= 竖直
    private var dragAxis = 0
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // Only logs; the dismiss decision reads velocityTracker instead of this fling velocity.
        override fun onFling(first: MotionEvent?, second: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            AppLog.logDebugWithTag("SlideFrameLayout", "onFling velocityX:$velocityX, velocityY:$velocityY")
            return true
        }

        override fun onScroll(
            firstEvent: MotionEvent?, moveEvent: MotionEvent, distanceX: Float, distanceY: Float,
        ): Boolean {
            // Measured from the down event rather than the last move, so handleDrag gets the whole
            // offset; a missing down event counts as 0.
            val totalDx = moveEvent.x - (firstEvent?.x ?: 0f)
            val totalDy = moveEvent.y - (firstEvent?.y ?: 0f)
            handleDrag(totalDx, totalDy)
            return true
        }

    })

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initialX = x
        rightEdge = initialX + width
        initialY = y
        bottomEdge = initialY + height
    }

    /**
     * Always returns true so this view keeps getting MOVE and UP events for the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        velocityTracker.addMovement(event)
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                handleRelease()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never dismisses; the view springs back and the velocity
                // history is dropped.
                settleBack()
                velocityTracker.clear()
            }
        }
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        velocityTracker.addMovement(ev)
        gestureDetector.onTouchEvent(ev)
        // Children get touches until the drag passes 50 px on some axis, after which the gesture
        // is taken here.
        return dragAxis != 0
    }

    // 拖拽处理：根据滑动方向和距离更新视觉
    private fun handleDrag(dx: Float, dy: Float) {
        // The horizontal test comes first, so an event past 50 px on both axes locks horizontal;
        // for example, dx -60 and dy 20 lock axis 1.
        if (dragAxis == 0) {
            // 拖动超过50f之后,记录拖动方向
            if (abs(dx) > 50f) {
                dragAxis = 1
            } else if (abs(dy) > 50f) {
                dragAxis = 2
            }
        }
        // Below the threshold the view does not move at all.
        if (dragAxis == 0) return

        val newX = initialX + dx
        var newY = initialY + dy
        if (dragAxis == 1) {
            // 只允许向左拖动，最多拖动一个宽度
            translationX = newX.coerceAtMost(initialX).coerceAtLeast(initialX - width) - initialX
        } else if (dragAxis == 2) {
            // Only upward moves are allowed, up to one height; with height 200, dy -250 clamps to
            // -200 and dy +40 clamps to 0.
            newY = newY.coerceAtMost(initialY).coerceAtLeast(initialY - height)
            translationY = newY - initialY
        }
        // Read only for the log line below.
        val y = getY()
        AppLog.logDebugObjects(
            "SlideFrameLayout", "handleDrag y:", y, "deltaY:", dy, "newY:", newY, "initialY:", initialY, "height:", height
        )
    }

    /**
     * With width 300 and initialX 0, a horizontal release dismisses when x is below -150 or the x
     * velocity is below -2000 pixels per second.
     */
    private fun handleRelease() {
        // 根据x坐标是否小于屏幕左边一半，或是当前的速度来判断，如果是，则认为是向左滑
        // 速度单位为像素/秒，负值表示向左
        velocityTracker.computeCurrentVelocity(1000)
        var shouldDismiss = false
        if (dragAxis == 1) {
            val currentX = x
            shouldDismiss = (currentX < initialX - width * 0.5f
                    || velocityTracker.xVelocity < -2000)
            AppLog.logDebugWithTag(
                "SlideFrameLayout",
                "handleRelease shouldDismiss:$shouldDismiss, currentX:$currentX，half width:${initialX - width * 0.5f}"
            )
        } else if (dragAxis == 2) {
            val currentY = y
            shouldDismiss = currentY < initialY - height * 0.5f
                    || velocityTracker.yVelocity < -2000
            AppLog.logDebugWithTag(
                "SlideFrameLayout",
                "handleRelease shouldDismiss:$shouldDismiss, currentY:$currentY，half width:${initialY - height * 0.5f}"
            )
        }
        if (shouldDismiss) {
            // After the first dismissal, later qualifying releases neither call onDismiss nor
            // spring back, and dragAxis is left as it was.
            if (!dismissed) {
                dismissed = true
                notifyDismiss(dragAxis)
            }
        } else {
            settleBack()
        }
        velocityTracker.clear()
    }

    /**
     * 释放后松手回弹
     */
    private fun settleBack() {
        if (dragAxis == 1) {
            animate().translationX(0f).setDuration(300).setInterpolator(OvershootInterpolator()).start()
        } else if (dragAxis == 2) {
            animate().translationY(0f).setDuration(300).setInterpolator(OvershootInterpolator()).start()
        }
        dragAxis = 0
    }

    private fun notifyDismiss(axis: Int) {
        onDismiss?.invoke(axis)
    }

    companion object
}

/*
 * Classifies a touch gesture as horizontal or vertical once it moves past the system touch slop,
 * and forgets the result when the gesture ends. handleTouchEvent must receive every event. It
 * feeds the GestureDetector, whose onScroll decides the direction, then resets the state on down,
 * up or cancel.
 */
package com.vivo.appstore.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration

class TouchDirectionTracker(context: Context) {

    // 0: not decided yet, 1: horizontal, 2: vertical
    var direction: Int = 0
        private set
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val velocityTracker = VelocityTracker.obtain()
    private val gestureDetector: GestureDetector

    companion object {}

    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?, e2: MotionEvent, velocityX: Float,
                velocityY: Float
            ): Boolean {
                AppLog.logDebugWithTag("TouchEventTool", "onFling velocityX:$velocityX, velocityY:$velocityY")
                return true
            }

            override fun onScroll(
                e1: MotionEvent?, e2: MotionEvent,
                distanceX: Float, distanceY: Float
            ): Boolean {
                // Displacement is measured from the down event, not from the previous scroll step;
                // a missing down event counts as position 0.
                val dx = e2.x - (e1?.x ?: 0f)
                val dy = e2.y - (e1?.y ?: 0f)
                judgeDirection(dx, dy)
                return true
            }
        })
    }

    /**
     * The first axis to pass the slop fixes the direction until reset, and horizontal is checked
     * first. For example, with a slop of 8, dx 10 and dy 20 give horizontal.
     */
    private fun judgeDirection(dx: Float, dy: Float) {
        // 只有在方向还没判定时才需要判定
        if (direction == 0) {
            if (Math.abs(dx) > touchSlop) {
                direction = 1
            } else if (Math.abs(dy) > touchSlop) {
                direction = 2
            }
        }
    }

    private fun reset() {
        direction = 0
        velocityTracker.clear()

    }

    fun isMoving(): Boolean {
        return direction != 0
    }

    fun isVertical(): Boolean {
        return direction == 2
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        velocityTracker.addMovement(event)
        // The detector sees each event before any reset below, so an up event's scroll still
        // counts before the state is cleared.
        gestureDetector.onTouchEvent(event)

        AppLog.logDebugWithTag("TouchEventTool", "event.action:" + event.action)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                reset()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                reset()
            }
        }
        // Always returns false, so the event is never reported as consumed.
        return false
    }
}

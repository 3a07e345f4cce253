/*
 * Draws a filled quadratic curve on the trailing vertical edge that bulges inward as scrolling
 * moves toward that edge, up to maxWidth, and relaxes when scrolling goes back. onScroll scales
 * each dx into a curve step and a damped offsetX step. It also records the scroll total at which
 * the curve first saturated and lets the curve shrink only once the total returns to that mark.
 * onDraw rebuilds the path from curveOffset. reset() clears the marks, which otherwise carry into
 * the next gesture.
 */
package com.vivo.appstore.desktopfolder.stretch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.vivo.appstore.R
import com.vivo.appstore.utils.DeviceUtils

internal class OverSliderView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint()
    private val path = Path()
    private val maxWidth: Int
    private var curveOffset = 0

    /**
     * The scroll total at which the curve first reached maxWidth; 0 means it has not yet been
     * reached.
     */
    private var stopOffset = 0

    private var stopScroll = 0
    private var offsetX = 0
    private var totalScroll = 0

    /**
     * Receives the same dx as totalScroll; its mark, stopScroll, gates offsetX the way stopOffset
     * gates curveOffset.
     */
    private var accumulatedScroll = 0
    private var scaleFactor = 1f

    private var dampingFactor = 1f

    private val isRtl = DeviceUtils.isRtlLayout()

    init {
        paint.setStyle(Paint.Style.FILL)
        paint.setAntiAlias(true)
        paint.setColor(context.getColor(R.color.desktop_indicator_slider_select_red))
        maxWidth = context.getResources()
            .getDimension(R.dimen.desktop_indicator_slider_select_width).toInt()
        // Each dx moves the curve 2.5 times as far and moves offsetX half of that.
        scaleFactor = 2.5f
        dampingFactor = 2f
    }

    val approximatelyOffsetX: Int
        get() = offsetX


    fun reset() {
        totalScroll = 0
        stopOffset = 0
        accumulatedScroll = 0
        stopScroll = accumulatedScroll
        curveOffset = 0
        offsetX = curveOffset
    }

    fun onScroll(dx: Int) {
        // In LTR with a maxWidth of 100, scrolls of dx 10 add 25 to the curve and 12 to offsetX
        // (12.5 truncated), so the curve reaches 100 at a totalScroll of 40 and stopOffset becomes
        // 40. After scrolling on to 60, it starts shrinking only once scrolling back brings
        // totalScroll to 40 or below.
        val curveOffsetIncrement: Int = (dx * scaleFactor).toInt()
        val offsetXIncrement: Int = (curveOffsetIncrement / dampingFactor).toInt()

        totalScroll += dx
        accumulatedScroll += dx

        // The curve grows until maxWidth, then only shrinks once scrolled back past the point where it stopped
        if (isRtl) {
            if (dx < 0 && curveOffset < maxWidth) {
                curveOffset = maxWidth.coerceAtMost(curveOffset - curveOffsetIncrement)
                offsetX = maxWidth.coerceAtMost(offsetX - offsetXIncrement)
                if (stopOffset == 0 && curveOffset >= maxWidth) {
                    //证明已经伸展到极限
                    stopOffset = totalScroll
                    stopScroll = accumulatedScroll
                }
                this.invalidate()
                return
            }

            // Mirrors LTR: a negative dx grows the curve, a positive dx shrinks it, and the
            // comparisons against the marks are reversed.
            if (dx > 0) {
                if (stopOffset == 0 || totalScroll >= stopOffset) {
                    curveOffset = 0.coerceAtLeast(curveOffset - curveOffsetIncrement)
                }
                if (stopScroll == 0 || accumulatedScroll >= stopScroll) {
                    offsetX = 0.coerceAtLeast(offsetX - offsetXIncrement)
                }
            }
        } else {
            if (dx > 0 && curveOffset < maxWidth) {
                curveOffset = maxWidth.coerceAtMost(curveOffset + curveOffsetIncrement)
                offsetX = maxWidth.coerceAtMost(offsetX + offsetXIncrement)
                if (stopOffset == 0 && curveOffset >= maxWidth) {
                    //证明已经伸展到极限
                    stopOffset = totalScroll
                    stopScroll = accumulatedScroll
                }
                this.invalidate()
                return
            }

            if (dx < 0) {
                if (stopOffset == 0 || totalScroll <= stopOffset) {
                    curveOffset = 0.coerceAtLeast(curveOffset + curveOffsetIncrement)
                }
                if (stopScroll == 0 || accumulatedScroll <= stopScroll) {
                    offsetX = 0.coerceAtLeast(offsetX + offsetXIncrement)
                }
            }
        }

        this.invalidate()
    }

    /**
     * The fill closes the curve along the straight edge. A quadratic whose control point sits
     * curveOffset inside the edge peaks at half that depth, for example 50 px for a curveOffset of
     * 100.
     */
    override fun onDraw(canvas: Canvas) {
        path.reset()
        var srcX = 0f
        var srcY = 0f
        var dstX = 0f
        var dstY = 0f
        var controlX = 0f
        val controlY: Float
        // In RTL the curve sits on the left edge at x = 0, with the control point moved right by
        // curveOffset.
        if (isRtl) {
            controlX = curveOffset.toFloat()
            controlY = measuredHeight / 2f
            srcX = 0f
            srcY = 0f
            dstX = 0f
            dstY = measuredHeight.toFloat()
        } else {
            controlX = measuredWidth - curveOffset.toFloat()
            controlY = measuredHeight / 2f
            srcX = measuredWidth.toFloat()
            srcY = 0f
            dstX = measuredWidth.toFloat()
            dstY = measuredHeight.toFloat()
        }
        path.moveTo(srcX, srcY)
        path.quadTo(controlX, controlY, dstX, dstY)
        canvas.drawPath(path, paint)
    }

}

package com.vivo.appstore.third.update.floatdlg.smallwin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws a picture of another view (the small window) on a full-screen overlay while that window
 * is dragged or resized: at an offset (drag), or stretched into a rect (the minimize and maximize
 * transitions).
 */
class SmallWinDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var snapshot: Bitmap? = null
    private var offsetX = 0f
    private var offsetY = 0f
    private var drawRect: RectF? = null

    /** Takes a picture of view as it is drawn now; null clears it. */
    fun set(view: View?) {
        snapshot?.recycle()
        snapshot = null
        if (view != null && view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            snapshot = bitmap
        }
        invalidate()
    }

    /** Draws the picture with its top-left corner at (x, y), at its own size. */
    fun setOffset(x: Float, y: Float) {
        offsetX = x
        offsetY = y
        drawRect = null
        invalidate()
    }

    /** Draws the picture stretched into rect. */
    fun setDrawRect(rect: RectF) {
        drawRect = RectF(rect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = snapshot ?: return
        val rect = drawRect
        if (rect != null) {
            canvas.drawBitmap(bitmap, null, rect, paint)
        } else {
            canvas.drawBitmap(bitmap, offsetX, offsetY, paint)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        snapshot?.recycle()
        snapshot = null
    }
}

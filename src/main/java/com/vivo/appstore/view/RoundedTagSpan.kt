/*
 * Draws a text range inside a stroked rounded rectangle in place of the normal text. getSize and
 * draw measure the text with the same copied paint, so the drawn tag matches the reserved width.
 * draw changes the color, style and stroke width of the paint it is given.
 */
package com.vivo.appstore.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.style.ReplacementSpan

class RoundedTagSpan(
    private val textSize: Int,
    private val innerPadding: Int,
    private val cornerRadius: Int,
    private val textColor: Int,
    private val strokeColor: Int
) : ReplacementSpan() {
    private val strokeWidth = 3

    private val horizontalMargin = 9

    /**
     * Copies the paint, so the text size override does not change the caller's paint; a textSize
     * of 0 or less keeps the paint's own size.
     */
    private fun createTextPaint(paint: Paint): TextPaint {
        return TextPaint(paint).apply {
            if (this@RoundedTagSpan.textSize > 0) {
                setTextSize(this@RoundedTagSpan.textSize.toFloat())
            }
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textPaint = createTextPaint(paint)
        val textWidth = textPaint.measureText(text, start, end).toInt()
        val rect = RectF().apply {
            this.top = (top + innerPadding).toFloat()
            this.bottom = (bottom - innerPadding).toFloat()
            this.left = x + innerPadding + horizontalMargin
            // With x 0, innerPadding 6 and text width 40: left is 15 and right is 15+40+6+9-3 =
            // 67, inside the 70 reserved by getSize.
            this.right = this.left + textWidth + innerPadding + horizontalMargin - strokeWidth
        }

        // textPaint was copied before this, so the text keeps the paint's original style rather
        // than STROKE.
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        textPaint.color = textColor
        val fontMetrics = textPaint.fontMetrics
        // Centers the text in the rectangle: 15 + (52 - 40) / 2 = 21 for the numbers above.
        val textX = x + innerPadding + horizontalMargin + ((rect.width() - textWidth) / 2f)
        // Simplifies to (top+bottom)/2 - (ascent+descent)/2, which puts the text's vertical middle
        // on the line's middle; top 0, bottom 40, ascent -30 and descent 8 give a baseline of 31.
        val textY = y - ((fontMetrics.ascent + y + y + fontMetrics.descent) / 2f - (top + bottom) / 2)
        canvas.drawText(text, start, end, textX, textY, textPaint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = createTextPaint(paint).measureText(text, start, end).toInt()
        // Leaves fm unchanged, so the line height stays the same; text width 40, padding 6 and
        // margin 9 reserve 40 + 12 + 18 = 70.
        return textWidth + (innerPadding * 2 + horizontalMargin * 2)
    }
}

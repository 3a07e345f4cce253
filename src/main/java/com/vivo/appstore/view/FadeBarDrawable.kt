/*
 * Paints a vertical bar whose top part, a fraction of its height, fades from the color at half
 * alpha to the full color, with the remainder in solid color. onBoundsChange records the size and
 * rebuilds the gradient, which draw then uses. The paint alpha set through setAlpha scales both
 * parts.
 */
package com.vivo.appstore.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class FadeBarDrawable(private val color: Int,
                      private val fraction: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var width = 0
    private var height = 0
    private var gradient: LinearGradient? = null

    private fun colorWithAlpha(color: Int, alpha: Float): Int {
        // Replaces the color's alpha byte and keeps the RGB bits: an alpha of 0.5 gives 127 (255 *
        // 0.5, truncated).
        return (255 * alpha).toInt() shl 24 or (color and 0x00ffffff)
    }

    private fun updateShader() {
        val height = (height * fraction).toInt()
        gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), intArrayOf(colorWithAlpha(color, 0.5f), color), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP).also {
            paint.shader = it
        }
    }

    override fun draw(canvas: Canvas) {
        val alpha = paint.alpha
        paint.shader = gradient
        canvas.drawRect(0f, 0f, width.toFloat(), height * fraction, paint)
        paint.shader = null
        paint.color = color
        // The solid part combines the drawable's alpha with the color's own alpha: 255 and 0x80
        // give 128. The saved alpha is restored afterwards.
        paint.alpha = alpha * (color ushr 24) / 255
        canvas.drawRect(0f, height * fraction, width.toFloat(), height.toFloat(), paint)
        paint.alpha = alpha
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        width = bounds.width()
        height = bounds.height()
        updateShader()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}

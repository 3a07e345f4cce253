/*
 * Draws a circular icon with a thin border, optionally over a background whose left and right
 * corners are rounded differently. computeImageRect places the icon circle and writes centerX,
 * centerY and radius, which drawImage and drawBorder read. updateShader scales the bitmap through
 * a shader matrix so it covers that circle. updateShader runs again on a new bitmap, a size change
 * and an orientation change, because its result depends on measuredWidth and orientation. Nothing
 * is drawn until a bitmap is set.
 */
package com.vivo.appstore.third.update.floatdlg.smallwin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.vivo.appstore.R
import com.vivo.appstore.utils.ScreenUtils

class SmallWinBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var drawBg: Boolean = false
    /**
     * Gap between the view's top edge, or its left or right edge, and the icon circle.
     */
    private var padding = ScreenUtils.dpToPx(context, 5F).toFloat()
    /**
     * Used both as the measured size in non-exact modes and as the largest icon diameter.
     */
    private val ballSize = ScreenUtils.dpToPx(context, 44F).toFloat()
    private val borderWidth = ScreenUtils.dpToPx(context, 0.85F).toFloat()
    private var topCornerRadius = ScreenUtils.dpToPx(context, 30F).toFloat()
    private var bottomCornerRadius = 0F
    private val startColor = context.getColor(R.color.su_color_white_c100_black_c100)
    private val borderColor = context.getColor(R.color.dlg_title_color)
    /**
     * Value 1 puts the icon at the left padding; any other value mirrors it against the right
     * edge.
     */
    private var orientation = ORIENTATION_RIGHT
    /**
     * Written by computeImageRect and read while drawing; they stay 0 until updateShader runs with
     * a bitmap.
     */
    private var centerX = 0F
    private var centerY = 0F
    private var radius = 0F

    private val bgPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = startColor
        }
    private val imagePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // 抗锯齿
            isAntiAlias = true
            this.style = Paint.Style.FILL
        }
    private val borderPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // 抗锯齿
            isAntiAlias = true
            this.style = Paint.Style.STROKE
            this.strokeWidth = borderWidth
            this.color = borderColor
        }
    private val mPath = Path()
    private val mMatrix = Matrix()
    private var bitmap: Bitmap? = null
    private var bitmapShader: BitmapShader? = null

    /**
     * Example: measuredWidth 60, padding 5, ballSize 44 give iconHeight min(44, 50) = 44. With
     * orientation 1, left is 5, radius 22 and the centre is (27, 27); otherwise left is 60 - 5 -
     * 44 = 11.
     */
    private fun computeImageRect(bitmap: Bitmap): RectF {
        // remain how much space for icon. left padding + icon height + right padding = measureSize
        val aspectRatio = bitmap.width.toFloat() / bitmap.height
        val top = padding
        val iconHeight = ballSize.coerceAtMost(measuredWidth - padding - padding)
        val left = if (orientation == ORIENTATION_RIGHT) {
            padding
        } else {
            measuredWidth - padding - iconHeight
        }
        val iconRect = RectF(left, top, left + iconHeight, top + iconHeight)
        radius = iconHeight / 2
        centerX = left + radius
        centerY = top + radius
        // scale the bitmap so that it covers the icon circle
        val width: Float
        val height: Float
        val imageLeft: Float
        val imageTop: Float
        // A wider bitmap fits the height and is centred horizontally: 200x100 becomes 88x44 with
        // imageLeft 27 - 44 = -17, so the circle crops both sides. A taller one fits the width
        // instead.
        if (aspectRatio > iconRect.width() / iconRect.height()) {
            height = iconRect.height()
            width = aspectRatio * height
            imageLeft = iconRect.centerX() - width / 2
            imageTop = iconRect.top
        } else {
            width = iconRect.width()
            height = width / aspectRatio
            imageLeft = iconRect.left
            imageTop = iconRect.centerY() - height / 2
        }
        return RectF(
            imageLeft, imageTop, width + imageLeft, height + imageTop
        )
    }

    private fun drawBackground(canvas: Canvas) {
        mPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val top = topCornerRadius
        val bottom = bottomCornerRadius
        // Radii go in pairs clockwise from top-left, so the left corners take topCornerRadius and
        // the right corners take bottomCornerRadius.
        mPath.addRoundRect(
            rect, floatArrayOf(
                top, top, bottom, bottom,
                bottom, bottom, top, top
            ), Path.Direction.CW
        )
        canvas.drawPath(mPath, bgPaint)
    }

    private fun drawBorder(canvas: Canvas) {
        // The stroke is centred on the path, so shrinking by half its width keeps the border
        // inside the icon circle.
        val radius = this.radius - borderWidth / 2
        canvas.drawCircle(centerX, centerY, radius, borderPaint)
    }

    private fun drawImage(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, radius, imagePaint)
    }

    /**
     * Any mode other than EXACTLY yields ballSize, whatever size the spec carries.
     */
    private fun measureSize(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            else -> ballSize.toInt()
        }
    }

    /**
     * Scale is applied before translate, so bitmap pixel (0, 0) lands at the rect's top-left. For
     * 200x100 into 88x44, both scales are 0.44. CLAMP repeats edge pixels if the circle reaches
     * past the rect.
     */
    private fun updateShader() {
    val currentBitmap = bitmap ?: return
    bitmapShader = BitmapShader(
        currentBitmap,
        Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP
    )
        val rect = computeImageRect(currentBitmap)
        val scaleX = rect.width() / currentBitmap.width
        val scaleY = rect.height() / currentBitmap.height
        val dx = rect.left
        val dy = rect.top
        mMatrix.reset()
        mMatrix.setScale(scaleX, scaleY)
        mMatrix.postTranslate(dx, dy)
    bitmapShader?.setLocalMatrix(mMatrix)
        imagePaint.shader = bitmapShader
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without a bitmap even the background is skipped.
        if (bitmap == null) return
        if (drawBg) {
            drawBackground(canvas)
        }
        // The image is drawn before the border so the border sits on top.
        drawImage(canvas)
        drawBorder(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureSize(widthMeasureSpec)
        val height = measureSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // measuredWidth has changed, so the icon position and shader matrix are recomputed.
        updateShader()
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        updateShader()
    }

    /**
     * Does not invalidate; the change shows on the next draw.
     */
    fun setDrawBg(drawBg: Boolean) {
        this.drawBg = drawBg
    }

    /**
     * Value 1 rounds the left corners by 30dp and leaves the right ones square; any other value
     * does the reverse and moves the icon to the right.
     */
    fun setOrientation(ohs: Int) {
        orientation = ohs
        if (ohs == 1) {
            topCornerRadius = ScreenUtils.dpToPx(context, 30F).toFloat()
            bottomCornerRadius = 0F
        } else {
            topCornerRadius = 0F
            bottomCornerRadius = ScreenUtils.dpToPx(context, 30F).toFloat()
        }
        updateShader()
    }

    companion object {
        const val ORIENTATION_RIGHT = 1
    }
}

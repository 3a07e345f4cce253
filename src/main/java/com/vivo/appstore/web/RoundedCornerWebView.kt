/*
 * Draws a HtmlWebView clipped to a rectangle with rounded top corners and square bottom corners.
 * Both constructors switch to a hardware layer and load the radius. onSizeChanged records the view
 * size. Each onDraw rebuilds the clip path at the current scroll offset before the page is drawn.
 */
package com.vivo.appstore.web

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.vivo.appstore.R
import com.vivo.appstore.utils.ResourceUtil

class RoundedCornerWebView : HtmlWebView {
    private var viewWidth = 0
    private var viewHeight = 0
    private lateinit var radii: FloatArray
    private val clipPath = Path()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initRadii()
    }

    private fun initRadii() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val radius = ResourceUtil.getDimenPixelOffsetWithContext(mContext, R.dimen.category_rounded_corner_radius).toFloat()
        // The eight values are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded.
        radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        // The canvas passed to onDraw is shifted by the scroll, so the clip rect is offset to
        // match. For example, scrollY 300 with height 800 clips from 300 to 1100.
        val saveX = scrollX
        val saveY = scrollY
        clipPath.reset()
        clipPath.addRoundRect(saveX.toFloat(), saveY.toFloat(), (saveX + viewWidth).toFloat(), (saveY + viewHeight).toFloat(), radii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change, both values are 0 and the clip rect has zero size.
        viewWidth = w
        viewHeight = h
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initRadii()
    }
}

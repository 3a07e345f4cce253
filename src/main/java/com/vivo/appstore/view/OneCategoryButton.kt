/*
 * Text button that flips a selected state on each tap, restyles its background, text color and
 * typeface to match, and then notifies the listener with no arguments.
 */
package com.vivo.appstore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.vivo.appstore.R
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil

open class OneCategoryButton : AppCompatTextView, View.OnClickListener {
    interface OnSelectionListener {
        fun onSelected()
    }

    protected var mOnItemSelectedCallback: OnSelectionListener? = null
    /**
     * Starts false, so the unselected style is applied when inflation finishes.
     */
    protected var mHadSelected = false


    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    fun setOnItemSelectedCallback(callback: OnSelectionListener) {
        this.mOnItemSelectedCallback = callback
    }

    fun updateStyle() {
        if (mHadSelected) {
            setBackgroundResource(R.drawable.oval_blur_rect)
            setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.isVivoColor))
            typeface = AppConstants.boldTypeface
        } else {
            setBackgroundResource(R.drawable.oval_global_middle)
            setTextColor(ResourceUtil.getThemeAttrValue(context, R.attr.isVivoUnSelectedFontColor))
            typeface = AppConstants.regularTypeface
        }
    }

    /**
     * Click handling and the initial style are set up only here, after XML inflation; the only
     * constructor takes an AttributeSet.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(this)
        updateStyle()
    }

    /**
     * The style updates before the callback fires, so the listener runs after the new look is in
     * place.
     */
    override fun onClick(p0: View) {
        mHadSelected = !mHadSelected
        updateStyle()
        mOnItemSelectedCallback?.onSelected()
    }
}

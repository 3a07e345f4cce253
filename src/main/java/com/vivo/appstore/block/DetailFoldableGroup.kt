/*
 * A detail-page container that can clip its content to a fixed height and reveal it with an
 * animation. Content views go into an inner LinearLayout, which init leaves at full WRAP_CONTENT
 * height with the fold overlay hidden. collapse() fixes the content to collapsedHeight and shows
 * the overlay. Tapping the overlay or the button reports an event and animates the height up to
 * the content's full measured height, then restores WRAP_CONTENT and forwards the animation end to
 * the external listener. After the first expansion, collapse() has no effect.
 */
package com.vivo.appstore.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.analytics4.DataAnalyticsReporter
import com.torviria.widget.button.VButton
import com.vivo.appstore.R
import com.vivo.appstore.utils.ColorUtils2

class DetailFoldableGroup : FrameLayout {
    private var contentLayout: LinearLayout? = null
    private var foldableArea: FrameLayout? = null
    private var expandButton: VButton? = null
    /**
     * Read once at construction; used both as the collapsed height and as the animation's start
     * value.
     */
    private val collapsedHeight = ColorUtils2.getDimenPixelOffset(R.dimen.newdetail_min_height)
    /**
     * Set when expansion starts and never cleared, so the group can be collapsed only before its
     * first expansion.
     */
    private var expanded = false

    /**
     * Only onAnimationEnd is forwarded to this listener.
     */
    private var animatorListener: AnimatorListenerAdapter? = null

    fun setAnimatorListener(animatorListenerAdapter: AnimatorListenerAdapter) {
        animatorListener = animatorListenerAdapter
    }

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attributeSet, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.appstore_detail_fold_linear_layout, this, true)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentLayout = findViewById(R.id.content)
        foldableArea = findViewById(R.id.foldable_area)
        expandButton = findViewById(R.id.show_detail_btn_more)

        // Leaves content fully open, so the caller must call collapse() for the fold to appear.
        resetHeight()

        foldableArea?.setOnClickListener { onFoldAreaClick(it) }
        expandButton?.setOnClickListener { onExpandButtonClick(it) }
    }

    private fun onFoldAreaClick(view: View) {
        expand()
    }

    private fun onExpandButtonClick(view: View) {
        expand()
    }

    private fun expand() {
        animateExpand()
        DataAnalyticsReporter.reportEventFlag(
            "014|035|01|010",
            false
        )
    }

    /**
     * Hides the overlay first, then measures the content at its current width with unspecified
     * height to get its full natural height.
     */
    private fun animateExpand() {
        foldableArea?.visibility = View.GONE
        //原先的contentView的高度
        val contentWidth = contentLayout?.width ?: 0
        val widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        contentLayout?.measure(widthSpec, heightSpec)
        val measuredHeight: Int = contentLayout?.measuredHeight ?: return
        // For example, with collapsedHeight 200 and a measured height of 900, the height steps
        // from 200 to 900 over 300 ms.
        val contentExpandAnimator = ValueAnimator.ofInt(collapsedHeight, measuredHeight)
        contentExpandAnimator.duration = 300
        contentExpandAnimator.addUpdateListener { animation: ValueAnimator ->
            val `val` = animation.animatedValue as Int
            // On the final value the height switches to WRAP_CONTENT instead of the fixed number,
            // so later content changes can still resize the layout.
            if (`val` == measuredHeight) {
                contentLayout?.layoutParams?.height = LayoutParams.WRAP_CONTENT
            } else {
                contentLayout?.layoutParams?.height = `val`
            }
            contentLayout?.requestLayout()
        }
        contentExpandAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animatorListener?.run {
                    onAnimationEnd(animation)
                }
            }
        })
        contentExpandAnimator.start()
        // Set when the animation starts rather than at its end, so a collapse() call during the
        // animation is ignored.
        expanded = true
    }

    private fun resetHeight() {
        foldableArea?.visibility = View.GONE
        val params = contentLayout?.layoutParams as ViewGroup.LayoutParams
        params.height = LayoutParams.WRAP_CONTENT
        contentLayout?.layoutParams = params
    }

    fun addContentView(view: View?) {
        contentLayout?.addView(view)
    }

    /**
     * Repeated calls before expanding just reapply the same fixed height and visible overlay.
     */
    fun collapse() {
        if (expanded) return
        foldableArea?.visibility = View.VISIBLE
        val params = contentLayout?.layoutParams as ViewGroup.LayoutParams
        params.height = collapsedHeight
        contentLayout?.layoutParams = params
    }

    companion object
}

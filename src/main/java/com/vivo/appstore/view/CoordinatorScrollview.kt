/*
 * Scrolls a top view out of sight first, then passes leftover fling momentum to the first
 * RecyclerView in the content below it. onFinishInflate takes the top and content views from the
 * single child, and onMeasure sets the content height to this view's height. onNestedPreScroll
 * takes upward drags from nested children until the top view is hidden. fling stores the velocity,
 * and the scroll listener adds up scrolled distance; when scrollY reaches the top view's height,
 * settleFling flings the RecyclerView with whatever distance is left. pageOffsets keeps a running
 * offset per page, read by canScrollUp.
 */
package com.vivo.appstore.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.NestedScrollingParent2
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.appstore.utils.AppLog

class CoordinatorScrollview : NestedScrollView, NestedScrollingParent2 {
    companion object {
        private const val TAG = "CoordinatorScrollview"
    }

    /**
     * Holds only keys 0 to 2, seeded in init; getValue throws NoSuchElementException for any other
     * key.
     */
    private var pageOffsets: MutableMap<Int, Float> = hashMapOf()
    /**
     * Chooses which pageOffsets entry canScrollUp reads, so it must stay between 0 and 2.
     */
    var currentRecyclerViewPosition = 0
    private lateinit var topView: View
    private lateinit var contentView: ViewGroup
    private lateinit var mFlingHelper: FlingPhysics

    /**
     * Pixels scrolled since the last reset; settleFling compares it with the fling distance.
     */
    private var scrollDelta = 0
    private var flingVelocity = 0
    /**
     * Set by fling and cleared by the next scroll callback.
     */
    private var flinging = false

    init {
        pageOffsets[0] = 0f
        pageOffsets[1] = 0f
        pageOffsets[2] = 0f
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initScrollListener()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int)
    : super(context, attr, defStyle) {
        initScrollListener()
    }

    //******************************************************************************************
    // Public
    //******************************************************************************************

    override fun onInterceptTouchEvent(ev: MotionEvent) = false

    /**
     * Accepts every nested scroll on every axis.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        return true
    }

    /**Also treats the current page as scrollable while its recorded offset is positive*/
    fun canScrollUp() = canScrollVertically(-1) ||
            pageOffsets.getValue(currentRecyclerViewPosition) > 0f

    fun matchContentHeight() {
        val params = contentView.layoutParams
        // Content as tall as the viewport fills the screen once the top view has scrolled away.
        params.height = measuredHeight
        contentView.layoutParams = params
    }

    fun addPageOffset(position: Int, offset: Float) {
        val current = pageOffsets.getValue(position)
        pageOffsets[position] = current + offset
    }

    //******************************************************************************************
    // Internal
    //******************************************************************************************

    private fun flingRecyclerView(dist: Int) {
        // Depth-first search, so the first RecyclerView in child order is used.
        val recyclerView = findRecyclerView(contentView)
        recyclerView ?: return
        recyclerView.fling(0, dist)
    }

    /**When reached the bottom, finds out whether meant to scroll more and flings the recyclerview
     * if has velocity left*/
    private fun settleFling() {
        if (flingVelocity != 0) {
            val flingDistance = mFlingHelper.getFlingDistance(flingVelocity)
            // Example: a velocity worth 1200px, with 800px already scrolled, leaves 400px, turned
            // back into a velocity for the RecyclerView.
            if (flingDistance > scrollDelta) {
                flingRecyclerView(mFlingHelper.getFlingVelocity(flingDistance - scrollDelta))
            }
        }
        // Cleared even without a fling, so the next gesture starts from zero.
        scrollDelta = 0
        flingVelocity = 0
    }

    private fun findRecyclerView(viewGroup: ViewGroup): RecyclerView? {
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is RecyclerView) {
                return viewGroup.getChildAt(i) as RecyclerView
            } else if (viewGroup.getChildAt(i) is ViewGroup) {
                findRecyclerView(viewGroup.getChildAt(i) as ViewGroup)?.run {
                    return this
                }
            }
        }
        return null
    }

    private fun initScrollListener() {
        mFlingHelper = FlingPhysics(context)
        setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (flinging) {
                scrollDelta = 0
                flinging = false
            }

            if (scrollY == 0) AppLog.d(TAG, "TOP SCROLL")
            // Exact match with the top view's height marks the end of this view's scroll range, as
            // the content matches the viewport height.
            if (scrollY == topView.measuredHeight) {
                AppLog.dWithArgs(TAG, "BOTTOM SCROLL", v.measuredHeight)
                settleFling()
            }
            scrollDelta += scrollY - oldScrollY
        }
    }

    override fun fling(velocityY: Int) {
        super.fling(velocityY)
        // Upward or zero flings leave nothing to pass on.
        if (velocityY <= 0) {
            flingVelocity = 0
            return
        }
        flinging = true
        flingVelocity = velocityY
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Handles only positive dy that is larger than dx, scrolling this view before the child.
        if (dx < dy && dy > 0) {
            val scrollY = scrollY
            if (scrollY < topView.measuredHeight) {
                scrollBy(0, dy)
                // Reports all of dy as used even if scrollBy moved less, so the child does not
                // scroll in the same step.
                consumed[1] = dy
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so measuredHeight is known.
        matchContentHeight()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Expects child 0 to be a ViewGroup with the top view at index 0 and a ViewGroup at index
        // 1; any other layout throws a ClassCastException.
        topView = (getChildAt(0) as ViewGroup).getChildAt(0)
        contentView = (getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
    }

    val topViewHeight: Int
        get() = topView.measuredHeight
}

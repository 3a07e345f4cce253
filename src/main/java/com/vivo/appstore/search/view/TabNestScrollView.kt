/*
 * Hosts a search page in a vertical scroll container: a history block and a hot-word block sit
 * above a tab strip and a ViewPager2, and the tabs pin to the top once the blocks have scrolled
 * away. onMeasure computes stickyOffset, the scroll position at which pinning happens. It also
 * sizes the pager to fill the area below the tabs. The nested-scroll overrides move the outer view
 * toward that offset before the inner list scrolls, and back to 0 when the list can't scroll
 * further down. bindData must run before the first measure, because it assigns the lateinit views
 * that onMeasure reads.
 */
package com.vivo.appstore.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.torviria.widget.tabs.VTabLayout
import com.torviria.widget.tabs.internal.VTabLayoutInternal
import com.vivo.appstore.R
import com.vivo.appstore.rec.RecommendView
import com.vivo.appstore.search.SearchDefaultBlock
import com.vivo.appstore.search.SearchDependencies
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.TouchDirectionTracker
import com.vivo.appstore.view.SmartNestedScrollView
import com.vivo.appstore.view.TabDivider
import search.report.HotKeyStatListener

class TabNestScrollView(context: Context, attr: AttributeSet) : SmartNestedScrollView(context, attr) {

    private lateinit var tabLayout: VTabLayout
    private lateinit var divider: TabDivider
    private lateinit var viewPager: ViewPager2
    private lateinit var hotWordView: View
    private lateinit var historyView: View

    /**
     * Sent with each page report; set to TYPE_TAB_MOVE only when a drag was followed by settling.
     */
    private var tabSelectedType = TYPE_TAB_AUTO

    private val touchHelper: TouchDirectionTracker = TouchDirectionTracker(context)
    /**
     * Replaced by the listener that bindData receives.
     */
    private var report: HotKeyStatListener = SearchDependencies.INSTANCE.searchNetworkSource
    /**
     * Sum of the visible history and hot-word heights; recomputed on every measure.
     */
    private var stickyOffset = 0
    /**
     * Tracks the divider state, so that show and hide only run when the state actually changes.
     */
    private var sticky = false
    private var hideKeyboardCallback: (() -> Unit)? = null

    private fun hideStickyDivider() {
        sticky = false
        divider.onItemAction(DIVIDER_STATE_HIDDEN)
    }

    private fun showStickyDivider() {
        sticky = true
        divider.onItemAction(DIVIDER_STATE_VISIBLE)
    }

    /**
     * Runs only when the reporter flag is set and the tabs are not yet pinned. It jumps the outer
     * scroll straight to stickyOffset, so a tab tap brings the tabs to the top.
     */
    private fun syncTabSelection(position: Int) {
        AppLog.logDebugWithTag(TAG, "syncTabSelection position = $position, isSticky:$sticky")
        if (SearchDependencies.INSTANCE.searchReporter.moveUpOnTabClick && !sticky) {
            scrollTo(0, stickyOffset)
            showStickyDivider()
        }
    }

    private fun setupTabs(layoutVTab: VTabLayout) {
        layoutVTab.addOnTabSelectedListener(object : VTabLayoutInternal.BaseOnTabSelectedListener{
            override fun onTabSelected(tab: VTabLayoutInternal.BaseTab?) {
                tab?.getTabPosition()?.let { syncTabSelection(it) }
            }

            override fun onTabUnselected(tab: VTabLayoutInternal.BaseTab?) {
            }

            override fun onTabReselected(tab: VTabLayoutInternal.BaseTab?) {
            }
        })
    }

    /**
     * The sticky flag limits this to transitions: crossing stickyOffset upward shows the divider,
     * and dropping back below it hides the divider.
     */
    private fun updateStickyState(scrollY: Int) {
        if (scrollY >= stickyOffset && !sticky) {
            showStickyDivider()
        } else if (scrollY < stickyOffset && sticky) {
            hideStickyDivider()
        }
    }

    private fun refreshRecommendView() {
        viewPager.findViewById<RecommendView>(R.id.recommend_view)?.updateCoverVisibility()
    }

    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            updateStickyState(scrollY)
        }
    }

    fun setHideKeyboardCallback(callback: () -> Unit) {
        hideKeyboardCallback = callback
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        touchHelper.handleTouchEvent(ev)
        return super.onTouchEvent(ev)
    }

    /**
     * Always returns false, so this view never takes touches from its children; it only feeds the
     * tracker and calls the keyboard callback on each ACTION_DOWN.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        touchHelper.handleTouchEvent(ev)
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboardCallback?.invoke()
        }
        return false
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 计算tab高度位置
        stickyOffset = 0
        if (historyView.visibility == View.VISIBLE) {
            stickyOffset += historyView.measuredHeight
        }
        if (hotWordView.visibility == View.VISIBLE) {
            stickyOffset += hotWordView.measuredHeight
        }
        // 重新设定vp高度为充满屏幕
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(viewPager.measuredWidth, View.MeasureSpec.EXACTLY)
        // Example: a 2000 px view with a 120 px tab strip gives the pager 1880 px, so the tabs
        // plus the pager exactly fill the viewport once pinned.
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight - tabLayout.measuredHeight, View.MeasureSpec.EXACTLY)
        viewPager.measure(childWidthSpec, childHeightSpec)
        val layoutParams = viewPager.layoutParams
        // Also writes the height into layoutParams, so later layout passes keep the full-screen
        // height.
        layoutParams.height = measuredHeight - tabLayout.measuredHeight
        viewPager.layoutParams = layoutParams
    }

    fun bindData(report: HotKeyStatListener, searchBlock: SearchDefaultBlock) {
        scrollCheckTask = null
        this.report = report

        // Expects child 0 to be a LinearLayout whose first two children are the history block and
        // the hot-word block, in that order.
        val rootLayout = getChildAt(0) as LinearLayout
        historyView = rootLayout.getChildAt(0)
        hotWordView = rootLayout.getChildAt(1)
        tabLayout = findViewById<VTabLayout>(R.id.tabLayout_title)
        divider = findViewById(R.id.tab_divider)
        viewPager = findViewById(R.id.vp_title)
        val multiRanks = findViewById<SearchMultiRankings>(R.id.multi_tab)
        multiRanks.bind(searchBlock)

        setupTabs(tabLayout)
        setOnScrollChangeListener(scrollChangeListener)
        setOnEndScrollListener { refreshRecommendView() }
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            var lastState = -1
            override fun onPageSelected(position: Int) {
                AppLog.logDebugWithTag(TAG, "onPageSelected position:$position")
                val tab = tabLayout.findTabAt(position)
                val tabText = tab?.getTabText() ?: ""
                AppLog.logDebugWithTag(TAG, "onPageSelected tabText:$tabText, position:$position, tabSelectedType:$tabSelectedType")
                this@TabNestScrollView.report.onPageStatus(position, tabText.toString(), tabSelectedType)
            }

            override fun onPageScrollStateChanged(state: Int) {
                AppLog.logDebugWithTag(TAG, "onPageScrollStateChanged state:$state")
                // In ViewPager2, state 1 is dragging and 2 is settling, so only a user swipe that
                // settles counts as a move.
                tabSelectedType = if(state == 2 && lastState == 1) {
                    TYPE_TAB_MOVE
                } else {
                    TYPE_TAB_AUTO
                }
                lastState = state
            }

        })
    }


    private fun isTitleTranslated(): Boolean {
        // A positive translationY means the title is translated, and scrolling is left to the
        // parent implementation.
        return translationY > 0
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // 上滑是先滑开搜索热搜，滑到指定位置再让滑第二个区域标签那块选项
        if (dy > 0) {
            if (isTitleTranslated()) {//上下沉浸式搜索栏缩小的场景
                super.onNestedPreScroll(target, dx, dy, consumed, type)
                return
            } else if (dx < dy && scrollY < stickyOffset) {
                scrollTo(0, (scrollY + dy).coerceAtMost(stickyOffset))
                consumed[1] = dy
                return
            }
        }
        //正常区域捋动
            if (!touchHelper.isMoving()) {
                return
            }
            if (touchHelper.isVertical()) {
                consumed[0] = dx
            } else {
                consumed[1] = dy
            }

    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return super.onNestedFling(target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // Returning false leaves every fling to the child first.
        return false
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        // Accepts nested scrolling from any descendant on any axis.
        return true
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        AppLog.logDebugWithTag(TAG, "onNestedScroll dyConsumed:" + dyConsumed + ", dyUnconsumed:" + dyUnconsumed + ", consumed[1]:" + consumed[1]
                + "， moveDirection：" + touchHelper.direction)

        // A negative dyUnconsumed means the child could not scroll further down, so the outer view
        // takes the rest.
        if (dyUnconsumed < 0) {// 区域1-外层控制滑动也就是先滑区域1后区域2
            if(touchHelper.isVertical()) {
                if (scrollY > 0) {
                    AppLog.logDebugWithTag(TAG, "onNestedScroll scrollY > 0 scrollY:$scrollY")
                    // Example: scrollY 30 and dyUnconsumed -50 scroll to 0 (floored), and all -50
                    // is reported as consumed.
                    scrollTo(0, (scrollY + dyUnconsumed).coerceAtLeast(0))
                    consumed[1] = dyUnconsumed
                } else {
                    AppLog.logDebugWithTag(TAG, "onNestedScroll scrollY <= 0 scrollY:$scrollY")
                    consumed[0] = dxUnconsumed
                    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
                }
            }
        }
    }

    companion object {
        private const val TAG = "TabNestScrollView"
        private const val TYPE_TAB_MOVE = 2
        private const val TYPE_TAB_AUTO = 1
        private const val DIVIDER_STATE_HIDDEN = 0
        private const val DIVIDER_STATE_VISIBLE = 1
    }
}

/*
 * A RecyclerView that takes part in exposure reporting as an ExposeItem. It is always reportable,
 * takes its report type and data providers from setExposeConfig, and has no prompt option.
 * Exposure is rechecked through ExposureHelper when scrolling goes idle. Detached children are
 * passed on only while the list itself is visible.
 */
package com.vivo.appstore.view

import app.analytics.ExposeAppDataProvider
import app.analytics.ReportConfig
import app.analytics.ReportManager2
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.expose2.ExposeItem
import exposure.ExposureHelper

class FactorRecyclerView : CommonRecyclerView,
    ExposeItem {
    /**
     * Null until setExposeConfig is called; the getter returns an empty array in that case.
     */
    private var itemsToDoExpose: Array<out ExposeAppDataProvider>? = null
    private var reportType: ReportManager2? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isReportable(): Boolean = true

    /**
     * Visibility callbacks are ignored; exposure is driven by the listeners set in init.
     */
    override fun onVisibilityChanged(isVisible: Boolean, rect: Rect?, bottomTopHeight: Int, rightLeftViewport: Int) {
    }

    override fun getItemsToDoExpose(): Array<out ExposeAppDataProvider> = itemsToDoExpose ?: arrayOf()

    override fun getPromptlyOption(): ReportConfig? = null

    override fun getReportType(): ReportManager2? = reportType

    init {
        initScrollListener()
    }

    private fun initScrollListener() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is checked only after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureHelper.onViewAttached(recyclerView)
                }
            }
        })
        addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // Checks the list's own visibility, not the child's.
                if (visibility == View.VISIBLE) {
                    ExposureHelper.onChildDetached(view)
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {}
        })
    }

    /**
     * The vararg array is stored as given, and each call replaces both values.
     */
    fun setExposeConfig(reportType: ReportManager2?, vararg itemsToDoExpose: ExposeAppDataProvider) {
        this.reportType = reportType
        this.itemsToDoExpose = itemsToDoExpose
    }
}

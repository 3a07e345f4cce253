/*
 * A refreshable linear layout that also serves as an exposure item. It always reports itself as
 * reportable and hands back whatever items, report type and promptly option were last set on it.
 */
package com.vivo.appstore.view.refreshlayout

import app.analytics.DefaultReportConfig
import app.analytics.ExposeAppDataProvider
import app.analytics.ReportConfig
import app.analytics.ReportManager2
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import app.expose2.ExposeItem

class RecommendExposeRefreshLinearLayout : RefreshLinearLayout, ExposeItem {
    /**
     * Holds the vararg array from setExposeItems and stays null until that method is first called.
     */
    private var itemsToDoExposeValue: Array<out ExposeAppDataProvider>? = null
    private var promptlyOptionValue: DefaultReportConfig? = null
    private var reportTypeValue: ReportManager2? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the report type and items together; calling it with no items stores an empty array, not
     * null.
     */
    fun setExposeItems(reportType: ReportManager2?, vararg items: ExposeAppDataProvider) {
        this.reportTypeValue = reportType
        this.itemsToDoExposeValue = items
    }

    override fun isReportable(): Boolean {
        return true
    }

    override fun getItemsToDoExpose(): Array<out ExposeAppDataProvider> {
        // Falls back to an empty array, so callers get a non-null result even before
        // setExposeItems runs.
        return itemsToDoExposeValue ?: emptyArray()
    }

    override fun getPromptlyOption(): ReportConfig? {
        return promptlyOptionValue
    }

    override fun getReportType(): ReportManager2? {
        return reportTypeValue
    }

    fun setPromptlyOption(promptlyOption: DefaultReportConfig?) {
        this.promptlyOptionValue = promptlyOption
    }

    /**
     * Ignores visibility changes, and this view keeps no visibility state of its own.
     */
    override fun onVisibilityChanged(visible: Boolean, rect: Rect?, first: Int, second: Int) {}
}

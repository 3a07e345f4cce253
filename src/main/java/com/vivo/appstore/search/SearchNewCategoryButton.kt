/*
 * A category button on the search page that reports an analytics event on click and reruns the
 * search. The order is "5" when mHadSelected is set after super.onClick has run, or null
 * otherwise, and this happens only while its context is a live AppSearchActivity.
 */
package com.vivo.appstore.search

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vivo.appstore.view.OneCategoryButton

class SearchNewCategoryButton(context: Context, attrs: AttributeSet?) : OneCategoryButton(context, attrs) {
    /**
     * Clears the selected flag without a click and restyles the button.
     */
    fun resetSelection() {
        mHadSelected = false
        updateStyle()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (context is AppSearchActivity && !(context as AppSearchActivity).isFinishing && !(context as AppSearchActivity).isDestroyed) {
            DataAnalyticsReporter.reportEventIntercept("055|019|01|010", false, (context as AppSearchActivity).buildAnalyticsMap())
            (context as AppSearchActivity).let { activity ->
                activity.searchWithOrder(if (mHadSelected) "5" else null)
            }
        }
    }
}

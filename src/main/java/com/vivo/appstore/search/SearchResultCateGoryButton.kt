/*
 * Drop-down filter button for search results whose choice reruns the search in AppSearchActivity.
 * Tapping an option passes its order value to searchWithOrder, reports analytics, moves the
 * selected flag in the option list, refreshes label and style, notifies the owner's callback and
 * closes the dialog. selectedPosition holds the current choice, with position 0 as the default,
 * unfiltered state; mItemType 137 means size and 138 means rating.
 */
package com.vivo.appstore.search

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.view.MultipleCategoryButton
import com.vivo.appstore.viewbinder.BaseViewBinder

class SearchResultCateGoryButton : MultipleCategoryButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val tag = "SearchResultCateGoryButton"
    /**
     * Index into mData of the chosen option; 0 means the default option and drives the normal
     * style.
     */
    private var selectedPosition = 0
    override fun createItemClickListener() {
        mItemClickListener = BaseViewBinder.OnItemViewClickListener { viewBinder: BaseViewBinder, _: View ->
            if (context !is AppSearchActivity) {
                AppLog.logDebugWithTag(tag, "context not AppSearchActivity")
                return@OnItemViewClickListener
            }
            val activity = context as AppSearchActivity
            if (activity.isFinishing || activity.isDestroyed) {
                AppLog.logDebugWithTag(tag, "activity is finish or destroy")
                return@OnItemViewClickListener
            }
            // Tapping the already chosen option does nothing, which also keeps the flag swap below
            // from clearing the item just marked.
            if (selectedPosition == viewBinder.position2) {
                AppLog.logDebugWithTag(tag, "selected item position not change")
                return@OnItemViewClickListener
            }
            val item = mData?.get(viewBinder.position2)
            // Example: tapping the rating option "3" searches with key "3", while "-1" or "-2"
            // search with null, meaning no filter.
            val key = if (item?.orderParam == "-2" || item?.orderParam == "-1") {
                //全部或不限
                null
            } else {
                item?.orderParam
            }
            activity.searchWithOrder(key)
            sendMenuAnalytics(item?.orderParam)
            // The new item is flagged before the old one is cleared, and selectedPosition is
            // updated before updateTextAndIcon, which reads it.
            item?.selected = true
            mData?.get(selectedPosition)?.selected = false
            selectedPosition = viewBinder.position2
            updateTextAndIcon(item?.orderParam)
            mOnItemSelectedCallback?.onItemSelected(item)
            mDialog?.dismiss()
        }
    }

    private fun sendMenuAnalytics(value: String?) {
        if (context !is AppSearchActivity) {
            return
        }
        // Type 137 reports the size menu event; every other type reports the rating one.
        val eventId = if (mItemType == 137) "055|021|01|010" else "055|020|01|010"
        val activity = context as AppSearchActivity
        val map = DataAnalyticsMap.newInstance()
        map.put("menu", mapMenuValue(value))
        if (!GeneralUtils.isEmptyMap(activity.buildAnalyticsMap())) {
            map.putAll(activity.buildAnalyticsMap())
        }
        DataAnalyticsReporter.reportEventIntercept(eventId, false, map)
    }

    /**
     * Maps order values to the option's place in the lists SearchCategoryManager builds, e.g. size
     * "2" (under 100 MB) gives "1" and rating "4" gives "2"; unknown values give an empty string.
     */
    private fun mapMenuValue(value: String?) = when (value) {
        "-1", "-2" -> "0"
        "1", "4" -> "2"
        "2", "3" -> "1"
        else -> ""
    }

    override fun onClick(view: View) {
        super.onClick(view)
        reportClickAnalytics()
    }

    private fun reportClickAnalytics() {
        if (context !is AppSearchActivity) {
            return
        }
        // Reported on every click of the button itself, with 137 again selecting the size event.
        val eventId = if (mItemType == 137) "055|018|01|010" else "055|017|01|010"
        val activity = context as AppSearchActivity
        DataAnalyticsReporter.reportEventIntercept(eventId, false, activity.buildAnalyticsMap())
    }

    /**
     * The label is refreshed after binding so it reflects selectedPosition, which is 0 on a new
     * button.
     */
    override fun bindData(data: List<CategoryItem>, type: Int) {
        super.bindData(data, type)
        updateTextAndIcon(null)
    }

    /**
     * 默认常规状态，选中后加粗状态
     */
    private fun updateTextAndIcon(orderParam: String?) {
        // Position 0 shows the plain title (rating for type 138, size otherwise) with the icon
        // hidden.
        if (selectedPosition == 0) {
            mText?.text = if (mItemType == 138) {
                StringUtil.getStringResource(R.string.trade_trace_rating)
            } else {
                StringUtil.getStringResource(R.string.passage_select_app_size)
            }
            mIcon?.isVisible = false
        } else {
            // Rating shows a short score and the icon only for "3" or "4"; other values leave the
            // text as it was. Size shows the chosen option's label.
            if (mItemType == 138) {
                if (orderParam == "3") {
                    mText?.text = "4.0"
                    mIcon?.isVisible = true
                } else if (orderParam == "4") {
                    mText?.text = "4.5"
                    mIcon?.isVisible = true
                }
            } else {
                mText?.text = mData?.get(selectedPosition)?.let { StringUtil.getStringResource(it.textResId) }
                mIcon?.isVisible = false
            }
        }
        updateButtonStyle()
    }

    /**
     * Moves the selected flag back to position 0 and restores the default label and style without
     * calling the search or the selection callback.
     */
    fun resetSelection() {
        mData?.get(selectedPosition)?.selected = false
        selectedPosition = 0
        mData?.get(selectedPosition)?.selected = true
        updateTextAndIcon(mData?.get(selectedPosition)?.orderParam)
    }

    /**
     * 更新按钮样式
     */
    private fun updateButtonStyle() {
        if (selectedPosition == 0) {
            mLayout?.setBackgroundResource(R.drawable.search_page_multi_line_normal)
            mText?.setTextColor(ResourceUtil.getThemeAttrValue(context, com.vivo.appstore.R.attr.searchStyleRvTabsBtTextColor));
            mText?.typeface = AppConstants.regularTypeface
            mDownIcon?.setBackgroundResource(R.drawable.category_button_down_icon_normal)
        } else {
            mLayout?.setBackgroundResource(R.drawable.search_page_multi_line_selected)
            mText?.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.material_button_text_color))
            //设置为粗体
            mText?.typeface = AppConstants.boldTypeface
            mDownIcon?.setBackgroundResource(R.drawable.category_button_down_icon_selected)
        }
    }


}

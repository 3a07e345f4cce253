/*
 * Builds the search result filter bar from a list of keywords and keeps the size, rating and new
 * filters mutually exclusive. setupButtons clears the container, then for each known keyword
 * creates a button, fills it with its options and hooks its selection callback; unknown keywords
 * are skipped. When a button reports a selection, onSortKeySelected resets the other two so only
 * one filter shows as chosen. reset() returns all three to their default and reruns the search
 * with no order.
 */
package com.vivo.appstore.search

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.vivo.appstore.R
import com.vivo.appstore.view.MultipleCategoryButton
import com.vivo.appstore.view.OneCategoryButton

/**
 * 搜索页面筛选按钮管理类
 */
class SearchCategoryManager {
    /**
     * Button references survive across setupButtons calls, which is what lets resetLayout dismiss
     * a dialog left open by the previous buttons.
     */
    private var sizeButton: SearchResultCateGoryButton? = null
    private var ratingButton: SearchResultCateGoryButton? = null
    private var newButton: SearchNewCategoryButton? = null  // 新增筛选入口按钮
    private var activity: AppSearchActivity? = null

    /**
     * 设置筛选按钮并初始化
     * @param layout 筛选按钮容器布局
     * @param cateGoryWords 要显示的筛选按钮类型列表
     * @param activity 搜索页Activity
     */
    fun setupButtons(layout: LinearLayout,
                     cateGoryWords: List<String>,
                     activity: AppSearchActivity) {
        this.activity = activity
        resetLayout(layout)

        for (word in cateGoryWords) {
            when(word) {
                "Size" -> {
                    sizeButton = SearchResultCateGoryButton(activity).apply {
                        layout.addView(this)
                    }

                    // The first option is selected by default, and the button turns its order
                    // value "-1" into a null key, meaning no size filter.
                    val data = mutableListOf(
                        CategoryItem(R.string.info_tab_invite_friends_all_users ,
                                true, "-1"),
                        CategoryItem(R.string.category_item_less_than_100_m ,
                                false, "2"),
                        CategoryItem(R.string.category_item_greater_than_100_m ,
                                false, "1"),
                    )

                    // 137 is the size type that the button compares against when picking its
                    // analytics event ids and labels.
                    sizeButton?.bindData(data, 137)
                    bindSizeButton()

                }

                "Rating" -> {
                    ratingButton = SearchResultCateGoryButton(activity).apply {
                        layout.addView(this)
                    }

                    val data = mutableListOf(
                        CategoryItem(R.string.category_item_rating_default,
                                true, "-2"),
                        CategoryItem(R.string.category_item_rating_4p0_default,
                                false, "3"),
                        CategoryItem(R.string.category_item_rating_4p5_default,
                                false, "4"),
                    )

                    // 138 is the rating type, which the button checks to show the rating title and
                    // the 4.0 or 4.5 text.
                    ratingButton?.bindData(data, 138)
                    bindRatingButton()
                }

                "New" -> {
                    // inflate with a root attaches the layout to the container and returns the
                    // container, so findViewById looks up the new button inside it.
                    newButton =
                        LayoutInflater.from(activity).inflate(R.layout.search_new_button_layout, layout)
                            .findViewById(R.id.btn_new)
                    bindNewButton()
                }
            }
        }
    }

    /**
     * 移除所有筛选按钮
     */
    private fun resetLayout(container: LinearLayout) {
        // Views are removed before any dialog check, so the container is cleared even when the
        // method returns early.
        container.removeAllViews()

        sizeButton?.let {
            // At most one dialog is dismissed per call: if the size dialog is showing, the method
            // returns without checking the rating button.
            if(sizeButton?.isDialogShowing() == true) {
                sizeButton?.dismissDialog()
                return
            }
        }
        ratingButton?.let {
            if(ratingButton?.isDialogShowing() == true) {
                ratingButton?.dismissDialog()
                return
            }
        }

    }

    private fun bindNewButton() {
        newButton?.setOnItemSelectedCallback(object : OneCategoryButton.OnSelectionListener {
            override fun onSelected() {
                onSortKeySelected("New")
            }
        })
    }

    /**
     * 绑定app大小筛选按钮
     */
    private fun bindSizeButton() {
        sizeButton?.setOnItemSelectedCallback(object : MultipleCategoryButton.OnItemSelectedCallback {
            override fun onItemSelected(category: CategoryItem?) {
                onSizeSelected(category)
            }
        })
    }

    /**
     * 绑定rating筛选按钮
     */
    private fun bindRatingButton() {
        ratingButton?.setOnItemSelectedCallback(object : MultipleCategoryButton.OnItemSelectedCallback {
            override fun onItemSelected(category: CategoryItem?) {
                onRatingSelected(category)
            }
        })
    }


    private fun onSizeSelected(selectItem: CategoryItem?) {
        onSortKeySelected("Size")
    }

    private fun onRatingSelected(selectItem: CategoryItem?) {
        onSortKeySelected("Rating")
    }

    /**
     * Example: selecting a rating option resets the new and size buttons, leaving rating as the
     * only highlighted filter. Unknown keys change nothing.
     */
    private fun onSortKeySelected(sortKey: String) {
        when(sortKey) {
            "Size" -> {
                newButton?.resetSelection()
                ratingButton?.resetSelection()
            }
            "New" -> {
                sizeButton?.resetSelection()
                ratingButton?.resetSelection()
            }
            "Rating" ->{
                newButton?.resetSelection()
                sizeButton?.resetSelection()
            }
        }
    }

    /**
     * The size and rating buttons' resetSelection does not call the search, so the search is rerun
     * here with a null order, which drops any filter.
     */
    fun reset() {
        newButton?.resetSelection()
        sizeButton?.resetSelection()
        ratingButton?.resetSelection()
        activity?.searchWithOrder(null)
    }
}

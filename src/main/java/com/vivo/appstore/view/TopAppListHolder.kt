/*
 * Builds a standalone ranked-list screen from JumpTopAppListData and exposes its root view and
 * title to the host. Construction inflates the layout, registers for network changes, resolves the
 * title, then creates a TopAppListPage inside the layout's container. The host forwards pause and
 * resume to that page. onDestroyView unregisters the network listener, then hides and destroys the
 * page.
 */
package com.vivo.appstore.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.clean.ui.TopAppListPage
import app.net.request.ApiUrls
import app.net.request.NetworkChangeHelper
import app.net.request.ResultCallback
import com.vivo.appstore.R
import com.vivo.appstore.model.data.JumpTopAppListData
import com.vivo.appstore.utils.AgeLevelUtils
import com.vivo.appstore.utils.StringUtil

class TopAppListHolder(
    private val context: Context,
    private val data: JumpTopAppListData,
    private var hideTitle: Boolean
) : ResultCallback {
    private var rootView: View? = null
    private var categoryView: TopAppListPage? = null
    private var titleBar: TitleBar? = null
    private var titleText: String? = null

    init {
        init()
    }
    fun getRootView(): View? = rootView
    fun getTitle(): String? = titleText

    fun updateTitle() {
        // Factor lists always use the factor title; otherwise the rank name picks the title, and a
        // null or unknown name also falls back to the factor title.
        titleText = if (data.isFactor) {
            StringUtil.getStringResource(R.string.top_list_factor)
        } else {
            when (data.categoryRankName) {
                "GAME_SMALL_SIZE" -> StringUtil.getStringResource(R.string.top_list_game_small_size)
                "GAME_HOT" -> StringUtil.getStringResource(R.string.top_list_game_hot)
                "GAME_NEW" -> StringUtil.getStringResource(R.string.top_list_game_new)
                "APP_REQUIRED" -> StringUtil.getStringResource(R.string.top_list_app_required)
                "APP_HOT" -> StringUtil.getStringResource(R.string.top_list_app_hot)
                "GAME_TRENDING" -> StringUtil.getStringResource(R.string.top_list_game_trending)
                "APP_TRENDING" -> StringUtil.getStringResource(R.string.top_list_app_trending)
                else -> StringUtil.getStringResource(R.string.top_list_factor)
            }
        }

        // Looked up once and then cached; it stays null if the root has no mtitle_bar view.
        if (titleBar == null) {
            titleBar = rootView?.findViewById(R.id.mtitle_bar)
        }

        titleBar?.setTitleStyle(5, titleText)
        // hideTitle only ever hides the bar; when it is false, the visibility is left as the
        // layout sets it.
        if (hideTitle) {
            titleBar?.visibility = View.GONE
        }
    }

    fun init() {
        // Inflated without a parent, so the view is attached to nothing until the host adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_list_layout, null)
        NetworkChangeHelper.getInstance().registerListener(this)
        // updateTitle runs before createCategoryView so that titleBar is already resolved when the
        // page receives it as its scroll-listener target.
        updateTitle()
        createCategoryView()
    }

    fun onDestroyView() {
        NetworkChangeHelper.getInstance().unregisterListener(this)
        categoryView?.run {
            onPageHide()
            onDestroy()
        }
    }

    fun pauseCategoryView() {
        categoryView?.onPause()
    }

    override fun onResult(allow: Boolean) {}

    fun resumeCategoryView() {
        categoryView?.onResume()
    }

    private fun createCategoryView() {
        // Any categoryType other than "apps" builds the games list.
        categoryView = if ("apps" == data.categoryType) {
            TopAppListPage(context, ApiUrls.APP_RANK_LIST, 0, "apps", if (data.isFactor) "2" else "3")
        } else {
            TopAppListPage(context, ApiUrls.GAME_RANK_LIST, 1, "games", if (data.isFactor) "2" else "3")
        }.apply {
            setHalfMode(hideTitle)
            setShowCategoryHead(data.isFactor)
            setFilterAheadEnabled(true)
            val container: ViewGroup? = rootView?.findViewById(R.id.container)
            // Empty category ids and rank names are skipped, which leaves the page defaults in
            // place.
            data.categoryId?.let {
                if (it.isNotEmpty()) {
                    val parsedId = AgeLevelUtils.parseCategoryId(it)
                    setCategoryId(parsedId)
                }
            }
            data.categoryRankName?.let {
                if (it.isNotEmpty()) {
                   setSelectedType(it)
                }
            }
            val pageView = createView()
            container?.addView(pageView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
            setupList()
            setTitleBarScrollListener(titleBar)

            val fromPkg = data.fromPkg ?: ""
            // A null fromPkg becomes empty, so jumping to a target rank needs both a positive
            // appIndex and a package name.
            if (data.appIndex > 0 && fromPkg.isNotEmpty()) {
                setTargetRank(data.appIndex, fromPkg)
            }
            // The page is shown, and its visits reported, only after its view is built, attached
            // and its list set up.
            onPageShow()
            pageVisitRecord.setReportEnabled(true)
        }
    }
}

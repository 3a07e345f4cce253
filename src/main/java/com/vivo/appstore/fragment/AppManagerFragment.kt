/*
 * Hosts three recommendation tabs in a ViewPager driven by VTabLayoutHelper. onAttach creates the
 * helper and registers this fragment to create tabs. onCreateView then configures three tabs and
 * initialises the helper's view. onTabCreate builds one AppManagerRecommendPage per position into
 * lateinit fields, and onViewCreated and onConfigurationChanged rely on all three already
 * existing. Lifecycle, pause/resume and hidden/shown events are forwarded to the helper for its
 * current item, and the current page serves as the parent page for visit tracking.
 */
package com.vivo.appstore.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.torviria.widget.tabs.VTabLayout
import com.vivo.appstore.R
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.CoordinatorScrollview
import com.vivo.appstore.view.viewhelper.VTabLayoutHelper
import app.net.request.ApiUrls
import app.clean.ui.AppManagerRecommendPage
import app.pagevisit.NestedPageVisit
import app.pagevisit.PageVisit

open class AppManagerFragment : BaseFragment, VTabLayoutHelper.TabCreateListener, VTabLayoutHelper.PageSettledListener, NestedPageVisit {
    /**
     * Null when the no-argument constructor is used; it is handed to every page as it stands.
     */
    private var coordinatorScrollview: CoordinatorScrollview? = null
    /**
     * Used only to log tab changes in onPageSettled.
     */
    private var lastPagePos = 0
    private lateinit var tabLayoutHelper: VTabLayoutHelper
    lateinit var rootView: View
    lateinit var rootLayout: LinearLayout
    lateinit var viewPager: ViewPager
    lateinit var mustHavePage: AppManagerRecommendPage
    lateinit var appPage: AppManagerRecommendPage
    lateinit var gamePage: AppManagerRecommendPage
    /**
     * Passed to addDataParam; nothing in this file adds entries, so it stays empty here.
     */
    private val extras = hashMapOf<String, String>()

    constructor(sub: CoordinatorScrollview) {
        coordinatorScrollview = sub
    }

    constructor()

    override fun getParentPage(): PageVisit {
        return tabLayoutHelper.currentPage
    }

    /**
     * All three pages share the same layout and URL and differ only by the number 80000, 80001 or
     * 80002 and by position. Only position 0 copies this fragment's pageVisitRecord. Positions
     * outside 0 to 2 create nothing.
     */
    override fun onTabCreate(position: Int) {
        when (position) {
            0 -> {
                mustHavePage = AppManagerRecommendPage(
                    hostContext, R.layout.image_banner_recyclerview,
                    ApiUrls.URL_MUST_HAVE_GAMES, 80000, coordinatorScrollview, position
                )
                mustHavePage.pageVisitRecord.copyFrom(pageVisitRecord)
                val appPageView = mustHavePage.createView()
                tabLayoutHelper.addPage(appPageView, mustHavePage)
            }
            1 -> {
                appPage = AppManagerRecommendPage(
                    hostContext, R.layout.image_banner_recyclerview,
                    ApiUrls.URL_MUST_HAVE_GAMES, 80001, coordinatorScrollview, position
                )
                val appPageView = appPage.createView()
                tabLayoutHelper.addPage(appPageView, appPage)
            }
            2 -> {
                gamePage = AppManagerRecommendPage(
                    hostContext, R.layout.image_banner_recyclerview,
                    ApiUrls.URL_MUST_HAVE_GAMES, 80002, coordinatorScrollview, position
                )
                val gamePageView = gamePage.createView()
                tabLayoutHelper.addPage(gamePageView, gamePage)
            }
        }
    }

    /**
     * Logs a settle on the same position and returns; only a different position updates
     * lastPagePos.
     */
    override fun onPageSettled(position: Int) {
        if (lastPagePos == position) {
            AppLog.logDebugObjects(TAG, "onTabSelected same pos:", position)
            return
        }
        AppLog.logDebugObjects(TAG, "onTabSelected mLastPagePos:", lastPagePos, "currentIndex:", position)
        lastPagePos = position
    }

    /**
     * The helper is created here because onCreateView, which runs later, uses it straight away.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        tabLayoutHelper = VTabLayoutHelper(context)
        tabLayoutHelper.setPendingRecord(pageVisitRecord)
        tabLayoutHelper.setTabCreateListener(this)
    }

    /**
     * Touches all three lateinit pages, so it fails if any tab has not been created yet.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mustHavePage.onConfigChanged(newConfig)
        appPage.onConfigChanged(newConfig)
        gamePage.onConfigChanged(newConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        rootView = inflater.inflate(2131492937, null)
        rootLayout = rootView.findViewById(R.id.tab_root_layout)
        // Three tabs, with titles and backgrounds taken from the two array resources and a last
        // argument of 0.
        tabLayoutHelper.setTabConfig(
            3, R.array.app_manager_titles,
            R.array.three_tab_bg, 0
        )
        val tabLayout = rootLayout.findViewById<VTabLayout>(R.id.theme_tab_layout)
        // Posted so the indicator colour and the zero background alpha are applied after the tab
        // layout is set up.
        tabLayout.post {
            tabLayout.setIndicatorColor(ResourceUtil.getColorById(R.color.new_connect_badge))
            tabLayout.applyBackgroundAlpha(0.0f, true)
        }
        viewPager = rootView.findViewById(R.id.theme_view_pager)
        tabLayoutHelper.initView(rootView, position, true)
        tabLayoutHelper.setPageSettledListener(this)
        tabLayoutHelper.addDataParam(position, extras)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        tabLayoutHelper.refreshAllPages()
    }

    override fun onPause() {
        super.onPause()
        tabLayoutHelper.onPagePause(tabLayoutHelper.currentItem)
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not resume its current page; onFragmentShown shows it later
        // instead.
        if (!isFragmentHidden) {
            tabLayoutHelper.onPageResume(tabLayoutHelper.currentItem)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // All three pages must have been created through onTabCreate by this point, otherwise the
        // lateinit access throws.
        mustHavePage.initPage()
        appPage.initPage()
        gamePage.initPage()
        tabLayoutHelper.onPageShow(tabLayoutHelper.currentItem)
        AppLog.logDebugObjects(TAG, "onViewCreated mCurrentIndex: ", tabLayoutHelper.currentItem)
    }

    override fun onFragmentHidden() {
        AppLog.logInfo(
            TAG,
            "onFragmentHide"
        )
        super.onFragmentHidden()
        tabLayoutHelper.onPageHide(tabLayoutHelper.currentItem)
    }

    override fun onFragmentShown() {
        AppLog.logInfo(
            TAG,
            "onFragmentShow"
        )
        super.onFragmentShown()
        // The pending record is set again before onPageShow so the shown page uses the current
        // pageVisitRecord.
        tabLayoutHelper.setPendingRecord(pageVisitRecord)
        val currentIndex = tabLayoutHelper.currentItem
        tabLayoutHelper.onPageShow(currentIndex)
    }

    companion object {
        private const val TAG = "IManageFragment"
    }
}

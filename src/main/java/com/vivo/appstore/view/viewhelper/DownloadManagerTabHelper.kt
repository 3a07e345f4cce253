/*
 * Sets up a two-page download manager screen with a download task page and an install record page,
 * each driven by a tab. bind reuses fragments that the FragmentManager already holds under the
 * adapter's tags, or creates new ones, then gives them to a pager adapter and cross-links the
 * ViewPager with the tab layout. The helper also acts as the pager's page-change listener: it
 * tracks currentPosition and switches visibility, page-visit and shown/hidden callbacks between
 * fragments as pages change. bind must run before any other method, because the lateinit fields
 * are assigned only there.
 */
package com.vivo.appstore.view.viewhelper

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.torviria.widget.tabs.VTabLayout
import com.torviria.widget.tabs.internal.VTabLayoutInternal
import com.vivo.appstore.R
import com.vivo.appstore.adapter.DownloadManagerPagerAdapter
import com.vivo.appstore.fragment.BaseFragment
import com.vivo.appstore.fragment.downloadmanager.DownloadTaskFragment
import com.vivo.appstore.fragment.downloadmanager.InstallRecordFragment
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.rtlviewpager.RtlViewPager
import app.pagevisit.PageVisit
import app.pagevisit.PageVisitManager

class DownloadManagerTabHelper(private val context: Context) : ViewPager.OnPageChangeListener {
    /**
     * Index into pageList of the page shown to the user; it starts at 0, the download task page.
     */
    private var currentPosition = 0
    private lateinit var fragmentManager: FragmentManager
    private lateinit var installRecordFragment: InstallRecordFragment
    private var pagerAdapter: DownloadManagerPagerAdapter? = null
    private lateinit var pageList: MutableList<BaseFragment>
    private lateinit var tabLayout: VTabLayout
    private lateinit var viewPager: ViewPager
    /**
     * viewPager and fragmentManager are assigned first because findPageFragment reads both of
     * them. intent becomes the download task page's auto-download flag.
     */
    fun bind(tabLayout: VTabLayout, viewPager: RtlViewPager, fragmentManager: FragmentManager, intent: Boolean) {
        this.viewPager = viewPager
        this.tabLayout = tabLayout
        this.fragmentManager = fragmentManager
        // Position 0 must hold a DownloadTaskFragment and position 1 an InstallRecordFragment; a
        // missing fragment or one of another type is replaced by a new instance.
        val fragment = findPageFragment(0)
        var downloadTaskFragment = fragment as? DownloadTaskFragment
        if (downloadTaskFragment == null) {
            downloadTaskFragment = DownloadTaskFragment()
        }
        downloadTaskFragment.setAutoDownloadFlag(intent)
        val fragment2 = findPageFragment(1)
        var installRecordFragment = fragment2 as? InstallRecordFragment
        if (installRecordFragment == null) {
            installRecordFragment = InstallRecordFragment()
        }
        this.installRecordFragment = installRecordFragment
        this.pageList = ArrayList()
        this.pageList.add(downloadTaskFragment)
        this.pageList.add(installRecordFragment)
        // Pages are added in the same order as the tab titles below, so tab i and page i stay
        // paired through the two listeners.
        this.pagerAdapter = DownloadManagerPagerAdapter(fragmentManager, this.pageList)
        viewPager.adapter = this.pagerAdapter
        this.viewPager.addOnPageChangeListener(this)
        // The link runs both ways: swiping the pager moves the tab selection, and tapping a tab
        // moves the pager.
        this.viewPager.addOnPageChangeListener(VTabLayoutInternal.TabLayoutOnPageChangeListener(this.tabLayout))
        this.tabLayout.addOnTabSelectedListener(
            VTabLayoutInternal.ViewPagerOnTabSelectedListener(this.viewPager))
        // R.array.download_manager_tabs
        val tabTitles = context.resources.getStringArray(R.array.download_manager_tabs)
        val length = tabTitles.size
        // Adds one tab per title string; the count comes from the resource array, not from
        // pageList.
        for (i in 0 until length) {
            tabLayout.addTabWithText(tabTitles[i])
        }
        this.tabLayout.setBackgroundColorResId(2131099727)
        this.tabLayout.setIndicatorColor(ResourceUtil.getThemeAttrValue(context, R.attr.theme_color))
        // The first page is marked visible and entered directly here, as onPageSelected does on
        // later switches; currentPosition is still 0 at this point.
        val page = this.pageList[this.currentPosition]
        page.isVisibleToUser = true
        PageVisitManager.getInstance().enterPage(page)
        page.onFragmentShown()
        this.tabLayout.setSelectTab(0)
    }

    private fun findPageFragment(position: Int): BaseFragment? {
        // Looks up the fragment by the tag that the adapter builds from the pager id and the
        // position; any result that is not a BaseFragment counts as not found.
        val findFragmentByTag: Fragment? = fragmentManager.findFragmentByTag(DownloadManagerPagerAdapter.makeFragmentTag(viewPager.id, position))
        return if (findFragmentByTag is BaseFragment) {
            findFragmentByTag
        } else {
            null
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Positions beyond pageList are ignored. The old page is hidden before currentPosition
     * changes, then the new page is shown. For example, moving from 0 to 1 hides the download task
     * page, sets currentPosition to 1, and enters and shows the install record page.
     */
    override fun onPageSelected(position: Int) {
        if (position >= pageList.size) {
            return
        }
        var baseFragment = pageList[currentPosition]
        baseFragment.isVisibleToUser = false
        baseFragment.onFragmentHidden()
        currentPosition = position
        baseFragment = pageList[position]
        baseFragment.isVisibleToUser = true
        PageVisitManager.getInstance().enterPage(baseFragment)
        baseFragment.onFragmentShown()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Returns the current fragment as a PageVisit; bind must have run first.
     */
    fun getCurrentPage(): PageVisit {
        return pageList[currentPosition]
    }

    /**
     * Returns false on page 0 without asking any fragment; on page 1 the install record page
     * decides whether it consumed the press.
     */
    fun handleBackPressed(): Boolean {
        return this.currentPosition == 1 && installRecordFragment.handleBackPress()
    }
}

/*
 * Shows the search page's rankings as tabs over a ViewPager2, with one SingleTabFragment for each
 * RankInfo from the search router. bind needs a host FragmentActivity and hides the view when
 * there are no rankings. Otherwise it builds the fragments and the adapter, links the tab titles
 * through VTabLayoutMediator, restyles the tabs and selects the router's saved position.
 */
package com.vivo.appstore.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torviria.widget.tabs.VTabLayout
import com.torviria.widget.tabs.internal.VTabLayoutInternal
import com.torviria.widget.tabs.internal.VTabLayoutMediator
import com.vivo.appstore.R
import com.vivo.appstore.search.SearchDefaultBlock
import com.vivo.appstore.search.SearchDependencies
import com.vivo.appstore.search.fragment.SingleTabFragment
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import app.recommend3.RankInfo
import java.util.concurrent.CopyOnWriteArrayList

class SearchMultiRankings @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val fragments = ArrayList<SingleTabFragment>()
    /**
     * Null when the context is not a FragmentActivity; bind then returns early, since
     * FragmentStateAdapter is built from it.
     */
    private val activity = context as? FragmentActivity
    private lateinit var tabLayout: VTabLayout
    private val textViews = CopyOnWriteArrayList<TextView>()
    private lateinit var viewPager: ViewPager2

    init {
        inflate(context, R.layout.search_multi_rank_view_sr, this)
        tabLayout = findViewById(R.id.tabLayout_title)
        viewPager = findViewById(R.id.vp_title)
    }

    fun bind(searchBlock: SearchDefaultBlock) {
        if (activity == null) {
            AppLog.logDebugWithTag(TAG, "activity is null")
            return
        }
        val infoList = SearchDependencies.INSTANCE.searchRouter.getRankList()
        if (CommonUtils.isEmpty(infoList)) {
            visibility = GONE
        } else {
            bindTabs(infoList, searchBlock)
            clearTabSelection()
            var position = SearchDependencies.INSTANCE.searchRouter.getSelectedTabPosition()
            // A saved position out of range falls back to the first tab: with three ranks, both 3
            // and -1 become 0. Both the pager and the tab switch without animation.
            if (position < 0 || position >= infoList!!.size) {
                position = 0
            }
            viewPager.setCurrentItem(position, false)
            tabLayout.selectTabAtPosition(position, false)
        }
    }

    private fun bindTabs(list: List<RankInfo>?, block: SearchDefaultBlock) {
        if (!CommonUtils.isEmpty(list) && list != null && activity != null) {
            for (rankInfo in list) {
                // One fragment per rank, in list order, so fragments[position] matches
                // list[position]. The scene id comes from getRankCodeFor for the page and the
                // rank, and the page trace's referrer and source fill the launch and trace ids.
                fragments.add(SingleTabFragment.newInstance(
                    rankInfo,
                    block.pageTrace.pageId,
                    SearchDependencies.INSTANCE.searchRouter.getRankCodeFor(block.pageTrace.pageId, rankInfo),
                    block.pageTrace.referrer,
                    block.pageTrace.source,
                    block.getTotalSearchId()))
            }
            // Hands back the prebuilt fragment for each position; the item count follows the size
            // of the rank list.
            viewPager.adapter = object : FragmentStateAdapter(activity) {
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return list.size
                }
            }
            // Each tab's text is the title of the rank at the same position.
            VTabLayoutMediator(tabLayout, viewPager) { tab: VTabLayoutInternal.BaseTab, position: Int ->
                tabLayout.addTabTextView(tab, list[position].title, false) }.attach()
        }
    }

    /**
     * Replaces the label of the tab layout's click accessibility action, removes its background,
     * then bolds the tab texts.
     */
    private fun clearTabSelection() {
        tabLayout.replaceAccessibilityAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, "\u9009\u4e2d", null)
        tabLayout.background = null
        applyTypeface()
    }

    private fun applyTypeface(){
        // If no TextView is found, the method only logs and the tabs keep their typeface.
        collectTextViews(tabLayout, textViews)
        if (CommonUtils.isEmpty(textViews)) {
            AppLog.logDebugWithTag(TAG, "not find tab TextView")
            return
        }
        for (textView in textViews) {
            textView.typeface = AppConstants.boldTypeface
        }
    }

    // Recursively collects the visible TextViews under the given view
    private fun collectTextViews(view: View, list: MutableList<TextView>): MutableList<TextView> {
        // Walks children depth-first in index order, appending to the same list that is returned.
        if (view is TextView && view.visibility == VISIBLE) list.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            collectTextViews(view.getChildAt(i), list)
        }
        return list
    }

    companion object {
        private const val TAG = "SearchMultiRankings"
    }
}

package com.vivo.appstore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Gives a pager the fragments of a fixed list by index, and the page count is the list size.
 */
class DownloadManagerPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    companion object {
        /**
         * For example, container 7 and position 1 give "android:switcher:7:1". Callers can use
         * this string to look up a page fragment by tag.
         */
        fun makeFragmentTag(containerViewId: Int, position: Int): String {
            return "android:switcher:$containerViewId:$position"
        }
    }
}

package com.vivo.appstore.view

import android.content.Context
import android.util.AttributeSet
import com.torviria.widget.components.divider.VDivider

class TabDivider(context: Context, attrs: AttributeSet?) : VDivider(context, attrs), ItemActionListener {

    init {
        visibility = GONE
    }

    /**
     * The divider is shown only for a positive item. Zero or negative hides it.
     */
    override fun onItemAction(item: Int) {
        visibility = if (item <= 0) {
            GONE
        } else {
            VISIBLE
        }
    }

    /**
     * Follows the list below it: shown once the list is scrolled, hidden at the top.
     */
    fun setScrollOffset(offset: Int) {
        onItemAction(offset)
    }
}

/*
 * Item decoration that spaces grid columns evenly and puts a gap above every row except the first,
 * treating each item as a single span.
 */
package com.vivo.appstore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val spanCount: Int, private val topSpacing: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 spans and 30 px spacing, column 0 gets 0/20, column 1 gets 10/10 and column 2
        // gets 20/0. Every item loses 20 px, so all columns stay the same width.
        val column = position % spanCount
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - spacing * (column + 1) / spanCount

        if (position >= spanCount) {
            outRect.top = topSpacing
        }
    }

}

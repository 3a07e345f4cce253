/*
 * Item decoration that adds headerOffset above items in the first grid row and footerOffset below
 * items in the last row. Rows are worked out from the adapter position and the column count. A
 * grid with a single row gets both offsets.
 */
package com.vivo.appstore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridHeaderAndFooterItemDecoration(
    private val columnCount: Double,
    private val headerOffset: Int,
    private val footerOffset: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The +1 makes positions 1-based. With 3 columns, position 4 becomes 5, which is row
        // ceil(5/3) = 2; 7 items make 3 rows. A view with no adapter position gets row 0 and no
        // offset.
        val realPosition = parent.getChildAdapterPosition(view) + 1
        val itemCount = if (parent.adapter != null) parent.adapter!!.itemCount else 0
        // columnCount is a Double, so the division is not truncated before ceil.
        val allRows = Math.ceil(itemCount / columnCount).toInt()
        val rows = Math.ceil(realPosition / columnCount).toInt()
        if (rows == 1) {
            if (headerOffset > 0) {
                outRect.top = headerOffset
            }
        }
        if (rows == allRows) {
            if (footerOffset > 0) {
                outRect.bottom = footerOffset
            }
        }
    }

}

/*
 * Adds horizontal offsets to a RecyclerView's items: edgeSpacing on the outer side of the first
 * and last items, and half of itemSpacing on each inner side. In RTL the start side is the right,
 * so left and right are swapped.
 */
package com.vivo.appstore.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.DeviceUtils;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int itemSpacing;

    public HorizontalSpaceItemDecoration(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = (parent.getAdapter() != null) ? parent.getAdapter().getItemCount() : 0;

        // The first-item check comes first, so a single item gets the first-item offsets; with
        // edge 16 and item 8 that is left 16 and right 4.
        if (position == 0) {
            // First item: edge spacing on the start side
            if (DeviceUtils.isRtlLayout()) {
                outRect.left = itemSpacing / 2;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = edgeSpacing;
                outRect.right = itemSpacing / 2;
            }
        } else if (position == itemCount - 1) {
            // Last item: edge spacing on the end side
            if (DeviceUtils.isRtlLayout()) {
                outRect.left = edgeSpacing;
                outRect.right = itemSpacing / 2;
            } else {
                outRect.left = itemSpacing / 2;
                outRect.right = edgeSpacing;
            }
        } else {
            // Middle items: spacing on both sides
            outRect.left = itemSpacing / 2;
            outRect.right = itemSpacing / 2;
        }
    }
}

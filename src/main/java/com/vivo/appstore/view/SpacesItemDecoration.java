/*
 * Gives each RecyclerView item spacing on the left, right and bottom. Only the item at layout
 * position 0 also gets top spacing, and only when firstItemTopSpacing is set. With spacing 8 and
 * the flag on, the first item gets 8 on all sides, and the items below are separated by 8.
 */
package com.vivo.appstore.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean firstItemTopSpacing;

    public SpacesItemDecoration(int spacing) {
        this(spacing, false);
    }

    public SpacesItemDecoration(int spacing, boolean firstItemTopSpacing) {
        this.spacing = spacing;
        this.firstItemTopSpacing = firstItemTopSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        if (parent.getChildLayoutPosition(view) == 0 && firstItemTopSpacing) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}

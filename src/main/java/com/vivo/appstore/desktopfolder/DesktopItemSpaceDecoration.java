/*
 * Gives every grid item the same left and right inset and a gap below, with no gap on top.
 */
package com.vivo.appstore.desktopfolder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DesktopItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace;
    private int horizontalSpace;

    public DesktopItemSpaceDecoration(int bottomSpace, int horizontalSpace) {
        this.bottomSpace = bottomSpace;
        this.horizontalSpace = horizontalSpace;
    }

    /**
     * Offsets do not depend on position, so edge items get the same side inset as inner ones.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.top = 0;
        outRect.bottom = bottomSpace;
    }
}

/*
 * Snaps a horizontally scrolling RecyclerView so that the target child's leading edge lines up
 * with the list's padding edge. It does this by overriding the final snap distance; it uses one
 * horizontal helper, which is created on the first call and reused.
 */
package com.vivo.appstore.rec.snaphelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GallerySnapHelper extends PagerSnapHelper {
    private OrientationHelper horizontalHelper;

    /**
     * Returns how far the list must scroll so the child's leading edge meets the padding edge, for
     * example child start 40 and padding start 16 give 24.
     */
    private int distanceFromPaddingEdge(View targetView, OrientationHelper helper) {
        int childEdge;
        int paddingEdge;
        // Right-to-left layouts are measured from the end edge
        if (targetView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            childEdge = helper.getDecoratedEnd(targetView);
            paddingEdge = helper.getEndAfterPadding();
        } else {
            childEdge = helper.getDecoratedStart(targetView);
            paddingEdge = helper.getStartAfterPadding();
        }
        return childEdge - paddingEdge;
    }

    /**
     * The helper is built from the first layout manager passed in and returned on every later
     * call.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 1, the vertical distance, stays at the array default of 0, so vertical movement is
        // never snapped.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = this.distanceFromPaddingEdge(targetView, this.getHorizontalHelper(layoutManager));
        } else {
            // Layouts that cannot scroll horizontally get no snap offset at all.
            out[0] = 0;
        }

        return out;
    }
}

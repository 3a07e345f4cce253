/*
 * Picks the page a fling settles on. Each attached child's signed distance from its center to the
 * container's center splits the children into the nearest one at or ahead of center and the
 * nearest one at or behind it. A forward fling targets the nearest child ahead and a backward
 * fling the nearest behind. If that side is empty, it steps one position on from the other side's
 * nearest child, flipping the step for reversed layouts and giving NO_POSITION outside the item
 * range.
 */
package com.vivo.appstore.rec.adapter;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendPageSnapHelper extends PagerSnapHelper {

    /**
     * Vertical wins when both axes scroll; null when neither does, which findTargetSnapPosition
     * turns into NO_POSITION.
     */
    @Nullable
    private OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return OrientationHelper.createVerticalHelper(layoutManager);
        }
        if (layoutManager.canScrollHorizontally()) {
            return OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return null;
    }

    /**
     * Zero velocity counts as a backward fling.
     */
    private boolean isForwardScroll(RecyclerView.LayoutManager layoutManager, int velocityX,
            int velocityY) {
        if (layoutManager.canScrollHorizontally()) {
            return velocityX > 0;
        } else {
            return velocityY > 0;
        }
    }

    /**
     * A negative vector component toward the last item means the end lies before the start, so the
     * layout is reversed. Without a ScrollVectorProvider or a vector, the layout is taken as not
     * reversed.
     */
    private boolean isReversedLayout(RecyclerView.LayoutManager layoutManager) {
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                return vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }
        return false;
    }

    /**
     * Example: decorated start 100 and size 200 give a child center of 200. Start padding 0 and
     * total space 1000 give a container center of 500. The result, -300, means the child sits
     * before center.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View view, OrientationHelper helper) {
        int childCenter =
                helper.getDecoratedStart(view) + (helper.getDecoratedMeasurement(view) / 2);
        int containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        return childCenter - containerCenter;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
            int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        OrientationHelper orientationHelper = createOrientationHelper(layoutManager);
        if (orientationHelper == null) {
            return RecyclerView.NO_POSITION;
        }

        int minDistance = Integer.MAX_VALUE;
        int maxDistance = Integer.MIN_VALUE;
        View reverseCloseView = null;
        View forwardCloseView = null;

        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }

            // A child exactly on center, at distance 0, qualifies on both sides.
            int distance = distanceToCenter(layoutManager, child, orientationHelper);
            if (distance <= 0 && distance > maxDistance) {
                maxDistance = distance;
                reverseCloseView = child;
            }
            if (distance >= 0 && distance < minDistance) {
                minDistance = distance;
                forwardCloseView = child;
            }
        }

        boolean isForwardScroll = isForwardScroll(layoutManager, velocityX, velocityY);
        if (isForwardScroll && forwardCloseView != null) {
            return layoutManager.getPosition(forwardCloseView);
        }

        if (!isForwardScroll && reverseCloseView != null) {
            return layoutManager.getPosition(reverseCloseView);
        }

        // Example: normal layout, forward fling, every child behind center, nearest one at
        // position 4: step +1 gives 5. In a reversed layout the step is -1, giving 3.
        View targetView;
        if (isForwardScroll) {
            targetView = reverseCloseView;
        } else {
            targetView = forwardCloseView;
        }
        if (targetView == null) {
            return RecyclerView.NO_POSITION;
        }

        int position = layoutManager.getPosition(targetView);
        int targetPosition =
                position + (isReversedLayout(layoutManager) == isForwardScroll ? -1 : 1);
        // Stepping past either end, for example to -1 or to itemCount, yields no snap target.
        if (targetPosition < 0 || targetPosition >= itemCount) {
            return RecyclerView.NO_POSITION;
        }

        return targetPosition;
    }
}

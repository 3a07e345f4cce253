/*
 * Snaps a horizontally scrolling RecyclerView so that an item's leading edge lines up with the
 * padded start, and limits each fling to a bounded number of items. The `SnapHelper` base calls
 * `findTargetSnapPosition` when a fling happens and `findSnapView` when scrolling settles. The
 * smooth scroller from `createSnapScroller` then calls `calculateDistanceToFinalSnap` once the
 * target view is laid out. The view captured in `attachToRecyclerView` and a lazily created
 * horizontal `OrientationHelper` are shared across these calls.
 */
package com.vivo.appstore.rec.snaphelper;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PosterSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;
    private OrientationHelper horizontalHelper;
    /**
     * Maximum number of items one fling may move; 0 (the no-argument constructor) means derive it
     * from the viewport and item widths.
     */
    private int pageSize;

    public PosterSnapHelper() {
    }

    public PosterSnapHelper(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The view is stored before `super` attaches, because `createSnapScroller` reads it for its
     * context and layout manager.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // `out[1]` is left at 0, so a snap never moves vertically.
        int[] out = new int[2];
        // A layout manager that cannot scroll horizontally gets a zero offset, so no snap motion
        // happens.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToSnap(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel for the snap animation. At 160 dpi this is 0.25 ms per
                // pixel, so a larger value here means a slower snap.
                return 40f / displayMetrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // A zero distance gives a zero time, and then the action is left unchanged, so no
                // extra scroll is queued.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        };
    }


    /**
     * Returns the view to settle on after a scroll; see `findCenterView` for how it picks between
     * the first and second visible item.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
    }


    /**
     * Returning `NO_POSITION` makes `SnapHelper` decline the fling, so RecyclerView flings
     * normally and snaps to `findSnapView` once idle.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // The scroll vector toward the last item shows whether positions increase to the right (x
        // > 0) or to the left in a reversed layout.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }
        // Without a page size, the limit is items per viewport plus one. For example, a width of
        // 1080 and an item measurement of 300 give 1080/300 + 1 = 4.
        int size = pageSize > 0 ? pageSize : layoutManager.getWidth() / getHorizontalHelper(layoutManager).getDecoratedMeasurement(currentView) + 1;
        int deltaJump;
        if (layoutManager.canScrollHorizontally()) {
            // The fling distance is converted to whole items and then clamped to ±size. With size
            // 1, a hard fling moves exactly one banner.
            deltaJump = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
            if (deltaJump > size) {
                deltaJump = size;
            }
            if (deltaJump < -size) {
                deltaJump = -size;
            }
            // In a reversed layout a positive pixel distance means lower positions, so the sign is
            // flipped.
            if (vectorForEnd.x < 0) {
                deltaJump = -deltaJump;
            }
        } else {
            deltaJump = 0;
        }

        // A fling too short to cover one whole item yields 0 and falls back to the normal fling
        // plus idle snap.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }
        // The result is clamped into [0, itemCount - 1]. For example, position 8 plus 4 with 10
        // items gives 9.
        int targetPosition = currentPosition + deltaJump;
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1;
        }
        return targetPosition;
    }

    /**
     * Returns the pixels to scroll so the view's edge meets the padded edge. In left-to-right
     * layouts this is start minus start padding, so a view 120 px right of the padding returns
     * 120. In right-to-left layouts the end edges are used.
     */
    private int distanceToSnap(View targetView, OrientationHelper helper) {
        int distance;
        if (targetView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            distance = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        } else {
            distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return distance;
    }


    /**
     * Returns null (no snap) when the layout manager is not a `LinearLayoutManager`, when nothing
     * is visible, or when the last item is completely visible, which leaves the end of the list
     * where it is.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        final int firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (firstPos == RecyclerView.NO_POSITION) {
            return null;
        }

        final int lastPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        if (lastPos == layoutManager.getItemCount() - 1) {
            return null;
        }

        View firstVisibleView = layoutManager.findViewByPosition(firstPos);
        // The first visible item is kept if at least half of it is still on screen. With a 300 px
        // item, an end at 160 keeps it (160 ≥ 150), while an end at 100 picks the next position.
        if (helper.getDecoratedEnd(firstVisibleView) >= helper.getDecoratedMeasurement(firstVisibleView) / 2
                && helper.getDecoratedEnd(firstVisibleView) > 0) {
            return firstVisibleView;
        }else{
            return layoutManager.findViewByPosition(firstPos + 1);
        }
    }

    /**
     * Returns the average span in pixels of one adapter position across the attached children,
     * using the lowest and highest bound positions. It falls back to 1 when there is nothing to
     * measure.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();

        if (childCount == 0) {
            return 1F;
        }

        // Children without a valid adapter position, such as ones being removed, are skipped.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1F;
        }

        int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
        int distance = end - start;

        if (distance == 0) {
            return 1F;
        }

        // For example, positions 4 to 6 spanning 0 to 900 px give 900 / 3 = 300 px per item.
        return 1F * distance / ((maxPos - minPos) + 1);
    }

    /**
     * Turns the base class's projected fling distance for the given velocity into a whole number
     * of items, rounded toward zero.
     */
    private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager, OrientationHelper helper,
                                                 int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }
        int distance = distances[0];
        int deltaJump;
        if (distance > 0) {
            // Rounding toward zero drops partial items. With 300 px per item, 750 px gives 2 and
            // -750 px gives -2.
            deltaJump = (int) Math.floor(distance / distancePerChild);
        } else {
            deltaJump = (int) Math.ceil(distance / distancePerChild);
        }
        return deltaJump;

    }

    /**
     * The helper is built once for the first layout manager passed in and reused on every later
     * call.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }


}

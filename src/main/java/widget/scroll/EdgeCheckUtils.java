package widget.scroll;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.viewpager.widget.ViewPager;

/**
 * Edge checks for pull-to-refresh: a header may show when the content under the finger cannot
 * scroll further up, a footer may show when it cannot scroll further down.
 */
public final class EdgeCheckUtils {
    private EdgeCheckUtils() {
    }

    /** True when the view (or the child under the touch point) is at its top edge. */
    public static boolean canShowAt(View target, PointF touch) {
        if (target.canScrollVertically(-1) && target.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (target instanceof ViewGroup && touch != null) {
            ViewGroup group = (ViewGroup) target;
            PointF point = new PointF();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (isTouchInChild(group, child, touch.x, touch.y, point)) {
                    if ("fixed".equals(child.getTag()) || "fixed-bottom".equals(child.getTag())) {
                        return false;
                    }
                    touch.offset(point.x, point.y);
                    boolean can = canShowAt(child, touch);
                    touch.offset(-point.x, -point.y);
                    return can;
                }
            }
        }
        return true;
    }

    /**
     * True when the view (or the child under the touch point) is at its bottom edge; with
     * contentFull false a list that fits on the screen also needs to be scrolled off its top.
     */
    public static boolean canHideAt(View target, PointF touch, boolean contentFull) {
        if (target.canScrollVertically(1) && target.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (target instanceof ViewGroup && touch != null && !isScrollableView(target)) {
            ViewGroup group = (ViewGroup) target;
            PointF point = new PointF();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (isTouchInChild(group, child, touch.x, touch.y, point)) {
                    if ("fixed".equals(child.getTag()) || "fixed-top".equals(child.getTag())) {
                        return false;
                    }
                    touch.offset(point.x, point.y);
                    boolean can = canHideAt(child, touch, contentFull);
                    touch.offset(-point.x, -point.y);
                    return can;
                }
            }
        }
        return contentFull || target.canScrollVertically(-1);
    }

    private static boolean isScrollableView(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ViewPager
                || view instanceof NestedScrollingChild || view instanceof NestedScrollingParent
                || view.getClass().getName().endsWith("RecyclerView");
    }

    private static boolean isTouchInChild(ViewGroup group, View child, float x, float y, PointF outOffset) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] point = {x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop()};
        boolean inside = point[0] >= 0 && point[1] >= 0 && point[0] < child.getWidth() && point[1] < child.getHeight();
        if (inside && outOffset != null) {
            outOffset.set(point[0] - x, point[1] - y);
        }
        return inside;
    }
}

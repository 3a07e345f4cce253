/*
 * Banner pager that draws its children in order of their distance from the pager's horizontal
 * centre, so the nearest page paints last and sits on top of overlapping neighbours.
 * getChildDrawingOrder rebuilds a sorted list of on-screen distances and a distance-to-index map
 * at the start of each draw pass. A flag lets callers turn off all touch handling.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;

public class TopBannerViewPager extends ViewPager {
    /**
     * Sorted distances of the children from the pager centre; centerToIndex maps each distance
     * back to a child index.
     */
    private ArrayList<Integer> childCenters = new ArrayList<>();
    private SparseIntArray centerToIndex = new SparseIntArray();
    private boolean cannotScroll;

    public TopBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private int getViewCenterX(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return loc[0] + v.getWidth() / 2;
    }

    private void initViewPager() {
        // Children may draw into the padding, and over-scroll effects are disabled.
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // 离中心越近的子View越晚绘制
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Rebuilt at drawingPosition 0, the first call of each pass, or when the child count has
        // changed.
        if (drawingPosition == 0 || centerToIndex.size() != childCount) {
            childCenters.clear();
            centerToIndex.clear();
            int pagerItemCenter = getViewCenterX(this);
            for (int j = 0; j < childCount; j++) {
                int childCenter = Math.abs(pagerItemCenter - getViewCenterX(getChildAt(j)));
                // Equal distances would overwrite one map key, so a tie is moved up by one.
                // Example: distances 0, 300 and 300 become 0, 300 and 301.
                if (centerToIndex.indexOfKey(childCenter) >= 0) {
                    childCenter++;
                }
                childCenters.add(childCenter);
                centerToIndex.append(childCenter, j);
            }
            Collections.sort(childCenters);
        }
        // Reads the sorted list from the far end, so position 0 gets the largest distance.
        // Example: with 0, 300 and 301, the child at 301 draws first and the centred child last.
        return centerToIndex.get(childCenters.get((childCount - 1) - drawingPosition));
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (cannotScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions from the pager's touch handling are logged and reported as unhandled instead
        // of being thrown.
        try {
            if (cannotScroll) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            AppLog.logErrorException("TopBannerViewPager", "onTouchEvent:", e);
            return false;
        }
    }

    public void setCannotScroll(boolean cannotScroll) {
        this.cannotScroll = cannotScroll;
    }

}

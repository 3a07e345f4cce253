/*
 * ExpandableListView that draws a separate header view pinned over the top of the list, and
 * handles taps on that header itself. The header is not a child: onMeasure measures it, onLayout
 * places it at the top-left, and dispatchDraw draws it last whenever pinnedHeaderVisible is set.
 * updateHeader sets that flag; it is called from onScroll and onLayout and looks at the first
 * visible row and the next group's flat position. dispatchTouchEvent checks the header's select
 * area first, then the rest of the header, before normal list handling. setPinnedHeaderView and
 * setAdapter supply what updateHeader needs.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {
    /**
     * Area inside the header, found by id, whose touches are consumed before the list sees them.
     */
    private LinearLayout selectLayout;
    private ExpandableListAdapter adapter;
    /**
     * Static, so every instance writes the same flag; each instance draws from its own
     * pinnedHeaderVisible.
     */
    public static volatile boolean headerVisible = false;
    /**
     * Whether this instance draws its own header.
     */
    private boolean pinnedHeaderVisible = false;
    private View headerView;
    /**
     * Cached on each measure pass; onLayout and updateHeader use them to place the header at the
     * origin.
     */
    private int headerWidth, headerHeight;
    /**
     * Armed by ACTION_DOWN inside the header and cleared only after a group toggle, so an
     * ACTION_UP with no prior down there toggles nothing.
     */
    private boolean actionDownHappened = false;

    public interface OnHeaderUpdateListener{
    }
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling; a caller setting another scroll listener replaces
        // this one and stops updateHeader running on scroll.
        registerScrollListener();
    }

    private void registerScrollListener() {
        setOnScrollListener(this);
    }
    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {

    }
    public void updateHeader(int firstVisibleItem) {
        // Nothing is done until an adapter, a header and at least one visible row exist.
        if (adapter == null || headerView == null || getChildAt(0) == null){
            return;
        }
        long firstVisiblePosition = getExpandableListPosition(firstVisibleItem);
        int group = ExpandableListView.getPackedPositionGroup(firstVisiblePosition);
        int nextGroup = group + 1;
        int shouldShowHeaderPosition = 0;
        // The flat index of the next group's row, or -1 when the current group is last; for
        // example, with group 0 expanded over three children, group 1 sits at flat 4, which
        // matches firstVisibleItem 3 plus 1.
        if (nextGroup < adapter.getGroupCount())
            shouldShowHeaderPosition = getFlatListPosition(getPackedPositionForGroup(nextGroup));
        else shouldShowHeaderPosition = -1;
        // A first row flush with the top hides the pinned header.
        if (getChildAt(0).getTop() == 0){
            pinnedHeaderVisible = headerVisible = false; // 不显示
        } else if (shouldShowHeaderPosition != firstVisibleItem + 1) {
            throw null;
        }else {
            View firstView = getChildAt(0);
            if (firstView != null) {
                firstView.getBottom();
                headerView.getHeight();
                throw null;
            }
            // Puts the header back at the origin if it was moved.
            if (headerView.getTop() != 0){
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
            pinnedHeaderVisible = headerVisible = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && view instanceof PinnedHeaderExpandableListView){
            ((PinnedHeaderExpandableListView) view).updateHeader(getFirstVisiblePosition());
        }
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerScrollListener();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the header covers the rows under it.
        super.dispatchDraw(canvas);
        //绘制头部，以确保其在Header View的上面
        if (pinnedHeaderVisible)
        drawChild(canvas, headerView, getDrawingTime());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int downX = (int) event.getX();
        int downY = (int) event.getY();
        // eventGroupPos is the group of the row under the finger, which can be a row hidden
        // beneath the pinned header; -1 is treated as no group.
        long eventPosition = getExpandableListPosition(pointToPosition(downX, downY));
        int eventGroupPos = ExpandableListView.getPackedPositionGroup(eventPosition);
        // selectLayout is dereferenced whenever pinnedHeaderVisible is true, so a header containing
        // all_app_select_layout must be set first.
        if (pinnedHeaderVisible && downX >= selectLayout.getLeft() && downX <= selectLayout.getRight()
        && downY >= selectLayout.getTop() && downY <= selectLayout.getBottom()) {
            AppLog.logDebugWithTag("PinnedHeaderExpandableListView", ""
                    +"click select image view !!!");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actionDownHappened = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                AppLog.logDebugWithTag("PinnedHeaderExpandableListView", ""
                        + "groupPosition is : " + eventGroupPos + ", mActionDownHappened = " + actionDownHappened);
                if (eventGroupPos != -1 && actionDownHappened) {
                    throw null;
                }
            }
            // Every event inside the select area is consumed here, so the list beneath neither
            // scrolls nor clicks.
            return true;
        }
        // 点击头部时展开/折叠对应分组
        if (pinnedHeaderVisible && downY >= headerView.getTop() && downY <= headerView.getBottom()) {
            // Outside the select area, DOWN arms the flag and UP over a group toggles it; these
            // events still continue to the list below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actionDownHappened = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                AppLog.logDebugWithTag("PinnedHeaderExpandableListView", ""
                        + "groupPosition is : " + eventGroupPos + ", mActionDownHappened = " + actionDownHappened);
                if (eventGroupPos != -1 && actionDownHappened) {
                    if (isGroupExpanded(eventGroupPos)) {
                        AppLog.logDebugWithTag("PinnedHeaderExpandableListView",
                                "collapseGroup");
                        collapseGroup(eventGroupPos);
                    } else {
                        AppLog.logDebugWithTag("PinnedHeaderExpandableListView",
                                "expandGroup");
                        expandGroup(eventGroupPos);
                    }
                    // Reset so that a second UP without a new DOWN does not toggle again.
                    actionDownHappened = false;
                }
            }
        }
        // Reached by every event outside the select area, header taps included.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null){
            // After each list layout the header is set at the origin at its measured size, and its
            // visibility is rechecked against the new rows.
            headerView.layout(0,0,headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null){
            // The header is measured with this list's specs, since it is never added as a child
            // and no other measure pass covers it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
            AppLog.logDebugWithTag("PinnedHeaderExpandableListView", ""
                    + "mHeaderWidth = " + headerWidth + ", mHeaderHeight = " + headerHeight);
        }
    }

    public void setPinnedHeaderView(View view){
        headerView = view;
        if (headerView != null){
            // A zero fading edge stops a fade being drawn at the top under the pinned header.
            setFadingEdgeLength(0);
            // The header must contain this id, and the cast needs that view to be a LinearLayout.
            selectLayout = (LinearLayout) headerView.findViewById(R.id.all_app_select_layout);
        }
        // Triggers onMeasure and onLayout so the new header is sized and placed.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Kept for the group count that updateHeader reads.
        this.adapter = adapter;
    }
}

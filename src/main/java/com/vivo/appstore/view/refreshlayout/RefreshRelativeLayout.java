/*
 * A RelativeLayout that wraps one child in an over-scroll touch handler created on attach, and
 * lets that handler claim touches before RelativeLayout does. The child is picked by the
 * over_scroll_view attribute, or else is the first child. Unlike the LinearLayout variant, it does
 * not track moves or toggle parent interception, and it intercepts even when disabled.
 */
package com.vivo.appstore.view.refreshlayout;

import app.gesture.TouchHandler;
import app.gesture.AutoTouchHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.AppLog;

public class RefreshRelativeLayout extends RelativeLayout {
    private static final String TAG = "RefreshRelativeLayout";

    private TouchHandler scrollHelper;
    private int overScrollViewId;
    private int overScrollOrientation;

    public RefreshRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        try {
            // A missing attribute yields -1, which onAttachedToWindow reads as "use child 0";
            // orientation defaults to 0.
            overScrollViewId = ta.getResourceId(R.styleable.RefreshLayout_over_scroll_view, -1);
            overScrollOrientation = ta.getInt(R.styleable.RefreshLayout_over_scroll_orientation, 0);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void addView(View child, int index) {
        try {
            super.addView(child, index);
        } catch (final RuntimeException e) {
            AppLog.logErrorException(TAG, ScreenUtils.getViewHierarchy(this), e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View child = null;
        if (-1 != overScrollViewId) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                // When no child id matches, the loop leaves the last child in place, so that one
                // is wrapped.
                if (overScrollViewId == child.getId()) {
                    break;
                }
            }
        } else {
            child = getChildAt(0);
        }
        // The handler is rebuilt on each attach, replacing any previous one.
        scrollHelper = new AutoTouchHandler(child, overScrollOrientation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit order: RelativeLayout's own interception runs only when the handler
        // declines the event.
        return scrollHelper.onInterceptTouchEvent(ev)
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}

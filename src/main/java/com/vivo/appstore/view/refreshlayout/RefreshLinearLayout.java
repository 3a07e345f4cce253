/*
 * A LinearLayout that sends touches through an over-scroll handler wrapped around one chosen
 * child. The child id and orientation come from the RefreshLayout XML attributes.
 * dispatchTouchEvent first adjusts whether the parent may intercept, using the previous event
 * position kept in lastX and lastY. The handler then gets first say in interception and touch
 * handling. It is created in onAttachedToWindow, so touch handling depends on attach having
 * happened.
 */
package com.vivo.appstore.view.refreshlayout;

import app.gesture.TouchHandler;
import app.gesture.AutoTouchHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.AppLog;

public class RefreshLinearLayout extends LinearLayout {
    private static final String TAG = "RefreshLinearLayout";

    private TouchHandler scrollHelper;
    private int overScrollViewId;
    private int overScrollOrientation;
    private int touchSlop;
    private int lastX;
    private int lastY;

    public RefreshLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        try {
            // A missing id yields -1, which makes onAttachedToWindow fall back to the first child;
            // orientation defaults to 0.
            overScrollViewId = ta.getResourceId(R.styleable.RefreshLayout_over_scroll_view, -1);
            overScrollOrientation = ta.getInt(R.styleable.RefreshLayout_over_scroll_orientation, 0);
        } finally {
            ta.recycle();
        }
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        // Scaled for screen density, this is the minimum movement the MOVE branch counts as a
        // drag.
        touchSlop = conf.getScaledTouchSlop();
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollHelper.getDirection() == 1) {
                    // With handler direction 1, the parent is barred from intercepting from the
                    // start of the gesture, until a clearly vertical move releases it below.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured against the previous event of any type, since lastX and
                // lastY are updated after the switch for every event.
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                if (scrollHelper.getDirection() == 1) {
                    // 纵向滑动为主时允许父布局拦截
                    if (Math.abs(deltaY) > Math.max(touchSlop, Math.abs(deltaX) * 1.5f)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;

        }
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View child = null;
        if (-1 != overScrollViewId) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                // If no child has the id, the loop ends holding the last child, and that child is
                // the one wrapped.
                if (overScrollViewId == child.getId()) {
                    break;
                }
            }
        } else {
            child = getChildAt(0);
        }
        scrollHelper = new AutoTouchHandler(child, overScrollOrientation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout lets neither the handler nor LinearLayout intercept, while
        // onTouchEvent still goes through the handler.
        if (!isEnabled()) {
            return false;
        }
        return scrollHelper.onInterceptTouchEvent(ev)
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}

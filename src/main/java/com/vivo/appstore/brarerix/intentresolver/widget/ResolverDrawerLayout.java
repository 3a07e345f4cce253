package com.vivo.appstore.brarerix.intentresolver.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The chooser's panel: its children sit at the bottom, and a tap on the panel outside all of them
 * (the dimmed area above) dismisses the chooser through the listener.
 */
public class ResolverDrawerLayout extends LinearLayout {
    public interface OnDismissedListener {
        void onDismissed();
    }

    private OnDismissedListener onDismissedListener;
    private final Rect childRect = new Rect();

    public ResolverDrawerLayout(Context context) {
        super(context);
    }

    public ResolverDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissedListener(OnDismissedListener listener) {
        this.onDismissedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !isOnChild(event)) {
            if (onDismissedListener != null) {
                onDismissedListener.onDismissed();
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    private boolean isOnChild(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(childRect);
            if (childRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}

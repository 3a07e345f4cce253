/*
 * Adds double-tap detection to any view, usually one of this tab widget's tabs.
 * setDoubleClickListener builds a GestureDetector and feeds it every touch event on the view
 * through a touch listener. The detector's double-tap callback then calls the caller's listener
 * with that same view. All other gesture callbacks do nothing and return false.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

public class TabWidgetSupportDoubleClick extends TabWidget {
    public TabWidgetSupportDoubleClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GestureDetector requires a full gesture listener in its constructor, so each callback here
     * is an empty stub; the double-tap listener attached afterwards is the only one that does
     * anything.
     */
    private GestureDetector createDetector(final View view, final OnDoubleClickListener listener) {
        GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {}

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {}

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The listener receives the view the detector was built for, not the view that
                // dispatched the event.
                listener.onDoubleClick(view);
                // Every callback here returns false, so these callbacks do not claim the touch and
                // the view's own click handling can still run.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        return detector;
    }

    /**
     * A null view or listener leaves the view unchanged. Otherwise this replaces any touch
     * listener already set on the view, because a view holds only one.
     */
    public void setDoubleClickListener(final View view, final OnDoubleClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        final GestureDetector detector = createDetector(view, listener);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned as it is; when it is false, the view also gets
                // the event through its own touch handling.
                return detector.onTouchEvent(event);
            }
        });
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }
}

/*
 * Shared through getInstance(), whose holder class creates the single instance on first use. Touch
 * coordinates are translated into layout coordinates, resolved to a text offset and checked for a
 * ClickableSpan; other touches go to BaseMovementMethod.
 */
package com.vivo.appstore.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that forwards taps to the ClickableSpan under the touch point.
 */
public class SpanClickMethod extends BaseMovementMethod {

    private SpanClickMethod() {
    }

    public static SpanClickMethod getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SpanClickMethod INSTANCE = new SpanClickMethod();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll turns view coordinates into layout
            // coordinates. For example, a tap at x 50 with 10 px left padding and no scroll maps
            // to layout x 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            // DOWN on a link returns true to claim the gesture so the UP arrives here; only the UP
            // fires the first span.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}

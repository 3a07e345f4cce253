package com.torviria.widget.listitem;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view of a list item whose clickable spans answer taps, while a tap elsewhere on the text
 * goes on to the row (the view itself takes no click).
 */
public class ClickableSpanTextView extends TextView {
    public ClickableSpanTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (!(text instanceof Spanned) || getLayout() == null) {
            return super.onTouchEvent(event);
        }
        ClickableSpan span = spanAt(event, (Spanned) text);
        if (span == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan spanAt(MotionEvent event, Spanned text) {
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}

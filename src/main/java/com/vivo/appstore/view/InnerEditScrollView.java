/*
 * A NestedScrollView whose scrollTo can be switched off: when the scrollable flag is false,
 * scrollTo calls are dropped and the scroll position stays where it is.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class InnerEditScrollView extends NestedScrollView {

    private boolean scrollable = true;

    public InnerEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScrollable() {
        return scrollable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only calls that go through this scrollTo are blocked; the flag starts as true.
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollable(boolean canScroll) {
        this.scrollable = canScroll;
    }

    public InnerEditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

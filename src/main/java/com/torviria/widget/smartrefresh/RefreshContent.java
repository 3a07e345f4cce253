package com.torviria.widget.smartrefresh;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AbsListView;

/**
 * The content of a {@link VSmartRefreshLayout}: its view, whether it has reached its end (so a
 * load can start) and the scroll that keeps the loaded rows in place when the footer closes.
 */
class RefreshContent {
    private final View view;
    private int lastSpinner;

    RefreshContent(View view) {
        this.view = view;
    }

    View getView() {
        return view;
    }

    /** The content cannot scroll further down: its last row shows. */
    boolean canLoadMore() {
        return !view.canScrollVertically(1);
    }

    /**
     * When the footer closes after a load, the content scrolls by the footer's offset so that the
     * rows just loaded take its place instead of the content sliding back. Null when the content
     * cannot scroll that way (the spinner then moves back as usual).
     */
    ValueAnimator.AnimatorUpdateListener scrollContentWhenFinished(int spinner) {
        if (spinner >= 0 || !view.canScrollVertically(1)) {
            return null;
        }
        lastSpinner = spinner;
        return animation -> {
            int value = (int) animation.getAnimatedValue();
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(value - lastSpinner);
            } else {
                view.scrollBy(0, value - lastSpinner);
            }
            lastSpinner = value;
        };
    }
}

package com.vivo.appstore.view.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import option.RequestOption;

/** Home pull-to-refresh: a pull past the header refreshes once; finishing brings the layout back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverScrollSwipeRefreshLayoutTest {

    private int refreshes;

    private OverScrollSwipeRefreshLayout attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverScrollSwipeRefreshLayout layout = new OverScrollSwipeRefreshLayout(activity, null);
        layout.addView(new View(activity), new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(layout);
        layout.setOnRefreshListener(info -> refreshes++);
        return layout;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void pull(OverScrollSwipeRefreshLayout layout, float distance) {
        long t = SystemClock.uptimeMillis();
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60 + distance, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 60 + distance, 0)};
        for (MotionEvent e : events) {
            layout.dispatchTouchEvent(e);
        }
    }

    @Test
    public void autoRefreshAndFinish() {
        OverScrollSwipeRefreshLayout layout = attach();
        layout.setRefreshing(true);
        idle(400);
        assertEquals(1, refreshes);
        assertTrue(layout.isPullRefreshing());

        layout.stopRefreshAnimation();
        idle(1000);
        assertFalse(layout.isPullRefreshing());
        assertEquals(RequestOption.None, layout.getState());
        assertEquals(0, layout.getSpinner());
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshes() {
        OverScrollSwipeRefreshLayout layout = attach();
        float density = layout.getResources().getDisplayMetrics().density;
        pull(layout, 40 * density); // moves the content 20dp, short of the 60dp header
        idle(400);
        assertEquals(0, refreshes);
        assertEquals(RequestOption.None, layout.getState());

        pull(layout, 200 * density);
        idle(400);
        assertEquals(1, refreshes);
        assertEquals(RequestOption.Refreshing, layout.getState());

        // setRefreshing(false) ends the refresh and turns pulling off until it is turned on again.
        layout.setRefreshing(false);
        idle(1000);
        pull(layout, 200 * density);
        idle(400);
        assertEquals(1, refreshes);
    }
}

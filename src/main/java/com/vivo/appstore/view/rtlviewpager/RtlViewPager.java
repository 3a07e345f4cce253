package com.vivo.appstore.view.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ViewPager. The adapter is wrapped in an {@link RtlPagerAdapter}; page selections are
 * also reported to {@link PageSelectedListener}s (without the position), and the scroll duration of
 * setCurrentItem(smooth) can be set ({@link DurationScroller}).
 */
public class RtlViewPager extends ViewPager {

    /** Told each time a page is selected. */
    public interface PageSelectedListener {
        void onPageSelected();
    }

    private final List<PageSelectedListener> pageSelectedListeners = new ArrayList<>();
    private DurationScroller scroller;

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (PageSelectedListener listener : new ArrayList<>(pageSelectedListeners)) {
                    listener.onPageSelected();
                }
            }
        });
    }

    public void addPageSelectedListener(PageSelectedListener listener) {
        if (listener != null && !pageSelectedListeners.contains(listener)) {
            pageSelectedListeners.add(listener);
        }
    }

    public void removePageSelectedListener(PageSelectedListener listener) {
        pageSelectedListeners.remove(listener);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof RtlPagerAdapter ? adapter : new RtlPagerAdapter(adapter));
    }

    /** The caller's adapter (unwrapped). */
    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof RtlPagerAdapter ? ((RtlPagerAdapter) adapter).getAdapter() : adapter;
    }

    /** Duration (ms) of the smooth scroll that setCurrentItem(item, true) starts. */
    public void setScrollDuration(int duration) {
        try {
            if (scroller == null) {
                scroller = new DurationScroller(getContext(), new DecelerateInterpolator(), duration);
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, scroller);
            } else {
                scroller.setDuration(duration);
            }
        } catch (Exception e) {
            scroller = null;
        }
    }

    /** False while swiping between pages is turned off; setCurrentItem still works. */
    private boolean swipeEnabled = true;

    /** Stops the user from swiping to another page, e.g. while a page is in edit mode. */
    public void disableSwipe() {
        swipeEnabled = false;
    }

    /** Lets the user swipe between pages again. */
    public void enableSwipe() {
        swipeEnabled = true;
    }

    /** In landscape the page shown (a full-screen video) keeps the screen: swiping is off. */
    private boolean swipeLocked;

    public void onLandscape() {
        swipeLocked = true;
    }

    public void onPortrait() {
        swipeLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return swipeEnabled && !swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return swipeEnabled && !swipeLocked && super.onTouchEvent(ev);
    }
}

package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.view.indent.IndexedTextProvider;

/**
 * ListView with the kit's scroll bar: the same lazy controller rules as VFastScrollView, with
 * the popup text taken from a section provider or from an adapter that provides it.
 */
public class VFastListView extends ListView {

    private FastScrollController fastScroll = null;
    private IndexedTextProvider sectionProvider;

    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
    }

    private FastScrollController createFastScroll() {
        return new FastScrollBuilder(this).setHost(new ListScrollHelper(this, sectionProvider))
                .useDefaultStyle().build();
    }

    /** Must be set before the bar is enabled; later changes reach the next controller only. */
    public void setSectionTextProvider(IndexedTextProvider provider) {
        this.sectionProvider = provider;
    }

    public FastScrollController getFastScroll() {
        return fastScroll;
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (fastScroll == null) {
            fastScroll = createFastScroll();
        }
        fastScroll.setScrollBarEnabled(enabled);
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        if (fastScroll == null) {
            fastScroll = createFastScroll();
        }
        fastScroll.setFastScrollBarEnabled(enabled);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (fastScroll != null) {
            fastScroll.setTextPopupViewEnabled(enabled);
        }
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    /** A list moves by its items, not by scrollBy: only the vertical distance counts. */
    public void performScrollBy(int dx, int dy) {
        scrollListBy(dy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroll != null) {
            fastScroll.onScrolled();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A list reports item moves through layout, not through onScrollChanged.
        if (fastScroll != null) {
            fastScroll.onScrolled();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fastScroll != null && fastScroll.handleTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fastScroll != null) {
            fastScroll.onConfigurationChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastScroll != null) {
            fastScroll.onDetachedFromWindow();
        }
    }
}

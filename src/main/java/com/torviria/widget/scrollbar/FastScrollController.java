package com.torviria.widget.scrollbar;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroupOverlay;
import android.widget.TextView;

import app.view.indent.ItemPredicate;

/**
 * The kit's scroll bar for a scrolling view. It draws in the view's overlay: a thin bar that shows
 * while the content scrolls and fades after a delay, a wider handle (the fast scroll bar) that can
 * be dragged to move through the content, and a text popup beside the handle with the section
 * text of the first visible item. The host tells the scroll metrics; the animator shows and hides
 * the views. Built by FastScrollBuilder.
 */
public class FastScrollController {

    /** What the controller needs from the scrolling view. */
    public interface FastScrollHost {
        int getScrollExtent();

        int getScrollRange();

        int getScrollOffset();

        int getHorizontalScrollExtent();

        int getHorizontalScrollRange();

        int getHorizontalScrollOffset();

        int getItemCount();

        void scrollToPosition(int pos);

        void scrollBy(int dx, int dy);

        /** The host asks the predicate whether a touch belongs to the bar before it handles it. */
        void setTouchPredicate(ItemPredicate<MotionEvent> predicate);

        /** The host runs the callback when the bar must go at once (its content went away). */
        void setHideCallback(Runnable cb);

        ViewGroupOverlay getOverlay();

        /** Text for the popup, or null for none. */
        CharSequence getSectionText();
    }

    /** Shows and hides the bar, the handle and the popup. */
    public interface ScrollBarAnimator {
        void fadeIn(View bar);

        void fadeOut(View bar);

        void showFromEdge(View bar);

        void hideToEdge(View bar);

        void showPair(View bar, View handle);

        void hidePair(View bar, View handle);

        boolean isEnabled();

        /** Milliseconds the bar stays after the last scroll. */
        int getAutoHideDelay();
    }

    private final View view;
    private final FastScrollHost host;
    private final ScrollBarAnimator animator;
    private final Rect padding = new Rect();

    private final View bar;
    private final View handle;
    private final TextView popup;
    private final GradientDrawable barDrawable;
    private final int barWidth;
    private final int minBarLength;
    private final int handleWidth;
    private final int handleHeight;
    private final int touchSlop;

    private boolean enabled = true;
    private boolean scrollBarEnabled;
    private boolean scrollBarShow = true;
    private boolean fastScrollBarEnabled;
    private boolean fastScrollBarShow = true;
    private boolean textPopupEnabled;
    private boolean editingMode;
    private boolean dragging;
    private boolean attached;
    private int popupAnimationDelta;
    private int overScroll;
    private float translationY;
    private float dragOffsetY;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideViews();
        }
    };

    FastScrollController(View view, FastScrollHost host, ScrollBarAnimator animator, Rect padding,
            int barColor, int handleColor, int barWidth, int minBarLength, int handleWidth,
            int handleHeight) {
        this.view = view;
        this.host = host;
        this.animator = animator;
        this.padding.set(padding);
        this.barWidth = barWidth;
        this.minBarLength = minBarLength;
        this.handleWidth = handleWidth;
        this.handleHeight = handleHeight;
        this.touchSlop = handleWidth / 2;

        barDrawable = new GradientDrawable();
        barDrawable.setColor(barColor);
        barDrawable.setCornerRadius(barWidth / 2f);
        bar = new View(view.getContext());
        bar.setBackground(barDrawable);
        bar.setAlpha(0f);

        GradientDrawable handleDrawable = new GradientDrawable();
        handleDrawable.setColor(handleColor);
        handleDrawable.setCornerRadius(handleWidth / 2f);
        handle = new View(view.getContext());
        handle.setBackground(handleDrawable);
        handle.setAlpha(0f);

        GradientDrawable popupDrawable = new GradientDrawable();
        popupDrawable.setColor(handleColor);
        popupDrawable.setCornerRadius(handleHeight / 2f);
        popup = new TextView(view.getContext());
        popup.setBackground(popupDrawable);
        popup.setTextColor(Color.WHITE);
        popup.setGravity(Gravity.CENTER);
        popup.setAlpha(0f);

        host.setTouchPredicate(new ItemPredicate<MotionEvent>() {
            @Override
            public boolean test(MotionEvent event) {
                return isOnHandle(event.getX(), event.getY());
            }
        });
        host.setHideCallback(hideRunnable);
    }

    private void attach() {
        if (attached || !enabled) {
            return;
        }
        ViewGroupOverlay overlay = host.getOverlay();
        if (overlay == null) {
            return;
        }
        overlay.add(bar);
        overlay.add(handle);
        overlay.add(popup);
        attached = true;
    }

    private void detach() {
        if (!attached) {
            return;
        }
        ViewGroupOverlay overlay = host.getOverlay();
        if (overlay != null) {
            overlay.remove(bar);
            overlay.remove(handle);
            overlay.remove(popup);
        }
        attached = false;
    }

    private boolean canScroll() {
        return host.getScrollRange() > host.getScrollExtent();
    }

    /** Fraction of the way through the content, 0 at the top and 1 at the end. */
    private float scrollFraction() {
        int movable = host.getScrollRange() - host.getScrollExtent();
        if (movable <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, host.getScrollOffset() / (float) movable));
    }

    private boolean isRtl() {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int trackTop() {
        return padding.top;
    }

    private int trackBottom() {
        return view.getHeight() - padding.bottom;
    }

    /** Lays the views out where the scroll position puts them. */
    private void layoutViews() {
        int width = view.getWidth();
        int trackLength = trackBottom() - trackTop();
        if (width <= 0 || trackLength <= 0) {
            return;
        }
        int extent = host.getScrollExtent();
        int range = Math.max(1, host.getScrollRange());
        int barLength = Math.max(minBarLength, trackLength * extent / range) - Math.abs(overScroll);
        barLength = Math.max(minBarLength / 2, Math.min(trackLength, barLength));
        int barTop = trackTop() + (int) ((trackLength - barLength) * scrollFraction());
        boolean rtl = isRtl();
        int barLeft = rtl ? padding.left : width - padding.right - barWidth;
        bar.layout(barLeft, barTop, barLeft + barWidth, barTop + barLength);

        int handleTop = trackTop() + (int) ((trackLength - handleHeight) * scrollFraction());
        int handleLeft = rtl ? padding.left : width - padding.right - handleWidth;
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);

        int popupSize = handleHeight;
        int popupLeft = rtl ? handleLeft + handleWidth + popupAnimationDelta
                : handleLeft - popupSize - popupAnimationDelta;
        popup.layout(popupLeft, handleTop, popupLeft + popupSize, handleTop + popupSize);

        bar.setTranslationY(translationY);
        handle.setTranslationY(translationY);
        popup.setTranslationY(translationY);
    }

    private void showViews() {
        if (!enabled || editingMode || !canScroll()) {
            return;
        }
        attach();
        layoutViews();
        if (fastScrollBarEnabled && fastScrollBarShow) {
            animator.showPair(bar, handle);
        } else if (scrollBarEnabled && scrollBarShow) {
            animator.fadeIn(bar);
        }
        scheduleHide();
    }

    private void hideViews() {
        if (dragging) {
            return;
        }
        if (fastScrollBarEnabled) {
            animator.hidePair(bar, handle);
        }
        animator.fadeOut(bar);
        popup.setAlpha(0f);
    }

    private void scheduleHide() {
        view.removeCallbacks(hideRunnable);
        if (!dragging && animator.isEnabled()) {
            view.postDelayed(hideRunnable, animator.getAutoHideDelay());
        }
    }

    private boolean isOnHandle(float x, float y) {
        if (!attached || !fastScrollBarEnabled || handle.getAlpha() <= 0f) {
            return false;
        }
        float top = handle.getTop() + translationY;
        return x >= handle.getLeft() - touchSlop && x <= handle.getRight() + touchSlop
                && y >= top && y <= top + handle.getHeight();
    }

    private void dragTo(float y) {
        int trackLength = trackBottom() - trackTop() - handleHeight;
        if (trackLength <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (y - dragOffsetY - trackTop()) / trackLength));
        int movable = host.getScrollRange() - host.getScrollExtent();
        int target = (int) (movable * fraction);
        host.scrollBy(0, target - host.getScrollOffset());
        layoutViews();
        if (textPopupEnabled) {
            CharSequence text = host.getSectionText();
            popup.setText(text);
            popup.setAlpha(text == null || text.length() == 0 ? 0f : 1f);
        }
    }

    /**
     * Drags on the handle move the content. Returns true while the controller owns the touch, so
     * the host skips its own scrolling.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled || editingMode || !fastScrollBarEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnHandle(event.getX(), event.getY())) {
                    dragging = true;
                    dragOffsetY = event.getY() - (handle.getTop() + translationY);
                    view.removeCallbacks(hideRunnable);
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    popup.setAlpha(0f);
                    scheduleHide();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    public void onScrolled() {
        overScroll = 0;
        showViews();
    }

    /** distance is how far the content is pulled past its end; the bar shortens by it. */
    public void onOverScrolled(int distance) {
        overScroll = distance;
        showViews();
    }

    /** The content moved by ty (a spring or pull effect); the bar moves with it. */
    public void onTranslationY(float ty) {
        translationY = ty;
        if (attached) {
            bar.setTranslationY(ty);
            handle.setTranslationY(ty);
            popup.setTranslationY(ty);
        }
    }

    public void onConfigurationChanged() {
        if (attached) {
            layoutViews();
        }
    }

    public void onDetachedFromWindow() {
        view.removeCallbacks(hideRunnable);
        dragging = false;
    }

    /** Off removes the bar from the view; on lets the next scroll show it again. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            view.removeCallbacks(hideRunnable);
            dragging = false;
            detach();
        }
    }

    public void setPadding(Rect rect) {
        padding.set(rect);
        if (attached) {
            layoutViews();
        }
    }

    /** In editing mode the bar slides out of the way and ignores touches. */
    public void setEditingMode(boolean editing) {
        if (editingMode == editing) {
            return;
        }
        editingMode = editing;
        if (editing) {
            dragging = false;
            view.removeCallbacks(hideRunnable);
            animator.hideToEdge(bar);
            animator.hidePair(bar, handle);
        } else if (attached) {
            animator.showFromEdge(bar);
            scheduleHide();
        }
    }

    public void setScrollBarEnabled(boolean enabled) {
        scrollBarEnabled = enabled;
        if (!enabled && !fastScrollBarEnabled) {
            hideViews();
        }
    }

    public void setScrollBarShow(boolean show) {
        scrollBarShow = show;
        if (!show) {
            animator.fadeOut(bar);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        fastScrollBarEnabled = enabled;
        if (!enabled) {
            dragging = false;
            popup.setAlpha(0f);
            animator.hidePair(bar, handle);
        }
    }

    public void setFastScrollBarShow(boolean show) {
        fastScrollBarShow = show;
        if (!show) {
            animator.hidePair(bar, handle);
        }
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        textPopupEnabled = enabled;
        if (!enabled) {
            popup.setAlpha(0f);
        }
    }

    /** Gap in pixels between the handle and the popup. */
    public void setPopupViewAnimationDelta(int delta) {
        popupAnimationDelta = delta;
    }

    public void setScrollBarColor(int color) {
        barDrawable.setColor(color);
    }
}

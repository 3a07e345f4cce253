/*
 * Animates a fast-scroll bar with the view property animator: fading it in and out, sliding it off
 * and back from the view's edge, and fading a bar and handle together. Each pair of opposite calls
 * shares one boolean, so a repeated call in the same direction returns at once and only a change
 * of state starts an animation. The host view is read only for its layout direction and width when
 * sliding to the edge.
 */
package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.animation.Interpolator;

import com.torviria.core.utils.BezierInterpolatorFactory;

public
class ScrollBarFadeAnimator implements FastScrollController.ScrollBarAnimator {

    private static final Interpolator showInterpolator = BezierInterpolatorFactory.create(0.25f, 0.1f, 0.25f, 1f);
    private static final Interpolator hideInterpolator = BezierInterpolatorFactory.create(0.25f, 0.1f, 0.25f, 1f);
    private static final Interpolator toggleInterpolator = BezierInterpolatorFactory.create(0.33f, 0f, 0.67f, 1f);

    private final View view;

    private boolean enabled = true;
    /**
     * Starts false, so the first fadeIn animates and a fadeOut before any fadeIn does nothing.
     */
    private boolean shown = false;
    /**
     * Starts true; hideToEdge runs only while it is true and sets it false, and showFromEdge runs
     * only while it is false and sets it true, so the two alternate beginning with hideToEdge.
     */
    private boolean hidden = true;
    /**
     * Starts false, so the first showPair animates; bar and handle always move together.
     */
    private boolean secondaryVisible;

    public ScrollBarFadeAnimator(View view) {
        this.view = view;
    }

    @Override
    public void fadeIn(View bar) {
        if (shown) return;
        shown = true;

        // Resetting translationX here also brings back a bar that hideToEdge slid past the edge.
        bar.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(200)
                .setInterpolator(showInterpolator)
                .start();
    }

    @Override
    public void fadeOut(View bar) {
        if (!shown) return;
        shown = false;

        bar.animate()
                .alpha(0f)
                .translationX(0f)
                .setDuration(200)
                .setInterpolator(showInterpolator)
                .start();
    }

    @Override
    public void showFromEdge(View bar) {
        if (hidden) return;
        hidden = true;

        bar.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(150)
                .setInterpolator(hideInterpolator)
                .start();
    }

    @Override
    public void hideToEdge(View bar) {
        if (!hidden) return;
        hidden = false;

        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int barWidth = Math.max(bar.getWidth(), bar.getWidth());

        // The bar slides out only when it sits flush with the view's edge; otherwise it just fades
        // in place. Example, LTR: view width 1080, bar right 1080 and width 24 give translationX
        // +24, moving it fully past the right edge.
        float targetTx = 0f;
        if (rtl) {
            // RTL：scrollBar 在左边 -> 移到屏幕外就是往左移 -barWidth
            if (bar.getLeft() == 0) {
                targetTx = -barWidth;
            }
        } else {
            // LTR：scrollBar 在右边 -> 移到屏幕外就是往右移 +barWidth
            if (bar.getRight() == view.getWidth()) {
                targetTx = barWidth;
            }
        }

        bar.animate()
                .alpha(0f)
                .translationX(targetTx)
                .setDuration(150)
                .setInterpolator(hideInterpolator)
                .start();
    }

    @Override
    public void showPair(View bar, View handle) {
        if (secondaryVisible) return;
        secondaryVisible = true;

        bar.animate()
                .alpha(1f).setDuration(150).setInterpolator(toggleInterpolator).start();
        handle.animate()
                .alpha(1f).setDuration(150).setInterpolator(toggleInterpolator).start();
    }

    @Override
    public void hidePair(View bar, View handle) {
        if (!secondaryVisible) return;
        secondaryVisible = false;

        bar.animate()
                .alpha(0f).setDuration(150).setInterpolator(toggleInterpolator).start();
        handle.animate()
                .alpha(0f).setDuration(150).setInterpolator(toggleInterpolator).start();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getAutoHideDelay() {
        // Fixed value, independent of any state in this class.
        return 2000;
    }
}

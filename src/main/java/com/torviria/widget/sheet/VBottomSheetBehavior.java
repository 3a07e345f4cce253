package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a bottom sheet view between its shown and hidden states (by translating it down out of
 * its parent) and tells the registered callbacks about each slide step and state change.
 * States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden.
 */
public class VBottomSheetBehavior<V extends View> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final long ANIM_DURATION = 250L;

    /** Listener of the sheet: a divider shown, the handle bar shown, a slide step, hiding starts, a new state. */
    public interface BottomSheetCallback {
        void onDividerVisibilityChanged(boolean dividerVisible);

        void onHandleBarVisibilityChanged(View bottomSheet, boolean handleBarVisible);

        void onSlide(View bottomSheet, float slideOffset, int top, int bottom);

        void onDismissStart();

        void onStateChanged(View bottomSheet, int newState);
    }

    private final V sheet;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_EXPANDED;
    private boolean hideable = true;
    private ValueAnimator animator;

    public VBottomSheetBehavior(V sheet) {
        this.sheet = sheet;
    }

    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        return new VBottomSheetBehavior<>(view);
    }

    public V getSheet() {
        return sheet;
    }

    /** The current state. */
    public int getState() {
        return state;
    }

    /** Whether the sheet may be hidden (state 5). */
    public boolean isHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    /** Adds a callback. */
    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    /** Moves the sheet to the given state, animated; hiding is refused when the sheet is not hideable. */
    public void setState(int newState) {
        if (newState == state || (newState == STATE_HIDDEN && !hideable)) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final boolean hide = newState == STATE_HIDDEN;
        if (hide) {
            for (BottomSheetCallback cb : new ArrayList<>(callbacks)) {
                cb.onDismissStart();
            }
        }
        final int height = Math.max(sheet.getHeight(), 1);
        float from = sheet.getTranslationY();
        float to = hide ? height : 0f;
        final int target = newState;
        dispatchState(STATE_SETTLING);
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(sheet.isAttachedToWindow() ? ANIM_DURATION : 0L);
        animator.addUpdateListener(animation -> {
            float y = (float) animation.getAnimatedValue();
            sheet.setTranslationY(y);
            float offset = 1f - y / height;
            for (BottomSheetCallback cb : new ArrayList<>(callbacks)) {
                cb.onSlide(sheet, offset, sheet.getTop() + (int) y, sheet.getBottom() + (int) y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    dispatchState(target);
                }
            }
        });
        animator.start();
    }

    /** Sets the state at once, without animation or callbacks (used when the sheet is shown again). */
    public void resetState(int newState) {
        if (animator != null) {
            animator.cancel();
        }
        state = newState;
        sheet.setTranslationY(newState == STATE_HIDDEN ? sheet.getHeight() : 0f);
    }

    private void dispatchState(int newState) {
        state = newState;
        for (BottomSheetCallback cb : new ArrayList<>(callbacks)) {
            cb.onStateChanged(sheet, newState);
        }
    }
}

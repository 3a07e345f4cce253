/*
 * Detects the soft keyboard by comparing the window's visible frame with the screen height on each
 * global layout pass, and reports only changes of state to a callback. attach must run before
 * callbacks can fire; detach unregisters and drops both references.
 */
package com.vivo.appstore.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A utility class to help the Activity perform an action based on current keyboard state.
 */
public class SoftKeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View targetView;
    private SoftKeyboardCallback listener;
    private int screenHeight;
    private boolean keyboardShown;


    public void attach(View targetView, SoftKeyboardCallback listener) {
        this.targetView = targetView;
        this.listener = listener;
        if (this.targetView != null) {
            this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // The screen height is read once here; a later change is not seen until attach runs
            // again.
            screenHeight = DeviceUtils.getScreenHeight(this.targetView.getContext());
        }
    }

    public void detach() {
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        this.targetView = null;
        this.listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (targetView == null || listener == null) {
            return;
        }

        Rect r = new Rect();
        /**
         * 获取当前界面可视部分
         * **/
        this.targetView.getWindowVisibleDisplayFrame(r);

        // E.g. a 2400 px screen with a visible frame from 0 to 1500 leaves 900 px hidden, over the
        // 100 px threshold, so the keyboard is reported shown.
        int invisibleHeight = screenHeight - (r.bottom - r.top);
        AppLog.logDebugObjects("DialogSoftKeyboardStateListener", "invisibleHeight:", invisibleHeight);
        // The strict comparisons leave exactly 100 px as a dead zone that keeps the current state,
        // and each branch fires only on a change, so repeated layouts do not repeat callbacks.
        if (!keyboardShown && invisibleHeight > 100) {
            keyboardShown = true;
            listener.onKeyboardShown(invisibleHeight);
        } else if (keyboardShown && invisibleHeight < 100) {
            keyboardShown = false;
            listener.onKeyboardHidden();
        }
    }

    public interface SoftKeyboardCallback {
        void onKeyboardShown(int invisibleHeight);

        void onKeyboardHidden();
    }

}

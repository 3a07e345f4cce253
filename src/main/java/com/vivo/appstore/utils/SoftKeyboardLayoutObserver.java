/*
 * Infers whether the soft keyboard is open from layout passes of a root view. On each global
 * layout it measures how much of the view's height falls outside the visible window frame, and
 * more than 100 pixels counts as an open keyboard. The constructor registers the observer with the
 * view's tree observer at once. Listeners get a hidden call on the change to closed, and a height
 * call on every layout pass while the keyboard is open.
 */
package com.vivo.appstore.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Event notification class for the height of the soft keyboard.
 * 监听键盘弹起/收起。
 */
public class SoftKeyboardLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private int keyboardHeight;
    private boolean keyboardShown;

    public SoftKeyboardLayoutObserver(View root){
        this(root, false);
    }

    /**
     * show sets the starting state; passing true makes the first layout with a small hidden height
     * report onKeyboardHidden.
     */
    public SoftKeyboardLayoutObserver(View root, boolean show) {
        view = root;
        keyboardShown = show;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if(listener != null){
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int invisibleHeight) {
        keyboardHeight = invisibleHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHeightChanged(invisibleHeight);
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }
    /**
     * remove listener
     */
    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
        // Once unregistered, listeners added later receive nothing, since only the constructor
        // registers the observer.
        if (view != null && listeners.isEmpty()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (view != null) {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int statusBarHeight = (int) ScreenUtils.getStatusBarHeight(view.getContext());
            int screenHeight = view.getHeight();
            // Example: a view 2400 px tall, a visible frame 1500 px tall and an 80 px status bar
            // give 820, above the threshold, so the keyboard counts as shown. A value of exactly
            // 100 changes neither state.
            int invisibleHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
            AppLog.logDebugObjects(TAG, "invisibleHeight:", invisibleHeight);
            if (!keyboardShown && invisibleHeight > 100) {
                keyboardShown = true;
            } else if (keyboardShown && invisibleHeight < 100) {
                keyboardShown = false;
                notifyKeyboardHidden();
            }
            if (keyboardShown) {
                notifyKeyboardShown(invisibleHeight);
            }
        }
    }
    private static final String TAG = "SoftKeyboardLayoutObserver";

    public interface KeyboardListener {
        void onKeyboardHeightChanged(int keyboardHeight);
        void onKeyboardHidden();
    }
}

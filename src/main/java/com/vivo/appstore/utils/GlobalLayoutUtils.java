/*
 * Runs a task once, on the first global layout pass after registration, and then stops listening.
 */
package com.vivo.appstore.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class GlobalLayoutUtils {
    public static void runOnGlobalLayout(View view, Runnable runnable) {
        if (null == view || null == runnable) {
            return;
        }
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so later layout passes do not run the task again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}

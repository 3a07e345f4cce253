package id;

import android.view.View;

import exposure.ExposureHelper;

/**
 * Joins a view to the exposure engine: when it comes on screen its tracking container checks
 * what is visible, and when it leaves, its items count as unexposed again.
 */
public final class ExposeHelper {
    private static final View.OnAttachStateChangeListener LISTENER = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            ExposureHelper.onViewAttached(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ExposureHelper.onViewDetached(v);
        }
    };

    private ExposeHelper() {
    }

    /** Safe to call again for the same view: it is listened to once. */
    public static void attach(View v) {
        if (v == null) {
            return;
        }
        v.removeOnAttachStateChangeListener(LISTENER);
        v.addOnAttachStateChangeListener(LISTENER);
        if (v.isAttachedToWindow()) {
            ExposureHelper.onViewAttached(v);
        }
    }
}

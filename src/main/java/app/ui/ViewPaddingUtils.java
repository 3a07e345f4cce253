package app.ui;

import android.view.View;

import com.torviria.core.utils.ViewUtils;

/**
 * Insets a row's content from both side edges, keeping its top and bottom padding.
 */
public final class ViewPaddingUtils {
    private ViewPaddingUtils() {
    }

    /** Start and end padding both set to padding (px); null views are ignored. */
    public static void applyPadding(View view, int padding) {
        ViewUtils.setHorizontalPaddingRelative(view, padding, padding);
    }

    public static void applyHorizontalPadding(View view, int padding) {
        applyPadding(view, padding);
    }
}

/*
 * Wraps a view's context in the theme overlay named by materialThemeOverlay. It then reapplies any
 * android:theme or app theme set on the view, so that explicit theme keeps priority. The given
 * context is returned unchanged when no overlay is set or when it already wraps that overlay.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Utility class for resolving MaterialThemeOverlay for Views.
 */
public class ThemeOverlayHelper {

    /**
     * Index 0 is android:theme and index 1 is the app theme attribute; readThemeResId relies on
     * this order.
     */
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            R.attr.theme
    };

    private static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    @StyleRes
    private static int readThemeResId(@NonNull Context context, AttributeSet attrsSet) {
        TypedArray ta = context.obtainStyledAttributes(attrsSet, themeAttrs);
        // android:theme wins; the app theme is read only when it is unset, and 0 means neither is
        // set.
        int resId = ta.getResourceId(0, 0);
        if (resId == 0) {
            resId = ta.getResourceId(1, 0);
        }
        // The TypedArray is recycled only after the id has been copied out.
        ta.recycle();
        return resId;
    }

    @StyleRes
    private static int readOverlayResId(@NonNull Context context,
            @Nullable AttributeSet attrsSet,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(
                attrsSet, overlayAttrs, defStyleAttr, defStyleRes);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();
        return resId;
    }

    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attrsSet,
            @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {

        int overlayResId = readOverlayResId(context, attrsSet, defStyleAttr, defStyleRes);
        // Only the appcompat ContextThemeWrapper is checked, so wrapping again with the same
        // overlay is skipped only for that type.
        boolean isSameOverlay = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == overlayResId;

        if (overlayResId != 0 && !isSameOverlay) {
            Context newContext = new ContextThemeWrapper(context, overlayResId);
            int themeResId = readThemeResId(context, attrsSet);
            if (themeResId != 0) {
               // force=true lets the view's own theme override the overlay's values for the same
               // attributes.
               newContext.getTheme().applyStyle(themeResId, true);
            }
            return newContext;
        }

        return context;
    }
}

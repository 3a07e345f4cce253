/*
 * Checks that a component's styled attributes resolve to a text appearance before handing back the
 * TypedArray the caller reads its attributes from. obtainThemedAttributes first runs
 * enforceTextAppearance, which reads the VThemeEnforcement styleable; only when its
 * venforceTextAppearance flag is true does it check either each given textAppearanceAttrs index,
 * via hasTextAppearance, or android:textAppearance when none are given. A failed check throws
 * IllegalArgumentException; otherwise a new TypedArray over customStyleableArray is returned,
 * which the caller must recycle.
 */
package badge.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import com.torviria.widget.vbadgedrawable.R;

/**
 * TypedArray的theme填充工具类
 */
@SuppressLint("RestrictedApi")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
final public class ThemeEnforcement {

    private static void enforceTextAppearance(@NonNull Context context, AttributeSet set, @NonNull @StyleableRes int[] attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, @Nullable @StyleableRes int... textAppearanceAttrs) {
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.VThemeEnforcement, defStyleAttr, defStyleRes);
        // The flag defaults to false, so a style that never sets it skips every check.
        boolean strict = ta.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);
        boolean fail = false;
        if (!strict) {
            // Recycled before the early return so this path also releases the array.
            ta.recycle();
            return;
        } else if (textAppearanceAttrs != null && textAppearanceAttrs.length != 0) {
            // The given indices point into attrs, not VThemeEnforcement, so hasTextAppearance
            // obtains a second TypedArray over attrs.
            fail = !hasTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceAttrs);
        } else {
            int vTextAppearanceResId = ta.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1);
            // The -1 default from getResourceId marks the attribute as unset.
            fail = vTextAppearanceResId == -1;
        }

        // Recycling comes before the throw so a failing check still releases the array.
        ta.recycle();
        if (fail) {
            throw new IllegalArgumentException("This component requires that you specify a valid VTextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
        }
    }

    /**
     * Returns true only if every listed index resolves to a resource; the first unset one ends the
     * loop with false.
     */
    private static boolean hasTextAppearance(@NonNull Context context, AttributeSet set, @NonNull @StyleableRes int[] attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, @NonNull @StyleableRes int... textAppearanceAttrs) {
        TypedArray a = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        int[] attrArray = textAppearanceAttrs;
        int length = textAppearanceAttrs.length;

        for (int i = 0; i < length; ++i) {
            int textAppearanceAttr = attrArray[i];
            int index = a.getResourceId(textAppearanceAttr, -1);
            if (index == -1) {
                a.recycle();
                return false;
            }
        }

        a.recycle();
        return true;
    }

    @NonNull
    public static TypedArray obtainThemedAttributes(@NonNull Context context, AttributeSet attrs, @NonNull @StyleableRes int[] customStyleableArray, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, @StyleableRes int... textAppearanceAttrs) {
        enforceTextAppearance(context, attrs, customStyleableArray, defStyleAttr, defStyleRes, textAppearanceAttrs);
        // Obtained again with the same arguments, and returned unrecycled for the caller to read
        // and release.
        return context.obtainStyledAttributes(attrs, customStyleableArray, defStyleAttr, defStyleRes);
    }

}

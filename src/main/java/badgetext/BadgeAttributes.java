/*
 * Reads badge style attributes from a TypedArray, turning colour attributes into colour lists
 * through a resource lookup and choosing between two attribute indices.
 */
package badgetext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;

import com.torviria.core.utils.ColorCompatUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BadgeAttributes {

    /**
     * Prefers the referenced resource, loaded through ColorCompatUtils, over the array's own
     * conversion, and falls back to getColorStateList when the attribute is absent, holds a
     * literal colour (resource id 0), or the lookup returns null.
     */
    @Nullable
    public static ColorStateList resolveColorStateList(
            @NonNull Context context,
            @NonNull TypedArray array,
            @StyleableRes int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorCompatUtils.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * The fallback index is returned without checking that it holds a value, so callers must still
     * handle an unset attribute.
     */
    @StyleableRes
    static int resolveStyleableIndex(
            @NonNull TypedArray array,
            @StyleableRes int preferredIndex,
            @StyleableRes int fallbackIndex) {
        // If the "preferredIndex" is set, return it.
        if (array.hasValue(preferredIndex)) {
            return preferredIndex;
        }

        // Otherwise return the "fallbackIndex".
        return fallbackIndex;
    }
}

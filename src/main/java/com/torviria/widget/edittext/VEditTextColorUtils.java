/*
 * Builds the ColorStateLists that the edit text uses for its text, hint and line colors, and tests
 * whether two colors are close. Each tint-list helper passes five color slots to
 * ViewUtils.buildColorStateList. fillDefaultColorLists fills only the null entries of a three-slot
 * array, so any list the caller supplies is kept as given. The fill colors come from a named
 * system color when the flag is set and that color exists, and from the app theme colors
 * otherwise.
 */
package com.torviria.widget.edittext;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditTextColorUtils {
    /**
     * pressedColor goes in the second slot, and disabledColor fills all of the last three slots,
     * so those three states always share one color.
     */
    public static ColorStateList createTintList(final int normalColor, final int pressedColor, final int disabledColor) {
        return ViewUtils.buildColorStateList(normalColor, pressedColor, disabledColor, disabledColor, disabledColor);
    }

    /**
     * Only the second slot gets the faded copy. Its alpha is scaled by 0.3 and truncated, so an
     * opaque alpha of 255 becomes 76 (255 × 0.3 = 76.5), and RGB is kept. The other four slots
     * hold the color unchanged.
     */
    public static ColorStateList createDisabledTintList(final int color) {
        final int alphaColor = Color.argb((int) (Color.alpha(color) * 0.3f), Color.red(color), Color.green(color), Color.blue(color));
        return ViewUtils.buildColorStateList(color, alphaColor, color, color, color);
    }

    /**
     * Returns null instead of a list when the id is invalid, which happens for attributes read
     * with a -1 default; callers receive null in that case.
     */
    public static ColorStateList createThemedTintList(final Context context, final int colorResId) {
        return !ColorCompatUtils.isResourceIdValid(colorResId) ? null : createDisabledTintList(ColorCompatUtils.getColorFromRes(context, colorResId));
    }

    // Two colors count as similar when their RGB distance is at most the threshold.
    public static boolean isColorSimilar(final int colorA, final int colorB) {
        final int thresHold = 50;
        final int r1 = Color.red(colorA);
        final int g1 = Color.green(colorA);
        final int b1 = Color.blue(colorA);
        final int r2 = Color.red(colorB);
        final int g2 = Color.green(colorB);
        final int b2 = Color.blue(colorB);
        // Alpha plays no part in the distance. Example: black against (30, 40, 0) gives sqrt(900 +
        // 1600) = 50, which is still similar; against (30, 40, 1) the distance is about 50.01, so
        // the result is false.
        final double distance = Math.sqrt(Math.pow(r2 - r1, 2.0) + Math.pow(g2 - g1, 2.0) + Math.pow(b2 - b1, 2.0));
        return distance <= thresHold;
    }

    public static ColorStateList[] fillDefaultColorLists(Context context, boolean isVivo, int warningType, ColorStateList[] colorStateLists) {
        // Copies the first three entries into a new array, so the caller's array is never written
        // to; the input needs at least three slots. The fallback branch fills slots 0, 1 and 2
        // from the stroke, highlight and cursor theme colors.
        ColorStateList[] finalColorStateLists = new ColorStateList[]{colorStateLists[0], colorStateLists[1], colorStateLists[2]};
        // Read before the branch because both paths use it for slot 0 when warningType is 2.
        final int rom135RedColor = ColorCompatUtils.getColorFromRes(context, R.color.torviria_vedittext_line_color_red_rom13_5);
        // With the flag set and the named color found, every null slot is derived from that one
        // color and the method returns early; if the lookup fails, control falls through to the
        // theme colors.
        if (isVivo) {
            int colorId = GlobalThemeUtils.getIdentifierCached(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            if (ColorCompatUtils.isResourceIdValid(colorId)) {
                int color = ColorCompatUtils.getColorFromRes(context, colorId);
                finalColorStateLists[0] = null == finalColorStateLists[0] ?
                        ColorStateList.valueOf(warningType == 2 ? rom135RedColor : color) : finalColorStateLists[0];
                finalColorStateLists[1] = null == finalColorStateLists[1] ? ColorStateList.valueOf(ViewUtils.colorWithScaledAlpha(color, 0.35f)) : finalColorStateLists[1];
                finalColorStateLists[2] = null == finalColorStateLists[2] ? ColorStateList.valueOf(color) : finalColorStateLists[2];
                return finalColorStateLists;
            }
        }
        // The main theme color, with the theme's main color as its own fallback, becomes the
        // default that each later theme lookup falls back to. For the highlight, that default is
        // first passed through colorWithScaledAlpha with 0.35.
        int defaultColor = VThemeIconUtils.getThemeColor(context, VEditText.THEME_COLOR_MAIN, VThemeIconUtils.getThemeMainColor(context));
        finalColorStateLists[0] = null == finalColorStateLists[0] ?
                ColorStateList.valueOf(warningType == 2 ? rom135RedColor : VThemeIconUtils.getThemeColor(context, VEditText.THEME_COLOR_STROKE, defaultColor)) : finalColorStateLists[0];
        finalColorStateLists[1] = null == finalColorStateLists[1] ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.THEME_COLOR_HIGHLIGHT, ViewUtils.colorWithScaledAlpha(defaultColor, 0.35f))) : finalColorStateLists[1];
        finalColorStateLists[2] = null == finalColorStateLists[2] ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.THEME_COLOR_CURSOR, defaultColor)) : finalColorStateLists[2];
        return finalColorStateLists;
    }
}

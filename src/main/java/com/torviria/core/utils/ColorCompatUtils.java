package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Resource look-ups of the UI kit: colours, dimensions, drawables, strings and resource ids, with
 * the checks that an id is set. A missing resource gives 0/null rather than an exception.
 */
public class ColorCompatUtils {

    private static final String TAG = "ColorCompatUtils";

    public static boolean isValidResId(int resId) {
        return resId != 0 && resId != -1;
    }

    public static boolean isResourceIdValid(int resId) {
        return isValidResId(resId);
    }

    public static boolean isIconResIdValid(int resId) {
        return isValidResId(resId);
    }

    /** A system (android package) resource id: its package byte is 0x01. */
    public static boolean isSystemIcon(int resId) {
        return isValidResId(resId) && (resId >>> 24) == 0x01;
    }

    private static Resources res(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int getColor(Context context, int colorRes) {
        if (!isValidResId(colorRes)) {
            return 0;
        }
        try {
            return context.getColor(colorRes);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getColorFromRes(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int getCompatColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** Colour of a resource that may be a colour or a colour state list (its default colour). */
    public static int resolveColor(Context context, int colorRes) {
        ColorStateList list = getColorStateList(context, colorRes);
        return list != null ? list.getDefaultColor() : getColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        if (!isValidResId(colorRes)) {
            return null;
        }
        try {
            return context.getColorStateList(colorRes);
        } catch (Exception e) {
            return null;
        }
    }

    /** The colour with its alpha set to alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static int getColorWithAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** The colour with its alpha multiplied by percent (0..1). */
    public static int withAlphaPercent(int color, float percent) {
        int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, percent)));
        return withAlpha(color, alpha);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        if (!isValidResId(dimenRes)) {
            return 0;
        }
        try {
            return res(context).getDimensionPixelSize(dimenRes);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getDimension(Context context, int dimenRes) {
        if (!isValidResId(dimenRes)) {
            return 0f;
        }
        try {
            return res(context).getDimension(dimenRes);
        } catch (Exception e) {
            return 0f;
        }
    }

    public static float getDimensionFromRes(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    public static float getDimensionFloat(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    public static int getInteger(Context context, int intRes) {
        if (!isValidResId(intRes)) {
            return 0;
        }
        try {
            return res(context).getInteger(intRes);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        if (!isValidResId(drawableRes)) {
            return null;
        }
        try {
            return context.getDrawable(drawableRes);
        } catch (Exception e) {
            return null;
        }
    }

    /** mutate: a drawable of its own, so that tinting it leaves other users of the resource alone. */
    public static Drawable getDrawable(Context context, int drawableRes, boolean mutate) {
        Drawable drawable = getDrawable(context, drawableRes);
        return drawable != null && mutate ? drawable.mutate() : drawable;
    }

    public static String getString(Context context, int stringRes) {
        if (!isValidResId(stringRes)) {
            return "";
        }
        try {
            return context.getString(stringRes);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringFromRes(Context context, int stringRes) {
        return getString(context, stringRes);
    }

    public static CharSequence getStringText(Context context, int stringRes) {
        if (!isValidResId(stringRes)) {
            return "";
        }
        try {
            return context.getText(stringRes);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFormattedString(Context context, int stringRes, Object... args) {
        if (!isValidResId(stringRes)) {
            return "";
        }
        try {
            return context.getString(stringRes, args);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        try {
            return res(context).getIdentifier(name, type, pkg);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIdentifierId(Context context, String name, String type, String pkg) {
        return getIdentifier(context, name, type, pkg);
    }

    public static String getResourceName(Context context, int resId) {
        if (!isValidResId(resId)) {
            return String.valueOf(resId);
        }
        try {
            return res(context).getResourceName(resId);
        } catch (Exception e) {
            return String.valueOf(resId);
        }
    }

    /** The entry name of a view's id, or its number when it has no name. */
    public static String getIdName(View view) {
        if (view == null) {
            return "null";
        }
        int id = view.getId();
        if (id == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return String.valueOf(id);
        }
    }

    public static TypedValue getTypedValue(Context context, int resId) {
        TypedValue value = new TypedValue();
        try {
            res(context).getValue(resId, value, true);
        } catch (Exception e) {
            // left empty: the caller reads a zero value
        }
        return value;
    }

    public static int getComplexUnit(TypedValue value) {
        return value == null ? TypedValue.COMPLEX_UNIT_PX : value.getComplexUnit();
    }

    public static float getComplexValue(TypedValue value) {
        return value == null ? 0f : TypedValue.complexToFloat(value.data);
    }

    public static int dp2Px(float dp) {
        return Math.round(dpToPx(dp));
    }

    public static int dp2px(float dp) {
        return dp2Px(dp);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        return dp2Px(dp);
    }

    public static float pxToSp(Context context, int px) {
        float scaled = res(context).getDisplayMetrics().scaledDensity;
        return scaled == 0 ? px : px / scaled;
    }

    /** The text size (px) capped at the size that the largest allowed font level gives. */
    public static float limitTextSize(Context context, float textSizePx) {
        android.util.DisplayMetrics dm = res(context).getDisplayMetrics();
        float fontScale = dm.density == 0 ? 1f : dm.scaledDensity / dm.density;
        float maxScale = 1.88f;
        if (fontScale > maxScale) {
            return textSizePx / fontScale * maxScale;
        }
        return textSizePx;
    }

    /** Whether the system font is the HanYi family (a ROM setting; absent elsewhere). */
    public static boolean isHyFontEnabled(Context context) {
        return TextUtilsHolder.HY_FONT.equals(CommandManager.getString("persist.system.vivo.fonttype", ""));
    }

    private static final class TextUtilsHolder {
        static final String HY_FONT = "hanyi";
    }
}

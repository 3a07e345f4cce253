package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** Resource and size helpers of the UI kit's blur, snackbar and tab code. */
public class InfoFormatUtils {

    public static int getColor(Context context, int resId) {
        return ColorCompatUtils.getColor(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return ColorCompatUtils.getDimensionPixelSize(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ColorCompatUtils.getDrawable(context, resId);
    }

    public static int getInteger(Context context, int resId) {
        return ColorCompatUtils.getInteger(context, resId);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2Px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    /** A hairline width in px from dp, rounded up so that it is at least 1 px. */
    public static int fractionToAlpha(float dp) {
        return (int) Math.ceil(ColorCompatUtils.dpToPx(dp));
    }

    public static String describeView(TextView view) {
        if (view == null) {
            return "null";
        }
        return StringUtils2.getObjectIdentity(view) + "-" + ColorCompatUtils.getIdName(view) + " text=" + view.getText();
    }
}

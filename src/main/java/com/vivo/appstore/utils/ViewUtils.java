package com.vivo.appstore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import app.config.AppContext;

/**
 * View helpers: dp conversion, margins, rounded corners and backgrounds, right-to-left
 * mirroring, visibility and position on screen.
 */
public final class ViewUtils {
    /** Corner radius of cards and covers, in dp. */
    private static final float DEFAULT_CORNER_DP = 12f;

    private ViewUtils() {
    }

    public static int dp(float dp) {
        Context context = AppContext.getInstance().getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return Math.round(dp * density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static float getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0f;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0f;
    }

    /** The view's left edge on screen, in pixels. */
    public static float getViewLocation(View view) {
        if (view == null) {
            return 0f;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static boolean isRtl() {
        return LanguageUtils.isRtl();
    }

    /** Whether more than half of the view's area is on screen. */
    public static boolean isViewMostlyVisible(View view) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return visible * 2 > total;
    }

    /** Flips the canvas horizontally about the view's centre, for right-to-left drawing. */
    public static void mirrorCanvas(Canvas canvas, View view) {
        canvas.scale(-1f, 1f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Clips the view to the default rounded corners. */
    public static void setDefaultRoundCorner(View view) {
        if (view == null) {
            return;
        }
        final float radius = dp(DEFAULT_CORNER_DP);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /** A solid background of {@code color} with the default rounded corners. */
    public static void setRoundBackground(View view, int color) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(DEFAULT_CORNER_DP));
        view.setBackground(drawable);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }
}

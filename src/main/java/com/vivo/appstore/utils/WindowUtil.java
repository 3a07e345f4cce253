package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.config.AppContext;

/**
 * Window helpers: status and navigation bar colours and icon tone, night mode, soft keyboard.
 * Bar icons are drawn dark on a light bar colour and light on a dark one.
 */
public final class WindowUtil {
    private WindowUtil() {
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isMultiWindow(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /** Sets the status bar colour, the window background colour and the navigation bar colour. */
    public static void applyBarColors(Activity activity, int statusBarColor, int backgroundColor, int navigationBarColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        window.getDecorView().setBackgroundColor(backgroundColor);
        applyIconTone(window, statusBarColor == Color.TRANSPARENT ? backgroundColor : statusBarColor,
                navigationBarColor);
    }

    public static void setBarColors(Activity activity, int statusBarColor, int backgroundColor, int navigationBarColor) {
        applyBarColors(activity, statusBarColor, backgroundColor, navigationBarColor);
    }

    /** White bars in day mode, black in night mode. */
    public static void applyDefaultBarColors(Activity activity) {
        int color = isNightMode(activity) ? Color.BLACK : Color.WHITE;
        applyBarColors(activity, color, color, color);
    }

    public static void setDefaultBarColors(Activity activity) {
        applyDefaultBarColors(activity);
    }

    public static void setDefaultBarStyle(Activity activity) {
        applyDefaultBarColors(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyDefaultBarColors(activity);
    }

    public static void applyWhiteBars(Activity activity) {
        applyBarColors(activity, Color.WHITE, Color.WHITE, Color.WHITE);
    }

    public static void applyUniformBars(Activity activity, int color) {
        applyBarColors(activity, color, color, color);
    }

    /** Status bar colour as given; navigation bar and background in {@code navigationBarColor}. */
    public static void applyBarStyleWithDefaultBg(Activity activity, int statusBarColor, int navigationBarColor) {
        applyBarColors(activity, statusBarColor, navigationBarColor, navigationBarColor);
    }

    /** Navigation bar in the colour of {@code content}'s background, when it has a plain colour. */
    public static void applyNavigationBarStyle(Activity activity, View content) {
        if (activity == null) {
            return;
        }
        int color = isNightMode(activity) ? Color.BLACK : Color.WHITE;
        if (content != null && content.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            color = ((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor();
        }
        Window window = activity.getWindow();
        window.setNavigationBarColor(color);
        int statusBarColor = window.getStatusBarColor();
        applyIconTone(window, statusBarColor == Color.TRANSPARENT ? color : statusBarColor, color);
    }

    /** Lays the content out under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void updateStatusBar(Activity activity) {
        applyDefaultBarColors(activity);
    }

    public static boolean supportsTransparentBackground(Context context) {
        return context != null && !isNightMode(context);
    }

    /** Opts a view out of (or into) the system's forced dark mode. */
    public static void setForceDark(View view, boolean allow) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allow);
        }
    }

    public static boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static void hideSoftInput(IBinder windowToken) {
        InputMethodManager imm = inputMethodManager();
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = inputMethodManager();
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager inputMethodManager() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static boolean isLight(int color) {
        if (Color.alpha(color) < 0x80) {
            return true;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    private static void applyIconTone(Window window, int statusBarColor, int navigationBarColor) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLight(statusBarColor)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isLight(navigationBarColor)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }
}

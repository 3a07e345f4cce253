/*
 * Sets up an activity window's status and navigation bars, covering bar colours, the window
 * background, and the system UI flags that choose light or dark bar icons and whether content
 * draws under the bars. There are two main families. applyBarColors and applyUniformBars keep a
 * stable layout and then call WindowInsetsHelper.applySystemBarPadding with 0. The applyBarStyle
 * chain adds LAYOUT_FULLSCREEN so content extends under the status bar, and applyBarStyle then
 * calls the padding helper with 1. isNightMode decides icon lightness in several methods, and the
 * theme attribute base_page_bg_color supplies the default colours. A few helpers also show or hide
 * the soft keyboard and hit-test touches against a view.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;

import app.config.AppContext;
import app.reflect.RomVersion;
import com.vivo.appstore.core.R;

public class StatusBarUtils {

    public static void hideSoftInput(IBinder iBinder) {
        // Uses the application context from AppContext, so any window token can be passed in, and
        // 0 requests no extra hide flags.
        InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getInstance().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    public static boolean isTouchInsideView(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        // Screen-absolute view position is compared with raw event coordinates, and the bounds are
        // strict, so edges are excluded. For example, a view at left 100 with width 50 only
        // accepts rawX values strictly between 100 and 150.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int left = locations[0];
        int top = locations[1];
        return motionEvent.getRawX() > left
                && motionEvent.getRawX() < left + view.getWidth()
                && motionEvent.getRawY() > top
                && motionEvent.getRawY() < top + view.getHeight();
    }

    public static void applyDefaultBarColors(Activity activity) {
        int defaultBackground = ResourceUtil.getThemeAttrValue(activity, R.attr.base_page_bg_color);
        // Makes the status bar transparent and uses the theme page colour for both the navigation
        // bar and the window background.
        applyBarColors(activity, Color.TRANSPARENT, defaultBackground, defaultBackground);
    }

    public static void applyBarColors(Activity activity, @ColorInt int statusBarColor,
            @ColorInt int navigationBarColor, @ColorInt int windowBackground) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // setSystemUiVisibility replaces the whole flag set. In night mode the light-bar flags are
        // omitted so icons draw light on dark bars; otherwise they are set so icons draw dark.
        if (isNightMode(activity)) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        boolean isAndroid10OrLater = GeneralUtils.isAndroid10OrLater();
        // setNavigationBarContrastEnforced exists only from API 29, hence the version check, and
        // turning it off stops the system adding a scrim over a transparent navigation bar.
        if (isAndroid10OrLater) {
            window.setNavigationBarContrastEnforced(false);
        }
        // Bar colours set below only take effect while the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        decorView.setBackgroundColor(windowBackground);
        window.setNavigationBarColor(navigationBarColor);

        WindowInsetsHelper.applySystemBarPadding(activity, 0);
    }

    public static void applyWhiteBars(Activity activity) {
        applyUniformBars(activity, ResourceUtil.getColorById(R.color.white));
    }

    public static void applyUniformBars(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        // Unlike applyBarColors, this method ignores night mode and always requests dark icons,
        // which suits the single light colour it applies.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        decorView.setBackgroundColor(color);
        window.setNavigationBarColor(color);

        WindowInsetsHelper.applySystemBarPadding(activity, 0);
    }

    public static void setDefaultBarStyle(Activity activity) {
        int defaultNavigationColor =
                ResourceUtil.getThemeAttrValue(activity, R.attr.base_page_bg_color);
        applyBarStyle(activity, Color.TRANSPARENT, defaultNavigationColor);
    }

    public static void applyBarStyle(Activity activity, @ColorInt int statusBarColor,
            @ColorInt int navigationBarColor) {
        // applyBarStyleWithBg applies no inset padding of its own; this wrapper adds it with mode
        // 1, where the applyBarColors family passes 0.
        applyBarStyleWithDefaultBg(activity, statusBarColor, navigationBarColor);

        WindowInsetsHelper.applySystemBarPadding(activity, 1);
    }

    public static void applyBarStyleWithBg(Activity activity,
            @ColorInt int statusBarColor, @ColorInt int navigationBarColor,
            @ColorInt int windowBackground) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Translucent bar flags override setStatusBarColor and setNavigationBarColor, so they are
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isNightMode(activity)) {
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, while LAYOUT_STABLE
            // keeps the reported insets constant.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        boolean isAndroid10OrLater = GeneralUtils.isAndroid10OrLater();
        if (isAndroid10OrLater) {
            window.setNavigationBarContrastEnforced(false);
        }
        window.setStatusBarColor(statusBarColor);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navigationBarColor);
        decorView.setBackgroundColor(windowBackground);
    }

    public static void applyBarStyleWithDefaultBg(Activity activity,
            @ColorInt int statusBarColor,
            @ColorInt int navigationBarColor) {
        int defaultBackground =
                ResourceUtil.getThemeAttrValue(activity, R.attr.base_page_bg_color);
        applyBarStyleWithBg(activity, statusBarColor, navigationBarColor, defaultBackground);
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }

        if (context.getResources() == null) {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }

        // Masking keeps only the night bits of uiMode; an undefined night mode is treated the same
        // as day.
        int mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (mode) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                return false;
        }
    }

    public static boolean isPortrait(Context context) {
        // Context is not null-checked, so a null context throws inside the try, is caught, and
        // yields portrait.
        try {
            Configuration config = context.getResources().getConfiguration();
            return (config != null) && (config.orientation == Configuration.ORIENTATION_PORTRAIT);
        } catch (Throwable t) {
            AppLog.logThrowable("AppStore.WindowUtil", t);
            return true; /* default to portrait */
        }
    }

    public static void applyNavigationBarStyle(Activity activity, View navView) {
        if (activity == null || navView == null) {
            return;
        }
        Window window = activity.getWindow();
        int oldStyle;
        // LIGHT_NAVIGATION_BAR needs API 26, so it is used only on O and above and only when
        // RomVersion.isVos is set; otherwise the status bar gets the light flag instead.
        if (RomVersion.isVos && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            oldStyle = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            oldStyle = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Replaces every existing system UI flag with just the chosen pair.
        window.getDecorView().setSystemUiVisibility(oldStyle);
        //noinspection NewApi
        window.setNavigationBarColor(
                ResourceUtil.getThemeAttrValue(activity, R.attr.base_page_bg_color));
    }

    public static void setForceDark(View v, boolean darkAllowed) {
        // setForceDarkAllowed exists only from API 29, so on older versions this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            v.setForceDarkAllowed(darkAllowed);
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        // Passes transparent as the navigation colour too, so both bars become see-through.
        applyTransparentBars(activity, Color.TRANSPARENT);
    }

    public static void applyTransparentBars(Activity activity, int navColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under both the status and navigation bars, and dark status icons are
        // requested whatever the night mode.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(navColor);
    }

    public static void showKeyboard(final View view) {
        // Uses the application context's input method service, and flags 0 request no special show
        // behaviour.
        InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getInstance().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }
}

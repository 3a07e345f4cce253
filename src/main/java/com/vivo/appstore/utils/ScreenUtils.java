package com.vivo.appstore.utils;

import android.app.Activity;
import com.torviria.core.utils.DensityUtils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Canvas;
import android.icu.text.CompactDecimalFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.core.R;

import app.config.AppContext;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * statusBarHeight and lastCheckTime are static, so every caller in the process shares them.
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    private static int statusBarHeight = 0;
    private static long lastCheckTime = 0;
    private static volatile boolean homeKeyPressed = false;

    /**
     * Floors to one decimal, so 1.99 prints "1.9". Digits and the separator follow the default
     * locale.
     */
    private static String formatDecimal(double factor) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(factor);
    }

    /**
     * Drops the fraction by flooring, so 999.9 prints "999".
     */
    private static String formatInteger(double factor) {
        DecimalFormat decimalFormat = new DecimalFormat("#");
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(factor);
    }

    /**
     * For example, 1_234_567 gives "1.2" Million, 250_000 gives "250" Thousand, and 500 gives
     * "500" with an empty unit. Each unit switches to whole numbers at 100 of that unit. 1.0E11f
     * is a float literal that widens to 99999997952.
     */
    public static HashMap<String, String> formatAmount(double amount) {
        HashMap<String, String> contentMap = new HashMap<>();
        if (amount >= 1_000_000_000) {    //10亿
            if (amount >= 1.0E11f) {  //千亿
               contentMap.put("amount", formatInteger(amount / 1_000_000_000));
            } else {
                contentMap.put("amount", formatDecimal(amount / 1_000_000_000));
            }
            contentMap.put("amount_unit", "Billion");
        } else if (amount >= 1_000_000) { //百万
            if (amount >= 1.0E8) {  //1亿
                contentMap.put("amount", formatInteger(amount / 1_000_000));
            } else {
                contentMap.put("amount", formatDecimal(amount / 1_000_000));
            }
            contentMap.put("amount_unit", "Million");
        } else if (amount >= 1_000) {  //千
            if (amount >= 100_000) {    //十万
                contentMap.put("amount", formatInteger(amount / 1_000));
            } else {
                contentMap.put("amount", formatDecimal(amount / 1_000));
            }
            contentMap.put("amount_unit", "Thousand");
        } else {
            contentMap.put("amount", formatInteger(amount));
            contentMap.put("amount_unit", "");
        }
        return  contentMap;
    }

    public static boolean isScreenLocked() {
        boolean screenLocked = ((KeyguardManager) AppContext.getInstance()
                .getContext().getSystemService("keyguard")).isKeyguardLocked();
        AppLog.logDebugWithTag(TAG, "screenLocked = " + screenLocked);
        return screenLocked;
    }

    /** True when the display is off (the device is not interactive). */
    public static boolean isScreenOff() {
        android.os.PowerManager pm = (android.os.PowerManager) AppContext.getInstance()
                .getContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOff = pm != null && !pm.isInteractive();
        AppLog.logDebugWithTag(TAG, "screenOff = " + screenOff);
        return screenOff;
    }

    public static int dpToPx(Context context, float dp) {
        // The pixel value is truncated, so 10.8 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String formatCompact(double count) {
        String countText;
        // API 24 and up uses ICU's locale-aware short form. Older devices get English suffixes, so
        // 1_500_000 gives "1.5M" and 999 gives "999".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CompactDecimalFormat fmt = CompactDecimalFormat.getInstance(Locale.getDefault(),
                    CompactDecimalFormat.CompactStyle.SHORT);
            countText = fmt.format(count);
        } else {
            HashMap<String, String> contentMap = formatAmount(count);
            String amountUnit = contentMap.get("amount_unit");
            if (!TextUtils.isEmpty(amountUnit)) {
                if ("Thousand".equals(amountUnit)) {
                    amountUnit = "K";
                } else {
                    // Thousand maps to K. The others keep their first letter, M or B.
                    amountUnit = amountUnit.substring(0, 1);//取首字母
                }
            }
            countText = contentMap.get("amount") + amountUnit;
        }
        return countText;
    }

    public static String formatCompactPlus(double count) {
        return ScreenUtils.formatCompact(count) + "+";
    }

    public static float getResourceFloat(Context context, int id) {
        TypedValue outValue = new TypedValue();
        try {
            // Decodes the packed complex value. A missing id or any other failure yields 0.
            context.getResources().getValue(id, outValue, true);
            return TypedValue.complexToFloat(outValue.data);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
            return 0;
        }
    }

    public static float getStatusBarHeight(Context context) {
        // Cached only once it is non-zero. If the resource is missing, the lookup repeats on every
        // call and returns 0.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static String getViewHierarchy(ViewGroup v) {
        if (v == null) {
            return null;
        }
        // Starts with the context, then appends each node that still has a parent. The topmost
        // node is not appended.
        StringBuilder result = new StringBuilder(v.getContext() + "");
        ViewParent obj = v;
        while (obj.getParent() != null) {
            result.append("->");
            result.append(obj);
            obj = obj.getParent();
        }
        return result.toString();
    }

    public static float getViewScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // location[0] 为 x，location[1] 为 y
        return location[1];
    }

    public static boolean isFastClick(){
        // One global timestamp shared by all views. Every call moves it, so a third quick tap also
        // counts. The first call compares against 0 and gives false.
        long checkTime = SystemClock.elapsedRealtime();
        long interval = checkTime - lastCheckTime;
        boolean isDoubleClick = (0 < interval && interval < 500);
        lastCheckTime = checkTime;
        return isDoubleClick;
    }

    public static boolean isRtlLayout() {
        return DeviceUtils.isRtlLayout();
    }

    /**
     * 用于防止快速连续点击导致的重复处理。
     *
     * @return true表示通过，false表示拦截
     */
    public static boolean isClickAllowed(View view) {
        return isClickAllowed(view, 400);
    }

    public static boolean isClickAllowed(View view, long interval) {
        boolean allow = true;
        if (view == null) {
            return allow;
        }
        long now = SystemClock.elapsedRealtime();
        final int marker = R.id.LAST_CLICK_TIME;
        Object tagObj = view.getTag(marker);
        if (tagObj instanceof Long) {
            long last = (Long) tagObj;
            // The last allowed time is kept per view in a tag. Blocked taps do not move it, so
            // with 400 ms a tap at 0 passes, 300 is blocked, and 600 passes. Exactly 400 ms is
            // blocked.
            allow = now - last > interval;
        }
        if (allow) {
            view.setTag(marker, now);
        }
        return allow;
    }

    /**
     * px转dp
     */
    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }

    /**
     * 去除指定的分号分割项的数据
     * @param originData 分号分割的原始数据
     * @param removeIndex 要移除的项索引（从0开始）
     * @return 移除指定项后的新字符串
     */
    public static String removeSplitItem(String originData, int removeIndex) {
        if (originData == null || originData.trim().isEmpty()) {
            return "";
        }

        // split drops trailing empty items. Separators are only added once sb is non-empty, so
        // removing index 2 from ";a;b" gives "a". An out-of-range index returns the input
        // unchanged.
        String[] items = originData.split(";");
        if (removeIndex < 0 || removeIndex >= items.length) {
            AppLog.logDebugWithTag(TAG,"index " + removeIndex + " out of side");
            return originData;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i == removeIndex) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String normalizeNewlines(String text) {
        // Runs of two or more line breaks, including whitespace-only lines, become one "\r\n", so
        // "a\n\n\nb" gives "a\r\nb". Single breaks stay. Only one leading and one trailing "\n"
        // character are stripped, and null gives "".
        String output = text != null ? Pattern.compile("(\r?\n(\\s*\r?\n)+)").matcher(text).replaceAll("\r\n") : "";
        if (output.endsWith("\n")) {
            output = output.substring(0, output.length() - 1);
        }

        if (output.startsWith("\n")) {
            output = output.substring(1, output.length());
        }

        return output;
    }

    public static void flipCanvasHorizontal(Canvas canvas, View view) {
        if (canvas != null && view != null) {
            // Moves the origin to the right edge minus right padding and down by top padding, then
            // mirrors x, so x = 0 draws at width - paddingRight.
            canvas.translate((float)view.getWidth() - (float)view.getPaddingRight(), (float)view.getPaddingTop());
            canvas.scale(-1.0F, 1.0F);
        }
    }

    /**
     * sp转px
     * */
    public static int dpToSp(Context context, float dp) {
        // Converts an sp value to truncated pixels using the SP unit.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, context.getResources().getDisplayMetrics());
    }

    /********
     * 将sp值转换为px值，保证文字大小不变
     */
    public static float spToPx(float spValue) {
        float density = 0;
        float fontScale = 0;
        float px = 0;
        try {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            density = metrics.density; // 屏幕密度
            // 字体缩放比例
            fontScale = Resources.getSystem().getConfiguration().fontScale;
            // Returns a float with 0.5 already added. For example, density 3, fontScale 1.2 and 10
            // sp give 36.5. On failure the app context conversion is used, which truncates.
            px = (density * spValue * fontScale + 0.5f);
            return px;
        } catch (Throwable e) {
            AppLog.logThrowable(TAG, e);
        }
        return dpToSp(AppContext.getInstance().getContext(), spValue);
    }

    public static void setDialogWindowWidth(@Nullable Context context, @Nullable Window dialogWindow, boolean isFullScreen) {
        if (context == null || dialogWindow == null) {
            return;
        }

        int leftRightSpace = R.dimen.dp_0;
        if (isFullScreen) {
            // Full-screen dialogs reserve the dp_61 or dp_44 dimension, depending on the check on
            // context. Others reserve dp_0.
            leftRightSpace = com.torviria.core.utils.VRomStyleUtils.isRom16Style(context) ? R.dimen.dp_61 : R.dimen.dp_44;
        }

        int screenWidth = DeviceUtils2.getScreenWidth(context);

        int usableWidth = screenWidth - ResourceUtil.getDimenPixelOffsetWithContext(context, leftRightSpace);

        int maxWidth = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_425);

        // The dialog gets the screen width minus the reserved space, capped at dp_425.
        int dialogWidth = Math.min(usableWidth, maxWidth);

        dialogWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void setFixedDialogWidth(@Nullable Context context, @Nullable Window dialogWindow) {
        if (context == null || dialogWindow == null) {
            return;
        }

        // On a foldable split the dialog gets the dp_357 dimension. Elsewhere it gets the full
        // screen width.
        if (DeviceUtils2.isFoldableSplit(context)) {
            int width = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_357);
            dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWindow.setLayout(DeviceUtils2.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void setNarrowViewWidth(@Nullable Context context, @Nullable View targetView) {
        if (context == null || targetView == null) {
            return;
        }
        setViewWidthRatio(context, targetView, 0.48f);
    }

    public static void setViewSize(@NonNull View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        // 0 means leave unchanged, so a size of 0 cannot be set here. MATCH_PARENT and
        // WRAP_CONTENT pass through.
        if (width != 0) {
            lp.width = width;
        }
        if (height != 0) {
            lp.height = height;
        }

        view.setLayoutParams(lp);
    }

    /**
     * Gives a bottom action button the narrow width on a foldable split (0.48 of the screen) and
     * the parent's width elsewhere. Called again after a configuration change.
     */
    public static void adaptButtonWidth(@Nullable Context context, @Nullable View button) {
        setNarrowViewWidth(context, button);
    }

    /**
     * Centers a full-width bottom view on a foldable split by giving it equal start and end
     * margins, so its content spans 0.48 of the screen; elsewhere the margins go back to 0.
     */
    public static void adjustViewMargin(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int margin = 0;
        if (DeviceUtils2.isFoldableSplit(context)) {
            int screenWidth = DeviceUtils2.getScreenWidth(context);
            margin = Math.max(0, (screenWidth - (int) (screenWidth * 0.48f)) / 2);
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        mlp.setMarginStart(margin);
        mlp.setMarginEnd(margin);
        view.setLayoutParams(mlp);
    }

    /**
     * The height in pixels of the part of the view visible on screen; 0 for a null, detached or
     * fully hidden view.
     */
    public static float getViewHeightPx(@Nullable View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return 0f;
        }
        android.graphics.Rect rect = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return rect.height();
    }

    /**
     * Lays out a row of buttons for the current screen: on a foldable split the row is narrowed
     * to 0.48 of the screen and centered in its parent by padding, elsewhere it spans the parent
     * with no horizontal padding. Called again after a configuration change.
     */
    public static void adaptLayout(@Nullable Context context, @Nullable View layout) {
        if (context == null || layout == null) {
            return;
        }
        int padding = 0;
        if (DeviceUtils2.isFoldableSplit(context)) {
            int screenWidth = DeviceUtils2.getScreenWidth(context);
            padding = Math.max(0, (screenWidth - (int) (screenWidth * 0.48f)) / 2);
        }
        layout.setPaddingRelative(padding, layout.getPaddingTop(), padding, layout.getPaddingBottom());
    }

    /** The dimension resource in dp (its pixel size divided by density); 0 when it is missing. */
    public static float getDimenInDp(@Nullable Context context, int dimenId) {
        if (context == null) {
            return 0f;
        }
        try {
            return pxToDp(context, context.getResources().getDimension(dimenId));
        } catch (Resources.NotFoundException e) {
            AppLog.logThrowable(TAG, e);
            return 0f;
        }
    }

    /** Recorded by the home key receiver; read when an exit reason is reported. */
    public static void setHomeKeyPressed(boolean pressed) {
        homeKeyPressed = pressed;
    }

    /** True once the home key was pressed and not yet cleared. */
    public static boolean isHomeKeyPressed() {
        return homeKeyPressed;
    }

    /**
     * Horizontal padding for a page's top container: dp_61 or dp_44 on a foldable split (by the
     * same check as the full-screen dialog), 0 elsewhere. Top and bottom padding stay.
     */
    public static void applyContainerPadding(@Nullable Context context, @Nullable View container) {
        if (context == null || container == null) {
            return;
        }
        int padding = 0;
        if (DeviceUtils2.isFoldableSplit(context)) {
            padding = ResourceUtil.getDimenPixelOffsetWithContext(context,
                    com.torviria.core.utils.VRomStyleUtils.isRom16Style(context) ? R.dimen.dp_61 : R.dimen.dp_44);
        }
        container.setPaddingRelative(padding, container.getPaddingTop(), padding, container.getPaddingBottom());
    }

    public static void setViewWidthRatio(@Nullable Context context, @Nullable View targetView, float ratio) {
        if (context == null || targetView == null) {
            return;
        }

        // A ratio outside (0, 1] is ignored. On a foldable split the width is screen × ratio
        // truncated, so 0.48 × 1000 gives 480. Elsewhere the view matches its parent.
        if (ratio <= 0 || ratio > 1) {
            return;
        }

        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp == null) {
            return;
        }

        if (DeviceUtils2.isFoldableSplit(context)) {
            int targetWidth = (int) (DeviceUtils2.getScreenWidth(context) * ratio);
            lp.width = targetWidth;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        targetView.setLayoutParams(lp);
    }

    /** Whether the device counts as a tablet. */
    public static boolean itThinksTheScreenIstablet() {
        return com.torviria.core.utils.DeviceUtils.isTablet();
    }

    /**
     * Re-applies the theme colour to a button after the theme may have changed (night mode, system
     * colour): the fill follows the theme's main colour again. Null arguments do nothing.
     */
    public static void updateButtonTheme(@Nullable Context context, @Nullable com.torviria.widget.button.VButton button) {
        if (context == null || button == null) {
            return;
        }
        button.setFollowSystemColor(true);
    }

    /**
     * Screen Y below which content counts as visible in a scrolling page: the status bar height
     * (the page draws its own title inside the scrolled content).
     */
    public static float getTopOffset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Lays a popup window over the whole screen, behind transparent status and navigation bars.
     * In multi-window mode only the size is applied. lightBars asks for dark bar icons.
     */
    public static void applyImmersiveWindow(@Nullable Activity activity, @Nullable Window window, boolean lightBars) {
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (activity != null && activity.isInMultiWindowMode()) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (lightBars) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Status bar of a dialog window: drawn by the window, transparent, with dark icons when
     * lightStatusBar (a light page behind).
     */
    public static void applyStatusBarMode(@Nullable Context context, @Nullable Window window, boolean lightStatusBar) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Gives the dialog window's status bar back its default (light) icons. */
    public static void resetStatusBarMode(@Nullable Context context, @Nullable Window window) {
        applyStatusBarMode(context, window, false);
    }

    /** A dimension of the context's resources in whole pixels (size rounding). */
    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /** Pixels to dp with the context's display density. */
    public static int px2dp(Context context, int px) {
        return DensityUtils.px2dpByContext(context, px);
    }

    /**
     * Re-fits a bottom action button after a configuration change: its side margins follow
     * adjustViewMargin, and its bottom margin is the one from the layout (remembered on the first
     * call) plus the navigation bar inset of the window, so the button stays above the bar.
     */
    public static void adjustBottomMargin(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        adjustViewMargin(context, view);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Object base = view.getTag(R.id.tag_bottom_margin);
        int baseMargin = base instanceof Integer ? (Integer) base : mlp.bottomMargin;
        view.setTag(R.id.tag_bottom_margin, baseMargin);
        android.view.WindowInsets insets = view.getRootWindowInsets();
        mlp.bottomMargin = baseMargin + (insets == null ? 0 : insets.getSystemWindowInsetBottom());
        view.setLayoutParams(mlp);
    }

    /**
     * The page's no-network tip: while there is no network, a short snack bar over the view says
     * so, lifted by bottomDistance (for example above a bottom tab bar) and inset by
     * horizontalMargin on both sides. With a network nothing is shown.
     */
    public static void showSnackBar(@Nullable View view, int bottomDistance, int horizontalMargin) {
        if (view == null || NetUtils.isNetworkAvailable(view.getContext())) {
            return;
        }
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar
                .make(view, R.string.has_no_network, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
        View snackView = snackbar.getView();
        if (snackView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) snackView.getLayoutParams();
            mlp.setMarginStart(horizontalMargin);
            mlp.setMarginEnd(horizontalMargin);
            mlp.bottomMargin = bottomDistance;
            snackView.setLayoutParams(mlp);
        }
        snackbar.show();
    }
}

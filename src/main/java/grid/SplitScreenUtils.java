/*
 * Detects whether the window is shown in a split or embedded layout, and decides whether the grid
 * layout applies at large font sizes. Split detection reads hidden platform APIs by reflection: a
 * static initializer looks up the window extensions SplitController once, and the Method and Field
 * handles resolved later are cached in static fields once found. isSplitLayout checks the window
 * configuration and then ORs in isSplitByEmbedding, which asks SplitController from API 33 and
 * Activity.canBeBreak below it. A failed reflective call is logged and counts as not split for
 * that source.
 */
package grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeUtils;
import com.torviria.core.utils.LogUtils2;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

/* 分屏工具类*/
public class SplitScreenUtils {
    private static Method isEmbeddingMethod;
    private static Method getWindowingModeMethod;
    private static Field windowConfigField;
    private static Method inSplitScreenModeMethod;
    private static Method isActivityEmbeddedMethod;
    private static Class splitControllerClass;
    private static Method getInstanceMethod;
    private static Object splitController;
    private static boolean enabled = true;  // 响应式开关

    static {
        // Runs once at class load; a failure here leaves the controller or its method unresolved,
        // and isSplitByEmbedding's call then throws, is caught and reports not split.
        try {
            splitControllerClass = Class.forName("androidx.window.extensions.embedding.SplitController");
            getInstanceMethod = splitControllerClass.getDeclaredMethod("getInstance");
            splitController = getInstanceMethod.invoke(null);
            if (splitController != null) {
                isActivityEmbeddedMethod = splitController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                isActivityEmbeddedMethod.setAccessible(true);
            }
        } catch (Throwable e) {
            LogUtils2.errorWithThrowable("VGridDelegateUtils", "get mActivityEmbedding error", e);
        }
    }

    /**
     * From API 33 the answer comes from SplitController.isActivityEmbedded and is false when no
     * controller was found; below 33 it comes from isActivityBreakable. Any exception is logged
     * and yields false.
     */
    private static boolean isSplitByEmbedding(Context paramActivity) {
        boolean bool = false;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (splitController != null) {
                    bool = ((Boolean) isActivityEmbeddedMethod.invoke(splitController, new Object[]{paramActivity})).booleanValue();
                }
            } else {
                bool = isActivityBreakable(paramActivity);
            }
        } catch (Exception exception) {
            LogUtils2.info("VGridDelegateUtils", "activityEmbeddingControllerError: " + exception);
        }
        LogUtils2.info("VGridDelegateUtils", "activityEmbeddingController isSplit=" + bool);
        return bool;
    }

    /**
     * The isEmbeddingMethod cache is shared with isSplitLayout, where it holds
     * WindowConfiguration.isEmbedding; both call sites of this method sit in branches below API
     * 33, so on one device the field only ever holds one of the two methods.
     */
    private static boolean isActivityBreakable(Context paramActivity) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (isEmbeddingMethod == null) {
            Class<?> classActivity = Class.forName("android.app.Activity");
            isEmbeddingMethod = classActivity.getDeclaredMethod("canBeBreak");
            isEmbeddingMethod.setAccessible(true);
        }
        return ((Boolean) isEmbeddingMethod.invoke(paramActivity)).booleanValue();
    }

    /** A large screen: a tablet, or a foldable open on its inner screen (smallest width 600dp or more). */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // Decides from the font size level and the density ratio whether the grid layout applies.
    public static boolean isGridLayoutSupported(Context context) {
        if (VRomStyleUtils.isRom15Style(context)) {
            int fontSizeLevel = VFontSizeUtils.getFontSizeLevel(context);
            double screenWidth = ScreenUtils.getRealScreenWidth(context);
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            BigDecimal b1 = BigDecimal.valueOf(metrics.density);
            // The width is divided by 160 to two decimals before forming the ratio; for example
            // density 3.0 and width 1080 give 6.75 and then a ratio of 0.44.
            BigDecimal screenValueDp = BigDecimal.valueOf(screenWidth).divide(BigDecimal.valueOf(160), 2, RoundingMode.HALF_UP);
            BigDecimal density = b1.divide(screenValueDp, 2, RoundingMode.HALF_UP);
            // Font level 5 or higher is enough on its own. Level 4 also needs the ratio to reach
            // 1.2 when VDeviceUtils.isFoldable() holds, or 1.1 when VDeviceUtils.isTablet() holds.
            if ((VDeviceUtils.isFoldable() && density.compareTo(new BigDecimal("1.2")) >= 0 && fontSizeLevel >= 4) || fontSizeLevel >= 5 || (VDeviceUtils.isTablet() && density.compareTo(new BigDecimal("1.1")) >= 0 && fontSizeLevel >= 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at once when disabled or when VDeviceUtils.isFlipDevice() and VDeviceUtils.isFoldable() both hold. From API 33 on,
     * the decision reads the hidden Configuration.windowConfiguration by reflection and never
     * counts windowing modes 1 or 6 as split.
     */
    public static boolean isSplitLayout(Context paramActivity) {
        boolean isSplit = false;
        if (!isEnabled()) {
            LogUtils2.info("VGridDelegateUtils", "getLayoutGridDelegate is false");
            return isSplit;
        }
        // This early return also skips isSplitByEmbedding, so such devices always report not
        // split.
        if (VDeviceUtils.isFlipDevice() && VDeviceUtils.isFoldable()) {
            LogUtils2.info("VGridDelegateUtils", "currentDeviceType is phone");
            return isSplit;
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                Class classConfig = Class.forName("android.content.res.Configuration");
                if (windowConfigField == null) {
                    // Only the Field handle is cached; its value is read again from the context's
                    // current configuration on every call, so configuration changes are seen.
                    windowConfigField = classConfig.getField("windowConfiguration");
                }
                Object windowConfiguration = windowConfigField.get(paramActivity.getResources().getConfiguration());
                Class windowConfigurationClass = windowConfiguration.getClass();
                if (isEmbeddingMethod == null) {
                    isEmbeddingMethod = windowConfigurationClass.getDeclaredMethod("isEmbedding");
                    isEmbeddingMethod.setAccessible(true);
                }
                if (getWindowingModeMethod == null) {
                    getWindowingModeMethod = windowConfigurationClass.getDeclaredMethod("getWindowingMode");
                    getWindowingModeMethod.setAccessible(true);
                }
                // From API 34 the decision also consults inSplitScreenMode, with the older rule
                // kept as a fallback.
                if (Build.VERSION.SDK_INT >= 34) {
                    // Result used when the check with inSplitScreenMode fails
                    boolean fallbackSplit = false;
                    try {
                        if (inSplitScreenModeMethod == null) {
                            inSplitScreenModeMethod = windowConfigurationClass.getDeclaredMethod("inSplitScreenMode");
                            inSplitScreenModeMethod.setAccessible(true);
                        }
                    } catch (Exception exception) {
                        LogUtils2.info("VGridDelegateUtils", "inSplitScreenMode error: " + exception);
                        // The fallback is computed only when looking up inSplitScreenMode fails,
                        // and uses the same rule as the branch below API 34.
                        if (((Boolean) isEmbeddingMethod.invoke(windowConfiguration)).booleanValue() && ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 1 && ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 6) {
                            fallbackSplit = true;
                        }
                    }
                    try {
                        // Mode 6 is excluded here only when inSplitScreenMode is true; for example
                        // embedding true, mode 6 and inSplitScreenMode false give split, while
                        // mode 1 never does.
                        if (((Boolean) isEmbeddingMethod.invoke(windowConfiguration)).booleanValue() && ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 1 && (!((Boolean) inSplitScreenModeMethod.invoke(windowConfiguration)).booleanValue() || ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 6)) {
                            isSplit = true;
                        }
                    } catch (Exception exception) {
                        LogUtils2.info("VGridDelegateUtils", "isSplitLayout error: " + exception);
                        isSplit = fallbackSplit;
                    }
                } else if (((Boolean) isEmbeddingMethod.invoke(windowConfiguration)).booleanValue() && ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 1 && ((Integer) getWindowingModeMethod.invoke(windowConfiguration)).intValue() != 6) {
                    isSplit = true;
                }
            } else {
                isSplit = isActivityBreakable(paramActivity);
            }
        } catch (Exception exception) {
            LogUtils2.info("VGridDelegateUtils", "isSplitLayout error: " + exception);
        }
        // Either source reporting split is enough; a failure in the configuration check still lets
        // the embedding check answer.
        return isSplit || isSplitByEmbedding(paramActivity);
    }
}

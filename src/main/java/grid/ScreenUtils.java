package grid;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.torviria.core.utils.DeviceUtils;

/**
 * Grid measures from the window width: the outer indent and gutter of each width band (below
 * 600dp, below 840dp, from 840dp), the fold state and the densities used for breakpoint lookup.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** {indent, card-style indent} in dp for a window width in dp. */
    static int[] indentForWidthDp(int widthDp) {
        if (widthDp < 600) {
            return new int[]{24, 20};
        }
        return widthDp < 840 ? new int[]{32, 28} : new int[]{48, 40};
    }

    /** Gutter between columns in dp for a window width in dp. */
    static int gutterForWidthDp(int widthDp) {
        if (widthDp < 600) {
            return 12;
        }
        return widthDp < 840 ? 16 : 24;
    }

    /**
     * {indent, card-style indent} in dp. The width is the view's when one is given and measured,
     * else the window's from the state, else the context's screen width.
     */
    public static int[] getIndentValues(ConfigInfo2 state, Context context, View view, int width, int ruleMode) {
        float density = context.getResources().getDisplayMetrics().density;
        int widthPx = width;
        if (widthPx <= 0 && view != null) {
            widthPx = view.getMeasuredWidth();
        }
        if (widthPx <= 0 && state != null) {
            widthPx = state.windowWidth;
        }
        int widthDp = widthPx > 0 ? Math.round(widthPx / density) : context.getResources().getConfiguration().screenWidthDp;
        return indentForWidthDp(widthDp);
    }

    /**
     * {margin, gutter} in dp for a width in dp; spacing scales the gutter (1 keeps it). Null for a
     * width that is not positive.
     */
    public static int[] calculateAutoFit(ConfigInfo2 state, Context context, Display display, int widthDp, int spacing) {
        if (widthDp <= 0) {
            return null;
        }
        return new int[]{indentForWidthDp(widthDp)[0], gutterForWidthDp(widthDp) * Math.max(1, spacing)};
    }

    /** A foldable shown on its wide inner screen. */
    public static boolean isUnfolded(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return DeviceUtils.isFoldable() && configuration.smallestScreenWidthDp >= 600;
    }

    /** The device's stable density dpi, which a display-size setting does not change. */
    public static int getDefaultDensityDpi(Context context) {
        int dpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        return dpi > 0 ? dpi : context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The width of the whole screen in pixels, with system bars. */
    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

package grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * What a responsive view knows of the window it is shown in: its size, the kind of device and
 * the window status (full screen, small window, split screen or free-form window).
 */
public class ConfigInfo2 {
    /** The window fills the screen. */
    public static final int STATUS_FULL = 1;
    /** A small (picture-in-picture) window. */
    public static final int STATUS_SMALL = 2;
    /** One side of a split screen. */
    public static final int STATUS_SPLIT = 4;
    /** A free-form window on a large screen. */
    public static final int STATUS_FREEFORM = 256;

    public static final int DEVICE_PHONE = 1;
    public static final int DEVICE_FOLDABLE = 2;
    public static final int DEVICE_TABLET = 4;

    public Context context;
    public Configuration configuration;
    public Display display;
    public int windowWidth;
    public int windowHeight;
    public int deviceType = DEVICE_PHONE;
    private int windowStatus = STATUS_FULL;

    public static ConfigInfo2 from(Context context, Configuration configuration) {
        ConfigInfo2 info = new ConfigInfo2();
        info.context = context;
        info.configuration = configuration != null ? configuration : context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.windowWidth = Math.round(info.configuration.screenWidthDp * dm.density);
        info.windowHeight = Math.round(info.configuration.screenHeightDp * dm.density);
        if (info.windowWidth <= 0 || info.windowHeight <= 0) {
            info.windowWidth = dm.widthPixels;
            info.windowHeight = dm.heightPixels;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        info.display = wm != null ? wm.getDefaultDisplay() : null;
        info.deviceType = info.configuration.smallestScreenWidthDp >= 600 ? DEVICE_TABLET : DEVICE_PHONE;
        Activity activity = ResponsiveContextHelper.findActivity(context);
        if (activity != null && activity.isInPictureInPictureMode()) {
            info.windowStatus = STATUS_SMALL;
        } else if (activity != null && activity.isInMultiWindowMode()) {
            info.windowStatus = info.deviceType == DEVICE_TABLET ? STATUS_FREEFORM : STATUS_SPLIT;
        }
        return info;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    /** Same as the window status. */
    public int getWindowMode() {
        return windowStatus;
    }

    @Override
    public String toString() {
        return "ConfigInfo2{status=" + windowStatus + ", window=" + windowWidth + "x" + windowHeight
                + ", deviceType=" + deviceType + "}";
    }
}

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
public class ConfigInfo2 extends ConfigFlags {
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
    /** Fold state: 1 folded (outer screen), 4 half open, 8 unfolded; 0 for a device that does not fold. */
    public int foldState;
    /** Window status bits as read by the grid (the high bits 0xF0 mark split and free-form windows). */
    public int deviceState;
    /**
     * How the window's insets are to be handled: 4 asks views to install an insets listener (the
     * window draws under the navigation bar), 8 asks them to remove it; 0 leaves things alone.
     */
    public int insetMode;
    /** Kind of window as reported by the ROM: 16 marks a free-form (floating) window; 0 otherwise. */
    public int type;
    private int windowStatus = STATUS_FULL;
    private AnimationConfig animationConfig;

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
        info.foldState = foldState(info.configuration);
        if (info.windowStatus == STATUS_SPLIT) {
            info.deviceState = 16;
        } else if (info.windowStatus == STATUS_FREEFORM) {
            info.deviceState = 32;
        } else {
            info.deviceState = info.windowStatus;
        }
        info.type = info.windowStatus == STATUS_FREEFORM ? 16 : 0;
        info.animationConfig = AnimationConfig.forWindow(dm.density, info.windowWidth);
        return info;
    }

    @Override
    public int getWidth() {
        return windowWidth;
    }

    @Override
    public int getHeight() {
        return windowHeight;
    }

    /** The grid (columns, indent and gutter) for this window. */
    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    /** Fold state from the screen: a foldable shown on its wide inner screen counts as unfolded. */
    private static int foldState(Configuration configuration) {
        if (!com.torviria.core.utils.DeviceUtils.isFoldable()) {
            return 0;
        }
        return configuration.smallestScreenWidthDp >= 600 ? 8 : 1;
    }

    /** The display side of this window: its mode (see {@link DisplayInfo#getMode()}). */
    public DisplayInfo getDisplayInfo() {
        return new DisplayInfo(windowStatus == STATUS_FREEFORM ? 4 : (foldState == 8 ? 2 : 1));
    }

    /** What is known of the display the window is on. */
    public static final class DisplayInfo {
        private final int mode;

        public DisplayInfo(int mode) {
            this.mode = mode;
        }

        /** 1 the main screen, 2 the unfolded inner screen of a foldable, 4 a free-form window. */
        public int getMode() {
            return mode;
        }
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

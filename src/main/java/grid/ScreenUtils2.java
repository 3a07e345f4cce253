package grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/**
 * Window facts for the responsive widgets: multi-window mode, orientation, navigation mode and the
 * window info of a context.
 */
public final class ScreenUtils2 {
    /** Navigation with three buttons. */
    public static final int NAVIGATION_BUTTONS = 0;
    /** Gesture navigation. */
    public static final int NAVIGATION_GESTURE = 2;

    private ScreenUtils2() {
    }

    public static boolean isInMultiWindowMode(Context context) {
        Activity activity = ResponsiveContextHelper.findActivity(context);
        return activity != null && activity.isInMultiWindowMode();
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Configuration configuration) {
        return configuration != null ? configuration.orientation : Configuration.ORIENTATION_UNDEFINED;
    }

    public static ConfigInfo2 getConfigInfo(Context context) {
        return ConfigInfo2.from(context, null);
    }

    /** The system navigation mode (Settings.Secure "navigation_mode"): 0 buttons, 2 gestures. */
    public static int getNavigationBarMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", NAVIGATION_BUTTONS);
    }
}

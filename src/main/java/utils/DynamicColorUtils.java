package utils;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * Dynamic (system palette) colours of the components: a view that follows the system colour gets
 * the day or night dynamic colour, else its own default colour.
 */
public final class DynamicColorUtils {
    public static final String COLOR_TYPE = VThemeIconUtils.COLOR_TYPE;
    public static final String DAY_COLOR_ID = "vivo_dynamic_color_day";
    public static final String NIGHT_COLOR_ID = "vivo_dynamic_color_night";

    private DynamicColorUtils() {
    }

    public interface Callback {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setViewDefaultColor();
    }

    public static void applyDynamicColor(Context context, boolean follow, Callback callback) {
        if (callback == null) {
            return;
        }
        if (follow && VThemeIconUtils.hasSystemColor()) {
            if (VThemeIconUtils.isNightMode(context)) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else {
            callback.setViewDefaultColor();
        }
    }

    /** The system's colour resource of that name and type, or the system palette colour. */
    public static int getDynamicColor(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, "vivo");
        if (id != 0) {
            return context.getResources().getColor(id, context.getTheme());
        }
        return VThemeIconUtils.getSystemColor();
    }
}

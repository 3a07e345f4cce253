package theme;

import android.content.Context;

/**
 * Colours of the system's dynamic (Material You) theme. A theme attribute keeps the colour the
 * app's theme gives it unless the system palette holds one for it.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static int getColor(Context context, int attr, int color) {
        if (context == null || attr == 0) {
            return color;
        }
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getApplicationContext() != null
                && context.getApplicationContext().getTheme().resolveAttribute(attr, value, true)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return color;
    }
}

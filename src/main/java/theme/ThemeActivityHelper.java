package theme;

import android.app.Activity;

/** Applies a theme to a running activity: sets it and recreates the activity so views pick it up. */
public final class ThemeActivityHelper {
    private ThemeActivityHelper() {
    }

    public static void setActivityTheme(Activity activity, int theme) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (theme != 0) {
            activity.setTheme(theme);
        }
        activity.recreate();
    }
}

package rom;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the ROM theme engine's icon helper (not served by any registry): there is no theme
 * engine off the device, so no themed icon is given and callers fall back to the app's own icon.
 */
public final class ThemeIconUtils {
    private ThemeIconUtils() {
    }

    public static Bitmap getRoundedThemeIcon(Context context, boolean forNotification, boolean rounded) {
        return null;
    }
}

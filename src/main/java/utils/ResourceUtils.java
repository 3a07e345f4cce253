package utils;

import com.torviria.core.utils.ColorCompatUtils;

/**
 * Colour helpers of the components.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int withAlpha(int color, int alpha) {
        return ColorCompatUtils.withAlpha(color, alpha);
    }
}

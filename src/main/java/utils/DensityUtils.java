package utils;

import android.content.Context;

import com.torviria.core.utils.VRomVersionUtils;

/**
 * ROM facts the components read.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float getRomVersion(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context);
    }

    public static String getOsName() {
        return VRomVersionUtils.getRomName();
    }
}

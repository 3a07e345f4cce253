package com.torviria.core.utils;

import android.content.Context;

public class RomUtils {

    public static String getRomName() {
        return VRomVersionUtils.getRomName();
    }

    public static float getRomVersion(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context);
    }
}

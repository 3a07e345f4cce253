package com.torviria.core.utils;

public class VROMVersion {

    /** Whether the ROM names its resources by "vos" version (rather than "rom" version). */
    public static boolean isRoot() {
        return "vos".equals(VRomVersionUtils.getRomName());
    }
}

package com.vivo.upgradelibrary.common.patch;

/**
 * Which patch engines this build carries. None is bundled, so updates come as full packages and
 * light (patch-only) upgrades are not supported.
 */
public final class PatchSupport {
    public static final PatchSupport instance = new PatchSupport();

    private PatchSupport() {
    }

    /** The engine keys joined by "|", "0" for none. */
    public String getPatchState() {
        return "0";
    }

    public boolean supportsLightUpgrade() {
        return false;
    }
}

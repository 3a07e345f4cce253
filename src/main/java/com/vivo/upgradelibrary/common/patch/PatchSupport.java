package com.vivo.upgradelibrary.common.patch;

/**
 * Which patch engines this build carries, as PatchManager finds them at runtime. With none, updates
 * come as full packages and light (patch-only) upgrades are not supported.
 */
public final class PatchSupport {
    public static final PatchSupport instance = new PatchSupport();

    private final PatchManager manager = new PatchManager();

    private PatchSupport() {
    }

    /** The engine keys joined by "|", "0" for none. */
    public String getPatchState() {
        return manager.joinPatcherKeys();
    }

    public boolean supportsLightUpgrade() {
        return manager.hasStaticPatcher();
    }
}

package com.vivo.upgradelibrary.common.modulebridge;

/** Holds where downloaded upgrade files go. */
public final class PathBridge {
    public static final PathManager pathManager = new PathManager();

    private PathBridge() {
    }
}

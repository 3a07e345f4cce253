package com.vivo.popcorn;

/**
 * Version of the media cache/playback library, reported with its settings requests.
 */
public final class BuildInfo {
    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";

    private BuildInfo() {
    }

    public static int versionCode() {
        return VERSION_CODE;
    }

    public static String versionName() {
        return VERSION_NAME;
    }
}

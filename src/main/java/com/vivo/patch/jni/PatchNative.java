package com.vivo.patch.jni;

import patch.core.common.log.PatchLogger;

/**
 * .so Interface, do patch through this class
 */
public class PatchNative {
    /**
     * Set once by the static initializer. Check getLoaded() before patch, because calling a native
     * method whose library failed to load throws UnsatisfiedLinkError.
     */
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("PatchLibrary");
            loaded = true;
        } catch (UnsatisfiedLinkError e) { // so file not found
            e.printStackTrace();
            PatchLogger.log("unsatisfiedLinkError");
            loaded = false;
        } catch (Exception e) { // so file not load
            PatchLogger.log("load library failed");
            loaded = false;
        }
    }

    public static boolean getLoaded() {
        return loaded;
    }

    public native static int patch(String oldApkPath, String newApkPath, String patchFilePath);
}

package com.vivo.upgradelibrary;

/** Switches of the library that the host may change. */
public final class CancelableRunnableHelper {
    /** Whether events are reported when the device is in an overseas region. */
    public static volatile boolean overSeaReportEnabled = false;

    private CancelableRunnableHelper() {
    }
}

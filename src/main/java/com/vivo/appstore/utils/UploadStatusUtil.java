package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;

public class UploadStatusUtil {

    /**
     * Bit 0 is set when the upload switch is open and the installed list has been uploaded;
     * bit 1 is always set.
     */
    public static long getUploadStatusFlags() {

        boolean uploadSwitchStatus = PrefsRegistry.getDefaultPrefs()
                .getBoolean3("KEY_UPLOAD_INSTALLED_SWITCH", false);
        boolean smarterUpdateSw = PrefsRegistry.getDefaultPrefs()
                .getBoolean3("KEY_HAS_UPLOAD_INSTALLED_FLAG", false);

        // Gives 3 when both flags are set, otherwise 2.
        long param0Mask = smarterUpdateSw && uploadSwitchStatus ? 1L : 0L;
        return param0Mask | 2L;
    }
}

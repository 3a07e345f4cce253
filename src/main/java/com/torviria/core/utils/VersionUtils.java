package com.torviria.core.utils;

import android.view.View;

public class VersionUtils {

    /** Records the component version on the view (read back by debug dumps). */
    public static void setViewVersion(View view, String version) {
        DrawDebugUtils.setDebugTag(view, true, version);
    }
}

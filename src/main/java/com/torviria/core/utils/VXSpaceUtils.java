package com.torviria.core.utils;

import android.content.Context;

/** The private (XSpace) user. */
public class VXSpaceUtils {

    /** The XSpace user id (999 on the ROM; -1 when it has none). */
    public static final int XSPACE_USER_ID = XSpaceUtils.getXSpaceUserId();

    /** Whether the app runs as the XSpace user. */
    public static boolean isXSpaceUser(Context context) {
        return XSpaceUtils.isPrivacyFileManager(context);
    }
}

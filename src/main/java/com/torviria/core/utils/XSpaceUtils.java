/*
 * Determines whether the running process belongs to the user whose id is held in the hidden
 * XSPACE_USER_ID field of UserHandle, and caches the answer. getCurrentUserId and getXSpaceUserId
 * read the two ids by reflection. isPrivacyFileManager compares them, falling back to the
 * application uid when the current id can't be read.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XSpaceUtils {
    public static int userId;

    public static int noUserId = -1;
    private static boolean xspaceUserIdResolved;
    /**
     * Stays -1 until the reflective read yields a different value; only then does
     * xspaceUserIdResolved become true.
     */
    private static int xspaceUserId = noUserId;
    private static boolean privacyChecked;
    private static boolean privacyFileManager;
    private static Method myUserIdMethod;

    private static Integer getCurrentUserId() {
        Integer userId = null;
        try {
            // The Method object is looked up once and kept. A failed lookup or call is logged and
            // gives null.
            if (myUserIdMethod == null) {
                myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
            }
            myUserIdMethod.setAccessible(true);
            Object localUser = myUserIdMethod.invoke(null);
            if (localUser instanceof Integer) {
                userId = (Integer) localUser;
            }
        } catch (Exception e) {
            LogUtils2.errorWithException("VVXSpaceUtils", "getUserId error = ", e);
        }

        LogUtils2.debug("VVXSpaceUtils", "getCurrentUserId:" + userId);
        return userId;
    }

    public static int getXSpaceUserId() {
        if (xspaceUserIdResolved) {
            LogUtils2.debug("VVXSpaceUtils", "getXSpaceUserId:" + xspaceUserId);
            return xspaceUserId;
        }
        // A missing field or a failed read leaves -1. That result is returned but not cached, so
        // the next call reads the field again.
        int realXspaceUserId = noUserId;
        try {
            Field xspaceUserIdField = CanvasUtils.getDeclaredField(UserHandle.class, "XSPACE_USER_ID");
            if (xspaceUserIdField != null) {
                xspaceUserIdField.setAccessible(true);
                realXspaceUserId = (int) xspaceUserIdField.get(null);
            }
        } catch (Exception e) {
            LogUtils2.error("VVXSpaceUtils", "getXSpaceUserId error:" + e.getMessage());
        }
        if (realXspaceUserId != noUserId) {
            xspaceUserIdResolved = true;
            xspaceUserId = realXspaceUserId;
        }
        LogUtils2.debug("VVXSpaceUtils", "getXSpaceUserId:" + xspaceUserId);
        return realXspaceUserId;
    }

    public static boolean isPrivacyFileManager(Context context) {
        if (privacyChecked) {
            LogUtils2.debug("VVXSpaceUtils", "isPrivacyFileManager:" + privacyFileManager);
            return privacyFileManager;
        }
        Integer currentUserId = XSpaceUtils.getCurrentUserId();
        // A null current id becomes -1, which selects the uid fallback.
        int userId = currentUserId == null ? noUserId : currentUserId;
        if (userId == noUserId) {
            // Derive the user id from the application uid.
            int uid = context.getApplicationInfo().uid;
            // Android packs the user id as uid / 100000: uid 1010123 gives user 10, and an app uid
            // such as 10123 gives 0. Math.max keeps a negative result at 0.
            userId = Math.max(uid / 100000, 0);
            LogUtils2.info("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + userId);
        } else {
            LogUtils2.info("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + userId);
        }
        // The comparison is cached even when getXSpaceUserId returned -1, so a first false answer
        // is kept, and context is used only on this first call.
        privacyFileManager = userId == getXSpaceUserId();
        privacyChecked = true;
        LogUtils2.debug("VVXSpaceUtils", "isPrivacyFileManager:" + privacyFileManager);
        return privacyFileManager;
    }

    /** The owner's user id, taken when an intent names no user. */
    public static final int DEFAULT_USER_ID = 0;
}

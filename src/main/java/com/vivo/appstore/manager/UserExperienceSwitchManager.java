/*
 * Caches the device's user-experience improvement setting as an int, where only 1 counts as on,
 * and keeps it current through content observers. Class initialization creates INSTANCE and then
 * registers the observers. The value itself is read lazily: on the first isUserExperienceOn call
 * while it is still -1, or whenever an observer fires. Each read chooses the secure or system
 * settings table and, inside the privacy space, reads for that space's user id.
 */
package com.vivo.appstore.manager;

import android.content.ContentResolver;
import android.net.Uri;

import com.torviria.core.utils.VXSpaceUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SystemSettingUtils;

import app.config.AppContext;
import app.reflect.ReflectUtil;

public final class UserExperienceSwitchManager {
    public static final UserExperienceSwitchManager INSTANCE = new UserExperienceSwitchManager();

    /**
     * -1 means the setting has not been read yet. Any read replaces it with the setting's value,
     * or 0 when the setting is missing.
     */
    private static int userExperienceSw = -1;

    static {
        // Runs after INSTANCE is assigned, because static initializers execute in textual order.
        // It registers observers only and does not read the setting.
        INSTANCE.registerUserExpSwObserver();
    }

    private UserExperienceSwitchManager() {
    }

    /**
     * Static entry point that the observer uses to reach the private refresh method.
     */
    public static final void refreshFromInstance(UserExperienceSwitchManager manager) {
        manager.refreshUserExpSw();
    }

    private void refreshUserExpSw() {
        final ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
        // The secure status setting selects the secure table over the system table; when
        // isPrivacySpace is true, the value is read for user VXSpaceUtils.XSPACE_USER_ID.
        final boolean isSecure = SystemSettingUtils.getSecureInt(cr, "user_experience_improve_plan_secure_status", 0) == 1;
        final boolean isPrivacySpace = VXSpaceUtils.isXSpaceUser(AppContext.getInstance().getContext());

        if (isSecure) {
            if (isPrivacySpace) {
                userExperienceSw = ReflectUtil.getSecureIntForUser(
                        cr,
                        "user_experience_improve_plan",
                        0,
                        VXSpaceUtils.XSPACE_USER_ID);
            } else {
                userExperienceSw = SystemSettingUtils.getSecureInt(
                        cr, "user_experience_improve_plan", 0);
            }
        } else {
            if (isPrivacySpace) {
                userExperienceSw = ReflectUtil.getSystemIntForUser(
                        cr,
                        "user_experience_improve_plan",
                        0,
                        VXSpaceUtils.XSPACE_USER_ID);
            } else {
                userExperienceSw = SystemSettingUtils.getSystemInt(
                        cr, "user_experience_improve_plan", 0);
            }
        }
        AppLog.d("UserExperienceSwitchManagement", "refreshUserExpSw",
                "isSecure", isSecure,
                "isPrivacySpace", isPrivacySpace,
                "userExperienceImproveSw", userExperienceSw);
    }

    /**
     * One observer instance is registered on up to three URIs, each including descendants. Any URI
     * that getUriFor returns as null is skipped.
     */
    private void registerUserExpSwObserver() {
        final ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
        final UserExperienceObserver mUserExpSwObserver = new UserExperienceObserver();

        final boolean isSecure = SystemSettingUtils
                .getSecureInt(cr, "user_experience_improve_plan_secure_status", 0) == 1;
        // The table is chosen here; the other table and the secure status are watched too, so a
        // later flip of the secure status still triggers a refresh from the right table.
        final Uri uSys = SystemSettingUtils
                .getUriFor("user_experience_improve_plan", isSecure);
        final Uri uOther = SystemSettingUtils
                .getUriFor("user_experience_improve_plan", !isSecure);
        final Uri uStatus = SystemSettingUtils
                .getUriFor("user_experience_improve_plan_secure_status", true);
        if (uOther != null) {
            cr.registerContentObserver(uOther, true, mUserExpSwObserver);
        }
        if (uStatus != null) {
            cr.registerContentObserver(uStatus, true, mUserExpSwObserver);
        }

        AppLog.d("UserExperienceSwitchManagement", "registerUserExpSwObserver",
                "isSecure", isSecure, "uri", uSys);
        if (uSys == null) {
            return;
        }
        cr.registerContentObserver(uSys, true, mUserExpSwObserver);
    }

    /**
     * Reads the settings only while the cached value is still -1. After that it relies on observer
     * callbacks to stay current.
     */
    public final boolean isUserExperienceOn() {
        if (userExperienceSw == -1) {
            refreshUserExpSw();
        }
        return userExperienceSw == 1;
    }

}

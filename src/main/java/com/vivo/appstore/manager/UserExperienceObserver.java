/*
 * Listens for settings changes and, on any change, makes the shared UserExperienceSwitchManager
 * re-read its cached user-experience switch value.
 */
package com.vivo.appstore.manager;

import android.database.ContentObserver;

import com.vivo.appstore.utils.AppLog;

public final class UserExperienceObserver extends ContentObserver {
    UserExperienceObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLog.i("UserExperienceSwitchManagement", "onChange");
        UserExperienceSwitchManager.refreshFromInstance(UserExperienceSwitchManager.INSTANCE);
    }
}

package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.activity.H5PrivacyPoliceActivity;

/**
 * Intents of pages that notices open.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** The privacy policy page the privacy-upgrade notice opens; null without a context. */
    public static Intent getPrivacyUpgradeIntent(Context context) {
        if (context == null) {
            return null;
        }
        return new Intent(context, H5PrivacyPoliceActivity.class);
    }
}

package com.vivo.analytics.core.params.identifier;

import android.content.Context;

import advertising.AdvertisingIdClient;

/**
 * Reads the advertising id (GAID) from the device's ad-id service, through the app's
 * AdvertisingIdClient; null when the service is absent or fails. Blocking: not on the main thread.
 */
final class GaidClient {
    private GaidClient() {
    }

    static GaidInfo requestGaidInfo(Context context) {
        try {
            AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingInfo(context);
            return info != null ? new GaidInfo(info.getId(), info.isLimitTracking()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static final class GaidInfo {
        final String id;
        final boolean limited;

        GaidInfo(String id, boolean limited) {
            this.id = id != null ? id : "";
            this.limited = limited;
        }

        @Override
        public String toString() {
            return "GaidInfo{limited=" + limited + ", present=" + !id.isEmpty() + "}";
        }
    }
}

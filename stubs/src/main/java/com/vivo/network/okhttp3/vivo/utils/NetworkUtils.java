/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.utils;

import android.net.Uri;
import android.text.TextUtils;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The url with its host replaced by the given one (kept as is when host is empty). */
    public static String computeUrlString(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String authority = uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}

/*
 * Static helpers that add query parameters to a link, read one parameter back as a non-null
 * string, and cut a link down to its scheme, host and path.
 */
package com.vivo.appstore.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DeepLinkUtils {

    public static String appendQueryParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(value)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&").append(name).append("=").append(value);
        } else {
            sb.append("?").append(name).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * Uri.Builder encodes each key and value. A null uri returns null, and a null or empty map
     * still returns a rebuilt copy.
     */
    public static Uri appendQueryParams(Uri uri, Map<String, String> map) {
        if (uri == null) {
            return uri;
        }
        Uri.Builder uriBuilder = uri.buildUpon();
        if (!GeneralUtils.isEmptyMap(map)) {
            for (Map.Entry<String, String> item: map.entrySet()) {
                uriBuilder.appendQueryParameter(item.getKey(), item.getValue());
            }
        }
        return uriBuilder.build();
    }

    @NonNull
    public static String getQueryParam(@Nullable String url, @NonNull String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            AppLog.logThrowable("DeepLinkUtils", e);
            return "";
        }
    }

    public static String getUrlWithoutQuery(Uri linkUri) {
        if (linkUri == null) {
            return "";
        }
        // Port, user info, query and fragment are dropped.
        return linkUri.getScheme() + "://" + linkUri.getHost() + linkUri.getPath();
    }
}

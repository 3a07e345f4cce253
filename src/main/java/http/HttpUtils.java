package http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.popcorn.io.HttpResponse;

import java.util.Map;

/**
 * Header and url helpers of the player's HTTP fetchers (player/okhttp).
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * The Content-Length header as a number, or -1 when it is missing or not a number.
     */
    public static long getContentLength(HttpResponse response) {
        return parseLong(response.getHeader("Content-Length"));
    }

    /**
     * The whole resource's length: the total of "Content-Range: bytes 0-99/1000" (1000); without
     * a range, the Content-Length of a 200 answer; -1 when unknown (a "*" total, say).
     */
    public static long getTotalLength(HttpResponse response) {
        String range = response.getHeader("Content-Range");
        if (!TextUtils.isEmpty(range)) {
            int slash = range.lastIndexOf('/');
            return slash < 0 ? -1L : parseLong(range.substring(slash + 1));
        }
        return response.getResponseCode() == 200 ? getContentLength(response) : -1L;
    }

    /**
     * The url with each param appended to its query (encoded); the url itself without params.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}

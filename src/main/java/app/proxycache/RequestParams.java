/*
 * Static accessors that read typed values from a request's parameter map through MapValues, using
 * fixed keys such as unique_key, auth, third_party and trans_params. Each FromRequest variant
 * passes the request's parameter map, or null when the request is null, to the matching map-based
 * getter.
 */
package app.proxycache;

import app.util.MapValues;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private static String getString(Map<String, Object> params, String key) {
        return MapValues.get(String.class, key, params);
    }

    private static boolean getBoolean(Map<String, Object> params, String key) {
        // A missing value is treated as false.
        final Boolean value = MapValues.get(Boolean.class, key, params);
        return value != null && value;
    }

    /**
     * Absent values become a new empty HashMap, so callers of getMap and getTransParams get an
     * empty map instead of null.
     */
    private static Map<String, Object> getMap(Map<String, Object> params, String key) {
        final Map<String, Object> value = MapValues.get(Map.class, key, params);
        return value == null ? new HashMap<>() : value;
    }

    public static String getAppId(Map<String, Object> params) {
        return getString(params, "appId");
    }

    /**
     * Same empty-map fallback as getMap, applied to the string header map.
     */
    public static Map<String, String> getMapHeaders(Map<String, Object> params) {
        final Map<String, String> value = MapValues.get(Map.class, "map_headers", params);
        return value == null ? new HashMap<>() : value;
    }

    /**
     * Only this getter guards against a null map itself; the other string getters pass a null map
     * on to MapValues.
     */
    public static String getSeelUrl(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        return getString(params, "seel_url");
    }

    public static String getCacheKey(Map<String, Object> params) {
        return getString(params, "cache_key");
    }

    public static String getAppIdFromRequest(HttpRequest request) {
        return getAppId(request == null ? null : request.getParams().getMap());
    }

    /**
     * Reads seel_url from the nested trans_params map, unlike getSeelUrl, which reads the
     * top-level key; getSeelUrlFromRequest goes through this path.
     */
    public static String getSeelUrlFromTransParams(Map<String, Object> params) {
        Map<String, Object> transParams = getTransParams(params);
        if (transParams == null) {
            return null;
        }
        return getString(transParams, "seel_url");
    }

    public static String getSeelUrlFromRequest(HttpRequest request) {
        return getSeelUrlFromTransParams(request == null ? null : request.getParams().getMap());
    }

    public static String getCacheKeyFromRequest(HttpRequest request) {
        return getCacheKey(request == null ? null : request.getParams().getMap());
    }

    public static String getUniqueKey(Map<String, Object> params) {
        return getString(params, "unique_key");
    }

    public static String getShareUrl(Map<String, Object> params) {
        return getString(params, "share_url");
    }

    public static boolean isPreload(Map<String, Object> params) {
        return getBoolean(params, "is_preload");
    }

    public static String getShareUrlFromRequest(HttpRequest request) {
        return getShareUrl(request == null ? null : request.getParams().getMap());
    }

    /**
     * The unique key is what ProxyCacheServer uses to find sessions, verify auth and track status.
     */
    public static String getUniqueKeyFromRequest(HttpRequest request) {
        return getUniqueKey(request == null ? null : request.getParams().getMap());
    }

    /**
     * Expects the trans_params map, not the top-level parameters.
     */
    public static boolean isRangeRequest(Map<String, Object> transParams) {
        return getBoolean(transParams, "use_range_request");
    }

    public static Map<String, Object> getTransParams(Map<String, Object> params) {
        return getMap(params, "trans_params");
    }

    public static Map<String, Object> getTransParamsFromRequest(HttpRequest request) {
        return getTransParams(request == null ? null : request.getParams().getMap());
    }

    public static boolean isRangeRequestFromRequest(HttpRequest request) {
        // Reads use_range_request from trans_params.
        return isRangeRequest(getTransParamsFromRequest(request));
    }

    public static String getThirdParty(Map<String, Object> params) {
        return getString(params, "third_party");
    }

    /**
     * ProxyCacheServer treats the value "1" as a third-party request.
     */
    public static String getThirdPartyFromRequest(HttpRequest request) {
        return getThirdParty(request == null ? null : request.getParams().getMap());
    }

    public static String getAuth(Map<String, Object> params) {
        return getString(params, "auth");
    }

    /**
     * Passed with the unique key to AuthVerifier before any response is written.
     */
    public static String getAuthFromRequest(HttpRequest request) {
        return getAuth(request == null ? null : request.getParams().getMap());
    }
}

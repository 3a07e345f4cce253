/*
 * Builds and rewrites request URLs and collects the device, locale, privacy and session values
 * sent with requests. appendParams goes through Uri.Builder and skips keys the URL already has.
 * buildQueryString encodes each pair by hand and can add a signature pair, named by getSignKey and
 * computed over the finished URL. parseQueryParams and getQueryPart split a URL on '?', '&' and
 * '=' without decoding, and appendCommonParams uses them to rebuild a URL without its 's' pair.
 * getCommonParams gathers the shared parameter map, and getWebViewUserAgent returns a stored or
 * assembled user agent string.
 */
package app.net.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torviria.core.utils.XSpaceUtils;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.DynamicParamsManager;
import com.vivo.appstore.manager.RecentDlTimeManager;
import com.vivo.appstore.manager.SessionIdManager;
import com.vivo.appstore.net.NetParamMap;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.BatteryHelper;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.GPUserManager;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.SpecialParamsManager;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.utils.SystemSettingUtils;
import com.vivo.appstore.utils.UploadStatusUtil;
import com.vivo.libs.scrolleffect.Wave;
import com.vivo.push.PushManager;
import app.analytics3.AnalyticsReporter;
import app.brand.AppNameHelper;
import app.config.AppContext;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class NetParamsUtils {

    /**
     * Indexes into the result of splitting a URL on '?': element 0 is the text before the first
     * '?', element 1 the query after it.
     */
    private static int urlPartIndex = 0;
    private static int queryPartIndex = 1;

    /**
     * Shared helper through which many values in getCommonParams are written, and which
     * buildQueryString asks whether the signature key may be added.
     */
    private static DynamicParamsManager extraParamHelper = DynamicParamsManager.getInstance();

    /**
     * Captured once when the class is first loaded; the device queries in this class use this
     * context.
     */
    public static final Context appContext = AppContext.getInstance().getContext();

    public static void addRequestFromHeader(String refer, Map<String, String> headers) {
        // Only a non-empty referrer that differs from the app's own package name string marks the
        // request; an empty referrer or the app itself leaves the headers untouched.
        if (!TextUtils.isEmpty(refer) && !refer.equals("com.vivo.appstore")) {
            headers.put("request-from", "4");
        }
    }

    public static String appendBrandParam(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("brand", DeviceInfo.getBrandFamily());
        return appendParams(url, params);
    }

    /**
     * Returns the URL unchanged when either key or value is empty; otherwise it defers to
     * appendParams, so an existing key of the same name keeps its value rather than being
     * overwritten.
     */
    public static String appendParam(String url, String key, String value) {
        Map<String, String> params;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params = new HashMap<>();
            params.put(key, value);
            return appendParams(url, params);
        }
        return url;
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (ApiUrls.isValidUrl(url) && !GeneralUtils.isEmptyMap(params)) {
            Uri requestUri = Uri.parse(url);
            Uri.Builder builder = requestUri.buildUpon();
            Set<String> existParams = requestUri.getQueryParameterNames();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!existParams.contains(entry.getKey())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = builder.toString();
        }
        return url;
    }

    public static String appendSignedParams(String url, Map<String, String> params) {
        // buildQueryString with signing on, so the result ends with the signature pair whenever
        // the key is allowed and a signature is produced.
        return buildQueryString(url, params, true);
    }

    /**
     * 给 url 拼接参数
     * <p>
     *
     * @param url    the request url
     * @param params the request params
     * @return the new request url with params
     */
    public static String buildQueryString(String url, Map<String, String> params,
                                          boolean needSign) {
        // A null or empty URL, or a null or empty map, is returned as given and is not signed.
        if (TextUtils.isEmpty(url) || params == null || params.size() <= 0) {
            return url;
        }

        StringBuilder resultStr = new StringBuilder(url);
        try {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String keyStr = entry.getKey();
                String valStr = entry.getValue();
                // Keys and values are trimmed, then form-encoded as UTF-8; a null key or value is
                // appended as the text 'null' by StringBuilder.
                if (keyStr != null) {
                    keyStr = URLEncoder.encode(keyStr.trim(), "UTF-8");
                }
                if (valStr != null) {
                    valStr = URLEncoder.encode(valStr.trim(), "UTF-8");
                }
                // Each pair is prefixed with '&', and map iteration order decides the order of the
                // pairs.
                resultStr.append("&").append(keyStr).append("=").append(valStr);
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the pairs appended before the failure are kept and the rest are
            // dropped.
            AppLog.logInfoObjects("NetParamsUtils",
                    "not support encoding type", "UTF-8");
        }

        String ret = resultStr.toString();
        if (!ret.contains("?")) {
            ret = ret.replaceFirst("&", "?");
        }
        // The signature is computed from the complete URL, including every pair appended above. It
        // is added only when both the key and the signature are non-empty and extraParamHelper
        // allows the key.
        if (needSign) {
            String signKey = getSignKey(ret);
            String sign = computeSign(ret);
            if (!TextUtils.isEmpty(signKey) && !TextUtils.isEmpty(sign)
                    && extraParamHelper.isAllowedParam(signKey)) {
                ret = ret + "&" + signKey + "=" + sign;
            }
        }

        return ret;
    }

    /**
     * URL参数进行URLEncode 编码
     */
    public static String urlEncode(String param) {
        // Returns null, not an empty string, for empty input and when encoding fails, so callers
        // must handle null; unlike buildQueryString, the value is not trimmed.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.logError("NetParamsUtils", "encode fail:" + e);
        }
        return null;
    }

    /**
     * Rebuilds the URL from its own query and drops the 's' pair, the same key getSignKey returns,
     * so the result carries no earlier signature; no other parameters are added. Pairs come out in
     * HashMap order, not their original order, and values stay as they were in the URL, with no
     * decoding or re-encoding.
     */
    public static String appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = parseQueryParams(url);
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        // Everything before the first '?' becomes the base; for a URL with no query,
        // parseQueryParams gives an empty map and the base is returned alone.
        String preFix = getQueryPart(url, urlPartIndex);
        String valStr = null;
        String keyStr = null;
        StringBuilder result = new StringBuilder(preFix);

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            keyStr = entry.getKey();
            valStr = entry.getValue();
            if (keyStr != null) {
                if (keyStr.equals("s"))//s 参数是sign 参数,所以跳过
                {
                    continue;
                }
                keyStr = keyStr.trim();
            }
            if (valStr != null) {
                valStr = valStr.trim();
            }
            result.append("&").append(keyStr).append("=").append(valStr);
        }

        String ret = result.toString();
        if (!ret.contains("?")) {
            ret = ret.replaceFirst("&", "?");
        }
        return ret;
    }


    /**
     * Reads the push client id from default prefs first. The push manager is asked only when none
     * is stored, and a non-empty answer is saved so later calls skip that lookup; the result may
     * still be empty.
     */
    private static String getPushClientId() {
        String clientId =
                PrefsRegistry.getDefaultPrefs().getString("KEY_PUSH_CLIENT_ID", "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = PushManager.getInstance(AppContext.getInstance().getContext()).getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                PrefsRegistry.getDefaultPrefs().putString("KEY_PUSH_CLIENT_ID", clientId);
            }
        }
        return clientId;
    }

    /**
     * Builds a fresh map on every call, so each value reflects device state at that moment. A
     * later put with the same key replaces an earlier one, which matters for channelLimit below.
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> commonParams = new NetParamMap();

        String model = Build.MODEL;
        long elapsedTime = SystemClock.elapsedRealtime();
        DetailInfoManager detailInfoManager = DetailInfoManager.getInstance();
        int networkType = NetUtils.getNetworkType(appContext);

        commonParams.put("model", model);
        commonParams.put("av", String.valueOf(Build.VERSION.SDK_INT));
        commonParams.put("an", String.valueOf(Build.VERSION.RELEASE));
        commonParams.put("langCode", LanguageUtils.getLanguageCode());
        commonParams.put("countryCode", CountryCodeUtil.instance.getCountryCode());
        commonParams.put("regionCode", CountryCodeUtil.instance.getRegionCode());
        commonParams.put("ver", String.valueOf(7309952));
        commonParams.put("modelBbk", DeviceInfo.getModel());
        // One of two fixed values is chosen by isSupportMinus, and the pref flag ORs bit 28
        // (0x10000000) on top of it.
        int support = SpecialParamsManager.getInstance().isSupportMinus() ?
                704638909 : 704636861;
        if (GeneralUtils.isPrefFlagSet("USE_VDEX_SWITCH", 1)) {
            support = support | 0x10000000;
        }
        commonParams.put("support", String.valueOf(support));
        commonParams.put("spExt1", String.valueOf(AppConstants.getFlags()));
        commonParams.put("abi", SpecialParamsManager.getInstance().getSupportedAbis());
        commonParams.put("dpi", String.valueOf(GeneralUtils.getDensityDpi(appContext)));
        // personSwitch is '1' for users who need no compliance step; otherwise it follows the
        // stored personal recommendation switch, which reads as '0' when never set.
        String personSwitchValue = "0";
        if (!PrivacyManager.isOldUserNeedCompliance()) {
            personSwitchValue = "1";
        } else {
            boolean personalRecommendAvailable = PrefsRegistry.getDefaultPrefs().getBoolean(
                    "KEY_PERSONAL_RECOMMEND_SWITCH", false);
            if (personalRecommendAvailable) {
                personSwitchValue = "1";
            } else {
                personSwitchValue = "0";
            }
        }

        if (AppNameHelper.isBrandOverridden()) {
            extraParamHelper.putParam(commonParams, "sd", "2");
        }
        commonParams.put("modelSeries", DeviceInfo.getProductSeries());
        commonParams.put("personSwitch", personSwitchValue);
        commonParams.put("sourcePkg", AnalyticsReporter.getAppPackage());
        commonParams.put("sourceType", AnalyticsReporter.getSourceType());
        commonParams.put("sourceTypeDetail", AnalyticsReporter.getReportDataJson());
        commonParams.put("clientSessId", SessionIdManager.getSessionId());
        commonParams.put("recentDlTime",
                String.valueOf(RecentDlTimeManager.INSTANCE.getRecentDlTime()));
        // getOffset gives milliseconds and includes daylight saving at the current instant;
        // dividing by 1000 sends seconds, so 28800000 becomes '28800'.
        int timeOff = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        commonParams.put("zoneOffset", String.valueOf(timeOff / 1000));

        String clientId = getPushClientId();
        // The clientId key is left out rather than sent empty when no push id is available.
        if (!TextUtils.isEmpty(clientId)) {
            commonParams.put("clientId", clientId);
        }
        boolean isPrivacyFileManager = XSpaceUtils.isPrivacyFileManager(AppContext.getInstance().getContext());
        commonParams.put("spaceType", isPrivacyFileManager ? "1" : "0");
        // A privacy file manager context sets channelLimit to '0'; the law-restricted block below
        // puts channelLimit again and overrides it.
        if (isPrivacyFileManager) {
            commonParams.put("channelLimit", "0");
        }
        boolean isOnlyGpUser = GPUserManager.INSTANCE.isOnlyGP();
        HashMap<String, String> userTags = new HashMap<>();
        userTags.put("is_gp", isOnlyGpUser ? "1" : "0");
        String userTagsJson = JsonUtil.toJsonSafely(userTags);
        // userTags is sent as a JSON object string holding is_gp, and is left out if serialization
        // gives an empty result.
        if (!TextUtils.isEmpty(userTagsJson)) {
            commonParams.put("userTags", userTagsJson);
        }
        commonParams.put("deviceBatteryLevel",
                String.valueOf(BatteryHelper.getBatteryPercent(appContext)));
        commonParams.put("deviceFontSize",
                String.valueOf(appContext.getResources().getConfiguration().fontScale));
        // Storage sizes are divided by 1024*1024 using integer division, so 1572864 is sent as
        // '1'.
        commonParams.put("deviceAvailableStorage",
                String.valueOf(StorageUtil.getAvailableExternalSpace() / (1024 * 1024)));
        commonParams.put("deviceTotalStorage",
                String.valueOf(StorageUtil.getStorageTotalSize() / (1024 * 1024)));

        // From here on, values go through extraParamHelper.putParam instead of a direct put, so
        // their handling is left to that helper.
        extraParamHelper.putParam(commonParams, "elapsedtime", String.valueOf(elapsedTime));
        extraParamHelper.putParam(commonParams, "nt", String.valueOf(networkType));
        extraParamHelper.putParam(commonParams, "dataVer",
                String.valueOf(2));
        extraParamHelper.putParam(commonParams, "st1",
                Long.toString(DeviceUtils.getStage1Duration(appContext)));
        extraParamHelper.putParam(commonParams, "sn1", DeviceUtils.getSimOperator(appContext));
        extraParamHelper.putParam(commonParams, "st2",
                Long.toString(DeviceUtils.getStage2Duration(appContext)));
        extraParamHelper.putParam(commonParams, "sn2", DeviceUtils.getSimOperatorSecondary(appContext));
        extraParamHelper.putParam(commonParams, "density",
                String.valueOf(detailInfoManager.getScreenDensity()));
        // screensize joins width and height with '_', for example '1080_2400'.
        extraParamHelper.putParam(commonParams, "screensize",
                String.valueOf(detailInfoManager.getScreenWidth()) + '_'
                        + detailInfoManager.getScreenHeight());
        extraParamHelper.putParam(commonParams, "brand", DeviceInfo.getBrandKey());
        extraParamHelper.putParam(commonParams, "switchFlag",
                String.valueOf(UploadStatusUtil.getUploadStatusFlags()));

        // IMEI, grey mark, advertising id, guid and channel values are added only when
        // LawUtil.isLawRestricted() is true.
        if (LawUtil.isLawRestricted()) {
            FlavorUtil.putImeiToParams(extraParamHelper, commonParams);
            String greyMark = AppSettingsUtils.getGreyMark();
            if (!TextUtils.isEmpty(greyMark)) {
                extraParamHelper.putParam(commonParams, "greyMark", greyMark);
            }
            extraParamHelper.putParam(commonParams, "gaid", AdvertisingIdManager.getAdvertisingId());
            extraParamHelper.putParam(commonParams, "gaidLimit",
                    String.valueOf(AdvertisingIdManager.isAdvertisingLimited()));
            String guid = PrefsRegistry.getDefaultPrefs().getString("guid", "");
            // An empty stored guid is sent as the literal text 'null'.
            commonParams.put("guid", TextUtils.isEmpty(guid) ? "null" : guid);
            commonParams.put("channelLimit", SystemSettingUtils.isExChannel() ? "1" : "0");
        }
        return commonParams;
    }

    /**
     * buildDefaultUserAgent
     *
     * Uses the system http.agent property, or assembles a Dalvik-style user agent when it is empty.
     */
    private static String buildDefaultUserAgent() {
        String defaultUA = getSystemProperty("http.agent");
        AppLog.logDebugObjects("NetParamsUtils", "defaultUA:", defaultUA);
        if (!TextUtils.isEmpty(defaultUA)) {
            return defaultUA;
        }
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        // If java.vm.version is unset, System.getProperty returns null, and StringBuilder appends
        // it as 'null'.
        result.append(getSystemProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");
        String version = Build.VERSION.RELEASE;
        result.append(TextUtils.isEmpty(version) ? "1.0" : version);
        // The model is included only when Build.VERSION.CODENAME is 'REL'; release '13', model 'X'
        // and id 'TP1A' give 'Dalvik/<vm version> (Linux; U; Android 13; X Build/TP1A)'.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID;
        if (!TextUtils.isEmpty(id)) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    private static String computeSign(String s) {
        // Signature for buildQueryString: delegates to Wave.f with the app context and the full
        // URL string.
        return Wave.f(appContext, s);
    }

    /**
     * 加密参数列表的key
     */
    private static String getSignKey(String s) {
        // Always returns 's', whatever URL it gets; the argument is only logged.
        // appendCommonParams skips this same key.
        AppLog.logDebugWithTag("NetParamsUtils", "url" + s);
        return "s";
    }

    private static String getSystemProperty(String key) {
        String value = "";
        // Returns '' only when System.getProperty throws; an unset property still yields null.
        try {
            value = System.getProperty(key);
        } catch (Exception e) {
            AppLog.logThrowable("NetParamsUtils", e);
        }
        return value;
    }

    /**
     * Takes the text between the first and second '?', splits it on '&', then splits each piece on
     * '='. Only the first two parts of a piece are used, so 'a=b=c' maps a to 'b'. A bare 'flag'
     * or 'a=' maps to ''. Empty pieces from '&&' are skipped, a repeated key keeps its last value,
     * and nothing is URL-decoded.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String queries = getQueryPart(url, queryPartIndex);

        if (queries != null) {
            String[] params = queries.split("[&]");
            for (String param : params) {
                String[] temp = param.split("[=]");
                if (temp.length > 1) {
                    map.put(temp[0], temp[1]);
                } else if (!temp[0].isEmpty()) {
                    map.put(temp[0], "");
                }
            }
        }
        return map;
    }

    /**
     * 获取query parameter
     */
    public static String getQueryParameter2(String url, String key) {
        // Returns '' for an empty URL or a parse failure. Uri.getQueryParameter returns the
        // decoded value, or null when the key is absent, so callers can get either '' or null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            AppLog.logThrowable("NetParamsUtils", e);
            return "";
        }
    }

    @NonNull
    public static String getWebViewUserAgent() {
        // A user agent stored in prefs wins; otherwise one is built on every call and not saved
        // here. The result is never null, because buildDefaultUserAgent returns either a non-empty
        // property or an assembled string.
        String userAgent = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_WEBVIEW_USER_AGENT", null);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildDefaultUserAgent();
        }
        return userAgent;
    }

    private static String getQueryPart(String url, int index) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        String[] parts = url.split("[?]");

        if (url.length() > index && parts.length > index) {
            String query = parts[index];
            if (query != null) {
                return query;
            }
        }
        return null;

    }
}

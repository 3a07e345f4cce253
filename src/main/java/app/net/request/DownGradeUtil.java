/*
 * Decides whether a failed request should be retried against a fallback domain and builds that
 * fallback URL. The configuration, an error code list and a domain, is read from stored
 * preferences once when the class loads. shouldDowngrade compares the response code with that
 * list, getDowngradeUrl picks a detail or download JSON URL from it, and reportDowngrade sends an
 * analytics event for each downgrade.
 */
package app.net.request;

import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.NetUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 降级工具
 */
public class DownGradeUtil {
    /**
     * Stays null when the preference is missing or its JSON fails to parse, which turns downgrade
     * off.
     */
    public static String errorCode;
    public static String domain;

    static {
        // Read only in this static block, so later changes to the preference are not seen until
        // the process restarts.
        String configJson = PrefsRegistry.getDefaultPrefs()
                .getString("DOWN_GRADE_CONFIG", null);
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject configObj = new JSONObject(configJson);
                errorCode = JsonParserUtil.getString("errorcode", configObj);
                domain = JsonParserUtil.getString("domain", configObj);
            } catch (JSONException e) {
                AppLog.logError("DownGradeUtil", e.getMessage());
            }
        }
    }

    /**
     * 获取降级地址
     * @param response 源服务器响应
     * @param oriagmalUrl 原始URL地址
     * @param requestMethod 降级类型，1=详情，2=下载
     * @param pkgName packageName
     * @return 降级地址
     */
    public static String getDowngradeUrl(Response response, String oriagmalUrl, int requestMethod,
                                         String pkgName) {
        // A null URL returned here means "no downgrade", which callers test for.
        if (TextUtils.isEmpty(pkgName) || !shouldDowngrade(response)) {
            return null;
        }

        // Type 1 only downgrades URLs containing the info marker, type 2 always downgrades, and
        // any other type never does.
        if (requestMethod == 1) {
            if (oriagmalUrl.contains(ApiUrls.INFO_MARKER)) {// 详情页
                return buildInfoUrl(pkgName);
            }
        } else if (requestMethod == 2) {
            return buildDownloadUrl(pkgName);
        }

        return null;
    }

    public static String buildInfoUrl(String pkgName) {
        // Relies on domain being non-empty; getDowngradeUrl only calls this after shouldDowngrade
        // has checked it.
        StringBuilder builder = new StringBuilder(domain)
                .append("/appstore/downgrade/json/info/")
                .append(pkgName)
                .append(".json");
        return builder.toString();
    }

    public static String buildDownloadUrl(String pkgName) {
        StringBuilder builder = new StringBuilder(domain)
                .append("/appstore/downgrade/json/download/")
                .append(pkgName)
                .append(".json");
        return builder.toString();
    }

    // 根据Http请求结果、errorCode、domain判断是否需要降级
    // 200-398直接返回false不降级。其余情况下errorCode和domain不为空，且errorCode包含code则降级
    public static boolean shouldDowngrade(Response source) {
        if (source == null) {
            return false;
        }

        int code = source.code();
        // Codes 200 to 398 count as success, so they are never downgraded.
        if (200 <= code && code < 399) {
            return false;
        }

        if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(domain)) {
            return false;
        }

        // A substring check: code 503 matches an errorCode of "502,503".
        return errorCode.contains(String.valueOf(code));
    }

    public static void reportDowngrade(String pkgName, String extPkgName, int requestMethod) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // The event records the network type, both package names and the downgrade type.
        map.put("nt", String.valueOf(NetUtils.getNetworkType(AppContext.getInstance().getContext())));
        map.put("packageName", pkgName);
        map.put("externalPackageName", extPkgName);
        map.put("downGrade_type", String.valueOf(requestMethod));

        AnalyticsReporter.getInstance().reportDirectEvent("00409|010", false, map);

    }
}

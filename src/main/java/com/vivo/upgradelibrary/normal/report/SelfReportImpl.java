/*
 * Builds upgrade event reports and sends them as URL-encoded form posts. report() filters by
 * origin and hands an ImmediateReportTask to the inherited executor. buildReportParams first sets
 * the shared packageInfo field for the target package, then calls getBaseAppUpdateParams, which
 * reads that field for the package and version values and adds device, locale and network fields.
 * postReport turns a finished parameter map into a form body and posts it once to the URL from the
 * module bridge's report bridge.
 */
package com.vivo.upgradelibrary.normal.report;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ReportBridge;
import com.vivo.upgradelibrary.common.network.HttpHelper;
import com.vivo.upgradelibrary.common.utils.ConnectionUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.normal.ReportBridgeImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SelfReportImpl extends ReportScheduler {
    /**
     * Package whose name and version go into every parameter map; when it is null,
     * getBaseAppUpdateParams uses the host package name, version code -1 and an empty version
     * name. buildReportParams writes it just before it is read.
     */
    public PackageInfo packageInfo;

    @Override
    public final Map getBaseAppUpdateParams(AppUpdateInfo appUpdateInfo) {
        Map baseAppUpdateParams = super.getBaseAppUpdateParams(appUpdateInfo);
        String romVersion = DeviceUtils.getSystemProperty("ro.build.version.bbk", "unknown");
        baseAppUpdateParams.put("romVersion", romVersion);
        String value = "";
        // An empty default means an empty result shows the first property is unset, which selects
        // the second property and finally Build.MODEL.
        String product = DeviceUtils.getSystemProperty("ro.product.model.bbk", value);
        if (value.equals(product)) {
            product = DeviceUtils.getSystemProperty("ro.vivo.product.model", Build.MODEL);
        }
        // Spaces are stripped from the model, so "V 2031" is sent as "V2031"; an empty model is
        // sent as "unknown".
        baseAppUpdateParams.put("product", !value.equals(product) ? product.replace(" ", value) : "unknown");
        PackageInfo packageInfo = this.packageInfo;
        if (packageInfo != null) {
            value = packageInfo.packageName;
        } else {
            value = AppInfoHolder.instance.getPackageName();
        }
        baseAppUpdateParams.put("pkgName", value);
        // Uses the local copy taken above, so the version fields always belong to the same
        // PackageInfo as the package name.
        baseAppUpdateParams.put("versionCode", Long.toString((packageInfo == null) ? -1 : packageInfo.versionCode));
        baseAppUpdateParams.put("versionName", packageInfo == null ? "" : packageInfo.versionName);
        baseAppUpdateParams.put("manual", "0");
        baseAppUpdateParams.put("locale", Locale.getDefault().getLanguage());
        baseAppUpdateParams.put("country", Locale.getDefault().getCountry());
        // Milliseconds since boot, counting time spent in deep sleep.
        baseAppUpdateParams.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        baseAppUpdateParams.put("nt", ConnectionUtils.getNetworkType(ModuleBridge.instance.getContext()));
        return baseAppUpdateParams;
    }

    public final void report(String pkgName, String origin, String targetVerCode, String level,
                             String install, String originLevel,
                             HashMap params) {
        // Reports are dropped when origin is null, empty or contains the substring "165".
        if (!TextUtils.isEmpty(origin) && !origin.contains("165")) {
            Logger.debug("SelfReportImpl", "report origin:" + origin);
            ImmediateReportTask reportTask = new ImmediateReportTask(this, origin, pkgName, targetVerCode, level, install, originLevel, params);
            // The task is built first but is queued only while the inherited enabled flag is set;
            // ensureExecutor runs before execute so the executor exists.
            if (enabled) {
                ensureExecutor();
                executor.execute(reportTask);
            }
        }
    }

    /**
     * Synchronized on the class because packageInfo is written here and then read inside
     * getBaseAppUpdateParams; without the lock, two calls could pair one package's name with
     * another's version.
     */
    public static synchronized HashMap buildReportParams(SelfReportImpl selfReportImpl, String pkgName, String script, String targetVerCode,
                                            String level, String install, String installState, Map map) {
        // Starts from the host app's info; only a non-empty, different package name triggers a
        // PackageManager lookup, and a failed lookup leaves the host info in place.
        selfReportImpl.packageInfo = AppInfoHolder.instance.packageInfo;
        if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(AppInfoHolder.instance.getPackageName())) {
            try {
                selfReportImpl.packageInfo = ModuleBridge.instance.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            } catch (Exception e) {
                Logger.error("SelfReportImpl", "parse apk error." + e.getMessage());
            }
        }
        Map baseAppUpdateParams = selfReportImpl.getBaseAppUpdateParams(null);
        if (map == null) {
            map = new HashMap();
        }
        // The script argument becomes the "origin" entry. The other event fields are written into
        // the caller's map, which is therefore modified, and null strings among them are stored as
        // empty strings.
        baseAppUpdateParams.put("origin", script);
        if (targetVerCode == null) {
            targetVerCode = "";
        }
        map.put("targetVerCode", targetVerCode);
        if (level == null) {
            level = "";
        }
        map.put("level", level);
        map.put("install", install);
        if (installState == null) {
            installState = "";
        }
        map.put("originLevel", installState);
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        // putAll lets event fields override base fields with the same key, and "s" is written
        // last, so the result always has "-1" there.
        baseAppUpdateParams.putAll(map);
        baseAppUpdateParams.put("s", "-1");
        return (HashMap) baseAppUpdateParams;
    }

    public static void postReport(SelfReportImpl selfReportImpl, String reportOrigin, Map params) {
        int i;
        String reportRequest = "";
        try {
            // Each pair is appended as "&key=value" after UTF-8 URL encoding, where a space
            // becomes "+". A null key or value is appended as the text null, and any non-String
            // key or value makes the cast fail.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key != null) {
                    key = URLEncoder.encode(key, "UTF-8");
                }
                if (value != null) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                StringBuilder sb = new StringBuilder();
                sb.append(reportRequest);
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(value);
                reportRequest = sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error("SelfReportImpl", "not support encoding type UTF-8");
        }
        // Removes the leading separator, so {a=1, b=x y} gives "&a=1&b=x+y" and then "a=1&b=x+y";
        // pair order follows the map's iteration order.
        String substring = reportRequest.replaceFirst("&", "");
        boolean retry = true;
        // The i < 1 bound allows at most one attempt, whatever retry is set to.
        for (i = 0; retry && i < 1; ++i) {
            HttpURLConnection httpURLConnection = null;
            try {
                try {
                    ModuleBridge hostBridge = ModuleBridge.instance;
                    ReportBridge reportBridge = hostBridge.reportBridge;
                    String reportUrl;
                    // With no report bridge the URL is empty, so the URL constructor throws
                    // MalformedURLException, which the outer catch logs.
                    if (reportBridge == null) {
                        reportUrl = "";
                    } else {
                        Application application = hostBridge.application;
                        reportUrl = ((ReportBridgeImpl) reportBridge).getReportUrl(application);
                    }
                    // The body is posted as application/x-www-form-urlencoded; the two 10000
                    // values and the empty string are passed through to HttpHelper.post.
                    httpURLConnection = HttpHelper.post(new URL(reportUrl), substring, 10000, 10000, "",
                            "application/x-www-form-urlencoded");
                    int responseCode = httpURLConnection.getResponseCode();
                    Logger.info("SelfReportImpl", "origin " + reportOrigin + "doHttpRequest responseCode = " + responseCode + " thread id:" + Thread.currentThread().getId());
                    if (responseCode != 200) {
                        // client and server errors are not retried
                        if ((responseCode < 400 || responseCode > 499) && (responseCode < 500 || responseCode > 599)) {
                            retry = true;
                        } else {
                            retry = false;
                        }
                        Logger.info("SelfReportImpl", "doHttpRequest response code not ok, return null");
                    } else {
                        retry = false;
                    }
                } finally {
                    // Disconnecting in finally releases the connection even when getResponseCode
                    // throws, before the outer catch sees the error.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                // Any exception from the request attempt is only logged and is not rethrown to the
                // caller.
                Logger.error("SelfReportImpl", "request error " + e);
            }
        }
    }
}

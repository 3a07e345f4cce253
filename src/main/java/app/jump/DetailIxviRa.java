/*
 * Turns store deep links into launch data or intents for an app detail page, a topic list or a web
 * page. parseLaunchData reads the launching activity's intent URI and matches its scheme and host
 * against the shared static detailRules list to get a scheme type. Type 0 from a system-app caller
 * is tried as a system app detail link, then as a subject link; otherwise it falls back to
 * buildExternalParams. Every other type goes to parseDetailIntent. The result is then marked with
 * embedded-jump flags and from-info. buildIntent is a separate path that builds a plain Intent
 * from a URI, driven by a context rather than a launching activity.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.EmbeddedJumpCheckData;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommandUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.web.WebActivity;

import app.analytics4.DataAnalyticsReporter;
import applist.AppListRouter;
import ixvira.LaunchIntentParseData;
import ixvira.SchemeHost;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DetailIxviRa extends IxviRa {
    /**
     * Ordered rule table shared by all instances. getSchemeType returns the type number of the
     * first entry whose scheme and host both match case-insensitively; the third value is never
     * compared there. Type 0 and 2 mark vivo protocol links, and type 13 triggers an
     * installed-package check, so renumbering entries changes routing.
     */
    private static ArrayList<SchemeHost> detailRules = new ArrayList<>();

    static {
        // Type 0 is the only type that parseLaunchData sends to the system-caller and
        // buildExternalParams branch; all others go through parseDetailIntent.
        detailRules.add(new SchemeHost("vivoMarket", "mobile", "/detail", 0));
        detailRules.add(new SchemeHost("market", "details", "", 1));
        detailRules.add(new SchemeHost("vivoMarket", "details", "", 2));
        detailRules.add(new SchemeHost("http", "play.google.com", "/store/apps/details", 3));
        detailRules.add(new SchemeHost("https", "play.google.com", "/store/apps/details", 4));
        detailRules.add(new SchemeHost("http", "market.android.com", "/details", 5));
        detailRules.add(new SchemeHost("https", "market.android.com", "/details", 6));
        detailRules.add(new SchemeHost("gomarket", "details", "", 7));
        detailRules.add(new SchemeHost("himarket", "details", "", 8));
        detailRules.add(new SchemeHost("mobomarket", "detail", "/app", 9));
        detailRules.add(new SchemeHost("nineapps", "AppDetail", ".*", 10));
        detailRules.add(new SchemeHost("http", "apps.mobomarket.com", "/apps", 11));
        detailRules.add(new SchemeHost("market", "webstoreredirect", "", 12));
        // Type 13: both parseDetailIntent and buildIntent add an is_jump_third_party_app extra for
        // this type, and parseDetailIntent also records the installed state in extraInfo.
        detailRules.add(new SchemeHost("market", "launch", "", 13));
    }

    /**
     * When true, parseLaunchData drops URIs that match no rule. When false, those URIs reach
     * parseDetailIntent with type -1, where the vivo-only query parameters are ignored and direct
     * download is forced off.
     */
    private boolean strict = true;

    /**
     * Splits the whole query on "=" and returns the first piece. For example, "pkg=com.a.b&x=1"
     * gives "pkg". A query with no "=" at all, such as "abc&d", is returned whole, and a query
     * starting with "=" yields an empty string.
     */
    private static String firstQueryKey(Uri uri) {
        // 取查询串中第一个参数名
        if (uri == null) {
            return null;
        }
        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        String[] array = query.split("=");
        String params = null;
        if (array.length > 0) {
            params = array[0];
        }
        AppLog.logInfo("IxviRa$DetailIxviRa", "query = " + query);
        return params;
    }

    /**
     * The trace id is only available when the context is a LaunchActivity; any other context,
     * including null, gives null.
     */
    private static String getLaunchTraceId(Context cxt) {
        String launchTraceId = null;
        if (cxt instanceof LaunchActivity) {
            launchTraceId = ((LaunchActivity) cxt).getLaunchTraceId();
        }
        return launchTraceId;
    }

    /**
     * Returns -1 when there is no jump data, no report string, or the JSON fails to parse. A valid
     * JSON without "pos" gives 0, because optInt defaults to 0. For example, {"pos":3} gives 3.
     */
    private static int getPosition(AppDetailJumpData mAppDetailJumpData) {
        if (mAppDetailJumpData == null) {
            return -1;
        }

        String extenalParam = mAppDetailJumpData.getExternalDataReport();
        if (TextUtils.isEmpty(extenalParam)) {
            return -1;
        }

        int pos = -1;
        try {
            JSONObject jo = new JSONObject(extenalParam);
            // optInt also converts a numeric string, so {"pos":"3"} yields 3 as well.
            pos = jo.optInt("pos");
        } catch (Exception e) {
            AppLog.logErrorException("IxviRa$DetailIxviRa", "getPosition json parse exception", e);
        }
        return pos;
    }

    public DetailIxviRa() {
    }

    public DetailIxviRa(boolean strict) {
        this.strict = strict;
    }

    private LaunchIntentParseData parseDetailIntent(int type, Activity activity,
            Uri uri, String externalCallPkgName) {
        if (activity == null || uri == null) {
            return null;
        }

        // Captured before any work so reportDetailStart measures from the moment parsing began.
        long time = System.currentTimeMillis();
        String key = null;
        String packageName = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(packageName)) {
            key = firstQueryKey(uri);
            if (TextUtils.isEmpty(key)) {
                AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "getDetailQueryParams return params is empty");
                return null;
            }
            AppLog.logDebugObjects("IxviRa$DetailIxviRa", "getDetailQueryParams return params:", key);
            packageName = uri.getQueryParameter(key);
        }

        if (!CommandUtils.isLegalPackageName(packageName)) {
            AppLog.logDebugObjects("IxviRa$DetailIxviRa", "packageName is not legal:", packageName);
            return null;
        }

        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "packageName:", packageName);
        // isVivo is true for any rule match, and false only for type -1. That case only reaches
        // here when strict is false.
        boolean isVivo = true;
        if (type != -1) {
            isVivo = true;
        } else {
            isVivo = false;
        }
        String extensionParam = uri.getQueryParameter("extensionParam");
        String schemType = String.valueOf(type);
        String activateSource = "";
        // activateSource is only derived when extensionParam is absent; with an extension param
        // present it stays "".
        if (TextUtils.isEmpty(extensionParam)) {
            activateSource = getActivateSource(uri);
        }
        // For unmatched URIs, referrer, signature, report and from_type parameters are left null,
        // and direct download becomes the string "false", so parseBoolean below yields false.
        String referrer = isVivo ? uri.getQueryParameter("referrer") : null;
        String isDirectDownload = isVivo ? uri.getQueryParameter("direct_download") : String.valueOf(false);
        String signVerParams = isVivo ? uri.getQueryParameter("signVerParams") : null;
        String data_report = isVivo ? uri.getQueryParameter("data_report") : null;
        String fromType = isVivo ? uri.getQueryParameter("from_type") : null;
        String trackUrls = uri.getQueryParameter("trackUrls");
        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "mExternalCallPkgName:", externalCallPkgName);
        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "dataReport:", data_report);

        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(packageName);
        appDetailJumpData.setExternalPackageName(externalCallPkgName);
        appDetailJumpData.setSchemeType(schemType);
        appDetailJumpData.setActivateSource(activateSource);
        appDetailJumpData.setThirdReferrer(referrer);
        appDetailJumpData.setIsRequestDirectDl(Boolean.parseBoolean(isDirectDownload));
        appDetailJumpData.setSignVerParams(signVerParams);
        appDetailJumpData.setExternalDataReport(data_report);
        appDetailJumpData.setExtensionParam(extensionParam);
        appDetailJumpData.setClickTrackUrlDtoInfos(parseTrackUrls(trackUrls));
        // Jump type "4" is the default; it becomes "6" only when the raw intent carries a true
        // from_resolver extra.
        String typeId = "4";
        Intent rawIntent = activity.getIntent();
        if (rawIntent != null) {
            boolean fromResolver = rawIntent.getBooleanExtra("from_resolver", false);
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "from_resolver:" + fromResolver);
            appDetailJumpData.setFromResolver(fromResolver);
            if (fromResolver) {
                typeId = "6";
            }
            // Counts as a third-party intercept when it came via the resolver or when from_type is
            // exactly "6". When the raw intent is null, neither flag is set.
            appDetailJumpData.setIsThirdInterceptsFrom(fromResolver || TextUtils.equals("6", fromType));
        }

        // Only the vivoMarket rules (types 0 and 2) count as vivo protocol; for every other type
        // the full URI string is kept as the jump URI.
        appDetailJumpData.setIsVivoProtocol(type == 0 || type == 2);
        if (!appDetailJumpData.getIsVivoProtocol()) {
            appDetailJumpData.setJumpUri(uri.toString());
        }

        // Report content is a JSON object holding the package and the URI path with its query.
        // Unlike parseSystemAppDetail, the path is not URL-decoded here.
        HashMap<String, String> pathParams = new HashMap<>();
        pathParams.put("package", packageName);
        pathParams.put("third_params",
                CommonUtils.getPathWithQuery(uri));

        LaunchIntentParseData datas = new LaunchIntentParseData();
        datas.jumpType = typeId;
        datas.toPage = "014";
        datas.reportContent = JsonParserUtil.toJsonString(pathParams);
        datas.externalCallPkgName = externalCallPkgName;
        datas.jumpMode = activateSource;

        // For type 13, extraInfo records "1" when the target package is installed and "0"
        // otherwise. Other types leave extraInfo unset.
        if (type == 13) {
            if (packageName != null && ApkUtils.isInstalled(packageName)) {
                datas.extraInfo = "1";
            } else {
                datas.extraInfo = "0";
            }
        }

        // When the store relaunches itself from an official guide, the caller package equals this
        // app's own package. The real outside caller is then taken from the intent extra,
        // replacing the value in both the jump data and the launch data.
        if (rawIntent != null && rawIntent.getBooleanExtra("from_official_guide",
                false) && TextUtils.equals(activity.getPackageName(), externalCallPkgName)) {
            appDetailJumpData.setExternalPackageName(
                    rawIntent.getStringExtra("intent_from_third_intercept_ext_pkg"));
            datas.externalCallPkgName = rawIntent.getStringExtra(
                    "intent_from_third_intercept_ext_pkg");
        }

        // Runs after the official-guide override so the report uses the effective caller. It also
        // sets the start type on the jump data, so it must come before the intent is built from
        // that data.
        reportDetailStart(datas.externalCallPkgName, appDetailJumpData, time);

        // Set before the intent is built from the jump data.
        appDetailJumpData.setLaunchTraceId(getLaunchTraceId(activity));
        Intent jumpIntent = AppDetailActivity.buildJumpIntentNoCallback(activity, appDetailJumpData,
                false);
        // The installed check is repeated here so the detail page receives it as an extra; a null
        // intent is skipped.
        if (type == 13 && jumpIntent != null) {
            jumpIntent.putExtra("is_jump_third_party_app",
                    packageName != null && ApkUtils.isInstalled(packageName));
        }
        datas.intent = jumpIntent;
        datas.hasCallback = true;
        return datas;
    }

    private static String getActivateSource(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("market".equalsIgnoreCase(scheme) || "gomarket".equalsIgnoreCase(scheme)
                || "market.android.com".equalsIgnoreCase(host)
                || "play.google.com".equalsIgnoreCase(host)) {
            return "0";
        }
        return "";
    }

    private int getSchemeType(Uri uri) {
        if (uri == null) {
            AppLog.logInfo("IxviRa$DetailIxviRa", "is not common app detail url");
            return -1;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        for (SchemeHost schemeHost : detailRules) {
            if (schemeHost.getScheme() == null || !schemeHost.getScheme().equalsIgnoreCase(scheme)) {
                continue;
            }
            if (schemeHost.getHost() == null || !schemeHost.getHost().equalsIgnoreCase(host)) {
                continue;
            }
            return schemeHost.getSchemeType();
        }
        return -1;
    }

    /**
     * 先判断是否为嵌入式跳转，再判断调用方是否在allowList中
     */
    public static EmbeddedJumpCheckData checkEmbeddedJump(Uri uri, String externalCallPkgName) {
        // There are three outcomes. A non-embedded link gives approved=false and
        // needExitOnReturn=false. An embedded link from a caller in the configured allow list
        // gives approved=true. An embedded link from any other caller gives needExitOnReturn=true.
        // The two flags are never both true.
        boolean embeddedJump = CommonUtils.isEmbeddedJump(uri);
        boolean approved = false;
        boolean needExitOnReturn = false;
        if (embeddedJump) {
            if (!StringUtil.containsValue(externalCallPkgName,
                    AppConfigManager.getInstance().getEmbeddedJumpAllowList())) {
                AppLog.logDebugObjects("IxviRa$DetailIxviRa", "EmbeddedJump CallPkg:",
                        externalCallPkgName, "AllowList not approved",
                        AppConfigManager.getInstance().getEmbeddedJumpAllowList());
                needExitOnReturn = true;
            } else {
                AppLog.logDebugObjects("IxviRa$DetailIxviRa", "EmbeddedJump CallPkg:",
                        externalCallPkgName, "AllowList approved",
                        AppConfigManager.getInstance().getEmbeddedJumpAllowList());
                approved = true;
            }
        } else {
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "deeplink not embedded_jump");
        }
        return new EmbeddedJumpCheckData(approved, needExitOnReturn);
    }

    /**
     * Used only for type 0 links from system-app callers. It returns null unless package_id or
     * package_name is present, letting parseLaunchData try the subject form next.
     */
    private LaunchIntentParseData parseSystemAppDetail(Activity activity, Uri uri, String externalCallPkgName) {
        long time = System.currentTimeMillis();
        String pkgIdStr = uri.getQueryParameter("package_id");
        String directDownload = uri.getQueryParameter("direct_download");
        String packageName = uri.getQueryParameter("package_name");
        String dataReport = uri.getQueryParameter("data_report");
        String extensionParam = uri.getQueryParameter("extensionParam");
        String attachment = uri.getQueryParameter("attachment");
        String trackUrls = uri.getQueryParameter("trackUrls");
        String referrer = uri.getQueryParameter("referrer");
        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "parseSystemAppDetailIntent() packageId:",
                pkgIdStr, "directDownload:", directDownload,
                "packageName:", packageName, "dataReport:", dataReport, "extensionParam:", extensionParam,
                "attachment:", attachment, "trackUrls:", trackUrls);
        if (TextUtils.isEmpty(pkgIdStr) && TextUtils.isEmpty(packageName)) {
            return null;
        }
        // A missing or non-numeric package_id is caught and leaves packageId at 0. For example, a
        // link with only package_name still proceeds, with id 0.
        long packageId = 0;
        try {
            packageId = Long.parseLong(pkgIdStr);
        } catch (NumberFormatException e) {
            AppLog.logError("IxviRa$DetailIxviRa", e.toString());
        }
        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(packageName, packageId);
        // Called right after construction, so the jump data it reads and stamps holds only the
        // package name and id at this point.
        reportDetailStart(externalCallPkgName, appDetailJumpData, time);
        HashMap<String, String> pathParams = new HashMap<>();
        pathParams.put("package", packageName);

        // Here the path and query are URL-decoded before reporting; if decoding throws, the raw
        // string is kept.
        String thirdParams = CommonUtils.getPathWithQuery(uri);
        try {
            thirdParams = URLDecoder.decode(thirdParams, "utf-8");
        } catch (Exception e) {
            AppLog.logErrorException("IxviRa$DetailIxviRa", "decode uri error", e);
        }
        pathParams.put("third_params", thirdParams);

        appDetailJumpData.setExtensionParam(extensionParam);
        appDetailJumpData.setClickTrackUrlDtoInfos(parseTrackUrls(trackUrls));
        appDetailJumpData.setAttachMent(attachment);
        appDetailJumpData.setExternalDataReport(dataReport);
        // A position is derived only when both an extension param and at least one track URL are
        // present; otherwise the jump data keeps its own default position.
        if (!TextUtils.isEmpty(appDetailJumpData.getExtensionParam())
                && !CommonUtils.isEmpty(appDetailJumpData.getClickTrackUrlDtoInfos())) {
            appDetailJumpData.setPosition(getPosition(appDetailJumpData));
        }
        appDetailJumpData.setSchemeType(String.valueOf(0));
        appDetailJumpData.setIsRequestDirectDl(Boolean.parseBoolean(directDownload));
        appDetailJumpData.setExternalPackageName(externalCallPkgName);
        appDetailJumpData.setThirdReferrer(referrer);

        // The search branch is flagged when data_report holds search_type 6.
        if (isJumpFromSearch(appDetailJumpData)) {
            appDetailJumpData.setFromSearchBranch(true);
        }
        LaunchIntentParseData datas = new LaunchIntentParseData();
        appDetailJumpData.setLaunchTraceId(getLaunchTraceId(activity));
        Intent intent = AppDetailActivity.buildJumpIntentNoCallback(activity, appDetailJumpData, false);
        datas.intent = intent;
        datas.hasCallback = true;

        // Android treats the parameter as false when it is absent, "false" or "0", and as true for
        // any other value. A desk card link gets jump type "18"; everything else gets "4".
        boolean displayOnCards = uri.getBooleanQueryParameter("fromDeskCard",
                false);
        if (displayOnCards) {
            datas.jumpType = "18";
        } else {
            datas.jumpType = "4";
        }
        datas.reportContent = JsonParserUtil.toJsonString(pathParams);
        datas.toPage = "014";
        // Marks the jump as external here, which parseDetailIntent does not set.
        datas.externalJump = true;
        datas.externalCallPkgName = externalCallPkgName;
        return datas;
    }

    /**
     * The fallback for type 0 system-caller links without package info. It needs a numeric
     * subject_id and a non-empty subject_type. Only the first character of the type selects the
     * target: "0" opens a topic list, and "1" opens a web page, so "12" also becomes a web page.
     * Any other first character returns null.
     */
    private LaunchIntentParseData parseSystemSubject(Activity activity, Uri uri, String externalCallPkgName) {
        String subjectStr = uri.getQueryParameter("subject_id");
        String subjectTitle = uri.getQueryParameter("subject_title");
        String subjectType = uri.getQueryParameter("subject_type");
        String subjectDetail = uri.getQueryParameter("subject_detail");
        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "parseSystemSubjectIntent() subjectStr:",
                subjectStr, "subjectTitle:", subjectTitle, "subjectType:", subjectType,
                "subjectDetail:", subjectDetail);
        if (TextUtils.isEmpty(subjectStr) || TextUtils.isEmpty(subjectType)) {
            return null;
        }

        long subjectId;
        try {
            subjectId = Long.parseLong(subjectStr);
        } catch (NumberFormatException e) {
            AppLog.logError("IxviRa$DetailIxviRa", e.toString());
            return null;
        }

        switch (subjectType.charAt(0)) {
            case '0':
                Intent topicIntent = null;
                HashMap<String, String> pathParams = new HashMap<>();
                // topic_id is reported as the raw query string, while the parsed number goes into
                // the pierce data.
                pathParams.put("topic_id", subjectStr);
                pathParams.put("third_params",
                        CommonUtils.getPathWithQuery(uri));
                InterceptPierceData data = new InterceptPierceData();
                data.setmTitle(subjectTitle);
                data.setmContentId(subjectId);
                // Origin 3 and from_pkg identify this as an external topic jump; the true flag
                // passed to getTopicIntent differs from the false used by buildIntent.
                data.setmOrigin(3);
                data.addExternalParam("from_pkg",
                        externalCallPkgName);
                LaunchIntentParseData datas = new LaunchIntentParseData();
                datas.reportContent = String.valueOf(subjectId);
                topicIntent = AppListRouter.getTopicIntent(activity, data, true);
                datas.intent = topicIntent;
                datas.jumpType = "4";
                datas.reportContent = JsonParserUtil.toJsonString(pathParams);
                datas.toPage = "002";
                datas.externalJump = true;
                datas.externalCallPkgName = externalCallPkgName;
                return datas;
            case '1':
                // A web subject needs subject_detail, which holds the URL-encoded page address.
                if (TextUtils.isEmpty(subjectDetail)) {
                    return null;
                }
                String subjectUrl = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so this decode does not
                    // reach the catch for the encoding name.
                    subjectUrl = URLDecoder.decode(subjectDetail, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    AppLog.logError("IxviRa$DetailIxviRa", e.toString());
                }
                AppLog.logDebugObjects("IxviRa$DetailIxviRa",
                        "parseSystemSubjectIntent() subjectDetail:",
                        subjectDetail, "subjectUrl:", subjectUrl);
                Intent webIntent = null;

                // The web page receives the outside caller's package and origin 6 as a query-style
                // parameter string.
                String params = "from_pkg=" + externalCallPkgName + "&origin=6";
                HashMap<String, String> pathParam = new HashMap<>();
                pathParam.put("third_params",
                        CommonUtils.getPathWithQuery(uri));
                LaunchIntentParseData datas1 = new LaunchIntentParseData();
                webIntent = WebActivity.createIntent(activity, subjectUrl,
                        subjectId, true, params);
                datas1.intent = webIntent;
                datas1.jumpType = "4";
                datas1.reportContent = JsonParserUtil.toJsonString(pathParam);
                datas1.externalJump = true;
                datas1.externalCallPkgName = externalCallPkgName;
                datas1.toPage = "029";
                return datas1;
        }

        return null;
    }

    /**
     * Splits a comma-separated list into click track entries of type 2, and returns an empty list,
     * never null, for empty input. For example, "a,b" gives two entries, "a,,b" gives three
     * including an empty URL, and "a," gives one, because split drops trailing empty pieces.
     */
    private static List<TrackUrlDtoInfo> parseTrackUrls(String trackUrlsJson) {
        List<TrackUrlDtoInfo> infos = new ArrayList<TrackUrlDtoInfo>();
        if (!TextUtils.isEmpty(trackUrlsJson)) {
            String[] urls = trackUrlsJson.split(",");
            for (String url : urls) {
                TrackUrlDtoInfo info = new TrackUrlDtoInfo();
                info.setType(2);
                info.setUrl(url);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * True only when data_report parses as JSON with search_type equal to 6. A missing key reads
     * as 0, and unparsable JSON keeps 0, both giving false.
     */
    private static boolean isJumpFromSearch(AppDetailJumpData appDetailJumpData) {
        if (appDetailJumpData == null) {
            return false;
        }

        String extenalParam = appDetailJumpData.getExternalDataReport();
        if (TextUtils.isEmpty(extenalParam)) {
            return false;
        }

        int searchType = 0;
        try {
            JSONObject jo = new JSONObject(extenalParam);
            searchType = jo.optInt("search_type");
        } catch (Exception e) {
            AppLog.logErrorException("IxviRa$DetailIxviRa", "isJumpFromSearchBranch() json parse exception", e);
        }
        return searchType == 6;
    }

    /**
     * Requires all of the following: the browser-exit switch on, a non-empty report and caller
     * package, the caller being com.vivo.browser, and a report scene of "5". optString turns a
     * numeric 5 into "5", so {"scene":5} also returns true. Any parse failure returns false.
     */
    public static boolean isBrowserExit(AppDetailJumpData appDetailJumpData) {
        if (!AppConfigManager.getInstance().isBrowserExitSw()) {
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "isBrowserExitSw is false");
            return false;
        }
        if (appDetailJumpData == null || TextUtils.isEmpty(appDetailJumpData.getExternalDataReport())
                || TextUtils.isEmpty(appDetailJumpData.getExternalPackageName())) {
            return false;
        }
        if (!"com.vivo.browser".equals(appDetailJumpData.getExternalPackageName())) {
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "isBrowserExit not Browser goto AppDetail");
            return false;
        }
        try {
            JSONObject jo = new JSONObject(appDetailJumpData.getExternalDataReport());
            return "5".equals(jo.optString("scene"));
        } catch (Exception e) {
            AppLog.logErrorException("IxviRa$DetailIxviRa", "isBrowserExit json parse exception", e);
        }
        return false;
    }

    /**
     * Skips reporting for an empty caller or for the store itself. Start type is "1" when the jump
     * arrives less than 5000 ms after AppStoreApplication.startTime, else "2". For example, a
     * start at 1000 and a call at 4500 give an interval of 3500, which yields "1". The value sent
     * as time_interval is currentTime itself.
     */
    private void reportDetailStart(String externalCallPkgName, AppDetailJumpData appDetailJumpData,
            long currentTime) {
        if (TextUtils.isEmpty(externalCallPkgName) || "com.vivo.appstore".equals(externalCallPkgName)) {
            return;
        }
        long intervalTime = currentTime - AppStoreApplication.startTime;
        String startType = "2";
        String linkId = appDetailJumpData.getLinkId();
        if (intervalTime < 5 * 1000) {
            startType = "1";
        }
        appDetailJumpData.setStartType(startType);
        DataAnalyticsMap dataMap = DataAnalyticsMap.newInstance();
        dataMap.putKeyValue("time_interval", String.valueOf(currentTime))
                .putKeyValue("start_type", startType)
                .putKeyValue("trace_id", linkId);
        DataAnalyticsReporter
                .reportEventInternal("00401|010", false, dataMap);
    }

    /**
     * The two flags act independently: reportFlag adds the embedded-jump extra, and exitOnReturn
     * starts the target in a new task. The intent must not be null whenever either flag is true.
     */
    public static void markEmbeddedJump(Intent intent, boolean reportFlag, boolean exitOnReturn) {
        if (reportFlag) {
            intent.putExtra("ext_embedded_jump", true);
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "is EmbeddedJump, set true");
        }
        if (exitOnReturn) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "caller is EmbeddedJump,but not in AllowList, set new task");
        }
    }

    @Override
    public Intent buildIntent(Context cxt, Uri uri) {
        // Builds an intent directly from a URI without a launching activity. Links with no
        // package_id, package_name or game_id are treated as subject links. All others open the
        // detail page, whatever their scheme.
        if (cxt == null || uri == null) {
            return null;
        }

        String packageId = uri.getQueryParameter("package_id");
        String directDownload = uri.getQueryParameter("direct_download");
        String packageName = uri.getQueryParameter("package_name");
        String dataReport = uri.getQueryParameter("data_report");
        String pushId = uri.getQueryParameter("push_id");
        String pushType = uri.getQueryParameter("push_type");
        String update = uri.getQueryParameter("update");
        String appVersion = uri.getQueryParameter("app_version");
        String orderGameId = uri.getQueryParameter("game_id");
        String fromPkg = uri.getQueryParameter("from_pkg");
        String atypicalSource = uri.getQueryParameter("atypicalSource");
        String appointmentSource = uri.getQueryParameter("appointment_source");
        String bannerId = uri.getQueryParameter("banner_id");
        String contentId = uri.getQueryParameter("content_id");
        String fromType = uri.getQueryParameter("from_type");

        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "getIntent() packageId:", packageId,
                "directDownload:",
                directDownload, "packageName:", packageName, "dataReport:", dataReport,
                "atypicalSource",
                atypicalSource, "orderGameId", orderGameId);

        if (TextUtils.isEmpty(packageId) && TextUtils.isEmpty(packageName) && TextUtils.isEmpty(
                orderGameId)) {
            String subjectStr = uri.getQueryParameter("subject_id");
            String subjectTitle = uri.getQueryParameter("subject_title");
            String subjectType = uri.getQueryParameter("subject_type");
            String subjectDetail = uri.getQueryParameter("subject_detail");
            AppLog.logDebugObjects("IxviRa$DetailIxviRa", "getIntent() subjectStr:",
                    subjectStr,
                    "subjectTitle:", subjectTitle, "subjectType:", subjectType,
                    "subjectDetail:",
                    subjectDetail);
            // Subject links need a numeric id and a type. A first type character other than '0' or
            // '1' falls to the default branch and returns a null intent.
            if (TextUtils.isEmpty(subjectStr) || TextUtils.isEmpty(subjectType)) {
                return null;
            }

            long subjectId;
            try {
                subjectId = Long.parseLong(subjectStr);
            } catch (NumberFormatException e) {
                AppLog.logError("IxviRa$DetailIxviRa", e.toString());
                return null;
            }

            Intent intent = null;
            switch (subjectType.charAt(0)) {
                case '0': {
                    InterceptPierceData data = new InterceptPierceData();
                    data.setmTitle(subjectTitle);
                    data.setmContentId(subjectId);
                    data.setmOrigin(3);
                    // Unlike parseSystemSubject, from_pkg here is this app's own package, not an
                    // outside caller.
                    data.addExternalParam("from_pkg",
                            cxt.getPackageName());
                    intent = AppListRouter.getTopicIntent(cxt, data, false);
                    break;
                }
                case '1':
                    if (TextUtils.isEmpty(subjectDetail)) {
                        return null;
                    }
                    String subjectUrl;
                    try {
                        subjectUrl = URLDecoder.decode( subjectDetail,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        AppLog.logErrorException("IxviRa$DetailIxviRa","getIntent() parseSystemSubjectIntent e:",e);
                        return null;
                    }
                    AppLog.logDebugObjects("IxviRa$DetailIxviRa",
                            "getIntent() subjectDetail:",
                            subjectDetail,"subjectUrl:", subjectUrl);
                    String params = "from_pkg=" + cxt.getPackageName() + "&origin=6";
                    intent = WebActivity.createIntent(cxt, subjectUrl, subjectId, false, params);
                    break;
                default:
                    break;
            }
            return intent;
        }

        // packageName can be null here when only package_id or game_id was given. Numeric fields
        // fall back to defaults on bad input: push id and update use 0, package id uses 0, and
        // game id uses -1.
        AppDetailJumpData mAppDetailJumpData = new AppDetailJumpData(packageName);
        mAppDetailJumpData.setSchemeType(String.valueOf(0));
        mAppDetailJumpData.setExternalDataReport(dataReport);
        mAppDetailJumpData.setPushId(NumberUtils.parseLong(pushId, 0L));
        mAppDetailJumpData.setPushType(pushType);
        mAppDetailJumpData.setPushReportType(NumberUtils.parseInt(update, 0));
        mAppDetailJumpData.setVersionCode(appVersion);
        mAppDetailJumpData.setPackageId(NumberUtils.parseInt(packageId, 0));
        mAppDetailJumpData.setIsDownload(Boolean.parseBoolean(directDownload));
        mAppDetailJumpData.setOrderGameId(NumberUtils.parseInt(orderGameId, -1));
        // The external package is from_pkg when present, otherwise this app's own package.
        mAppDetailJumpData.setExternalPackageName(
                TextUtils.isEmpty(fromPkg) ? cxt.getPackageName() : fromPkg);
        mAppDetailJumpData.setShowPreferredToast(uri.getQueryParameter("show_preferred_toast"));
        // The scheme type set above is replaced by the matched rule type here, or -1 when no rule
        // matches. Vivo protocol is again limited to types 0 and 2.
        int type = getSchemeType(uri);
        mAppDetailJumpData.setIsVivoProtocol(
                type == 0 || type == 2);
        mAppDetailJumpData.setSchemeType(String.valueOf(type));
        mAppDetailJumpData.setAtypicalSource(atypicalSource);
        mAppDetailJumpData.setAppointmentSource(appointmentSource);
        mAppDetailJumpData.setBannerId(bannerId);
        mAppDetailJumpData.setContentId(contentId);
        mAppDetailJumpData.setIsThirdInterceptsFrom(TextUtils.equals("6", fromType));

        // Optional widget JSON pre-fills base app info such as name, title and icon; a null parse
        // result leaves the base info unset.
        String homeWidgetJumpInfo = uri.getQueryParameter("home_widget_jumpInfo");
        if (!TextUtils.isEmpty(homeWidgetJumpInfo)) {
            HomeWidgetEntity.ValueBean widgetValueBean = JsonUtil.fromJsonSafely(homeWidgetJumpInfo, HomeWidgetEntity.ValueBean.class);
            if (widgetValueBean != null) {
                BaseAppInfo baseAppInfo = new BaseAppInfo();
                baseAppInfo.setAppPkgName(widgetValueBean.packageName);
                baseAppInfo.setAppTitle(widgetValueBean.title);
                baseAppInfo.setAppIconUrl(widgetValueBean.icon);
                widgetValueBean.appendParam2BaseAppInfo(baseAppInfo);
                mAppDetailJumpData.setBaseAppInfo(baseAppInfo);
            }
        }

        mAppDetailJumpData.setLaunchTraceId(getLaunchTraceId(cxt));
        // Uses createDefaultIntent, not the no-callback builder used by the launch parsers.
        Intent intent = AppDetailActivity.createDefaultIntent(cxt, mAppDetailJumpData);

        if (type == 13 && intent != null) {
            intent.putExtra("is_jump_third_party_app",
                    packageName != null && ApkUtils.isInstalled(packageName));
        }
        return intent;
    }

    @Override
    public LaunchIntentParseData parseLaunchData(Activity activity, String externalCallPkgName) {
        if (activity == null || TextUtils.isEmpty(externalCallPkgName)) {
            return null;
        }
        Intent rawIntent = activity.getIntent();
        AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "getLaunchIntentParseData:" + rawIntent);
        if (rawIntent == null) {
            return null;
        }
        Uri uri = rawIntent.getData();
        AppLog.logDebugWithTag("IxviRa$DetailIxviRa", "getLaunchIntentParseData:" + uri);
        if (uri == null) {
            return null;
        }
        LaunchIntentParseData datas = null;
        int schemeType = getSchemeType(uri);
        // With strict off, an unmatched URI continues into parseDetailIntent as type -1.
        if (strict && schemeType == -1) {
            return datas;
        }
        if (schemeType == 0) {
            if (PackageUtils.isSystemApp(activity, externalCallPkgName)) {
                datas = parseSystemAppDetail(activity, uri, externalCallPkgName);
                if (datas == null) {
                    datas = parseSystemSubject(activity, uri, externalCallPkgName);
                }
            }
            // Reached for non-system callers, or when both system parsers return null.
            if (datas == null) {
                datas = buildExternalParams(activity, uri, externalCallPkgName);
            }
        } else {
            datas = parseDetailIntent(schemeType, activity, uri, externalCallPkgName);
        }
        // The embedded-jump check uses the effective caller, which may have been replaced by the
        // official-guide override in parseDetailIntent.
        String ext = datas != null ? datas.externalCallPkgName : externalCallPkgName;
        AppLog.logDebugObjects("IxviRa$DetailIxviRa", "extPkg:", ext, "externalCallPkgName:",
                externalCallPkgName, "uri:", uri.toString());
        // Flags are only set when parsing succeeded and a caller package is known.
        if (datas != null && !TextUtils.isEmpty(ext)) {
            EmbeddedJumpCheckData result = checkEmbeddedJump(uri, ext);
            datas.reportFlag = result.isEmbeddedJump();
            datas.exitOnReturn =  result.isAddNewTask();
        }
        // Called even when datas is null.
        applyFromInfo(datas,uri);
        return datas;
    }
}

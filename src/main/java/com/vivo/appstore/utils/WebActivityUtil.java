/*
 * Decides which URLs the in-app web pages may load, and opens the legal and information pages.
 * isWhiteListUrl accepts the built-in policy URLs by prefix, then only http and https addresses
 * whose host matches the hard-coded domains through isTrustedHost or the domain list from
 * ChildJsonConfigManager. isTrustedUrl checks the host alone. The open methods build each page URL
 * from ApiUrls, append language and country parameters where needed and hand it to the matching
 * activity.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;

import com.vivo.appstore.activity.AutoUpdateIntroductionWebActivity;
import com.vivo.appstore.activity.H5PrivacyPoliceActivity;
import com.vivo.appstore.activity.OpenSourceActivity;
import com.vivo.appstore.activity.PrivacyPoliceDialogActivity;
import com.vivo.appstore.activity.TermOfUseActivity;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebActivityUtil
 *
 * 可信域名：vivo.com / vivoglobal.com / iqoo.com 及其子域名
 * - isTrustedUrl 校验 URL 的 host 是否属于可信域名
 * - isWhiteListUrl 放行内置协议 URL、可信域名及后台下发白名单域名
 */
public class WebActivityUtil {
    /**
     * Each entry matches itself and any subdomain, that is, any host ending in a dot plus the
     * entry.
     */
    private static final String[] trustedDomains = {
            "vivo.com",
            "vivoglobal.com",
            "iqoo.com",
    };

    public static boolean isWhiteListUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // The built-in URLs are checked by prefix before the scheme is parsed, so they and
            // anything extending them pass without the host checks.
            if (url.startsWith(ApiUrls.getTermOfUseUrl())
                    || url.startsWith(ApiUrls.getPrivacyPolicyUrl())
                    || url.startsWith(ApiUrls.getAutoUpdateIntroUrl())) {
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only http and https continue; other schemes, or a URL without a scheme (null), are
            // refused here.
            if (!"https".equals(scheme) && !"http".equals(scheme)) {
                AppLog.logDebugObjects("WebActivityUtil", "scheme not match: ", scheme);
                return false;
            }
            String host = uri.getHost();
            // 硬编码可信域名
            if (isTrustedHost(host)) {
                return true;
            }
            // 后台下发白名单（兜底）
            if (!TextUtils.isEmpty(host)) {
                ChildJsonConfigEntity configEntity = ChildJsonConfigManager.getChildJsonConfig();
                if (configEntity != null) {
                    List<String> domainWhiteList = configEntity.domainWhiteList;
                    if (domainWhiteList != null) {
                        for (String domain : domainWhiteList) {
                            // Server domains follow the isTrustedHost rule: for the entry
                            // example.com, host a.example.com passes but badexample.com does not,
                            // because a dot must precede the suffix. Null entries are skipped.
                            if (domain != null && (host.equals(domain) || host.endsWith("." + domain))) {
                                return true;
                            }
                        }
                    }
                }
            }
            AppLog.logDebugObjects("WebActivityUtil", "not white url host:", url);
        } catch (Exception e) {
            AppLog.logErrorException("WebActivityUtil", "parse host error.", e);
        }
        return false;
    }

    /**
     * 判断 URL 的 host 是否属于 vivo 可信域名（含子域名）
     */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Unlike isWhiteListUrl, no scheme check or server list applies here; a URL without a
            // host gives false.
            return isTrustedHost(host);
        } catch (Exception e) {
            AppLog.logThrowable("WebActivityUtil", e);
        }
        return false;
    }

    /**
     * 判断 host 是否匹配可信域名（精确匹配或子域名）
     */
    public static boolean isTrustedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : trustedDomains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the open source information page.
     */
    public static void openOpenSourcePage(Context context) {
        // A null context makes each open method return without effect.
        if (context == null) {
            return;
        }
        OpenSourceActivity.launchOpenSource(context, ApiUrls.getOpenSourceUrl());
    }

    /**
     * Opens the privacy policy page.
     */
    public static void openPrivacyPolicy(Context context, boolean isPrivacyIntercept, boolean isLaw) {
        if (context == null) {
            return;
        }
        String privacyPolicyUrl = ApiUrls.getPrivacyPolicyUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("langCode", LanguageUtils.getLangCode());
        params.put("countryCode", CountryCodeUtil.instance.getLanguage());
        // sticky is added only in the intercept case, which also routes to the dialog activity
        // with isLaw passed on; otherwise the page opens in H5PrivacyPoliceActivity.
        if (isPrivacyIntercept) {
            params.put("sticky", "true");
        }
        privacyPolicyUrl = NetParamsUtils.appendParams(privacyPolicyUrl, params);
        if (isPrivacyIntercept) {
            PrivacyPoliceDialogActivity.start(context, privacyPolicyUrl, isLaw);
            return;
        }
        H5PrivacyPoliceActivity.start(context, privacyPolicyUrl);
    }

    /**
     * Opens the Introduction of Auto Update page.
     */
    public static void openAutoUpdateIntroduction(Context context) {
        if (context == null) {
            return;
        }
        AutoUpdateIntroductionWebActivity.launchWithUrl(context,
                ApiUrls.getAutoUpdateIntroUrl());
    }

    /**
     * Opens the term of use page.
     */
    public static void openTermOfUse(Context context) {
        if (context == null) {
            return;
        }
        String termOfUseUrl = ApiUrls.getTermOfUseUrl();
        Map<String, String> params = new HashMap<>();
        params.put("langCode", LanguageUtils.getLangCode());
        // Besides language and country, the terms page gets the current terms version and a fixed
        // app version value.
        params.put("ver", String.valueOf(PrivacyVersionUtils.getTermsOfUseVersion()));
        params.put("app_version", String.valueOf(7309952));
        params.put("countryCode", CountryCodeUtil.instance.getCountryCode());
        termOfUseUrl = NetParamsUtils.appendParams(termOfUseUrl, params);
        TermOfUseActivity.startTermOfUse(context, termOfUseUrl);
    }

    /**
     * A page title that is not worth showing: the web view reports the address (or about:blank)
     * as the title of a page that has none.
     */
    public static boolean isIgnoredTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return true;
        }
        String text = title.trim().toLowerCase(java.util.Locale.ROOT);
        return text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://")
                || text.startsWith("about:") || text.startsWith("data:") || text.startsWith("javascript:");
    }
}

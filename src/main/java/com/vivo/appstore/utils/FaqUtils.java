/*
 * Opens feedback screens, choosing between native feedback activities and a web page depending on
 * whether a FAQ URL is stored in the default prefs. The single instance reads that URL once in its
 * constructor, so a value written later is not seen by it. On the web path, buildFeedbackUrl adds
 * language, country, state and app code as signed params to the FAQ URL, and buildFeedbackParams
 * adds the app's package and version details for per-app feedback. openAppDetailFeedback handles
 * feedback about one app and startFeedback handles general feedback.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.activity.AppFeedbackActivity;
import com.vivo.appstore.activity.FeedbackActivity;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PreLoadAppInfo;
import com.vivo.appstore.web.NewAppFeedbackActivity;
import com.vivo.appstore.web.WebActivity;
import app.brand.AppNameHelper;
import app.net.request.NetParamsUtils;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class FaqUtils {
    /**
     * Read once at construction; empty selects the native activities, anything else selects the
     * web page.
     */
    private String faqUrl ;
    private static SingletonHolder<FaqUtils> instanceHolder = new SingletonHolder<FaqUtils>() {
        @Override
        protected FaqUtils newInstance() {
            return new FaqUtils();
        }
    };

    /**
     * Returns the one instance that instanceHolder creates through newInstance.
     */
    public static FaqUtils getInstance() {
        return instanceHolder.getInstance();
    }

    private FaqUtils() {
        faqUrl = PrefsRegistry.getDefaultPrefs().getString("KEY_FAQ_URL", "");
    }

    /**
     * appinfo must be non-null. The version value joins PackageUtils.getVersionCode for the
     * package, the info's own version code and the status key with '&', e.g. 3&5 followed by '&'
     * and the key.
     */
    @NonNull private static Map<String, String> buildFeedbackParams(BaseAppInfo appinfo) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vvc_child_app_name", appinfo.getAppPkgName());
        paramsMap.put(
                "vvc_child_app_version",
                PackageUtils.getVersionCode(appinfo.getAppPkgName())
                        + "&"
                        + appinfo.getAppVersionCode()
                        + "&"
                        + PackageStatusManager.getAppStatusKey(appinfo));
        return paramsMap;
    }

    private String buildFeedbackUrl(String appCode) {
        HashMap<String, String> params = new HashMap<>();
        String countryCode = CountryCodeUtil.INSTANCE.getCountryCode();
        params.put("languageCode", LanguageUtils.getLanguage());
        params.put("countryCode", countryCode);
        params.put("stateCode", DeviceInfo.getProductCustomization());
        params.put("appCode", appCode);
        // NetParamsUtils signs faqUrl together with these four params; both public entry points
        // reach this only when faqUrl is non-empty.
        return NetParamsUtils.appendSignedParams(faqUrl, params);
    }

    private void openAppFeedbackWeb(Context context, String appCode, BaseAppInfo baseAppInfo) {
        String url = buildFeedbackUrl(appCode);
        Intent intent;
        if (baseAppInfo != null) {
            // With app info, the page also gets the app's params and the intent carries its name,
            // package and channel-limit extras; without it, no params are passed.
            Map<String, String> paramsMap = buildFeedbackParams(baseAppInfo);
            intent =
                    NewAppFeedbackActivity.Companion.createIntent(
                            context,
                            url,
                            -1L,
                            false,
                            null,
                            true,
                            true,
                            paramsMap);
            // createIntent may return null, and then nothing is started.
            if (intent != null) {
                intent.putExtra("appName", baseAppInfo.getAppTitle());
                intent.putExtra("packageName", baseAppInfo.getAppPkgName());
                intent.putExtra("channelLimit", baseAppInfo.isChannelLimit());
                context.startActivity(intent);
            }
        } else {
            intent =
                    NewAppFeedbackActivity.Companion.createIntent(
                            context,
                            url,
                            -4L,
                            true,
                            null,
                            true,
                            true,
                            null);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    private void openFeedbackWeb(Context context, String appCode) {
        // General feedback has no app, so openWebActivity takes its launchWebActivityWithOptions
        // branch.
        openWebActivity(context, appCode, null);
    }

    private void openWebActivity(Context context, String appCode, BaseAppInfo baseAppInfo) {
        String url = buildFeedbackUrl(appCode);
        Intent intent;
        if (baseAppInfo != null) {
            Map<String, String> paramsMap = buildFeedbackParams(baseAppInfo);
            intent =
                    WebActivity.createIntentWithCookie(
                            context,
                            url,
                            -1L,
                            false,
                            null,
                            true,
                            true,
                            paramsMap);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            WebActivity.launchWebActivityWithOptions(
                    context, url, -4L, null, true, true);
        }
    }

    public void openAppDetailFeedback(Context context, BaseAppInfo baseAppInfo) {
        // Null app info returns early, so no feedback screen opens at all.
        if (baseAppInfo == null) {
            AppLog.logDebugWithTag("FaqUtils", "AppDetailFeedBack：baseInfo == null");
            return;
        }
        // Empty faqUrl opens the native AppFeedbackActivity with a PreLoadAppInfo built from the
        // app and the app's id, package and channel limit.
        if (TextUtils.isEmpty(faqUrl)) {
            AppLog.logDebugWithTag("FaqUtils", "AppDetailFeedBack：startFeedbackActivity");
            PreLoadAppInfo preLoadAppInfo = new PreLoadAppInfo(baseAppInfo);
            AppFeedbackActivity.start(
                    context,
                    baseAppInfo.getAppId(),
                    baseAppInfo.getAppPkgName(),
                    preLoadAppInfo,
                    baseAppInfo.isChannelLimit());
        } else {
            AppLog.logDebugObjects(
                    "FaqUtils", "AppDetailFeedBack：startWebActivity", baseAppInfo.isChannelLimit());
            // The app code sent to the page depends on AppNameHelper.isBrandOverridden:
            // exAppRecommend when true, exappshop-detailpage otherwise.
            openAppFeedbackWeb(
                    context,
                    AppNameHelper.isBrandOverridden() ? "exAppRecommend" : "exappshop-detailpage",
                    baseAppInfo);
        }
    }

    public void startFeedback(Context context) {
        // A null context returns with a debug log, before faqUrl is even looked at.
        if (context == null) {
            AppLog.logDebugWithTag("FaqUtils", "startFeedbackActivity context == null");
            return;
        }
        if (TextUtils.isEmpty(faqUrl)) {
            AppLog.logDebugWithTag("FaqUtils", "startFeedbackActivity");
            context.startActivity(new Intent(context, FeedbackActivity.class));
        } else {
            AppLog.logDebugWithTag("FaqUtils", "FeedBack：startWebActivity");
            // The same brand check picks exAppRecommend or, for general feedback, exappshop.
            openFeedbackWeb(context, AppNameHelper.isBrandOverridden() ? "exAppRecommend" : "exappshop");
        }
    }
}

/*
 * Handles external launches that ask to show one app, named by the id query parameter, either in a
 * half-screen flow run through the search agency activity or on the full app detail screen.
 * parseLaunchData validates the activity, its intent, the URI and the package name, reporting
 * error code 1 on any failure. It then sends the mobile/halfscreendetail URI to
 * buildDirectHalfScreen and every other URI to resolveHalfScreen. Both paths fall back to
 * buildAppDetailParams and report code 4 when the half screen is ruled out. Results store the raw
 * URI string as reportContent and skip applyFromInfo.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.AppSearchAgencyActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommandUtils;

import app.halfscreen.HalfScreenManager;
import app.halfscreen.report.HalfScreenJumpReport;
import ixvira.LaunchIntentParseData;

public class LanleBexScreenIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$LanleBexScreenIxviRa";

    /**
     * Matches exactly and case-sensitively against each comma-separated entry, with no trimming:
     * for the list "a.b, c.d" the name "c.d" is not found, because the entry is " c.d". An empty
     * name or list never matches.
     */
    private boolean containsPackage(String packageName, String list) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(list)) {
            return false;
        }
        String[] ps = list.split(",");
        for (String p : ps) {
            if (p != null && p.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private LaunchIntentParseData resolveHalfScreen(Activity currentActivity, Uri uri,
                                                    String callingPackageName, String packageName) {
        String signVerParamStr = uri.getQueryParameter("signVerParams");
        String providerPkg = JsonParserUtil.getStringFromJsonString("provider", signVerParamStr);
        LaunchIntentParseData intentParseData;
        String blackList = AppConfigManager.getInstance().getJumpStoreScreenBlackList();
        // Either a blacklisted caller or a blacklisted provider package, read from the
        // signVerParams JSON, is enough to skip the half screen.
        if (containsPackage(callingPackageName, blackList) || containsPackage(providerPkg, blackList)) {
            intentParseData = buildAppDetailParams(callingPackageName, packageName, currentActivity, uri);
            reportCode("4");
            if (currentActivity != null) {
                // Only this blacklist branch finishes and removes the launching activity's task;
                // the fallback on the direct path leaves that task in place.
                currentActivity.finishAndRemoveTask();
            }
        } else {
            // The fourth argument is false here and true on the direct half-screen path; the last
            // argument records whether HalfScreenManager allows the caller.
            LanleBexScreenJumpData data = new LanleBexScreenJumpData(
                    callingPackageName, packageName, uri,
                    false, providerPkg, signVerParamStr,
                    HalfScreenManager.INSTANCE.isPackageAllowed(callingPackageName));
            AppLog.logDebugObjects(TAG, "getLaunchIntentParseData", callingPackageName, packageName, uri);
            intentParseData = buildAgencyParams(data, currentActivity);
        }
        intentParseData.externalCallPkgName = callingPackageName;
        intentParseData.reportContent = uri.toString();
        return intentParseData;
    }

    /**
     * Both half-screen paths use this builder: the jump data rides on the agency activity's intent
     * under jump_data, with page code 107.
     */
    private LaunchIntentParseData buildAgencyParams(LanleBexScreenJumpData data, Activity currentActivity) {
        LaunchIntentParseData intentParseData = new LaunchIntentParseData();
        Intent intent = AppSearchAgencyActivity.createIntent(currentActivity);
        intent.putExtra("jump_data", data);
        intentParseData.intent = intent;
        intentParseData.jumpType = "4";
        intentParseData.toPage = "107";
        return intentParseData;
    }

    /**
     * Matches only a URI whose host is exactly mobile and whose path is exactly /halfscreendetail;
     * the scheme and query are not checked.
     */
    private boolean isHalfScreenDetail(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        return "mobile".equals(host) && "/halfscreendetail".equals(path);
    }

    private LaunchIntentParseData buildDirectHalfScreen(Activity currentActivity, Uri uri,
                                                        String callingPackageName, String packageName) {
        LaunchIntentParseData intentParseData;
        // On this path the caller must be a system app and must not be on the blacklist. The
        // provider is not checked and is passed as null, and a non-system caller always gets the
        // detail screen.
        if (PackageUtils.isSystemApp(currentActivity, callingPackageName) && !containsPackage(callingPackageName,
                AppConfigManager.getInstance().getJumpStoreScreenBlackList())) {
            LanleBexScreenJumpData data = new LanleBexScreenJumpData(
                    callingPackageName, packageName, uri,
                    true,
                    null, uri.getQueryParameter("signVerParams"),
                    HalfScreenManager.INSTANCE.isPackageAllowed(callingPackageName));
            AppLog.logDebugObjects(TAG, "getLaunchIntentParseData", callingPackageName, packageName, uri);
            intentParseData = buildAgencyParams(data, currentActivity);
        } else {
            intentParseData = buildAppDetailParams(callingPackageName, packageName, currentActivity, uri);
            reportCode("4");
        }
        intentParseData.externalCallPkgName = callingPackageName;
        intentParseData.reportContent = uri != null ? uri.toString() : "";
        return intentParseData;
    }

    private void reportInvalidJump() {
        reportCode("1");
    }

    private void reportCode(String code) {
        // Errors are reported with 0 and null as the first two arguments; only the code differs
        // from one report to the next.
        new HalfScreenJumpReport().reportJumpError(0, null, code);
    }

    @Override
    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        // Every early return below reports code 1 before returning null.
        if (currentActivity == null || TextUtils.isEmpty(callingPackageName)) {
            reportInvalidJump();
            return null;
        }
        Intent intent = currentActivity.getIntent();
        AppLog.logDebugObjects(TAG, "getLaunchIntentParseData:", intent);
        if (intent == null) {
            reportInvalidJump();
            return null;
        }

        Uri uri = intent.getData();
        AppLog.logDebugObjects(TAG, "getLaunchIntentParseData:", uri);
        if (uri == null) {
            reportInvalidJump();
            return null;
        }


        String packageName = uri.getQueryParameter("id");
        if (!CommandUtils.isLegalPackageName(packageName)) {
            reportInvalidJump();
            AppLog.logDebugObjects(TAG, "packageName is not legal:", packageName);
            return null;
        }

        // Only the dedicated detail URI takes the direct path; any other host or path goes through
        // the blacklist-and-provider check.
        if (isHalfScreenDetail(uri)) {
            return buildDirectHalfScreen(currentActivity, uri, callingPackageName, packageName);
        }
        return resolveHalfScreen(currentActivity, uri, callingPackageName, packageName);
    }

    /**
     * Builds the full detail-screen result for packageName. reportContent is left unset here, and
     * both half-screen paths fill it in afterwards.
     */
    public LaunchIntentParseData buildAppDetailParams(
            String callingPackageName, String packageName,
            Activity currentActivity, Uri uri) {
        LaunchIntentParseData intentParseData = new LaunchIntentParseData();
        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(packageName);
        appDetailJumpData.setExternalPackageName(callingPackageName);
        appDetailJumpData.setExtensionParam(uri.getQueryParameter("extensionParam"));
        // Boolean.parseBoolean accepts only "true" in any case, so direct_download=1 or a missing
        // value means no direct download.
        appDetailJumpData.setIsRequestDirectDl(
                Boolean.parseBoolean(uri.getQueryParameter("direct_download")));
        appDetailJumpData.setActivateSource(uri.getQueryParameter("attachment"));
        appDetailJumpData.setClickTrackUrlDtoInfos(parseTrackUrls(uri));
        intentParseData.intent = AppDetailActivity.createDefaultIntent(currentActivity,
                appDetailJumpData);
        intentParseData.jumpType = "4";
        intentParseData.toPage = "014";
        intentParseData.externalCallPkgName = callingPackageName;
        return intentParseData;
    }
}

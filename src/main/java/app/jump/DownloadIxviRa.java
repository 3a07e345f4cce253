/*
 * Handles a launch from another package that asks for the download manager screen. A caller that
 * PackageUtils does not report as a system app gets the generic launch result from
 * buildExternalParams. Only system callers reach the download screen, and their result is flagged
 * as an external jump. In both branches the URI's path and query are reported as third_params, and
 * applyFromInfo runs last, after externalCallPkgName is set.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class DownloadIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$DownloadIxviRa";

    @Override
    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        if (currentActivity == null || TextUtils.isEmpty(callingPackageName)) {
            return null;
        }

        Intent intent = currentActivity.getIntent();
        AppLog.logDebugWithTag(TAG, "getLaunchIntentParseData:" + intent);
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        AppLog.logDebugWithTag(TAG, "getLaunchIntentParseData:" + uri);
        if (uri == null) {
            return null;
        }

        boolean isSystemUid = PackageUtils.isSystemApp(currentActivity, callingPackageName);
        if (!isSystemUid) {
            AppLog.logDebugWithTag(TAG, "handleExternalJump return mExternalCallPkgName:" + callingPackageName);
            return buildExternalParams(currentActivity, uri, callingPackageName);
        }

        LaunchIntentParseData data = new LaunchIntentParseData();
        data.externalJump = true;
        // The caller's package name goes into the download intent as well as into
        // externalCallPkgName; the -1 and true arguments are passed to the activity's factory as
        // given.
        data.intent = AppDownloadActivity.Companion.createIntentWithExtras(currentActivity, -1, callingPackageName, true);
        data.jumpType = "4";
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "038";
        applyFromInfo(data, uri);
        return data;
    }
}

/*
 * Handles a launch from another package that asks for the app update screen. Callers that
 * PackageUtils does not report as system apps get the generic launch result from
 * buildExternalParams. Only system callers reach the update screen, and their result is marked as
 * an external jump. The URI's path and query are reported as third_params, and applyFromInfo runs
 * after externalCallPkgName is set, since it reads that field.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class UpdateIxviRa extends IxviRa{
    private static final String TAG = "UpdateIxviRa";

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
        // The intent carries the from_other_app source string and the caller's package name; the
        // final true is passed to the factory as given.
        data.intent = AppUpdateActivity.newIntent(currentActivity, "from_other_app", callingPackageName, true);
        data.jumpType = "4";
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "018";
        applyFromInfo(data, uri);
        return data;
    }
}

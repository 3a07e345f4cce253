/*
 * Handles a launch from another package that targets tab 1 of the main tab screen, with the child
 * tab taken from select_tab. Callers that are not reported as system apps get the generic result
 * from buildExternalParams. System callers get a tab intent that also carries the URI's
 * data_report value as an extra. As in the sibling handlers, third_params holds the URI's path and
 * query, and applyFromInfo runs last.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class TopPageIxviRa extends IxviRa{
    private static final String TAG = "IxviRa$TopPageIxviRa";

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
        String childTabId = uri.getQueryParameter("select_tab");
        int childTabIdInt = 0;
        try {
            // A missing or non-numeric select_tab throws NumberFormatException and leaves the
            // child tab at 0, while select_tab=2 opens child tab 2.
            childTabIdInt = Integer.parseInt(childTabId);
        } catch (NumberFormatException e) {
            AppLog.logDebugException(TAG, "getLaunchIntentParseData :" + uri, e);
        }
        LaunchIntentParseData data = new LaunchIntentParseData();
        data.intent = MainTabActivity.createTabIntent(currentActivity, 1, childTabIdInt);
        // The data_report parameter is copied as an extra under the same key, or as null when the
        // URI does not have it.
        data.intent.putExtra("data_report", uri.getQueryParameter("data_report"));
        data.jumpType = "4";
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "004";
        applyFromInfo(data, uri);
        return data;
    }
}

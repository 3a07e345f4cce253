/*
 * Opens the recommendation page; RecommendPageActivity builds the intent straight from the URI,
 * both for in-app jumps and for launches by another package. parseLaunchData makes no system-app
 * check: any caller with a non-empty package name gets an external-jump result. That result takes
 * its page code from the URI, reports the path and query as third_params and has applyFromInfo
 * applied last.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.RecommendPageActivity;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class RecommendIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$RecommendIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugObjects(TAG, "uri = ", uri);
        if (context == null || uri == null) {
            return null;
        }
        return RecommendPageActivity.buildIntent(context, uri);
    }

    @Override
    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        if (currentActivity == null || TextUtils.isEmpty(callingPackageName)) {
            return null;
        }
        Intent intent = currentActivity.getIntent();
        AppLog.logDebugObjects(TAG, "getLaunchIntentParseData:", intent);
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getData();
        AppLog.logDebugObjects(TAG, "getLaunchIntentParseData:", uri);
        if (uri == null) {
            return null;
        }

        LaunchIntentParseData data = new LaunchIntentParseData();
        // This result is marked as an external jump, like the system-caller results of the
        // download and update handlers.
        data.externalJump = true;
        data.intent = RecommendPageActivity.buildIntent(currentActivity, uri);
        data.jumpType = "4";
        String pageType = uri.getQueryParameter("pageType");
        // A pageType parameter overrides the default page code: pageType=090 reports 090, while a
        // missing or empty value reports 078.
        data.toPage = TextUtils.isEmpty(pageType) ? "078" : pageType;
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        applyFromInfo(data, uri);
        return data;
    }
}

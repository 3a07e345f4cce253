/*
 * Fallback handler: it builds no in-app intent from a URI, but a launch from another package sends
 * the user to the main tab screen. parseLaunchData reads the URI from the current activity's
 * intent and wraps its path and query as the third_params report entry. It then fills a
 * LaunchIntentParseData with fixed jump and page codes, and applyFromInfo adds from_info last.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class DefaultIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$DefaultIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        return null;
    }

    @Override
    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        // This handler makes no system-app check, unlike the download, home, top and update
        // handlers, so any caller with a non-empty package name reaches the main tab.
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
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        LaunchIntentParseData data = new LaunchIntentParseData();
        data.intent = MainTabActivity.createTaskIntent(currentActivity);
        data.jumpType = "4";
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "003";
        applyFromInfo(data, uri);
        return data;
    }

}

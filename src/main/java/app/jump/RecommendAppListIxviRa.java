/*
 * Builds the intent for a recommended app list from the recommendId, recommendTitle, packageNames
 * and attachment query parameters, and also pulls a scene value out of the attachment JSON.
 */
package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.RecommendAppListActivity;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONObject;

public class RecommendAppListIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$RecommendAppListIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugObjects(TAG, "uri = ", uri);
        if (context == null || uri == null) {
            return null;
        }
        String recommendId = uri.getQueryParameter("recommendId");
        String title = uri.getQueryParameter("recommendTitle");
        String packageList = uri.getQueryParameter("packageNames");
        String attachment = uri.getQueryParameter("attachment");
        String scene = null;
        if (!TextUtils.isEmpty(attachment)) {
            try {
                // optString yields an empty string when the JSON has no scene key, so
                // attachment={"a":1} gives "", while unparseable JSON leaves scene null.
                scene = new JSONObject(attachment).optString("scene");
            } catch (Exception e) {
                // a malformed attachment leaves the scene unset
            }
        }
        return RecommendAppListActivity.buildSceneIntent(context, title, recommendId,
                63, "null", packageList, attachment, scene);
    }
}

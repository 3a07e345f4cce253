/*
 * Builds the intent for a topic's app list from subject_title and subject_id. Both go into an
 * InterceptPierceData, together with origin code 3 and this app's package name, which is then
 * handed to the router.
 */
package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;

import applist.AppListRouter;

public class TopicAppListIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$TopicAppListIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugObjects(TAG, "uri = ", uri);
        if (context == null || uri == null) {
            AppLog.logError(TAG, "context = null || uri = null");
            return null;
        }
        String subjectTitle = uri.getQueryParameter("subject_title");
        long subjectId = NumberUtils.parseLongOrDefault(uri.getQueryParameter("subject_id"), -1L);
        InterceptPierceData data = new InterceptPierceData();
        data.setmTitle(subjectTitle);
        data.setmContentId(subjectId);
        data.setmOrigin(3);
        // from_pkg is the package of the context passed in, which is this app and not the external
        // caller.
        data.addExternalParam("from_pkg", context.getPackageName());
        return AppListRouter.getTopicIntent(context, data, false);
    }
}

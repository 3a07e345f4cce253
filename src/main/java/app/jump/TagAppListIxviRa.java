/*
 * Builds the intent for a tag's app list from the tagName and tagId query parameters; -1 is passed
 * to NumberUtils.parseIntOrDefault as the fallback id.
 */
package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;

import applist.AppListRouter;

public class TagAppListIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$TagAppListIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugWithTag(TAG, "uri = " + uri);
        if (context == null || uri == null) {
            return null;
        }
        String tagName = uri.getQueryParameter("tagName");
        int tagId = NumberUtils.parseIntOrDefault(uri.getQueryParameter("tagId"), -1);

        // tagName fills both the second and the fourth arguments of the router call.
        return AppListRouter.getTagIntent(context, tagName, tagId, tagName, "null", "null");
    }

}

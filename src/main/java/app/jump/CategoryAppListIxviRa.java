/*
 * Builds the intent for one category's app list from the categoryId and categoryTitle query
 * parameters, then hands both to the app-list router.
 */
package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import applist.AppListRouter;

public class CategoryAppListIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$CategoryAppListIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugWithTag(TAG, "uri = " + uri);
        if (context == null || uri == null) {
            return null;
        }
        String categoryIdStr = uri.getQueryParameter("categoryId");
        String title = uri.getQueryParameter("categoryTitle");
        int categoryId;
        try {
            // An absent or empty categoryId becomes -1, while a present but non-numeric one such
            // as categoryId=abc throws here and makes the whole jump return null.
            categoryId = (!TextUtils.isEmpty(categoryIdStr)) ? Integer.parseInt(categoryIdStr) : -1;
        } catch (NumberFormatException e) {
            AppLog.logErrorException(TAG, "getIntent = " + uri, e);
            return null;
        }
        return AppListRouter.getCategoryIntent(context, title, categoryId, 73);
    }
}

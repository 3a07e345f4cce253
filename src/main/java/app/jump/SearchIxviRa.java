/*
 * Opens the search screen with a keyword taken from the URI, both for in-app jumps and for
 * launches by another package. getSearchWord prefers search_word and falls back to q. Both entry
 * points also read force_exit, but they parse it differently. parseLaunchData reports the keyword
 * alongside third_params, passes the caller's package to the search screen and gives launcher
 * callers their own jump type.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class SearchIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$SearchIxviRa";

    @Nullable
    private static String getSearchWord(Uri uri) {
        // A null URI yields an empty string, but a URI with neither search_word nor q yields null,
        // since getQueryParameter returns null for an absent key.
        if (uri == null) {
            return "";
        }
        String searchWord = uri.getQueryParameter("search_word");
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = uri.getQueryParameter("q");
        }
        return searchWord;
    }

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        AppLog.logDebugObjects(TAG, "uri = ", uri);
        if (context == null || uri == null) {
            return null;
        }
        String keyWord = getSearchWord(uri);
        boolean isForceExit = false;
        String forceExit = uri.getQueryParameter("force_exit");
        // force_exit is evaluated only when it is present, so a missing value keeps the default of
        // false.
        if (forceExit != null) {
            isForceExit = NumberUtils.isTrue(forceExit);
        }
        return AppSearchActivity.buildIntent(context, keyWord, isForceExit, "");
    }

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

        String searchWord = getSearchWord(uri);
        // Boolean.parseBoolean counts only "true" in any case, so here force_exit=1 means false,
        // and a missing value is false too.
        final boolean isForceExit = Boolean.parseBoolean(uri.getQueryParameter("force_exit"));
        HashMap<String, String> map = new HashMap<>();
        map.put("search_word", searchWord);
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        LaunchIntentParseData data = new LaunchIntentParseData();
        data.intent = AppSearchActivity.buildIntent(currentActivity, searchWord, isForceExit, callingPackageName);
        // Calls from these two launcher packages get jump type 5, and every other caller gets 4.
        if ("com.evmerel.launcher2".equals(callingPackageName) || "com.android.launcher3".equals(callingPackageName)) {
            data.jumpType = "5";
        } else {
            data.jumpType = "4";
        }
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "055";
        applyFromInfo(data, uri);
        return data;
    }
}

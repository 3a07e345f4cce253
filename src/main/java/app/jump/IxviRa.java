/*
 * Base type for the URI jump handlers: buildIntent and parseLaunchData return null unless a
 * subclass overrides them, so each handler supplies only the paths it supports. Subclasses share
 * buildExternalParams, the fallback result for callers that are not system apps, and
 * applyFromInfo, which results call last. parseTrackUrls is a static helper for click-tracking
 * URLs carried in the URI.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics3.AnalyticsReporter;
import ixvira.LaunchIntentParseData;

public class IxviRa {

    public static List<TrackUrlDtoInfo> parseTrackUrls(Uri uri) {
        // getQueryParameter throws on opaque URIs such as mailto:, so they return an empty list
        // here, as does a URI without trackUrls.
        if (uri == null || !uri.isHierarchical()) {
            return new ArrayList<>();
        }
        String trackUrls = uri.getQueryParameter("trackUrls");
        List<TrackUrlDtoInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(trackUrls)) {
            // Each comma-separated piece becomes one type-2 entry as it stands, untrimmed:
            // trackUrls=a,,b gives three entries with an empty middle one, and split drops
            // trailing commas.
            String[] urls = trackUrls.split(",");
            for (String url : urls) {
                TrackUrlDtoInfo trackUrlDtoInfo = new TrackUrlDtoInfo();
                trackUrlDtoInfo.setType(2);
                trackUrlDtoInfo.setUrl(url);
                list.add(trackUrlDtoInfo);
            }
        }
        return list;
    }

    public Intent buildIntent(Context context, Uri uri) {
        return null;
    }

    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        return null;
    }

    protected LaunchIntentParseData buildExternalParams(Activity currentActivity, Uri uri, String callingPackageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        LaunchIntentParseData data = new LaunchIntentParseData();
        data.intent = AppStoreApplication.createLaunchIntent(currentActivity, true);
        data.jumpType = "4";
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "003";
        applyFromInfo(data, uri);
        return data;
    }

    protected void applyFromInfo(LaunchIntentParseData data, Uri uri) {
        if (data == null || uri == null) {
            return;
        }
        data.extraData = uri.getQueryParameter("from_info");
        // This call reads jumpMode and externalCallPkgName from data, so callers must set the
        // package name before calling this method.
        AnalyticsReporter.resolveReportStatus(data.jumpMode, data.externalCallPkgName);
    }
}

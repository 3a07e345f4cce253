/*
 * Opens the main tab screen from a URI, either from inside the app through buildIntent or on a
 * launch by another package through parseLaunchData. buildIntent picks the tab and child tab from
 * the URI and brings forward an existing main-tab instance rather than stacking a new one.
 * parseLaunchData sends non-system callers to buildExternalParams. For system callers it enables
 * the special popup state, targets the main task intent and picks the jump type from the
 * fromDeskCard flag.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import ixvira.LaunchIntentParseData;

public class HomePageIxviRa extends IxviRa {
    private static final String TAG = "IxviRa$HomePageIxviRa";

    @Override
    public Intent buildIntent(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String tabStr = uri.getQueryParameter("tab");
        String childTabStr = uri.getQueryParameter("childTab");
        int tab;
        int childTab;
        // Each value is parsed on its own. A missing or non-numeric value becomes 0;
        // for example, tab=2 with no childTab opens tab 2, child 0.
        try {
            tab = Integer.parseInt(tabStr);
        } catch (NumberFormatException e) {
            AppLog.logDebugException(TAG, "getIntent :" + uri, e);
            tab = 0;
        }
        try {
            childTab = Integer.parseInt(childTabStr);
        } catch (NumberFormatException e) {
            AppLog.logDebugException(TAG, "getIntent :" + uri, e);
            childTab = 0;
        }
        Intent intent = MainTabActivity.createTabIntent(context, tab, childTab);
        // OR-ing keeps any flags the factory already set; SINGLE_TOP together with CLEAR_TOP
        // brings an existing main-tab activity forward and removes the activities above it instead
        // of stacking a new copy.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public LaunchIntentParseData parseLaunchData(Activity currentActivity, String callingPackageName) {
        if (currentActivity == null || currentActivity.getIntent() == null
                || TextUtils.isEmpty(callingPackageName)) {
            return null;
        }
        Intent intent  = currentActivity.getIntent();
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
        // This shared popup state is changed only on the system-caller path, and as a side effect
        // of parsing, before any activity is started.
        PopupStateManager.setSpecialPopupEnabled(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("third_params", GeneralUtils.getPathWithQuery(uri));
        LaunchIntentParseData data = new LaunchIntentParseData();
        data.intent = MainTabActivity.createTaskIntent(currentActivity);

        // getBooleanQueryParameter treats a missing value, "false" or "0" (in any case) as false
        // and anything else as true: fromDeskCard=1 gives jump type 18, while fromDeskCard=0 or no
        // flag gives 4.
        if (uri.getBooleanQueryParameter("fromDeskCard", false)) {
            data.jumpType = "18";
        } else {
            data.jumpType = "4";
        }
        data.reportContent = JsonParserUtil.toJsonString(map);
        data.externalCallPkgName = callingPackageName;
        data.toPage = "003";
        applyFromInfo(data, uri);
        return data;
    }
}

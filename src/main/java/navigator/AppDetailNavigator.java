package navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

import app.halfscreen.HalfScreenManager;

/**
 * One entry for opening detail pages and in-app links from views, dialogs and helpers. It keeps
 * the package and the source type of the last detail it opened, which the config request sends
 * along (see {@link #getRequestParams()}).
 */
public final class AppDetailNavigator {
    private static final String TAG = "AppDetailNavigator";
    private static final AppDetailNavigator INSTANCE = new AppDetailNavigator();

    private final Map<String, String> requestParams = new HashMap<>();

    private AppDetailNavigator() {
    }

    public static AppDetailNavigator getInstance() {
        return INSTANCE;
    }

    /** Opens the detail page of the app, with the view as the shared element when given. */
    public void openAppDetail(Context context, @Nullable BaseAppInfo appInfo, @Nullable View shareElementView) {
        if (context == null || appInfo == null) {
            return;
        }
        record(appInfo.getAppPkgName(), null);
        AppDetailActivity.startFromAppInfo(context, appInfo, shareElementView);
    }

    /** Opens the detail page as a third-party update page (the flag bits go to the page). */
    public void openDetail(Context context, @Nullable AppDetailJumpData jumpData, long flags, String fromType,
                           @Nullable String fromPageId) {
        if (jumpData != null) {
            record(jumpData.getPackageName(), fromType);
        }
        AppDetailActivity.startFromThirdUpdate(context, jumpData, flags, fromType, fromPageId);
    }

    /** Opens the detail page with the given jump flags, clearing the task above it. */
    public void jumpToAppDetail(Context context, @Nullable AppDetailJumpData jumpData, long flags, String fromType,
                                @Nullable String fromPageId) {
        if (jumpData != null) {
            record(jumpData.getPackageName(), fromType);
        }
        AppDetailActivity.startWithFlag(context, jumpData, flags, fromType, fromPageId);
    }

    /** A detail page is already open, so a clear-top start can bring it back with new data. */
    public boolean canReuseDetail() {
        return LocalActivityManager.getInstance().getDetailPageCount() > 0;
    }

    /** Shows the app in the open detail page: the app's clear-top flag makes the start reuse it. */
    public void reuseDetail(Activity activity, BaseAppInfo appInfo) {
        if (activity == null || appInfo == null) {
            return;
        }
        record(appInfo.getAppPkgName(), null);
        AppDetailActivity.startFromAppInfo(activity, appInfo, null);
    }

    /** Opens a link inside the app (its own schemes and pages); false when nothing handles it. */
    public boolean openUri(Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLog.logError(TAG, "openUri no page for " + uri);
            return false;
        }
    }

    /** The same as {@link #openUri(Context, Uri)}. */
    public boolean navigate(Context context, @Nullable Uri uri) {
        return openUri(context, uri);
    }

    /** The last opened detail: "detailPkg" and, when known, "detailFrom". A copy; empty before any. */
    public synchronized Map<String, String> getRequestParams() {
        return new HashMap<>(requestParams);
    }

    private synchronized void record(String packageName, @Nullable String fromType) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        requestParams.clear();
        requestParams.put("detailPkg", packageName);
        if (!TextUtils.isEmpty(fromType)) {
            requestParams.put("detailFrom", fromType);
        }
    }

    /** Half-store pages may open while the half screens shown stay under the configured limit. */
    public boolean isHalfStoreEnabled() {
        return HalfScreenManager.INSTANCE.isUnderLimit();
    }

    /**
     * Opens the recommend-list link as a half-store sheet over the activity; without a live
     * activity it opens as a plain in-app link.
     */
    public void openHalfStorePage(Activity activity, @Nullable InterceptPierceData pierceData, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activity == null || activity.isFinishing() || pierceData == null) {
            openUri(activity, Uri.parse(url));
            return;
        }
        HalfScreenManager.INSTANCE.showRecommendSheet(activity, pierceData, url);
    }
}

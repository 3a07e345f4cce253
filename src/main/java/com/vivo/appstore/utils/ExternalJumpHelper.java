/*
 * Static helpers that launch activities outside this app: a URL in a browser, an app's page in the
 * Play Store, or any given intent with its failures caught. None of them keep state; each one
 * launches from the Context passed in.
 */
package com.vivo.appstore.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class ExternalJumpHelper {
    private static final String TAG = "ExternalJumpHelper";

    public static void openUrlInBrowser(Context context, String url, String key) {
        if (TextUtils.isEmpty(url)) {
            // An empty url falls back to a web search for key, with key URI-encoded so that spaces
            // and symbols survive in the query.
            url = "https://www.google.com.hk/search?q=" + Uri.encode(key);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is first pinned to one fixed browser package. If starting it throws, the
        // package is cleared and whatever handler resolves is used; nothing starts when none
        // resolves.
        intent.setPackage("com.vivo.browser");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
            intent.setPackage(null);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                context.startActivity(intent);
            }
        }
    }

    public static boolean goGooglePlayByIntent(Context context, Intent intent) {
        String pkg = null;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // The package name comes from the id query parameter, or from package_name when id is
            // empty; without an intent or data, pkg stays null and is still passed on.
            pkg = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(pkg)) {
                pkg = uri.getQueryParameter("package_name");
            }
            AppLog.logDebugObjects(TAG, "goGooglePlay pkg:", pkg);
        }
        return goGooglePlayAppPackage(context, pkg);
    }

    public static boolean goGooglePlayAppPackage(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        String info = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage("com.android.vending");
        PackageManager packageManager = context.getPackageManager();
        // The Play Store is started only when it resolves for this intent, so a device without it
        // gets false and an error log instead of an exception.
        if (packageManager != null
                && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                != null) {
            context.startActivity(intent);
            return true;
        }
        AppLog.logError(TAG, "goGooglePlayAppPackage: Activity is not find" + intent);
        return false;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null) return;
        try {
            // Any failure to start, such as no matching activity, is logged at debug level and
            // swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "Exception", e);
        }
    }

}

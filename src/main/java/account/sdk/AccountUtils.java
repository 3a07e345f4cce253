package account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/** Facts about the phone, the host app and the system account app ("com.evmerel.account"). */
public final class AccountUtils {
    static final String ACCOUNT_PACKAGE = "com.evmerel.account";

    private AccountUtils() {
    }

    /** A phone of the own brand ships the system account app. */
    public static boolean isOwnBrandPhone() {
        return getAppVersionCode() >= 0 || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSubBrandPhone() {
        return "iqoo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSubBrand() {
        return isSubBrandPhone();
    }

    private static PackageInfo accountAppInfo() {
        Context context = SdkContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(ACCOUNT_PACKAGE, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Version code of the account app, -1 when it is not installed. */
    public static int getAppVersionCode() {
        PackageInfo info = accountAppInfo();
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = accountAppInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo ownInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : ownInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : ownInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The passport SDK is not part of this build. */
    public static boolean isPassportSdkAvailable() {
        return SdkProvider.getInstance().isImported();
    }

    /** The account app exposes its data through a provider from version 6000 on. */
    public static boolean canUseProvider() {
        return getAppVersionCode() >= 6000;
    }

    /** Tokens stored by the account app are used only on own-brand phones. */
    public static boolean useStoredToken() {
        return isOwnBrandPhone();
    }

    /** The account app has its launcher login screen from version 5000 on. */
    public static boolean supportsLauncherLogin() {
        return getAppVersionCode() >= 5000;
    }

    public static boolean isReportEnabled() {
        return isOwnBrandPhone();
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static String getSystemLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static Object toJson(Map<String, String> map) {
        return map == null ? null : new JSONObject(map);
    }

    public static void startActivity(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }
}

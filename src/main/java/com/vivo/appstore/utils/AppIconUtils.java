/*
 * Obtains launcher icons as bitmaps or drawables. The app store's own icon comes through a chain
 * of fallbacks. Other installed packages' icons come from the package manager, are composited onto
 * a frame and white background, and are cached by package name in the shared BitmapCache. Static
 * methods read the application context directly, while instance methods use the one captured by
 * the constructor.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.core.R;
import com.vivo.appstore.manager.PackageManagerHolder;

import app.config.AppContext;
import iconloader.ShortcutIconLoader;
import app.imageloader.BitmapCache;
import app.reflect.RomVersion;
import rom.ThemeIconUtils;

/**
 *
 * 获取本应用信息，如
 * 1.应用 Icon
 * 2.获取手机设置中的应用 Icon
 */
public class AppIconUtils {
    /**
     * Application context captured at construction, used by getSelfIcon and for resources when
     * wrapping bitmaps.
     */
    Context mContext;
    private static String TAG = "AppIconUtils";

    public AppIconUtils() {
        mContext = AppContext.getInstance().getContext();
    }

    /**
     * Tries three sources and stops at the first non-null bitmap. First is a rounded theme icon
     * when RomVersion.isVosVersionAbove6 holds, then the system shortcut icon, then a bundled
     * drawable chosen by Android version (15+, 10+, older). Any Throwable is logged, and whatever
     * bitmap was already obtained, possibly null, is returned.
     */
    public static Bitmap getAppIcon() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = null;
        try {
            if (RomVersion.isVosVersionAbove6()) {
                bitmap = ThemeIconUtils.getRoundedThemeIcon(context, false, true);
            }
            if (bitmap == null) {
                bitmap = getAppIconFromSystem();
            }
            if (bitmap == null) {
                int notifyIcon;
                if (GeneralUtils.isAndroid15OrLater()) {
                    notifyIcon = R.drawable.new_icon_default;
                } else if (GeneralUtils.isAndroid10OrLater()) {
                    notifyIcon = R.drawable.notification_custom_icon_vos2;
                } else {
                    notifyIcon = R.drawable.vivo_push_notifyicon;
                }
                bitmap = BitmapFactory.decodeResource(context.getResources(), notifyIcon);
            }
        } catch (Throwable throwable) {
            AppLog.logErrorThrowable(TAG, "getAppIcon", throwable);
        }
        return bitmap;
    }

    /**
     * 适配Android 8.0
     */
    public static Bitmap getAppIconFromSystem() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = null;
        try {
            // Below Android 8.0 (API 26) nothing is loaded and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = ShortcutIconLoader.loadShortcutIcon(context, context.getPackageName(), null);
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getAppIconNew", e);
        }
        return bitmap;
    }

    /**
     * 从应用信息加载图标，并与透明边框和白色背景合成
     *
     * @param packageName 包名
     */
    private Bitmap loadIconFromAppInfo(String packageName) {
        // Uses the package manager from PackageManagerHolder rather than from a context.
        PackageManager packageManager = PackageManagerHolder.getInstance().getPackageManager2();
        Drawable drawable = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    drawable = applicationInfo.loadIcon(packageManager);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "loadImageFromAppInfo error:", e);
        }
        Bitmap compositeDrawable = null;
        // Compositing runs only when an icon was loaded, so a missing package or icon yields null.
        if (drawable != null) {
            compositeDrawable = ImageUtil.compositeWithDrawables(AppContext.getInstance().getContext(),
                    ImageUtil.drawableToBitmap(drawable), R.drawable.app_transparent_sideline,
                    R.drawable.app_default_white_bg);
        }
        return compositeDrawable;
    }

    /**
     * Loads this app's own icon, without the frame, through the stored context; any lookup failure
     * returns null.
     */
    public Drawable getSelfIcon() {
        Drawable drawable = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
                if (applicationInfo != null) {
                    drawable = applicationInfo.loadIcon(packageManager);
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        return drawable;
    }

    /**
     * Returns null for an empty name or on the main thread, since a cache miss queries the package
     * manager and builds a bitmap. Cache hits are wrapped directly. Misses are loaded and
     * composited, and only a non-null result is cached, so a package without an icon is looked up
     * again on every call.
     */
    public Drawable getIconByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            AppLog.logError(TAG, "getIcon packageName is null");
            return null;
        }
        if (MainHandlerUtils.isMainThread()) {
            AppLog.logWarn(TAG, "this is main thread, can not work The long-running");
            return null;
        }
        Drawable dr = null;
        Bitmap bitmap = BitmapCache.getInstance().get(packageName);
        if (bitmap != null) {
            dr = new BitmapDrawable(mContext.getResources(), bitmap);
        } else {
            bitmap = loadIconFromAppInfo(packageName);
            if (bitmap == null) {
                return null;
            }
            BitmapCache.getInstance().put(packageName, bitmap);
            dr = new BitmapDrawable(mContext.getResources(), bitmap);
        }
        return dr;
    }
}

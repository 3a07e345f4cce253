package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Locale;

/**
 * Shared checks of the upgrade library: storage, permissions, the region, and the server it
 * talks to. The server is the setting {@code appstore.server} (system property) or
 * {@code APPSTORE_SERVER} (environment), else the upgrade host.
 */
public final class UpgradeUtils {
    public static final String DEFAULT_SERVER = "https://sysupdate.example";
    /** Free space a download needs at least, in bytes. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    public static volatile boolean isOverseas = false;
    public static volatile String countryCode = Locale.getDefault().getCountry();
    /** Light silent upgrades (level 10) are allowed only when the host turns them on. */
    public static volatile boolean silentUpgradeEnabled = false;

    private UpgradeUtils() {
    }

    public static String getServer() {
        String server = System.getProperty("appstore.server");
        if (TextUtils.isEmpty(server)) {
            server = System.getenv("APPSTORE_SERVER");
        }
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getQueryUrl() {
        return getServer() + "/upgrade/query";
    }

    public static String getReportUrl() {
        return getServer() + "/upgrade/report";
    }

    public static boolean isStorageAvailable() {
        Context context = ModuleBridge.instance.getContext();
        if (context == null) {
            return false;
        }
        try {
            StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
            return statFs.getAvailableBytes() >= MIN_FREE_SPACE;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSilentUpgradeEnabled() {
        return silentUpgradeEnabled;
    }

    /** A silent install needs the INSTALL_PACKAGES permission. */
    public static boolean hasSilentPermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /** A check needs the network permission of the host. */
    public static boolean hasPermission() {
        Context context = ModuleBridge.instance.getContext();
        if (context == null) {
            return false;
        }
        return context.getPackageManager().checkPermission("android.permission.INTERNET",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /** The "install" value of a report: 1 light silent, 2 patch, 0 full package. */
    public static String getInstallType(AppUpdateInfo info) {
        if (info == null) {
            return "";
        }
        if (info.level == 10) {
            return "1";
        }
        return TextUtils.isEmpty(info.patch) ? "0" : "2";
    }
}

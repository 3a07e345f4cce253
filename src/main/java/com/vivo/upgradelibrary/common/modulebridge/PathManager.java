package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;

/**
 * Where the upgrade files are kept: the app's own files folder ("upgrade/"), or the external
 * files folder when {@link #useExternal} is set. A package's file is named by the update info's
 * {@code filename}, or "<package>.apk".
 */
public final class PathManager {
    public volatile Context context;
    public volatile boolean useExternal;

    public Context context() {
        Context c = context;
        if (c == null) {
            c = ModuleBridge.instance.getContext();
            context = c;
        }
        return c;
    }

    public boolean useExternalStorage() {
        return useExternal;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The download folder, ending in a separator, created if needed; "" without a context. */
    public String getDownloadDir() {
        Context c = context();
        if (c == null) {
            return "";
        }
        File base = useExternal ? c.getExternalFilesDir(null) : c.getFilesDir();
        if (base == null) {
            return "";
        }
        File dir = new File(base, "upgrade");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error("PathManager", "mkdirs failed " + dir);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The file of the package's upgrade; the patched result when {@code patched} is true. */
    public String getFilePath(String packageName, boolean patched) {
        String name = null;
        com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager manager =
                com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder.manager;
        AppUpdateInfo info = manager.updateInfos.get(packageName);
        if (info != null && !TextUtils.isEmpty(info.filename)) {
            name = info.filename;
        }
        if (name == null) {
            name = packageName + ".apk";
        }
        if (patched && name.endsWith(".patch")) {
            name = name.substring(0, name.length() - ".patch".length()) + ".apk";
        }
        return getDownloadDir() + name;
    }

    public boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Checks the file against the update info's digest: returns the path when it matches, ""
     * when it does not or the file cannot be read.
     */
    public static String verifyFile(String path, AppUpdateInfo info) {
        if (TextUtils.isEmpty(path) || info == null || !new File(path).isFile()) {
            return "";
        }
        String expected = info.getSha256();
        if (TextUtils.isEmpty(expected)) {
            return path;
        }
        String actual = Sha256Task.digest(path, expected.length() == 32 ? "MD5" : "SHA-256");
        return expected.equalsIgnoreCase(actual) ? path : "";
    }
}

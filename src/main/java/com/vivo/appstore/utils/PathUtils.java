/*
 * Returns the absolute paths of the app's internal files and cache directories, resolving them
 * through the Context held by AppContext on every call.
 */
package com.vivo.appstore.utils;

import android.os.Environment;

import app.config.AppContext;

import java.io.File;

public class PathUtils {

    private static final File externalStorageDir = Environment.getExternalStorageDirectory();

    public static String getFilesDirPath() {
        File res = AppContext.getInstance().getContext().getFilesDir();
        return res.getAbsolutePath();
    }

    public static String getCacheDirPath() {
        return AppContext.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
}

/*
 * Saves a bitmap as a PNG file into a directory and decodes such a file back, with both directions
 * building the full path by plain concatenation of directory and file name, so the directory
 * string must carry its own trailing separator. After writing, saveBitmap calls
 * ensureFileAuthorized, which runs a recursive permission change through ShellUtils on a separate
 * path with retries. If that never succeeds, the freshly written file is deleted so that no file
 * is left behind without its authorization.
 */
package com.vivo.appstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtils {
    private static final String TAG = "BitmapFileUtils";

    // Runs the authorization command on the path, making up to retryCount attempts.
    public static boolean ensureFileAuthorized(String filePath, int retryCount) {
        // A retryCount of zero or less makes no attempt and falls straight through to return
        // false.
        for (int i = 0; i < retryCount; i++) {
            ShellUtils.CommandResult result = ShellUtils.chmodRecursive(filePath);
            // A null result counts as a failed attempt, the same as a non-zero exit code.
            if (result != null && result.exitCode == 0) {
                AppLog.logInfo(TAG, "File authorization succeed");
                return true;
            }
        }
        AppLog.logError(TAG, "File authorization failed");
        return false;
    }

    public static Bitmap decodeBitmapFile(String fileName, String authFilePath) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(authFilePath)) {
            return null;
        }
        try {
            // BitmapFactory returns null rather than throwing when the file is missing or cannot
            // be decoded, so the catch only handles unexpected errors.
            bitmap = BitmapFactory.decodeFile(authFilePath + fileName);
        } catch (Exception e) {
            AppLog.logDebugObjects(TAG, e);
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bm, String fileName, String filePath, String authFilePath) {
        if (bm == null || fileName == null || filePath == null || authFilePath == null) {
            return false;
        }
        File dir = new File(authFilePath);
        // The directory is created only when it is absent or is not a directory; if a plain file
        // already sits at that path, mkdirs fails and the save is abandoned.
        if ((!dir.exists() || !dir.isDirectory()) && !dir.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        FileOutputStream outputStream = null;
        try {
            String destFilePath = authFilePath + fileName;
            outputStream = new FileOutputStream(destFilePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(compressFormat, 100, outputStream);
            outputStream.flush();
            // The permission change targets filePath, not the written file's path, and gets two
            // attempts.
            if (ensureFileAuthorized(filePath, 2)) {
                return true;
            } else {
                // File Authorization failed, delete the file
                AppLog.logDebugWithTag(TAG, "File authorization failed");
                File bitmapFile = new File(destFilePath);
                boolean isDeleted = bitmapFile.delete();
                if (!isDeleted) {
                    AppLog.logError(TAG, "File deletion failed");
                }
                return false;
            }
        } catch (IOException e) {
            AppLog.logError(TAG, e.getMessage());
        } finally {
            // Runs on every exit path, including the returns inside the try, so the stream is
            // always released.
            IoUtils.closeQuietly(outputStream);
        }
        return false;
    }
}

/*
 * Deletes the contents of the app's code cache directory and reports the outcome to a result
 * callback, with 14 on success and 15 on failure. On API 24 and above the directory comes from
 * device-protected storage, and below that from the normal context. Each of the two nested holders
 * keeps its API-specific call behind its own RequiresApi level.
 */
package com.vivo.appstore.install.profile.installer;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;

class ProfileCacheCleaner {

  /**
   * Returns false only when a directory listing fails. A plain file's delete result is ignored,
   * and a missing path also returns true.
   */
  static boolean deleteRecursively(File file) {
    if (file.isDirectory()) {
      File[] listFiles = file.listFiles();
      if (listFiles == null) {
        return false;
      } else {
        boolean deleteSuccess = true;
        for (File childFile : listFiles) {
          // The recursive call comes before the && so that every child is still attempted after an
          // earlier failure.
          deleteSuccess = deleteRecursively(childFile) && deleteSuccess;
        }
        // Only the contents are removed; the directory itself is never deleted.
        return deleteSuccess;
      }
    } else {
      file.delete();
      return true;
    }
  }

  static void clearCodeCacheAndReport(@NonNull Context context,
      @NonNull ProfileInstallerCallbacks.ResultCallback callback) {
    File codeCacheDir;
    if (Build.VERSION.SDK_INT >= 24) {
      codeCacheDir = DeviceProtectedCodeCacheDir.getCodeCacheDir(context);
    } else {
      codeCacheDir = CodeCacheDir.getCodeCacheDir(context);
    }

    // 14: code cache deleted, 15: deletion failed
    if (deleteRecursively(codeCacheDir)) {
      callback
          .onResultReceived(14, null);
    } else {
      callback
          .onResultReceived(15, null);
    }
  }

  @RequiresApi(21)
  private static class CodeCacheDir {

    static File getCodeCacheDir(Context context) {
      return context.getCodeCacheDir();
    }
  }

  @RequiresApi(24)
  private static class DeviceProtectedCodeCacheDir {

    static File getCodeCacheDir(Context context) {
      return context.createDeviceProtectedStorageContext().getCodeCacheDir();
    }
  }
}

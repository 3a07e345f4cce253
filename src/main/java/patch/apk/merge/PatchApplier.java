package patch.apk.merge;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PatchUtil;

import java.io.File;

import app.patch.V2Patcher;

/**
 * Checks and applies an APK patch: the installed source APK must match its MD5, the patch engine
 * (app.patch.V2Patcher) merges source and patch into the new APK, and the new APK must match its
 * MD5. Each step that fails returns its own code; a new APK that fails its check is deleted.
 */
public final class PatchApplier {
    private static final String TAG = "PatchApplier";

    public static final int RESULT_OK = 0;
    /** A path or digest is missing. */
    public static final int ERROR_PARAMS = 1;
    /** The source APK is not a readable file. */
    public static final int ERROR_SOURCE_FILE = 2;
    /** The source APK does not match its MD5. */
    public static final int ERROR_SOURCE_MD5 = 3;
    /** The patch is not a readable file. */
    public static final int ERROR_PATCH_FILE = 4;
    /** The patch engine could not merge source and patch. */
    public static final int ERROR_MERGE = 5;
    /** The merged APK does not match its MD5. */
    public static final int ERROR_NEW_FILE_MD5 = 6;

    private PatchApplier() {
    }

    public static int checkPatch(String sourcePath, String sourceMd5, String patchPath, String newPath,
            String newMd5) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(sourceMd5) || TextUtils.isEmpty(patchPath)
                || TextUtils.isEmpty(newPath) || TextUtils.isEmpty(newMd5)) {
            return ERROR_PARAMS;
        }
        File source = new File(sourcePath);
        if (!source.isFile() || !source.canRead()) {
            return ERROR_SOURCE_FILE;
        }
        if (!sourceMd5.equalsIgnoreCase(PatchUtil.md5Of(source))) {
            return ERROR_SOURCE_MD5;
        }
        File patch = new File(patchPath);
        if (!patch.isFile() || !patch.canRead()) {
            return ERROR_PATCH_FILE;
        }
        int ret = new V2Patcher().applyPatch(sourcePath, null, patchPath, newPath, null);
        File target = new File(newPath);
        if (ret != 0 || !target.isFile()) {
            AppLog.logWarn(TAG, "merge failed: " + ret);
            return ERROR_MERGE;
        }
        if (!newMd5.equalsIgnoreCase(PatchUtil.md5Of(target))) {
            target.delete();
            return ERROR_NEW_FILE_MD5;
        }
        return RESULT_OK;
    }
}

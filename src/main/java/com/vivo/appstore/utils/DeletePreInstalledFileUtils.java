package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;

import java.io.File;

/**
 * Deletes the file or folder that a pre-installed app left behind, as the server's delete item
 * names it, and tells how it went (the pre_ins_delete_status of the report).
 */
public final class DeletePreInstalledFileUtils {
    /** The path was there and is gone now. */
    public static final int RESULT_DELETED = 0;
    /** The item names no path. */
    public static final int RESULT_NO_PATH = 1;
    /** Nothing is at the path. */
    public static final int RESULT_NOT_EXIST = 2;
    /** The path is still there after deleting. */
    public static final int RESULT_FAILED = 3;

    private DeletePreInstalledFileUtils() {
    }

    public static int deletePreInstalledFile(PreAppDeleteInfo info) {
        if (info == null || TextUtils.isEmpty(info.getDeletePath())) {
            return RESULT_NO_PATH;
        }
        File file = new File(info.getDeletePath());
        if (!file.exists()) {
            return RESULT_NOT_EXIST;
        }
        FileHelper.deleteFileOrDirectory(file.getAbsolutePath());
        return file.exists() ? RESULT_FAILED : RESULT_DELETED;
    }
}

/*
 * Reports free storage in bytes, preferring mounted external storage, then the data directory,
 * then a fixed 26 GiB default.
 */
package com.vivo.cleansdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import vivo.util.VLog;

public class StorageInfo {
    public static long kilobyte = 1024L;
    /**
     * Computed once at class load from kilobyte, which is not final: megabyte is 1,048,576 and
     * gigabyte 1,073,741,824, and later changes to kilobyte leave them unchanged.
     */
    public static final long megabyte = kilobyte * kilobyte;
    public static final long gigabyte = megabyte * kilobyte;

    public static long getAvailableSpace(Context context) {
        try {
            String state = Environment.getExternalStorageState();
            VLog.i("StorageInfoUtils", "getAvailableSpace state: " + state);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Index 1 holds available bytes; a null context makes this -1.
                return getSdcardSpace(context)[1];
            }
            File dataDirectory = Environment.getDataDirectory();
            if (dataDirectory != null) {
                return dataDirectory.getFreeSpace();
            }
            VLog.i("StorageInfoUtils", "getAvailableSpace defalut ");
            // 26 × 1,073,741,824 = 27,917,287,424 bytes, also returned when any step throws.
            return gigabyte * 26;
        } catch (Exception e) {
            VLog.e("StorageInfoUtils", "getAvailableSpace: ", e);
            return gigabyte * 26;
        }
    }

    public static long[] getSdcardSpace(Context context) {
        // Context is used only for this null check.
        if (context == null) {
            return new long[]{-1, -1};
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();
        long availableBlocksLong = statFs.getAvailableBlocksLong();
        // Block counts times block size give bytes, e.g. 1,000 available blocks of 4,096 bytes
        // give 4,096,000.
        long totalBytes = blockCountLong * blockSizeLong;
        long availableBytes = availableBlocksLong * blockSizeLong;
        VLog.i("StorageInfoUtils", "总空间： " + totalBytes + " , 可用空间： " + availableBytes);
        return new long[]{totalBytes, availableBytes};
    }
}

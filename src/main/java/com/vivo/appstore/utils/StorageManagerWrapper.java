package com.vivo.appstore.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;

/**
 * The device's storage volumes (internal shared storage, SD card, USB) through StorageManager, and
 * the total and free sizes of a path.
 */
public class StorageManagerWrapper {
    public enum StorageType {
        InternalStorage, ExternalStorage, UsbStorage
    }

    private static final StorageManagerWrapper INSTANCE = new StorageManagerWrapper();

    public static StorageManagerWrapper getInstance() {
        return INSTANCE;
    }

    private List<StorageVolume> getVolumes() {
        Context context = AppContext.getInstance().getContext();
        StorageManager sm = context == null ? null : (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null || Build.VERSION.SDK_INT < 24) {
            return new ArrayList<>();
        }
        return sm.getStorageVolumes();
    }

    private static String pathOf(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= 30) {
            File dir = volume.getDirectory();
            return dir == null ? null : dir.getPath();
        }
        return volume.isPrimary() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    public String[] getVolumePaths() {
        List<String> paths = new ArrayList<>();
        for (StorageVolume volume : getVolumes()) {
            String path = pathOf(volume);
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory().getPath());
        }
        return paths.toArray(new String[0]);
    }

    /** Primary or not removable: internal; removable: SD card, or USB when its path says so. */
    public StorageType getStorageType(String path) {
        for (StorageVolume volume : getVolumes()) {
            if (path != null && path.equals(pathOf(volume))) {
                if (volume.isPrimary() || !volume.isRemovable()) {
                    return StorageType.InternalStorage;
                }
                return path.toLowerCase().contains("usb") ? StorageType.UsbStorage : StorageType.ExternalStorage;
            }
        }
        return path != null && path.equals(Environment.getExternalStorageDirectory().getPath())
                ? StorageType.InternalStorage : null;
    }

    public boolean hasExternalSdCard() {
        for (String path : getVolumePaths()) {
            if (getStorageType(path) == StorageType.ExternalStorage
                    && Environment.MEDIA_MOUNTED.equals(getVolumeState(path))) {
                return true;
            }
        }
        return false;
    }

    public String getVolumeState(String path) {
        if (path == null || path.trim().isEmpty()) {
            return Environment.MEDIA_UNKNOWN;
        }
        return Environment.getExternalStorageState(new File(path));
    }

    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableSize(String path) {
        return getAvailableSize(path, 1);
    }

    /** Free bytes at the path; mode 1 counts only the blocks an app may use, else all free ones. */
    public static long getAvailableSize(String path, int mode) {
        try {
            StatFs statFs = new StatFs(path);
            return mode == 1 ? statFs.getAvailableBytes() : statFs.getFreeBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}

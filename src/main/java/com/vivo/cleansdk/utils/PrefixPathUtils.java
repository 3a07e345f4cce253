package com.vivo.cleansdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.Keep;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.system.MethodLookup;
import com.vivo.cleansdk.system.SystemProperties2;
import vivo.util.VLog;

/**
 * Builds and caches the storage root paths used as prefixes for cleaning. It includes mounted
 * volumes that report space, leaving out the SD card on API 28 and above. It adds an app-clone
 * folder when the double-instance path is not used, and the cloned user's storage root when a
 * clone user id above 0 is found. The list is filled only while it is empty, and the same static
 * list is returned to every caller.
 */
@Keep
public class PrefixPathUtils {
    private static List<String> mPrefixPaths = new ArrayList();

    public static List<String> getPrefixPaths(Context context) {
        // Filled once; callers get the shared list itself, so any change they make affects later
        // calls.
        if (mPrefixPaths.isEmpty()) {
            StorageManager sm = (StorageManager) context.getSystemService("storage");
            StorageVolume[] volumes = null;
            Method getVolumeListMethod = MethodLookup.findMethod(StorageManager.class, "getVolumeList");
            if (getVolumeListMethod != null) {
                try {
                    volumes = (StorageVolume[]) getVolumeListMethod.invoke(sm, new Object[0]);
                } catch (IllegalAccessException e) {
                    VLog.e("StorageManagerCompat", "getVolumeList: ", e);
                } catch (InvocationTargetException e2) {
                    VLog.e("StorageManagerCompat", "getVolumeList: ", e2);
                }
            }
            if (volumes != null) {
                int count = volumes.length;
                for (int i = 0; i < count; i++) {
                    StorageVolume volume = volumes[i];
                    Method getStoragePathMethod = MethodLookup.findMethod(volume.getClass(), "getPath");
                    // If getPath cannot be called, path stays "", which is not a directory, so
                    // that volume is skipped.
                    String path = "";
                    if (getStoragePathMethod != null) {
                        try {
                            path = (String) getStoragePathMethod.invoke(volume, new Object[0]);
                        } catch (IllegalAccessException e3) {
                            VLog.e("StorageVolumeCompat", "getPath: ", e3);
                        } catch (InvocationTargetException e4) {
                            VLog.e("StorageVolumeCompat", "getPath: ", e4);
                        }
                    }
                    File file = new File(path);
                    // Only existing directories with non-zero total space count, which leaves out
                    // volumes that are not mounted.
                    if (file.isDirectory() && file.getTotalSpace() > 0) {
                        if (Build.VERSION.SDK_INT < 28) {
                            mPrefixPaths.add(path);
                        } else if (!CommonUtils.isSdCardPath(context, path)) {
                            mPrefixPaths.add(path);
                        }
                    }
                }
            }
            boolean isMultiUser = CommonUtils.isMultiUser();
            CleanLog.info("ClonedAppUtils: isMultiUser=" + isMultiUser);
            // The property defaults to "true". Only an explicit "false" takes the clone id from
            // the sysctl property; otherwise the id comes from UserManager on multi-user devices.
            String cloneEnable = SystemProperties2.getWithDefault("persist.sys.cmplus.disabled", "true");
            // Resolve the user id of the cloned (double) app space, if any
            int cloneUserId = -1;
            if (Build.VERSION.SDK_INT >= 24) {
                if (cloneEnable.equals("false")) {
                    try {
                        cloneUserId = SystemProperties2.getInt("sys.sysctl.cloneuserid", -1);
                    } catch (Exception e5) {
                        CleanLog.warn("" + e5.getMessage());
                    }
                } else if (isMultiUser) {
                    try {
                        UserManager mUserManager = (UserManager) context.getSystemService("user");
                        Method isDoubleAppUserExist = UserManager.class.getDeclaredMethod("isDoubleAppUserExist", new Class[0]);
                        if (((Boolean) isDoubleAppUserExist.invoke(mUserManager, new Object[0])).booleanValue()) {
                            cloneUserId = ((Integer) UserManager.class.getDeclaredMethod("getDoubleAppUserId", new Class[0]).invoke(mUserManager, new Object[0])).intValue();
                        } else {
                            CleanLog.info("no double app user");
                        }
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e6) {
                        CleanLog.warn("initStoragePaths error " + e6.getMessage());
                    }
                }
            }
            // When the double-instance path is not used, clone data sits in this fixed folder
            // under the primary user's storage.
            if (!DoubleInstanceStorage.useDoubleInstancePath()) {
                mPrefixPaths.add("/storage/emulated/0/AppClone");
            }
            // Ids of 0 or -1 add nothing. On API 30 a fixed path is used; otherwise, for example,
            // id 999 gives "/storage/emulated/999".
            if (cloneUserId > 0) {
                if (Build.VERSION.SDK_INT == 30) {
                    mPrefixPaths.add("/storage/caf-999");
                } else {
                    mPrefixPaths.add("/storage/emulated/" + cloneUserId);
                }
            }
            CleanLog.info("Storage Paths are:" + Arrays.toString(mPrefixPaths.toArray()));
        }
        return mPrefixPaths;
    }
}

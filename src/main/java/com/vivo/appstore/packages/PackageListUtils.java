package com.vivo.appstore.packages;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.update.UpdateManager;

/**
 * Package name lists the requests send.
 */
public final class PackageListUtils {
    private PackageListUtils() {
    }

    /** The installed packages the last update check found updates for; empty before any check. */
    public static List<String> getUpdatablePackages(Context context) {
        Set<String> names = UpdateManager.getUpdatePkgNameList();
        return names == null ? new ArrayList<String>() : new ArrayList<>(names);
    }
}

/*
 * Holds one lazily created instance that fetches the application's PackageManager once at
 * construction and returns that same object from both getters.
 */
package com.vivo.appstore.manager;

import android.content.pm.PackageManager;

import app.config.AppContext;
import com.vivo.appstore.utils.SingletonHolder;

public class PackageManagerHolder {

    private static SingletonHolder<PackageManagerHolder> instance = new SingletonHolder<PackageManagerHolder>() {
        @Override
        protected PackageManagerHolder newInstance() {
            return new PackageManagerHolder();
        }
    };

    private PackageManager packageManager;

    public static PackageManagerHolder getInstance() {
        return instance.getInstance();
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    /**
     * Returns the same PackageManager as getPackageManager.
     */
    public PackageManager getPackageManager2() {
        return packageManager;
    }

    private PackageManagerHolder() {
        if (packageManager == null) {
            packageManager = AppContext.getInstance().getContext().getPackageManager();
        }
    }
}

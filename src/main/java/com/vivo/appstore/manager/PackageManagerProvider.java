package com.vivo.appstore.manager;

import android.content.pm.PackageManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * Hands out the application's PackageManager.
 */
public class PackageManagerProvider {
    private static final SingletonHolder<PackageManagerProvider> INSTANCE =
            new SingletonHolder<PackageManagerProvider>() {
                @Override
                protected PackageManagerProvider newInstance() {
                    return new PackageManagerProvider();
                }
            };

    public static PackageManagerProvider getInstance() {
        return INSTANCE.getInstance();
    }

    private PackageManagerProvider() {
    }

    public PackageManager getPackageManager() {
        return AppStoreApplication.getAppContext().getPackageManager();
    }
}

package com.vivo.ic.dm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

/**
 * The system services that the download engine uses, behind one interface.
 */
public interface SystemFacade {
    long currentTimeMillis();

    NetworkInfo getActiveNetworkInfo();

    Long getMaxBytesOverMobile();

    Long getRecommendedMaxBytesOverMobile();

    boolean isNetworkRoaming();

    void sendBroadcast(Intent intent);

    void startThread(Thread thread);

    boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException;
}

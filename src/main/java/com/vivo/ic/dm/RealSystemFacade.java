/*
 * Implements SystemFacade on top of an Android Context: wall-clock time, the active network, a
 * roaming check, broadcasts, starting threads and checking which package a uid owns. The
 * ConnectivityManager is fetched again on each network query, and both mobile byte limits are
 * reported as -1.
 */
package com.vivo.ic.dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.vivo.appstore.utils.LogUtils;

public class RealSystemFacade implements SystemFacade {

    private static final String TAG = "DL_RealSystemFacade";
    private Context mContext;

    public RealSystemFacade(Context context) {
        this.mContext = context;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager ccm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity manager, callers get null, the same answer as when no network is
        // available.
        if (ccm == null) {
            LogUtils.logWarn(TAG, "couldn't get connectivity manager");
            return null;
        }
        NetworkInfo activeInfo = ccm.getActiveNetworkInfo();
        if (activeInfo == null) {
            LogUtils.logInfo(TAG, "network is not available");
        }
        return activeInfo;
    }

    @Override
    public Long getMaxBytesOverMobile() {
        // Both mobile limits return -1 here.
        return -1L;
    }

    @Override
    public Long getRecommendedMaxBytesOverMobile() {
        return -1L;
    }

    @Override
    public boolean isNetworkRoaming() {
        ConnectivityManager ccm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ccm == null) {
            LogUtils.logWarn(TAG, "couldn't get connectivity manager");
            return false;
        }

        boolean isMobile = false;
        NetworkInfo mNetworkInfo = ccm.getActiveNetworkInfo();
        // Roaming counts only when the active network is mobile, so Wi-Fi while roaming reports
        // false.
        if (mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            isMobile = true;
        }

        boolean isRoaming = false;
        TelephonyManager mTelephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service is asked only when the network is mobile.
        if (isMobile && mTelephonyManager.isNetworkRoaming()) {
            isRoaming = true;
        }
        if (isRoaming) {
            LogUtils.logInfo(TAG, "network is roaming");
        }

        return isRoaming;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    @Override
    public void startThread(Thread thread) {
        // A null thread is logged and ignored instead of throwing.
        if (null == thread) {
            LogUtils.logError(TAG, "thread is null !");
            return;
        }
        thread.start();
    }

    @Override
    public boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package is not installed; otherwise compares that
        // app's uid with the one given.
        return mContext.getPackageManager().getApplicationInfo(packageName, 0).uid == uid;
    }
}

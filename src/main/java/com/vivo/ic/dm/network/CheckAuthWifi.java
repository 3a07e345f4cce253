package com.vivo.ic.dm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadManager;

import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppContext;

/**
 * Tells whether the Wi-Fi in use is an "auth" Wi-Fi (a captive portal that answers every request
 * with its login page): the check URL from the config must answer 204 (or 200 with no body);
 * a redirect or any other answer means a portal. Checked again on each network change.
 */
public class CheckAuthWifi {
    private volatile boolean mIsAuthWifi = false;
    private volatile boolean mChecking = false;

    /** The result of the last check. */
    public boolean isAuthWifi() {
        return mIsAuthWifi;
    }

    /** The result of the last check, if the device is still on Wi-Fi. */
    public boolean isAuthWifiCurrentStatus() {
        return mIsAuthWifi && isOnWifi();
    }

    /** Starts a new check in the background (none while one runs, none off Wi-Fi). */
    public void reCheckAuthWifi() {
        final String url = DownloadManager.getInstance().getCheckAuthWifiUrl();
        if (!isOnWifi() || TextUtils.isEmpty(url)) {
            mIsAuthWifi = false;
            return;
        }
        if (mChecking) {
            return;
        }
        mChecking = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsAuthWifi = check(url);
                } finally {
                    mChecking = false;
                }
            }
        }, "DL_CheckAuthWifi");
        thread.start();
    }

    private static boolean check(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code == 204) {
                return false;
            }
            return !(code == 200 && connection.getContentLength() == 0);
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isOnWifi() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

/*
 * Keeps connections to the main host warm by sending HEAD requests to a pre-connect URL when no
 * connection to that host has been recorded within the keep-alive window. Two timestamps are
 * tracked, one for the download OkHttp client and one for the DNS download manager. Each is set by
 * its record method when the host equals the main host, and by tryStartPreConnect when it claims a
 * pre-connect. tryStartPreConnect checks both windows on the caller's thread and posts the due
 * requests to a worker thread.
 */
package net.syrovel;

import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import okhttp3.Request;

public class PreConnectionManager {
    private static final String TAG = "PreConnectionManager";
    private static SingletonHolder<PreConnectionManager> instanceHolder = new SingletonHolder<PreConnectionManager>() {
        @Override
        protected PreConnectionManager newInstance() {
            return new PreConnectionManager();
        }
    };

    public static PreConnectionManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Both hold elapsedRealtime values starting at 0, so both checks are due as soon as the uptime
     * exceeds keepAliveTime.
     */
    private long lastConnectTime = 0;
    private long lastDownloadConnectTime = 0;

    private final String mainHost = ApiUrls.getHostByKey("main");
    private final long keepAliveTime;

    private PreConnectionManager() {
        // The window defaults to 180000 ms unless prefs store another value. It is read once here,
        // so a changed pref takes effect only in a new instance.
        keepAliveTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_KEEP_ALIVE_TIME", 1000 * 60 * 3L);
    }

    private void preConnectDynamicPort() {
        try {
            AppLog.d(TAG, "dynamic port preConnect");
            Request request = new Request.Builder()
                    .head()
                    .url(ApiUrls.PRE_CONNECT_URL)
                    .build();
            // Only the connection it sets up matters; the response is discarded, and any Throwable
            // is logged.
            NetClientManager.getInstance().getDownloadOkHttpClient().newCall(request).execute();
        } catch (Throwable throwable) {
            AppLog.eWithThrowable(TAG, "dynamic port preConnect error", throwable);
        }
    }

    private void preConnectDownload() {
        try {
            AppLog.d(TAG, "download preConnect");
            Request request = new Request.Builder()
                    .head()
                    .url(ApiUrls.PRE_CONNECT_URL)
                    .build();
            NetClientManager.getInstance().getDownloadManager().requestSyncWithRetry(request);
        } catch (Throwable throwable) {
            AppLog.eWithThrowable(TAG, "download preConnect error", throwable);
        }
    }

    public void recordConnectTime(String keywords) {
        // Only an exact match with the main host updates the timestamp; other hosts and empty
        // input are ignored.
        if (!TextUtils.isEmpty(keywords) && keywords.equals(mainHost)) {
            AppLog.d(TAG, "recordConnectTime");
            lastConnectTime = SystemClock.elapsedRealtime();
        }
    }

    public void recordDownloadConnectTime(String keywords) {
        if (!TextUtils.isEmpty(keywords) && keywords.equals(mainHost)) {
            AppLog.d(TAG, "recordDownloadClientConnectTime");
            lastDownloadConnectTime = SystemClock.elapsedRealtime();
        }
    }

    public void tryStartPreConnect() {
        long current = SystemClock.elapsedRealtime();
        // For example, with keepAliveTime 180000 and the last connection at 100000, a call at
        // 250000 is not due (150000), while one at 290000 is due (190000).
        final boolean needPreConnect = current - lastConnectTime > keepAliveTime;
        final boolean needDownloadPreConnect = current - lastDownloadConnectTime > keepAliveTime;
        if (!needPreConnect && !needDownloadPreConnect) {
            AppLog.d(TAG, "tryStartPreConnect: not need preConnect");
            return;
        }
        AppLog.d(TAG, "tryStartPreConnect start connect");
        // Timestamps are claimed before posting, so repeated calls within one window post at most
        // one pre-connect each, even before the requests finish.
        if (needPreConnect) {
            lastConnectTime = current;
        }
        if (needDownloadPreConnect) {
            lastDownloadConnectTime = current;
        }
        VThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Both requests run in turn on one worker, dynamic port first, so a slow first
                // request delays the second.
                if (needPreConnect) {
                    preConnectDynamicPort();
                }
                if (needDownloadPreConnect) {
                    preConnectDownload();
                }
            }
        }, "store_thread_preconnect");
    }
}

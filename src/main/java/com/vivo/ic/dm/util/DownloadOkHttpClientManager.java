/*
 * Builds OkHttp clients for downloads with a 30-second read timeout and a 10-second connect
 * timeout. The CDN client is built fresh on every call; it uses DownloadDns(true) and does not
 * follow redirects. The pre-download client is created once, lazily, using DownloadDns(false) plus
 * a DownloadInterceptor. Both clients add the DNS object's network interceptor, and they attach
 * the HTTP event listener only when enough memory is reported.
 */
package com.vivo.ic.dm.util;

import androidx.annotation.NonNull;

import dns.DownloadDns;

import java.util.concurrent.TimeUnit;

import net.syrovel.HttpEventListener;
import network.DownloadInterceptor;

import okhttp3.OkHttpClient;

public class DownloadOkHttpClientManager {

    public static volatile OkHttpClient sPreDownloadHttpClient = null;

    private static OkHttpClient createDownloadOkHttpClientBuilder(boolean isCdnUrl) {
        OkHttpClient.Builder oKHttpClientBuilder = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS);
        DownloadDns downloadDns = null;
        if (isCdnUrl) {
            downloadDns = new DownloadDns(true);
            // Redirect responses are returned to the caller rather than followed automatically.
            oKHttpClientBuilder.followRedirects(false);
        } else {
            downloadDns = new DownloadDns(false);
            final DownloadInterceptor downloadInterceptor = new DownloadInterceptor();
            oKHttpClientBuilder.addInterceptor(downloadInterceptor);
        }
        oKHttpClientBuilder.
                dns(downloadDns)
                .addNetworkInterceptor(downloadDns.getNetworkInterceptor());
        // This check runs when a client is built, so the cached pre-download client keeps whatever
        // choice was made at its first creation.
        if (HttpEventListener.hasRequiredMemory()) {
            oKHttpClientBuilder.eventListenerFactory(HttpEventListener.FACTORY);
        }
        return oKHttpClientBuilder.build();
    }

    @NonNull
    public static OkHttpClient getCDNHttpClient() {
        // Each call builds a new client, so callers do not share its connection pool or
        // dispatcher.
        return createDownloadOkHttpClientBuilder(true);
    }

    public static OkHttpClient getPreDownloadHttpClient() {
        // Double-checked locking on the volatile field builds one client, even under concurrent
        // first calls.
        if (sPreDownloadHttpClient == null) {
            synchronized (DownloadOkHttpClientManager.class) {
                if (sPreDownloadHttpClient == null) {
                    sPreDownloadHttpClient = createDownloadOkHttpClientBuilder(false);
                }
            }
        }
        return sPreDownloadHttpClient;
    }
}

/*
 * Lazily creates a single process-wide manager holding four HTTP client providers, one of each
 * type, and exposes them through accessors. Its two request helpers, enqueue and execute, both go
 * through the download client provider.
 */
package net.syrovel;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import java.io.IOException;
import java.util.Map;

import net.jalvovia.DefaultHttpClientProvider;
import net.jalvovia.DnsHttpClientProvider;
import net.jalvovia.NormalOkHttpClient;
import net.jalvovia.PlainHttpClientProvider;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NetClientManager {
    /**
     * Read once when the class initialises, so later config changes are not seen by this constant.
     */
    public static final int configValue = AppConfigManager.getInstance().getClientGraySign();
    private static final SingletonHolder<NetClientManager> instanceHolder = new SingletonHolder<NetClientManager>() {
        @Override
        protected NetClientManager newInstance() {
            return new NetClientManager();
        }
    };

    /**
     * The providers are built together with the manager, so all four exist once getInstance first
     * runs.
     */
    private final DefaultHttpClientProvider primaryClient = new DefaultHttpClientProvider();
    private final NormalOkHttpClient downloadClient = new NormalOkHttpClient();
    private final PlainHttpClientProvider secondaryClient = new PlainHttpClientProvider();
    private final DnsHttpClientProvider downloadManager = new DnsHttpClientProvider();

    public static NetClientManager getInstance() {
        return instanceHolder.getInstance();
    }

    public OkHttpClient getClient() {
        return primaryClient.getOkHttpClient();
    }

    public DnsHttpClientProvider getDownloadManager() {
        return downloadManager;
    }

    public NormalOkHttpClient getDownloadClientHolder() {
        return downloadClient;
    }

    public OkHttpClient getDownloadOkHttpClient() {
        return downloadClient.getOkHttpClient();
    }

    public PlainHttpClientProvider getSecondaryClient() {
        return secondaryClient;
    }

    public void enqueue(int type, String url, Map<String, String> params, Callback responseCallback) {
        // Asynchronous: the result or error arrives only through responseCallback.
        downloadClient.requestAsync(type, url, params, responseCallback);
    }

    /**
     * Blocks the calling thread, so callers must check for null and must not call it on a thread
     * that cannot block.
     */
    public Response execute(int method, String url, Map<String, String> params) {
        try {
            return downloadClient.requestSync(method, url, params);
        } catch (IOException e) {
            // A failed request reaches the caller as no response, as a legacy network does.
            AppLog.e("NetClientManager", "execute failed: " + url, e);
            return null;
        }
    }
}

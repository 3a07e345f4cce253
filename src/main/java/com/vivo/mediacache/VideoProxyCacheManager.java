package com.vivo.mediacache;

import android.content.Context;
import android.os.Handler;

import com.vivo.popcorn.export.PlayerService;
import com.vivo.popcorn.export.proxycache.ProxyCache;
import com.vivo.popcorn.export.settings.RangeFetchConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video cache of one module (player app id): its configuration, handed on to that module's
 * proxy cache, and the cache notices (action code plus a parameter map) for the module's global
 * listener, delivered on the notify handler when one is set.
 */
public class VideoProxyCacheManager {
    private static final Map<String, VideoProxyCacheManager> MANAGERS = new HashMap<>();

    /** Receives cache notices; extraParam holds keys such as "url", "cache_key", "total_length". */
    public interface GlobalProxyCacheListener {
        void onProxyCacheInfo(int action, Map<String, Object> extraParam);
    }

    private final String module;
    private VideoCacheConfig config;
    private Handler notifyHandler;
    private GlobalProxyCacheListener listener;
    private List<String> quicHosts = new ArrayList<>();
    private boolean capturePrivateInfo;

    private VideoProxyCacheManager(String module) {
        this.module = module;
    }

    /** The manager of module (null counts as ""), made on first use. */
    public static synchronized VideoProxyCacheManager get(String module) {
        String key = module == null ? "" : module;
        VideoProxyCacheManager manager = MANAGERS.get(key);
        if (manager == null) {
            manager = new VideoProxyCacheManager(key);
            MANAGERS.put(key, manager);
        }
        return manager;
    }

    private ProxyCache proxyCache() {
        return PlayerService.get(module).proxyCache();
    }

    public synchronized void setNotifyHandler(Handler handler) {
        notifyHandler = handler;
    }

    /** Takes the configuration; the cache root and buffer limit go to the proxy cache. */
    public synchronized void initConfig(VideoCacheConfig config) {
        this.config = config;
        if (config != null) {
            proxyCache().setCacheRoot(config.getCacheRoot()).setLimitBufferSize(config.getLimitBufferSize());
        }
    }

    public synchronized void setQuicHostList(List<String> hosts) {
        quicHosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
    }

    public synchronized void setCapturePrivateInfoEnable(boolean enable) {
        capturePrivateInfo = enable;
    }

    /** Keep-alive for connections of host ("*": all): at most count checks, activeMs while active. */
    public void setKeepAliveSwitch(String host, int count, long activeMs) {
        proxyCache().setKeepAliveSwitch(host, count, activeMs);
    }

    public synchronized void setGlobalProxyCacheListener(GlobalProxyCacheListener listener) {
        this.listener = listener;
    }

    /** The cache directory, from the configuration (else the proxy cache's own). */
    public synchronized File cacheDir() {
        if (config != null && config.getCacheRoot() != null) {
            return config.getCacheRoot();
        }
        return proxyCache().cacheRoot();
    }

    public void deleteCache(String cacheKey) {
        proxyCache().deleteCache(cacheKey);
    }

    /** Hands a cache notice to the global listener, on the notify handler when set. */
    public void notifyProxyCacheInfo(final int action, final Map<String, Object> info) {
        final GlobalProxyCacheListener l;
        Handler handler;
        synchronized (this) {
            l = listener;
            handler = notifyHandler;
        }
        if (l == null) {
            return;
        }
        final Map<String, Object> params = info == null ? new HashMap<String, Object>() : info;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onProxyCacheInfo(action, params);
                }
            });
        } else {
            l.onProxyCacheInfo(action, params);
        }
    }

    /** Builds a VideoCacheConfig; unset values keep the defaults below. */
    public static class Build {
        private final Context context;
        private File cacheRoot;
        private long cacheSize;
        private boolean flowControl;
        private boolean autoClean;
        private boolean supportRedirect = true;
        private int readTimeOut = 8000;
        private int connTimeOut = 8000;
        private int socketTimeOut = 8000;
        private long expiredTime;
        private long limitBufferSize = 800L * 1024L;
        private boolean useOkHttp;
        private boolean ignoreHeader;
        private boolean mp4Enable;
        private boolean useBlockingProxy;
        private boolean supportHttp2;
        private boolean supportProxy;
        private int pingInterval;
        private int streamWindowSize;
        private boolean supportQuic;
        private boolean evaluateNetworkSpeed;
        private RangeFetchConfig rangeFetchConfig;
        private long playedCacheSize;
        private long notPlayedCacheSize;
        private boolean cacheMode;
        private boolean retryWhenFailed;
        private boolean useDataNetwork;
        private boolean useDataNetworkGlobal;

        public Build(Context context) {
            this.context = context;
        }

        public Build setCacheRoot(File v) { cacheRoot = v; return this; }

        public Build setCacheSize(long v) { cacheSize = v; return this; }

        public Build setFlowControl(boolean v) { flowControl = v; return this; }

        public Build setLimitBufferSize(long v) { limitBufferSize = v; return this; }

        public Build setAutoClean(boolean v) { autoClean = v; return this; }

        public Build setUseBlockingProxy(boolean v) { useBlockingProxy = v; return this; }

        public Build setExpiredTime(long v) { expiredTime = v; return this; }

        public Build setSupportQuic(boolean v) { supportQuic = v; return this; }

        public Build setMp4Enable(boolean v) { mp4Enable = v; return this; }

        public Build setIgnoreHeader(boolean v) { ignoreHeader = v; return this; }

        public Build setUseOkHttp(boolean v) { useOkHttp = v; return this; }

        public Build setSupportHttp2(boolean v) { supportHttp2 = v; return this; }

        public Build setSupportProxy(boolean v) { supportProxy = v; return this; }

        public Build setCacheMode(boolean v) { cacheMode = v; return this; }

        public Build setPlayedCacheSize(long v) { playedCacheSize = v; return this; }

        public Build setNotPlayedCacheSize(long v) { notPlayedCacheSize = v; return this; }

        public Build setRetryWhenFailed(boolean v) { retryWhenFailed = v; return this; }

        public Build setEvaluateNetworkSpeedEnable(boolean v) { evaluateNetworkSpeed = v; return this; }

        public Build setTimeOut(int read, int conn, int socket) {
            readTimeOut = read;
            connTimeOut = conn;
            socketTimeOut = socket;
            return this;
        }

        public Build setUseDataNetwork(boolean v) { useDataNetwork = v; return this; }

        public Build setUseDataNetworkGlobal(boolean v) { useDataNetworkGlobal = v; return this; }

        public Build setRangeFetchConfig(RangeFetchConfig v) { rangeFetchConfig = v; return this; }

        public Build setStreamWindowSize(int v) { streamWindowSize = v; return this; }

        public Build setPingInterval(int v) { pingInterval = v; return this; }

        public VideoCacheConfig buildConfig() {
            return new VideoCacheConfig(context, cacheRoot, cacheSize, flowControl, autoClean,
                    supportRedirect, readTimeOut, connTimeOut, socketTimeOut, expiredTime,
                    limitBufferSize, 0, useOkHttp, ignoreHeader, mp4Enable, useBlockingProxy,
                    supportHttp2, supportProxy, false, null, pingInterval, streamWindowSize,
                    supportQuic, evaluateNetworkSpeed, rangeFetchConfig, playedCacheSize,
                    notPlayedCacheSize, cacheMode, retryWhenFailed, useDataNetwork,
                    useDataNetworkGlobal);
        }
    }
}

package com.vivo.popcorn.export.proxycache;

import android.text.TextUtils;

import com.vivo.mediabase.utils.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download2.FetchTask;
import app.download2.KeepAliveChecker;
import keepalive.KeepAliveConfig;

/**
 * The proxy cache of one player (app id): one CacheTask per cache key, their data files under the
 * cache root, and the keep-alive settings of its connections ("*" for every connection).
 */
public class ProxyCache {
    private final String appId;
    private File cacheRoot;
    private long limitBufferSize = -1L;
    private final Map<String, CacheTask> tasks = new HashMap<>();
    private final Map<String, KeepAliveConfig> keepAlive = new HashMap<>();

    public ProxyCache(String appId) {
        this.appId = appId;
    }

    public synchronized ProxyCache setCacheRoot(File root) {
        if (root != null) {
            cacheRoot = root;
        }
        return this;
    }

    public synchronized File cacheRoot() {
        if (cacheRoot == null) {
            cacheRoot = new File(System.getProperty("java.io.tmpdir"), "popcorn" + File.separator
                    + (TextUtils.isEmpty(appId) ? "default" : appId));
        }
        return cacheRoot;
    }

    public synchronized ProxyCache setLimitBufferSize(long limit) {
        limitBufferSize = limit;
        for (CacheTask task : tasks.values()) {
            task.getFiles().setLimitBufferSize(limit);
        }
        return this;
    }

    /** The cached file for cacheKey, made on first use; a fresh one starts with no bytes held. */
    public synchronized FetchTask innerCache(String cacheKey) {
        String key = cacheKey == null ? "" : cacheKey;
        CacheTask task = tasks.get(key);
        if (task == null) {
            File data = new File(cacheRoot(), Md5Utils.md5(key) + ".data");
            data.delete();
            task = new CacheTask(appId, key, data);
            task.getFiles().setLimitBufferSize(limitBufferSize);
            tasks.put(key, task);
        }
        return task;
    }

    /** Stops and forgets the file of cacheKey and deletes its bytes. */
    public synchronized void deleteCache(String cacheKey) {
        CacheTask task = tasks.remove(cacheKey == null ? "" : cacheKey);
        if (task != null) {
            task.delete();
        }
    }

    /** Keep-alive for connections of key ("*": all): at most count checks, activeMs while active. */
    public synchronized void setKeepAliveSwitch(String key, int count, long activeMs) {
        keepAlive.put(key, new KeepAliveConfig(count, activeMs));
    }

    /** A keep-alive checker for the connection connKey, null when keep-alive is off for it. */
    public synchronized KeepAliveChecker keepAliveSwitch(String connKey) {
        KeepAliveConfig config = connKey == null ? null : keepAlive.get(connKey);
        if (config == null) {
            config = keepAlive.get("*");
        }
        return config == null ? null : new KeepAliveChecker("proxy", connKey).setConfig(config);
    }
}

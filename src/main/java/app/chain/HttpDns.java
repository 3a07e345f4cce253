/*
 * Resolves hosts through HttpDnsService and keeps retry and backup state for each host in a static
 * LRU cache of DnsInfo entries shared by every instance. Callers drive that state: markRetry puts
 * a host into retry mode and raises its allowance, canRetry says whether another mark is allowed,
 * reset clears the retry fields, and saveBackup keeps the latest IPs. lookup tries unexpired
 * backup IPs, then a fresh or retry query, then the last stored IPs, and falls back to Dns.SYSTEM
 * whenever no address comes out.
 */
package app.chain;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.RequestLogger;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.HttpDnsService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 基于VHS HttpDns的解析，失败后可按路径重试并保存备用IP。
 */
public class HttpDns implements DnsPolicy {

    /**
     * Mutable state for one host; lock guards the backup fields and, in lookup and the mark and
     * reset methods, the retry fields.
     */
    public static class DnsInfo {

        public final Object lock = new Object();
        String[] dnsIps;// 上次解析后的ips
        long backupTime = 0;

        /**
         * Set by markRetry and cleared by reset; while true and no backup is valid, lookup takes
         * the retry branch.
         */
        public boolean retry;
        /**
         * Number of markRetry calls since the last reset, which is also how many retry queries
         * lookup may make.
         */
        public int retryCount;
        public int dnsParseCount;
        public String path;

        String[] backupIps;

        private void clearBackup() {
            synchronized (lock) {
                backupTime = 0;
                backupIps = null;
            }
        }

        /**
         * Example: after two markRetry calls retryCount is 2, so retry queries run at
         * dnsParseCount 0 and 1 and the third lookup reuses dnsIps. It takes no lock itself;
         * lookup calls it inside lock.
         */
        public boolean hasRetriesLeft() {
            return dnsParseCount < retryCount;
        }

        /**
         * Returns a copy while the backup is non-empty and younger than cacheTimeout; otherwise
         * both backup fields are cleared, so with a timeout of 60000 a backup saved at t is
         * returned at t+59999 and dropped at t+60000.
         */
        public String[] getBackupIps() {
            synchronized (lock) {
                if (System.currentTimeMillis() - backupTime < cacheTimeout && !CommonUtils.isEmptyArray(backupIps)) {
                    return Arrays.copyOf(backupIps, backupIps.length);
                }
                clearBackup();
                RequestLogger.INSTANCE.log("clearBackUpIps");
                return null;
            }
        }

        public boolean hasIps() {// 本地是否有解析后的IPS
            return !CommonUtils.isEmptyArray(dnsIps);
        }

        public boolean hasReachedRetryLimit() {
            synchronized (lock) {
                return retryCount >= 2;
            }
        }

        public void incrementParseCount() {
            dnsParseCount++;
        }

        /**
         * Keeps a backup only when exactly two retries are marked and dnsIps holds addresses,
         * storing it in its own array.
         */
        public void saveBackup() {
            if (CommonUtils.isEmptyArray(dnsIps)) {
                return;
            }
            if (retryCount == 2) {
                synchronized (lock) {
                    backupIps = Arrays.copyOf(dnsIps, dnsIps.length);
                    backupTime = System.currentTimeMillis();
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "DnsInfo{" +
                    "dnsIps: " + Arrays.toString(dnsIps) +
                    ", retry: " + retry +
                    ", retryCount: " + retryCount +
                    ", dnsParseCount:" + dnsParseCount +
                    ", path:" + path +
                    '}';
        }
    }

    /**
     * Keyed by host and holding at most 10 hosts; evicting a host drops its retry and backup
     * state.
     */
    private static final LruCache<String, DnsInfo> cache = new LruCache<>(10);
    /**
     * Read once when the class loads; when false, canRetry always returns false.
     */
    private static final boolean enabled = AppConfigManager.getInstance().isSupportVhsRetry();
    /**
     * Backup IP validity window in milliseconds, also read once at class load.
     */
    private static final long cacheTimeout = AppConfigManager.getInstance().getVhsBackUpIpValidTimeMillis();
    private int retryLimit = 2;

    /**
     * Returns null for an empty host; get and put run under the cache lock so concurrent callers
     * for one host share one DnsInfo.
     */
    private DnsInfo getOrCreateInfo(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        DnsInfo dnsInfo = null;
        synchronized (cache) {
            dnsInfo = cache.get(host);
            if (dnsInfo == null) {
                dnsInfo = new DnsInfo();
                cache.put(host, dnsInfo);
            }
        }
        return dnsInfo;
    }

    private static final String TAG = "VhsSdkPolicy";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    @Override
    public List<InetAddress> lookup(String host, int port) throws UnknownHostException {
        DnsInfo dnsInfo = getOrCreateInfo(host);

        RequestLogger.INSTANCE.log("dnsLookup. ", dnsInfo, ", host:", host);

        String[] connectIps = null;

        // Empty host: query once without any stored state.
        if (dnsInfo == null) {
            connectIps = HttpDnsService.getIpsByHostSync(host);
        } else {
            String[] backupIps = dnsInfo.getBackupIps();
            if (!CommonUtils.isEmptyArray(backupIps)) {// 备用IP生效！
                connectIps = backupIps; // 有备用IP的情况下，不处理重试机制
            } else {
                // Normal mode: a copy of a non-empty result is stored so later retry queries and
                // saveBackup have the last good IPs.
                if (!dnsInfo.retry) {
                    connectIps = HttpDnsService.getIpsByHostSync(host);
                    if (!CommonUtils.isEmptyArray(connectIps)) {
                        synchronized (dnsInfo.lock) {
                            dnsInfo.dnsIps = Arrays.copyOf(connectIps, connectIps.length);
                        }
                    }
                } else {
                    // Check, count increase and query run under one lock, so two threads cannot
                    // spend the same retry.
                    synchronized (dnsInfo.lock) {
                        String[] dnsIps = dnsInfo.dnsIps;
                        if (dnsInfo.hasRetriesLeft()) {// 检查重试次数
                            dnsInfo.incrementParseCount();
                            DnsResult result = HttpDnsService.getResultRetrySync(host, dnsIps);
                            if (result != null) {
                                connectIps = result.getIps();
                            }
                            if (!CommonUtils.isEmptyArray(connectIps)) {
                                dnsInfo.dnsIps = Arrays.copyOf(connectIps, connectIps.length);
                            }
                        } else {
                            // Out of retries: if no IPs are stored, connectIps stays null and
                            // system DNS is used below.
                            if (dnsInfo.hasIps()) {
                                connectIps = dnsInfo.dnsIps;// 使用上次更新的Ips
                            }
                        }
                    }
                }
            }
        }

        RequestLogger.INSTANCE.log("dnsLookup. new connectIps: ", Arrays.toString(connectIps), ", host:", host);

        // Each entry goes through getAllByName; one UnknownHostException abandons the whole list
        // and falls through to system DNS.
        if (!CommonUtils.isEmptyArray(connectIps)) {
            try {
                List<InetAddress> mInetAddressList = new ArrayList<>();
                for (String item : connectIps) {
                    List<InetAddress> ads = Arrays.asList(InetAddress.getAllByName(item));
                    mInetAddressList.addAll(ads);
                }
                if (!mInetAddressList.isEmpty()) {
                    return mInetAddressList;
                }
            } catch (UnknownHostException e) {
                RequestLogger.INSTANCE.log("OkHttpDns UnknownHostException:", e.getMessage(), ", host:", host);
                AppLog.logErrorException(TAG, "OkHttpDns UnknownHostException:", e);
            }
        }

        return Dns.SYSTEM.lookup(host);
    }

    /**
     * Example: after one markRetry(h, "/a"), canRetry(h, "/a") is true and canRetry(h, "/b")
     * false; after a second mark both are false. Uncached hosts give false.
     */
    public boolean canRetry(String host, String path) {
        if (enabled && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
            DnsInfo info = cache.get(host);
            if (info != null) {
                synchronized (info.lock) {// 与获取，置空方法加锁，多个状态同时变化时内部加锁
                    if ((TextUtils.isEmpty(info.path) || Objects.equals(info.path, path)) && info.retryCount < retryLimit) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public DnsInfo getInfo(String host) {
        if (!TextUtils.isEmpty(host)) {
            return cache.get(host);
        }
        return null;
    }

    /**
     * Clears only the retry fields; dnsIps and any backup stay.
     */
    public void reset(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        DnsInfo info = cache.get(host);
        if (info != null) {
            synchronized (info.lock) {
                info.retry = false;
                info.retryCount = 0;
                info.path = null;
                info.dnsParseCount = 0;
            }
        }
    }

    /**
     * Creates the entry if needed so a later canRetry finds it; each call overwrites the path.
     */
    public void markRetry(String host, String path) {
        if (!TextUtils.isEmpty(host)) {
            DnsInfo info = getOrCreateInfo(host);
            if (info != null) {
                synchronized (info.lock) {
                    info.retry = true;
                    info.path = path;
                    info.retryCount++;
                }
            }
        }
    }
}

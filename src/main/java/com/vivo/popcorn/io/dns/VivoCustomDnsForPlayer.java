/*
 * Resolves a host to InetAddress values for the player by trying, in order, an in-process map, the
 * shared database cache (only when the cache TTL is positive), HTTP DNS, and finally system DNS.
 * The source that answered is recorded with setHttpDnsType: 1 for memory, 2 for the database, 3
 * for HTTP DNS, 4 for system DNS. Network results are stored only in the static map, with expiry
 * set to now plus the TTL; the database cache is only read here.
 */
package com.vivo.popcorn.io.dns;

import android.text.TextUtils;

import app.norvoro.NorvoRoLog;

import com.vivo.network.okhttp3.Dns;
import com.vivo.network.okhttp3.vivo.httpdns.HostCacheDataBase;
import com.vivo.network.okhttp3.vivo.httpdns.HostCacheEntry;
import com.vivo.network.okhttp3.vivo.httpdns.NetworkSDKConfig;
import com.vivo.network.okhttp3.vivo.utils.NetEnvironmentParamsManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.SocketFactory;

public class VivoCustomDnsForPlayer {
    private static final String TAG = "VivoCustomDnsForPlayer";
    /**
     * Shared by all instances and keyed by host alone, unlike the database cache, which also keys
     * on network id. Expired entries stay in the map until a later save for the same host replaces
     * them.
     */
    private static ConcurrentHashMap<String, HostCacheEntry> mHostCacheEntryHashMap = new ConcurrentHashMap<>();

    /**
     * 从httpDns解析器本地缓存获得host
     */
    private List<InetAddress> getIpFromLocalCache(final String host) {
        NorvoRoLog.debug(TAG, "getIpFromLocalCache start , host : " + host);
        // The database lookup uses the current network id, so entries stored under another network
        // are not returned.
        int networkId = NetEnvironmentParamsManager.getInstance().getNetworkId();
        HostCacheEntry entry = HostCacheDataBase.getInstance().getIpFromCache(host, networkId);
        List<InetAddress> localCacheList = new ArrayList<>();
        if (entry != null && isIpAvailable(entry)) {
            String[] ips = entry.getResolveIp();
            // Empty strings are skipped. An address that cannot be parsed makes the whole entry
            // count as a miss (null), not just that one address.
            for (int i = 0; i < ips.length; i++) {
                try {
                    if (!TextUtils.isEmpty(ips[i])) {
                        localCacheList.add(InetAddress.getByName(ips[i]));
                    }
                } catch (UnknownHostException exception) {
                    NorvoRoLog.error(TAG, "getIpFromLocalCache UnknownHostException : " + exception);
                    return null;
                }
            }
            return localCacheList;
        } else {
            if (entry == null) {
                NorvoRoLog.debug(TAG, "getIpFromLocalCache end , cache null");
            } else {
                NorvoRoLog.debug(TAG, "getIpFromLocalCache end , cache unAvailable");
            }
        }

        return null;
    }

    /**
     * 从缓存的HashMap 缓存中获取 host指向的IP列表
     *
     * @return 指定host的IP列表
     */
    private List<InetAddress> getIpFromMemoryCache(final String host) {
        NorvoRoLog.debug(TAG, "getIpFromMemoryCache start , host : " + host);
        // The result is not tied to the current network, so an address learned on one network can
        // be served on another until it expires.
        HostCacheEntry entry = mHostCacheEntryHashMap.get(host);
        List<InetAddress> memoryCacheList = new ArrayList<>();
        if (entry != null && isIpAvailable(entry)) {
            String[] ips = entry.getResolveIp();
            for (int i = 0; i < ips.length; i++) {
                try {
                    if (!TextUtils.isEmpty(ips[i])) {
                        memoryCacheList.add(InetAddress.getByName(ips[i]));
                    }
                } catch (UnknownHostException exception) {
                    NorvoRoLog.error(TAG, "UnknownHostException : " + exception);
                    // As with the database reader, one bad address drops the whole cached entry
                    // and the lookup moves on to the next source.
                    return null;
                }
            }
            return memoryCacheList;
        } else {
            if (entry == null) {
                NorvoRoLog.debug(TAG, "getIpFromMemoryCache end , cache null");
            } else {
                NorvoRoLog.debug(TAG, "getIpFromMemoryCache end , cache unAvailable");
            }
        }
        return null;
    }

    /**
     * Applies the same configuration check that HttpDnsClient.lookUp performs before querying.
     */
    public static boolean isDnsServerAvailable() {
        if ((NetworkSDKConfig.getInstance().getServerIpList().size() == 0) ||
                NetworkSDKConfig.getInstance().getSecret().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 判断IP是否过期
     */
    private boolean isIpAvailable(HostCacheEntry entry) {
        NorvoRoLog.debug(TAG, "isIpAvailable entry : " + entry.toString());
        // The stored timestamp is an expiry time. An entry is valid strictly before it: with
        // expiry 1000 ms, time 999 is available and time 1000 is expired.
        long expiredTime = entry.getTimeStamp();//获取失效时间
        long currentTime = System.currentTimeMillis();
        if ((currentTime - expiredTime) >= 0) {
            return false;
        } else {
            return true;
        }
    }

    private void saveHostCache(String host, String[] resolveIps) {
        int networkId = NetEnvironmentParamsManager.getInstance().getNetworkId();

        long dnsCacheTTL = NetworkSDKConfig.getInstance().getDnsCacheTTL();
        // With a TTL of 0, the entry expires at the moment it is created, so isIpAvailable already
        // treats it as stale on the next lookup.
        long expireTime = System.currentTimeMillis() + dnsCacheTTL;

        HostCacheEntry entry = new HostCacheEntry(host, networkId, resolveIps, expireTime);
        NorvoRoLog.debug(TAG, "saveHostCache entry : " + entry);

        if ((TextUtils.isEmpty(entry.getHost())) || (entry.isResloveIpEmpty())) {
            // host 或 resolveIp 为空，直接返回不缓存
            return;
        }
        // 保存到cache HashMap
        String cacheHost = entry.getHost();
        mHostCacheEntryHashMap.put(cacheHost, entry);
    }

    public List<InetAddress> lookUp(String host, DnsMonitorForPlayer player, SocketFactory socketFactory) {
        // The memory map is checked whatever the TTL setting is.
        List<InetAddress> ipList = getIpFromMemoryCache(host); // 从 dns cache 中获取远端域名对应的IP地址
        if (ipList != null && !ipList.isEmpty()) {
            NorvoRoLog.debug(TAG, "host dns from memory cache : " + host);

            player.setHttpDnsType(1);
            return ipList;
        } else if (NetworkSDKConfig.getInstance().getDnsCacheTTL() > 0) {
            ipList = getIpFromLocalCache(host); // 从 dns 的数据库缓存中获取url 的ip 列表
            if (ipList != null && !ipList.isEmpty()) {
                NorvoRoLog.debug(TAG, "host dns from local cache : " + host);
                player.setHttpDnsType(2);
                return ipList;
            }
        }

        // A new client per lookup means its synchronized method does not serialize concurrent
        // lookups, while the HTTP client underneath is shared.
        HttpDnsClient client = new HttpDnsClient();
        String[] ips = null;
        ipList = new ArrayList();
        ips = client.lookUp(host, player, socketFactory);
        if ((ips != null) && (ips.length > 0)) {
            for (int i = 0; i < ips.length; i++) {
                try {
                    if (!TextUtils.isEmpty(ips[i])) {
                        ipList.add(InetAddress.getByName(ips[i]));
                    }
                } catch (UnknownHostException e) {
                    // Here a bad address is skipped and the others are kept, unlike in the two
                    // cache readers.
                    NorvoRoLog.error(TAG, "acme httpDns unable to resolve host : " + host + " , dns exception : " + e);
                }
            }

        }

        // http Dns 解析失败，使用系统Dns解析
        if (ipList.isEmpty()) {
            // System DNS also runs when HTTP DNS returned addresses but none of them could be
            // parsed. If it throws, the list stays empty and is returned empty.
            try {
                ipList = Dns.SYSTEM.lookup(host); // 使用系统Dns 解析
            } catch (UnknownHostException e) {
                NorvoRoLog.error(TAG, "acme system dns unable to resolve host : " + host + " , dns exception : " + e);
            }
            if ((ipList != null) && (!ipList.isEmpty())) {
                NorvoRoLog.debug(TAG, "host dns from system : " + host);
                // Converted back to strings because cache entries store addresses as strings.
                String[] systemIps = new String[ipList.size()];
                for (int i = 0; i < ipList.size(); i++) {
                    systemIps[i] = ipList.get(i).getHostAddress();
                }
                saveHostCache(host, systemIps);
                player.setHttpDnsType(4);
            }
        } else {
            NorvoRoLog.debug(TAG, "host dns from http dns : " + host);
            // The raw array from HTTP DNS is stored, including any strings that failed to parse
            // above.
            saveHostCache(host, ips);
            player.setHttpDnsType(3);
        }
        return ipList;
    }

}

/*
 * Keeps one shared HostInfo per host in a process-wide map guarded by its own lock, seeding
 * missing entries from JSON strings stored in the dns_config prefs. A per-thread slot holds the
 * last resolved copy. BaseDnsSolution.resolve takes the shared entry from here, writes fetched
 * JSON back through saveConfig and fills the thread slot.
 */
package app.dns3;

import android.text.TextUtils;

import app.dns2.HostInfo;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

public class HostInfoCache {
    private static final String TAG = "HostInfoCache";
    /**
     * Holds whatever the last resolve on this thread stored; on pooled threads the value survives
     * until clearThreadHostInfo is called.
     */
    private static ThreadLocal<HostInfo> threadLocalInfo = new ThreadLocal<>();
    private static final HashMap<String, HostInfo> cache = new HashMap<>();

    public static HostInfo getThreadHostInfo() {
        return threadLocalInfo.get();
    }

    private static HostInfo loadFromConfig(String host) {
        HostInfo hostInfo = null;
        String configInfo = PrefsRegistry.getPrefs("dns_config").getString(host, "");
        if (!TextUtils.isEmpty(configInfo)) {
            hostInfo = new HostInfo(host, true);
            HostInfo.fillFromJson(hostInfo, configInfo);
        }
        return hostInfo;
    }

    static HostInfo getHostInfo(String host) {
        HostInfo hostInfo;
        synchronized (cache) {
            hostInfo = cache.get(host);
            // Log codes are 1 for a memory hit, 2 for a load from prefs and 3 for a new empty
            // entry. A miss inserts an entry either way, so later callers receive and lock the
            // same object.
            int code = 1;
            if (hostInfo == null) {
                hostInfo = loadFromConfig(host);
                if (hostInfo == null) {
                    hostInfo = new HostInfo(host, false);
                    code = 3;
                } else {
                    code = 2;
                }
                cache.put(host, hostInfo);
            }
            AppLog.logDebugWithTag(TAG, host + " load cache from  " + code + ", ipsValid = " + hostInfo.hasIps());
        }
        return hostInfo;
    }

    public static void removeHostInfo(String host) {
        synchronized (cache) {
            cache.remove(host);
            removeConfig(host);
        }
    }

    private static void removeConfig(String host) {
        PrefsRegistry.getPrefs("dns_config").remove(host);
    }

    //ThreadLocal remove
    public static void clearThreadHostInfo() {
        threadLocalInfo.remove();
    }

    static void saveConfig(String host, String configInfo) {
        PrefsRegistry.getPrefs("dns_config").putString(host, configInfo);
    }

    public static void setThreadHostInfo(HostInfo hostInfo) {
        threadLocalInfo.set(hostInfo);
    }
}

package com.vivo.httpdns;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves hosts for the app's own DNS chain. Lookups go to the system resolver; each is reported
 * to the collector given at init as one "local" phase.
 */
public final class HttpDnsService {
    private static volatile BaseCollector collector;

    private HttpDnsService() {
    }

    public static void init(Context context, ConfigOptions options) {
        BaseCollector c = options == null ? null : options.getCollector();
        if (c != null) {
            c.init(context);
        }
        collector = c;
    }

    /** The host's addresses, or an empty array when it does not resolve. */
    public static String[] getIpsByHostSync(String host) {
        long start = System.currentTimeMillis();
        String[] ips = resolve(host);
        report(host, ips.length > 0, System.currentTimeMillis() - start);
        return ips;
    }

    /**
     * A fresh lookup after the given addresses failed: addresses not among them come first.
     * Null when the host does not resolve.
     */
    public static DnsResult getResultRetrySync(String host, String[] failedIps) {
        String[] ips = getIpsByHostSync(host);
        if (ips.length == 0) {
            return null;
        }
        List<String> failed = failedIps == null ? new ArrayList<>() : Arrays.asList(failedIps);
        List<String> fresh = new ArrayList<>();
        List<String> old = new ArrayList<>();
        for (String ip : ips) {
            (failed.contains(ip) ? old : fresh).add(ip);
        }
        fresh.addAll(old);
        return new DnsResult(host, fresh.toArray(new String[0]));
    }

    private static String[] resolve(String host) {
        if (host == null || host.isEmpty()) {
            return new String[0];
        }
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            String[] ips = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                ips[i] = all[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException | SecurityException e) {
            return new String[0];
        }
    }

    private static void report(String host, boolean success, long cost) {
        BaseCollector c = collector;
        if (c == null) {
            return;
        }
        try {
            JSONObject phase = new JSONObject().put("dns_phase", "local").put("dns_status", success)
                    .put("dns_host", host).put("dns_cost", cost).put("order", 0);
            JSONObject event = new JSONObject().put("eventTime", System.currentTimeMillis())
                    .put("totalCost", cost).put("dataInfo", new JSONArray().put(phase));
            c.onEvent(event.toString());
        } catch (Exception ignored) {
            // a collector failure does not fail the lookup
        }
    }
}

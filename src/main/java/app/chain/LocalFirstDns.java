/*
 * Resolves hosts with the system resolver first and turns to a DnsSolution chosen from
 * preferences, except when LorlaRioConfig reporting is on, in which case every lookup goes to the
 * DnsSolution. intercept then settles the outcome for the HostInfo that HostInfoCache holds for
 * the current thread: a failed call or a response outside 200 to 399 removes that host from
 * HostInfoCache, and each response is reported to LorlaRioDispatcher before the thread's entry is
 * cleared.
 */
package app.chain;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;

import app.config.AppContext;
import app.dns2.HostInfo;
import app.dns3.AliDnsSolution;
import app.dns3.DnsSolution;
import app.dns3.HostInfoCache;
import app.dns3.TencentDnsSolution;
import app.dns3.VhsDnsSolution;
import app.lorlario.LorlaRioConfig;
import app.lorlario.LorlaRioDispatcher;
import app.prefs.PrefsRegistry;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Resolves with the system DNS first and falls back to the configured HTTP DNS solution.
 */
public class LocalFirstDns implements DnsPolicy {

    private static final String TAG = "LocalFirstPolicy";

    /**
     * Chosen once per instance, so a changed preference only affects instances created afterwards.
     */
    private final DnsSolution policy = createPolicy();

    private DnsSolution createPolicy() {
        // Values 0 and 1 pick two specific solutions; any other value, including the default 2,
        // picks the third.
        int dnsCompany = PrefsRegistry.getDefaultPrefs().getInt("KEY_HTTP_DNS_COMPANY", 2);

        AppLog.logDebugObjects(TAG, "dnsCompany:", dnsCompany);

        if (dnsCompany == 0) {
            return new AliDnsSolution();
        } else if (dnsCompany == 1) {
            return new TencentDnsSolution();
        } else {
            return new VhsDnsSolution();
        }
    }

    private boolean isSuccessCode(int httpCode) {
        // Treats 2xx and 3xx as success: 304 passes, 404 and 500 do not.
        return httpCode >= 200 && httpCode < 400;
    }

    /**
     * Expands each IP string from the solution with getAllByName; returns an empty list when the
     * solution gives none and lets UnknownHostException propagate.
     */
    private List<InetAddress> lookupLocal(String host, int port) throws UnknownHostException {
        HostInfo hostInfo = policy.resolve(host, port);
        if (hostInfo.hasIps()) {
            List<InetAddress> result = new ArrayList<>();
            for (String ip : hostInfo.getIps()) {
                List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(ip));
                result.addAll(addresses);
            }
            return result;
        }

        return Collections.emptyList();
    }

    /**
     * Reports the response code for the host resolved on this thread.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            // Drop the failed call's host from HostInfoCache and clear the thread's entry before
            // rethrowing.
            HostInfo failedHostInfo = HostInfoCache.getThreadHostInfo();
            if (failedHostInfo != null) {
                HostInfoCache.removeHostInfo(failedHostInfo.getHost());
                HostInfoCache.clearThreadHostInfo();
            }
            throw e;
        }

        HostInfo hostInfo = HostInfoCache.getThreadHostInfo();
        if (hostInfo != null) {
            AppLog.logDebugWithTag(TAG, "host = " + hostInfo.getHost()
                    + ", httpCode = " + response.code());

            if (!isSuccessCode(response.code())) {
                HostInfoCache.removeHostInfo(hostInfo.getHost());
            }

            LorlaRioDispatcher.getInstance().reportCost(hostInfo, response.code());

            HostInfoCache.clearThreadHostInfo();
        }

        return response;
    }

    @Override
    public List<InetAddress> lookup(String host, int port) throws UnknownHostException {
        if (LorlaRioConfig.isReportEnabled()) {
            return lookupLocal(host, port);
        }

        try {
            return Dns.SYSTEM.lookup(host);
        } catch (UnknownHostException ex) {
            // Fall back to the solution only when a network connection is reported; offline, the
            // original error is rethrown.
            if (NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
                return lookupLocal(host, port);
            }
            throw ex;
        }
    }
}

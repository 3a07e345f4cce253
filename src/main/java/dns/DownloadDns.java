package dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.dns.StoreDnsResolver;
import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * The download clients' resolver: store hosts go through the store's DNS policy (and its cache
 * interceptor); CDN hosts through the system resolver, as the CDN picks its edge by the caller's
 * own DNS.
 */
public class DownloadDns implements Dns {
    private final boolean cdn;
    private final StoreDnsResolver storeResolver = new StoreDnsResolver(false);

    public DownloadDns(boolean isCdn) {
        this.cdn = isCdn;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return cdn ? Dns.SYSTEM.lookup(hostname) : storeResolver.lookup(hostname);
    }

    /** Records which address each connection used, for the store's DNS cache. */
    public Interceptor getNetworkInterceptor() {
        return storeResolver.getDnsCache();
    }
}

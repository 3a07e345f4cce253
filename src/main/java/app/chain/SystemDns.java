/*
 * Uses OkHttp's Dns.SYSTEM for every lookup and passes each request through the chain unchanged,
 * adding no DNS handling of its own.
 */
package app.chain;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SystemDns implements DnsPolicy {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    @Override
    public List<InetAddress> lookup(String host, int port) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }
}

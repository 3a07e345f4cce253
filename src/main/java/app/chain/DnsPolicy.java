/*
 * Declares what a DNS strategy supplies: an interceptor step run on each call's chain and a
 * host-to-address lookup that also takes a port.
 */
package app.chain;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public interface DnsPolicy {

    /**
     * @see   Interceptor
     */
    Response intercept(Interceptor.Chain chain) throws IOException;


    /**
     * @see okhttp3.Dns#lookup(String)
     */
    List<InetAddress> lookup(String host, int port) throws UnknownHostException;

}

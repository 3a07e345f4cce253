/*
 * Holds the socket factory that a data-network client is built with, and serves as that client's
 * Dns.
 */
package player.okhttp;

import com.vivo.network.okhttp3.Dns;

import javax.net.SocketFactory;

public final class SocketFactoryDns implements Dns {
    public final SocketFactory socketFactory;

    public SocketFactoryDns(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;

    }


}

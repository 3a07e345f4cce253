/*
 * Serves one proxied request per writeResponse call through a ResponseWriter from the overridable
 * createResponder, and releases the current writer on release.
 */
package app.proxycache;

import proxycache.ProxyCacheRequestHandler;

import java.io.IOException;
import java.net.Socket;

public class ProxySession {
    private ResponseWriter responder = null;

    /**
     * Clearing the field makes repeated release calls no-ops.
     */
    public void release() {
        if (responder != null) {
            responder.release();
            responder = null;
        }
    }

    protected ResponseWriter createResponder() {
        return new ProxyCacheRequestHandler();
    }

    public void writeResponse(HttpRequest request, Socket socket)
            throws IOException {
        responder = createResponder();
        responder.writeTo(request, socket.getOutputStream());
    }
}

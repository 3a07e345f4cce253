/*
 * Session type whose responder is a fresh ProxyCacheStreamer on each call, so cancellation state
 * isn't shared.
 */
package app.proxy;

import app.proxycache.ProxySession;
import app.proxycache.ResponseWriter;

public class ProxyCacheStreamerFactory extends ProxySession {
    @Override
    protected ResponseWriter createResponder() {
        return new ProxyCacheStreamer();
    }
}

/*
 * An OkHttp event listener that keeps the string and player listeners it is given; OkHttpFetcher
 * attaches a new one to each per-request client.
 */
package player.okhttp;

import com.vivo.network.okhttp3.EventListener;

import listener.PlayerListeners;

class ConnectionEventListener extends EventListener {
    private final PlayerListeners listeners;
    private final String appId;

    public ConnectionEventListener(String appId, PlayerListeners listeners) {
        this.appId = appId;
        this.listeners = listeners;
    }


}

/*
 * Adapts an engine and a wrapped listener into an OnPlayerErrorListener. The player-based onError
 * hands the engine, the wrapped listener, the player and the error info to the static
 * VivoVideoEngine.dispatchError. The event-id overload instead goes to
 * PlayerErrorDispatcher.notifyPlayerError, with this forwarder as the source, and does not touch
 * the wrapped listener directly.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.engine.listener.ErrorInfo;
import com.vivo.playengine.engine.listener.OnPlayerErrorListener;
import com.vivo.playengine.model.IPlayModel;

import player.dispatch.PlayerErrorDispatcher;

public final class PlayerErrorListenerForwarder implements OnPlayerErrorListener {

    public final VivoVideoEngine engine;
    public final OnPlayerErrorListener listener;

    public PlayerErrorListenerForwarder(VivoVideoEngine engine, OnPlayerErrorListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    final public void onError(IRealPlayer player, ErrorInfo errorInfo) {
        VivoVideoEngine.dispatchError(engine, listener, player, errorInfo);
    }

    @Override
    public void onError(String eventId, IPlayModel playModel) {
        PlayerErrorDispatcher.notifyPlayerError(this, eventId, playModel);
    }
}

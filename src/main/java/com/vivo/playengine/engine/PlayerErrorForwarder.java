/*
 * Error listener that sits in front of another listener for one engine. The callback that takes a
 * player and info goes through VivoVideoEngineAsync.notifyError with the stored engine and wrapped
 * listener. The callback that takes a message and a model passes this forwarder itself to
 * PlayerErrorDispatcher.notifyPlayerError, so the wrapped listener is not handed over directly on
 * that path.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.engine.listener.ErrorInfo;
import com.vivo.playengine.engine.listener.OnPlayerErrorListener;
import com.vivo.playengine.model.IPlayModel;
import player.dispatch.PlayerErrorDispatcher;

public final class PlayerErrorForwarder implements OnPlayerErrorListener {
    public final VivoVideoEngineAsync engine;
    public final OnPlayerErrorListener listener;

    public PlayerErrorForwarder(VivoVideoEngineAsync engine, OnPlayerErrorListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public final void onError(IRealPlayer player, ErrorInfo info) {
        VivoVideoEngineAsync.notifyError(engine, listener, player, info);
    }

    @Override
    public void onError(final String errorMsg, IPlayModel playModel) {
        PlayerErrorDispatcher.notifyPlayerError(this, errorMsg, playModel);
    }
}

/*
 * Static helper whose single method returns null; the manager argument is never read.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.model.PlayContext;

public final class PlayContextFactory {

    public static PlayContext getPlayContext(final RealPlayerFactory.RealPlayerManager realPlayerFactory) {
        final PlayContext retObj = null;
        return retObj;
    }
}

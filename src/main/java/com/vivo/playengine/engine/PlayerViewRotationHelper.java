/*
 * Exposes a static rotation entry point whose body is empty, so calling it has no effect on the
 * listener.
 */
package com.vivo.playengine.engine;

public final class PlayerViewRotationHelper {

    public static void rotatePlayerView(UnitedPlayerView.IPlayerViewRotateListener listener, float rotation) {

    }
}

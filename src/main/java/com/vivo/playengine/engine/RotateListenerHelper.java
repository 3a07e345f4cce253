/*
 * Exposes a static check that returns false for every listener, including null.
 */
package com.vivo.playengine.engine;

public final class RotateListenerHelper {

    public static boolean isHorizontalRotateSupported(UnitedPlayerView.IHorizontalRotateListener listener) {
        return false;
    }
}

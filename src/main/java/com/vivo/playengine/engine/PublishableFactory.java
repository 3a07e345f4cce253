/*
 * Static helpers that take a player handle and return a Publishable without reading the player or
 * any int argument. Six of them return Publishable.just of a fixed value (false, 0 or an empty
 * string), whatever the player's state. getRangeInfo and getIntState return null instead of a
 * publisher.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.engine.util.rs.Publishable;

public final class PublishableFactory {

    public static Publishable isReady(final IRealPlayerAsyncApi player) {
        return Publishable.just(false);
    }

    public static Publishable getStringProperty(final IRealPlayerAsyncApi player) {
        return Publishable.just("");
    }

    public static Publishable getIntInfo(final IRealPlayerAsyncApi player, final int param0) {
        return Publishable.just(0);
    }

    /**
     * Returns null rather than a publisher; both int arguments are ignored.
     */
    public static Publishable getRangeInfo(final IRealPlayerAsyncApi player, final int param0, final int param1) {
        return null;
    }

    public static Publishable getStringInfo(final IRealPlayerAsyncApi player) {
        return Publishable.just("");
    }

    public static Publishable getIntState(final IRealPlayerAsyncApi player, final int param0) {
        return null;
    }

    public static Publishable getIntProperty(final IRealPlayerAsyncApi player, final int param0) {
        return Publishable.just(0);
    }

    public static Publishable getStringStatus(final IRealPlayerAsyncApi player) {
        return Publishable.just("");
    }
}

/*
 * Stand-in (see PatcherV2): thrown by the vendor patch SDK for a channel block it cannot carry over.
 */
package com.vivo.patcher.v2;

public class UnsupportedChannelException extends Exception {
    public UnsupportedChannelException(String message) {
        super(message);
    }
}

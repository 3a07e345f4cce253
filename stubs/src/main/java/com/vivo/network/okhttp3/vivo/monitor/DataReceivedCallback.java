/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.monitor;

/** Told about received data by the fork; nothing is reported by this stand-in. */
public interface DataReceivedCallback {
    default void onDataReceived(long bytes) {
    }
}

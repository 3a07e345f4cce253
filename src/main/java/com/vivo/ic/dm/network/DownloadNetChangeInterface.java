package com.vivo.ic.dm.network;

/**
 * What the app does with downloads when the network changes (pause on mobile data, resume on
 * Wi-Fi). Returns whether it handled the change.
 */
public interface DownloadNetChangeInterface {
    boolean handleNetChange();
}

/*
 * Notified when an auto-update session ends on its own, through a timeout or an exhausted queue.
 */
package com.vivo.appstore.autoupdate;

public interface AutoUpdateStopCallback {
    void onStop();
}

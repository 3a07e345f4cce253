/*
 * Callback contract that receives integer status changes and a final completion signal.
 */
package com.vivo.appstore.autoupdate;

public interface AutoUpdateCallback {
    void onStatusChanged(int status);

    void onComplete();
}

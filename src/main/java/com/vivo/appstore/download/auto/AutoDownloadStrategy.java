/*
 * Entry contract for triggering, pausing and counting pending auto downloads.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;

public interface AutoDownloadStrategy {
    int trigger(Context context, int triggerType, String pkgNameWhenExtern);
    int pause(int type);
    boolean hasPendingTasks();
    int getPendingCount();
}

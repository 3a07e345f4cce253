/*
 * Stateless singleton status listener whose only action is to flush the image-load monitor's
 * statistics when the reported status is 1; every other status is ignored.
 */
package com.vivo.appstore.manager;

import app.image.ImageLoadMonitor;

public final class DownloadStateListener implements FrontBackgroundStatusManager.OnStatusChangedListener {
    public static final DownloadStateListener INSTANCE = new DownloadStateListener();

    private DownloadStateListener() {
    }

    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case 1: {
                ImageLoadMonitor.INSTANCE.flushStats();
            }
            break;
            default:
                break;
        }
    }
}

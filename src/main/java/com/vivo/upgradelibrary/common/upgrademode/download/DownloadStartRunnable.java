package com.vivo.upgradelibrary.common.upgrademode.download;

/** Tells the upgrade on the main thread that its download is starting, with the part already had. */
public final class DownloadStartRunnable implements Runnable {
    private final DownloadTask task;

    public DownloadStartRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            float progress = task.totalSize > 0 && task.targetFile != null && task.targetFile.exists()
                    ? Math.min(1f, task.targetFile.length() / (float) task.totalSize) : 0f;
            task.listener.prepareDownload(progress);
        }
    }
}

package com.vivo.upgradelibrary.common.upgrademode.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/** A download that can be cancelled; its callbacks go through the main-thread handler. */
public abstract class DownloadTaskBase implements Runnable {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /** Whether the user asked for the cancel (and hears of it). */
    public volatile boolean notifyCancel;

    public void cancel(boolean notify) {
        notifyCancel = notify;
        cancelled.set(true);
        stopped.set(true);
    }
}

/*
 * Wraps an engine, an Android Context and a Uri as a cancelable task for a URI data source.
 * Running it passes all three to VivoVideoEngineAsync.applyDataSourceUri, and cancel hands the
 * task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

import android.content.Context;
import android.net.Uri;

/**
 * The fields are final, so the context and uri are fixed when the task is created and reused by
 * every run.
 */
public final class AsyncEngineCommandDataSourceUri implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final Context context;
    public final Uri uri;

    public AsyncEngineCommandDataSourceUri(VivoVideoEngineAsync engine, Context context, Uri uri) {
        this.engine = engine;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyDataSourceUri(this.engine, this.context, this.uri);
    }
}

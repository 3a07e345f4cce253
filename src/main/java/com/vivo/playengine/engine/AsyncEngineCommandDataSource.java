/*
 * Wraps an engine and a URL string as a cancelable task for setting a data source. Running it
 * passes both to VivoVideoEngineAsync.applyDataSource, and cancel hands the task to
 * CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandDataSource implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final String url;

    public AsyncEngineCommandDataSource(VivoVideoEngineAsync engine, String url) {
        this.engine = engine;
        this.url = url;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyDataSource(this.engine, this.url);
    }
}

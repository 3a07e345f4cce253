package com.vivo.playengine.engine.provider;

import java.util.List;

/**
 * Receives the rows of an async {@link BaseProvider} query: processData on the worker thread,
 * then getData with its result on the main thread.
 */
public interface ListDataCallBack<T> {
    List<T> processData(List<T> data);

    void getData(List<T> data);
}

/*
 * Callbacks for a stream's values, its failure, or its completion.
 */
package com.vivo.reactivestream.publisher;

public interface EventSubscriber<T> {

    void onNext(T t);

    void onError(Throwable ex);

    void onComplete();
}

package com.vivo.reactivestream;

import reactive.Subscriber;

/**
 * Base of the publishers that send straight to the subscriber: subscribe hands each subscriber to
 * subscribeActual, which gives it its subscription.
 */
public abstract class AbstractPublisher<T> extends Publisher<T> {

    @Override
    public final void subscribe(Subscriber<? super T> subscriber) {
        if (subscriber == null) {
            throw new NullPointerException("subscriber is null");
        }
        subscribeActual(subscriber);
    }

    public abstract void subscribeActual(Subscriber<? super T> subscriber);
}

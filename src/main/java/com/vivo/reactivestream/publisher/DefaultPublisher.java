package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;

import reactive.Subscriber;

/**
 * 默认的发布者
 */
public class DefaultPublisher<T> extends Publisher<T> {

    /**
     * Hands the subscriber a FromCallableSubscription, which holds back its value (delay() is
     * true): the subscriber is subscribed and hears nothing more.
     */
    @Override
    public void subscribe(Subscriber<? super T> subscriber) {
        subscriber.onSubscribe(new FromCallableSubscription(this, subscriber));
    }
}

/*
 * Declares a publisher with a private single-value subscription that holds one value given at
 * construction and returns it from getValue.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSingleSubscription;

import reactive.Publishable;
import reactive.Subscriber;

public class SinglePublisher<T> extends Publisher<T> implements Publishable<T> {

    @Override public void subscribe(Subscriber<? super T> subscriber) {

    }

    private class SingleSubscription<T> extends BaseSingleSubscription<T> {
        T mValue;

        private SingleSubscription(Subscriber<? super T> subscriber, T value) {
            super(subscriber);
            mValue = value;
        }

        @Override protected T getValue() {
            return mValue;
        }
    }


}

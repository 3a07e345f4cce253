/*
 * A single-value subscription that answers true from its delay hook and null from getValue.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.subscription.BaseSingleSubscription;

import reactive.Subscriber;

class FromCallableSubscription extends BaseSingleSubscription<Object> {

    DefaultPublisher outer;

    FromCallableSubscription(DefaultPublisher outer, Subscriber subscriber) {
        super(subscriber);
    }

    @Override protected boolean delay() {
        return true;
    }

    @Override protected Object getValue() {
        return null;
    }
}

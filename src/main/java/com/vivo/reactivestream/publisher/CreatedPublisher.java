/*
 * Turns a PublisherSource callback into a publisher. subscribe first gives the downstream its
 * CreatedSubscription, then runs the source with that same object as the emitter, so items the
 * source emits go straight to downstream. Anything the source throws while running is delivered as
 * onError.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import java.util.concurrent.atomic.AtomicLong;

import reactive.Subscriber;

public class CreatedPublisher<T> extends Publisher<T> {
    private PublisherSource<T> emitter;

    public CreatedPublisher(PublisherSource<T> emitter) {
        this.emitter = emitter;
    }

    @Override public void subscribe(Subscriber<? super T> subscriber) {
        CreatedSubscription<T> subscription = new CreatedSubscription<>(subscriber);
        subscriber.onSubscribe(subscription);
        try{
            this.emitter.subscribe(subscription);
        }catch (Throwable error){
            subscription.onError(error);
        }
    }

    private static class CreatedSubscription<T> extends BaseSubscription<T> implements EventSubscriber<T> {

        private AtomicLong mRequested = new AtomicLong(0);

        CreatedSubscription(Subscriber<? super T> subscriber) {
            super(subscriber);
        }

        @Override public void onComplete() {
            if (isCancel()) {
                return;
            }
            mSubscriber.onComplete();
        }

        @Override public void onError(Throwable throwable) {
            if (isCancel()) {
                return;
            }
            mSubscriber.onError(throwable);
            // Cancelling after forwarding the error means later signals from the source meet the
            // isCancel check.
            cancel();
        }

        @Override public void onNext(T t) {
            if (isCancel()) {
                return;
            }
            // A null item ends the stream with a NullPointerException instead of being forwarded;
            // each forwarded item takes one off the recorded demand.
            if (t != null) {
                mSubscriber.onNext(t);
                mRequested.decrementAndGet();
            } else {
                onError(new NullPointerException("value is null"));
            }
        }

        @Override public void request(long n) {
            mRequested.addAndGet(n);
        }
    }


}

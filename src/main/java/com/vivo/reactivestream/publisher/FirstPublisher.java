/*
 * Cuts a source down to its first item. FirstSubscriber subscribes to the source and hands itself
 * to downstream, so downstream requests go straight to the source's subscription. On the first
 * item it forwards the item, completes downstream and cancels the source; later items and the
 * source's own error or completion are ignored. If the source ends before any item, its error or
 * completion is passed on.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Subscriber;
import reactive.Subscription;

public class FirstPublisher<T> extends Publisher<T> {

    Publisher<T> source;

    public FirstPublisher(Publisher<T> source){
        this.source = source;
    }

    @Override
    public void subscribe(Subscriber<? super T> subscriber) {
        FirstSubscriber firstSubscriber = new FirstSubscriber(subscriber);
        this.source.subscribe(firstSubscriber);
    }

    private static class FirstSubscriber<T> extends BaseSubscription<T> implements Subscriber<T>{

        Subscription mSubscription;
        private AtomicBoolean mGetFirst = new AtomicBoolean();

        public FirstSubscriber(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void cancel() {
            super.cancel();
            if (mSubscription != null) {
                mSubscription.cancel();
            }
        }

        @Override public void onSubscribe(Subscription s) {
            // Set before downstream's onSubscribe so that a request made inside that call already
            // has a subscription to reach.
            this.mSubscription = s;
            mSubscriber.onSubscribe(this);
        }

        @Override public void onNext(T t) {
            if (isCancel()) {
                return;
            }
            // The compareAndSet lets only one item through even if the source emits from several
            // threads; a null first item becomes an error and still shuts out everything after it.
            if (mGetFirst.compareAndSet(false, true)) {
                if (t == null) {
                    mSubscriber.onError(new NullPointerException("First Data is Null"));
                    return;
                }
                mSubscriber.onNext(t);
                mSubscriber.onComplete();
                mSubscription.cancel();
            }
        }

        @Override public void onError(Throwable t) {
            if (isCancel() || mGetFirst.get()) {
                return;
            }
            mSubscriber.onError(t);
        }

        @Override public void onComplete() {
            if (isCancel()) {
                return;
            }
            if (mGetFirst.get()) {
                return;
            }
            mSubscriber.onComplete();
        }

        @Override public void request(long n) {
            mSubscription.request(n);
        }
    }
}

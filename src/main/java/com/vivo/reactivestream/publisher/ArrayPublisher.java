/*
 * Emits the elements of an array to a subscriber under backpressure. Each subscribe call creates
 * its own subscription, which keeps its own index and demand over the shared array. request adds
 * to the demand and then sends elements in order until the demand or the array runs out. A null
 * element ends the stream with an error, and reaching the end of the array ends it with
 * completion.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.AbstractPublisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import reactive.Subscriber;

public class ArrayPublisher<T> extends AbstractPublisher<T> {
    private T[] items;

    @SafeVarargs
    public ArrayPublisher(T... items) {
        this.items = items;
    }

    @Override // com.vivo.reactivestream.AbstractPublisher
    public void subscribeActual(Subscriber<? super T> subscriber) {
        subscriber.onSubscribe(new ArraySubscription<>(subscriber, this.items));
    }

    private static class ArraySubscription<T> extends BaseSubscription<T> {
        T[] mValue;
        private int mIndex;
        private long mRequested;
        private boolean mEmitting;
        private boolean mDone;

        private ArraySubscription(Subscriber<? super T> subscriber, T[] values) {
            super(subscriber);
            this.mValue = values;
        }

        @Override
        public void request(long requests) {
            // Demand adds up; a sum that overflows to a negative value is clamped, so
            // Long.MAX_VALUE plus 1 stays Long.MAX_VALUE.
            long r = this.mRequested + requests;
            this.mRequested = r < 0 ? Long.MAX_VALUE : r;
            // A request made from inside onNext only adds demand here, and the loop that is
            // already running picks it up, so there is no recursion.
            if (this.mEmitting || this.mDone) {
                return;
            }
            this.mEmitting = true;
            T[] values = this.mValue;
            int length = values.length;
            // With an empty array the loop is skipped and onComplete is sent on the first request.
            while (this.mIndex != length && this.mRequested != 0) {
                if (isCancel()) {
                    return;
                }
                T value = values[this.mIndex];
                if (value == null) {
                    this.mDone = true;
                    this.mSubscriber.onError(new NullPointerException("Element is Null"));
                    return;
                }
                // The index and the demand move before onNext, so a re-entrant request sees the
                // updated state.
                this.mIndex++;
                this.mRequested--;
                this.mSubscriber.onNext(value);
            }
            // Completion is sent once, only after the last element and only if the subscription
            // was not cancelled.
            if (this.mIndex == length && !isCancel()) {
                this.mDone = true;
                this.mSubscriber.onComplete();
            }
            this.mEmitting = false;
        }
    }
}

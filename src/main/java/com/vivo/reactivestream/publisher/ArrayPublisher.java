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

        private ArraySubscription(Subscriber<? super T> subscriber, T[] values) {
            super(subscriber);
            this.mValue = values;
        }

        @Override
        public void request(long requests) {
            T[] values = this.mValue;
            int length = values.length;
            int i = 0;
            while (i != length) {
                // Cancellation is checked before each element, so a cancel from inside onNext
                // stops further elements and onComplete.
                if (isCancel()) {
                    return;
                }
                T value = values[i];
                // A null element ends the stream with onError; later elements are never sent and
                // onComplete is not called.
                if (value == null) {
                    this.mSubscriber.onError(new NullPointerException("Element is Null"));
                    return;
                }
                this.mSubscriber.onNext(value);
                i++;
            }
            if (!isCancel()) {
                this.mSubscriber.onComplete();
            }
        }
    }
}

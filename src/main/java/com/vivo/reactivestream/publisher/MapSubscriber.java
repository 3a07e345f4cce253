/*
 * Applies a mapping function to each item between an upstream source and a downstream subscriber.
 * On subscription it stores the upstream and asks for unbounded demand unless already cancelled;
 * each item is mapped and forwarded, while error and completion pass through unchanged. Its
 * AtomicBoolean value is the cancelled flag: once set, request is no longer forwarded and every
 * incoming signal is dropped.
 */
package com.vivo.reactivestream.publisher;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Subscriber;
import reactive.Subscription;
import vivo.util.VLog;

public class MapSubscriber<T, R> extends AtomicBoolean implements Subscriber<T>, Subscription {
    private static final String TAG = "MapSubscriber";
    private final Subscriber<? super R> mDownStreamSubscriber;
    private final MapFunction<? super T, ? extends R> mFunction;
    private volatile Subscription mSubscription;

    MapSubscriber(Subscriber<? super R> downStreamSubscriber, MapFunction<? super T, ? extends R> function) {
        mDownStreamSubscriber = downStreamSubscriber;
        mFunction = function;
    }

    @Override public void request(long n) {
        if (mSubscription != null && !isCancel()) {
            mSubscription.request(n);
        }
    }

    @Override
    public void cancel() {
        // Upstream is cancelled on every call, not only on the first one that sets the flag.
        compareAndSet(false, true);
        if (mSubscription != null) {
            mSubscription.cancel();
        }
    }

    protected boolean isCancel() {
        return get();
    }

    @Override public void onSubscribe(Subscription s) {
        // Stored before the flag check so that request can reach it; a cancel made earlier found
        // no subscription, so this one is cancelled here.
        mSubscription = s;
        if (isCancel()) {
            s.cancel();
            return;
        }
        request(Long.MAX_VALUE);
    }

    @Override public void onNext(T t) {
        if (isCancel()) {
            return;
        }

        // An exception from the function, or from downstream onNext, is logged and sent as
        // onError. Upstream is cancelled first, so no further signals reach downstream.
        try {
            mDownStreamSubscriber.onNext(this.mFunction.apply(t));
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage(), e);
            cancel();
            mDownStreamSubscriber.onError(e);
        }
    }

    @Override public void onError(Throwable t) {
        if (isCancel()) {
            return;
        }
        mDownStreamSubscriber.onError(t);
    }

    @Override public void onComplete() {
        if (isCancel()) {
            return;
        }
        mDownStreamSubscriber.onComplete();
    }
}

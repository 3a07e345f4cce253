/*
 * An abstract subscriber that is also its own subscription, using its AtomicBoolean value as the
 * cancelled flag. On subscription it asks upstream for unbounded demand, and it hands each signal
 * to next, error or complete only while the flag is false; once the flag is set, signals are only
 * logged.
 */
package com.vivo.reactivestream;

import log2.Log2;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Subscriber;
import reactive.Subscription;

/**
 * CommonSubscriber 不强制限制错误只一次，complete只一次
 * 不检查参数是否异常
 */
public abstract class CommonSubscriber<T> extends AtomicBoolean implements Subscriber<T>, Subscription {
    private static final String TAG = "CommonSubscriber";
    volatile Subscription mSubscription;

    @Override public void cancel() {
        // Only the call that flips the flag from false to true cancels upstream, so a repeated
        // cancel does nothing more.
        if (compareAndSet(false, true) == true) {
            if (mSubscription != null) {
                mSubscription.cancel();
            }
        }
    }

    @Override public void onComplete() {
        if (!get()) {
            complete();
        } else {
            Log2.logDebug(TAG, "onComplete get is true hashCode:" + hashCode());
        }
    }

    @Override public void onError(Throwable e) {
        if (!get()) {
            error(e);
        } else {
            Log2.logDebug(TAG, "error get is true hashCode:" + hashCode());
        }
    }

    @Override public void onNext(T t) {
        if (!get()) {
            next(t);
        } else {
            Log2.logDebug(TAG, "onNext get is true hashCode:" + hashCode());
        }
    }

    @Override public void onSubscribe(Subscription s) {
        // Stored first so that request can forward to it; a cancel made before this point found no
        // subscription, so the new one is cancelled here instead.
        mSubscription = s;
        if (get()) {
            s.cancel();
            return;
        }
        request(Long.MAX_VALUE);
    }

    @Override public void request(long n) {
        if (mSubscription != null) {
            mSubscription.request(n);
        }
    }

    protected abstract void complete();

    protected abstract void next(T t);

    protected abstract void error(Throwable t);
}

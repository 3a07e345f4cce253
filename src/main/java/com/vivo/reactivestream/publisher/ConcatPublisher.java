/*
 * Subscribes to several publishers one after another and sends all their items to one downstream.
 * ConcatSubscription is both the downstream's subscription and the subscriber of each source in
 * turn: subscribe hands it downstream and then calls its onComplete, which subscribes the first
 * source, and each source's completion subscribes the next. After the last source completes,
 * downstream completes; an empty array completes at once. Outstanding demand carries from source
 * to source through the mRequested and mPublished counters.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import java.util.concurrent.atomic.AtomicLong;

import log2.Log2;
import reactive.Subscriber;
import reactive.Subscription;

public class ConcatPublisher<T> extends Publisher<T> {

    Publisher<T>[] publishers;

    public ConcatPublisher(Publisher<T>[] publishers) {
        this.publishers = publishers;
    }

    @Override
    public void subscribe(Subscriber<? super T> subscriber) {
        ConcatSubscription<T> cs = new ConcatSubscription<>(subscriber, publishers);
        subscriber.onSubscribe(cs);
        // Downstream's onSubscribe has already run, so any request it made there was only
        // recorded, as no source was current yet; the first source receives that demand in its
        // onSubscribe.
        cs.onComplete();
    }

    private static class ConcatSubscription<T> extends BaseSubscription implements Subscriber<T> {
        Publisher<T>[] mPublishables;
        //是否在迭代中
        private AtomicLong mTryIn = new AtomicLong();
        private int mIndex;
        private Subscription mCurrentSubscription;
        private AtomicLong mRequested = new AtomicLong();
        //记录下游实际获取到了多少数据
        private AtomicLong mPublished = new AtomicLong();

        public ConcatSubscription(Subscriber subscriber, Publisher<T>[] publishers) {
            super(subscriber);
            mPublishables = publishers;
        }

        @Override
        public void cancel() {
            super.cancel();
            if (mCurrentSubscription != null) {
                mCurrentSubscription.cancel();
            }
        }

        @Override public void onComplete() {
            if (isCancel()) {
                Log2.logDebug("ConcatPublisher", "onComplete isCancel hashCode:" + hashCode());
                return;
            }
            // mTryIn works as a trampoline counter: only the call that raises it from 0 runs the
            // loop, and nested or concurrent calls just add one, which makes the running loop go
            // round once more. For example, a source that completes inside subscribe raises it
            // from 1 to 2, the decrement then gives 1 and the loop moves on to the next source; a
            // source that completes later finds it back at 0 and resumes the loop itself.
            if (mTryIn.getAndIncrement() == 0) {
                Log2.logDebug("ConcatPublisher", "onComplete start subscribe");
                while (true) {
                    //没有了下一个，直接调用complete
                    if (mIndex == mPublishables.length) {
                        mSubscriber.onComplete();
                        return;
                    }

                    Publisher<T> publisher = mPublishables[mIndex];
                    // A null entry ends the sequence with a NullPointerException error unless the
                    // subscription is already cancelled.
                    if (publisher == null) {
                        if (!isCancel()) {
                            onError(new NullPointerException("publisher is null"));
                            return;
                        } else {
                            return;
                        }
                    }
                    //subscribe 有可能是异步，也有可能是同步，所以必须等待当前操作执行完之前不能去继续，
                    // 否则认为index后移导致异常，同时有可能出现在subscribe中调用了request，导致onComplete累积
                    publisher.subscribe(this);
                    mIndex++;
                    if (mTryIn.decrementAndGet() == 0) {
                        break;
                    }
                }
                Log2.logDebug("ConcatPublisher", "onComplete decrementAndGet break");
            }

        }

        @Override public void onError(Throwable e) {
            if (isCancel()) {
                Log2.logDebug("ConcatPublisher", "onError isCancel hashCode:" + hashCode());
                return;
            }
            mSubscriber.onError(e);
            cancel();
        }

        @Override public void onNext(T t) {
            if (isCancel()) {
                Log2.logDebug("ConcatPublisher", "onNext isCancel hashCode:" + hashCode());
                return;
            }
            mPublished.getAndIncrement();
            mSubscriber.onNext(t);
        }

        @Override public void onSubscribe(Subscription s) {
            if (isCancel()) {
                Log2.logDebug("ConcatPublisher", "onSubscribe isCancel hashCode:" + hashCode());
                s.cancel();
                return;
            }
            mCurrentSubscription = s;
            // Each newly subscribed source is asked for what was requested but not yet delivered.
            // When nothing is outstanding it is asked for nothing.
            long remaining = mRequested.get() - mPublished.get();
            if (remaining > 0) {
                mCurrentSubscription.request(remaining);
            }
        }

        @Override public void request(long n) {
            // Demand is recorded here and passed to the source already running. Later sources
            // get the outstanding part when they subscribe.
            mRequested.addAndGet(n);
            Subscription current = mCurrentSubscription;
            if (current != null) {
                current.request(n);
            }
        }
    }
}

/*
 * Subscribes to an array of publishers one at a time and passes their items, in order, to a single
 * downstream subscriber, ending early once an item matches the filter. ConcatSubscription is both
 * the downstream's subscription and the subscriber to each upstream publisher. Each upstream
 * onComplete advances to the next publisher, and a counter turns completions that arrive during
 * subscribe into loop turns instead of recursion. Demand is recorded in total, and each new
 * publisher is sent only what remains unconsumed.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import java.util.concurrent.atomic.AtomicLong;

import reactive.Subscriber;
import reactive.Subscription;

public class ConcatBlockPublisher<T> extends Publisher<T> {
    Publisher<T>[] publishers;
    PredicateFunction<T> blockFilter;

    public ConcatBlockPublisher(PredicateFunction<T> filter, Publisher<T>[] publishers) {
        this.blockFilter = filter;
        this.publishers = publishers;
    }

    @Override
    public void subscribe(Subscriber<? super T> s) {
        ConcatSubscription<T> concatSubscription = new ConcatSubscription<>(blockFilter, s, publishers);
        s.onSubscribe(concatSubscription);
        // This first call starts the drain loop by subscribing publisher 0; with an empty array it
        // completes the downstream at once.
        concatSubscription.onComplete();
    }

    private static class ConcatSubscription<T> extends BaseSubscription implements Subscriber<T> {
        PredicateFunction<T> mConcatBlockFilter;
        Publisher<T>[] mPublishables;
        /**
         * Index of the next publisher to subscribe; it is read and advanced only inside the drain
         * loop in onComplete.
         */
        private int mIndex;

        private AtomicLong mRequested;
        private AtomicLong mPublished;

        private AtomicLong mTryIn;
        private Subscription mCurrentSubscription;

        public ConcatSubscription(PredicateFunction<T> filter, Subscriber s, Publisher<T>[] ps) {
            super(s);
            mRequested = new AtomicLong();
            mPublished = new AtomicLong();
            mTryIn = new AtomicLong();
            this.mConcatBlockFilter = filter;
            this.mPublishables = ps;
        }

        @Override
        public void cancel() {
            super.cancel();
            if (mCurrentSubscription != null) {
                mCurrentSubscription.cancel();
            }
        }

        @Override
        public void onComplete() {
            if (isCancel()) {
                return;
            }
            // Only the first caller drains; re-entrant completions are counted and replayed
            if (mTryIn.getAndIncrement() == 0) {

                while (true) {
                    // With two publishers, once both have been subscribed and the second
                    // completes, mIndex is 2 and the downstream completes.
                    if (mIndex == mPublishables.length) {
                        mSubscriber.onComplete();
                        break;
                    } else {
                        Publisher<T> publisher = mPublishables[mIndex];
                        // A null entry ends the whole sequence with an error, and mIndex is not
                        // advanced past it.
                        if (publisher == null) {
                            if (!isCancel()) {
                                onError(new NullPointerException("publisher is null"));
                            }
                            break;
                        }

                        // If the publisher completes during subscribe, the nested onComplete only
                        // raises mTryIn from 1 to 2; the decrement below then leaves 1, and the
                        // loop subscribes the next publisher.
                        publisher.subscribe(this);
                        mIndex++;
                    }

                    // Reaching 0 means no completion is pending, so the loop exits and a later
                    // asynchronous completion starts a new drain.
                    if (mTryIn.decrementAndGet() ==0) {
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (isCancel()) {
                return;
            }
            mSubscriber.onError(t);
            // cancel marks this subscription cancelled and cancels the current upstream, so any
            // later signals return early.
            cancel();
        }

        @Override
        public void onNext(T t) {
            if (isCancel()) {
                return;
            }
            mPublished.getAndIncrement();
            mSubscriber.onNext(t);
            try {
                // The matching item reaches the downstream before onComplete, and after cancel no
                // further publishers are subscribed; if the filter throws, the item has already
                // been delivered and onError follows.
                if (mConcatBlockFilter != null && mConcatBlockFilter.apply(t)) {
                    mSubscriber.onComplete();
                    cancel();
                }
            } catch (Exception e) {
                onError(e);
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (isCancel()) {
                s.cancel();
                return;
            }
            this.mCurrentSubscription = s;
            // Passes what remains of the demand. After request(5) and 3 items, the next publisher
            // gets 2.
            long remaining = mRequested.get() - mPublished.get();
            // When remaining is zero or less, nothing is requested until the downstream calls
            // request again.
            if (remaining > 0)this.mCurrentSubscription.request(remaining);
        }

        @Override
        public void request(long n) {
            // Demand accumulates here, goes to the current publisher and reaches later ones when they subscribe.
            mRequested.addAndGet(n);
            // A local copy keeps the null check and the call on the same reference.
            Subscription current = mCurrentSubscription;
            if (current != null) {
                current.request(n);
            }
        }
    }
}

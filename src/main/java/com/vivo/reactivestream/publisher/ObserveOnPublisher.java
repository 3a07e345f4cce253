/*
 * Moves a source's downstream signals onto a TaskRunner. ObserverOnSubscriber subscribes to the
 * source and gives itself to downstream as the subscription; a downstream request schedules run on
 * the executor, which records the executor thread and asks the source for everything. Each item,
 * error or completion is then delivered directly when it arrives on that thread with no posted
 * signal outstanding, and is otherwise posted to the executor. mPending counts posted signals
 * still to run, which keeps a direct delivery from going ahead of them.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import log2.Log2;
import reactive.Subscriber;
import reactive.Subscription;
import scheduler.TaskRunner;

public class ObserveOnPublisher<T> extends ProxyPublisher<T> {

    TaskRunner executor;

    public ObserveOnPublisher(Publisher<T> source, TaskRunner executor) {
        super(source);
        this.executor = executor;
    }

    @Override public void subscribe(Subscriber<? super T> downStreamSubscriber) {
        source.subscribe(new ObserverOnSubscriber<>(downStreamSubscriber, executor));
    }

    private static class ObserverOnSubscriber<T> extends BaseSubscription<T> implements Subscriber<T>,
            Runnable {

        AtomicLong mRequested = new AtomicLong(0);
        /** Signals posted to the executor and not yet delivered. */
        AtomicInteger mPending = new AtomicInteger(0);
        TaskRunner mExecutor;
        /**
         * Set in run(). A signal arriving on this thread while no posted signal is pending is
         * delivered inline instead of being posted, for example when the source emits
         * synchronously inside request.
         */
        Thread mObserverOnThread;
        Subscription mSubscription;

        public ObserverOnSubscriber(Subscriber<? super T> subscriber, TaskRunner executor) {
            super(subscriber);
            mExecutor = executor;
        }

        //在executor线程中向upstream发起request
        private void startExecute() {
            mExecutor.execute(this);
        }

        /**
         * The count rises before the task is queued, so a signal arriving meanwhile on the
         * executor thread sees it and is posted behind rather than delivered first.
         */
        private void post(final Runnable signal) {
            mPending.incrementAndGet();
            mExecutor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        signal.run();
                    } finally {
                        // Decremented in finally so that a throwing downstream does not leave the
                        // count above zero and force every later signal to be posted.
                        mPending.decrementAndGet();
                    }
                }
            });
        }

        @Override public void cancel() {
            super.cancel();
            Log2.logDebug("ObserveOnPublisher", "cancel hashCode:" + hashCode());
            if (mSubscription != null) {
                mSubscription.cancel();
            }
        }

        @Override public void onSubscribe(Subscription s) {
            mSubscription = s;
            if (!isCancel()) {
                mSubscriber.onSubscribe(this);
            }
        }

        @Override public void onNext(final T t) {
            if (isCancel()) {
                Log2.logDebug("ObserveOnPublisher", "onNext cancel hashCode:" + hashCode());
                return;
            }

            // Example: when the source emits synchronously inside the request made by run, the
            // item arrives on the recorded thread with mPending at 0 and is delivered in place,
            // without another trip through the executor.
            if (Thread.currentThread() == mObserverOnThread && mPending.get() == 0) {
                mSubscriber.onNext(t);
            } else {
                post(new Runnable() {
                    @Override public void run() {
                        mSubscriber.onNext(t);
                    }
                });
            }
        }

        @Override public void onError(final Throwable throwable) {
            if (isCancel()) {
                Log2.logDebug("ObserveOnPublisher", "onError cancel hashCode:" + hashCode());
                return;
            }
            if (Thread.currentThread() == mObserverOnThread && mPending.get() == 0) {
                mSubscriber.onError(throwable);
            } else {
                post(new Runnable() {
                    @Override public void run() {
                        mSubscriber.onError(throwable);
                    }
                });
            }
        }

        @Override public void onComplete() {
            if (isCancel()) {
                Log2.logDebug("ObserveOnPublisher", "onComplete cancel hashCode:" + hashCode());
                return;
            }
            if (Thread.currentThread() == mObserverOnThread && mPending.get() == 0) {
                mSubscriber.onComplete();
            } else {
                post(new Runnable() {
                    @Override public void run() {
                        mSubscriber.onComplete();
                    }
                });
            }
        }

        @Override public void request(long n) {
            // compareAndSet succeeds only while the value is 0, so only the first request is kept:
            // request(5) then request(3) leaves 5. Every call still schedules run again.
            mRequested.compareAndSet(0, n);
            startExecute();

        }

        //忽略请求数量，直接请求全部
        @Override public void run() {
            mObserverOnThread = Thread.currentThread();
            mSubscription.request(Long.MAX_VALUE);
        }
    }


}

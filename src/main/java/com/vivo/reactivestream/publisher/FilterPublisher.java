/*
 * Filters a stream with a predicate. FilterSubscriber sits between upstream and downstream, asks
 * upstream for unbounded demand as soon as it subscribes, and forwards an item only when the
 * predicate returns true, while error and completion pass through unchanged. Its AtomicBoolean
 * value is the cancelled flag; once it is set, every incoming signal is dropped.
 */
package com.vivo.reactivestream.publisher;

import java.util.concurrent.atomic.AtomicBoolean;

import com.vivo.reactivestream.Publisher;
import reactive.Subscriber;
import reactive.Subscription;
import vivo.util.VLog;

public class FilterPublisher<T> extends Publisher<T> {

    @Override
    public void subscribe(Subscriber<? super T> subscriber) {

    }

    private class FilterSubscriber extends AtomicBoolean implements Subscriber<T>, Subscription{
        final Subscriber mSubscriber;
        private Subscription mSubscription;
        PredicateFunction<? super T> mFunctionFilter;

        public FilterSubscriber(PredicateFunction<? super T> function, Subscriber subscriber){
            mSubscriber = subscriber;
            mFunctionFilter = function;
        }

        @Override
        public void onSubscribe(Subscription s) {
            mSubscription = s;
            // Unbounded demand is requested straight away, before downstream has asked for
            // anything.
            request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(T t) {
            if(isCancel()){
                return;
            }

            try {
                if(mFunctionFilter.apply(t)){
                    mSubscriber.onNext(t);
                }
            }catch (Exception e){
                VLog.e("FilterPublisher", e.getMessage(), e);
                mSubscriber.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            if(isCancel()){
                return;
            }
            mSubscriber.onError(t);
        }

        @Override
        public void onComplete() {
            if(isCancel()){
                return;
            }
            mSubscriber.onComplete();
        }

        @Override
        public void request(long n) {
            if(mSubscription != null){
                mSubscription.request(n);
            }
        }

        @Override
        public void cancel() {
            compareAndSet(false, true);
            if(mSubscription != null){
                mSubscription.cancel();
            }
        }

        protected boolean isCancel(){
            return get();
        }
    }

}

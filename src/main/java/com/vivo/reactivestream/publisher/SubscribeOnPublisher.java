/*
 * Subscribes the source on a TaskRunner thread. The downstream subscriber gets the
 * SubscribeOnSubscriber as its subscription at once, and the runner later calls run, which
 * subscribes it upstream. Requests made before the upstream subscription exists are summed in
 * mRequested and handed over when it arrives. Later requests go straight upstream on the thread
 * that ran the subscribe, or are posted to the runner from any other thread.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;
import reactive.Subscriber;
import reactive.Subscription;
import scheduler.TaskRunner;
import log2.Log2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 在执行器的线程中订阅上游发布者，并在该线程中转发下游的请求
 */
public class SubscribeOnPublisher<T> extends ProxyPublisher<T> {

	TaskRunner scheduler;

	public SubscribeOnPublisher(Publisher<T> source, TaskRunner scheduler) {
		super(source);
		this.scheduler = scheduler;
	}

	@Override
	public void subscribe(Subscriber<? super T> t) {
		SubscribeOnSubscriber<T> subscriber =
				new SubscribeOnSubscriber<T>(t, source, scheduler);
		t.onSubscribe(subscriber);
		// onSubscribe comes first, so downstream may request or cancel before the source is
		// subscribed on the runner.
		scheduler.execute(subscriber);
	}

	private static class SubscribeOnSubscriber<T> extends BaseSubscription<T> implements Subscriber<T>, Runnable {

		volatile Subscription mSubscription;

		Thread mTargetThread;

		Publisher<T> mPublisher;

		TaskRunner mExecutor;

		/**
		 * Demand asked for while mSubscription is still null; it is drained with getAndSet(0) so
		 * each unit is forwarded once.
		 */
		AtomicLong mRequested = new AtomicLong(0L);

		public SubscribeOnSubscriber(Subscriber<? super T> subscriber, Publisher<T> publisher, TaskRunner executor) {
			super(subscriber);
			mPublisher = publisher;
			mExecutor = executor;
		}

		@Override
		public void cancel() {
			super.cancel();
			Log2.logDebug("SubscribeOnPublisher", "cancel hashCode:" + hashCode());
			if (mSubscription != null) {
				mSubscription.cancel();
			}
		}

		@Override
		public void onComplete() {
			if (isCancel()) {
				Log2.logDebug("SubscribeOnPublisher", "onComplete cancel hashCode:" + hashCode());
				return;
			}
			mSubscriber.onComplete();
		}

		@Override
		public void onError(Throwable error) {
			if (isCancel()) {
				Log2.logDebug("SubscribeOnPublisher", "onError cancel hashCode:" + hashCode());
				return;
			}
			mSubscriber.onError(error);
		}

		@Override
		public void onNext(T event) {
			if (isCancel()) {
				Log2.logDebug("SubscribeOnPublisher", "onNext cancel hashCode:" + hashCode());
				return;
			}
			mSubscriber.onNext(event);
		}

		@Override
		public void onSubscribe(Subscription subscription) {
			mSubscription = subscription;
			// A cancel that came before the upstream subscription existed is applied here to the
			// new subscription.
			if (isCancel()) {
				subscription.cancel();
				return;
			}
			long request = mRequested.getAndSet(0);
			if (request != 0L && !isCancel()) {
				request(mSubscription, request);
			}
		}

		@Override
		public void request(long number) {
			if (mSubscription != null) {
				request(mSubscription, number);
			} else {
				mRequested.addAndGet(number);
				// Re-read after adding: if onSubscribe stored the subscription in between, its
				// drain may have run before this add, so whichever getAndSet sees a nonzero sum
				// forwards it; e.g. 3 added just after the drain is forwarded here.
				Subscription subscription = mSubscription;
				if (subscription != null) {
					long request = mRequested.getAndSet(0);
					if (request != 0L) {
						request(subscription, request);
					}
				}
			}
		}

		@Override
		public void run() {
			// Recorded before subscribing, so an onSubscribe made inside subscribe on this thread
			// requests directly instead of posting.
			mTargetThread = Thread.currentThread();
			if (!isCancel()) {
				mPublisher.subscribe(this);
			}
		}

		private void request(final Subscription subscription, final long number) {
			if (Thread.currentThread() == mTargetThread) {
				subscription.request(number);
			} else {
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						subscription.request(number);
					}
				});
			}
		}
	}
}

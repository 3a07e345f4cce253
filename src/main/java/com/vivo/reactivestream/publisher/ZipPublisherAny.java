/*
 * Waits for one answer from each of two publishers and combines them. Both publishers are
 * subscribed only when request is called. The first next or error from each publisher counts once
 * as its answer. After both have answered, at least one value sends the zip result and then
 * completion, while two errors send a single onError.
 */
package com.vivo.reactivestream.publisher;

import com.vivo.reactivestream.CommonSubscriber;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.subscription.BaseSubscription;
import reactive.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import vivo.util.VLog;

/**
 * 组合两个发布者的结果：两个都响应后，只要有一个发出数据，就用各自的第一个数据调用合并函数；
 * 两个都失败时回调错误。
 */
public class ZipPublisherAny<T1, T2, R> extends Publisher<R> {

	private Publisher<T1> firstPublisher;

	private Publisher<T2> secondPublisher;

	private ZipFunction<T1, T2, R> zipFunction;

	public ZipPublisherAny(Publisher<T1> first, Publisher<T2> second, ZipFunction<T1, T2, R> function) {
		firstPublisher = first;
		secondPublisher = second;
		zipFunction = function;
	}

	@Override
	public void subscribe(Subscriber<? super R> subscriber) {
		ZipSubscription<T1, T2, R> subscription =
				new ZipSubscription<>(subscriber, firstPublisher, secondPublisher, zipFunction);
		subscriber.onSubscribe(subscription);
	}

	private static class ZipSubscription<T1, T2, R> extends BaseSubscription<R> {

		/**
		 * mResponseCount counts the first next or error signal of each publisher, and mDoNextCount
		 * counts those that are next.
		 * Completion alone never moves either count.
		 */
		private final AtomicInteger mResponseCount = new AtomicInteger(0);
		private final AtomicInteger mDoNextCount = new AtomicInteger(0);
		/**
		 * Each flag lets only the first next or error of its publisher reach doNext or doError, so
		 * mResponseCount reaches 2 only once.
		 */
		private final AtomicBoolean mRespondedT1 = new AtomicBoolean(false);
		private final AtomicBoolean mRespondedT2 = new AtomicBoolean(false);

		private ZipFunction<T1, T2, R> mFunction;
		private Publisher<T1> mPublisherT1;
		private Publisher<T2> mPublisherT2;

		private CommonSubscriber<T1> mSubscriptionT1;
		private CommonSubscriber<T2> mSubscriptionT2;

		/**
		 * Every non-null value is stored, but doComplete reads only index 0.
		 */
		private List<T1> mElementT1 = new ArrayList<>();
		private List<T2> mElementT2 = new ArrayList<>();

		public ZipSubscription(Subscriber<? super R> subscriber,
							   Publisher<T1> first, Publisher<T2> second, ZipFunction<T1, T2, R> function) {
			super(subscriber);
			mPublisherT1 = first;
			mPublisherT2 = second;
			mFunction = function;
		}

		private void doComplete() {
			//必须保证保证2个都执行，才能走方法
			if (mResponseCount.get() == 2 && mDoNextCount.get() >= 1) {
				R result = null;
				try {
					T1 t1 = mElementT1.size() > 0 ? mElementT1.get(0) : null;
					T2 t2 = mElementT2.size() > 0 ? mElementT2.get(0) : null;
					result = mFunction.apply(t1, t2);
				} catch (Exception e) {
					VLog.e("AppStore.ZipPublisherAny", e.getMessage(), e);
					// result stays null here, so only the error is sent.
					mSubscriber.onError(e);
				}
				// A function that returns null sends nothing downstream, neither a value nor
				// completion.
				if (result != null) {
					//收到所有结果，进行结果输出
					mSubscriber.onNext(result);
					mSubscriber.onComplete();
				}
			} else if (mResponseCount.get() == 2 && mDoNextCount.get() == 0) {
				mSubscriber.onError(new Throwable("two request all on error"));
			}
		}

		private void doError(Throwable e) {
			// Unlike doNext, this does not check for cancellation.
			if (mResponseCount.incrementAndGet() == 2) {
				doComplete();
			}
		}

		private void doNext() {
			// A cancelled zip does not count this answer, so doComplete is never reached.
			if (isCancel()) {
				VLog.d("AppStore.ZipPublisherAny", "cancel data");
				return;
			}
			mDoNextCount.incrementAndGet();
			if (mResponseCount.incrementAndGet() == 2) {
				doComplete();
			}
		}

		@Override
		public void cancel() {
			super.cancel();
			if (mSubscriptionT1 != null) {
				mSubscriptionT1.cancel();
			}
			if (mSubscriptionT2 != null) {
				mSubscriptionT2.cancel();
			}
		}

		@Override
		public void request(long n) {
			mPublisherT1.subscribe(mSubscriptionT1 = new CommonSubscriber<T1>() {
				@Override
				protected void complete() {

				}

				@Override
				protected void error(Throwable throwable) {
					if (mRespondedT1.compareAndSet(false, true)) {
						doError(throwable);
					}
				}

				@Override
				protected void next(T1 t1) {
					// The value is stored before the flag check, so it is already in the list when
					// doComplete reads it.
					if (t1 != null) {
						mElementT1.add(t1);
					}
					if (mRespondedT1.compareAndSet(false, true)) {
						doNext();
					}
				}
			});

			mPublisherT2.subscribe(mSubscriptionT2 = new CommonSubscriber<T2>() {
				@Override
				protected void complete() {

				}

				@Override
				protected void error(Throwable throwable) {
					if (mRespondedT2.compareAndSet(false, true)) {
						doError(throwable);
					}
				}

				@Override
				protected void next(T2 t2) {
					if (t2 != null) {
						mElementT2.add(t2);
					}
					if (mRespondedT2.compareAndSet(false, true)) {
						doNext();
					}
				}
			});
		}
	}
}

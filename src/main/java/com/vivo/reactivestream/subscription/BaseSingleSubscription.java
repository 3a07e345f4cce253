/*
 * Sends at most one value and then completion. The value is taken from getValue on the first
 * positive request, unless delay() holds it back.
 */
package com.vivo.reactivestream.subscription;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Subscriber;

/**
 * 单个事件的subscription的抽象封装,
 * <p>
 * request 为0, 则不会发送事件.
 */
public abstract class BaseSingleSubscription<T> extends BaseSubscription<T> {

	private final AtomicBoolean mSent = new AtomicBoolean(false);

	public BaseSingleSubscription(Subscriber<? super T> mSubscriber) {
		super(mSubscriber);
	}

	@Override
	public void request(long n) {
		if (n < 0) {
			throw new IllegalArgumentException("n >= 0 required");
		}
		if (n == 0) {
			return;
		}
		if (delay()) {
			return;
		}
		// Example: request(3) and then request(1) give a single getValue call, because only the
		// first call sets mSent.
		if (!mSent.compareAndSet(false, true)) {
			return;
		}
		try {
			next(getValue());
		} catch (Throwable error2) {
			mSubscriber.onError(error2);
		}
	}

	//延迟是否生效
	protected boolean delay() {
		return false;
	}

	public void next(T event) {
		if (isCancel()) {
			return;
		}
		// A null value ends the stream with onComplete alone.
		if (event != null) {
			mSubscriber.onNext(event);
		}
		if (isCancel()) {
			return;
		}
		mSubscriber.onComplete();
	}

	/**
	 * 获取发送的数据
	 */
	protected abstract T getValue();
}

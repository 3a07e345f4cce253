/*
 * Uses the inherited AtomicBoolean as the cancelled flag, which subclasses check before sending
 * any signal.
 */
package com.vivo.reactivestream.subscription;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.Subscriber;
import reactive.Subscription;

import log2.Log2;

/**
 * 抽象类方便封装多个发送
 */
public abstract class BaseSubscription<T> extends AtomicBoolean implements Subscription {

	private static final String TAG = "BaseSubscription";
	protected Subscriber<? super T> mSubscriber;

	public BaseSubscription(Subscriber<? super T> subscriber) {
		mSubscriber = subscriber;
	}

	@Override
	public void cancel() {
		Log2.logDebug(TAG, "cancel hashCode:" + hashCode());
		// Moves the flag from false to true, and a repeated cancel has no further effect.
		compareAndSet(false, true);
	}

	/**
	 * 是否已经被取消
	 */
	protected boolean isCancel() {
		return get();
	}
}

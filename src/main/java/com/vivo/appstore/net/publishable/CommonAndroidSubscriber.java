/*
 * Subscriber base whose terminal callbacks run the superclass handling first and then call
 * cancel(), ending the subscription by itself.
 */
package com.vivo.appstore.net.publishable;

import com.vivo.reactivestream.CommonSubscriber;

/**
 * 默认无需外部管理生命周期：complete、error 处理后自动取消订阅
 */
public abstract class CommonAndroidSubscriber<T> extends CommonSubscriber<T> {

    @Override
    public void onComplete() {
        super.onComplete();
        cancel();
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        cancel();
    }
}

/*
 * Boolean subscriber that runs the Runnable passed to its constructor on every next value, whether
 * true or false. Its complete and error hooks are empty overrides.
 */
package com.vivo.appstore.net.publishable;

class PublisherSDK$1 extends CommonAndroidSubscriber<Boolean> {
    final Runnable val$nextRunnable;
    
    PublisherSDK$1(Runnable runnable) {
        super();
        this.val$nextRunnable = runnable;
    }
    
    @Override
    protected void next(Boolean value) {
        this.val$nextRunnable.run();
    }
    
    @Override
    protected void complete() {
    }
    
    @Override
    protected void error(Throwable throwable) {
    }
}

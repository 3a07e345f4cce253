/*
 * Lifecycle presenter that shows an intercepted intent's info and receives the outcome as an int
 * task code.
 */
package appstore.contract;

import com.vivo.appstore.brarerix.InterceptIntentInfo;

import app.install.guide.LifecyclePresenter;

public interface InterceptIntentView extends LifecyclePresenter {

    void showInterceptIntent(InterceptIntentInfo interceptIntentInfo);

    void onInterceptResult(int task);
}

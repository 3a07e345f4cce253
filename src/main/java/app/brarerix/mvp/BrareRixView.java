/*
 * Page view contract whose single callback receives details of an intercepted intent.
 */
package app.brarerix.mvp;

import com.vivo.appstore.brarerix.InterceptIntentInfo;

import pagecontrol.PageView;

/**
 * 唤起页面视图接口
 *
 * */
public interface BrareRixView extends PageView {


    void onInterceptIntent(InterceptIntentInfo interceptIntentInfo);
}

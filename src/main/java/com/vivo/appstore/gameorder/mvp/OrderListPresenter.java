/*
 * Recommended order list presenter that also reports whether a page is loading.
 */
package com.vivo.appstore.gameorder.mvp;

import app.install.guide.LifecyclePresenter;

public interface OrderListPresenter extends LifecyclePresenter {

    boolean isLoading();
}

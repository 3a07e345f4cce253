/*
 * Game order screen presenter with only the inherited lifecycle methods.
 */
package com.vivo.appstore.gameorder.mvp;

import app.install.guide.LifecyclePresenter;

public interface GameOrderPresenter extends LifecyclePresenter {
}

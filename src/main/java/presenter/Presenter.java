/*
 * Presenter type that adds no members to LifecyclePresenter.
 */
package presenter;

import app.install.guide.LifecyclePresenter;

public interface Presenter extends LifecyclePresenter {
}

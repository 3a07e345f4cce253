/*
 * Lifecycle presenter that adds no methods of its own; SearchView uses it as its presenter type.
 */
package appstore.contract;

import app.install.guide.LifecyclePresenter;

public interface SearchCallback extends LifecyclePresenter {
}

/*
 * Lifecycle presenter that adds no methods of its own; JsonListView uses it as its presenter type.
 */
package appstore.contract;

import app.install.guide.LifecyclePresenter;

public interface EmptyDetailView extends LifecyclePresenter {
}

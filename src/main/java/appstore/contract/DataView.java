/*
 * Lifecycle presenter that receives data of type T and reports whether it already holds any.
 */
package appstore.contract;

import app.install.guide.LifecyclePresenter;

public interface DataView<T> extends LifecyclePresenter {
    void setData(T data);

    boolean hasData();
}

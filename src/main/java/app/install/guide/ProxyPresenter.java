/*
 * Passes a CategoryContract model's data to an ItemDataView. The factory builds the model with
 * this proxy as its receiver, setData forwards only while a target is attached, and destroy stops
 * the model and then drops both references.
 */
package app.install.guide;

import appstore.contract.CategoryContract;
import appstore.contract.DataView;
import appstore.contract.ItemDataView;

public class ProxyPresenter<T> implements DataView<T> {
    private ItemDataView<T> target;
    private CategoryContract delegate;

    public ProxyPresenter(ItemDataView<T> target, String url, int categoryType) {
        this.target = target;
        delegate = CategoryContract.CategoryContractFactory.createModel(this, url, categoryType);
    }

    @Override
    public boolean hasData() {
        // Answers with the model's isLoading result.
        return delegate.isLoading();
    }

    @Override
    public void destroy() {
        delegate.destroy();
        target = null;
        delegate = null;
    }

    @Override
    public void setData(T t) {
        if (target != null) {
            target.setData(t);
        }
    }

    @Override
    public void start() {
        delegate.start();
    }
}

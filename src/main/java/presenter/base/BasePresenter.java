/*
 * Registers itself on the view, creates its interactor, delegates start to it and forwards events
 * to the view.
 */
package presenter.base;

import interactor.DefaultInteractor;

import presenter.Interactor;
import presenter.EventPresenterView;
import presenter.Presenter;

public class BasePresenter implements Presenter {

    protected EventPresenterView view;
    protected Interactor interactor;

    public BasePresenter(EventPresenterView view, boolean autoPerformStart) {
        this.view = view;
        // The view must be non-null here; interactor is still unset while setPresenter runs, so
        // start must not be called from inside it.
        this.view.setPresenter(this);

        this.interactor = new DefaultInteractor(this, autoPerformStart);
    }

    /**
     * 将事件传递给View
     */
    public void sendToView(Object... params) {
        EventPresenterView view = this.view;
        if (view != null) {
            view.dispatchEvent(params);
        }
    }

    @Override
    public void start() {
        interactor.start();
    }

    @Override
    public void destroy() {

    }
}

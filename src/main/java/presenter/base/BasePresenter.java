package presenter.base;

import interactor.DefaultInteractor;

import presenter.Interactor;
import presenter.Presenter;
import presenter.PresenterView;

public class BasePresenter implements Presenter {

    protected PresenterView view;
    protected Interactor interactor;

    public BasePresenter(PresenterView view, boolean autoPerformStart) {
        this.view = view;
        // The view is bound to this presenter before the interactor is created. A null view throws
        // here.
        this.view.setPresenter(this);

        this.interactor = new DefaultInteractor(this, autoPerformStart);
    }

    /**
     * 将事件传递给View
     */
    public void sendToView(Object... params) {
        // A local copy keeps the null check and the call on the same reference.
        PresenterView view = this.view;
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

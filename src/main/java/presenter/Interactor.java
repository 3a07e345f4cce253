package presenter;

/**
 * The data side of a {@link presenter.base.BasePresenter}: the presenter starts it, and it sends
 * its results back through the presenter.
 */
public interface Interactor {
    void start();
}

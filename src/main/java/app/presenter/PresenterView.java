/*
 * Narrows the generic PresenterView to this package's Presenter and adds bind(Object).
 */
package app.presenter;

public interface PresenterView extends com.vivo.appstore.view.PresenterView<Presenter> {
    void bind(Object data);
}

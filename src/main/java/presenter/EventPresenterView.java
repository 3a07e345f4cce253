package presenter;

/**
 * A view bound to Presenter that receives untyped events.
 */
public interface EventPresenterView extends com.vivo.appstore.view.PresenterView<Presenter> {

    /**
     * 分发事件
     *
     * @param event 事件
     */
    void dispatchEvent(Object... event);
}

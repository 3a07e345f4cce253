/*
 * Adds loading of the next page to the presenter lifecycle calls.
 */
package app.install.guide;

public interface PagingPresenter extends LifecyclePresenter {
    /**
     * 加载下一页
     */
    void loadNextPage();
}

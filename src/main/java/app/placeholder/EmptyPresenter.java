/*
 * Page controller whose start and destroy do nothing.
 */
package app.placeholder;

import pagecontrol.PageController;

public class EmptyPresenter implements PageController {
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }
}

/*
 * Paging presenter type for the home widget, adding no members.
 */
package app.home.widget;

import app.install.guide.PagingPresenter;

public interface HomeWidgetPresenter extends PagingPresenter {
}

/*
 * View for the home widget, bound to a HomeWidgetPresenter and given entity values.
 */
package app.home.widget;

import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.view.PresenterView;

public interface HomeWidgetView extends PresenterView<HomeWidgetPresenter> {
    void bindValue(HomeWidgetEntity.ValueBean value);
}

/*
 * Declares the sub-view contract for an app detail page, bound to an AppDetailView presenter: show
 * extended info, bind data with a report source, refresh.
 */
package appstore.contract;

import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.view.PresenterView;

public interface AppDetailSubView extends PresenterView<AppDetailView> {

    void showDetailPage(BaseAppExtInfo baseAppExtInfo);

    void bindAppDetail(Object data, boolean isDetailPage, String reportFrom);

    void refreshPage();
}

/*
 * View bound to an InterceptIntentView presenter, told through an int task code when interception
 * changes.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

public interface InterceptListView extends PresenterView<InterceptIntentView> {

    void onInterceptChanged(int task);
}

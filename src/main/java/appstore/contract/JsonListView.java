/*
 * List view bound to an EmptyDetailView presenter that can refresh and take varargs items.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

public interface JsonListView extends PresenterView<EmptyDetailView> {

    void refreshList();

    void updateList(Object ... items);
}

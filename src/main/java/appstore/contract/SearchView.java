/*
 * Search view bound to a SearchCallback presenter that takes varargs items and can refresh.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

public interface SearchView extends PresenterView<SearchCallback> {

    void updateSearch(Object ... items);

    void refreshSearch();
}

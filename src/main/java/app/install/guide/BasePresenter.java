/*
 * Base for search-style manage pages: the constructor attaches itself to the SearchView and
 * obtains a ManageTaskHandler from ManageModelFactory for the given task, start clears the search
 * display and then loads, and model output reaches the view through sendToView.
 */
package app.install.guide;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vivo.appstore.model.FilteredAppListModel;
import com.vivo.appstore.model.ManageModelFactory;

import java.util.List;

import appstore.contract.ManageTaskHandler;
import appstore.contract.SearchCallback;
import appstore.contract.SearchView;

public class BasePresenter implements SearchCallback {
    protected ManageTaskHandler model;
    protected SearchView view;

    public BasePresenter(SearchView manageActivity, ManageModelFactory.Task task) {
        view = manageActivity;
        view.setPresenter(this);

        model = ManageModelFactory.createManageTask(this, task);
    }

    @Override
    public void start() {
        view.refreshSearch();
        model.load();
    }

    @Override
    public void destroy() {

    }

    public void sendToView(Object... objects) {
        view.updateSearch(objects);
    }

    /**
     * Application context of a view that is a Context or an attached Fragment; null otherwise.
     */
    public Context getContext() {
        Context context = null;
        if (view instanceof Context) {
            context = ((Context) view).getApplicationContext();
        } else if (view instanceof Fragment) {
            context = ((Fragment) view).getActivity().getApplicationContext();
        }
        return context;
    }

    /**
     * Package names only reach models built as FilteredAppListModel; for any other task the list
     * is dropped without notice.
     */
    public void setPackageList(List<String> packageList) {
        if (model instanceof FilteredAppListModel) {
            ((FilteredAppListModel) model).setPackageNames(packageList);
        }
    }
}

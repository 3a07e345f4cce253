/*
 * Binds a JsonListView to an AppDownloadLoader. The constructor makes itself the view's presenter
 * and builds the loader around itself. start refreshes the list before registering the loader, and
 * loader results reach the view through notifyView until destroy detaches both.
 */
package app.install.guide;

import android.content.Context;

import androidx.fragment.app.Fragment;

import appstore.contract.EmptyDetailView;
import appstore.contract.JsonListView;
import com.vivo.appstore.model.AppDownloadLoader;

public class AppPresenter implements EmptyDetailView {
    private AppDownloadLoader model;
    private JsonListView view;

    public AppPresenter(JsonListView view) {
        this.view = view;
        this.view.setPresenter(this);
        model = new AppDownloadLoader(this);
    }

    @Override
    public void start() {
        view.refreshList();
        model.register();
    }

    public void notifyView(Object... objects) {
        if (view != null) {
            view.updateList(objects);
        }
    }

    /**
     * Returns the application context of a view that is a Context or a Fragment, and null for any
     * other view; the Fragment path needs the fragment attached to an activity.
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

    @Override
    public void destroy() {
        model = null;
        view = null;
    }

}

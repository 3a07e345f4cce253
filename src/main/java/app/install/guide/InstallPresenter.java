/*
 * Adds installPackage to BasePresenter. It hands the package info, privacy flag and handler to the
 * model only when the factory built an UninstallAppModel; for any other task the call does
 * nothing.
 */
package app.install.guide;

import android.content.pm.PackageInfo;
import android.os.Handler;

import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.UninstallAppModel;

import appstore.contract.SearchView;

public class InstallPresenter extends BasePresenter {
    public InstallPresenter(SearchView view, ManageModelFactory.Task task) {
        super(view, task);
    }

    public void installPackage(PackageInfo packageInfo, boolean isAddPrivacy, Handler handler) {
        if (model instanceof UninstallAppModel) {
            ((UninstallAppModel) model).buildAppInfo(packageInfo, isAddPrivacy, handler);
        }
    }
}

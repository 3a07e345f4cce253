/*
 * Requests installed-app recommendations from InstalledNecessaryModel when start is called and
 * passes a usable result on to its view in bind. The model receives this presenter when it is
 * constructed. destroy clears both references, after which start and bind return early.
 */
package launch;

import com.vivo.appstore.launch.model.InstalledNecessaryModel;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.utils.AppLog;

import app.presenter.Presenter;
import app.presenter.PresenterView;
import app.prefs.PrefsRegistry;

public class InstalledNecessaryPresenter implements Presenter {
    private PresenterView view;
    private InstalledNecessaryModel installedModel;

    public InstalledNecessaryPresenter(PresenterView view) {
        this.view = view;
        installedModel = new InstalledNecessaryModel(this);
    }

    @Override
    public void destroy() {
        view = null;
        installedModel = null;
    }

    @Override
    public void bind(Object args) {
        if (view == null) {
            return;
        }
        // Anything other than an InstalledRecommendEntity, including null, resets the launch
        // preload state and shows nothing.
        if (!(args instanceof InstalledRecommendEntity)) {
            LaunchPreloadManager.getInstance().reset();
            return;
        }
        InstalledRecommendEntity installedRecommendEntity = (InstalledRecommendEntity) args;
        // An entity with no record is not bound. Instead it sets the must-have dialog preference
        // flag to true, reports a fixed open-failure reason and resets the preload state.
        if (!installedRecommendEntity.hasRecord()) {
            AppLog.logDebugWithTag(
                    "InstalledNecessaryPreloadPresenter",
                    "installedRecommendEntity has not record");
            PrefsRegistry.getDefaultPrefs().putBoolean(
                    "com.vivo.appstore.KEY_INSTALLED_MUST_HAVE_DIALOG",
                    true);
            LaunchPreloadManager.getInstance().reportOpenFailReason("3");
            LaunchPreloadManager.getInstance().reset();
            return;
        }
        view.bind(args);
    }

    @Override
    public void start() {
        if (view == null) {
            return;
        }
        installedModel.requestInstalledRecommend();
    }
}

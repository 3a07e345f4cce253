/*
 * Declares a presenter contract that extends LifecyclePresenter with bind(Object), plus a Factory
 * that picks the concrete presenter from an integer type.
 */
package app.presenter;

import app.install.guide.LifecyclePresenter;

import launch.InstalledNecessaryPresenter;
import launch.MonthlyRecommendPresenter;

public interface Presenter extends LifecyclePresenter{

    class Factory {
        public static Presenter create(PresenterView view, int type) {
            // Types as LaunchPreloadManager.getPreloadType gives them: 1 installed necessary, 3 monthly.
            if (type == 1) {
                return new InstalledNecessaryPresenter(view);
            } else if (type == 3) {
                return new MonthlyRecommendPresenter(view);
            }
            // Any other type, 2 included, yields null, so callers must check the result before
            // use.
            return null;
        }
    }

    void bind(Object data);
}

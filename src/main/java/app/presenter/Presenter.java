package app.presenter;

import app.install.guide.LifecyclePresenter;

import launch.InstalledNecessaryPresenter;
import launch.MonthlyRecommendPresenter;

public interface Presenter extends LifecyclePresenter{

    class Factory {
        /**
         * Returns null for any type other than 1 or 3, so callers must check.
         */
        public static Presenter create(PresenterView view, int type) {
            if (type == 1) {
                return new MonthlyRecommendPresenter(view);
            } else if (type == 3) {
                return new InstalledNecessaryPresenter(view);
            }
            return null;
        }
    }

    void bind(Object data);
}

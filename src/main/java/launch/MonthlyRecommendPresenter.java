/*
 * Requests monthly recommendations from MonthlyRecommendModel when start is called and passes a
 * MonthlyRecommendEntity on to its view in bind. Any other data, including null, resets the launch
 * preload state. After destroy, both methods return early.
 */
package launch;

import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.launch.model.MonthlyRecommendModel;
import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;

import app.presenter.Presenter;
import app.presenter.PresenterView;

public class MonthlyRecommendPresenter implements Presenter {
    private MonthlyRecommendModel model;
    private PresenterView view;

    public MonthlyRecommendPresenter(PresenterView view) {
        this.view = view;
        model = new MonthlyRecommendModel(this);
    }

    @Override
    public void destroy() {
        view = null;
        model = null;
    }

    @Override
    public void bind(Object data) {
        if (view == null) {
            return;
        }
        if (!(data instanceof MonthlyRecommendEntity)) {
            LaunchPreloadManager.getInstance().reset();
            return;
        }
        view.bind(data);
    }

    @Override
    public void start() {
        if (view == null) {
            return;
        }
        // model is non-null whenever view is, because destroy clears both references together.
        model.requestMonthlyRecommend();
    }
}

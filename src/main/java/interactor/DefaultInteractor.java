package interactor;

import com.vivo.appstore.model.data.InstalledAppInfo;

import java.util.Comparator;

import presenter.Interactor;
import presenter.base.BasePresenter;

/**
 * The interactor every {@link BasePresenter} gets. It holds no data source of its own (the
 * presenters load their data themselves), so starting it only marks it started;
 * autoPerformStart starts it at once.
 */
public class DefaultInteractor implements Interactor {

    private boolean started;

    public DefaultInteractor(BasePresenter presenter, boolean autoPerformStart) {
        if (autoPerformStart) {
            start();
        }
    }

    @Override
    public void start() {
        started = true;
    }

    /**
     * Apps used longest ago come first, so the ones most worth cleaning lead the list.
     */
    public static class CleanableAppSorter implements Comparator<InstalledAppInfo> {
        @Override
        public int compare(InstalledAppInfo a, InstalledAppInfo b) {
            return Long.compare(a.lastUsedTime, b.lastUsedTime);
        }
    }
}

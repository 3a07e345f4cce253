package interactor;

import com.vivo.appstore.clean.helper.TrashScanHelper;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;
import app.task.ThreadPools;
import presenter.Interactor;
import presenter.base.BasePresenter;
import space.clean.SpaceCleanupDialogManage;

/**
 * The interactor every {@link BasePresenter} gets: it loads what the space clean dialog offers
 * (the cached junk of the last trash scan as one item, then the apps unused for a week) on a pool
 * thread and hands the list to the presenter on the main thread; autoPerformStart starts it at once.
 */
public class DefaultInteractor implements Interactor {

    private final BasePresenter presenter;

    public DefaultInteractor(BasePresenter presenter, boolean autoPerformStart) {
        this.presenter = presenter;
        if (autoPerformStart) {
            start();
        }
    }

    @Override
    public void start() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                final List<BaseFileInfo> items = new ArrayList<>();
                long trashSize = TrashScanHelper.getInstance().getCachedTrashSize();
                List<Node> trash = trashSize > 0 ? TrashScanHelper.getInstance().getTrashCache() : null;
                if (!GeneralUtils.isEmpty(trash)) {
                    RubbishFileInfo rubbish = new RubbishFileInfo();
                    rubbish.size = trashSize;
                    rubbish.nodes = trash;
                    items.add(rubbish);
                }
                items.addAll(SpaceCleanupDialogManage.getInstance().getOutOfDateApps(7 * 24 * 3600 * 1000L));
                MainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.sendToView(items);
                    }
                });
            }
        });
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

/*
 * Loads a list of cleanable items, which are rubbish files and installed apps, through a
 * BasePresenter and passes the result to a DataCallback. startLoading starts the presenter. The
 * presenter reports back through dispatchEvent, which pre-selects items up to a size threshold and
 * calls onNoData or onDataLoaded. The threshold constructor also keeps an app; the callback-only
 * constructor leaves thresholdSize at 0, so any non-empty list is delivered.
 */
package space.clean;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;
import presenter.Presenter;
import presenter.EventPresenterView;
import presenter.base.BasePresenter;

import java.util.List;

/**
 * 清理应用和空间的公共数据生成类
 */

public class EvmeLixDialogDataHelper implements EventPresenterView {
    private DataCallback callback;
    private BasePresenter worker;
    /**
     * Zero means there is no threshold: nothing is pre-selected and the total-size check in
     * dispatchEvent is skipped.
     */
    private long thresholdSize = 0L;
    private BaseAppInfo appInfo;

    public EvmeLixDialogDataHelper(final long threshold, final BaseAppInfo appInfo,
            final DataCallback callback) {
        this.thresholdSize = threshold;
        this.appInfo = appInfo;
        this.callback = callback;
        worker = new BasePresenter(this, false);
    }

    public EvmeLixDialogDataHelper(final DataCallback callback) {
        this.callback = callback;
        worker = new BasePresenter(this, true);
    }

    /**
     * 依次选中条目, 直到累计大小达到阈值
     */
    private List<BaseFileInfo> selectItemsUpTo(List<BaseFileInfo> itemList) {
        // Without an app or a positive threshold, the list comes back as it is and no item is
        // marked.
        if (appInfo == null || thresholdSize <= 0) {
            return itemList;
        }
        RubbishFileInfo fileItem;
        InstalledAppInfo appItem;
        long sumSize = 0;
        for (BaseFileInfo fileInfo : itemList) {
            // The sum is checked before each item is added, so the item that crosses the threshold
            // stays selected. With threshold 100 and sizes 60, 50, 30, the first two are selected
            // (sum 110) and the third is not.
            if (sumSize >= thresholdSize) {
                return itemList;
            }
            if (fileInfo instanceof RubbishFileInfo) {
                fileItem = (RubbishFileInfo) fileInfo;
                sumSize += fileItem.size;
                // The flag is set on the caller's objects, and the same list is returned. Items of
                // any other type are neither counted nor selected.
                fileInfo.selected = true;
            } else if (fileInfo instanceof InstalledAppInfo) {
                appItem = (InstalledAppInfo) fileInfo;
                sumSize += appItem.appSize;
                fileInfo.selected = true;
            }
        }
        return itemList;
    }

    /**
     * After release, startLoading does nothing and later events reach no callback, because every
     * use checks for null.
     */
    public void release() {
        this.worker = null;
        this.appInfo = null;
        this.callback = null;
    }

    @Override
    public void setPresenter(Presenter presenter) {
    }

    @Override
    public void dispatchEvent(Object... eventData) {
        AppLog.logDebugWithTag("SpaceCheck.EvmeLixDialogDataHelper", "onLoadFinish");
        if (eventData == null) {
            return;
        }
        // Only the first event argument is read, and a non-list event is ignored without any
        // callback.
        if (!(eventData[0] instanceof List)) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<BaseFileInfo> itemList = selectItemsUpTo((List<BaseFileInfo>) eventData[0]);
        if (CommonUtils.isEmpty(itemList)) {
            if (callback != null) {
                callback.onNoData();
            }
            return;
        }
        AppLog.logDebugObjects("SpaceCheck.EvmeLixDialogDataHelper", "onLoadFinish size=",
                itemList.size(), itemList);
        // The check uses the total of all items, not just the selected ones. With threshold 500
        // and items totalling 300, onNoData is called even though the list is not empty.
        if (thresholdSize > 0 && (sumSize(itemList) < thresholdSize)) {
            if (callback != null) {
                callback.onNoData();
            }
        } else {
            if (callback != null) {
                callback.onDataLoaded(itemList);
            }
        }
    }

    public void startLoading() {
        if (worker != null) {
            worker.start();
        }
    }

    /**
     * Adds RubbishFileInfo.size and InstalledAppInfo.appSize, counts any other type as zero, and
     * returns 0 for a null or empty list.
     */
    public long sumSize(List<BaseFileInfo> itemList) {
        if (CommonUtils.isEmpty(itemList)) {
            return 0L;
        }
        long sumSize = 0L;
        BaseFileInfo fileInfo;
        RubbishFileInfo fileItem;
        InstalledAppInfo appItem;
        int size = itemList.size();
        for (int i = 0; i < size; ++i) {
            fileInfo = itemList.get(i);
            if (fileInfo instanceof RubbishFileInfo) {
                fileItem = (RubbishFileInfo) fileInfo;
                sumSize += fileItem.size;
            } else if (fileInfo instanceof InstalledAppInfo) {
                appItem = (InstalledAppInfo) fileInfo;
                sumSize += appItem.appSize;
            }
        }
        return sumSize;
    }

    public interface DataCallback {
        void onNoData();

        void onDataLoaded(List<BaseFileInfo> itemList);
    }
}

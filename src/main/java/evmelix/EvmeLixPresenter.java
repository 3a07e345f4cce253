package evmelix;

import android.content.Intent;

import com.vivo.appstore.clean.data.EvmeLixItemData;
import com.vivo.appstore.mvp.BasePresenter;
import com.vivo.appstore.rec.RecommendView;

import java.util.List;

import app.pagevisit.PageVisitRecord;
import clean.presenter.CleanSpacePresenter;

/**
 * Presenter contract for the space clean page. Implementations drive EvmeLixView and report
 * progress as a cleaned size against the total size still to clean.
 */
public abstract class EvmeLixPresenter extends
        BasePresenter<EvmeLixView, CleanSpacePresenter> {

    public abstract void onStartScan();

    public abstract void onCancelScan();

    public abstract void onPathSelected(String pathItem);

    public abstract List<EvmeLixItemData> getCleanItems();

    public abstract int getSelectedCount();

    public abstract void clearSelection();

    public abstract void showRecommend(RecommendView rmdView, Intent intent);

    public abstract void addCleanListener(PageVisitRecord clearReportEntity, String cleanId);

    /**
     * Both sizes are longs and are handed to the view unchanged in the same order: cleaned first,
     * then total.
     */
    public abstract void onSizeChanged(long cleanedSize, long totalNeedCleanSize);

    public abstract void handleIntent(Intent intent);

    public abstract void onPackageRemoved(String packageName);
}

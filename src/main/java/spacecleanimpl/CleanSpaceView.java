package spacecleanimpl;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.vivo.appstore.clean.data.EvmeLixItemData;
import com.vivo.appstore.clean.data.ScanResultPayload;
import com.vivo.appstore.clean.helper.EvmeLixHelper2;
import com.vivo.appstore.clean.helper.ScanResultCache;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.cache6.CleanListener;
import app.notify2.NotifyReporter;
import app.pagevisit.PageVisitRecord;
import clean.presenter.CleanSpacePresenter;
import evmelix.EvmeLixPresenter;
import evmelix.EvmeLixView;

/**
 * The space clean page's presenter. CleanSpacePresenter (its model) runs the scan in the clean
 * service and calls back here; this hands the scanned paths, the sizes and the end of the scan on
 * to the page, and starts the clean of the cached scan result.
 */
public class CleanSpaceView extends EvmeLixPresenter {
    private static final String TAG = "Clean.CleanSpaceView";
    /** Scene of the recommendations shown under the clean result. */
    private static final int RECOMMEND_SCENE = 20026;

    private CleanListener cleanListener;

    @Override
    protected CleanSpacePresenter createModel() {
        return new CleanSpacePresenter(this);
    }

    /** Shows the phone storage (total against available), then starts the scan. */
    @Override
    public void onStartScan() {
        showStorage();
        if (getModel() != null) {
            getModel().startScan();
        }
    }

    /** Ends the scan (the service connection is released) and cleans the cached scan result. */
    @Override
    public void onCancelScan() {
        if (getModel() != null) {
            getModel().destroy();
            getModel().cleanData();
        }
    }

    @Override
    public void onPathSelected(String pathItem) {
        if (getModel() != null) {
            getModel().adjustData(pathItem);
        }
    }

    @Override
    public List<EvmeLixItemData> getCleanItems() {
        return getModel() == null ? Collections.<EvmeLixItemData>emptyList() : getModel().getCleanItems();
    }

    /** The number of selected nodes in the cached scan result. */
    @Override
    public int getSelectedCount() {
        ScanResultPayload payload = ScanResultCache.INSTANCE.getPayload();
        if (payload == null || payload.getDataList() == null) {
            return 0;
        }
        int count = 0;
        for (Node node : payload.getDataList()) {
            if (node != null && node.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /** A new scan starts with nothing selected. */
    @Override
    public void clearSelection() {
        ScanResultCache.INSTANCE.setSelectedCleanupSize(0L);
    }

    /** Loads the recommendations that show under the clean result. */
    @Override
    public void showRecommend(RecommendView rmdView, Intent intent) {
        if (rmdView == null) {
            return;
        }
        String pkg = intent == null ? null : intent.getStringExtra("package_name");
        rmdView.requestWithInfo(RecommendContextInfo.create()
                .setScene(RECOMMEND_SCENE)
                .setParentPkgName(pkg)
                .setNeedShowCache(true)
                .setNeedSaveCache(true));
    }

    /** When the clean finishes, its size is reported under cleanId with the page's record. */
    @Override
    public void addCleanListener(final PageVisitRecord clearReportEntity, final String cleanId) {
        if (cleanListener != null) {
            EvmeLixHelper2.getInstance().removeCleanListener(cleanListener);
        }
        cleanListener = new CleanListener() {
            @Override
            public void onCleanFinished(long size) {
                if (clearReportEntity != null) {
                    clearReportEntity.putExtraParam("clean_size", String.valueOf(size));
                }
                DataAnalyticsReporter.reportEventWithMap(cleanId,
                        DataAnalyticsMap.newInstance().putKeyValue("clean_size", String.valueOf(size)));
                EvmeLixHelper2.getInstance().removeCleanListener(this);
            }
        };
        EvmeLixHelper2.getInstance().addCleanListener(cleanListener);
    }

    /** The junk sizes changed (a scan ended): the page's storage line is read anew. */
    @Override
    public void onSizeChanged(long cleanedSize, long totalNeedCleanSize) {
        showStorage();
    }

    /** The page's showCleanSize takes the phone storage: the data partition's total and available bytes. */
    private void showStorage() {
        EvmeLixView view = getView();
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            if (view != null) {
                view.showCleanSize(stat.getTotalBytes(), stat.getAvailableBytes());
            }
        } catch (IllegalArgumentException e) {
            AppLog.logErrorException(TAG, "storage size", e);
        }
    }

    /** The page was opened from a notice: the click is reported. */
    @Override
    public void handleIntent(Intent intent) {
        NotifyReporter.reportNoticeClick(intent);
    }

    /** Drops the nodes of a removed package from the cached scan result. */
    @Override
    public void onPackageRemoved(String packageName) {
        ScanResultPayload payload = ScanResultCache.INSTANCE.getPayload();
        if (packageName == null || payload == null || payload.getDataList() == null) {
            return;
        }
        List<Node> kept = new ArrayList<>();
        for (Node node : payload.getDataList()) {
            if (node != null && !packageName.equals(node.packageName)) {
                kept.add(node);
            }
        }
        if (kept.size() != payload.getDataList().size()) {
            ScanResultCache.INSTANCE.setPayload(new ScanResultPayload(kept, payload.getSelectedCleanupSize(),
                    payload.getAllSize(), payload.isScanning(), payload.getUnUserAppList(),
                    payload.getUnUserAppSizeGbText()));
        }
    }

    /** A path the scan has reached, with the size scanned so far. */
    public void onScanProgress(String path, long allSize) {
        EvmeLixView view = getView();
        if (view != null) {
            view.showCleanItem(path, allSize);
        }
    }

    /** The scan result is in ScanResultCache. */
    public void onScanComplete() {
        EvmeLixView view = getView();
        if (view != null) {
            view.showCleanFinished();
        }
    }

    @Override
    public void destroy2() {
        if (cleanListener != null) {
            EvmeLixHelper2.getInstance().removeCleanListener(cleanListener);
            cleanListener = null;
        }
        super.destroy2();
    }
}

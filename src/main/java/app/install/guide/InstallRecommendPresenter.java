/*
 * Combines two inputs that can arrive in either order: the repository config from showRecommend
 * and a virus scan result from handleVirusScanResult. The recommendation is rendered once both are
 * present; a scan result that arrives first is stored and then replayed by showRecommend.
 * virusScanHandled lets the full handling run once, and after that a config only triggers
 * updateRecommendView. start schedules timeouts that supply substitute inputs when either side is
 * late.
 */
package app.install.guide;

import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.vivo.appstore.model.InstallRecommendModel;
import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.analytics4.DataAnalyticsReporter;
import app.model2.VirusScanResult;
import appstore.contract.InstallRecommendModel2;
import appstore.contract.InstallRecommendView;
import appstore.contract.RecommendView2;

public class InstallRecommendPresenter implements InstallRecommendView {
    private static final String TAG = "AppStore.InstallRecommendPresenter";
    private RecommendView2 view;
    private InstallRecommendModel2 model;
    @Nullable
    private InstallRecommendConfigEntity repoAppConfig;
    private VirusScanResult scanResult;
    private volatile boolean virusScanHandled = false;
    private boolean repoConfigLoaded = false;

    public InstallRecommendPresenter(RecommendView2 view) {
        this.view = view;
        this.model = new InstallRecommendModel(this);
    }

    @Override
    public void showRecommend(@Nullable InstallRecommendConfigEntity repositoryApp) {
        AppLog.logDebugWithTag(TAG, "refreshRepoAppConfig：mHadHandleVirusScanResult:" +
                virusScanHandled + ",repositoryApp:" + repositoryApp);
        repoConfigLoaded = true;
        this.repoAppConfig = repositoryApp;
        // Without a stored scan result nothing is drawn yet; because repoConfigLoaded is now true,
        // handleVirusScanResult will draw when the scan arrives.
        if (scanResult != null) {
            if (virusScanHandled) {
                updateRecommendView();
            } else {
                handleVirusScanResult(scanResult);
            }
        }
    }

    @Nullable
    public InstallRecommendConfigEntity getRepoAppConfig() {
        return repoAppConfig;
    }

    public void refreshRecommend() {
        model.loadRecommend();
    }

    public VirusScanResult getScanResult() {
        return scanResult;
    }

    public ApplicationInfo getApplicationInfo() {
        return model.getApplicationInfo();
    }

    public void setPackageName(String packageName) {
        this.model.setPackageName(packageName);
    }

    /**
     * The scan timeout is only posted when recommendation is enabled; the config timeout is always
     * posted.
     */
    private void scheduleTimeouts() {
        if (isRecommendEnabled()) {
            // scan result timeout: 5s
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 5 seconds without any scan result, a VirusScanResult built with true
                    // is handled as if the scan had answered.
                    if (InstallRecommendPresenter.this.scanResult == null) {
                        AppLog.logError(TAG, "onTimeoutPending scan timeout");
                        DataAnalyticsReporter.reportKeyValues(
                                "00185|010", false, null, null);
                        handleVirusScanResult(new VirusScanResult(true));
                    }
                }
            }, 5 * 1000);
        }
        // config query timeout: 7s
        MainHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 7 seconds with neither a config nor a handled scan, showRecommend(null)
                // marks the config as loaded, so a stored scan result can still be handled.
                if (!InstallRecommendPresenter.this.repoConfigLoaded
                        && !InstallRecommendPresenter.this.virusScanHandled) {
                    AppLog.logError(TAG, "query config timeout");
                    // proceed without repo app config
                    showRecommend(null);
                }
            }
        }, 7 * 1000);
    }

    private void updateRecommendView() {
        AppLog.logDebugWithTag(TAG, "handleAppConfigData scanResult:" + scanResult
                + ",mHadHandleVirusScanResult:" + virusScanHandled);
        if (this.view == null) {
            AppLog.logError(TAG, "handleAppConfigData mRecommendView is null");
            return;
        }
        if (this.scanResult == null) {
            AppLog.logError(TAG, "handleAppConfigData scanResult is null");
            return;
        }
        // Reads the config from the model, not from the repoAppConfig field, to decide whether the
        // repository app row is shown.
        InstallRecommendConfigEntity entity = this.model.getRecommendConfig();
        boolean isShowRepoApp = entity != null && entity.isRepoAppExist;
        view.showRecommendItem(this.scanResult, isShowRepoApp);
    }

    public void handleVirusScanResult(VirusScanResult result) {
        AppLog.logDebugWithTag(TAG, "handleVirusScanResult" + " scanResult:" + result
                + ",mHadHandleVirusScanResult:" + virusScanHandled);
        // Stored before the guards, so a result that cannot be handled yet is kept for
        // showRecommend to replay.
        this.scanResult = result;
        if (this.virusScanHandled) {
            AppLog.logError(TAG, "mHadHandleVirusScanResult:true");
            return;
        }
        if (this.view == null) {
            AppLog.logError(TAG, "handleVirusScanResult mRecommendView is null");
            return;
        }
        // While the config is missing, the area is cleared (when recommendation is enabled) and
        // the method returns without setting the handled flag, so a later call can finish.
        if (this.scanResult == null || !this.repoConfigLoaded) {
            if (this.isRecommendEnabled()) {
                view.clearRecommend();
            }
            return;
        }
        InstallRecommendConfigEntity entity = this.model.getRecommendConfig();
        boolean isShowRepoApp = entity != null && entity.isRepoAppExist;

        String resultType;

        // Each branch picks a result_type for the report: clean gives 1, virus gives 2 with the
        // repository app or 3 without, and anything else gives 5 with it or 4 without. For
        // example, a scan that is neither clean nor infected, with isRepoAppExist true, reports 5.
        if (this.scanResult.isClean()) {
            this.view.hideRecommend();
            resultType = String.valueOf(1);
        } else if (this.scanResult.hasVirus()) {
            this.view.removeRecommendItem(this.scanResult, isShowRepoApp);
            // 扫描出病毒，上报病毒名称
            DataAnalyticsReporter.reportKeyValueEvent("050|006|02|010", false,
                    "virus_type", this.scanResult.getVirusType());

            resultType = String.valueOf(isShowRepoApp ? 2 : 3);
        } else {
            this.view.addRecommendItem(this.scanResult, isShowRepoApp);
            resultType = String.valueOf(isShowRepoApp ? 5 : 4);
        }

        DataAnalyticsReporter.reportKeyValueEventLegacy("050|001|28|010", false, "result_type", resultType);
        view.refreshRecommend();
        // Set only at the very end, so that from here on the timeout and config paths treat
        // handling as done.
        this.virusScanHandled = true;
        AppLog.logDebugWithTag(TAG, "handleVirusScanResult end");
    }

    public boolean isRecommendEnabled() {
        return model.isRecommendEnabled();
    }


    @Override
    public void start() {
        // Timeouts are scheduled before the model starts; after destroy has cleared the model,
        // start does nothing.
        if (this.model != null) {
            scheduleTimeouts();
            this.model.start();
        }
    }

    @Override
    public void destroy() {
        view = null;
        model = null;
    }
}

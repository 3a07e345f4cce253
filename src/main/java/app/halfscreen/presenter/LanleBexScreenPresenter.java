package app.halfscreen.presenter;

import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import app.brarerix.halfscreen.BrareRixModel;
import app.brarerix.halfscreen.HalfScreenCallback;
import app.halfscreen.ILanleBexScreenView;
import app.halfscreen.report.HalfScreenJumpReport;
import app.report.SspReportUtils;

import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.brarerix.halfscreen.model.ThirdHalfScreenModel;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.mvp.storehalfscree.model.HalfScreenResult;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.LawUtil;

import app.lanlebex.LanleBexScreenView;

/**
 * Presenter of the half-screen detail page (app.lanlebex.LanleBexScreenView): loads the detail
 * through ThirdHalfScreenModel, hands the result to the view, and reports the page's events
 * through HalfScreenJumpReport.
 */
public class LanleBexScreenPresenter implements HalfScreenCallback {

    private static final String TAG = "LanleBexScreenPresenter";

    private HalfScreenJumpReport jumpController;
    private ILanleBexScreenView view;
    private BrareRixModel model;
    private BaseAppInfo appInfo;
    private LanleBexScreenJumpData jumpData;
    private boolean autoDownload;
    private HalfScreenRecommendModuleEntity recommendModule;

    public LanleBexScreenPresenter(BaseAppInfo appInfo, InterceptIntentInfo data) {
        this.appInfo = appInfo;
        this.jumpData = data instanceof LanleBexScreenJumpData ? (LanleBexScreenJumpData) data : null;
    }

    public void attachView(ILanleBexScreenView view) {
        this.view = view;
        model = new ThirdHalfScreenModel(this);
        jumpController = new HalfScreenJumpReport();
    }

    public void detachView() {
        view = null;
    }

    /**
     * Stops the model; its late results are dropped.
     */
    public void release() {
        if (model != null) {
            model.destroy();
            model = null;
        }
    }

    public void dispatchIntent(InterceptIntentInfo data) {
        if (model != null) {
            model.loadIntent(data);
        }
    }

    @Override
    public void onDetailLoaded(HalfScreenDetailEntity entity) {
        HalfScreenResult result = null;
        if (entity != null) {
            result = new HalfScreenResult();
            result.setAppInfo(entity.getHalfScreenAppInfo());
            result.setStatus(entity.getJumpCode());
            recommendModule = entity.getModuleEntity();
        }
        onDataReady(result, null);
    }

    public boolean canAutoDownload() {
        if (FrontBackgroundStatusManager.getInstance().isInBackground() || !LawUtil.isLawRestricted()) {
            AppLog.logDebugWithTag(TAG, "current activity not in front, not auto dl");
            return false;
        }
        if (appInfo != null && appInfo.getDirectDlStatus() == 200
                && !CountryBlockHelper.getInstance().isCountryBlocked()
                && !PackageStatusManager.isDownloadingOrQueued(appInfo.getPackageStatus())) {
            autoDownload = 4 != appInfo.getPackageStatus();
            return autoDownload;
        }
        return false;
    }

    public boolean isDataValid(HalfScreenResult result, String errorMsg) {
        return result != null && result.getAppInfo() != null && result.isSuccess();
    }

    public void startHalfScreenDownload() {
        if (appInfo == null) {
            return;
        }
        String recom = AnalyticsReporter.getInstance().buildPageJson(
                "1", recommendModule == null ? 0 : recommendModule.getSceneId(), "107", null, null, appInfo.getClientReqId());
        appInfo.setClientTrackInfo(recom);
        if (jumpController != null) {
            jumpController.reportAutoDownload(jumpData, appInfo, autoDownload);
        }
        if (view != null && !TextUtils.isEmpty(appInfo.getSSPInfo().getExtensionParam())) {
            SspReportUtils.reportTrackEvents(view.getHostContext(), appInfo.getSSPInfo(), 0, 2);
        }
    }

    public void onDataReady(HalfScreenResult result, String errorMsg) {
        if (view == null) {
            return;
        }
        if (isDataValid(result, errorMsg)) {
            appInfo = result.getAppInfo();
            view.showLanleBexScreen(result);
        } else {
            onDataFail(result, errorMsg);
        }
    }

    public boolean isIgnorableError(final int status) {
        return status == -3
                || status == -5
                || status == -6;
    }

    public void onDataFail(HalfScreenResult result, String errorMsg) {
        AppLog.logDebugWithTag(TAG, "checkDataFail");
        if (view instanceof LanleBexScreenView && ((LanleBexScreenView) view).hasPendingInfo()
                && (result == null || !isIgnorableError(result.getStatus()))) {
            view.showLanleBexScreen(result);
        } else {
            if ((jumpData != null && jumpData.isEnabled())
                    || (result == null && AppConfigManager.getInstance().getJumpPage() != 1)
                    || (result != null && result.getJumpPage() != 1)) {
                view.dismiss();
            } else if (jumpData != null) {
                ExternalJumpHelper.goGooglePlayAppPackage(view.getHostContext(), jumpData.getTargetDetailPagePkg());
            }
            if (jumpController != null) {
                jumpController.reportJumpError(result == null ? -11 : result.getStatus(),
                        jumpData != null ? jumpData.getJumpType() : null, resolveFailCode(result, errorMsg));
            }
            view.onFinish();
        }
    }

    private String resolveFailCode(HalfScreenResult result, String errorMsg) {
        if (result != null) {
            switch (result.getStatus()) {
                case -7:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                    return "5";
                default:
                    break;
            }
        }
        return errorMsg;
    }

    public void notifyExposure() {
        if (jumpController != null) {
            jumpController.reportJumpInstall(jumpData);
        }
    }

    public void onClick() {
        if (jumpController != null) {
            jumpController.reportJump(jumpData);
        }
    }

    public void onReport(String reason, int type) {
        if (jumpController != null) {
            jumpController.reportDeciding(jumpData, reason, type);
        }
    }

    public void reportStay() {
        if (jumpController != null) {
            jumpController.reportJumpStart(jumpData);
        }
    }

    public void reportProgress(int processStatus) {
        if (jumpController != null) {
            jumpController.reportType(jumpData, processStatus);
        }
    }

    public void onCancel() {
        if (jumpController != null) {
            jumpController.reportPageVisit(jumpData);
        }
    }

    public void reportClose() {
        if (jumpController != null) {
            jumpController.reportJumpCancel(jumpData);
        }
    }
}

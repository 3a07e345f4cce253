/*
 * Presenter for a half-screen app sheet. It holds the app info and jump data given at construction
 * and asks its model for sheet data through dispatchIntent. A valid result shows the sheet; a
 * failed one either shows it again, dismisses it or opens the target's store page, then reports
 * the error and finishes. attachView must run before any report method, because it creates the
 * jumpController they all use. canAutoDownload sets the autoDownload flag that
 * startHalfScreenDownload later reports, and onDataReady replaces appInfo and recommendModule with
 * the fetched ones.
 */
package halfscreen;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics3.AnalyticsReporter;
import app.halfscreen.report.BaseHalfScreenReport;
import app.halfscreen.report.HalfScreenJumpReport;
import app.halfscreen.LanleBexScreenView;
import app.report.SspReportUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.mvp.storehalfscree.model.HalfScreenResult;
import com.vivo.appstore.mvp.storehalfscree.model.LanleBexScreenModel;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.LawUtil;

public class LanleBexScreenPresenter extends app.halfscreen.LanleBexScreenPresenter {

    private static final String TAG = "LanleBexScreenPresenter";

    protected BaseHalfScreenReport jumpController;
    private BaseAppInfo appInfo;
    private LanleBexScreenJumpData jumpData;
    /**
     * Result of the last canAutoDownload check that passed its conditions; stays false until then
     * and is passed to reportAutoDownload.
     */
    private boolean autoDownload;
    private HalfScreenRecommendModuleEntity recommendModule; // 应用分发推荐数据
    public LanleBexScreenPresenter(BaseAppInfo appInfo, InterceptIntentInfo data) {
        super();
        this.appInfo = appInfo;
        // The cast requires the InterceptIntentInfo to be a LanleBexScreenJumpData (or null); any
        // other subtype throws ClassCastException here.
        this.jumpData = ((LanleBexScreenJumpData) data);
    }
    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void attachView(@NonNull LanleBexScreenView view) {
        super.attachView(view);
        jumpController = new HalfScreenJumpReport();
    }

    public boolean canAutoDownload() {
        // Auto download stops before any app check when the app is in the background or when
        // LawUtil.isLawRestricted() returns false.
        if (FrontBackgroundStatusManager.getInstance().isInBackground() || !LawUtil.isLawRestricted()) {
            AppLog.logDebugWithTag(TAG, "current activity not in front, not auto dl");
            return false;
        }
        // Auto download needs a direct-download status of 200, no country block, and a package
        // that is not already downloading or queued.
        if (appInfo != null && appInfo.getDirectDlStatus() == 200
                && !CountryBlockHelper.getInstance().isCountryBlocked()
                && !PackageStatusManager.isDownloadingOrQueued(appInfo.getPackageStatus())){
            // Package status 4 yields false and any other status that got this far yields true;
            // the value is also kept in autoDownload for startHalfScreenDownload.
            autoDownload = 4 != appInfo.getPackageStatus();
            return autoDownload;
        }
        return false;
    }

    /**
     * errorMsg is not consulted; validity needs a non-null result with app info and a success
     * flag.
     */
    public boolean isDataValid(HalfScreenResult result, String errorMsg){
        return result != null && result.getAppInfo() != null && result.isSuccess();
    }

    /**
     * Dereferences appInfo and getView(), so data must be loaded and a view attached; with no
     * recommendModule the scene id is sent as 0.
     */
    public void startHalfScreenDownload() {
        String recom =
                AnalyticsReporter.getInstance().buildPageJson(
                        "1", recommendModule == null ? 0 : recommendModule.getSceneId(), "107", null,null, appInfo.getClientReqId());

        appInfo.setClientTrackInfo(recom);

        ((HalfScreenJumpReport)jumpController).reportAutoDownload(jumpData, appInfo, autoDownload);
        // SSP track events are sent only when the SSP extension param is non-empty.
        if(!TextUtils.isEmpty(appInfo.getSSPInfo().getExtensionParam())){
            SspReportUtils.reportTrackEvents(getView().getContext2(),appInfo.getSSPInfo(), 0, 2);
        }
    }

    public void onDataReady(HalfScreenResult result, String errorMsg) {
        if(isDataValid(result, errorMsg)){
            // Replaces the constructor's appInfo, so later downloads and reports use the fetched
            // one.
            appInfo = result.getAppInfo();
            recommendModule = result.getRecommendModule();
            getView().showLanleBexScreen(result);;
        } else {
           onDataFail( result,  errorMsg);
        }
    }

    @Override
    protected LanleBexScreenModel createModel() {
        return new LanleBexScreenModel(this);
    }

    /**
     * Statuses -3, -5 and -6 make onDataFail skip re-showing the sheet even when the view has
     * pending info.
     */
    public boolean isIgnorableError(final int status) {
        return status == -3
                || status == -5
                || status == -6;
    }

    public void onDataFail(HalfScreenResult result,String errorMsg){
        AppLog.logDebugWithTag(TAG, "checkDataFail");
        // With pending info the sheet is shown again, even with a null result, unless the status
        // is ignorable; e.g. status -2 shows it, while status -5 falls through to the exit path.
        if (((app.lanlebex.LanleBexScreenView) getView()).hasPendingInfo() && (result == null || !isIgnorableError(result.getStatus()))){
            getView().showLanleBexScreen(result);
        } else {
            // Dismiss when jump data is enabled or the jump page is not 1, read from config when
            // result is null and from the result otherwise; only jump page 1 with non-enabled,
            // non-null jump data opens the target's store page.
            if((jumpData != null && jumpData.isEnabled())
                    || (result == null && AppConfigManager.getInstance().getJumpPage() != 1)
                    || (result != null && result.getJumpPage() != 1)){
                getView().dismiss();
            }
            else if (jumpData != null) {
                ExternalJumpHelper.goGooglePlayAppPackage(getView().getContext2(),jumpData.getTargetDetailPagePkg());
            }
            // A null result is reported with status -11, and a null jumpData with a null jump
            // type.
            jumpController.reportJumpError(result == null ? -11 : result.getStatus(), jumpData != null ? jumpData.getJumpType() : null , resolveFailCode(result, errorMsg ));;
            getView().onFinish();
        }
    }

    /**
     * Statuses -7, -5, -4, -3, -2 and -1 collapse to code "5"; any other status, such as -6, or a
     * null result reports errorMsg as given.
     */
    private String resolveFailCode(HalfScreenResult result, String errorMsg) {
        if(result != null){
            int storeDetailRetCode = result.getStatus();
            switch (storeDetailRetCode) {

                case -7:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                    return "5";
            }
        }

        return errorMsg;
    }

    /**
     * Each report method below forwards jumpData to one jumpController call; the casts hold
     * because attachView always creates a HalfScreenJumpReport.
     */
    public void notifyExposure(){
        ((HalfScreenJumpReport)jumpController).reportJumpInstall(jumpData);
    }

    public void onClick(){
        jumpController.reportJump(jumpData);
    }

    public void onReport(String reason, int type){
        jumpController.reportDeciding(jumpData, reason, type);
    }

    public void reportStay() {
        ((HalfScreenJumpReport)jumpController).reportJumpStart(jumpData);
    }

    public void reportProgress(int processStatus){
        jumpController.reportType(jumpData, processStatus);
    }

    public void onCancel(){
        jumpController.reportPageVisit(jumpData);
    }

    public void reportClose(){
        ((HalfScreenJumpReport)jumpController).reportJumpCancel(jumpData);
    }

    /**
     * Hands the intent data to the model built in createModel, which was given this presenter.
     */
    public void dispatchIntent(InterceptIntentInfo data) {
        getModel().requestHalfScreenData(data);
    }

}

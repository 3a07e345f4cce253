/*
 * Drives an app detail sub-view from a DetailActivityModel. jumpToDetail must come first: it
 * creates the model and keeps the jump data, and until then hideDetail and updateButtonState
 * return early. updateButtonState reports a page-load trace and asks the model for app info by id.
 * The model answers through showAppInfo and showDetail, which bind to the view unless destroy has
 * cleared it.
 */
package app.install.guide;

import android.text.TextUtils;

import appstore.contract.AppDetailSubView;
import appstore.contract.AppDetailView;
import com.vivo.appstore.model.DetailActivityModel;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;

import app.download.DownloadProgressImpl;
import app.download.PackageStatusManager;
import app.download.ProgressInfo;

/**
 * 详情页的简单实现
 */
public class DetailPresenter implements AppDetailView {
    private DetailActivityModel model;
    protected AppDetailJumpData jumpData;
    private AppDetailSubView view;


    public DetailPresenter(AppDetailSubView view) {
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    @Deprecated
    public void start() {
        // ignore
    }

    @Override
    public void showAppInfo(BaseAppInfo appInfo, boolean isCache, String referPage) {
        if (view == null) {
            return;
        }
        // Progress cleanup runs before binding and the sell report after it; both read jumpData
        // and do nothing when it is absent.
        removeFinishedProgress(appInfo);
        view.bindAppDetail(appInfo, isCache, referPage);
        reportUnsafeSell(appInfo);
    }

    @Override
    public void showDetail(BaseAppExtInfo appExtInfo) {
        if (view == null) {
            return;
        }
        view.showDetailPage(appExtInfo);
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void jumpToDetail(AppDetailJumpData data) {
        model = new DetailActivityModel(this);
        model.setJumpData(data);
        jumpData = data;
    }

    @Override
    public void hideDetail() {
        if (model == null) {
            return;
        }
        model.loadDetail();
    }

    @Override
    public void updateButtonState(String id, boolean preRender, boolean isFetched,
                                  boolean isPrefetchSuccess) {
        if (model == null || jumpData == null) {
            return;
        }
        // Once destroy has cleared the view, only the refresh is skipped; the trace report and the
        // app-info request still run.
        if(view != null){
            view.refreshPage();
        }
        PageLoadInfo info = new PageLoadInfo.Builder().withReferrer(jumpData.getLaunchTraceId())
                .withSource(jumpData.getLinkId())
                .withPageId("014")
                .withPreload(preRender)
                .withCached(isFetched)
                .withPrefetched(isPrefetchSuccess)
                .withTraceId(id)
                .withVisible(true)
                .withPriority(1)
                .build();

        // The returned flag is stored on the jump data with setNeedRecord before the app-info
        // request is issued.
        boolean needReportExpose = PageTraceReportManager.instance.reportPageLoadAsync(info, System.currentTimeMillis());
        jumpData.setNeedRecord(needReportExpose);

        model.requestAppInfo(id);
    }

    protected void removeFinishedProgress(BaseAppInfo appInfo) {
        if (jumpData == null || appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())) {
            return;
        }
        // Removal needs notice type 28, app package status 3 and a local progress entry with
        // status 4, all at once; any other combination keeps the entry.
        if (28 == jumpData.getNoticeType()) {
            // 如果当前下载任务已存在，且已安装完成，移除当前下载任务信息
            ProgressInfo progressInfo = DownloadProgressImpl.getInstance()
                    .getInfo(appInfo.getAppPkgName());
            boolean installed = appInfo.getPackageStatus() == 3;
            boolean progressInstalled =
                    progressInfo != null && 4 == progressInfo.getStatus();
            if (installed && progressInstalled) {
                DownloadProgressImpl.getInstance().removeInfo(appInfo.getAppPkgName());
                AppLog.logDebugObjects("DetailActivityPresenter",
                        "remove current progress info. packageName:", appInfo.getAppPkgName());
            }
        }
    }

    protected void reportUnsafeSell(BaseAppInfo appInfo) {
        // Returns when the new info passes both the security and sell checks. The report goes out
        // only when one of them fails while the jump data's own app info passes its sell check.
        if (appInfo == null || (appInfo.checkSecurityState() && appInfo.checkSellState())) {
            return;
        }
        if (jumpData == null || jumpData.getBaseAppInfo() == null || !jumpData.getBaseAppInfo()
                .checkSellState()) {
            return;
        }
        // 详情页上报消息不安全、不可售数据
        PackageStatusManager.getInstance().handlePackageStatusAsync(appInfo.getAppPkgName(), 504,
                0, 1001);
    }
}

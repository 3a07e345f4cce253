/*
 * Single entry point for install and download tracking. It forwards every callback unchanged to
 * one of two fixed delegates: InstallReporter for install events and DownloadStateReporter for
 * download events. Callers reach it through getInstance, and the private constructor limits it to
 * one instance.
 */
package download;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.DownloadInfo;

import app.install4.InstallRet;
import app.install2.InstallInfo;

/**
 * 安装下载埋点的统一调用类
 *
 */
public class DownloadTracker implements InstallTrackListener, DownloadStateListener {

    /**
     * Holder idiom: the instance is created when Holder is first loaded on the first getInstance
     * call, and JVM class initialization makes that happen once even across threads.
     */
    public static DownloadTracker getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DownloadTracker INSTANCE = new DownloadTracker();
    }

    // 安装事件埋点
    private final InstallTrackListener behaviorListener = new InstallReporter();
    // 下载事件埋点
    private final DownloadStateListener downloadListener = new DownloadStateReporter();

    /**
     * The two install callbacks go to behaviorListener; every callback below goes to
     * downloadListener.
     */
    @Override
    public void onBehaviorEvent(InstallInfo installInfo) {
        behaviorListener.onBehaviorEvent(installInfo);
    }

    @Override
    public void onInstallReport(BaseAppInfo appInfo, InstallRet installRet) {
        behaviorListener.onInstallReport(appInfo, installRet);
    }

    @Override
    public void onDownloadStart(DownloadInfo downloadInfo) {
        downloadListener.onDownloadStart(downloadInfo);
    }

    @Override
    public void onClickEvent(BaseAppInfo appInfo, int status) {
        downloadListener.onClickEvent(appInfo, status);
    }

    @Override
    public void onExposeEvent(BaseAppInfo appInfo, int status) {
        downloadListener.onExposeEvent(appInfo, status);
    }

    @Override
    public void onPackageClick(BaseAppInfo appInfo, int status, DownloadInfo downloadInfo) {
        downloadListener.onPackageClick(appInfo, status, downloadInfo);
    }

    @Override
    public void onDownloadEvent(BaseAppInfo appInfo, DownloadInfo downloadInfo) {
        downloadListener.onDownloadEvent(appInfo, downloadInfo);
    }

    @Override
    public void onDownloadFail(DownloadInfo downloadInfo) {
        downloadListener.onDownloadFail(downloadInfo);
    }

    @Override
    public void onInstallStatus(BaseAppInfo appInfo) {
        downloadListener.onInstallStatus(appInfo);
    }

    /**
     * Private, so only Holder can construct the shared instance.
     */
    private DownloadTracker() {

    }
}

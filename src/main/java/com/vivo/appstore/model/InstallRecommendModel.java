/*
 * Decides whether an install recommendation may be shown and fetches its configuration for one
 * package. Showing it needs the security app to be installed at version code 630000 or higher, and
 * the remote antivirus switch must also be on in the default prefs. loadRecommend runs on the
 * reactive runner and delivers on the main scheduler. The config is cached for getRecommendConfig
 * and pushed to the weakly held view. setPackageName should come before loadRecommend, because the
 * request parameters read the field when they are built.
 */
package com.vivo.appstore.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.annotation.Nullable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.reactivestream.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.net.request.NetDataLoader;

import app.prefs.PrefsRegistry;

import app.parser.InstallRecommendParser;

import app.report.SspReportUtils;

import app.net.request.ApiUrls;

import scheduler.ReactiveStreamExecutors;

import appstore.contract.InstallRecommendModel2;
import appstore.contract.InstallRecommendView;

public class InstallRecommendModel implements InstallRecommendModel2 {
    private static final String TAG = "InstallRecommendModel";
    /**
     * Last delivered config; null before any response and after a failed or empty one.
     */
    private @Nullable
    InstallRecommendConfigEntity recommendConfig;
    private String packageName;
    /**
     * Cached after the first successful lookup. A failed lookup stores nothing, so the next call
     * queries the package manager again.
     */
    private PackageInfo virusScannerInfo;
    private WeakReference<InstallRecommendView> viewRef;

    public InstallRecommendModel(InstallRecommendView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * packageName is sent as is, so it is null if setPackageName was not called.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("from", "17");
        return params;
    }

    @Override
    public boolean isRecommendEnabled() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        if (applicationInfo == null) {
            return false;
        }

        boolean isIManagerSupport = virusScannerInfo.versionCode >= 630000;

        boolean virusScanCloudSwitch = PrefsRegistry.getDefaultPrefs()
                .getBoolean("KEY_RECOMMEND_ANTIVIRUS_SWITCH", false);

        AppLog.logDebugWithTag(TAG, "isIManagerSupport:"
                + isIManagerSupport
                + ",virusScanCloudSwitch:"
                + virusScanCloudSwitch);
        return isIManagerSupport && virusScanCloudSwitch;
    }

    /**
     * Stores the config even when the view is gone, so getRecommendConfig still reflects the
     * latest answer.
     */
    public void deliverConfig(@Nullable InstallRecommendConfigEntity configEntity) {
        this.recommendConfig = configEntity;
        if (viewRef != null) {
            InstallRecommendView recommendView = viewRef.get();
            if (recommendView != null) {
                recommendView.showRecommend(configEntity);
            }
        }
    }

    @Override
    public void destroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (virusScannerInfo == null) {
            virusScannerInfo = PackageUtils.getPackageInfo2(AppConstants.SecurityPackageNames.securityPackage);
        }
        if (virusScannerInfo != null) {
            AppLog.logDebugWithTag(TAG, "mVirusScannerInfo:" + virusScannerInfo.versionCode);
            return virusScannerInfo.applicationInfo;
        } else {
            AppLog.logError(TAG, "mVirusScannerInf is null");
        }
        return null;
    }

    @Override
    public void loadRecommend() {
        AppLog.logInfo(TAG, "getRepoAppConfig");
        // Skips the network call entirely once destroy has cleared the reference or the view was
        // collected.
        if (viewRef == null || viewRef.get() == null) { //P已销毁
            AppLog.logError(TAG, "get InstallRecommendPresenter is null, cancel request");
            return;
        }
        final Map<String, String> params = buildRequestParams();
        NetDataLoader.requestData(
                ApiUrls.INSTALL_RECOMMEND_CONFIG,
                0,
                new InstallRecommendParser(),
                params
        ).subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseDataNew<InstallRecommendConfigEntity>>() {

                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logError(TAG,
                                "getRepoAppConfig error,Exception:"
                                + throwable.getMessage());
                        deliverConfig(null);
                    }

                    @Override
                    protected void next(ResponseDataNew<InstallRecommendConfigEntity> data) {
                        AppLog.logDebugWithTag(TAG, "getRepoAppConfig data:" + data);
                        InstallRecommendConfigEntity result = null;
                        // Exposure is reported only for a non-null value, and before delivery; an
                        // empty response delivers null just as an error does.
                        if (data != null && data.value != null) {
                            result = data.value;
                            SspReportUtils.reportExposeSingle(
                                    AppStoreApplication.getAppContext(), data.value.sspInfo
                            );
                        }
                        deliverConfig(result);
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    @Override
    @Nullable
    public InstallRecommendConfigEntity getRecommendConfig() {
        return recommendConfig;
    }

    @Override
    public void start() {
        AppLog.logDebugWithTag(TAG, "start");
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}

/*
 * Recommends one app after another app is installed outside the store. checkResult delegates to
 * InstallRecChecker with the installed package name, the package-name list and noticeType. doShow
 * stores the request time in default prefs and requests recommendations built from buildParams(48)
 * plus those package names. handleResponse reports 2001 for a null response, null entity or empty
 * list, and 2003 when filtering leaves nothing. Otherwise it shows the first remaining app, and a
 * request error also reports 2001.
 */
package com.vivo.appstore.notify.notifymanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.notifymanager.base.BaseRecNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import notification.InstallRecParam;
import app.notification.NotifySendParam;
import app.notify5.InstallRecChecker;
import app.prefs.PrefsRegistry;
import app.notify2.NotifyReporter;
import app.reflect.RomVersion;

import java.util.ArrayList;
import java.util.List;

public class NonStoreInstalledRecNotifyManager extends BaseRecNotifyManager<InstallRecParam> {

    private static final String TAG = "NotifyLog.NonStoreInstalledRecNotifyManager";

    private static SingletonHolder<NonStoreInstalledRecNotifyManager> instanceHolder =
            new SingletonHolder<NonStoreInstalledRecNotifyManager>() {
                @Override
                protected NonStoreInstalledRecNotifyManager newInstance() {
                    return new NonStoreInstalledRecNotifyManager();
                }
            };

    private NonStoreInstalledRecNotifyManager() {
        super(20, "NotifyLog.NonStoreInstalledRecNotifyManager");
    }

    static NonStoreInstalledRecNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    protected void onRequestError(Throwable e) {
        super.onRequestError(e);
        // Reports after the base class has handled the error, using the same 2001 code as an empty
        // response.
        NotifyReporter.reportNotice(noticeType, 2001, "");
    }

    @Override
    protected void handleResponse(ResponseData<RecommendAppsEntity> responseData) {
        AppLog.logDebugWithTag(TAG, "dealInstalledResponseData() responseData = " + responseData);
        if (responseData == null) {
            NotifyReporter.reportNotice(noticeType, 2001, "");
            return;
        }

        RecommendAppsEntity responseEntity = responseData.getEntity();
        if (responseEntity == null) {
            AppLog.logDebugWithTag(TAG, "dealInstalledResponseData() entity = null");
            NotifyReporter.reportNotice(noticeType, 2001, "");
            return;
        }
        List<BaseAppInfo> appList = responseEntity.getRecordList();
        if (GeneralUtils.isEmpty(appList)) {
            AppLog.logDebugWithTag(TAG, "dealInstalledResponseData() mAppList is empty");
            NotifyReporter.reportNotice(noticeType, 2001, "");
            return;
        }
        // A null or empty stored package means no app is excluded for having been clicked last
        // time.
        String lastClickPkg = PrefsRegistry.getDefaultPrefs().getString("KEY_LAST_CLICK_NON_STORE_INSTALLED_PKG_NAME", null);
        List<BaseAppInfo> appInfoList = new ArrayList<>();
        for (BaseAppInfo appInfo : appList) {
            // 过滤掉不符合条件的和上次已经点过的
            if (InstallRecChecker.isNotInstalled(appInfo)
                    && (TextUtils.isEmpty(lastClickPkg) || !lastClickPkg.equals(appInfo.getAppPkgName()))) {
                appInfoList.add(appInfo);
            }
        }

        if (appInfoList.isEmpty()) {
            AppLog.logDebugWithTag(TAG, "dealInstalledResponseData() mFilteredAppList is empty");
            NotifyReporter.reportNotice(noticeType, 2003, "");
            return;
        }
        // 只取第一个
        final BaseAppInfo firstAppInfo = appInfoList.get(0);
        attachPkgToReport(firstAppInfo, responseEntity.getAttachmentPkg());
        showNotification(firstAppInfo);
    }

    @Override
    public int checkResult(final InstallRecParam mInstallRecParam) {
        return InstallRecChecker.checkInstallRecCondition(mInstallRecParam.getPkgName(), mInstallRecParam.getPackageNames(), noticeType);
    }

    @Override
    public void doShow(@NonNull final InstallRecParam installRecParam) {
        // The time is saved before the request is made, so it is stored even when the request
        // later fails.
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_REQUEST_INSTALL_REC_TIME", System.currentTimeMillis());
        requestRecAppInfo(buildParams(48)
                .putKeyValue("packageNames", installRecParam.getPackageNames()));
    }

    public void showNotification(@NonNull BaseAppInfo appInfo) {
        // Starts from the inherited buildNotifyEntity, then sets title, one-line text, flagB 3 and
        // makes it non-closable.
        NotifySendParam param = buildNotifyEntity(appInfo);
        param.setNoticeTitle(appInfo.getAppTitle());
        param.setNoticeContent(appInfo.getOneWords());
        param.setFlagB(3L);
        param.setCanClose(false);
        // The launcher badge drawable is set only when RomVersion.isVosVersionAbove6() is false.
        if (!RomVersion.isVosVersionAbove6()) {
            param.setBadgeCount(R.drawable.ic_launcher);
        }

        // Unlike the multi-app managers, this extra holds a single package name string.
        param.putExtra("package_name_list", appInfo.getAppPkgName());
        NotificationSendHelper.getInstance().sendSingleAppRecNotify(param);
    }

}

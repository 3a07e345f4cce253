/*
 * Callbacks for install tracking: a behavior event from install info and the final install-result
 * report.
 */
package download;

import com.vivo.appstore.model.data.BaseAppInfo;

import app.install4.InstallRet;
import app.install2.InstallInfo;

/**
 * 安装行为的监听器
 *
 */
public interface InstallTrackListener {
    void onBehaviorEvent(InstallInfo installInfo);

    void onInstallReport(BaseAppInfo appInfo, InstallRet installRet);
}

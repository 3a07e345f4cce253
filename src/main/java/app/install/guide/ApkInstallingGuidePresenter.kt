/*
 * Adapts the guide model's install-security events to an optional InstallStateCallback and exposes
 * the model's state to callers. The model gets this presenter as its InstallSecurityView, so its
 * events land in the overrides below. Each override forwards to a callback method when appInfo is
 * non-null and otherwise does nothing. Callers pass an install intent to onInstallIntent, and
 * detach calls the model's startInstall.
 */
package app.install.guide

import android.content.Intent
import appstore.contract.InstallSecurityView
import appstore.contract.InstallStateCallback
import com.vivo.appstore.model.ApkInstallingGuideModel
import com.vivo.appstore.model.data.ApkBaseInfo
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.jsondata.ApkSecurityEntity

class ApkInstallingGuidePresenter(private val appInfo: InstallStateCallback?) :
    InstallSecurityView {
    /**
     * Passing this while the presenter is still being constructed is workable here because the
     * constructor property appInfo is assigned before this initializer runs.
     */
    private var guideModel: ApkInstallingGuideModel = ApkInstallingGuideModel(this)
    val baseAppInfo: BaseAppInfo
        get() = guideModel.buildBaseAppInfo()

    val installingPkg: String
        get() = guideModel.packageName

    val isInstalling: Boolean
        get() = guideModel.isBundle

    fun canNotify(): Boolean {
        return guideModel.isCanDownload
    }

    fun onInstallIntent(intent: Intent?, fromPkg: String) {
        guideModel.parseIntent(intent, fromPkg)
    }

    fun detach() {
        guideModel.startInstall()
    }

    // implementation InstallSecurityView
    override fun onDownloadStart() {
        if (appInfo != null) {
            appInfo.onDownloadStartCallback()
        }
    }

    override fun bindAppInfo(apk: ApkBaseInfo?) {
        if (appInfo != null) {
            appInfo.createInstallTask(apk)
        }
    }

    /**
     * Forwards to onInstallCancel, and hideInstallDialog below forwards to onInstallRetry, so the
     * callback receives those names rather than dialog events.
     */
    override fun showInstallDialog() {
        if (appInfo != null) {
            appInfo.onInstallCancel()
        }
    }

    override fun hideInstallDialog() {
        if (appInfo != null) {
            appInfo.onInstallRetry()
        }
    }

    override fun onInstallFinish() {
        if (appInfo != null) {
            appInfo.onInstallSuccess()
        }
    }

    /**
     * Status 2 goes to onInstallFailed when downloading is allowed and to onInstallHide when it is
     * not, 0 goes to onInstallHide and 1 to onInstallPaused. Any other status, a null entity or a
     * null callback produces no call.
     */
    override fun showSecurityResult(entity: ApkSecurityEntity?) {
        if (entity == null) {
            return
        }
        when (entity.status) {
            2 -> if (entity.isCanDownload && appInfo != null) {
                appInfo.onInstallFailed()
                return
            } else if (!entity.isCanDownload && appInfo != null) {
                appInfo.onInstallHide()
                return
            }

            0 -> if (appInfo != null) {
                appInfo.onInstallHide()
                return
            }

            1 -> if (appInfo != null) {
                appInfo.onInstallPaused()
                return
            }
        }
    }

    override fun onInstallStart() {
        if (appInfo != null) {
            appInfo.onInstallStart()
        }
    }
}

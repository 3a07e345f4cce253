/*
 * Front for the upgrade-tip feature. Its methods pass package names and app info to
 * ThirdUpgradeTipHelper, which shows, hides and records tips, and to PlayWithChangeHelper, which
 * decides whether an install is held back. The install checks and startThirdUpgradeTip read the
 * config switch isThirdUpgradeTipSw. startThirdUpgradeTip registers both helpers' listeners and
 * sets isThirdUpgradeTipEnabled.
 */
package com.vivo.appstore.manager

import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.ConfigInfo
import com.vivo.appstore.helper.thirdupgrade.AppProcessObserverManager
import com.vivo.appstore.helper.thirdupgrade.PlayWithChangeHelper
import com.vivo.appstore.helper.thirdupgrade.ThirdUpgradeTipHelper
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.MultiWindowUtil
import com.vivo.appstore.utils.OverlayPermissionUtil
import limits.Limits

object ThirdUpgradeTipServerManager {

    private const val TAG = "ThirdUpgradeTipServerManager"

    var isThirdUpgradeTipEnabled = false
        private set

    private val tipHelper = ThirdUpgradeTipHelper()

    private val checkHelper = PlayWithChangeHelper()

    fun dismissTipAsync(pkgname: String?) {
        // Posted to the main thread, so it can be called from any thread.
        MainHandlerUtils.post { tipHelper.hideTip(pkgname) }
    }

    /**
     * 随机延时后请求应用信息
     */
    fun scheduleAppInfoRequest(packageName: String, curVersion: Int) {
        // The config delay is in seconds and is multiplied by 1000 before Limits.clamp, so 5
        // becomes 5000 ms before clamping; the request is then posted on the main thread after
        // that delay.
        val delayTime = Limits.clamp(
            AppConfigManager.getInstance().requestDelayTime * 1000
        )
        AppLog.logDebugObjects(TAG, "requestAppInfo delayTime", delayTime)

        MainHandlerUtils.postDelayed(
            { tipHelper.requestAndSaveAppInfo(packageName, curVersion) }, delayTime.toLong()
        )
    }

    fun checkAndAbortInstallByPkg(pkgName: String): Boolean {
        AppLog.logDebugObjects(TAG, "checkAndAbortInstall", pkgName)
        // With the switch off the helper is never consulted and the install goes ahead.
        val isSwitchOn = AppConfigManager.getInstance().isThirdUpgradeTipSw
        if (!isSwitchOn) {
            AppLog.logDebugWithTag(TAG, "getAppProcessCheckSw is close")
            return false
        }
        // Looks up the cached app info for the package in StoreDbCache and passes it to the helper
        // unchanged.
        val appInfo = StoreDbCache.getInstance().getBaseAppInfo(pkgName)
        return checkHelper.shouldAbortUpdate(appInfo)
    }

    fun checkAndAbortInstall(appInfo: BaseAppInfo): Boolean {
        AppLog.logDebugObjects(TAG, "checkAndAbortInstall", appInfo.appPkgName)
        val isSwitchOn = AppConfigManager.getInstance().isThirdUpgradeTipSw
        if (!isSwitchOn) {
            AppLog.logDebugWithTag(TAG, "getAppProcessCheckSw is close")
            return false
        }
        return checkHelper.shouldAbortUpdate(appInfo)
    }

    fun addTipPackage(pkgName: String?) {
        // Null or empty names are ignored, here and in removeTipPackage.
        if (pkgName == null || pkgName.isEmpty()) {
            return
        }
        tipHelper.onDownloadSuccess(pkgName)
    }

    fun removeTipPackage(pkgName: String?) {
        if (pkgName == null || pkgName.isEmpty()) {
            return
        }
        tipHelper.ignorePackage(pkgName)
    }

    fun buildDetailActivityKey(appPkgName: String, curVersion: Long): String {
        // Example: ("a.b", 3) gives "DetailActivityModel_a.b_3".
        return "DetailActivityModel_" + appPkgName + "_" + curVersion
    }

    fun setTipTime(secondKey: String?, curVersion: Long) {
        tipHelper.tryShowThirdUpgradeTip(secondKey, curVersion)
    }

    fun startThirdUpgradeTip() {
        val switchOn = AppConfigManager.getInstance().isThirdUpgradeTipSw
        // && binds tighter than ||, so the feature stays off when the switch is off, or when
        // free-form windows are unsupported and overlay permission is also missing; either one of
        // those two is enough.
        if (!switchOn || !MultiWindowUtil.isFreeFormSupported() && !OverlayPermissionUtil.canDrawOverlays()) {
            this.isThirdUpgradeTipEnabled = false
            AppLog.logDebugWithTag(
                TAG,
                "isThirdUpgradeTipSw closed or not support smallWindow or checkOverlayPermission fail"
            )
            return
        }
        this.isThirdUpgradeTipEnabled = true
        tipHelper.registerEventBus()
        checkHelper.registerListener()
    }

    /**
     * Synchronized on this object, so concurrent calls are recorded one at a time.
     */
    @Synchronized
    fun recordPkgTime(pkgName: String, curTime: Long) {
        checkHelper.markIgnorePlayWithChanges(pkgName, curTime)
    }

    fun removePackage(pkgName: String) {
        checkHelper.installPlayWithUpdateIfPending(pkgName)
    }

    fun applyConfig(configInfo: ConfigInfo?) {
        AppProcessObserverManager.setWhiteList(configInfo)
    }

    fun isInstallTipNeeded(baseAppInfo: BaseAppInfo): Boolean {
        return tipHelper.canShowTip(baseAppInfo)
    }

    fun isTipShown(pkgName: String): Boolean {
        return checkHelper.isPlayWithTask(pkgName)
    }
}

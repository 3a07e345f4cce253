/*
 * Shows a recommendation notification for an app that was updated outside the store. checkResult
 * first stores the entity's package and source names in companion fields. It then checks the
 * allowed time window and whether the app is a system app without a launcher icon, and defers the
 * rest to InstallRecChecker. doShow requests notice data with the package name and its installed
 * version code. handleResponseData reads the stored package name, and it can only build a notice
 * if checkResult has run first.
 */
package com.vivo.appstore.notify.notifymanager

import notification.NonStoreUpdateEntity
import notify2.NotifyParamBuilder
import app.notify5.InstallRecChecker
import app.notify5.NotifyIconComposer
import app.notify5.NotifyThreadStrategy
import app.notify5.NotifyTool
import app.prefs.PrefsRegistry
import app.recommend2.BridgeCenter
import registry.StringRegistry
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StringUtil

/**
 * Desc 非商店更新推荐
 */
class NonStoreUpdatedNotifyManager private constructor() : BaseNotifyManagerNew<NonStoreUpdateEntity>(21, "NotifyLog.NonStoreUpdatedNotifyManager") {
    /**
     * The request sends the installed version code alongside the package name under the fixed
     * scene "100". The notice itself is tagged later with sourceName.
     */
    override fun doShow(entity: NonStoreUpdateEntity) {
        val paramMap = ParamMap.newInstance()
                .putKeyValue("packageName", entity.packageName)
                .putKeyValue("versionCode", PackageUtils.getVersionCode(entity.packageName).toString())
        addRedPointLastUpgradeTime(paramMap)
        // 非商店更新推荐触发场景
        requestNotifyData(paramMap, noticeType, "100")
    }

    override fun checkResult(entity: NonStoreUpdateEntity): Int {
        // Both fields are assigned before any check, so a failing check still replaces the
        // previous package and source.
        packageName = entity.packageName
        sourceName = entity.sourceName
        // 1、校验时间
        val noAllowTime = PrefsRegistry.getDefaultPrefs().getString("NO_STORE_UPDATE_ALLOW_TIME", "6:00-23:59")
        if (!DateUtils.isInAnyTimeRange(noAllowTime)) {
            AppLog.logDebugObjects("NotifyLog.NonStoreUpdatedNotifyManager", "checkBasicCondition", "no allow time")
            return 4004
        }
        // 2、校验系统应用无图标
        if (PackageUtils.isSystemAppWithoutLauncherByName(packageName)) {
            AppLog.logDebugObjects("NotifyLog.NonStoreUpdatedNotifyManager", "checkBasicCondition", packageName, "none icon System application")
            return 6003
        }
        // When both local checks pass, the result comes entirely from InstallRecChecker.
        return InstallRecChecker.checkInstallRecCondition(entity.installInfo, packageName, noticeType)
    }

    override fun handleResponseData(entity: NoticeEntityNew) {
        super.handleResponseData(entity)

        // Without a stored package name, for example when checkResult never ran, nothing is shown
        // and the request time is not recorded.
        if (packageName.isNullOrEmpty()) {
            return
        }

        // 设置本地上报请求时间
        PrefsRegistry.getDefaultPrefs().putLong2("KEY_LAST_REQUEST_UPDATE_TIME", System.currentTimeMillis())

        // The package is removed from the package bridge before the notice is built.
        BridgeCenter.getPackageBridge().removePackage(packageName)

        val baseAppInfo = BaseAppInfo().apply {
            setAppPkgName(packageName)
        }
        val packageNames = ArrayList<String>().apply {
            add(packageName!!)
        }

        // 设置推送内容
        val param = NotifyParamBuilder.buildParam(noticeType)

        val title = getHtmlTextOrDefault(entity.htmlTitle, entity.title, StringUtil.getStringResource(R.string.notify_title_non_appstore_update))
        val content = getHtmlTextOrDefault(
                entity.htmlContent, entity.content,
                (StringUtil.getStringResource(R.string.notify_content_non_appstore_udpate) + "\uD83D\uDC47")
        )
        // The notice carries sourceName as its scene, not the "100" used for the request. It also
        // carries the response's clientReqId, and it opens the app detail page.
        param.putExtra("package_name_list", packageNames)
                .setAppInfo(baseAppInfo)
                .setTriggerScene(sourceName)
                .setNoticeTitle(title)
                .setNoticeContent(content)
                .setLandPageClassName(StringRegistry.get("AppDetailActivity"))
                .addSlot(0, R.string.notify_button_open_now)
                .setAiRequestId(entity.clientReqId)

        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType) {
            // Icons come from the locally installed package, not from URLs. The loaded icons are
            // composed into one bitmap on the notice thread.
            val appIcons = NotifyTool.loadLocalIcons(context, packageNames)
            val bitmap = NotifyIconComposer.composeIcons(appIcons)
            NotificationSendHelper.getInstance().showNotificationInThread(param, bitmap)
        }
    }

    companion object {
        private val instance = lazy {
            NonStoreUpdatedNotifyManager()
        }

        fun getInstance() = instance.value
        /**
         * Anyone can read this field, but only the class can change it.
         */
        var packageName: String? = null
            private set
        private var sourceName: String? = null
    }
}

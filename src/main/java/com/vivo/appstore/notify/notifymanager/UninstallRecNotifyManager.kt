/*
 * Decides whether to recommend an app after a package is uninstalled and sends that recommendation
 * as a notification. checkResult runs a fixed sequence of gates and returns the first failing
 * code; doShow then remembers the uninstalled package and requests data in one of two parameter
 * formats. The reply arrives either as a NoticeEntityNew through handleResponseData or as a list
 * through handleRecommendAppsData, and both feed sendNotification, which builds the param, sends,
 * caches the source JSON and counts the send. onStatusChanged replays a cached item through the
 * same path without the interval check or counting.
 */
package com.vivo.appstore.notify.notifymanager

import android.text.TextUtils
import app.notify.condition.AgreePrivacyCondition
import app.notify.condition.HiddenAppCondition
import app.notify.condition.ServerSwitchAltCondition
import app.notify3.UninstallRecNotifyHelper
import app.notify4.NoticeConfigHelper
import app.prefs.PrefsRegistry
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.RecommendAppsEntity
import com.vivo.appstore.model.data.ReportDataInfo
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.trigger.BaseTriggerType
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.StorageUtil
import notify.cache.NotifyCacheManager
import notify.trigger.CleanTriggerManager

/**
 * 卸载软件相关推荐（注意：这个是推荐，不是返推）
 */
class UninstallRecNotifyManager private constructor() :
    BaseNotifyManagerNew<String>(10, "NotifyLog.UninstallRecNotifyManager") {

    companion object {
        /**
         * Created on first use and shared by all getInstance callers.
         */
        private val instance = lazy { UninstallRecNotifyManager() }
        fun getInstance(): UninstallRecNotifyManager = instance.value

        /**
         * Set by doShow and read by sendNotification, so a send reports the package from the
         * latest doShow call.
         */
        private var uninstalledPackage: String = ""
    }

    /**
     * The stored value has the form "<formatted date>@<count>", as written by recordSendCount. For
     * "D@3" it returns 3 when D equals today's formatted date; another day, a missing part or a
     * non-integer count gives 0, so the count starts over each day.
     */
    private fun getTodaySendCount(): Int {
        val value =
            PrefsRegistry.getDefaultPrefs().getString("KEY_UNINSTALL_RECOMMEND_NOTIFY_COUNT", null)
        if (TextUtils.isEmpty(value)) {
            return 0
        }

        val infos = value.split("@").toTypedArray()
        if (infos.size <= 1) {
            return 0
        }
        if (TextUtils.isEmpty(infos[0])) {
            return 0
        }
        if (TextUtils.isEmpty(infos[1])) {
            return 0
        }

        val todayDate = DateUtils.formatDate(System.currentTimeMillis())
        if (TextUtils.isEmpty(todayDate)) {
            return 0
        }
        if (todayDate != infos[0]) {
            return 0
        }
        if (!GeneralUtils.isIntegerString(infos[1])) {
            return 0
        }
        return infos[1].toInt()
    }

    /**
     * Null counts as not removed; only a packageStatus of 0 counts as removed.
     */
    private fun isPackageRemoved(elem: BaseAppInfo?): Boolean {
        elem ?: return false
        return elem.packageStatus == 0
    }

    private fun sendNotification(
        elem: BaseAppInfo,
        entity: NoticeEntityNew?,
        targetChannel: Int,
        isCacheData: Boolean
    ) {
        // The interval is checked again only for fresh data; cached replays bypass it.
        if (!isCacheData && !UninstallRecNotifyHelper.INSTANCE.isSendIntervalElapsed()) {
            reportError(4001)
            return
        }
        // Entity values overwrite the empty BaseAppInfo passed in, so the param carries the
        // entity's package, icon and title.
        entity?.let {
            elem.appPkgName = it.packageName
            elem.appIconUrl = it.appIcon
            elem.appTitle = it.appTitle
            it.appendParam2BaseAppInfo(elem)
        }
        attachReportPackage(elem, uninstalledPackage)
        val param = buildGetAppAction()
        setSilentChannel(param, targetChannel, isCacheData)
        param.setAppInfo(elem)
            .setTime(NoticeConfigHelper.getInstance().autoDisappearTime)
            .setTriggerScene("100")
            .setShowInApp(true)
            .setCanClose(false)
        param.putExtra("uninstalled_package", uninstalledPackage)
        param.putExtra("package_name_list", elem.appPkgName)

        // With an entity, texts fall back from HTML to plain to built-in strings, the default
        // content naming the recommended app; without one, only the request id from the app info
        // is set here.
        if (entity != null) {
            val content: CharSequence = getHtmlTextOrDefault(
                entity.htmlTitle, entity.title, context.getString(R.string.uninstall_success_title)
            )
            val subContent: CharSequence = getHtmlTextOrDefault(
                entity.htmlContent,
                entity.content,
                context.getString(R.string.uninstall_success_recommend_description, elem.appTitle)
            )
            param.setNoticeTitle(content)
                .setNoticeContent(subContent)
                .setMapContext(entity.traceId)
                .setAiRequestId(entity.clientReqId)
            entity.traceId?.let {
                parseFinalScore(it)?.let { finalScore ->
                    param.setNotifyScore(finalScore)
                }
            }
        } else {
            param.setAiRequestId(elem.clientReqId)
        }

        NotificationSendHelper.getInstance().sendSingleAppRecNotify(param)

        // The cached JSON is the entity when present, otherwise the app info, matching the order
        // in which onStatusChanged tries to parse it back.
        if (!isCacheData) {
            // 缓存
            if (entity != null) {
                NotifyCacheManager.instance.putData(
                    param.getNoticeType().toString(),
                    param.getIconRes().toString(),
                    JsonUtil.toJsonSafely(entity)
                )
            } else {
                NotifyCacheManager.instance.putData(
                    param.getNoticeType().toString(),
                    param.getIconRes().toString(),
                    JsonUtil.toJsonSafely(elem)
                )
            }
            // 记录发送次数
            recordNotifySent(elem.appPkgName)
        }
    }


    private fun attachReportPackage(elem: BaseAppInfo, uninstalledPackage: String) {
        // Reuses existing report data when present so its other fields are kept.
        val reportDataInfo = elem.reportDataInfo ?: ReportDataInfo()
        reportDataInfo.attachmentPkg = uninstalledPackage
        elem.reportDataInfo = reportDataInfo
    }

    /**
     * 记录推送的次数，跟着日期走。
     */
    private fun recordSendCount() {
        // The first send of a day stores 1, since getTodaySendCount returns 0 for an older date;
        // if today's date cannot be formatted nothing is stored.
        val count: Int = getTodaySendCount() + 1
        val todayDate = DateUtils.formatDate(System.currentTimeMillis())
        if (TextUtils.isEmpty(todayDate)) {
            return
        }

        val value = "$todayDate@$count"
        PrefsRegistry.getDefaultPrefs().putString("KEY_UNINSTALL_RECOMMEND_NOTIFY_COUNT", value)
    }

    /**
     * 记录当天推送次数和最后一次推送时间
     */
    fun recordNotifySent(@Suppress("UNUSED_PARAMETER") packageName: String) {
        // Updates the daily count read by checkResult and the last send time; the package name is
        // not used.
        recordSendCount()
        PrefsRegistry.getDefaultPrefs()
            .putLong("UNINSTALL_REC_NOTIFY_LAST_SEND_TIME", System.currentTimeMillis())
    }

    /**
     * The cached string is parsed as NoticeEntityNew first and read as BaseAppInfo only if that
     * yields null; both paths pass isCacheData true, so nothing is re-cached or counted.
     */
    override fun onStatusChanged(groupId: Int, targetChannel: Int) {
        val jsonStr = NotifyCacheManager.instance
            .getCachedData(groupId.toString(), targetChannel.toString())
        val noticeEntity: NoticeEntityNew? =
            JsonUtil.fromJsonSafely(jsonStr, NoticeEntityNew::class.java)
        // 消息通知返回的数据
        noticeEntity?.let {
            sendNotification(BaseAppInfo(), it, targetChannel, true)
            return
        }
        // 从自推送返回的数据
        val appInfo = JsonUtil.fromJsonSafely(jsonStr, BaseAppInfo::class.java)
        // 解析json字符串失败，无法还原通知
        appInfo ?: return
        sendNotification(appInfo, null, targetChannel, true)
    }

    override fun handleResponseData(entity: NoticeEntityNew) {
        // The base handling runs first, then a fresh send starts from an empty BaseAppInfo with
        // channel -1.
        super.handleResponseData(entity)
        sendNotification(BaseAppInfo(), entity, -1, false)
    }

    /**
     * Keeps only entries whose packageStatus is 0 and sends the first one if it has a package
     * name; an empty list or no such entry sends nothing.
     */
    override fun handleRecommendAppsData(entity: RecommendAppsEntity) {
        val list = entity.recordList
        val recommendList: MutableList<BaseAppInfo?> = mutableListOf()
        if (GeneralUtils.isEmpty(list)) {
            return
        }
        for (app in list) {
            if (!isPackageRemoved(app)) {
                continue
            }
            recommendList.add(app)
        }
        if (recommendList.isEmpty()) {
            return
        }
        val app = recommendList[0]
        if (app == null || TextUtils.isEmpty(app.appPkgName)) {
            return
        }
        sendNotification(app, null, -1, false)
    }

    // 返回值为错误上报码
    override fun checkResult(packageName: String): Int {
        // The first failing gate decides the code; the condition chain is built up front but
        // evaluated only after every helper check passes.
        if (UninstallRecNotifyHelper.INSTANCE.isConfigChecked()) {
            return 7007
        }
        // 内存不足
        if (!UninstallRecNotifyHelper.INSTANCE.hasEnoughMemory()) {
            // Low memory also tells CleanTriggerManager its trigger is done before returning.
            CleanTriggerManager.INSTANCE.onTriggerDone(BaseTriggerType(12))
            return 7004
        }
        val chain = createChain()
            .addCondition(HiddenAppCondition(packageName))
            .addCondition(AgreePrivacyCondition())
            .addCondition(ServerSwitchAltCondition("com.vivo.appstore.KEY_OPEN_PUSH", true))
        if (!UninstallRecNotifyHelper.INSTANCE.isMainSwitchOn()) {
            return 1001
        }
        if (!UninstallRecNotifyHelper.INSTANCE.isInBcDetectWindow()) {
            return 4004
        }
        if (!UninstallRecNotifyHelper.INSTANCE.isBelowPushThreshold(getTodaySendCount())) {
            return 4002
        }
        if (!UninstallRecNotifyHelper.INSTANCE.isSendIntervalElapsed()) {
            return 4001
        }
        return chain.checkConditions(packageName)
    }

    override fun doShow(packageName: String) {
        // Stored before the request so the later send, when the reply arrives, can attach it.
        uninstalledPackage = packageName

        val paramMap: ParamMap<*> = createParamMap()
        // With the scene switch on, the package, free external space and red-point time go to
        // requestNotifyData with trigger scene "100"; otherwise the old request sends the package
        // under "packageNames" with scene "32".
        if (UninstallRecNotifyHelper.INSTANCE.isSceneSwitchOn()) {
            paramMap.putKeyValue("packageName", packageName)
            paramMap.putKeyValue(
                "userLeftSpace", StorageUtil.getAvailableExternalSpace().toString()
            )
            addRedPointLastUpgradeTime(paramMap)
            requestNotifyData(paramMap, noticeType, "100")
        } else {
            paramMap.putKeyValue("packageNames", packageName)
            paramMap.putKeyValue("scene", "32")
            requestNotifyDataOld(paramMap)
        }
    }
}

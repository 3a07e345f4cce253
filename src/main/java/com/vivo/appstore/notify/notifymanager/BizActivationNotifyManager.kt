/*
 * Decides whether a single-app notice may be shown, and posts it. checkResult returns its own code
 * when the current time falls outside the configured allowed ranges (4004), when today's send
 * count has reached the configured limit (5002 is not used for this; 4002 is), or when the
 * entity's package is not installed (5002). Only after those checks pass does it defer to the
 * channel-switch chain. doShow builds the send parameters from the entity and moves posting onto
 * the notice thread. postNotification shows the notice, then increments the send counter and
 * stamps the send time; hasSendQuota reads both values back.
 */
package com.vivo.appstore.notify.notifymanager

import app.notify.condition.ConditionChain
import app.notify.condition.NotifyChannelSwitchCondition
import app.notify4.NoticeConfigHelper
import app.notify5.NotifyThreadStrategy
import app.notification.NotifySendParam
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.ApkUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.BitmapUtils
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DateUtils
import notify2.NotifyParamBuilder
import registry.StringRegistry

/**
 * Singleton reached through getInstance; the private constructor passes a fixed notice type and
 * tag to the base class.
 */
class BizActivationNotifyManager private constructor() : BaseNotifyManagerNew<NoticeEntityNew>(
    33,
    "BizActivationNotifyManager",
) {
    /**
     * Default prefs that hold the daily counter and last send time; the companion's
     * postNotification writes them through getInstance().
     */
    private val preferences: AppPrefs = PrefsRegistry.getDefaultPrefs()


    private fun hasSendQuota(): Boolean {
        val bizActNoNum: Int = AppConfigManager.getInstance().bizActNoNum
        // When the stored send time is not today, the counter is dropped, so the first check of a
        // new day starts from zero. For example, with a limit of 3 and a counter of 3 left from
        // yesterday, the counter is removed, 0 < 3 holds, and quota is granted.
        if (CommonUtils.isSameDayPref(KEY_BIZ_NOTICE_SCHEDULE_TIME).not()) {
            preferences.remove(KEY_BIZ_NOTICE_SCHEDULE_SEND_NUM)
        }
        val currentSendNum = preferences.getInt(KEY_BIZ_NOTICE_SCHEDULE_SEND_NUM, 0)
        AppLog.logDebugWithTag(TAG, "currentSendNum: $currentSendNum maxNum $bizActNoNum")

        // A configured limit of 0 or less never grants quota.
        return currentSendNum < bizActNoNum
    }

    override fun doShow(entity: NoticeEntityNew) {
        val notifyParam=NotifyParamBuilder.buildParam(noticeType)
        val appInfo = BaseAppInfo()
        appInfo.appPkgName = entity.packageName
        appInfo.trackParam = entity.trackParam
        // SSP extension params and tracking URLs are copied before the app info is attached to the
        // send parameters.
        fillSspInfo(appInfo, entity)
        appInfo.appIconUrl = entity.appIcon
        appInfo.appTitle = entity.appTitle
        notifyParam.setAppInfo(appInfo)
            .setNoticeTitle(getHtmlTextOrDefault(entity.htmlTitle, entity.title, ""))
            .setNoticeContent(getHtmlTextOrDefault(entity.htmlContent, entity.content, ""))
            .setCanClose(false)
            .setLandPageClassName(StringRegistry.get("AppDetailActivity"))
            .setTriggerScene(entity.transformedNoticeTriggerScene.toString())
            .putExtra("package_name_list",entity.packageName)
            .setMapContext(entity.traceId)
            .setAiRequestId(entity.clientReqId)
            .setCopyId(entity.copyId)
        // Posting is queued on the thread chosen for this notice type, so doShow returns before
        // the notice is shown or counted.
        NotifyThreadStrategy.instance.runOnNoticeThread(notifyParam.getNoticeType()) {
            postNotification(entity, notifyParam)
        }
    }

    private fun fillSspInfo(appInfo: BaseAppInfo, nen: NoticeEntityNew) {
        val sspInfo = appInfo.getSSPInfo()
        appInfo.getSSPInfo().setExtensionParam(nen.extensionParam)
        val trackUrls = nen.trackUrls
        // A null list and null entries are both skipped; each remaining track is registered under
        // its own type.
        if (trackUrls != null) {
            for (track in trackUrls) {
                if (track != null) {
                    sspInfo.addTrackUrl(track.type, track)
                }
            }
        }
    }

    override fun checkResult(entity: NoticeEntityNew): Int {
        // The chain is built up front but evaluated last. The cheaper local checks return their
        // own code first, in the order time window, then quota, then installed.
        val chain = ConditionChain.create()
            .addCondition(NotifyChannelSwitchCondition(NoticeConfigHelper.getInstance().getSingleChannelId(noticeType)))
        if (DateUtils.isInAnyTimeRange(AppConfigManager.getInstance().bizActNoAllowTime).not()) {
            return 4004
        }
        if (hasSendQuota().not()) {
            return 4002
        }
        if (ApkUtils.isInstalled(entity.packageName).not()) {
            return 5002
        }
        return chain.checkConditions(TAG)
    }


    companion object {
        const val KEY_BIZ_NOTICE_SCHEDULE_TIME: String = "BIZ_NOTICE_SEND_TIME"
        const val KEY_BIZ_NOTICE_SCHEDULE_SEND_NUM: String = "BIZ_NOTICE_SEND_NUM"

        private const val TAG: String = "BizActivationNotifyManager"

        private val lazyInstance: Lazy<BizActivationNotifyManager> = lazy {
            BizActivationNotifyManager()
        }

        fun getInstance(): BizActivationNotifyManager {
            return lazyInstance.value
        }


        private fun postNotification(nen: NoticeEntityNew, notifyParam : NotifySendParam) {
            val largeIcon = BitmapUtils.getNotifyLargeIcon(
                nen.icon,
                R.drawable.app_transparent_sideline,
                R.drawable.app_default_white_bg
            )
            NotificationSendHelper.getInstance()
                .showNotificationInThread(notifyParam,largeIcon)

            // Both the count and the time are written only after the show call. The time written
            // here is what isSameDayPref compares against on the next quota check.
            CommonUtils.incrementDefaultPref(KEY_BIZ_NOTICE_SCHEDULE_SEND_NUM, 1)
            getInstance().preferences.putLong(KEY_BIZ_NOTICE_SCHEDULE_TIME, System.currentTimeMillis())
        }
    }
}

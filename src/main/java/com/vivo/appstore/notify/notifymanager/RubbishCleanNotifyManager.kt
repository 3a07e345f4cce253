/*
 * Gates and posts a junk-cleanup notice for a trigger scene and junk size. checkResult saves the
 * pair in fields and runs the gate checks. doShow then requests notice data. Both the response
 * callback and the error callback feed sendNotice, which fills a NotifySendParam and hands posting
 * to loadIconAndNotify on the notice thread. For fresh sends it also caches the entity and updates
 * the send-time and send-count prefs. onStatusChanged replays a cached entity through sendNotice
 * without touching those prefs.
 */
package com.vivo.appstore.notify.notifymanager

import android.util.Pair
import app.clean2.CleanNotifyHelper
import app.notification.NotifySendParam
import app.notify5.NotifyThreadStrategy
import app.notify5.NotifyTool
import app.prefs.PrefsRegistry
import appstore.notifyicon.NotifyIconProxy
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ImageUtil
import com.vivo.appstore.utils.JsonUtil
import format.SizeFormatter
import notify.cache.NotifyCacheManager
import notify2.NotifyParamBuilder
import registry.StringRegistry

class RubbishCleanNotifyManager private constructor() : BaseNotifyManagerNew<Pair<String, Long>>(13, "Clean.NotifyLog.RubbishCleanNotifyManager") {
    /**
     * Scene id from the last checkResult pair; doShow sends it with the request and sendNotice
     * sets it as the trigger scene.
     */
    private var channelId = ""
    /**
     * Junk size from the last checkResult pair, formatted into the notice text; it stays 0 until
     * checkResult runs.
     */
    private var size = 0L
    /**
     * entity is null on the request-error path, channel is -1 for fresh sends, and isCache is true
     * only for replays from onStatusChanged.
     */
    private fun sendNotice(
        noticeEntity: NoticeEntityNew?,
        channel: Int,
        isCache: Boolean
    ) {
        val notifySendParam = NotifyParamBuilder.buildParam(noticeType)
        setSilentChannel(notifySendParam, channel, isCache)
        var iconUrl: String? = null
        var htmlTitle: CharSequence? = null
        var htmlContent: CharSequence? = null
        var requestId: String? = null
        if (noticeEntity != null) {
            iconUrl = noticeEntity.icon
            htmlTitle = getHtmlTextOrDefault(noticeEntity.htmlTitle, noticeEntity.title, "")
            val sizeStr = SizeFormatter.formatBinary(context, size)
            // The size placeholder is replaced in both plain and html content before
            // getHtmlTextOrDefault picks one, so whichever text is chosen already carries the
            // size.
            val content = SizeFormatter.replacePlaceholder(noticeEntity.content, sizeStr)
            val htmlContentResp = noticeEntity.htmlContent
            val htmlContentReq = SizeFormatter.replacePlaceholder(htmlContentResp, sizeStr)
            htmlContent = getHtmlTextOrDefault(htmlContentReq, content, "")
            requestId = noticeEntity.clientReqId
        }
        notifySendParam.setIconUrl(iconUrl)
        // The builder's default title is kept unless a non-empty one was derived.
        if (!htmlTitle.isNullOrEmpty()) {
            notifySendParam.setNoticeTitle(htmlTitle)
        }
        if (!htmlContent.isNullOrEmpty()) {
            notifySendParam.setNoticeContent(htmlContent)
        } else {
            // With no entity or empty server text, the builder's default content is used as a
            // format string with the size as its single argument.
            val formatContent = String.format(
                notifySendParam.getNoticeContent().toString(),
                SizeFormatter.formatBinary(context, size)
            )
            notifySendParam.setNoticeContent(formatContent)
        }
        notifySendParam.setLandPageClassName(StringRegistry.get("CleanSpaceActivity"))
            .addSlot(R.drawable.clean_notice_button_icon, R.string.clean_now)
            .setBadgeCount(NotifyIconProxy.getInstance().getCurrentIcon().getAppIconRes())
            .setTriggerScene(channelId)
            .setAiRequestId(requestId)
        // The caching below runs without waiting for this posting task.
        NotifyThreadStrategy.instance.runOnNoticeThread(
            notifySendParam.getNoticeType()
        ) { loadIconAndNotify(notifySendParam, this@RubbishCleanNotifyManager) }
        // A replay from onStatusChanged skips this block, so it neither re-caches nor counts as
        // another send.
        if (!isCache) {
            // 存入缓存
            NotifyCacheManager.instance.putData(
                notifySendParam.getNoticeType().toString(),
                notifySendParam.getIconRes().toString(),
                JsonUtil.toJsonSafely(noticeEntity)
            )
            NotifyTool.saveNowTime(
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"),
                "LAST_RUBBISH_CLEAN_NOTIFY_ONCE_TIME"
            )
            GeneralUtils.incrementPrefValue(
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"),
                "RUBBISH_CLEAN_NOTIFY_SEND_NUM", 1
            )
        }
    }

    /**
     * It tries the URL icon with two drawable fallbacks. Only if that gives null and
     * getDisplayFlags() is nonzero does it load a bitmap from that value and mask it with
     * push_notify_mask. finalIcon can still be null.
     */
    private fun loadIconAndNotify(notifySendParam: NotifySendParam, manager: RubbishCleanNotifyManager) {
        val notifyLargeIcon = ImageUtil.getNotifyLargeIcon(
            notifySendParam.getIconUrl(),
            R.drawable.app_transparent_sideline,
            R.drawable.app_default_white_bg
        )
        val finalIcon =
            if (notifyLargeIcon == null && notifySendParam.getDisplayFlags() != 0) {
                val icon = ImageUtil.getBitmapFromResource(
                    notifySendParam.getDisplayFlags()
                )
                ImageUtil.maskWithFrame(
                    manager.context,
                    icon, R.drawable.push_notify_mask, 0
                )
            } else {
                notifyLargeIcon
            }
        NotificationSendHelper.getInstance()
            .showNotificationInThread(notifySendParam, finalIcon)
    }

    companion object {
        val instance: RubbishCleanNotifyManager by lazy {
            RubbishCleanNotifyManager()
        }
    }

    override fun onStatusChanged(triggerScene: Int, channel: Int) {
        // Looks up the entity stored under the scene and channel strings and returns silently if
        // nothing parses.
        val cache = NotifyCacheManager.instance.getCachedData(
            triggerScene.toString(),
            channel.toString()
        )
        val cacheEntity = JsonUtil.fromJsonSafely(cache, NoticeEntityNew::class.java)
                ?: return

        sendNotice(cacheEntity, channel, true)
    }

    override fun onRequestError(throwable: Throwable) {
        super.onRequestError(throwable)
        sendNotice(null, -1, false)
    }

    override fun handleResponseData(entity: NoticeEntityNew) {
        super.handleResponseData(entity)
        sendNotice(entity, -1, false)
    }

    /**
     * The pair is stored before any check, so later steps see this call's values even when a gate
     * fails. The first failing check decides the code, for example gcSize -1 returns 4002 before
     * any switch is read.
     */
    override fun checkResult(pair: Pair<String, Long>): Int {
        channelId = pair.first
        size = pair.second
        val gcSize = CleanNotifyHelper.checkGarbageThreshold(size)
        AppLog.logDebugObjects(
            "Clean.NotifyLog.RubbishCleanNotifyManager", "getRubbishCleanNotifyValue", gcSize, "trashSize", size
        )
        if (gcSize == -1L) {
            return 4002
        }
        if (!CleanNotifyHelper.isGcMainSwitchOn()) {
            return 1001
        }
        if (!CleanNotifyHelper.isRubbishNotifyUserEnabled()) {
            return 1002
        }
        if (!CleanNotifyHelper.canSendRubbishNotify()) {
            return 4002
        }
        return createChain().checkConditions("Clean.NotifyLog.RubbishCleanNotifyManager")
    }

    /**
     * The pair argument is unused here; the request carries channelId, so checkResult must have
     * run for the same pair first.
     */
    override fun doShow(pair: Pair<String, Long>) {
        val paramMap = ParamMap.newInstance()
        addRedPointLastUpgradeTime(paramMap)
        requestNotifyData(paramMap, noticeType, channelId)
    }
}

/*
 * Gates and posts a low-storage notice. checkResult stores the trigger scene and size, then checks
 * switches and send allowance. doShow requests notice data. The response and error callbacks both
 * end in sendNotice, which builds the param, posts it on the notice thread through
 * loadIconAndNotify and, for fresh sends, caches the entity and updates the send-time and
 * send-count prefs. onStatusChanged rebuilds a notice from that cache with isCache true, which
 * leaves the counters alone.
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
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ImageUtil
import com.vivo.appstore.utils.JsonUtil
import format.SizeFormatter
import notify.cache.NotifyCacheManager
import notify2.NotifyParamBuilder
import registry.StringRegistry

/**
 * pm空间不足
 */
class SpaceNoEnoughNotifyManager private constructor() : BaseNotifyManagerNew<Pair<String, Long>>(26, "Clean.NotifyLog.SpaceNoEnoughNotifyManager") {
    /**
     * Scene id kept from checkResult; doShow requests with it and sendNotice sets it as the
     * trigger scene.
     */
    private var channelId = ""
    /**
     * Size kept from checkResult; it is used only in the notice text, not in any gate, and stays 0
     * until checkResult runs.
     */
    private var size = 0L

    /**
     * Both fields are set before any check, even when a gate fails. Checks run in order (main
     * switch 1001, user setting 1002, send allowance 4002), then the shared chain decides.
     */
    override fun checkResult(pair: Pair<String, Long>): Int {
        channelId = pair.first
        size = pair.second
        if (!CleanNotifyHelper.isSneMainSwitchOn()) {
            return 1001
        }
        if (!CleanNotifyHelper.isSpaceNotEnoughNotifyUserEnabled()) {
            return 1002
        }
        if (!CleanNotifyHelper.canSendSpaceNotEnoughNotify()) {
            return 4002
        }
        return createChain().checkConditions("Clean.NotifyLog.SpaceNoEnoughNotifyManager")
    }

    /**
     * Reads channelId instead of the pair, so it depends on checkResult having just run for this
     * pair.
     */
    override fun doShow(pair: Pair<String, Long>) {
        val paramMap = ParamMap.newInstance()
        addRedPointLastUpgradeTime(paramMap)
        requestNotifyData(paramMap, noticeType, channelId)
    }

    /**
     * Called with a null entity after a request error, with channel -1 for fresh sends, and with
     * isCache true only on cache replays.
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
            // Size is substituted into the plain and html content alike, so whichever one
            // getHtmlTextOrDefault returns is complete.
            val content = SizeFormatter.replacePlaceholder(noticeEntity.content, sizeStr)
            val htmlContentResp = noticeEntity.htmlContent
            val htmlContentReq = SizeFormatter.replacePlaceholder(htmlContentResp, sizeStr)
            htmlContent = getHtmlTextOrDefault(htmlContentReq, content, "")
            requestId = noticeEntity.clientReqId
        }
        notifySendParam.setIconUrl(iconUrl)
        // An empty derived title leaves the builder's default in place.
        if (!htmlTitle.isNullOrEmpty()) {
            notifySendParam.setNoticeTitle(htmlTitle)
        }
        // The fallback format string gets the binary-formatted size, the same form as server text.
        if (!htmlContent.isNullOrEmpty()) {
            notifySendParam.setNoticeContent(htmlContent)
        } else {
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
        // Icon loading happens on the notice thread, and the prefs updates below do not wait for
        // it.
        NotifyThreadStrategy.instance.runOnNoticeThread(
            notifySendParam.getNoticeType()
        ) { loadIconAndNotify(notifySendParam, this@SpaceNoEnoughNotifyManager) }
        // Skipped on replays, so showing a cached notice again is not counted as a send.
        if (!isCache) {
            // 存入缓存
            NotifyCacheManager.instance.putData(
                notifySendParam.getNoticeType().toString(),
                notifySendParam.getIconRes().toString(),
                JsonUtil.toJsonSafely(noticeEntity)
            )
            NotifyTool.saveNowTime(
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"),
                "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME"
            )
            GeneralUtils.incrementPrefValue(
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"),
                "SPACE_NOT_ENOUGH_NOTIFY_SEND_NUM", 1
            )
        }
    }

    /**
     * It falls back from the URL icon to a masked bitmap loaded from getDisplayFlags(), but only
     * when that value is nonzero; otherwise finalIcon may be null.
     */
    private fun loadIconAndNotify(notifySendParam: NotifySendParam, manager: SpaceNoEnoughNotifyManager) {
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
        val instance: SpaceNoEnoughNotifyManager by lazy {
            SpaceNoEnoughNotifyManager()
        }
    }

    override fun onStatusChanged(triggerScene: Int, channel: Int) {
        // Returns without showing anything when the cached JSON under these keys is missing or
        // unparsable.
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

}

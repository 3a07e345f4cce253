/*
 * Decides whether an app download recommendation notification may be shown, requests its data, and
 * builds and posts it. checkResult stores the trigger scene and transparent type, then runs the
 * time-window, daily-count and recent-cognition checks before evaluating a condition chain. doShow
 * requests the data, and handleResponseData passes it to buildAndSend, which fills a
 * NotifySendParam and moves onto the notice thread. There sendAfterIcon loads the icon, applyStyle
 * picks a system, big-picture or custom layout, and the notification is shown. isInTriggerTime
 * writes the companion-level currentSlot, which isSendNumAvailable and sendAfterIcon later read,
 * while daily counters and timestamps live in the default prefs.
 */
package com.vivo.appstore.notify.notifymanager

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.notification.NotifySendParam
import app.notification.RecNotifyBigPicStyle
import app.notify.condition.AgreePrivacyCondition
import app.notify.condition.BlackChannelCondition
import app.notify.condition.ConditionChain
import app.notify.condition.FeatureCondition
import app.notify.condition.NotifyChannelSwitchCondition
import app.notify.condition.NotifyIntervalCondition
import app.notify.condition.ServerSwitchAltCondition
import app.notify.condition.SystemNotifySwitchCondition
import app.notify2.NotifyReporter
import app.notify4.NoticeConfigHelper
import app.notify5.NotifyThreadStrategy
import app.prefs.PrefsRegistry
import app.config.AppContext
import app.task2.ExpandFullWidthNotify
import app.task2.BigPicNotify
import app.task2.FoldFullWidthNotify
import app.task2.FoldNotify
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.core.utils.VPixelUtils
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.TimeAntiShakeStrategy
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.NoticeTag
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.manager.AppStoreNotificationManager
import com.vivo.appstore.notify.model.AppDownloadRecEntity
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ImageUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NumberUtils
import com.vivo.appstore.utils.CountryCodeUtil
import notify.cache.NotifyCacheManager

/**
 * @desc    ： 应用下载推荐通知管理器
 *
 */
class AppDownloadRecNotifyManager private constructor() :
    BaseNotifyManagerNew<AppDownloadRecEntity>(
        17, "NotifyLog.AppDownloadRecNotifyManager"
    ) {

    //trigger场景
    private var noticeTriggerScene: String? = null

    //透明类型
    private var transparentType: String? = null
    /**
     * Holds every counter, timestamp and config string this manager reads or writes, so limits
     * persist across instances and restarts.
     */
    private val prefs = PrefsRegistry.getDefaultPrefs()

    companion object {
        // The constructor is private, so this synchronized lazy value is the only way to get an
        // instance.
        val instance: AppDownloadRecNotifyManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppDownloadRecNotifyManager()
        }

        //标识第一次还是第二次触发，0:第一次触发，1为第二次触发
        private var currentSlot = -1

        // Lives in the companion, so it takes the manager as parent to reach its private
        // applyStyle and prefs. It is only called from the notice-thread block in buildAndSend,
        // which also covers the blocking image load inside applyStyle.
        private fun sendAfterIcon(
            noticeEntityNew: NoticeEntityNew,
            parent: AppDownloadRecNotifyManager, notifySendParam: NotifySendParam,
            isChangeChannel: Boolean
        ) {
            val icon = ImageUtil.getNotifyLargeIcon(
                noticeEntityNew.icon,
                R.drawable.app_transparent_sideline,
                R.drawable.app_default_white_bg
            )
            //设置通知样式view
            parent.applyStyle(noticeEntityNew, notifySendParam, icon)
            // The same icon bitmap that was passed to applyStyle, where it ends up as the icon
            // argument of setNotifyViews, is handed over for display.
            NotificationSendHelper.getInstance().showNotificationInThread(
                notifySendParam, icon
            )
            // A resend after a channel change (from onStatusChanged) skips the cache, counters and
            // show time, so one recommendation never counts twice against the daily or interval
            // limits.
            if (!isChangeChannel) {
                // Stores the entity as JSON under the notice type and iconRes strings, so
                // onStatusChanged can rebuild it from NotifyCacheManager later.
                NotifyCacheManager.instance.putData(
                    notifySendParam.noticeType.toString(),
                    notifySendParam.iconRes.toString(),
                    JsonUtil.toJsonSafely(noticeEntityNew)
                )
                // currentSlot is shared and reflects the last isInTriggerTime call. Slot 0 bumps
                // the N1 count, slot 1 bumps N2, and any other value such as the initial -1
                // increments neither.
                val currSlot = currentSlot
                if (currSlot == 0) {
                    GeneralUtils.incrementDefaultPref("APP_DOWNLOAD_REC_SEND_NUM_N1", 1)
                } else if (currSlot == 1) {
                    GeneralUtils.incrementDefaultPref("APP_DOWNLOAD_REC_SEND_NUM_N2", 1)
                }
                // NotifyIntervalCondition in checkResult reads this timestamp to enforce the
                // minimum gap between two recommendations.
                parent.prefs.putLong("APP_DOWNLOAD_REC_SHOW_TIME", System.currentTimeMillis())
            }
        }

    }


    /**
     * Returns a big-picture style only if the entity has a bigPic URL, the configured style is 1
     * or 2, today's big-picture count is under its limit, and the image loads. Otherwise it
     * returns null and the caller treats the notice as having no big picture.
     */
    private fun checkoutBigPicStyle(noticeEntityNew: NoticeEntityNew): RecNotifyBigPicStyle? {
        val bigPicStyle = prefs.getInt("APP_DOWNLOAD_REC_BIG_PIC_STYLE", 0)
        AppLog.logDebugObjects(tag, "checkoutBigPicStyle bigPicStyle:", bigPicStyle)
        if (TextUtils.isEmpty(noticeEntityNew.bigPic)
            || !listOf(2, 1)
                .contains(bigPicStyle)
        ) {
            AppLog.logDebugObjects(
                tag, "checkoutBigPicStyle config recNoBigPicStyle is", bigPicStyle,
                ", not support big pic"
            )
            return null
        }
        // If the last big-picture send was not today, the send count is cleared, so the limit
        // applies per calendar day.
        if (!GeneralUtils.isSameDayPref("APP_DOWNLOAD_REC_BIG_PIC_SEND_TIME")) {
            //跨天重置大图通知发送次数
            prefs.remove("APP_DOWNLOAD_REC_BIG_PIC_SEND_NUM")
        }
        //大图最大发送次数
        val bigPicMaxNum = prefs.getInt("APP_DOWNLOAD_REC_BIG_PIC_NUM", 1)
        //当前已发送大图的次数
        val currentBigPicSendNum = prefs.getInt("APP_DOWNLOAD_REC_BIG_PIC_SEND_NUM", 0)
        AppLog.logDebugObjects(
            tag, "checkoutBigPicStyle currentBigPicSendNum:", currentBigPicSendNum,
            "bigPicMaxNum:", bigPicMaxNum
        )
        // With the default limit of 1, one big picture already sent today gives 1 >= 1, so later
        // notices that day get no big picture.
        if (currentBigPicSendNum >= bigPicMaxNum) {
            AppLog.logDebugWithTag(tag, "checkoutBigPicStyle currentBigPicSendNum >= bigPicMaxNum")
            return null
        }

        // Glide's submit().get() blocks the calling thread until the image is ready. Any failure
        // is logged and becomes null instead of propagating.
        val bigPic: Bitmap? = try {
            Glide.with(AppContext.getInstance().context).asBitmap().load(noticeEntityNew.bigPic)
                .apply(RequestOptions().transform(RoundedCorners(VPixelUtils.dp2Px(14f))))
                .submit().get()
        } catch (e: Exception) {
            AppLog.logThrowable(tag, e)
            null
        }
        if (bigPic == null) {
            AppLog.logDebugWithTag(tag, "checkoutBigPicStyle bigPic load null")
            return null
        }
        return RecNotifyBigPicStyle(bigPicStyle, bigPic)
    }


    /**
     * Scene "105" or transparent type "16" use the reveal windows, and everything else uses the
     * active-trigger windows. The pair from parseTimeRange gives the in-window flag and a value
     * stored in currentSlot, which the count logic maps 0 to the first limit and counter and 1 to
     * the second.
     */
    private fun isInTriggerTime(): Boolean {
        val triggerConfig = if (noticeTriggerScene == "105" || transparentType == "16") {
            prefs.getString("APP_DOWNLOAD_REC_REVEAL_TIME", "13:30-14:00,21:30-22:00")
        } else {
            prefs.getString(
                "APP_DOWNLOAD_REC_ACTIVE_TRIGGER_TIME", "7:00-13:30,15:00-21:30"
            )
        }
        val inTimeInterval = DateUtils.parseTimeRange(triggerConfig)
        currentSlot = inTimeInterval.second
        AppLog.logDebugObjects(
            tag, "currTime", DateUtils.nowDateTime(), "triggerTime", currentSlot,
            "inTimeInterval", inTimeInterval
        )
        return inTimeInterval.first
    }

    /**
     * 是否具备发送条件：未超过每天最大发送次数
     */
    private fun isSendNumAvailable(): Boolean {
        // The config holds two comma-separated limits, the first for slot 0 and the second for
        // slot 1. By default India allows 2 and 2, other regions 1 and 2.
        val defaultMaxNum = if (CountryCodeUtil.instance.isIndia) "2,2" else "1,2"
        val maxNumConfig = prefs.getString("APP_DOWNLOAD_REC_MAX_NUM", defaultMaxNum)
        val lastResetTime = prefs.getString("APP_DOWNLOAD_REC_RESET_TIME", null)
        val currDateTime = DateUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyyMMdd")

        // The stored date is compared as a yyyyMMdd string. A missing value, as on first run, also
        // counts as a new day and clears both slot counters.
        if (currDateTime != lastResetTime) {
            //记录的重置日期不是今天，说明已经跨天了
            prefs.remove("APP_DOWNLOAD_REC_SEND_NUM_N1")
            prefs.remove("APP_DOWNLOAD_REC_SEND_NUM_N2")
            prefs.putString("APP_DOWNLOAD_REC_RESET_TIME", currDateTime)
        }
        val split = maxNumConfig.split(",")
        var maxNum: String? = null
        var currentSendNum = 0
        // Example: config "1,2", slot 1 and N2 already 2 gives 2 < 2, which is false, so
        // checkResult returns 4002.
        val currSlot = currentSlot
        if (currSlot == 0) {
            maxNum = split[0]
            currentSendNum = prefs.getInt("APP_DOWNLOAD_REC_SEND_NUM_N1", 0)
        } else if (currSlot == 1) {
            maxNum = split[1]
            currentSendNum = prefs.getInt("APP_DOWNLOAD_REC_SEND_NUM_N2", 0)
        }
        AppLog.logDebugWithTag(tag, "currentSendNum: $currentSendNum maxNum $maxNum")
        return currentSendNum < NumberUtils.parseInt(maxNum)
    }

    /**
     * Builds the send parameters from the server entity and hands the actual display to the notice
     * thread for this notice type.
     */
    private fun buildAndSend(
        noticeEntityNew: NoticeEntityNew,
        currentSilentChannelId: Int,
        isChangeChannel: Boolean
    ) {
        val notifySendParam = buildGetAppAction()
        // currentSilentChannelId is -1 for a fresh send from handleResponseData and the new
        // channel id when onStatusChanged resends.
        setSilentChannel(notifySendParam, currentSilentChannelId, isChangeChannel)

        val baseAppInfo = BaseAppInfo()
        baseAppInfo.appPkgName = noticeEntityNew.packageName
        baseAppInfo.trackParam = noticeEntityNew.trackParam
        addTrackUrls(baseAppInfo, noticeEntityNew)
        baseAppInfo.appIconUrl = noticeEntityNew.appIcon
        baseAppInfo.appTitle = noticeEntityNew.appTitle
        //追加额外下载参数
        noticeEntityNew.appendParam2BaseAppInfo(baseAppInfo)
        // Title and content each get the HTML text, the plain text, and a string-resource default
        // in that order. The notification is also marked not closable and tagged with the trigger
        // scene and tracking ids.
        notifySendParam.setAppInfo(baseAppInfo).setNoticeTitle(
            getHtmlTextOrDefault(
                noticeEntityNew.htmlTitle,
                noticeEntityNew.title, context.getString(R.string.app_download_rec_title)
            )
        ).setNoticeContent(
            getHtmlTextOrDefault(
                noticeEntityNew.htmlContent,
                noticeEntityNew.content, context.getString(R.string.app_download_rec_content)
            )
        ).setCanClose(false).setTriggerScene(noticeTriggerScene).putExtra(
            "package_name_list",
            noticeEntityNew.packageName
        ).setMapContext(noticeEntityNew.traceId)
            .setAiRequestId(noticeEntityNew.clientReqId)
            .setCopyId(noticeEntityNew.copyId)
            .setCopywritingType(noticeEntityNew.copyType)

        // A score is set only when traceId exists and parseFinalScore yields a value.
        val finalScore = noticeEntityNew.traceId?.let { parseFinalScore(it) }
        if (finalScore != null) {
            notifySendParam.setNotifyScore(finalScore)
        }

        // Captures this manager so the companion-level sendAfterIcon can be given it as parent
        // inside the lambda.
        val mainInstance = this
        NotifyThreadStrategy.instance.runOnNoticeThread(
            notifySendParam.noticeType
        ) {
            sendAfterIcon(noticeEntityNew, mainInstance, notifySendParam, isChangeChannel)
        }
    }

    /**
     * Builds custom collapsed and expanded RemoteViews. It uses the full-width builders when the
     * vOS 6 style runs on a release above Android 15, and the fold and big-picture builders
     * otherwise.
     */
    private fun setNotifyViews(
        noticeEntityNew: NoticeEntityNew,
        notifySendParam: NotifySendParam,
        icon: Bitmap?,
        isNeedLabel: Boolean,
        bigPicStyle: RecNotifyBigPicStyle?,
        isRecNoTagDefaultStyle: Boolean
    ) {
        var contentView: RemoteViews?
        var bigContentView: RemoteViews?
        val isVos60NotifyStyle: Boolean =
            VRomStyleUtils.isVos6Style(context) && GeneralUtils.isAboveAndroid15()
        if (isVos60NotifyStyle) {
            contentView = FoldFullWidthNotify().buildFoldedView(
                context, notifySendParam, noticeEntityNew, bigPicStyle, icon, isRecNoTagDefaultStyle
            )
            bigContentView = ExpandFullWidthNotify().buildExpandedView(
                context, notifySendParam, noticeEntityNew, bigPicStyle, icon, isRecNoTagDefaultStyle
            )
        } else {
            contentView = object : FoldNotify() {}.buildFoldedView(
                context, notifySendParam, noticeEntityNew, bigPicStyle, icon, isRecNoTagDefaultStyle
            )
            bigContentView = object : BigPicNotify() {}.buildExpandedView(
                context, notifySendParam, noticeEntityNew, bigPicStyle, icon, isRecNoTagDefaultStyle
            )
        }

        // A null expanded view means the custom layout could not be built. Decision factors are
        // cleared, and the notice falls back to the system BigPictureStyle for style 1 or to the
        // plain system notification in every other case.
        if (bigContentView == null) {
            notifySendParam.setDecidingFactorList(null)
            //如果bigContentView为null说明布局没有按需求完成展示就执行这边的逻辑
            if (bigPicStyle != null && 1 == bigPicStyle.bigPicStyle) {
                //如果是展开大图，且系统默认样式展示取代
                AppLog.logDebugWithTag(
                    tag,
                    "use system default style, the label has data but there isn't enough space to display it."
                )
                setBigPicStyle(notifySendParam, bigPicStyle)
                return
            }
            AppLog.logDebugWithTag(tag, "use system notify.")
            return
        }
        AppLog.logDebugObjects(
            tag, "use custom notify view isNeedLabel:", isNeedLabel, "bigPicStyle:",
            bigPicStyle?.bigPicStyle, "isVos60NotifyStyle:", isVos60NotifyStyle
        )
        // The collapsed view is applied only when it was built, while the expanded view is known
        // to be non-null at this point.
        if (contentView != null) {
            notifySendParam.contentView = contentView
        }
        notifySendParam.bigContentView = bigContentView
        notifySendParam.setCanPush(true)
        // A custom big picture uses fold style "1", while the system fallback in setBigPicStyle
        // uses "0".
        if (bigPicStyle != null) {
            //使用大图时，折叠样式设置为1
            notifySendParam.setFoldStyle("1")
        }
        // Label data is attached only when labels are wanted and the entity has a non-empty tag
        // list. The JSON itself comes from noticeEntityNew.label.
        if (isNeedLabel && !noticeEntityNew.noticeTagList.isNullOrEmpty()
        ) {
            notifySendParam.setDecidingFactorList(
                NoticeTag.toJson(
                    noticeEntityNew.label, false
                )
            )
        }
    }

    /**
     * Switches the notice to the platform BigPictureStyle with the already-loaded bitmap and marks
     * fold style "0".
     */
    private fun setBigPicStyle(
        notifySendParam: NotifySendParam,
        bigPicStyle: RecNotifyBigPicStyle
    ) {
        val builder = NotificationCompat.BigPictureStyle().bigPicture(bigPicStyle.bigPic)
        notifySendParam.style = builder
        notifySendParam.setFoldStyle("0")
    }

    /**
     * The big-picture check runs first, and its send count and time are recorded as soon as a
     * style is chosen, before the layout is decided.
     */
    private fun applyStyle(
        noticeEntityNew: NoticeEntityNew,
        notifySendParam: NotifySendParam,
        bigPic: Bitmap?
    ) {
        //自定义样式应开关开启，且是安卓15系统
        val isRecNoTagDefaultStyle =
            GeneralUtils.isAndroid15() && AppConfigManager.getInstance().isRecNoTagDefaultStyle

        //是否需要下载标签，标签接口开关和需要展示的标签个数都符合条件才需要
        val isNeedLabel =
            noticeEntityNew.isNeedLabel && AppConfigManager.getInstance().recNoTagShowMaxNum > 0
        //检查是否开启大图通知
        val bigPicStyle = checkoutBigPicStyle(noticeEntityNew)

        AppLog.logDebugObjects(
            tag, "isNeedLabel:", isNeedLabel, "isNeedLabel():",
            noticeEntityNew.isNeedLabel, "recNoTagShowMaxNum:",
            AppConfigManager.getInstance().recNoTagShowMaxNum, "bigPicStyle:",
            bigPicStyle?.bigPicStyle, "isCustomStyle:", isRecNoTagDefaultStyle
        )
        //设置了大图通知
        if (bigPicStyle != null) {
            notifySendParam.putExtra(
                "notice_ini_tail_big_pic",
                noticeEntityNew.initialBigPic
            )
                .putExtra(
                    "notice_ini_tail_big_pic_size",
                    noticeEntityNew.initialBigPicSize
                )
                .putExtra(
                    "notice_big_ini_tail_big_pic",
                    noticeEntityNew.bigInitialBigPic
                )
            notifySendParam.setNoticeStyle(noticeEntityNew.bigPicSourceType ?: "1")
            GeneralUtils.incrementDefaultPref("APP_DOWNLOAD_REC_BIG_PIC_SEND_NUM", 1)
            prefs.putLong("APP_DOWNLOAD_REC_BIG_PIC_SEND_TIME", System.currentTimeMillis())
        }
        //不需要展示标签、未开启自定义样式，且不是样式2的大图时，不使用自定义布局
        if (!isNeedLabel && !isRecNoTagDefaultStyle && (bigPicStyle == null || 2 != bigPicStyle.bigPicStyle)) {
            if (bigPicStyle != null && 1 == bigPicStyle.bigPicStyle) {
                //使用系统大图样式
                AppLog.logDebugWithTag(tag, "use system default style")
                setBigPicStyle(notifySendParam, bigPicStyle)
                return
            }
            //无大图，直接展示默认样式
            AppLog.logDebugWithTag(tag, "not have label and big pic,show default rec notify")
            return
        }
        setNotifyViews(
            noticeEntityNew, notifySendParam, bigPic, isNeedLabel, bigPicStyle,
            isRecNoTagDefaultStyle
        )
    }

    /**
     * Copies the extension parameter and each non-null track URL, keyed by its type, into the app
     * info's SSP info. A null list adds nothing.
     */
    private fun addTrackUrls(baseAppInfo: BaseAppInfo, noticeEntityNew: NoticeEntityNew) {
        val sspInfo = baseAppInfo.sspInfo
        sspInfo.extensionParam = noticeEntityNew.extensionParam
        val trackUrls = noticeEntityNew.trackUrls
        if (trackUrls != null) {
            for (trackUrl in trackUrls) {
                if (trackUrl == null) {
                    continue
                }
                sspInfo.addTrackUrl(trackUrl.type, trackUrl)
            }
        }
    }

    /**
     * Reports a failed check with its error code and the current trigger scene.
     */
    override fun reportError(errorCondition: Int) {
        AppLog.logDebugObjects(tag, "checkError errorCondition=", errorCondition)
        NotifyReporter.reportNoticeWithReason(
            noticeType, errorCondition, "", noticeTriggerScene
        )
    }

    /**
     * Rebuilds the notice from the JSON cached in sendAfterIcon and resends it on the new channel.
     * If no cache exists or it cannot be parsed, nothing happens.
     */
    override fun onStatusChanged(staleChannelId: Int, currentChannelId: Int) {
        val jsonCached = NotifyCacheManager.instance.getCachedData(staleChannelId.toString(), currentChannelId.toString())
        val noticeEntityNew = JsonUtil.fromJsonSafely(jsonCached, NoticeEntityNew::class.java) ?: return
        buildAndSend(noticeEntityNew, currentChannelId, true)
    }

    override fun handleResponseData(noticeEntityNew: NoticeEntityNew) {
        super.handleResponseData(noticeEntityNew)
        // Type 33 is shown by AppStoreNotificationManager instead of this flow, so none of this
        // manager's counters or caching apply to it.
        if (noticeEntityNew.transformedNoticeType.toInt() == 33) {
            AppStoreNotificationManager.getInstance().showNoticeNotify(noticeEntityNew)
            return
        }
        buildAndSend(noticeEntityNew, -1, false)
    }

    /**
     * The chain conditions are only evaluated by checkConditions at the end. The window, count and
     * cognition checks return early before it runs. isInTriggerTime must run before
     * isSendNumAvailable, because it sets the slot that check uses.
     */
    override fun checkResult(entity: AppDownloadRecEntity): Int {
        noticeTriggerScene = entity.noticeTriggerScene
        transparentType = entity.transparentType

        AppLog.logDebugObjects(
            tag, "triggerScene", noticeTriggerScene, "transparentType",
            transparentType
        )
        val chain = ConditionChain.create()
            .addCondition(AgreePrivacyCondition())
            .addCondition(ServerSwitchAltCondition("com.vivo.appstore.KEY_OPEN_PUSH", true))
            .addCondition(SystemNotifySwitchCondition())
            .addCondition(
                NotifyChannelSwitchCondition(
                    NoticeConfigHelper.getInstance().getSingleChannelId(noticeType)
                )
            )
        // Only scene "102" adds the install-source blacklist check.
        if (noticeTriggerScene == "102") {
            val installSource = entity.installSource
            AppLog.logDebugObjects(tag, "installSource", installSource)
            chain.addCondition(BlackChannelCondition("NO_UA_BLOCK_SOURCE", installSource))
        }
        chain.addCondition(FeatureCondition("APP_DOWNLOAD_REC_SUPPORT", 1))
        if (!isInTriggerTime()) {
            return 4004
        }
        if (!isSendNumAvailable()) {
            return 4002
        }
        val cognitionTime = prefs.getLong(
            "KEY_NOTIFY_COGNITION_TIME", 0L
        )
        // The absolute difference also blocks the send when the stored time lies in the future,
        // for example after a clock change.
        if (cognitionTime > 0 && Math.abs(System.currentTimeMillis() - cognitionTime) < 5 * 1000L) {
            AppLog.logDebugWithTag(tag, "had send cognition notify less than 5s")
            return 4004
        }
        val intervalTime = prefs.getString("APP_DOWNLOAD_REC_INTERVAL_NEW", "2")
        // The interval is configured in hours: "2" becomes 7,200,000 ms and "0.5" becomes
        // 1,800,000 ms.
        val interval = NumberUtils.parseFloat(intervalTime) * 3600000
        //检测发送间隔
        chain.addCondition(
            NotifyIntervalCondition(
                "APP_DOWNLOAD_REC_SHOW_TIME", interval.toLong(), prefs
            )
        )
        return chain.checkConditions(tag)
    }

    /**
     * A repeat caught by the anti-shake check stops the request. Otherwise it builds the request
     * map, adds the package name for transparent types 14 and 16, requests data for notice type
     * 17, and reports the scene.
     */
    override fun doShow(baseEntity: AppDownloadRecEntity) {
        if (TimeAntiShakeStrategy.getInstance().isRapidRepeat(1)) {
            AppLog.logDebugWithTag(tag, " there has trigger in one minute")
            return
        }
        val paramMap = createParamMapWithId(baseEntity.clientReqId)
        if (transparentType == "14"
            || transparentType == "16"
        ) {
            paramMap.putKeyValue("packageName", baseEntity.packageName)
        }
        addRedPointLastUpgradeTime(paramMap)
        requestNotifyData(paramMap, 17, noticeTriggerScene)
        NotifyReporter.reportNoticeScene(
            17,
            noticeTriggerScene
        )
    }

}

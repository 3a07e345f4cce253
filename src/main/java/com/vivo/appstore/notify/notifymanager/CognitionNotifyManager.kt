/*
 * Sends the cognition notification through two steps that share the triggerType field. First,
 * checkResult records the trigger and runs a condition chain: server switch, at least 12 hours of
 * boot time, days since the last cognition send, today's cognition count, and minutes since the
 * last notification of any kind. Second, doShow does not display anything itself; it requests
 * notice data for type 34 and reports the scene. handleResponseData turns the returned entity into
 * send parameters tagged with the stored trigger and queues posting on the notice thread. There,
 * postNotification may attach a downloaded big picture, shows the notice and bumps the cognition
 * count that DailySizeCondition checks.
 */
package com.vivo.appstore.notify.notifymanager

import android.graphics.Bitmap
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import app.config.AppContext
import com.bumptech.glide.Glide
import app.notify.condition.NotifyCondition
import app.notify.condition.ServerSwitchAltCondition
import app.reflect.DeviceInfo
import app.notify5.NotifyThreadStrategy
import app.notification.NotifySendParam
import app.prefs.PrefsRegistry
import app.notify2.NotifyReporter
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import notify2.NotifyParamBuilder
import registry.StringRegistry
import kotlin.math.abs

/**
 * Sends the cognition notification after boot, limited by boot time, send interval and daily count.
 */
class CognitionNotifyManager private constructor() :
    BaseNotifyManagerNew<String>(
        34,
        "NotifyLog.CognitionNotifyManager"
    ) {

    /**
     * Written by checkResult and read when handleResponseData builds the parameters. It stays
     * empty if a response is handled before any check has run.
     */
    private var triggerType: String = ""

    /**
     * Must run off the main thread because Glide's submit().get() blocks until the image is
     * decoded.
     */
    @WorkerThread
    private fun applyBigPicture(bizInfo: NoticeEntityNew, notifyParam: NotifySendParam) {
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(bizInfo.bigPic)) {
            // A load or decode failure is only logged; the bitmap stays null and the notice keeps
            // its default style.
            try {
                bitmap = Glide.with(AppContext.getInstance().context)
                    .asBitmap()
                    .load(bizInfo.bigPic)
                    .submit()
                    .get()
            } catch (e: Exception) {
                AppLog.logThrowable(TAG, e)
            }
        }
        // Only a loaded bitmap switches the notice to the big-picture style and sets fold style
        // "0" and notice style "1"; otherwise none of the three is touched.
        if (null != bitmap) {
            val mBigPictureStyle =
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
            notifyParam.setStyle(mBigPictureStyle)
            notifyParam.setFoldStyle("0")
            notifyParam.setNoticeStyle("1")
            AppLog.logDebugWithTag(TAG, "set cognition notify big pic")

        }
    }

    override fun handleResponseData(entity : NoticeEntityNew) {
        // The title prefers the HTML title, then the plain title, then the boot-complete string
        // formatted with the normalized device brand. The content falls back the same way to a
        // fixed string.
        val notifyParam = NotifyParamBuilder.buildParam(noticeType)
            .setNoticeType(noticeType)
            .setTriggerScene(triggerType)
            .setChannelId("channel_id_7_suspension")
            .setLayoutRes(2)
        notifyParam
            .setNoticeTitle(
                getHtmlTextOrDefault(
                    entity.htmlTitle,
                    entity.title,
                    String.format(
                        context.getString(R.string.boot_complete_notification_title),
                        DeviceInfo.getNormalizedBrand()
                    )
                )
            )
            .setNoticeContent(
                getHtmlTextOrDefault(
                    entity.htmlContent,
                    entity.content,
                    context.getString(R.string.understand_needs_install_app)
                )
            )
            .setCanClose(false)
            .setMapContext(entity.traceId)
            .setAiRequestId(entity.clientReqId)
            .setCopyId(entity.copyId)
            .setCopywritingType(entity.copyType)
            .setLandPageClassName(StringRegistry.get("LaunchActivity"))
            .setPackageName("KEY_NOTIFY_COGNITION_TIME")
        // Passes the manager explicitly because postNotification lives in the companion and needs
        // the instance's applyBigPicture.
        NotifyThreadStrategy.instance.runOnNoticeThread(notifyParam.getNoticeType()) {
            postNotification(this, entity, notifyParam)
        }
    }

    override fun checkResult(triggerType: String): Int {
        this.triggerType = triggerType
        // Stores the trigger before building the chain so that the later response handling can tag
        // the notice with it. The conditions are added in the order listed.
        return createChain()
            .addCondition(
                ServerSwitchAltCondition(
                    "com.vivo.appstore.KEY_OPEN_PUSH",
                    true
                )
            )
            .addCondition(BootTimeCondition())
            .addCondition(DayIntervalCondition())
            .addCondition(DailySizeCondition())
            .addCondition(MinuteIntervalCondition())
            .checkConditions(TAG)
    }

    override fun doShow(triggerType: String) {
        // Fetches the notice content instead of showing anything; display happens in
        // handleResponseData once an entity is available.
        requestNotifyData(createParamMap(), 34, triggerType)
        NotifyReporter.reportNoticeScene(34, triggerType)
    }

    companion object {
        private const val TAG = "NotifyLog.CognitionNotifyManager"

        private val lazyInstance: Lazy<CognitionNotifyManager> = lazy {
            CognitionNotifyManager()
        }

        fun getInstance(): CognitionNotifyManager {
            return lazyInstance.value
        }

        private fun postNotification(
            manager: CognitionNotifyManager,
            nen: NoticeEntityNew,
            notifyParam: NotifySendParam
        ) {
            // The blocking image load happens here, on the notice thread, just before the notice
            // is shown.
            manager.applyBigPicture(nen, notifyParam)
            NotificationSendHelper.getInstance().showNotificationInThread(notifyParam, null)
            val preferences=PrefsRegistry.getDefaultPrefs()
            // Read-modify-write of the cognition count that DailySizeCondition compares against
            // cognitionNoSize.
            val currentSize = preferences.getInt("KEY_NOTIFY_COGNITION_SIZE", 0)

            preferences.putInt("KEY_NOTIFY_COGNITION_SIZE", currentSize + 1)
        }
    }

    private class BootTimeCondition : NotifyCondition {

        override fun getCode(): Int {
            return 7008
        }

        override fun isSatisfied(): Boolean {
            // Takes the larger of the time since boot and the stored first-boot value, so either
            // one reaching 12 hours (43,200,000 ms) passes. For example, 5 hours since boot with
            // no stored value gives 18,000,000 < 43,200,000, so the condition fails with 7008.
            val curBootTime = maxOf(SystemClock.elapsedRealtime(), PrefsRegistry.getDefaultPrefs().getLong("KEY_SYSTEM_FIRST_BOOT_TIME", 0))
            if (curBootTime < 12 * 60 * 60 * 1000) {
                AppLog.logDebugObjects(TAG, "boot time < 12h:", curBootTime)
                return false
            }
            AppLog.logDebugObjects(TAG, "boot time >= 12h:", curBootTime)
            return true
        }

        override fun getLogTag(): String {
            return TAG
        }
    }

    /**
     * 间隔时间是否满足条件
     */
    private class DayIntervalCondition : NotifyCondition {
        override fun getCode(): Int {
            return 4001
        }

        override fun isSatisfied(): Boolean {
            val interval = AppConfigManager.getInstance().cognitionNoInterval
            val lastSendTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_NOTIFY_COGNITION_TIME" ,0)
            // A missing last send time always passes. Otherwise the gap must exceed interval days;
            // with interval 2 that is 172,800,000 ms. abs makes a clock set backwards count by the
            // size of the jump.
            if (lastSendTime == 0L || abs(System.currentTimeMillis() - lastSendTime) > interval * 24L * 60 * 60 * 1000) {
                AppLog.logDebugObjects(TAG, "cognition interval send time is empty or time >", interval, "day")
                return true
            }
            AppLog.logDebugObjects(TAG, "cognition interval send time <", interval, "day")
            return false
        }

        override fun getLogTag(): String {
            return TAG
        }
    }

    private class DailySizeCondition : NotifyCondition {
        override fun getCode(): Int {
            return 4002
        }

        override fun isSatisfied(): Boolean {
            val maxSize = AppConfigManager.getInstance().cognitionNoSize
            val currentSize = PrefsRegistry.getDefaultPrefs().getInt("KEY_NOTIFY_COGNITION_SIZE",0)
            // Logs currentSize + 1, the count this send would reach.
            AppLog.logDebugObjects(TAG, "cognition interval send size:", currentSize + 1,"max size:",maxSize)
            // With a maximum of 1, a count of 0 passes; after one send the count is 1 and the
            // condition fails with 4002. A maximum of 0 always fails.
            return currentSize < maxSize
        }

        override fun getLogTag(): String {
            return TAG
        }
    }

    /**
     * 两个通知的分条下发时间间隔
     */
    private class MinuteIntervalCondition : NotifyCondition {
        override fun getCode(): Int {
            // Shares 4001 with DayIntervalCondition, so the code alone does not tell which
            // interval blocked the send.
            return 4001
        }

        override fun isSatisfied(): Boolean {
            val interval = AppConfigManager.getInstance().cognitionAllNoInterval
            val lastSendTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_NOTIFY_SEND_TIME",0)
            // Uses the shared last-send time of any notification, not the cognition one. With
            // interval 30 the gap must exceed 1,800,000 ms; a missing time always passes.
            if (lastSendTime == 0L ||
                abs(System.currentTimeMillis() - lastSendTime) > interval * 60 * 1000) {
                AppLog.logDebugObjects(TAG, "cognition all notify interval send time is empty or time >", interval, "min")
                return true
            }
            AppLog.logDebugObjects(TAG, "cognition all notify interval send time <", interval, "min")
            return false
        }

        override fun getLogTag(): String {
            return TAG
        }
    }
}

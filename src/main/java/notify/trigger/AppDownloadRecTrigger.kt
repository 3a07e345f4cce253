/*
 * Reacts to uniform trigger events by showing an app-download recommendation notification.
 * shouldTrigger accepts a fixed set of type values. onTriggerDone then builds an entity whose
 * notice scene depends on the type value, and shows it either directly or after a delay read from
 * the default prefs. Every non-null trigger also schedules a check for pending notices to resend,
 * 3 seconds later.
 */
package notify.trigger

import app.prefs.PrefsRegistry
import app.task.VThreadManager
import com.vivo.appstore.notify.manager.AppStoreNotificationManager
import com.vivo.appstore.notify.manager.NotifyResendManager
import com.vivo.appstore.notify.model.AppDownloadRecEntity
import com.vivo.appstore.trigger.BaseTriggerType
import com.vivo.appstore.trigger.UniformTriggerListener
import com.vivo.appstore.utils.AppLog

object AppDownloadRecTrigger : UniformTriggerListener {
    /**
     * A null type is logged and rejected.
     */
    private val isTriggerType = { type: BaseTriggerType? ->
        if (type == null) {
            AppLog.logDebugWithTag("NotifyLog.AppDownloadRecTriggerManager", "isAlarmOrSystemReceiver--type is null")
            false
        } else {
            // trigger types this listener reacts to
            when (type.value) {
                2, 35, 4, 5, 11, 12,
                20, 21, 22,
                28, 29, 30 -> true
                else -> false
            }
        }
    }

    /**
     * A null type is only logged, and nothing is shown or scheduled.
     */
    private val triggerRecommend = { type: BaseTriggerType? ->
        if (type == null) {
            AppLog.logDebugWithTag("NotifyLog.AppDownloadRecTriggerManager", "triggerAppDownloadRecommend--type is null")
        } else {
            val index = type.value
            val extendParameter = type.extendParameter
            AppLog.logDebugObjects(
                "NotifyLog.AppDownloadRecTriggerManager",
                "uniformTrigger type is ", index, "extendParameter", extendParameter
            )
            val appDownloadRecEntity = AppDownloadRecEntity()
            // Types 28 and 30 are delayed, 29 and 35 copy their fields from extendParameter, and
            // any other value, such as 2 or 20, is shown at once with scene 105.
            when (index) {
                28 -> {
                    // The pref holds seconds and defaults to 1. For example, a stored 5 gives a
                    // 5000 ms delay.
                    val timeDelay = PrefsRegistry.getDefaultPrefs().getInt(
                        "APP_DOWNLOAD_REC_DELAY_REQUEST",
                        1
                    ) * 1000L
                    // The entity is captured by the task and filled in only when the delay ends.
                    VThreadManager.getInstance().postDelayed({
                        sendNoticeScene101(appDownloadRecEntity)
                    }, "store_thread_notice", timeDelay)
                }
                30 -> {
                    val timeDelay = PrefsRegistry.getDefaultPrefs().getInt(
                        "APP_DOWNLOAD_REC_DELAY_REQUEST",
                        1
                    ) * 1000L
                    VThreadManager.getInstance().postDelayed({
                        sendNoticeScene102(appDownloadRecEntity, extendParameter)
                    }, "store_thread_notice", timeDelay)
                }
                // Each read yields null when the key is absent, but throws
                // ClassCastException when the value is present and not a String.
                35, 29 -> {
                    appDownloadRecEntity.noticeTriggerScene = extendParameter["notice_trigger_scene"]
                    appDownloadRecEntity.packageName = extendParameter["packageName"]
                    appDownloadRecEntity.clientReqId = extendParameter["client_req_id"]
                    appDownloadRecEntity.transparentType = extendParameter["transparent_type"]
                    AppStoreNotificationManager.getInstance().showAppDownloadRecNotify(appDownloadRecEntity)
                }
                else -> {
                    appDownloadRecEntity.noticeTriggerScene = "105"
                    AppStoreNotificationManager.getInstance().showAppDownloadRecNotify(appDownloadRecEntity)
                }
            }
            // Scheduled 3000 ms after the trigger, independent of the delays above, so with a pref
            // delay above 3 seconds this check runs before the delayed notice is shown.
            VThreadManager.getInstance().postDelayed({ resendPendingNotify() }, "checkAndResendNotify", 1000 * 3L)
        }
    }

    override fun onTriggerDone(type: BaseTriggerType?) {
        triggerRecommend(type)
    }

    /**
     * Checked separately from onTriggerDone, which does not apply this filter itself.
     */
    override fun shouldTrigger(type: BaseTriggerType?): Boolean {
        return isTriggerType(type)
    }

    private fun sendNoticeScene101(appDownloadRecEntity: AppDownloadRecEntity) {
        appDownloadRecEntity.noticeTriggerScene = "101"
        AppStoreNotificationManager.getInstance().showAppDownloadRecNotify(appDownloadRecEntity)
    }

    private fun sendNoticeScene102(appDownloadRecEntity: AppDownloadRecEntity, extendParameter: Map<String, Any?>) {
        appDownloadRecEntity.noticeTriggerScene = "102"
        // An absent key gives null, but a value that is present and is not a String throws
        // ClassCastException from the cast.
        appDownloadRecEntity.installSource = extendParameter["install_source"] as String?
        AppStoreNotificationManager.getInstance().showAppDownloadRecNotify(appDownloadRecEntity)
    }

    private fun resendPendingNotify() {
        NotifyResendManager.checkAndResend()
    }
}

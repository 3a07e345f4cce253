/*
 * Shows a non-closable notice about an installed APK, opening the clean-space page with the
 * package name as an extra. checkResult runs the shared condition chain, then a daily send cap,
 * then the configured time ranges. doShow builds the notice and posts it on the notice thread with
 * the bitmap carried in RecNotifyData. It then bumps the daily count and last-send time that the
 * next checkResult reads.
 */
package com.vivo.appstore.notify.notifymanager

import android.content.Intent
import app.notification.NotifySendParam
import app.notification.RecNotifyData
import app.notify5.NotifyThreadStrategy
import app.prefs.PrefsRegistry
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.StringUtil
import notify2.NotifyParamBuilder
import registry.StringRegistry

/**
 * 第三方apk安装后提醒删除通知
 */
class ThirdApkDeleteNotifyManager private constructor() :
    BaseNotifyManager<RecNotifyData>(32, TAG) {

    /**
     * Example: with config.limitCount 3 and three sends recorded today, this returns 1001. On a
     * new day the count is reset to 0 here even if the time-range check then returns 4004.
     */
    override fun checkResult(entity: RecNotifyData): Int {
        val code = createChain().checkConditions(TAG)
        if (code != 0) return code
        val config = AppConfigManager.getInstance().thirdApkDeleteNotifyConfig
        if (GeneralUtils.isSameDayPref("KEY_LAST_SEND_APK_DELETE_NT_TIME")) {
            val limitCount =
                PrefsRegistry.getDefaultPrefs().getInt("KEY_SEND_APK_DELETE_NT_COUNT", 0)
            if (limitCount >= config.limitCount) {
                AppLog.d(
                    TAG,
                    "apk delete notify send times not satisfy"
                )
                return 1001
            }
        } else {
            // 非同一天时，初始化limitCount 为0
            PrefsRegistry.getDefaultPrefs().putInt("KEY_SEND_APK_DELETE_NT_COUNT", 0
            )
        }
        if (!DateUtils.isInAnyTimeRange(config.limitDur)) {
            AppLog.d(
                TAG,
                "not in timeInterval"
            )
            return 4004
        }
        return 0
    }

    /**
     * The count is incremented here, not in checkResult, so only shown notices count toward the
     * cap. The time written is under the key checkResult passes to isSameDayPref.
     */
    override fun doShow(entity: RecNotifyData) {
        val noticeParam = NotifyParamBuilder.buildParam(noticeType)
        noticeParam.setNoticeContent(StringUtil.getFormattedStringResource(R.string.install_complete_delete_package, entity.apkTitle))
        noticeParam.setLandPageClassName(StringRegistry.get("CleanSpaceActivity"))
        // The notice cannot be closed by the user, and the pending intent starts its activity with
        // FLAG_ACTIVITY_NEW_TASK.
        noticeParam.setCanClose(false)
        noticeParam.setPendingFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        noticeParam.putExtra("package_name", entity.pkgName)
        noticeParam.setChannelId("channel_id_7_suspension")
        noticeParam.addSlot(0, R.string.delete_immediately)
        NotifyThreadStrategy.instance.runOnNoticeThread(
            noticeType
        ) { showEntityIcon(noticeParam, entity) }

        // 更新记录
        var limitCount = PrefsRegistry.getDefaultPrefs().getInt("KEY_SEND_APK_DELETE_NT_COUNT", 0)
        PrefsRegistry.getDefaultPrefs().putInt("KEY_SEND_APK_DELETE_NT_COUNT", ++limitCount)
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_SEND_APK_DELETE_NT_TIME", System.currentTimeMillis())
    }

    /**
     * Posts with the bitmap already held in the entity, so no icon is loaded here.
     */
    private fun showEntityIcon(
        noticeParam: NotifySendParam,
        entity: RecNotifyData
    ) {
        NotificationSendHelper.getInstance()
            .showNotificationInThread(noticeParam, entity.bitmap)
    }

    companion object {
        private const val TAG = "ThirdApkDeleteNotifyManager"
        val instance: ThirdApkDeleteNotifyManager by lazy {
            ThirdApkDeleteNotifyManager()
        }
    }

}

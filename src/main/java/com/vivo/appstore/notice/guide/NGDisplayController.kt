/*
 * Decides whether to show the notification guide dialog and shows it through the activity's
 * fragment manager. Download clicks enter through onDownloadButtonClick, which posts a delayed
 * tryShowDialog call for scene type 4. tryShowDialog runs checkShowConditions, which applies the
 * scene bit switch and the notification switch state, then the frequency limit, then checks tied
 * to scene 1 or 4. The only shared state is in the default prefs. The time stored after a
 * successful show drives the frequency and baseline checks, and the per-switch close times decide
 * scene 1.
 */
package com.vivo.appstore.notice.guide

import android.app.Activity
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.activity.BaseActivity
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.RedDotManager
import app.notify5.NotifyUtils
import app.prefs.PrefsRegistry

/**
 * 通知引导弹框显示控制器
 */
internal object NGDisplayController {
    private const val TAG = "NGDisplayController"
    /**
     * The JSON in prefs is parsed again on every read, and defaults are used when the parse gives
     * null, so config changes take effect without a restart.
     */
    val triggerConfig: NGTriggerConfig
        /**
         * 获取触发配置
         *
         * @return The <code>NGTriggerConfig</code> object.
         */
        get() {
            val json: String? = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTI_GUIDE_TRIGGER_CONFIG_JSON", "")
            val config: NGTriggerConfig? = JsonUtil.fromJsonSafely(
                json,
                NGTriggerConfig::class.java
            )
            return config ?: NGTriggerConfig()
        }

    /**
     * 下载按钮点击时调用，点击次数达到阈值后延迟尝试弹出通知引导弹框.
     *
     * @param dlcnt 下载点击次数.
     */
    fun onDownloadButtonClick(dlcnt: Int) {
        AppLog.logDebugObjects(TAG, "onDownloadButtonClick", dlcnt)
        // With the default threshold of 4, a dlcnt of 3 returns here and a dlcnt of 4 goes on.
        if (dlcnt < triggerConfig.multiDlTimesThre) {
            return
        }
        // Only a BaseActivity on top leads to a dialog. The activity is captured now and used 300
        // ms later, so tryShowDialog checks again whether it is finishing.
        val activity = LocalActivityManager.getInstance().topVisibleActivity
        if (activity is BaseActivity) {
            MainHandlerUtils.postDelayed({ showGuideDialog(activity) }, 300L)
            return
        }
    }

    private fun showGuideDialog(activity: Activity) {
        // Scene type 4 is the multi-download scene, which checkShowConditions limits to configured
        // pages.
        tryShowDialog(activity as FragmentActivity, 4)
    }

    /**
     * 尝试显示通知引导弹框.
     */
    fun tryShowDialog(act: FragmentActivity?, sceneType: Int): Boolean {
        // The conditions run before the null check, so they can still write switch close times to
        // prefs when act is null.
        if (!checkShowConditions(sceneType) || act == null) {
            AppLog.logDebugWithTag(TAG, "sceneType:$sceneType, canShowForPageType false")
            return false
        }
        if (act.isFinishing) {
            AppLog.logDebugWithTag(TAG, "activity isFinishing")
            return false
        }

        val fm = act.supportFragmentManager
        // A DialogFragment shown after the state is saved would throw on commit, so the call is
        // skipped here.
        if (fm.isStateSaved) {
            AppLog.logDebugWithTag(TAG, "supportFragmentManager isStateSaved")
            return false
        }
        val dialog = NGDlgFragment.createInstance(sceneType)
        return try {
            dialog.show(fm, "NGDlgFragment")
            // The time is stored only after show returns without throwing, and it is the key that
            // isFrequencyExpired and isBaselineExpired read.
            PrefsRegistry.getDefaultPrefs().putLong("KEY_NOTIFY_GUIDE_DIALOG_TIME", System.currentTimeMillis())
            true
        } catch (e: Exception) {
            AppLog.logError(TAG, "tryShowNotiGuideDialog exception:" + e.message)
            false
        }
    }

    private fun checkShowConditions(notifySceneType: Int): Boolean {
        // The getter parses JSON each time, so one copy is kept and every check below uses the
        // same values.
        val config: NGTriggerConfig = triggerConfig
        if (!checkSceneSwitch(
                notifySceneType,
                config.sceneBitSwitch
            )
        ) {
            AppLog.logDebugWithTag(TAG, "checkSwitch false.")
            return false
        }

        // With frequency 7, a dialog shown 6 days ago blocks this one. When no time has been
        // stored, the value 0 makes the check pass.
        if (!isFrequencyExpired(
                config.frequency
            )
        ) {
            AppLog.logDebugObjects(
                TAG,
                "checkFrequency false, frequency:",
                config.frequency
            )
            return false
        }

        // Scene 1 must also pass the baseline check. Scenes 2 and 3 need only the switch and
        // frequency checks.
        if (1 == notifySceneType) {
            if (!isBaselineExpired(config.baseline)) {
                AppLog.logDebugWithTag(
                    TAG,
                    "checkUpdateRedPoint false."
                )
                return false
            }

        } else if (4 == notifySceneType) {
            // 多次下载场景：仅在配置的页面中弹出
            val ac =
                LocalActivityManager.getInstance().topVisibleActivity
            // The page id is matched with String.contains against the comma-separated list, for
            // example "006" inside "003,006,009,058". DialogUtil.canShowDialog gives the final
            // answer only when that match succeeds.
            if (ac is BaseActivity) {
                val currPfId = ac.getPageVisitId()
                val multiConfigPgIds = config.multiDlPageIds
                AppLog.logDebugObjects(
                    TAG,
                    "canShowForPageType",
                    multiConfigPgIds,
                    currPfId
                )
                return if (currPfId.isNullOrEmpty() || multiConfigPgIds.isNullOrEmpty() || !multiConfigPgIds.contains(
                        currPfId
                    )
                ) false else {
                    DialogUtil.canShowDialog(ac)
                }
            }
            return false
        }
        return true
    }

    private fun checkSceneSwitch(notifySceneType: Int, bitSwitch: Int): Boolean {
        // A scene whose bit is off returns before any notification state is read.
        if (!isSceneBitEnabled(notifySceneType, bitSwitch)) {
            return false
        }
        val isOpenSystemNotifySwitch: Boolean =
            CommonUtils.areNotificationsEnabled2(AppStoreApplication.getAppContext())
        val isClosedSystemNotifySwitch = !isOpenSystemNotifySwitch
        val isClosedChannel = NotifyUtils.isClosedChannel("channel_id_7_suspension")
        val isUpdateSwitchOpen = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
        val isClosedUpdateSwitch = !isUpdateSwitchOpen
        val isOpenPushSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_OPEN_PUSH", true)
        val isCloseMsgSwitch = !isOpenPushSwitch
        AppLog.logDebugWithTag(
            TAG, "isClosedSystemNotifySwitch:" + isClosedSystemNotifySwitch
                    + " , isClosedChannel: " + isClosedChannel
                    + " , isClosedUpdateSwitch: " + isClosedUpdateSwitch
                    + " , isClosedMsgSwitch: " + isCloseMsgSwitch
        )

        // Scenes 3 and 4 show when system notifications are off, the channel is closed or push is
        // off. Scene 2 looks at the update reminder switch in place of push. Any other scene type
        // gives false here.
        return when(notifySceneType) {
            4 -> {
                return (!isOpenSystemNotifySwitch || isClosedChannel || !isOpenPushSwitch)
            }
            3 -> {
                return (!isOpenSystemNotifySwitch || isClosedChannel || !isOpenPushSwitch)
            }
            2 -> {
                (!isOpenSystemNotifySwitch || isClosedChannel || !isUpdateSwitchOpen)
            }
            1 -> {
                // The close-time check comes first, so it always runs and updates the stored close
                // times even when no switch is closed. If it fails, && skips the check on the
                // right.
                isAllSwitchCloseTimesExpired(
                    isClosedSystemNotifySwitch,
                    isClosedChannel,
                    isClosedUpdateSwitch,
                    isCloseMsgSwitch
                ).also { canShow ->
                    if (!canShow) {
                        AppLog.logDebugWithTag(
                            TAG,
                            "not allow popup notify callback window, switch close just now"
                        )
                    }
                } && // 判断是否有强通知关闭，如果则弹出开启权限弹窗
                (!isOpenSystemNotifySwitch || isClosedChannel || !isUpdateSwitchOpen || !isOpenPushSwitch)
            }
            else -> {
                false
            }

        }
    }

    /* 开通推送权限弹框策略校验  */
    private fun isAllSwitchCloseTimesExpired(
        isClosedSystemNotifySwitch: Boolean, isClosedChannel: Boolean,
        isClosedUpdateSwitch: Boolean, isCloseMsgSwitch: Boolean
    ): Boolean {
        // The number of days a switch must stay closed before the dialog may show for scene 1
        // defaults to 3.
        val configCloseDays: Int = PrefsRegistry.getDefaultPrefs()
            .getInt("DAY_AFTER_NOTIFY_SWITCH_CLOSED", 3)
        AppLog.logDebugWithTag(TAG, "configCloseDays: $configCloseDays")
        val isExpiredForSwitchCloseTime = isSwitchCloseTimeExpired(
            isClosedSystemNotifySwitch,
            "NOTIFY_MAIN_SWITCH_CLOSE_TIME",
            configCloseDays
        )
        val isExpiredForChannelCloseTime = isSwitchCloseTimeExpired(
            isClosedChannel,
            "CHANNEL_ID_SUSPENSION_CLOSE_TIME",
            configCloseDays
        )
        val isExpiredForUpdateCloseTime = isSwitchCloseTimeExpired(
            isClosedUpdateSwitch,
            "APP_UPDATE_REMIND_CLOSE_TIME",
            configCloseDays
        )
        val isExpiredForMsgCloseTime = isSwitchCloseTimeExpired(
            isCloseMsgSwitch,
            "OPEN_PUSH_CLOSE_TIME",
            configCloseDays
        )
        // An open switch counts as expired, so only switches that are closed can block the result.
        val result = (isExpiredForSwitchCloseTime
                && isExpiredForChannelCloseTime && isExpiredForUpdateCloseTime && isExpiredForMsgCloseTime)
        return result
    }

    /**
     * 校验开关最后关闭时间有没过期.
     *
     * @param switchClose    boolean, 开关状态，关闭为true.
     * @param sp_push_name   String, 保存开关关闭时间的sp.
     * @param configCloseDays Int, 配置天数.
     * @return boolean
     */
    private fun isSwitchCloseTimeExpired(
        switchClose: Boolean,
        sp_push_name: String?,
        configCloseDays: Int
    ): Boolean {
        // The first call that sees a switch closed stores the current time and returns false. With
        // 3 days, it returns true only once more than 259200000 ms have passed since then.
        if (switchClose) {
            var switchCloseTime: Long =
                PrefsRegistry.getDefaultPrefs().getLong(sp_push_name, 0L)
            AppLog.logDebugWithTag(TAG, "sp switchCloseTime: $switchCloseTime")
            if (switchCloseTime <= 0) {
                switchCloseTime = System.currentTimeMillis()
                PrefsRegistry.getDefaultPrefs().putLong(sp_push_name, switchCloseTime)
            }
            AppLog.logDebugWithTag(TAG, "final switchCloseTime: $switchCloseTime")
            return System.currentTimeMillis() - switchCloseTime > (configCloseDays
                    * 86400000L)
        } else {
            // Reopening clears the stored time, so the next close starts a new count.
            PrefsRegistry.getDefaultPrefs().putLong(sp_push_name, 0L) // 清除时间，重新计算关闭天数
            return true
        }
    }

    /**
     * 判断场景是否被开启.
     * 场景类型 n 对应 bitSwitch 的第 n-1 位，bitSwitch 小于0时全部开启.
     *
     * @param notifySceneType Int, 场景类型.
     * @return boolean
     */
    private fun isSceneBitEnabled(notifySceneType: Int, bitSwitch: Int): Boolean {
        // Bit v enables scene v+1. For example, bitSwitch 5 (binary 0101) enables scenes 1 and 3
        // only. A negative value keeps all four enabled.
        var bools = booleanArrayOf(true, true, true, true)
        if (bitSwitch >= 0) {
            for (v in bools.indices) {
                bools[v] = (bitSwitch shr v) and 0x1 != 0
            }
        }
        return when(notifySceneType) {
            1 -> bools[0]
            2 -> bools[1]
            3 -> bools[2]
            4 -> bools[3]
            else -> true
        }
    }

    /**
     * 检查频控，是否可以弹出.
     *
     * @param frequency Int, 频控天数.
     * @return boolean
     */
    private fun isFrequencyExpired(frequency: Int): Boolean {
        val lastTime: Long = PrefsRegistry.getDefaultPrefs()
            .getLong("KEY_NOTIFY_GUIDE_DIALOG_TIME", 0L)
        // The Int days value is multiplied by a Long, so the product is a Long. The test is
        // strict, so exactly 7 days does not pass with frequency 7.
        return System.currentTimeMillis() - lastTime > (frequency
                * 86400000L)
    }

    /**
     * 检查基线，是否可以弹出.
     *
     * @param baseline Int, 基线天数.
     * @return boolean
     */
    private fun isBaselineExpired(baseline: Int): Boolean {
        val lastTime: Long = PrefsRegistry.getDefaultPrefs()
            .getLong("KEY_NOTIFY_GUIDE_DIALOG_TIME", 0L)
        // Unlike the frequency check, this one uses >=. It also passes at once when there is no
        // update red dot, so the 14-day wait applies only while that dot is shown.
        return System.currentTimeMillis() - lastTime >= (baseline
                * 86400000L) || !RedDotManager.hasUpdateRedPoint()
    }

    /**
     * 通知引导弹框触发配置.
     */
    @Keep
    internal class NGTriggerConfig {
        /**
         * The minimum number of days between two dialog shows, used by isFrequencyExpired for
         * every scene.
         */
        var frequency = 7

        /**
         * The number of days used by the baseline check, which only scene 1 applies.
         */
        var baseline = 14

        // 0xf 开启所有场景
        var sceneBitSwitch = 0xf

        /**
         * The download click count that onDownloadButtonClick compares against before it schedules
         * the dialog.
         */
        var multiDlTimesThre = 4

        /**
         * A comma-separated list of page ids, matched for scene 4 by substring, not split into
         * separate entries.
         */
        var multiDlPageIds: String? = "003,006,009,058"

        var enableNotiPermSwitch = 1
    }
}

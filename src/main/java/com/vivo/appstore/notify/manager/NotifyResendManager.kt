/*
 * Re-shows the best core notification of each group when the notice config forces collapsing.
 * checkAndResend takes the notifications from NotifyCancelManager that are not yet resent, groups
 * them by groupKey, and keeps the highest-scoring one per group. It then reads that group's
 * refresh interval (minutes) and resend limit from NoticeGroupConfig. Each group's retry count and
 * last retry time are kept in the default prefs under keys built from the group key. A group that
 * passes is sent to dispatchResend, and its count and time are written back.
 */
package com.vivo.appstore.notify.manager

import com.vivo.appstore.config.mode.jsondata.NoticeGroupConfig
import com.vivo.appstore.notify.notifymanager.NotifyManagerFactory
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import app.notify4.NoticeConfigHelper
import app.prefs.PrefsRegistry

object NotifyResendManager {
    private const val TAG = "NotifyResendManager"

    /**
     * Builds the manager for this notification type through NotifyManagerFactory and passes the
     * type and id to its onStatusChanged.
     */
    private fun dispatchResend(notificationType: Int, id: Int) {
        val factory = NotifyManagerFactory.create(notificationType)
        factory.onStatusChanged(notificationType, id)
    }

    fun checkAndResend() {
        AppLog.d(TAG, "checkAndResendNotify")
        if (!NoticeConfigHelper.getInstance().isForceCollapse()) return
        // 分组，获取每个分组中score字段最大的消息
        NotifyCancelManager.getNotifyDataList()
                .filter { !it.isResend && it.isCoreNotify }
                .groupingBy { it.groupKey }
                .reduce { _, acc, it ->
                    if (acc.score < it.score) {
                        it
                    } else {
                        // The comparison is strict, so on equal scores the notification met first
                        // is kept.
                        acc
                    }
                }
                .forEach { (groupKey, notification) ->
                    AppLog.d(TAG, "Group: $groupKey, Max Score Notification: $notification")

                    val pair = NoticeConfigHelper.getInstance().getNoticeGroup(notification.noticeType.toString(), false)
                    pair?.first?.let {
                        val noticeGroupConfig: NoticeGroupConfig? = pair.second
                        noticeGroupConfig?.let {
                            val interval: Int = it.refreshInterval
                            if (interval <= 0) {
                                AppLog.logParts(TAG, "checkAndResendNotify", "interval is 0 close resend")
                                // This return leaves checkAndResend itself, because forEach and
                                // let are inline, so groups not yet visited are not checked in
                                // this pass.
                                return
                            }
                            val resendTimes: Int = it.resendTimes
                            val countKey = groupKey + "_KEY_NOTIFY_RETRY_COUNT"
                            val timeKey = groupKey + "_KEY_NOTIFY_RETRY_TIME"

                            // A group never resent reads count 0 and time 0, so the retry-time
                            // half of the interval test passes at once.
                            var retryCount: Int = PrefsRegistry.getDefaultPrefs().getInt(countKey, 0)
                            val retryTime: Long = PrefsRegistry.getDefaultPrefs().getLong(timeKey, 0L)
                            val formattedRetryTime: String = DateUtils.formatDate(retryTime)

                            // Both gaps are in milliseconds against the interval in minutes. With
                            // interval 30 the limit is 1,800,000 ms, so the last retry and the
                            // notification itself must each be at least 30 minutes old.
                            val now: Long = System.currentTimeMillis()
                            val formattedNow: String = DateUtils.formatDate(now)

                            // 重试间隔是否大于指定时间
                            if (now - retryTime >= interval * 60000 && now - notification.time >= interval * 60000) {
                                // 不是同一天，更新重新显示次数
                                if (formattedNow != formattedRetryTime) {
                                    retryCount = 0
                                }
                                // 重新显示次数是否大于限制
                                if (retryCount >= resendTimes) {
                                    AppLog.logParts(TAG, "checkAndResendNotify", "The number of sent messages is not met")
                                    // Like the interval check, this return ends checkAndResend for
                                    // all remaining groups. Example: with resendTimes 2, a stored
                                    // count of 2 and the same formatted date stops here. A
                                    // different formatted date resets the count to 0 and lets the
                                    // group through.
                                    return
                                }
                                dispatchResend(notification.noticeType, notification.id)
                                // 更新重新显示时间
                                PrefsRegistry.getDefaultPrefs().putLong(timeKey, now)
                                // 更新已重新显示的次数
                                PrefsRegistry.getDefaultPrefs().putInt(countKey, retryCount + 1)
                            } else {
                                AppLog.logParts(TAG, "checkAndResendNotify", "The time interval is not satisfied")
                                // Skips only this group; later groups are still checked.
                                return@forEach
                            }
                        }
                    }
                }
    }
}

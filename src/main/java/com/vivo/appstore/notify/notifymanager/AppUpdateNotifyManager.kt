/*
 * Shows a notification asking the user to update an installed app, either from a freshly delivered
 * entity or by replaying one cached earlier. doShow and onStatusChanged both enter
 * showUpdateNotice, which checks the package name, builds the send parameters with a
 * silent-channel setting, then hands the rest to the notice thread through buildAndSendNotice.
 * That step resolves the app label and icon, fills in texts, landing page, extras and an optional
 * score, caches the entity when it is fresh, sends, and stamps the send time in default prefs. A
 * missing package name, label or icon stops the send and is reported with code 2001.
 */
package com.vivo.appstore.notify.notifymanager

import android.app.PendingIntent
import android.text.TextUtils
import app.notification.NotifySendParam
import app.notify2.NotifyReporter
import app.notify5.NotifyThreadStrategy
import app.notify5.NotifyUtils
import app.prefs.PrefsRegistry
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.AppUpdateNoticeEntity
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ImageUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StringUtil
import notify.cache.NotifyCacheManager
import notify2.NotifyParamBuilder
import org.json.JSONObject
import registry.StringRegistry

class AppUpdateNotifyManager private constructor(type: Int) : BaseNotifyManagerNew<AppUpdateNoticeEntity>(
    type,
    "NotifyLog.AppUpdateNotifyManager"
) {

    companion object {
        @JvmStatic
        fun getInstance(type: Int): AppUpdateNotifyManager {
            return create(type)
        }

        fun create(type: Int): AppUpdateNotifyManager {
            return AppUpdateNotifyManager(type)
        }
    }

    private fun showUpdateNotice(
        entity: AppUpdateNoticeEntity,
        targetChannel: Int,
        isCacheData: Boolean
    ) {
        AppLog.logDebugObjects("NotifyLog.AppUpdateNotifyManager", "checkSuccess", entity)
        val packageName: String? = entity.packageName
        if (TextUtils.isEmpty(packageName)) {
            AppLog.logError("NotifyLog.AppUpdateNotifyManager", "checkSuccess packageName is null")
            // 上报包名为空
            NotifyReporter.reportNotice(noticeType, 2001, "packageName is null")
            return
        }
        val notifySendParam = NotifyParamBuilder.buildParam(
            noticeType
        )

        // The silent-channel setting is decided from targetChannel and isCacheData here, before
        // the work moves off the caller's thread.
        setSilentChannel(notifySendParam, targetChannel, isCacheData)
        // Label and icon lookup, building and sending all run on the thread chosen for this notice
        // type.
        NotifyThreadStrategy.instance.runOnNoticeThread(
            noticeType
        ) { buildAndSendNotice(entity, notifySendParam, isCacheData) }
    }

    private fun buildAndSendNotice(
        entity: AppUpdateNoticeEntity,
        notifySendParam: NotifySendParam,
        isCacheData: Boolean
    ) {
        val packageName: String? = entity.packageName
        // The label and icon both come from the installed package; if either is missing the notice
        // is reported and not sent.
        val label = PackageUtils.getAppLabel(context, packageName)
        AppLog.logDebugObjects("NotifyLog.AppUpdateNotifyManager", "checkSuccess label is :", label)
        if (TextUtils.isEmpty(label)) {
            AppLog.logError("NotifyLog.AppUpdateNotifyManager", "checkSuccess label is empty")
            NotifyReporter.reportNotice(noticeType, 2001, "label is empty")
            return
        }

        val bitmap = ImageUtil.getPackageIcon(context, packageName)
        if (bitmap == null) {
            AppLog.logError("NotifyLog.AppUpdateNotifyManager", "checkSuccess largeIcon is null")
            NotifyReporter.reportNotice(noticeType, 2001, "largeIcon is null")
            return
        }
        val baseAppInfo = BaseAppInfo()
        baseAppInfo.appPkgName = packageName
        // Each text uses the HTML value if present, then the plain value, then a built-in string;
        // the default title is formatted with the app label.
        notifySendParam.setAppInfo(baseAppInfo)
            .setNoticeTitle(
                getHtmlTextOrDefault(
                    entity.htmlTitle, entity.title,
                    StringUtil.getFormattedStringResource(
                        R.string.notify_title_top_app_update,
                        label
                    )
                )
            )
            .setNoticeContent(
                getHtmlTextOrDefault(
                    entity.htmlContent,
                    entity.content,
                    StringUtil.getStringResource(R.string.notify_content_top_app_update) + "\uD83D\uDC47"
                )
            )
            .setTriggerScene(entity.noticeTriggerScene.toString())
            .setLandPageClassName(StringRegistry.get("AppDetailActivity"))
            .setFlagA(2L)
            .putExtra("package_name_list", packageName)
            .putExtra("send_order", NotifyUtils.getUpdateNoticeSendOrder())
            .setMapContext(entity.traceId)
            .setCopywritingType(entity.copyType)
            .addSlot(0, R.string.notification_app_update_button)
            .setPendingFlags(PendingIntent.FLAG_CANCEL_CURRENT)

        // A score is set only when the trace id holds an entry for this package; otherwise the
        // param keeps no score.
        entity.traceId?.let { getFinalScore(it, entity.packageName)?.let { finalScore ->
            notifySendParam.setNotifyScore(finalScore)
        } }

        // Only fresh data is cached, so a replay from onStatusChanged does not rewrite the entry
        // it was read from; the entry is keyed by notice type and icon resource and stored as
        // JSON.
        if (!isCacheData) {
            NotifyCacheManager.instance.putData(
                notifySendParam.getNoticeType().toString(),
                notifySendParam.getIconRes().toString(),
                JsonUtil.toJsonSafely(entity)
            )
        }

        // 显示通知
        NotificationSendHelper.getInstance()
            .showNotificationInThread(notifySendParam, bitmap)

        // Written on every send, cached replays included, so it holds the time of the latest
        // update notice handed to the sender.
        PrefsRegistry.getDefaultPrefs().putLong(
            "KEY_UPDATE_NOTICE_SEND_TIME", System.currentTimeMillis()
        )
    }

    /**
     * Treats the trace id as a JSON object holding a "package_name_score" array and returns the
     * score of the first entry whose package_name matches. For example,
     * {"package_name_score":[{"package_name":"a","package_score":0.8}]} with package "a" returns
     * 0.8. Null or empty input, no match, or any parse error (which is logged) gives null.
     */
    private fun getFinalScore(traceId: String?, packageName: String?): Double? {
        if (traceId == null || traceId.length == 0 || packageName == null || packageName.length == 0) {
            return null
        }

        try {
            val jsonObject = JSONObject(traceId)
            val jsonArray = jsonObject.getJSONArray("package_name_score")
            val length = jsonArray.length()
            for (i in 0 until length) {
                val packageNameJson = jsonArray.getJSONObject(i)
                val packageNameJsonString = packageNameJson.getString("package_name")
                if (packageName == packageNameJsonString) {
                    return packageNameJson.getDouble("package_score")
                }
            }
        } catch (e: Exception) {
            AppLog.logErrorException("NotifyLog.AppUpdateNotifyManager", "getFinalScore", e)
        }

        return null
    }

    /**
     * Looks up the cached entity by group id and target channel; if nothing is cached or it fails
     * to parse, nothing is shown.
     */
    override fun onStatusChanged(groupId: Int, targetChannel: Int) {
        val baseNoticeEntity = JsonUtil.fromJsonSafely(
            NotifyCacheManager.instance.getCachedData(groupId.toString(), targetChannel.toString()),
            AppUpdateNoticeEntity::class.java
        ) ?: return
        showUpdateNotice(baseNoticeEntity, targetChannel, true)
    }

    override fun doShow(entity: AppUpdateNoticeEntity) {
        // Fresh data uses target channel -1 and isCacheData false, so it gets cached when sent.
        showUpdateNotice(entity, -1, false)
    }
}

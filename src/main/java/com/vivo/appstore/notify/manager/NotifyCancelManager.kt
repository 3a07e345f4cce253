/*
 * Tracks the notifications the app has posted and decides which ones to cancel, either because
 * they are too old or because too many of one group are showing. Sent records live in two
 * in-memory maps, one for push notices and one for local notices, each keyed by notice type. Each
 * map is filled lazily from a JSON string in the default prefs on first use and written back to
 * prefs after most changes. saveSentData adds records, while updateSaveData and the cancel methods
 * remove them. The cancel methods also read the live status bar list from NotificationManager,
 * hand the collected ids to NotifyManager and report expired removals as analytics events.
 */
package com.vivo.appstore.notify.manager

import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import android.util.Pair
import app.analytics3.AnalyticsReporter
import app.config.AppContext
import app.notify4.NoticeConfigHelper
import app.notify5.NotifyIdUtils
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.config.mode.jsondata.NoticeCoreConfig
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.notify.model.NotifyDataSent
import com.vivo.appstore.notify.model.jsondata.NotificationData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object NotifyCancelManager {
    private const val TAG = "NotifyCancelManager"
    /**
     * Prefs keys for the JSON form of notifySentMap and pushNotifySentMap; every load and save of
     * the maps goes through one of these two keys.
     */
    private const val NOTIFY_DATA_SENT = "NOTIFY_DATA_SENT"
    private const val PUSH_NOTIFY_DATA_SENT = "PUSH_NOTIFY_DATA_SENT"
    /**
     * Local (non-push) sent records, as notice type to the set of records for that type. An empty
     * map means nothing has been loaded yet (see initNotifySentMap). Both levels are concurrent
     * collections, so removing records while another caller iterates does not throw.
     */
    private val notifySentMap: ConcurrentHashMap<Int, CopyOnWriteArraySet<NotifyDataSent>> = ConcurrentHashMap()
    /**
     * Same structure for push notices, persisted under PUSH_NOTIFY_DATA_SENT.
     */
    private val pushNotifySentMap: ConcurrentHashMap<Int, CopyOnWriteArraySet<NotifyDataSent>> = ConcurrentHashMap()

    /**
     * Returns the live status bar notifications to cancel because a count limit is reached. Type
     * 17 is counted alone, and types 4 and 28 are counted together under one limit. Any other type
     * returns an empty list. The newest maxShowNum - 1 notifications are kept out of the result,
     * and everything older is returned.
     */
    private fun getCancelNotifications(noticeType: Int): MutableList<NotificationData> {
        val list = mutableListOf<NotificationData>()
        if (noticeType != 17 && noticeType != 4 && noticeType != 28) {
            return list
        }

        list.clear()
        val noticeTypeTempList = mutableListOf<Int>()
        val maxShowNum: Int
        if (noticeType == 17) {
            maxShowNum = NoticeConfigHelper.getInstance().recNotifyMaxShowNum
            noticeTypeTempList.add(17)
        } else {
            maxShowNum = NoticeConfigHelper.getInstance().upgNoMaxShowNum
            noticeTypeTempList.add(4)
            noticeTypeTempList.add(28)
        }
        val manager = AppContext.getInstance().context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications: Array<StatusBarNotification>?
        try {
            notifications = manager.activeNotifications
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "getActiveNotifications exception", e)
            return list
        }
        if (notifications.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "notifications is null or empty")
            return list
        }
        for (notification in notifications) {
            val statusBarNotification = notification
            val data = statusBarNotification.notification ?: continue
            val extras = data.extras
            val notifyId = statusBarNotification.id
            val postTime = data.`when`
            // getInt returns 0 when the extra is missing, so notifications without notice_type
            // never match the type list.
            val noticeTypeTemp = extras.getInt("notice_type")
            if (!noticeTypeTempList.contains(noticeTypeTemp)) continue
            val notificationData = NotificationData.builder(noticeTypeTemp).id(notifyId).time(postTime).build()

            list.add(notificationData)
        }
        // Newest first, so the removals below strip the newest entries and the oldest remain in
        // the result.
        list.sortWith { data ,data2->
            compareByTime(data ,data2)
        }
        AppLog.logDebugObjects(TAG, "cancelNotifyOutId noticeType", noticeType, "list size  ", list.size, "count ", maxShowNum)
        // Fewer matches than maxShowNum means nothing is returned. A maxShowNum of 0 or less
        // passes this check and the loop below removes nothing, so every match is returned.
        if (list.size < maxShowNum) {
            list.clear()
            return list
        }
        // Example: maxShowNum 3 with five matches drops the two newest and returns the three
        // oldest. With exactly three matches, only the oldest is returned.
        for (i in 0 until maxShowNum - 1) {
            list.removeAt(0)
        }
        return list
    }

    // 按时间从新到旧排序
    private fun compareByTime(a: NotificationData, b: NotificationData): Int = b.time.compareTo(a.time)



    /**
     * 取消已过期的通知，返回需要移除的通知id
     */
    private fun cancelExpiredNotifies(isPush: Boolean, expireTime: Long, noticeType: Int): MutableList<Int> {
        // Loads stored records first, so on the first call after process start the set below
        // reflects what prefs hold.
        initNotifySentMap(isPush)
        // Null when nothing was ever saved for this type; then an empty id list is returned.
        val notifyDataSentSet = (if (isPush) pushNotifySentMap else notifySentMap)[noticeType]

        val needRemoveId: MutableList<Int> = mutableListOf<Int>()

        if (notifyDataSentSet.isNullOrEmpty()) return needRemoveId
        // 当前时间
        val cancelTime = System.currentTimeMillis()
        // Iterates over a snapshot, so removing from the live set does not shift the index loop.
        val list: List<NotifyDataSent> = notifyDataSentSet.toList()
        for (i in list.size - 1 downTo 0) {
            val notifyDataSent = list[i]
            // The absolute difference means a sendTime later than now, such as after a clock
            // change, also expires once it is more than expireTime away. Example: expireTime
            // 43,200,000 ms and a record sent 13 hours ago gives 46,800,000 > 43,200,000, so the
            // record is removed.
            if (Math.abs(cancelTime - notifyDataSent.sendTime) > expireTime) {
                val notifyId = notifyDataSent.noticeId
                //有通知id的过期通知需要上报删除事件
                if (notifyId != 0) {
                    // A record with id 0 is still dropped from the set below, but it is neither
                    // returned nor reported. Reported records use scene "1".
                    needRemoveId.add(notifyId)
                    reportNotifyCancel(isPush, noticeType, notifyId, "1", notifyDataSent.triggerScene)
                }
                //清理已过期的通知数据
                notifyDataSentSet.remove(notifyDataSent)
                AppLog.logDebugObjects(TAG, "cancelExpiredNotify", "noticeType", noticeType, "notifyId", notifyId)
            }
        }
        // Prefs are rewritten only when something was removed. The whole map of this kind is
        // serialized, not just this type.
        if (list.size != notifyDataSentSet.size) {
            PrefsRegistry.getDefaultPrefs().putString(if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT, JsonUtil.toJsonSafely(if (isPush) pushNotifySentMap else notifySentMap))
        }
        return needRemoveId
    }

    /**
     * 获取通知过期时间
     */
    private fun getNotifyExpirationTime(noticeType: Int, isPush: Boolean): Long {
        // second picks the default lifetime: 24 hours when true and 12 when false. It is
        // dereferenced with !!, so a null there throws.
        val noticeConfigPair: Pair<NoticeCoreConfig?, Boolean?> = NoticeConfigHelper.getInstance().getNoticeConfig(noticeType, isPush)
        var expirationTime = if (noticeConfigPair.second!!) 24L else 12L
        // 优先使用配置表中的过期时间
        noticeConfigPair.first?.let {
            // The configured expireTime is in hours and is used only when positive; zero or
            // negative keeps the default.
            if (it.expireTime > 0) {
                expirationTime = it.expireTime
            }
        }
        AppLog.logDebugObjects(TAG, "getNotifyExpirationTime expirationTime", expirationTime)
        // Hours to milliseconds: 12 becomes 43,200,000 and 24 becomes 86,400,000.
        return (expirationTime * 3600 * 1000)
    }

    /**
     * Fills the chosen in-memory map from prefs only while the map is empty. Once it holds any
     * type key, even one with an empty set, it is never reloaded. An empty or unparsable JSON
     * string leaves the map empty, so the load is tried again on the next call. Each public method
     * that reads or changes the maps reaches this first.
     */
    private fun initNotifySentMap(isPush: Boolean) {
        val map = if (isPush) pushNotifySentMap else notifySentMap
        val key = if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT

        if (map.isEmpty()) {
            //未初始化，需要从本地缓存中读取
            val jsonData = PrefsRegistry.getDefaultPrefs().getString(key, "")
            if (!jsonData.isNullOrEmpty()) {
                // The TypeToken subclass carries the full generic type, so Gson restores Int keys
                // and NotifyDataSent elements rather than untyped maps.
                val historyData: HashMap<Int, CopyOnWriteArraySet<NotifyDataSent>> = JsonUtil.fromJsonSafelyWithType(jsonData, NotifySentMapType().type) ?: return
                map.putAll(historyData)
                AppLog.logDebugObjects(TAG, "initNotifySentMap load local data", "pushNotifySentMap", pushNotifySentMap, "notifySentMap", notifySentMap)
            }
        }
    }



    /**
     * Sends one cancel event. Push events carry only the type, under push_type. Local events carry
     * the type, the id, the cleanup scene and the trigger scene. The scene is "1" for stored
     * records that aged out and "2" for status bar items past their lifetime.
     */
    private fun reportNotifyCancel(isPush: Boolean, noticeType: Int, notifyId: Int, scene: String?, triggerScene: String?) {
        AppLog.logDebugObjects(TAG, "reportNotifyCancel noticeType", noticeType)
        val dataAnalyticsMap: DataAnalyticsMap = DataAnalyticsMap.newInstance()
        if (isPush) {
            dataAnalyticsMap.put("push_type", noticeType.toString())
        } else {
            dataAnalyticsMap.put("notice_type", noticeType.toString())
            dataAnalyticsMap.put("notify_id", notifyId.toString())
            dataAnalyticsMap.put("scene", scene)
            dataAnalyticsMap.put("notice_trigger_scene", triggerScene)
        }
        AnalyticsReporter.getInstance().reportDirectEvent("00304|010", false, dataAnalyticsMap)
    }

    /**
     * 根据通知类型取消过时的通知
     * @param isPush 是否推送类型通知
     * @param noticeType 通知类型
     * @param packageName 通知对应的应用包名
     */
    fun cancelExpiredNotify(isPush: Boolean, noticeType: Int, packageName: String?) {
        // Cancels stored records past a fixed lifetime, plus the oldest over-limit upgrade or type
        // 17 notifications, in one syncCancelNotify call.
        AppLog.logDebugObjects(TAG, "cancelExpiredNotify", "isPush", isPush, "noticeType", noticeType)
        // 取消重复的同类型的通知
        if (noticeType == 4 || noticeType == 28) {
            AppLog.logDebugObjects(TAG, "cancelNotifyByPackageName", "noticeType", noticeType)//指定包名和对应的通知类型
            // Works on local records regardless of isPush, and cancels matches immediately, before
            // the expiry pass below.
            cancelNotifyByPackageName(false, packageName, 4, 28)
        }
        // Types 10 and 17 take their lifetime from config. Every other type uses the NOTIFY_EXPIRE
        // pref in hours, with a default of 48, which becomes 172,800,000 ms.
        val expireTime: Long = if (noticeType == 10 || noticeType == 17) {
            NoticeConfigHelper.getInstance().autoDisappearTime
        } else {
            PrefsRegistry.getDefaultPrefs().getInt("NOTIFY_EXPIRE", 48).toLong() * 3600L * 1000L // 通知过期时间
        }
        val needRemoveId = cancelExpiredNotifies(isPush, expireTime, noticeType)
        //超出最大显示数量的通知需要移除
        val dataList: MutableList<NotificationData> = getCancelNotifications(noticeType)
        val outList = dataList.map { it.id }
        // An id can appear in both lists; the combined list is passed on without removing
        // duplicates.
        needRemoveId.addAll(outList)
        NotifyManager.getInstance().syncCancelNotify(needRemoveId)
    }

    /**
     * 取消上一条通知
     * @param isPush 是否推送类型通知
     * @param noticeType 通知类型
     */
    fun cancelLastNotify(isPush: Boolean, noticeType: Int) {
        AppLog.logDebugObjects(TAG, "cancelLastNotify", "isPush", isPush, "noticeType", noticeType)
        // Only sticky types are handled. For them, every stored record of the type is removed and
        // its notification is cancelled.
        if (!NotifyIdUtils.isStickyType(noticeType)) {
            AppLog.logDebugWithTag(TAG, "cancelLastNotify isSingletonNotify is false")
            return
        }
        initNotifySentMap(isPush)
        val map = if (isPush) pushNotifySentMap else notifySentMap
        val key = if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT
        AppLog.logDebugWithTag(TAG, "cancelLastNotify before")
        val dataNotifySentSet = map[noticeType]

        if (dataNotifySentSet.isNullOrEmpty()) return
        val needRemoveId = mutableListOf<Int>()
        val list: List<NotifyDataSent> = dataNotifySentSet.toList()
        for (i in list.size - 1 downTo 0) {
            val notifyDataSent = list[i]
            // Removes each record in the set whose own type equals the key it is stored under.
            if (noticeType == notifyDataSent.noticeType) {
                if (notifyDataSent.noticeId != 0) {
                    needRemoveId.add(notifyDataSent.noticeId)
                }
                AppLog.logDebugObjects(TAG, "noticeType", noticeType, "noticeId", notifyDataSent.noticeId)
                dataNotifySentSet.remove(notifyDataSent)
            }
        }
        // When no non-zero id was found, nothing is cancelled and prefs are not rewritten, even
        // though records with id 0 were already dropped from memory.
        if (needRemoveId.isEmpty()) return
        AppLog.logDebugWithTag(TAG, "cancelLastNotify later")
        // Uses cancelNotifies, not the syncCancelNotify used by the other cancel paths in this
        // object.
        NotifyManager.getInstance().cancelNotifies(needRemoveId)
        //保存到sp
        PrefsRegistry.getDefaultPrefs().putString(key, JsonUtil.toJsonSafely(map))
    }

    /**
     * 取消过期的通知，以及同组中超出最大显示数量的通知
     * @param isPush 是否推送类型通知
     * @param noticeType 通知类型
     * @param packageName 通知对应的应用包名
     */
    fun cancelNotify(isPush: Boolean, noticeType: Int, packageName: String?) {
        // Local type 18 is not handled by this method at all.
        if (noticeType == 18 && !isPush) {
            return
        }
        AppLog.logDebugObjects(TAG, "cancelNotify", "noticeType", noticeType, "packageName", packageName)
        val needRemoveId = mutableListOf<Int>()
        // 取消重复的同类型的通知
        if (noticeType == 4 || noticeType == 28) {
            cancelNotifyByPackageName(false, packageName, 4, 28)//指定包名和对应的通知类型
        }
        // The lifetime of stored records comes from config (default 12 or 24 hours), unlike the
        // NOTIFY_EXPIRE pref used in cancelExpiredNotify.
        var expireTime = getNotifyExpirationTime(noticeType, isPush)

        val cancelId = cancelExpiredNotifies(isPush, expireTime, noticeType)
        needRemoveId.addAll(cancelId)
        // 获取通知栏所有通知
        val notificationList: MutableList<NotificationData> = getNotifyDataList()
        // first is the group key compared with each notification's groupKey, and second holds
        // maxShowNum. If either is missing, only the stored expired ids are cancelled.
        val notifyGroup = NoticeConfigHelper.getInstance().getNoticeGroup(noticeType.toString(), isPush)
        AppLog.logDebugObjects(TAG, "cancelNotify", "groupName", notifyGroup.first, notifyGroup.second)
        // 通知配置项为空时，不移除其它通知
        if (notifyGroup.first == null || notifyGroup.second == null) {
            AppLog.logDebugObjects(TAG, "cancelNotify", "no config")
            NotifyManager.getInstance().syncCancelNotify(needRemoveId)
            return
        }

        val needSaveNotificationList = mutableListOf<NotificationData>()

        for (item in notificationList) {
            val notifyType = item.noticeType
            if (notifyType <= 0) {
                continue
            }
            // Each live item gets the lifetime of its own type and push flag. Example: with a 12
            // hour lifetime, an item posted exactly 12 hours ago has an age of 43,200,000, which
            // already meets the >= test, so it is cancelled.
            expireTime = getNotifyExpirationTime(notifyType, item.isPush)
            AppLog.logDebugObjects(TAG, "cancelNotify noticeTypeTemp", notifyType, "expirationTimeTemp", expireTime, item)
            //已经过期的通知要取消
            if ((System.currentTimeMillis() - item.time) >= expireTime) {
                needRemoveId.add(item.id)
                // Expired items are set aside so they do not count toward the group limit below.
                // The report that follows uses the caller's isPush and noticeType with this item's
                // id and trigger scene.
                needSaveNotificationList.add(item)
                //上报清理原因为2
                reportNotifyCancel(isPush, noticeType, item.id, "2", item.triggerScene)
            }
        }
        notificationList.removeAll(needSaveNotificationList)
        // Counts only unexpired notifications whose groupKey equals the configured key; a null
        // groupKey never matches.
        val sameGroupList = notificationList.filter { it.groupKey == notifyGroup.first }.toMutableList()

        // 归属于同一组的通知数量
        val sameGroupNum: Int = sameGroupList.size
        // 要取消的通知
        var whichCancel: NotificationData? = null
        // Reaching the limit, not only exceeding it, triggers a cancel, and at most one
        // notification is removed per call. Example: maxShowNum 3 with three live group members
        // cancels one and leaves two.
        var needCancel = sameGroupNum >= notifyGroup.second!!.maxShowNum
        AppLog.logDebugObjects(TAG, "cancelNotify" ,"sameGroupNum",sameGroupNum,"maxShowNum",notifyGroup.second!!.maxShowNum,"needCancel",needCancel)
        if (needCancel) {
            // 取最老的非核心通知；没有非核心通知时，取分数最高、时间最新的核心通知
            val nonCoreGroupList = sameGroupList.filterNot { it.isCoreNotify }
            whichCancel = if (nonCoreGroupList.isNotEmpty()) {
                // Picks the oldest non-core item; among equal times, the first one in list order
                // is chosen.
                nonCoreGroupList.minByOrNull { it.time }
            } else {
                // Used only when every group member is core: the highest score is picked, and
                // among equal scores the newest time.
                sameGroupList.filter { it.isCoreNotify }.maxWithOrNull(compareBy<NotificationData>({ it.score }, { it.time }))
            }
            AppLog.logDebugObjects(TAG, "cancelNotify need cancel notify info", whichCancel)
            whichCancel?.let { needRemoveId.add(it.id) }
        }

        NotifyManager.getInstance().syncCancelNotify(needRemoveId)
    }


    /**
     * Removes every stored record of the chosen kind whose type is in noticeTypes and whose
     * packageName equals packageName. It then cancels those ids through syncCancelNotify and saves
     * the map. Unlike the other cleanups, zero ids are collected too. A null or empty package name
     * does nothing, and if nothing matches, prefs are not rewritten.
     */
    fun cancelNotifyByPackageName(isPush: Boolean, packageName: String?, vararg noticeTypes: Int) {
        AppLog.logDebugObjects(TAG, "cancelNotifyByPackageName", "isPush", isPush, "packageName", packageName, "noticeTypes", noticeTypes)
        if (packageName.isNullOrEmpty()) {
            return
        }

        initNotifySentMap(isPush)
        val map = if (isPush) pushNotifySentMap else notifySentMap
        val key = if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT
        AppLog.logDebugWithTag(TAG, "cancelNotifyByPackageName before")
        val needRemoveId = mutableListOf<Int>()
        // Only types that already have a key in the map are visited; a listed type with no entry
        // is simply skipped.
        for ((noticeType, dataNotifySentSet) in map) {
            for (type in noticeTypes) {
                if (noticeType == type ) {
                    if (dataNotifySentSet.isNullOrEmpty()) {
                        continue
                    }
                    val list: List<NotifyDataSent> = dataNotifySentSet.toList()
                    for (i in list.size - 1 downTo 0) {
                        val notifyDataSent = list[i]
                        if (packageName == notifyDataSent.packageName) {
                            needRemoveId.add(notifyDataSent.noticeId)
                            AppLog.logDebugObjects(TAG, "noticeType", noticeType, "noticeId", notifyDataSent.noticeId)
                            dataNotifySentSet.remove(notifyDataSent)
                        }
                    }
                }
            }
        }

        if (needRemoveId.isEmpty()) return
        AppLog.logDebugWithTag(TAG, "cancelNotifyByPackageName later")
        NotifyManager.getInstance().syncCancelNotify(needRemoveId)
        //保存到sp
        PrefsRegistry.getDefaultPrefs().putString(key, JsonUtil.toJsonSafely(map))
    }

    /**
     * Builds NotificationData for each of this app's active notifications whose notice_type extra
     * is positive, copying the id, post time and the grouping, scoring and push values from the
     * extras. Missing extras fall back to Bundle defaults (false, 0.0 or null), so an item without
     * a group key never joins a group in cancelNotify. Returns an empty list when the system call
     * throws or reports nothing.
     */
    fun getNotifyDataList(): MutableList<NotificationData> {
        val notifications: Array<StatusBarNotification>?
        val manager = AppContext.getInstance().context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            notifications = manager.activeNotifications
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "getActiveNotifications exception", e)
            return mutableListOf()
        }
        if (notifications.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "notifications is null or empty")
            return mutableListOf()
        }

        val list = notifications.mapNotNull { statusBarNotification ->
            statusBarNotification.notification?.let { data ->
                // 通知为空时跳过
                val extras = data.extras
                val noticeType = extras.getInt("notice_type")
                if (noticeType > 0) {
                    val notifyId = statusBarNotification.id
                    val postTime = data.`when`
                    val isCoreNotify = extras.getBoolean("INTENT_EXTRA_NOTIFY_IS_CORE")

                    val score = extras.getDouble("INTENT_EXTRA_NOTIFY_SCORE")
                    val isResend = extras.getBoolean("INTENT_EXTRA_NOTIFY_IS_RESEND")
                    val groupKey = extras.getString("INTENT_EXTRA_NOTIFY_GROUP_KEY")
                    val isPush = extras.getBoolean("INTENT_EXTRA_NOTIFY_IS_PUSH")
                    val triggerScene = extras.getString("notice_trigger_scene")
                    val copyType = extras.getString("copywriting_type")
                    AppLog.logDebugObjects(
                        TAG,
                        "getNotifyDataList",
                        "notifyId",
                        notifyId,
                        "groupKey",
                        groupKey,
                        "postTime",
                        postTime,
                        "isCoreNotify",
                        isCoreNotify,
                        "score",
                        score,
                        "isResend",
                        isResend,
                        "isPush",
                        isPush,
                        "notifyType",
                        noticeType,
                        "triggerScene",
                        triggerScene,
                        "copyType",
                        copyType
                    )
                    NotificationData.builder(noticeType)
                            .id(notifyId)
                            .time(postTime)
                            .groupKey(groupKey)
                            .isCoreNotify(isCoreNotify)
                            .score(score)
                            .isResend(isResend)
                            .triggerScene(triggerScene)
                            .copyType(copyType)
                            .isPush(isPush)
                            .build()
                } else null
            }
        }.toMutableList()

        return list
    }

    /**
     * Records a just-posted notification with the current time, so later calls can expire it,
     * cancel it by package or remove it by type. Local type 18 is recorded only when the
     * FIX_DOWNLOADING_NOTICE_BUG pref is "1". Each successful add rewrites the whole map of that
     * kind to prefs.
     */
    fun saveSentData(isPush: Boolean, noticeType: Int, notifyId: Int, packageName: String?, triggerScene: String?) {
        if (!isPush && noticeType == 18 && "1" != PrefsRegistry.getDefaultPrefs().getString("FIX_DOWNLOADING_NOTICE_BUG", "")) {
            //未开启修复开关时，下载中通知不处理
            return
        }
        AppLog.logDebugObjects(TAG, "saveSentData", "isPush", isPush, "noticeType", noticeType, "notifyId", notifyId, "packageName", packageName, "triggerScene", triggerScene)
        initNotifySentMap(isPush)

        val data = NotifyDataSent(System.currentTimeMillis(), noticeType, notifyId, packageName, triggerScene)

        val map = if (isPush) pushNotifySentMap else notifySentMap
        val key = if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT
        // The set for a type is created on first use and stays in the map even after it becomes
        // empty.
        val dataSet = map.getOrPut(noticeType) { CopyOnWriteArraySet() }

        // dataSet.add would already ignore an equal record; this check for local type 18
        // additionally skips the prefs write. Equality is whatever NotifyDataSent defines.
        if (!isPush && noticeType == 18) {
            //下载中通知数据已存在时不重复保存
            if (dataSet.contains(data)) {
                AppLog.logDebugWithTag(TAG, "saveSentData the downloading notification already exists")
                return
            }
        }
        dataSet.add(data)

        //保存到sp
        PrefsRegistry.getDefaultPrefs().putString(key, JsonUtil.toJsonSafely(map))
        AppLog.logDebugObjects(TAG, "saveSentData", "mPushNotifySentMap", pushNotifySentMap, "mNotifySentMap", notifySentMap)
    }

    /**
     * Forgets stored records with the given id under one type, without cancelling any
     * notification. Nothing is saved when the type has no records; otherwise prefs are rewritten
     * even if no id matched.
     */
    fun updateSaveData(isPush: Boolean, noticeType: Int, notifyId: Int) {
        initNotifySentMap(isPush)
        val map = if (isPush) pushNotifySentMap else notifySentMap
        val key = if (isPush) PUSH_NOTIFY_DATA_SENT else NOTIFY_DATA_SENT

        AppLog.logDebugWithTag(TAG, "updateSaveData before")
        val dataNotifySentSet = map[noticeType]

        if (dataNotifySentSet.isNullOrEmpty()) return
        val list: List<NotifyDataSent> = dataNotifySentSet.toList()
        for (i in list.size - 1 downTo 0) {
            val notifyDataSent = list[i]
            if (notifyId == notifyDataSent.noticeId) {
                AppLog.logDebugObjects(TAG, "noticeType", noticeType, "noticeId", notifyDataSent.noticeId)
                dataNotifySentSet.remove(notifyDataSent)
            }
        }

        AppLog.logDebugWithTag(TAG, "updateSaveData later")
        //保存到sp
        PrefsRegistry.getDefaultPrefs().putString(key, JsonUtil.toJsonSafely(map))
    }

    /**
     * Subclassing TypeToken keeps the generic map type available at runtime for the JSON load in
     * initNotifySentMap.
     */
    private class NotifySentMapType: TypeToken<HashMap<Int, CopyOnWriteArraySet<NotifyDataSent>>>()
}

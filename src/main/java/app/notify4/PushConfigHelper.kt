/*
 * Decides the notification channel id and the priority for a push type. Two JSON maps kept in the
 * default prefs drive these choices: push type to importance, and push type to priority. Both maps
 * are parsed once when the object is first used. updateChannelConfig and updatePriorityConfig save
 * a new JSON string and reparse it, but only when it differs from the stored one. Channel ids are
 * registered per importance through setChannelId. getChannelIdByPushType turns a push type into an
 * importance, then into a registered channel id, and falls back to a fixed id by push type when
 * none is registered.
 */
package app.notify4

import android.app.NotificationManager
import android.text.TextUtils
import android.util.SparseArray
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil

object PushConfigHelper {
    /** The helper itself, as the Java callers name it. */
    @JvmField
    val instance: PushConfigHelper = this

    private const val NOTIFY_TAG = "NotifyLog.PushConfigHelper"
    private const val PUSH_IMPORTANCE_CONFIG = "PUSH_IMPORTANCE_CONFIG"
    private const val PUSH_PRIORITY_CONFIG = "PUSH_PRIORITY_CONFIG"
    private const val COVER_THUMBNAIL_SWITCH = "COVER_THUMBNAIL_SWITCH"
    private const val JUDGE_PERSONALISE_SWITCH = "JUDGE_PERSONALISE_SWITCH"

    private val configStore = PrefsRegistry.getDefaultPrefs()
    /**
     * Both maps stay null while no JSON string is stored under their key.
     */
    private var importanceMap: HashMap<String, Int>? = null
    private var priorityMap: HashMap<String, Int>? = null
    //按importance保存的channelId
    private val channelIds = SparseArray<String>()

    /**
     * Runs on first access to the object, so the maps hold the stored prefs before any getter
     * reads them.
     */
    init {
        initConfig()
    }

    /**
     * Before Android O this always returns 0. From O on, an entry in importanceMap wins. Otherwise
     * push type "2" maps to IMPORTANCE_HIGH and any other type maps to IMPORTANCE_DEFAULT.
     */
    private fun getImportanceByPushType(pushType: String): Int {
        if (!GeneralUtils.isAndroidOreoOrLater()) {
            return 0
        }
        importanceMap?.let {
            it[pushType]?.let { importance ->
                return importance
            }
        }
        return if (pushType == "2") {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            NotificationManager.IMPORTANCE_DEFAULT
        }
    }

    private fun initConfig() {
        importanceMap = configStore.getString(PUSH_IMPORTANCE_CONFIG, null)?.run {
            JsonUtil.fromJsonSafelyWithType(this, object : TypeToken<HashMap<String, Int>>() {}.type)
        }
        priorityMap = configStore.getString(PUSH_PRIORITY_CONFIG, null)?.run {
            JsonUtil.fromJsonSafelyWithType(this, object : TypeToken<HashMap<String, Int>>() {}.type)
        }
        AppLog.logDebugObjects(
            NOTIFY_TAG,
            "initImportanceConfig",
            "channelMap",
            importanceMap,
            "priorityMap",
            priorityMap
        )
    }

    fun getChannelIdByPushType(pushType: String?): String {
        if (TextUtils.isEmpty(pushType)) {
            return "channel_id_4_message"
        }
        // The non-null assertion holds because TextUtils.isEmpty already returned for null.
        val importance = getImportanceByPushType(pushType!!)
        val pushChannelId: String? = channelIds[importance]
        // The fallback depends only on pushType, not on importance. Example: type "2" with no
        // channel registered under IMPORTANCE_HIGH yields "channel_id_7_suspension".
        val channelId = pushChannelId ?: if (pushType == "2") {
            "channel_id_7_suspension"
        } else {
            "channel_id_4_message"
        }
        AppLog.logDebugObjects(
            NOTIFY_TAG,
            "getChannelIdByPushType",
            "importance:$importance pushChannelId:$channelId"
        )
        return channelId
    }

    fun isCoverThumbnailEnabled(): Boolean {
        // An unset switch counts as 1, so it is enabled. Any other stored value disables it.
        return configStore.getInt(COVER_THUMBNAIL_SWITCH, 1) == 1

    }

    fun isPersonaliseEnabled(): Boolean {
        // When nothing is stored, the default is true.
        return configStore.getBoolean3(JUDGE_PERSONALISE_SWITCH, true)
    }

    fun getPriorityByPushType(pushType: String?): Int {
        if (TextUtils.isEmpty(pushType)) {
            return 1
        }
        // Example: with no map entry, type "2" gives 2 and type "5" gives 1. A map entry overrides
        // both.
        val priority: Int = priorityMap?.get(pushType!!) ?: if (pushType == "2") {
            2
        } else {
            1
        }
        AppLog.logDebugObjects(NOTIFY_TAG, "getPriorityByPushType", pushType, priority)
        return priority
    }

    fun setChannelId(importance: Int, channelId: String) {
        // A second call with the same importance replaces the earlier channel id.
        channelIds.put(importance, channelId)
    }

    fun setPersonaliseSwitch(isNotificationEnable: Boolean) {
        configStore.putBoolean2(JUDGE_PERSONALISE_SWITCH, isNotificationEnable)
    }

    fun updateChannelConfig(changeInfo: String?) {
        AppLog.logDebugObjects(NOTIFY_TAG, "updateChannelConfig", changeInfo)
        // Comparing with the stored string skips the write and the reparse for repeated identical
        // config. Registered channel ids are left untouched either way.
        if (TextUtils.isEmpty(changeInfo) || changeInfo == configStore.getString(
                PUSH_IMPORTANCE_CONFIG,
                null
            )
        ) {
            return
        }
        configStore.putString3(PUSH_IMPORTANCE_CONFIG, changeInfo)
        importanceMap = JsonUtil.fromJsonSafelyWithType(
            changeInfo, object : TypeToken<HashMap<String, Int>>() {}.type
        )
        AppLog.logDebugObjects(NOTIFY_TAG, "updateChannelConfig", "channelMap", importanceMap)
    }

    fun updateCoverThumbnailSwitch(switch: Int) {
        AppLog.logDebugObjects(NOTIFY_TAG, "updateCoverThumbnailSwitch", switch)
        // The value is stored as given; only 1 later reads as enabled.
        configStore.putInt3(COVER_THUMBNAIL_SWITCH, switch)
    }

    fun updatePriorityConfig(changeInfo: String?) {
        AppLog.logDebugObjects(NOTIFY_TAG, "updatePriorityConfig", changeInfo)
        if (TextUtils.isEmpty(changeInfo) || changeInfo == configStore.getString(
                PUSH_PRIORITY_CONFIG,
                null
            )
        ) {
            return
        }
        configStore.putString3(PUSH_PRIORITY_CONFIG, changeInfo)
        priorityMap = JsonUtil.fromJsonSafelyWithType(
            changeInfo!!, object : TypeToken<HashMap<String, Int>>() {}.type
        )
        AppLog.logDebugObjects(NOTIFY_TAG, "updatePriorityConfig", "priorityMap", priorityMap)
    }
}

/*
 * Blocks smart recommendation when the channel is listed in a comma-separated list stored in the
 * default prefs under key, and also when the channel is empty or equals the store's own package
 * name. In every other case, including a missing or empty list, it passes.
 */
package app.notify.condition

import app.prefs.PrefsRegistry
import app.reflect.DeviceInfo
import com.vivo.appstore.utils.AppLog

/**
 * 渠道包名在黑名单时，不弹出智能推荐。
 */
class BlackChannelCondition(
    private val key: String?,
    private val channel: String?
) : NotifyCondition {

    override fun getCode(): Int = 6001

    override fun getLogTag(): String = "NotifyLog.BlackChannelListCondition"

    override fun isSatisfied(): Boolean {
        if (channel.isNullOrEmpty() || channel == DeviceInfo.getAppStorePackageName()) {
            return false
        }

        val blackList = PrefsRegistry.getDefaultPrefs()
            .getString(key, "")

        AppLog.logDebugObjects(getLogTag(), "blackList", blackList, "currChannel", channel)

        // A missing or empty stored list lets every other channel pass.
        if (!blackList.isNullOrEmpty()) {
            blackList.split(",").forEach {
                // Entries are compared exactly, without trimming, so the list "a, b" does not
                // block channel "b".
                if (it == channel) {
                    return false
                }
            }
            return true
        }

        return true
    }
}

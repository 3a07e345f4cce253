/*
 * Passes only when the int stored under key in the default prefs equals 1, and defaultValue is
 * used when nothing is stored.
 */
package app.notify.condition

import app.prefs.PrefsRegistry

/**
 * 检查特性开关是否开启
 * 只有当 key 对应的值为 1（开启）时才返回 true
 */
class FeatureCondition(
    private val key: String,
    private val defaultValue: Int
) : NotifyCondition {

    override fun getCode(): Int = 1001

    override fun getLogTag(): String = "NotifyLog.SupportCondition"

    override fun isSatisfied(): Boolean {
        // With defaultValue 1 and no stored value this passes, while a stored 0 or 2 fails.
        return PrefsRegistry.getDefaultPrefs()
            .getInt(key, defaultValue) == 1
    }
}

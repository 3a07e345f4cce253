/*
 * Decides whether an OkHttp response carries a header matching a configured regular expression.
 * The single instance from getInstance compiles its rules once, when it is created, from
 * AppConfigManager's cdnCacheCheck string, a JSON object mapping header names to patterns. Later
 * changes to that config are not picked up. matchesCdnHeader then looks up each configured header
 * in the response and tests that header's pattern.
 */
package com.vivo.appstore.utils

import android.text.TextUtils
import com.vivo.appstore.config.AppConfigManager
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

class CdnCacheCheckHelper private constructor() {

    private val rulePatterns = HashMap<String, Pattern>()

    init {
        initRules()
    }

    /**
     * An empty config or unparsable JSON leaves no rules, so every match returns false. A bad
     * entry, such as an invalid regex, is logged and skipped without dropping the others.
     */
    private fun initRules() {
        val cacheCheckData = AppConfigManager.getInstance().cdnCacheCheck
        if (!TextUtils.isEmpty(cacheCheckData)) {
            val jsonObject = try {
                JSONObject(cacheCheckData)
            } catch (e: JSONException) {
                AppLog.logErrorException(TAG, "init JSONObject error: ", e)
                null
            }
            jsonObject ?: return
            for (key in jsonObject.keys()) {
                try {
                    val rule = jsonObject.getString(key)
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(rule)) {
                        AppLog.logDebugObjects(TAG, "init rule: ", key, "|", rule)
                        val pattern = Pattern.compile(rule)
                        rulePatterns[key] = pattern
                    }
                } catch (e: Exception) {
                    AppLog.logErrorException(TAG, "init error: ", e)
                }
            }
        }
    }

    /**
     * The first configured header, in HashMap iteration order, with a non-empty value decides the
     * result, and no later rule is tried. Matching uses find(), so a substring is enough: the rule
     * {"X-Cache": "HIT"} matches the value "TCP_HIT".
     */
    fun matchesCdnHeader(response: Response?): Boolean {
        if (response == null) {
            AppLog.logDebugWithTag(TAG, "response is null")
            return false
        }
        for (key in rulePatterns.keys) {
            val value = response.header(key)
            if (!TextUtils.isEmpty(value)) {
                AppLog.logDebugObjects(TAG, "HEADER KEY: ", key, " VALUE: ", value)
                val pattern = rulePatterns[key]
                if (pattern != null) {
                    return pattern.matcher(value).find()
                }
            }
        }
        return false
    }

    companion object {

        private const val TAG = "CdnCacheCheckHelper"

        private val sInstance: SingletonHolder<CdnCacheCheckHelper> =
            object : SingletonHolder<CdnCacheCheckHelper>() {
                override fun newInstance(): CdnCacheCheckHelper {
                    return CdnCacheCheckHelper()
                }
            }

        @JvmStatic
        fun getInstance(): CdnCacheCheckHelper {
            return sInstance.instance
        }
    }
}

/*
 * Builds an app detail from one JSON object and judges whether it can be used. parseDetail has
 * ParseDataHelper turn the object into a BaseAppInfo, then attaches the patch list read from the
 * "patch" array. isValid is read on the result to decide whether the app carries what it needs.
 */
package com.vivo.appstore.brarerix.data

import androidx.annotation.Keep
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonParserExtendUtil
import com.vivo.appstore.utils.JsonParserUtil
import org.json.JSONObject

@Keep
class BrareRixAppDetail {
    var baseAppInfo: BaseAppInfo? = null
    /**
     * True only when baseAppInfo exists and its package name, download URL and rating are all
     * non-null and non-empty; a missing baseAppInfo gives false.
     */
    val isValid: Boolean
        get() {
            baseAppInfo?.let {
                if (!it.appPkgName.isNullOrEmpty()
                    && !baseAppInfo?.downloadUrl.isNullOrEmpty()
                    && !baseAppInfo?.appRate.isNullOrEmpty()
                ) {
                    return true
                }
            }
            return false
        }

    companion object {
        private const val TAG = "BrareRixAppDetail"
        private const val RETURN_FIELD_TOPIC_APPS_PATCH: String = "patch"

        /**
         * A null object returns null without logging, and any exception while parsing is logged
         * and also yields null, so callers get null in both cases.
         */
        fun parseDetail(jsonObject: JSONObject?): BrareRixAppDetail? {
            if (jsonObject == null) {
                return null
            }
            try {
                val appDetail = BrareRixAppDetail()
                appDetail.baseAppInfo = ParseDataHelper.parseAndSaveAppInfo(jsonObject)
                val patchList = JsonParserExtendUtil.parsePatchInfos(
                    JsonParserUtil.getJSONArray(RETURN_FIELD_TOPIC_APPS_PATCH, jsonObject)
                )
                // A null or empty patch list leaves whatever patchList parseAndSaveAppInfo set; if
                // baseAppInfo is null the assignment is skipped.
                if (!patchList.isNullOrEmpty()) {
                    appDetail.baseAppInfo?.patchList = patchList
                }
                AppLog.logDebugWithTag(TAG, "baseAppInfo: ${appDetail.baseAppInfo}")
                return appDetail
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "error:", e)
            }
            return null
        }
    }
}

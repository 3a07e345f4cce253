/*
 * Collects packages reported through UserUpdatePkgRecordManager.Listener, plus a detail-page
 * source, and turns them into report values for the search pages "014", "018" and "059". Both
 * listener callbacks add one entry per package name to an insertion-ordered map. getSearchFromPage
 * and getSearchFromJson read that map for "018" and "059", while "014" uses detailSource or the
 * given package name. Entries persist until clearSource is called with the matching page id.
 */
package com.vivo.appstore.utils

import android.text.TextUtils
import com.vivo.appstore.manager.UserUpdatePkgRecordManager
import com.vivo.appstore.model.data.BaseAppInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 搜索来源帮助类
 */
object SearchSourceHelper : UserUpdatePkgRecordManager.Listener {
    /**
     * 保存需要上报的pkg
     * 无上限限制
     */
    private val updatePkgMap = LinkedHashMap<String, SearchSourceItem>()

    private var detailSource: String? = null
    /**
     * Maps packageStatus 3 to 1 and 10 to 2; every other status, and null, gives 0, which both
     * callbacks treat as "do not record".
     */
    private fun getUpdateType(appInfo: BaseAppInfo?): Int {
        return when {
            appInfo == null -> 0
            appInfo.packageStatus == 3 -> {
                1
            }
            appInfo.packageStatus == 10 -> {
                2
            }
            else -> 0
        }
    }

    /**
     * Comma-joined names, newest first: entries A, B, C added in that order give "C,B,A"; null
     * when nothing is recorded.
     */
    private val pkgNames: String?
        get() {
            if (updatePkgMap.size == 0) {
                return null
            }
            var count = 0
            val updatePkgNames = StringBuilder()
            val updateItems = ArrayList(updatePkgMap.values)
            // 从最近加入的开始, 最多取50个
            for (i in updateItems.size - 1 downTo 0) {
                val pkgName = updateItems[i].pkgName
                if (!TextUtils.isEmpty(pkgName)) {
                    if (i != updateItems.size - 1) {
                        updatePkgNames.append(",")
                    }
                    updatePkgNames.append(pkgName)
                    count++
                }
                if (count >= 50) {
                    break
                }
            }
            return updatePkgNames.toString()
        }

    fun setDetailSource(source: String?) {
        detailSource = source
    }

    override fun onPkgUpdated(appInfo: BaseAppInfo?) {
        val updateType = getUpdateType(appInfo)
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName()) || updateType == 0) {
            return
        }
        // The first record of a package wins; a later call, even from onAllPkgUpdated, leaves its
        // one-click flag and update type unchanged.
        if (!updatePkgMap.containsKey(appInfo.getAppPkgName())) {
            updatePkgMap[appInfo.getAppPkgName()] = SearchSourceItem(appInfo.getAppPkgName(), false, updateType)
            AppLog.logDebugObjects("SearchSourceHelper", "onUpdatePkg", appInfo.getAppPkgName())
        }
    }

    override fun onAllPkgUpdated(appInfoList: List<BaseAppInfo>?) {
        if (appInfoList == null || appInfoList.isEmpty()) {
            return
        }
        for (appInfo in appInfoList) {
            if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())) {
                continue
            }
            val updateType = getUpdateType(appInfo)
            if (updateType == 0) {
                continue
            }
            if (!updatePkgMap.containsKey(appInfo.getAppPkgName())) {
                // Entries added here are marked as one-click updates, unlike those from
                // onPkgUpdated.
                updatePkgMap[appInfo.getAppPkgName()] = SearchSourceItem(appInfo.getAppPkgName(), true, updateType)
            }
        }
    }

    fun isSearchPage(fromPageId: String?): Boolean {
        return "014" == fromPageId || "018" == fromPageId || "059" == fromPageId
    }

    /**
     * Clears only the state read by that page: the package map for "018" or "059", detailSource
     * for "014"; other ids do nothing.
     */
    fun clearSource(fromPageId: String) {
        when (fromPageId) {
            "018", "059" -> {
                updatePkgMap.clear()
            }
            "014" -> {
                detailSource = null
            }
            else -> {
            }
        }
    }

    fun getSearchFromPage(fromPageId: String?): String? {
        if (TextUtils.isEmpty(fromPageId)) {
            return null
        }
        return when (fromPageId) {
            "018", "059" -> pkgNames
            "014" -> detailSource
            else -> null
        }
    }

    fun getSearchFromJson(fromPageId: String?, packageName: String?): String? {
        if (!isSearchPage(fromPageId)) {
            return null
        }
        val jsonArray = JSONArray()
        // For the detail page the array holds one object with the given packageName, not
        // detailSource; org.json drops a null value, leaving [{}].
        if ("014" == fromPageId) {
            try {
                val json = JSONObject()
                json.put("package", packageName)
                jsonArray.put(json)
            } catch (e: JSONException) {
                AppLog.logErrorException("SearchSourceHelper", "get search from detail exception", e)
            }
        } else {
            // Returns the whole map, oldest first, without the 50-name cap that pkgNames applies.
            // Each entry gives one_click_update as 0 or 1 and update_type as 1 or 2, e.g.
            // [{"package":"a","one_click_update":1,"update_type":2}].
            if (GeneralUtils.isEmpty(updatePkgMap.values)) {
                return null
            }
            val matchPkgInfos = ArrayList(updatePkgMap.values)
            try {
                for (item in matchPkgInfos) {
                    val json = JSONObject()
                    json.put("package", item.pkgName)
                    json.put("one_click_update", item.oneClickUpdate)
                    json.put("update_type", item.updateType)
                    jsonArray.put(json)
                }
            } catch (e: JSONException) {
                AppLog.logErrorException("SearchSourceHelper", "get search from manage page or update page exception:", e)
            }
        }
        return jsonArray.toString()
    }

    /**
     * Holds the one-click flag as 1 or 0 so it can go straight into the JSON report.
     */
    class SearchSourceItem(val pkgName: String, isOneClickUpdate: Boolean, val updateType: Int) {
        val oneClickUpdate: Int = if (isOneClickUpdate) 1 else 0
    }
}

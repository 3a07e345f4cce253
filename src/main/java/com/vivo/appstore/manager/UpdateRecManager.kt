/*
 * Builds a comma-joined list of recommended update packages, caches it in the default prefs and
 * rebuilds it at most once per day. Under a lock, updateRecPkgList skips work while the stored
 * timestamp is under a day old. Otherwise it stamps the time and walks the algorithm package order
 * from UpdateIconsLoadManager, keeping packages present in the given app list. getUpdateRecPkgList
 * reads the stored string back, and refreshUpdateRecPkgList feeds in the first list from
 * AppListModelHelper.
 */
package com.vivo.appstore.manager

import app.prefs.PrefsRegistry
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.AppListModelHelper
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.StringUtil
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object UpdateRecManager {
    private val updateLock = ReentrantLock()

    /**
     * Returns the first entry whose non-empty package name equals appPkg; null entries are
     * skipped, and a null or empty appPkg or list gives null.
     */
    private fun findAppInfoByPkg(appPkg: String?, list: List<BaseAppInfo?>): BaseAppInfo? {
        if (appPkg.isNullOrEmpty() || list.isEmpty()) {
            return null
        }
        list.forEach {
            if (!it?.appPkgName.isNullOrEmpty() && appPkg == it?.appPkgName) {
                return it
            }
        }
        return null
    }

    private fun isUpdateRecDataValid(): Boolean {
        val lastTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_UPDATE_REC_APP_TIME", 0L)
        if (lastTime <= 0){
            return false
        }
        // abs means a clock set back still counts as recent; a save 2 hours ago gives 7200000,
        // within 86400000, so the data is valid.
        val timed = Math.abs(System.currentTimeMillis() - lastTime)
        return timed <= 86400000L//在一天内，数据可用
    }

    fun getUpdateRecPkgList(): List<String> {
        val value = PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_REC_APP_LIST", "")
        // An empty stored string gives an empty list rather than a list holding one empty element.
        return if (value.isEmpty()) emptyList() else value.split(",")
    }

    fun updateRecPkgList(notIgnoreApp: List<BaseAppInfo?>?) {
        updateLock.withLock {
            if (isUpdateRecDataValid()) {
                AppLog.logDebugObjects("UpdateRecManager", "updateRecPkgList data is Valid:", PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_REC_APP_LIST", ""))
                // This return leaves updateRecPkgList from inside withLock, which still releases
                // the lock.
                return
            }
            val updateRecSize = AppConfigManager.getInstance().getUpdateRecSize()
            PrefsRegistry.getDefaultPrefs().putLong("KEY_UPDATE_REC_APP_TIME", System.currentTimeMillis())//更新数据保存时间，只能使用当前最新的数据
            //过滤数据为空
            notIgnoreApp?.takeIf { it.isNotEmpty() && updateRecSize > 0 }?.also { nonNullSlientApp ->
                val algAppPkgList = UpdateIconsLoadManager.getInstance().getAlgAppPkgList()
                if (!algAppPkgList.isNullOrEmpty()){
                    val normalUpdateRec = mutableListOf<String>()
                    for (pkg in algAppPkgList) {
                        val info = findAppInfoByPkg(pkg, nonNullSlientApp)
                        if (info != null && !normalUpdateRec.contains(info.appPkgName)) {
                            normalUpdateRec.add(info.appPkgName)
                        }
                        // Order follows algAppPkgList with duplicates dropped. For [a, b, c, a],
                        // with only a and c in the app list and a size of 2, the result is a,c and
                        // the loop stops at c.
                        if (normalUpdateRec.size >= updateRecSize) {
                            break
                        }
                    }
                    AppLog.logDebugObjects("UpdateRecManager", "updateRecPkgList:", normalUpdateRec)
                    if (normalUpdateRec.isNotEmpty()) {
                        PrefsRegistry.getDefaultPrefs().putString("KEY_UPDATE_REC_APP_LIST", StringUtil.joinWithComma(normalUpdateRec))
                    }else{
                        PrefsRegistry.getDefaultPrefs().putString("KEY_UPDATE_REC_APP_LIST", "")
                    }
                }else {
                    AppLog.logDebugWithTag("UpdateRecManager","updateRecPkgList algPkgList is Empty")
                    PrefsRegistry.getDefaultPrefs().putString("KEY_UPDATE_REC_APP_LIST", "")
                }
            } ?: run {
                AppLog.logDebugWithTag("UpdateRecManager","updateRecPkgList notIgnoreApp is empty or updateRecSize is 0")
                PrefsRegistry.getDefaultPrefs().putString("KEY_UPDATE_REC_APP_LIST", "")
            }
        }
    }

    fun refreshUpdateRecPkgList() {
        val notIgnoreApp = AppListModelHelper.loadAppInfoLists(AppStoreApplication.getContext(), null)[0]
        updateRecPkgList(notIgnoreApp)
    }
}

/*
 * Stores one intervention-icon app per type, app or game, as JSON in the default preferences.
 * getInterventionInfo returns that entry only while it is still showable: it must parse, have a
 * package name, not be downloading and not be installed. Save and clear write under the same
 * per-type key that the read uses, so the app and game entries never affect each other.
 */
package com.vivo.appstore.desktopfolder.helper

import app.download.DownloadPackageHelper
import app.prefs.PrefsRegistry
import app.reflect.DeviceInfo
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.manager.PackageCacheManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil

object InterventionIconHelper {

    private const val TAG = "InterventionIconHelper"
    /**
     * Two fixed keys keep the app and game entries separate.
     */
    private fun getInterventionKey(isApp: Boolean): String {
        return if (isApp) "KEY_INTERVENTION_ICON_APP" else "KEY_INTERVENTION_ICON_GAME"
    }

    fun clearIntervention(isApp: Boolean) {
        // Clearing writes an empty string rather than removing the key; getInterventionInfo treats
        // empty as absent.
        PrefsRegistry.getDefaultPrefs().putString3(getInterventionKey(isApp), "")
    }

    fun saveIntervention(isApp: Boolean, appInfo: BaseAppInfo) {
        // If serialization fails, an empty string is stored, which later reads back as null, the
        // same result as clearing.
        PrefsRegistry.getDefaultPrefs().putString3(getInterventionKey(isApp),
            JsonUtil.toJsonSafely(appInfo) ?: "")
    }

    fun getInterventionInfo(isApp: Boolean): BaseAppInfo? {
        val jsonStr = PrefsRegistry.getDefaultPrefs().getString(getInterventionKey(isApp),
            null)
        if (jsonStr.isNullOrEmpty()) {
            AppLog.logDebugObjects(TAG, "the Intervention data is null, isApp:", isApp)
            return null
        }
        // Malformed JSON, or an entry without a package name, yields null rather than a partial
        // object.
        val appInfo = JsonUtil.fromJsonSafely(jsonStr, BaseAppInfo::class.java)
        if (appInfo == null || appInfo.appPkgName.isNullOrEmpty()) {
            AppLog.logDebugObjects(TAG, "the Intervention data is null, isApp:", isApp)
            return null
        }
        // 判断是否正在下载
        val pkgName = appInfo.appPkgName
        // Compares against the package names of tasks currently downloading; an app that is
        // mid-download is not offered as an intervention.
        val downloadingPkgList = DownloadPackageHelper.getDownloadPkgNames(
            AppStoreApplication.getStaticContext()
        )
        if (!GeneralUtils.isEmptyCollection(downloadingPkgList) && downloadingPkgList.contains(pkgName)) {
            AppLog.logDebugObjects(TAG, "the Intervention data is downloading, isApp:", isApp)
            return null
        }
        // 判断此干预Icon应用是否已经安装，如已安装则不再展示
        if (PackageCacheManager.getInstance().isInitialized) {
            // PackageCacheManager 已初始化，由其判断是否已安装
            if (PackageCacheManager.getInstance().isInstalled(pkgName)) {
                AppLog.logDebugObjects(
                    TAG,
                    "the Intervention app is already installed, isApp:",
                    isApp
                )
                return null
            } else {
                AppLog.logDebugObjects(
                    TAG,
                    "the Intervention app:",
                    appInfo.appTitle,
                    "isApp:",
                    isApp
                )
                return appInfo
            }
        } else {
            // PackageCacheManager 未初始化，直接查询包信息
            val packageInfo = DeviceInfo.getPackageInfo(
                AppStoreApplication.getAppContext(),
                pkgName
            )
            // In this fallback path, any non-null package info counts as installed.
            if (packageInfo != null) {
                AppLog.logDebugObjects(
                    TAG,
                    "the Intervention app is already installed, isApp:",
                    isApp
                )
                return null
            } else {
                AppLog.logDebugObjects(
                    TAG,
                    "the Intervention app:",
                    appInfo.appTitle,
                    "isApp:",
                    isApp
                )
                return appInfo
            }
        }
    }
}

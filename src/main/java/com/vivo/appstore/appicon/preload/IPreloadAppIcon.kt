/*
 * Decides whether to preload theme app icons and, if so, prunes the icon cache and starts the
 * download. It first checks the remote icon configs from AppConfigManager, then the implementer's
 * themeAppIcons. If either is null or empty, only onResetDefaultIcon runs. Otherwise
 * deleteInvalidCaches assigns each config its path and removes stale cache files before
 * downloadIcons starts, and onCheckUpdateIcon runs when the downloader reports completion.
 */
package com.vivo.appstore.appicon.preload

import icondownload.AppIconDownloader
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.AppIconConfig
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileUtils
import java.io.File

internal interface IPreloadAppIcon {

    /**
     * Supplied by the implementing class; an empty list takes the reset path even when remote
     * configs exist.
     */
    val themeAppIcons: List<AppIconConfig>

    fun preloadIcons(onCheckUpdateIcon: () -> Unit, onResetDefaultIcon: () -> Unit) {
        val configs = AppConfigManager.getInstance().appIconConfigs
        if (configs.isNullOrEmpty()) {
            AppLog.logDebugWithTag(logTag, "preload VAIcon is null or empty")
            onResetDefaultIcon.invoke()
        } else {
            val themeAppIcon: List<AppIconConfig> = themeAppIcons
            if (themeAppIcon.isEmpty()) {
                AppLog.logDebugWithTag(logTag, "preload get icon type is empty")
                onResetDefaultIcon.invoke()
            } else {
                AppLog.logDebugObjects(logTag, "preload themeAppIcon:", themeAppIcon.size)
                // Runs before downloading and writes config.path on every entry, so the configs
                // handed to the downloader already carry their computed paths.
                deleteInvalidCaches(themeAppIcon)
                downloadIcons(themeAppIcon, onCheckUpdateIcon)
            }
        }
    }

    private fun downloadIcons(configs: List<AppIconConfig>, onCheckUpdateIcon: () -> Unit) {
        AppIconDownloader().startDownload(configs) { isAllFinished: Boolean ->
            AppLog.logDebugObjects(logTag, "preloadIcon - AppIconDownloader - finish:", isAllFinished)
            // Called whatever isAllFinished is, so a partial download still triggers the update
            // check.
            onCheckUpdateIcon()
        }
    }

    private fun deleteInvalidCaches(configs: List<AppIconConfig>) {
        try {
            configs.forEach { config: AppIconConfig ->
                config.path = AppIconDownloader.getIconPath(config)
            }
            // Every entry in the cache directory whose path is not exactly one of these strings is
            // deleted, including subdirectories; for example, with a.png and b.png cached and only
            // a.png configured, b.png is removed.
            val names = configs.map { obj: AppIconConfig -> obj.path }
            val cacheFileList = File(AppIconDownloader.cacheDir).listFiles()
            if (!cacheFileList.isNullOrEmpty()) {
                for (file in cacheFileList) {
                    if (!names.contains(file.path)) {
                        AppLog.logDebugObjects(logTag, "deleteInvalidCache:", file.path)
                        FileUtils.deleteFileOrDirectory(file.path)
                    }
                }
            }
        } catch (exception: Throwable) {
            AppLog.logErrorThrowable(logTag, "deleteInvalidCache error:", exception)
        }
    }

    private val logTag: String
        get() = "IPreloadAppIcon"
}

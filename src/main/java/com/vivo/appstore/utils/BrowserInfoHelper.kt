/*
 * Answers whether the browser package named in the code carries a meta-data integer equal to 1. It
 * checks only where GeneralUtils.isAndroid10To11() holds and reuses the first answer for later
 * calls.
 */
package com.vivo.appstore.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.config.AppContext

object BrowserInfoHelper {
    /** The object itself, under the name that Java callers use. */
    @JvmField
    val instance: BrowserInfoHelper = this

    /**
     * -1 means not read yet. Afterwards it holds the meta-data value, or 0 when the package,
     * bundle or key is missing, so only a stored 1 gives true.
     */
    private var sCachedAppChange: Int = -1
    fun isBrowserAppChanged(): Boolean {
        if (!GeneralUtils.isAndroid10To11()) return false
        if (sCachedAppChange != -1) return sCachedAppChange == 1
        try {
            val info: ApplicationInfo = AppContext.getInstance().context
                .packageManager
                .getApplicationInfo("com.vivo.browser", PackageManager.GET_META_DATA)
            val meta = info.metaData
            sCachedAppChange = meta?.getInt("com.vivo.browser.AppChange") ?: 0
        } catch (e: Exception) {
            sCachedAppChange = 0
            AppLog.logError("BrowserInfoHelper", e.message)
        }
        return sCachedAppChange == 1
    }
}

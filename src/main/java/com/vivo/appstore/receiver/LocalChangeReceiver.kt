/*
 * On a locale change, clears the icon configuration in IconDownloadManager. Unless the brand is
 * overridden, it also sets NEED_RECREATE_FOLDER_DELETE_ENTRANCE and rechecks the desktop folder.
 * It then force-exits the app.
 */
package com.vivo.appstore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.brand.AppNameHelper
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper
import com.vivo.appstore.manager.IconDownloadManager
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.utils.AppLog
import app.prefs.PrefsRegistry

class LocalChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        if (Intent.ACTION_LOCALE_CHANGED == intent.action) {
            IconDownloadManager.getInstance().clearIconConfig()
            AppLog.logDebugWithTag(TAG,"clear topTab,bottomTab,manage icons cache")
            val isOemBrand = AppNameHelper.isBrandOverridden()
            if (!isOemBrand) {
                PrefsRegistry.getDefaultPrefs().putBoolean("NEED_RECREATE_FOLDER_DELETE_ENTRANCE", true)
                // The folder check needs a context, so with a null context only the preference
                // flag is written.
                if (context != null) {
                    DesktopFolderHelper.checkDesktopFolderOnInit(context)
                }
            }
            AppLog.logDebugWithTag(TAG, " language changed, killSelf")
            // forceExit runs last, after the icon clear and folder work have been issued.
            LocalActivityManager.getInstance().forceExit("LanguageChanged")
        }
    }
    companion object {
        private const val TAG = "LocalChangeReceiver"
    }
}

/*
 * Listens for status changes from FrontBackgroundStatusManager. When the status is 1, it runs
 * AppInitializer on the application context and asks DesktopFolderManager to check and
 * force-refresh the desktop folder icon.
 */
package com.vivo.appstore.utils

import android.app.Application
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.manager.FrontBackgroundStatusManager
import app.folder.DesktopFolderManager
import startup.AppInitializer

object AnalyticsCallbackManager : FrontBackgroundStatusManager.OnStatusChangedListener {

    override fun onStatusChanged(status: Int) {
        AppLog.logDebugObjects("AppStoreFrontBackgroundHelper", "onFrontBackgroundStatusChanged:", status)
        if (status == 1) {
            val context = AppStoreApplication.getStaticContext().applicationContext as Application
            AppInitializer.init(context)
            DesktopFolderManager.getInstance().checkAndForceUpdateFolderIcon()
        }
    }
}

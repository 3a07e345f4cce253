/*
 * Commits one prepared install session and blocks the calling thread until its result arrives or a
 * timeout passes. commit builds a broadcast PendingIntent carrying key as the status callback. It
 * then optionally reports an analytics event, marks a dynamic-model commit in prefs and commits
 * the session. A failing commit abandons the session, writes an error code into the shared
 * installResult and releases waitInstallResultLatch itself.
 */
package app.install.session

import app.analytics3.AnalyticsReporter
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.vivo.appstore.install.VivoInstall
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import app.download.DownloadIdFactory
import app.install2.InstallResult
import app.install2.SilentInstaller
import navigation.AppDetailNavigator
import app.prefs.PrefsRegistry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * SessionInstaller
 * 安装任务
 */
class SessionInstaller(
    private val context: Context,
    private val session: PackageInstaller.Session,
    private val sessionId: Int,
    private val key: String,
    private val packageName: String,
    private val waitInstallResultLatch: CountDownLatch,
    private val waitInstallThreadEndLatch: CountDownLatch,
    private val dynamicModelInstallFlag: Int,
    private var reportAnalytics: Boolean,
    private var installResult: InstallResult
) {
    private val tag = "SessionInstaller"

    fun commit() {
        var flagMutable: Int
        val intent = Intent("com.vivo.ex.packageinstaller.ACTION_INSTALL")
        intent.putExtra(VivoInstall.InstallerReceiver.INSTALL_KEY, key)
        intent.setPackage("com.vivo.appstore")
        // On API 31 and later, a PendingIntent must declare its mutability; a mutable one lets the
        // installer add status extras to the broadcast.
        flagMutable = if (Build.VERSION.SDK_INT >= 31) {
            134217728 or 33554432 // FLAG_UPDATE_CURRENT | FLAG_MUTABLE
        } else {
            134217728
        }
        // Using sessionId as the request code keeps PendingIntents of concurrent sessions apart.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            sessionId,
            intent,
            flagMutable
        )
        val downloadId = DownloadIdFactory.getDownloadId(context, packageName, -1L, 11)
        if (reportAnalytics) {
            val map = DataAnalyticsMap.newInstance().putDownloadId(downloadId)
            AnalyticsReporter.getInstance().reportDirectEvent("00551|010", true, map)
        }
        if (dynamicModelInstallFlag == 1) {
            PrefsRegistry.getDefaultPrefs().putInt("KEY_DYNAMIC_MODEL_INSTALL_COMMIT" + packageName, 1)
        }
        try {
            session.commit(pendingIntent.intentSender)
        } catch (e: Exception) {
            SilentInstaller.abandonSession(context, sessionId)
            if (e is SecurityException) {
                installResult.resultCode = -1000009
            } else {
                installResult.resultCode = -1000006
            }
            installResult.errorMsg = e.message
            AppLog.e(tag, "session commit error, code = ${installResult.resultCode}", e)
            waitInstallResultLatch.countDown()
        }
        // Runs after both success and failure, so the ID leaves the persisted list once commit has
        // been attempted.
        InstallSessionManager.holder.getInstance().removeSessionId(sessionId)
        AppDetailNavigator.getInstance().navigateToDetail(packageName)
        // The await result is ignored; after 20 minutes the thread moves on whether or not a
        // result arrived.
        waitInstallResultLatch.await(20L, TimeUnit.MINUTES)
        // Released only after the wait, so threads waiting for the end stay blocked until a result
        // arrives or the timeout passes.
        waitInstallThreadEndLatch.countDown()
    }
}

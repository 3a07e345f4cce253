/*
 * Decides whether to show an upgrade float tip over a third-party app that is in the foreground
 * while the store is in the background, and handles what follows: fetching and caching app detail
 * data, snack bars after downloads, and marking a package as ignored. tryShowThirdUpgradeTip first
 * checks the package, device and window state, the cost time and a per-day list of shown packages
 * kept in the default prefs. It then reads the cached app info and the update row on a pool
 * thread, and posts showFloatTip to the main thread. The float and small-window dialogs sit in
 * companion fields shared by all instances, and hideTip and exit callbacks clear them.
 * shownPackages, also shared, links onDownloadSuccess and showBackGameSnackBar to packages marked
 * through addShownPackage.
 */
package com.vivo.appstore.helper.thirdupgrade

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import app.analytics4.DataAnalyticsReporter
import app.cache2.AppCacheDbHelper
import app.cache2.AppStoreCacheManager
import app.config.AppContext
import app.database.AppStoreDatabaseHelper
import app.download.DownloadPackageHelper
import app.download.DownloadUris
import app.download.UpdatePackageHelper
import app.download.center.DownloadCenterBase
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.parser.DetailActivityInfoParser
import app.prefs.PrefsRegistry
import app.screen.SourceCallback
import app.screen.SystemRely
import app.task.VThreadManager
import snackbar.SnackBar
import com.vivo.appstore.activity.AppDetailActivity
import reactive.Subscriber
import reactive.Subscription
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.activity.MainTabActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.FrontBackgroundStatusManager
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager
import com.vivo.appstore.model.ModelDataLoader
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.RecommendRequestRecord
import com.vivo.appstore.model.data.SourceEntity
import com.vivo.appstore.model.data.UninstallSourceEntity
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.third.update.floatdlg.BaseThirdUpdateFloatDlg
import com.vivo.appstore.third.update.floatdlg.ThirdUpdateFloatDlg
import com.vivo.appstore.third.update.floatdlg.smallwin.SmallWinPlayUpdateDlg
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.MultiWindowUtil
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StringUtil
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ThirdUpgradeTipHelper : SourceCallback {
    /**
     * Adds this instance to SystemRely as a source listener.
     */
    fun registerEventBus() {
        SystemRely.addSourceListener(this)
    }

    /**
     * Both SourceCallback methods take no action.
     */
    override fun onSourceChanged(sourceEntity: SourceEntity) {
    }

    override fun onDataLoaded(uninstallSourceEntity: UninstallSourceEntity) {
    }

    /**
     * Reads the new_downloaded_package rows for pkg, but only the first row is examined because
     * the loop breaks after one pass. If its last_modify is positive and older than
     * cancelLimitTime days (86400000 ms per day), a finished event is posted for it. For example,
     * a limit of 3 and an age of 4 days gives 345600000 > 259200000, so the event is posted. A
     * failing query or read is logged and swallowed.
     */
    private fun removeExpiredPackage(pkg: String?) {
        try {
            val sqLiteDatabase = AppStoreDatabaseHelper.getInstance().writableDb
            val cursor = sqLiteDatabase.query("new_downloaded_package",
                    null, "package_name = ? ", arrayOf(pkg), null, null, null)
            try {
            while (cursor.moveToNext()) {
                val lastModify = DataBaseUtils.getLongByColumn(cursor, "last_modify")
                if (lastModify > 0 && System.currentTimeMillis() - lastModify > AppConfigManager.getInstance().cancelLimitTime * 86400000) {
                    DownloadCenterBase.getInstance().postFinishedEvent(DownloadPackageHelper.buildBaseAppInfo(cursor))
                }
                break
            }
            } finally {
                // Closed in finally so the cursor is released even when reading a row throws.
                cursor.close()
            }
        } catch (e: Exception) {
            AppLog.logDebugObjects(TAG, e)
        }
    }

    /**
     * Runs on the main thread through MainHandlerUtils.post. It returns if either dialog is
     * already tracked, and again if the app is no longer in the foreground, because time passes
     * during the pool-thread lookup before the post.
     */
    private fun showFloatTip(appInfo: BaseAppInfo) {
        if (floatDlg != null || smallWinDlg != null) {
            AppLog.logDebugWithTag(TAG, "not showThirdUpgradeTip, thirdUpdateFloatDlg or smallWinPlayUpdateDlg != null")
            return
        }
        if (appInfo.appPkgName.isNullOrEmpty() || AppProcessObserverManager.getForegroundPackage() != appInfo.appPkgName) {
            AppLog.logDebugObjects(TAG, "CurFrontProcess is not:", appInfo.appPkgName)
            return
        }
        AppLog.logDebugWithTag(TAG, "showThirdUpgradeTip")
        // The exit callback clears the field. Without it, the null check above would block every
        // later tip.
        floatDlg = ThirdUpdateFloatDlg(appInfo).apply {
            setExitCallback {
                floatDlg = null
            }
            show()
        }
    }

    /**
     * A null or empty pkg dismisses both dialogs. Otherwise only a dialog whose isSamePackage
     * matches is dismissed. Setting the fields to null reopens the gate in showFloatTip.
     */
    fun hideTip(pkg: String?) {
        AppLog.logDebugObjects(TAG, "hideThirdUpgradeTip:", pkg)
        if (pkg.isNullOrEmpty()) {
            floatDlg?.exit()
            floatDlg = null
            smallWinDlg?.exit()
            smallWinDlg = null
        } else {
            floatDlg?.let { dlg ->
                if (dlg.isSamePackage(pkg)) {
                    dlg.exit()
                    floatDlg = null
                }
            }
            smallWinDlg?.let { dlg ->
                if (dlg.isSamePackage(pkg)) {
                    dlg.exit()
                    smallWinDlg = null
                }
            }
        }
    }

    /**
     * Receives the app detail response. Only onNext with a non-null entity does any work.
     */
    private class AppInfoSubscriber : Subscriber<ResponseData<BaseAppInfo>> {
        override fun onSubscribe(subscription: Subscription) {}
        override fun onComplete() {}

        override fun onNext(data: ResponseData<BaseAppInfo>?) {
            val appInfo = data?.entity ?: return
            // Saving and update filtering run on the pool. The thirdUpgradeBg icon load starts on
            // the calling thread.
            VThreadManager.getInstance().runOnThreadPool { saveAndNotify(data, appInfo) }
            BaseThirdUpdateFloatDlg.helper.loadIconBitmap(data.entity?.thirdUpgradeBg, null)
        }

        override fun onError(throwable: Throwable) {
            AppLog.logErrorThrowable(TAG, "requestAndSaveAppInfo error", throwable)
        }

        /**
         * Caches the raw JSON under the detail key built for version 0, passing 7, the same value
         * used in the AppCacheDbHelper.getAppInfo lookup in tryShowThirdUpgradeTip. It then
         * filters the single app through UpdatePackageHelper.
         */
        private fun saveAndNotify(data: ResponseData<BaseAppInfo>, appInfo: BaseAppInfo) {
            AppStoreCacheManager.getInstance().savePageCache(
                data.jsonData,
                ThirdUpgradeTipServerManager.buildDetailActivityKey(appInfo.appPkgName, 0L),
                7
            )
            UpdatePackageHelper.filterUpdatablePackages(
                AppStoreApplication.getAppContext(),
                arrayListOf(appInfo),
                false,
                true
            )
        }
    }

    /**
     * isInstalled is "1" when PackageUtils.getPackageInfo2 finds the package, otherwise "0".
     * LinkedHashMap keeps the parameters in insertion order. The response is handled
     * asynchronously by AppInfoSubscriber.
     */
    fun requestAndSaveAppInfo(packageName: String, appVer: Int) {
        AppLog.logDebugObjects(TAG, "requestAndSaveAppInfo", packageName, appVer)
        val params = LinkedHashMap<String?, String?>().apply {
            put("packageName", packageName)
            put("isInstalled", if (PackageUtils.getPackageInfo2(packageName) != null) "1" else "0")
            put("appVer", appVer.toString())
            put("supExFac", "true")
        }
        val req = NetRequestOptions.Builder<BaseAppInfo>(ApiUrls.APP_DETAIL_URL)
            .setParams(params)
            .setDataParserListener(DetailActivityInfoParser())
            .build()
        ModelDataLoader.fetchDefault(req).subscribe(AppInfoSubscriber())
    }

    /**
     * The action click reports an event and opens AppDetailActivity through startFromThirdUpdate.
     * The exposure event is reported right after show.
     */
    fun showSnackBarDownloadSuccess(context: Context, pkg: String, type: Int) {
        val snackBar = SnackBar(
            context.getString(2131690191),
            context.getString(R.string.now_update_app),
            type
        ) {
            DataAnalyticsReporter.reportUserExperienceIntercept(
                "152|002|01|010",
                false,
                DataAnalyticsMap.newInstance().putKeyValue("package", pkg)
            )
            AppDetailActivity.startFromThirdUpdate(context, AppDetailJumpData(pkg),
                16L, "20", null)
        }
        snackBar.show()
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "152|001|02|010",
            false,
            DataAnalyticsMap.newInstance().putKeyValue("package", pkg)
        )
    }

    /**
     * Packages not in shownPackages only get the expiry check. Shown ones are removed first, so a
     * later success for the same package shows no snack bar. If the store is in the foreground,
     * the snack bar type depends on whether the top activity is MainTabActivity. If the store is
     * in the background and this package is in the foreground, the default type is used. In every
     * other case nothing is shown.
     */
    fun onDownloadSuccess(packageName: String) {
        if (!isPackageShown(packageName)) {
            removeExpiredPackage(packageName)
            return
        }
        removeShownPackage(packageName)
        if (!FrontBackgroundStatusManager.getInstance().isInBackground) {
            AppLog.logDebugWithTag(TAG, "tryShowSnackBarDownloadSuccess appstore is front")
            val topActivity = LocalActivityManager.getInstance().topActivity
            val type = if (topActivity is MainTabActivity) AppConstants.SNACK_BAR_TYPE_MAIN_TAB else AppConstants.SNACK_BAR_TYPE_DEFAULT
            showSnackBarDownloadSuccess(AppContext.getInstance().context, packageName, type)
        } else if (packageName == AppProcessObserverManager.getForegroundPackage()) {
            AppLog.logDebugObjects(TAG, "tryShowSnackBarDownloadSuccess game is front:", packageName)
            showSnackBarDownloadSuccess(AppContext.getInstance().context, packageName, AppConstants.SNACK_BAR_TYPE_DEFAULT)
        }
    }

    /**
     * 尝试显示第三方应用升级提示
     */
    fun tryShowThirdUpgradeTip(pkg: String?, costTime: Long) {
        // An empty package reports reason 4.
        if (TextUtils.isEmpty(pkg)) {
            AppLog.logDebugWithTag(TAG, "tryShowThirdUpgradeTip packageName is null")
            reportHideReason(4)
            return
        }
        // Returns without reporting a reason when the device is foldable, the app is in
        // multi-window mode, or the store is not in the background.
        if (DeviceUtils2.isFoldable() || MultiWindowUtil.isInMultiWindow(AppContext.getInstance().context)
            || !FrontBackgroundStatusManager.getInstance().isInBackground) {
            AppLog.logDebugWithTag(TAG, "is FoldAble or is in MulWin or app-store is on the front")
            return
        }
        // processLimitTime is in seconds and is turned into milliseconds. With a limit of 10, a
        // costTime of 12000 is rejected with reason 5, and any negative value is rejected as well.
        if (costTime < 0 || costTime > AppConfigManager.getInstance().processLimitTime * 1000) {
            AppLog.logDebugObjects(TAG, "tryShowThirdUpgradeTip costTime not support", costTime)
            reportHideReason(5)
            return
        }

        // Limits the tip to once per package per day. If the last show time is not today, the list
        // is cleared. Otherwise a listed package stops here: with "a,b" stored and pkg "b", reason
        // 6 is reported.
        if (!GeneralUtils.isSameDayPref("KEY_THIRD_UPGRADE_LAST_SHOW_TIME")) {
            PrefsRegistry.getDefaultPrefs().putString("KEY_THIRD_UPGRADE_TIP_PKGS", "")
            AppLog.logDebugWithTag(TAG, "tryShowThirdUpgradeTip not same day,clear record pkgs")
        } else {
            val pkgs = StringUtil.splitToList(PrefsRegistry.getDefaultPrefs().getString("KEY_THIRD_UPGRADE_TIP_PKGS", ""), ",")
            if (pkgs.contains(pkg)) {
                AppLog.logDebugObjects(TAG, "tryShowThirdUpgradeTip it is had been showed", pkg)
                reportHideReason(6)
                return
            }
        }
        // The remaining checks query the database and the package manager, so they run on the
        // pool, and only the tip itself is posted back to the main thread.
        VThreadManager.getInstance().runOnThreadPool {
            try {
                // Both calls receive the cached info before any null check. A null result falls
                // through to the elvis log at the end of the block.
                val baseAppInfo = AppCacheDbHelper.getAppInfo(pkg, 7)
                DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), baseAppInfo)
                baseAppInfo?.let { localAppInfo ->
                    val localVersionCode: Int = PackageUtils.getVersionCode(pkg)
                    // A cached version below the installed one removes the update record and
                    // reports reason 2. For example, cached 100 against installed 105.
                    if (localAppInfo.appVersionCode < localVersionCode) {
                        UpdatePackageHelper.onPackageRemoved(localAppInfo.appPkgName)
                        AppLog.logDebugObjects(TAG, "tryShowThirdUpgradeTip localInfo.versionCode is high:", localVersionCode, "remote version", localAppInfo.appVersionCode)
                        reportHideReason(2)
                    } else {
                        val updateInfo = UpdatePackageHelper.queryAppInfo(AppStoreApplication.getAppContext(), pkg)
                        // A missing update row returns without reporting a reason.
                        if (updateInfo == null) {
                            AppLog.logDebugObjects(TAG, "pkg not in dataBase", pkg)
                            return@let
                        }
                        // A non-zero ignoreStatus reports reason 3.
                        if (updateInfo.ignoreStatus != 0) {
                            AppLog.logDebugWithTag(TAG, "tryShowThirdUpgradeTip is ignore app")
                            reportHideReason(3)
                            return@let
                        }
                        // Any of these statuses, which the log treats as downloading or waiting,
                        // reports reason 0.
                        if (localAppInfo.packageStatus == 2
                            || localAppInfo.packageStatus == 1
                            || localAppInfo.packageStatus == 11
                            || localAppInfo.packageStatus == 7
                            || localAppInfo.packageStatus == 13
                            || localAppInfo.packageStatus == 14) {
                            AppLog.logDebugObjects(TAG, "tryShowThirdUpgradeTip app is downloading or waiting for download", localAppInfo.packageStatus)
                            reportHideReason(0)
                            return@let
                        }
                        // Empty newFeature reports reason 4, the same code used for an empty
                        // package.
                        if (TextUtils.isEmpty(localAppInfo.newFeature)) {
                            AppLog.logDebugWithTag(TAG, "tryShowThirdUpgradeTip newFeature is empty")
                            reportHideReason(4)
                        } else {
                            AppLog.logDebugWithTag(TAG, "showThirdUpgradeTip")
                            // The package and the time are recorded right after posting, before
                            // showFloatTip runs its own checks on the main thread.
                            MainHandlerUtils.post { showFloatTip(localAppInfo) }
                            val appList = StringUtil.splitToList(PrefsRegistry.getDefaultPrefs().getString("KEY_THIRD_UPGRADE_TIP_PKGS", ""), ",")
                            appList.add(pkg)
                            // The same-day check above reads this joined list and timestamp on the
                            // next call.
                            PrefsRegistry.getDefaultPrefs().putString("KEY_THIRD_UPGRADE_TIP_PKGS", StringUtil.joinWithSeparator(appList, ","))
                            PrefsRegistry.getDefaultPrefs().putLong("KEY_THIRD_UPGRADE_LAST_SHOW_TIME", System.currentTimeMillis())
                        }
                    }
                } ?: AppLog.logDebugWithTag(TAG, "tryShowThirdUpgradeTip get app info is null")
            } catch (e: Exception) {
                // Any exception in the pool block is logged, and no reason is reported.
                AppLog.logErrorException(TAG, "tryShowThirdUpgradeTip", e)
            }
        }
    }

    /**
     * Writes is_ignored = 2 to the update rows of the package on a pool thread. The caller is not
     * told when the write finishes.
     */
    fun ignorePackage(pkgName: String) {
        VThreadManager.getInstance().runOnThreadPool {
            val context = AppStoreApplication.getAppContext()
            val contentResolver = context.contentResolver
            val values = ContentValues().apply {
                put("is_ignored", 2)
            }
            contentResolver.update(DownloadUris.UPDATE_URI, values, "package_name=?", arrayOf(pkgName))
        }
    }

    fun canShowTip(baseAppInfo: BaseAppInfo): Boolean {
        // True when DownloadCenterBase.canDownload returns false for this info.
        return !DownloadCenterBase.getInstance().canDownload(baseAppInfo)
    }

    companion object {
        private const val TAG = "ThirdUpgradeTipHelper"
        /**
         * Set and read only through storeLastReason and readLastReason. reportHideReason does not
         * change it.
         */
        private var lastReason = 0
        /**
         * Companion fields are shared by every helper instance.
         */
        private var floatDlg: ThirdUpdateFloatDlg? = null
        private var smallWinDlg: SmallWinPlayUpdateDlg? = null
        /**
         * A CopyOnWriteArrayList lets the pool and main threads read and change the list without a
         * lock. Each write copies the backing array.
         */
        private val shownPackages = CopyOnWriteArrayList<String>()

        fun readLastReason() = lastReason
        fun storeLastReason(reason: Int) {
            lastReason = reason
        }

        fun isPackageShown(pkg: String?) = shownPackages.contains(pkg)

        fun addShownPackage(pkg: String?) {
            // Empty names and duplicates are skipped, so each package appears at most once.
            if (!pkg.isNullOrEmpty() && !shownPackages.contains(pkg)) {
                shownPackages.add(pkg)
            }
        }

        fun removeShownPackage(pkg: String?) {
            shownPackages.remove(pkg)
        }

        fun hasSmallWinDlg() = smallWinDlg != null

        /**
         * False when no small-window dialog is registered.
         */
        fun isSmallWinShowingLink(linkId: String) = smallWinDlg?.isSameLinkId(linkId) ?: false

        /**
         * Replaces any earlier registered dialog without calling exit on it.
         */
        fun registerSmallWinDlg(dlg: SmallWinPlayUpdateDlg?) {
            smallWinDlg = dlg
        }

        fun updateSmallWinState(recommendRecord: RecommendRequestRecord?) {
            smallWinDlg?.bindDetailData(recommendRecord)
        }

        fun clearSmallWinDlg() {
            smallWinDlg = null
        }

        /**
         * Clears the shown mark before showing the snack bar. Its action reports a click and
         * finishes the activity, and the exposure event follows show.
         */
        fun showBackGameSnackBar(activity: Activity, pkgName: String) {
            removeShownPackage(pkgName)
            SnackBar(
                activity.getString(2131690407),
                activity.getString(R.string.continue_game),
                AppConstants.SNACK_BAR_TYPE_DEFAULT
            ) {
                DataAnalyticsReporter.reportUserExperienceIntercept(
                    "151|002|01|010",
                    false,
                    DataAnalyticsMap.newInstance().putKeyValue("package", pkgName)
                )
                activity.finish()
            }.show()
            DataAnalyticsReporter.reportUserExperienceIntercept(
                "151|001|02|010",
                false,
                DataAnalyticsMap.newInstance().putKeyValue("package", pkgName)
            )
        }

        /**
         * Sends the reason as a string under "reason".
         */
        fun reportHideReason(reason: Int) {
            DataAnalyticsReporter.reportUserExperienceEvent(
                "00889|010",
                false,
                DataAnalyticsMap.newInstance().putKeyValue("reason", reason.toString())
            )
        }
    }
}

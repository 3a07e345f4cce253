/*
 * Tracks apps the user downloads from the store and offers to open each one once it is installed.
 * A record is added on the first download tap, a popup may show when the download pre-starts, and
 * after install a notification is either shown, deferred or dropped. The repository (AutoOpenImpl)
 * finds, adds, removes and saves the records and returns numeric codes saying whether a popup or
 * notification may show, while AutoOpenReport logs exposures, clicks and closes. Screen and
 * front/background listeners are registered at construction when stored records exist and again
 * after an install, and removeAutoOpenApp drops them once no record is left. A deferred
 * notification is retried when the screen is unlocked, the app goes to background, game mode ends,
 * or a delayed runnable fires.
 */
package autoopen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.screen.SourceCallback
import app.screen.SystemRely
import app.screen.ViewCallback
import app.task.VThreadManager
import autoopen2.AutoOpenAppInfo
import callback2.BooleanCallback
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.activity.AppManagerActivity
import com.vivo.appstore.activity.AppUpdateActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.globalui.autoopen.model.AutoOpenImpl
import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener
import com.vivo.appstore.globalui.autoopen.model.AutoOpenReport
import com.vivo.appstore.globalui.autoopen.model.AutoOpenStateCallback
import com.vivo.appstore.globalui.autoopen.view.AutoOpenView
import com.vivo.appstore.manager.FrontBackgroundStatusManager
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.SourceEntity
import com.vivo.appstore.model.data.UninstallSourceEntity
import com.vivo.appstore.utils.ActivityWhitelist
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.ic.dm.DownloadInfo
import com.vivo.ic.dm.DownloadLifeCycleCallback
import com.vivo.ic.dm.DownloadManager
import com.vivo.ic.dm.predownload.PreDownloadInfo
import app.config.AppContext

/**
 * Receives download lifecycle, system, source, screen and front/background callbacks, plus the
 * popup and notification callbacks that bindData and checkState hand to autoOpenView, and routes
 * each to a handler below.
 */
class AutoOpenPresenter(private val autoOpenView: AutoOpenView) :
    AutoOpenRecordListener, AutoOpenStateCallback,
    DownloadLifeCycleCallback, ViewCallback,
    FrontBackgroundStatusManager.OnStatusChangedListener, SourceCallback, BooleanCallback {

    companion object {
        private const val TAG = "AutoOpenPresenter"
    }

    /**
     * Holds the auto-open records and makes every show or don't-show decision; built from the
     * shared config manager.
     */
    private val autoOpenRepository = AutoOpenImpl(AppConfigManager.getInstance())
    private val autoOpenReporter = AutoOpenReport()
    /**
     * A single runnable instance, so that removeCallback in the delay branch of
     * tryShowAutoOpenNotification cancels any earlier pending post before a new one is made,
     * leaving at most one pending delayed retry.
     */
    private val delayShowRunnable = Runnable { onDelayShowNotification() }

    init {
        // Needed for onPreDownload, onFirstClickDownloadButton, onInstallComplete and
        // onRemoveDownloadTask to be called.
        DownloadManager.getInstance().addDownloadLifeCycleCallback(this)
        SystemRely.apply {
            addSystemEventListener(this@AutoOpenPresenter)
            addSourceListener(this@AutoOpenPresenter)
        }
        // Runs off the calling thread because hasAnyAutoOpenApp may read stored records; listeners
        // are only registered if such records exist.
        VThreadManager.getInstance().runOnThreadPool { initScreenListener() }
    }

    /**
     * Read on each access, so it reflects whichever activity is current at the time of the check.
     */
    private val currentActivity: Activity?
        get() = LocalActivityManager.getInstance().currentActivity

    /**
     * Returns true only when the notification is shown now. A record the user did not opt into, or
     * one whose code is neither 0 nor a delay status, is removed; a delay code keeps the record
     * for a later retry and returns false.
     */
    fun tryShowAutoOpenNotification(pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            AppLog.logError(TAG, "tryShowAutoOpenNotification. pkgName is null")
            return false
        }
        autoOpenRepository.findAutoOpenApp(pkgName)?.let {
            if (!it.isUserSelectAutoOpen) {
                AppLog.logDebugWithTag(
                    TAG,
                    "tryShowAutoOpenNotification. user not select auto open, so remove auto open data." +
                            "package:${pkgName}"
                )
                removeAutoOpenApp(pkgName)
                return false
            }
            // An install time of 0 means onInstallComplete never stamped it, so the time of this
            // first attempt is used instead.
            if (it.installCompleteTime == 0L) {
                it.installCompleteTime = System.currentTimeMillis()
            }
            // 0 means the notification may show now; other values are sorted below by
            // isDelayStatus and isFrequencyLimited.
            val canShowAutoOpenNotification = autoOpenRepository.canShowAutoOpenNotification(pkgName)
            // Stored on the record so that the code is kept with it when the data is saved in the
            // delay branch.
            it.setNotificationShowCode(canShowAutoOpenNotification)
            AppLog.logDebugWithTag(
                TAG,
                "tryShowAutoOpenNotification. canShowAutoOpenNotification:$canShowAutoOpenNotification "
            )
            when {
                canShowAutoOpenNotification == 0 -> {
                    AppLog.logDebugWithTag(
                        TAG,
                        "tryShowAutoOpenNotification. show the notification of app:$it"
                    )
                    autoOpenView.bindData(it, this)
                    autoOpenReporter.reportNotificationExpose(it.pkgName)
                    // Saved as the last show time, which getRemainingCooldown presumably measures
                    // from for later frequency checks.
                    autoOpenRepository.setNotificationLastShowTime(System.currentTimeMillis())
                    return true
                }

                autoOpenRepository.isDelayStatus(canShowAutoOpenNotification) -> {
                    AppLog.logError(
                        TAG,
                        "tryShowAutoOpenNotification. delay show notification:$pkgName " +
                                ", code:$canShowAutoOpenNotification"
                    )
                    // Saves the record, including any install time just stamped, so the pending
                    // notification survives until a later trigger.
                    autoOpenRepository.getStorage().saveAutoOpenData()
                    // Only a frequency-limited delay schedules its own retry; other delay codes
                    // wait for screen unlock, going to background, or leaving game mode.
                    if (autoOpenRepository.isFrequencyLimited(canShowAutoOpenNotification)) {
                        try {
                            // Time left before the frequency limit allows another notification,
                            // used as the post delay.
                            val delayTime = autoOpenRepository.getRemainingCooldown()
                            MainHandlerUtils.removeCallback(delayShowRunnable)
                            MainHandlerUtils.postDelayed(delayShowRunnable, delayTime)
                            AppLog.logDebugWithTag(
                                TAG,
                                "tryShowAutoOpenNotification. delay show notification:$pkgName " +
                                        ", code:$canShowAutoOpenNotification , delayTime:$delayTime"
                            )
                        } catch (e: Exception) {
                            AppLog.logError(
                                TAG,
                                "tryShowAutoOpenNotification. delay show notification:$pkgName " +
                                        ", code:$canShowAutoOpenNotification , error:${e.message}"
                            )
                        }
                    }
                }

                else -> {
                    // Any code that is neither 0 nor a delay status is final: the reason is
                    // reported and the record dropped.
                    autoOpenReporter.reportNotificationNotShow(pkgName, canShowAutoOpenNotification)
                    removeAutoOpenApp(pkgName)
                    AppLog.logError(
                        TAG,
                        "tryShowAutoOpenNotification. finally not show notification。 " +
                                "remove the record of app:$pkgName"
                    )
                    return false
                }
            }

        } ?: AppLog.logError(TAG, "tryShowAutoOpenNotification. autoOpenAppInfo is null")
        // Reached after the delay branch as well as when no record exists for pkgName.
        return false
    }

    private fun onDelayShowNotification() {
        AppLog.logDebugWithTag(TAG, "delayShowNotificationRunnable triggered")
        tryShowDelayedNotification()
    }

    /**
     * Retries only the first record the repository returns, so one trigger shows at most one
     * pending notification.
     */
    private fun tryShowDelayedNotification() {
        AppLog.logDebugWithTag(TAG, "tryShowDelayedNotification")
        val autoOpenAppInfo = autoOpenRepository.getFirstAutoOpenApp()
        if (autoOpenAppInfo == null) {
            AppLog.logDebugWithTag(TAG, "tryShowDelayedNotification autoOpenAppInfo is null")
            return
        }
        tryShowAutoOpenNotification(autoOpenAppInfo.pkgName)
    }

    /**
     * Leaving game mode is a retry point for a deferred notification; entering it does nothing.
     */
    override fun onVisibilityChanged(gameMode: Boolean) {
        if (gameMode) {
            AppLog.logDebugWithTag(TAG, "enter game mode")
        } else {
            AppLog.logDebugWithTag(TAG, "exit game mode")
            tryShowDelayedNotification()
        }
    }

    /**
     * Records the popup choice, reports it, then asks the view to refresh the message for that
     * package.
     */
    fun onClickHelpMeOpen(autoOpenAppInfo: AutoOpenAppInfo, isNotRemindToday: Boolean) {
        AppLog.logDebugWithTag(
            TAG, "onClickHelpMeOpen. autoOpenAppInfo:$autoOpenAppInfo, "
                    + "isNotRemindToday:$isNotRemindToday"
        )
        autoOpenRepository.onPopupClicked(autoOpenAppInfo, isNotRemindToday)
        autoOpenReporter.reportPopupClickHelpMeButton(autoOpenAppInfo, isNotRemindToday)
        autoOpenView.showMessage(autoOpenAppInfo.pkgName)
    }

    override fun onFirstClickDownloadButton(view: View?, appInfo: BaseAppInfo?) {
        // Moved to the thread pool because handleFirstClickDownload writes a record through the
        // repository.
        VThreadManager.getInstance().runOnThreadPool { handleFirstClickDownload(appInfo) }
    }

    /**
     * Shows the popup only for a record created by an earlier first download tap; a download that
     * has no record is logged and ignored.
     */
    override fun onPreDownload(downloadInfo: DownloadInfo?, preDownloadInfo: PreDownloadInfo?) {
        if (downloadInfo == null || preDownloadInfo == null || downloadInfo.mPackageName.isNullOrEmpty()) {
            AppLog.logError(
                TAG, "onPreDownload。" +
                        " downloadInfo or preDownloadInfo or packageName is null "
            )
            return
        }
        val pkgName = downloadInfo.mPackageName
        val autoOpenApp = autoOpenRepository.getAutoOpenApp(pkgName)

        when {
            !preDownloadInfo.isSupportAutoOpen -> {
                AppLog.logError(TAG, "onPreDownload. ${downloadInfo.mPackageName} is not support auto open")
                // Drops an existing record when the download cannot use auto-open; does nothing if
                // there is no record.
                pkgName?.let { autoOpenApp?.apply { removeAutoOpenApp(it) } }
            }

            // A record is kept but no popup is shown while a whitelisted page, the update page or
            // the manager page is in front.
            isOutsideAppStoreActivity -> {
                AppLog.logError(
                    TAG, "onPreDownload. ${downloadInfo.mPackageName} is outside appstore"
                )
            }

            else -> {
                autoOpenApp?.let {
                    val canShowAutoOpenPop = autoOpenRepository.canShowAutoOpenPop(pkgName)
                    AppLog.logDebugWithTag(
                        TAG, "onPreDownload. canShowAutoOpenPop:$canShowAutoOpenPop"
                                + " ，autoOpenAppInfo:$autoOpenApp"
                    )
                    // 0 allows the popup; any other code leaves the record in place with no popup.
                    if (canShowAutoOpenPop == 0) {
                        // Sets the popup way on the record before the view reads it in checkState,
                        // which decides how the popup is shown.
                        it.autoOpenState = autoOpenRepository.getShowPopupWay()
                        autoOpenView.checkState(autoOpenApp, this)
                        showAutoOpenPop(it)
                        AppLog.logDebugWithTag(
                            TAG, "onPreDownload. ${downloadInfo.mPackageName} " +
                                    "support auto open, show auto open pop"
                        )
                    } else {
                        AppLog.logDebugWithTag(
                            TAG, "onPreDownload. not allowed popup, code："
                                    + canShowAutoOpenPop
                        )
                    }
                } ?: AppLog.logError(
                    TAG, "onPreDownload. autoOpenAppInfo is null. is not click download button triggered"
                )
            }
        }
    }

    /**
     * Runs for every install, but only a record the user opted into gets an install time and
     * screen listeners; the notification itself is attempted later by a screen or background
     * trigger.
     */
    override fun onInstallComplete(appInfo: BaseAppInfo?) {
        if (appInfo == null) {
            return
        }
        AppLog.logDebugWithTag(TAG, "onInstallComplete, app pkg name:${appInfo.appPkgName}")
        autoOpenView.showMessage(appInfo.appPkgName)
        autoOpenRepository.findAutoOpenApp(appInfo.appPkgName)?.let {
            if (!it.isUserSelectAutoOpen) {
                AppLog.logDebugWithTag(TAG, "onInstallComplete, isUserSelectAutoOpen:false")
                return
            }
            // Stamps and saves the install time only once, so a repeated install callback keeps
            // the first time.
            if (it.installCompleteTime == 0L) {
                it.installCompleteTime = System.currentTimeMillis()
                autoOpenRepository.getStorage().saveAutoOpenData()
            }
            registerScreenListener()
        }
    }

    /**
     * An uninstall that is part of an update keeps the record, since the app is still present
     * afterwards.
     */
    fun onPackageRemoved(uninstallSourceEntity: UninstallSourceEntity) {
        if (uninstallSourceEntity.isUpdate) {
            return
        }
        AppLog.logDebugWithTag(TAG, "onPackageRemoved, uninstallSourceEntity:$uninstallSourceEntity")
        uninstallSourceEntity.packageName?.takeIf { it.isNotEmpty() }?.apply {
            this.apply { removeAutoOpenApp(this) }
            AppLog.logDebugWithTag(
                TAG,
                "onPackageRemoved, removeAutoOpenApp. package:${uninstallSourceEntity.packageName}"
            )
        }
    }

    /**
     * A cancelled download drops its record, which may also unregister the listeners if it was the
     * last one.
     */
    override fun onRemoveDownloadTask(pkgName: String?) {
        if (pkgName.isNullOrEmpty()) {
            AppLog.logError(TAG, "onRemoveDownloadTask. pkgName is null")
            return
        }
        removeAutoOpenApp(pkgName)
        AppLog.logError(TAG, "onRemoveDownloadTask. remove the record of app:$pkgName ")
    }

    override fun onRetry() {
    }

    fun onDataLoaded(data: SourceEntity) {
    }

    /**
     * Unlock is a retry point for deferred notifications, skipped while game mode is on.
     */
    fun onScreenOnAndUnlock() {
        AppLog.logDebugWithTag(TAG, "onScreenOnAndUnlock")
        if (SystemRely.gameModeEnabled.get()) {
            AppLog.logDebugWithTag(TAG, "onScreenOnAndUnlock game mode, return")
            return
        }
        tryShowDelayedNotification()
    }

    fun onScreenStatusChanged(enabled: Boolean) {
        AppLog.logDebugWithTag(TAG, "onScreenStatusChanged:$enabled")
    }

    /**
     * Front/background work is moved to the thread pool before the repository is read.
     */
    override fun onStatusChanged(status: Int) {
        VThreadManager.getInstance().runOnThreadPool { onFrontBackgroundChanged(status) }
    }

    /**
     * The notification paths below each report the action and remove the record; the second
     * argument to reportNotificationClose and reportNotificationOpenApp is 1 for the button and 2
     * for the other path.
     */
    fun onNotificationCloseClick(autoOpenAppInfo: AutoOpenAppInfo) {
        autoOpenReporter.reportNotificationClose(autoOpenAppInfo.pkgName, 1)
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
    }

    fun onNotificationCancelBySystem(autoOpenAppInfo: AutoOpenAppInfo) {
        autoOpenReporter.reportNotificationClose(autoOpenAppInfo.pkgName, 2)
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
    }

    /**
     * The app is launched before the record is removed, so the launch still has the package name
     * even if removal unregisters the listeners.
     */
    fun onNotificationAutoOpenButtonClick(autoOpenAppInfo: AutoOpenAppInfo) {
        startApp(autoOpenAppInfo.pkgName)
        autoOpenReporter.reportNotificationOpenApp(autoOpenAppInfo.pkgName, 1)
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
    }

    fun onNotificationContentClick(autoOpenAppInfo: AutoOpenAppInfo) {
        startApp(autoOpenAppInfo.pkgName)
        autoOpenReporter.reportNotificationOpenApp(autoOpenAppInfo.pkgName, 2)
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
    }

    /**
     * Sets the same opt-in flag that onInstallComplete and tryShowAutoOpenNotification check, so
     * this record gets no notification later, and restores the default popup way.
     */
    override fun onItemRemoved(autoOpenAppInfo: AutoOpenAppInfo) {
        autoOpenAppInfo.apply {

            isUserSelectAutoOpen = false
            autoOpenRepository.resetPopupWay()
            autoOpenReporter.reportToastPopupClickClose(autoOpenAppInfo)
        }
    }

    /**
     * Opens the app's detail page instead of the app itself; the finally block removes the record
     * even if building the intent or starting the activity throws.
     */
    fun onClickAutoOpenButton(autoOpenAppInfo: AutoOpenAppInfo) {
        AppLog.logDebugWithTag(TAG, "onClickCardView: $autoOpenAppInfo")
        // 跳转到对应的应用详情
        val context = AppContext.getInstance().context
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "onClickCardView: context is null")
            return
        }
        try {
            val intent = AppDetailActivity.createIntent(
                context,
                AppDetailJumpData(autoOpenAppInfo.pkgName)
            )
            intent?.apply {
                // The context comes from AppContext and may not be an activity, so the new-task
                // flag is added before starting.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            AppLog.logDebugWithTag(TAG, "startAppDetailActivity error:${e.message}")
        } finally {
            removeAutoOpenApp(autoOpenAppInfo.pkgName)
        }
    }

    /**
     * isCancelToday is checked first, so at most one of the two cancel settings is written per
     * call; then the record is removed and the view message refreshed.
     */
    fun onCancelClick(autoOpenAppInfo: AutoOpenAppInfo, isNotRemindToday: Boolean) {
        AppLog.logDebugWithTag(
            TAG, "onClickCancel. autoOpenAppInfo:$autoOpenAppInfo, "
                    + "isNotRemindToday:$isNotRemindToday"
        )
        when {
            autoOpenAppInfo.isCancelToday(isNotRemindToday) -> autoOpenRepository.setCancelToday()
            autoOpenAppInfo.isAutoOpenByInstall(
                isNotRemindToday
            ) -> autoOpenRepository.setCancelForInstall()
        }
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
        // The third argument is 1 here and 2 in onCancelBySystem, telling a button cancel apart
        // from a system close.
        autoOpenReporter.reportPopupClose(autoOpenAppInfo, isNotRemindToday, 1)
        autoOpenView.showMessage(autoOpenAppInfo.pkgName)
    }

    /**
     * Same cancel settings as onCancelClick, but reports and refreshes the view before removing
     * the record.
     */
    fun onCancelBySystem(autoOpenAppInfo: AutoOpenAppInfo, isNotRemindToday: Boolean) {
        AppLog.logDebugWithTag(
            TAG, "onCancelBySystem. autoOpenAppInfo:$autoOpenAppInfo" +
                    ", isNotRemindToday:$isNotRemindToday"
        )
        when {
            autoOpenAppInfo.isCancelToday(isNotRemindToday) -> autoOpenRepository.setCancelToday()
            autoOpenAppInfo.isAutoOpenByInstall(
                isNotRemindToday
            ) -> autoOpenRepository.setCancelForInstall()
        }
        autoOpenReporter.reportPopupClose(autoOpenAppInfo, isNotRemindToday, 2)
        autoOpenView.showMessage(autoOpenAppInfo.pkgName)
        removeAutoOpenApp(autoOpenAppInfo.pkgName)
    }

    /**
     * 当前界面是否为白名单页面、应用更新页或应用管理页
     */
    private val isOutsideAppStoreActivity: Boolean
        get() {
            // With no current activity the check yields false, so the caller carries on as if
            // inside the store.
            val activity: Activity = currentActivity ?: return false
            // Class names are compared exactly, so a subclass of the update or manager page does
            // not match here.
            return (ActivityWhitelist.isWhitelistedActivity(activity)
                    || AppUpdateActivity::class.java.name == activity.javaClass.name
                    || AppManagerActivity::class.java.name == activity.javaClass.name)

        }

    /**
     * Only exposure is reported here; the popup itself is displayed by autoOpenView.checkState in
     * onPreDownload.
     */
    private fun showAutoOpenPop(autoOpenAppInfo: AutoOpenAppInfo) {
        if (autoOpenAppInfo.isToastPopupWay()) {
            autoOpenReporter.reportToastPopupExpose(autoOpenAppInfo)
        } else {
            autoOpenReporter.reportPopupExpose(autoOpenAppInfo)
        }
    }

    /**
     * Creates the record that onPreDownload later needs, stamped with the time of the tap; taps on
     * outside pages create nothing.
     */
    private fun handleFirstClickDownload(appInfo: BaseAppInfo?) {
        AppLog.logDebugWithTag(TAG, "onFirstClickDownloadButton。 appInfo:$appInfo")
        if (appInfo == null || appInfo.appPkgName.isNullOrEmpty()) {
            return
        }
        if (isOutsideAppStoreActivity) {
            AppLog.logDebugWithTag(TAG, "onFirstClickDownloadButton。 is outside appstore activity")
            return
        }
        autoOpenRepository.addAutoOpenApp(
            AutoOpenAppInfo(
                appInfo.appPkgName,
                appInfo.appTitle,
                appInfo.appIconUrl,
                System.currentTimeMillis()
            )
        )
    }

    private fun onFrontBackgroundChanged(status: Int) {
        // Status 1 is the background case, which is a retry point for deferred notifications; any
        // other value is logged as front.
        if (1 == status) {
            AppLog.logDebugWithTag(TAG, "onFrontBackgroundStatusChanged: changed to background")
            tryShowDelayedNotification()
        } else {
            AppLog.logDebugWithTag(TAG, "onFrontBackgroundStatusChanged: changed to front")
        }
    }


    /**
     * 移除APP
     * 这会从记录中移除APP的信息
     * @param pkgName 包名
     */
    private fun removeAutoOpenApp(pkgName: String) {
        // Guards against an empty name before the repository is touched.
        if (TextUtils.isEmpty(pkgName)) {
            return
        }
        autoOpenRepository.removeAutoOpenApp(pkgName)
        // Once the last record is gone, no screen or background events are needed, so the
        // listeners are released.
        if (!autoOpenRepository.hasAnyAutoOpenApp()) {
            unregisterScreenListener()
        }
    }

    private fun unregisterScreenListener() {
        SystemRely.removeScreenStatusListener(this)
        FrontBackgroundStatusManager.getInstance().removeListener(this)
    }

    /**
     * 注册屏幕状态监听
     */
    private fun registerScreenListener() {
        SystemRely.addScreenStatusListener(this)
        FrontBackgroundStatusManager.getInstance().addListener(this)
    }


    /**
     * 初始化屏幕监听
     */
    private fun initScreenListener() {
        // Called once from init on the thread pool; with no stored records, listeners wait for
        // onInstallComplete to register them.
        if (autoOpenRepository.hasAnyAutoOpenApp()) {
            registerScreenListener()
            AppLog.logDebugWithTag(TAG, "register screen status listener")
        } else {
            AppLog.logDebugWithTag(TAG, "not has installed auto open app")
        }
    }

    /**
     * 根据包名打开app
     *
     * @param pkgName 包名
     */
    private fun startApp(pkgName: String) {
        AppLog.logDebugWithTag(TAG, "startApp。 pkgName:$pkgName")
        val context = AppContext.getInstance().context
        openAppByPackageName(context, pkgName)
    }


    /**
     * 根据包名打开app
     *
     * @param pkgName 包名
     */
    private fun openAppByPackageName(context: Context, pkgName: String) {
        try {

            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // in which case only an error is logged.
            val packageInfo = context.packageManager.getLaunchIntentForPackage(pkgName)
            packageInfo?.let {
                context.startActivity(packageInfo)
            } ?: AppLog.logError(TAG, "openAppByPackageName: intent is null")
        } catch (e: java.lang.Exception) {
            AppLog.logThrowable(TAG, e)
        }
    }

    // The callbacks of the interfaces, handed to the handlers above.

    /** The popup's help-me-open button (with the remember checkbox state). */
    override fun onVisibilityChanged(appInfo: AutoOpenAppInfo, isInstalled: Boolean) =
        onClickHelpMeOpen(appInfo, isInstalled)

    /** The popup's cancel button. */
    override fun onEnableChanged(appInfo: AutoOpenAppInfo, isInstalled: Boolean) =
        onCancelClick(appInfo, isInstalled)

    /** The popup closed without a button (back). */
    override fun onRecordChanged(appInfo: AutoOpenAppInfo, isInstalled: Boolean) =
        onCancelBySystem(appInfo, isInstalled)

    /** The notification's open button. */
    override fun onOpenStarted(appInfo: AutoOpenAppInfo) = onNotificationAutoOpenButtonClick(appInfo)

    /** The notification's body: the app is opened from it. */
    override fun onOpenFinished(appInfo: AutoOpenAppInfo) = onNotificationContentClick(appInfo)

    /** The notification's close button. */
    override fun onOpenCancelled(appInfo: AutoOpenAppInfo) = onNotificationCloseClick(appInfo)

    /** The notification timed out or was cancelled by the system. */
    override fun onOpenFailed(appInfo: AutoOpenAppInfo) = onNotificationCancelBySystem(appInfo)

    /** The notification's app card: the detail page opens instead of the app. */
    override fun onOpenSkipped(appInfo: AutoOpenAppInfo) = onClickAutoOpenButton(appInfo)

    /** SystemRely: a package was removed. */
    override fun onDataLoaded(data: UninstallSourceEntity) = onPackageRemoved(data)

    /**
     * to is a SourceEntity, so overload resolution picks onDataLoaded(SourceEntity), not the
     * UninstallSourceEntity overload that forwards to onPackageRemoved.
     */
    override fun onSourceChanged(to: SourceEntity) = onDataLoaded(to)

    /** SystemRely: the screen is on and unlocked. */
    override fun onLoadFinished() = onScreenOnAndUnlock()

    /** SystemRely: the screen turned on or off. */
    override fun onEnabledChanged(isOpen: Boolean) = onScreenStatusChanged(isOpen)
}

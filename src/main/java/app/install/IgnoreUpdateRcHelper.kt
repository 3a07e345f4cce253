/*
 * Decides whether to show a snackbar offering to resume updates for an app whose updates are
 * always ignored, and handles its button. showIgnoreUpdateDialog posts onDownloadUpdateClick 300
 * ms later. That method loads the config JSON kept in the default prefs and runs the checks in
 * hasShowIgnoreUpdateRc. When they pass, it shows the snackbar, bumps the daily counter and
 * reports an exposure event. The daily count and its date stamp live in the default prefs, shared
 * by checkDailyPopupLimit and incrementDailyPopupCount.
 */
package app.install

import android.view.View
import app.brand.AppNameHelper
import app.download.UpdatePackageHelper
import app.prefs.PrefsRegistry
import com.vivo.appstore.model.AppListModelHelper
import app.config.AppContext
import app.analytics4.DataAnalyticsReporter
import app.task.VThreadManager
import app.ui.SnackbarHelper
import com.vivo.appstore.R
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.jsondata.IgnoredUpdateRcConfig
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NavigationBarUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.utils.ToastUtils
import format.SizeFormatter

object IgnoreUpdateRcHelper {

    /**
     * A missing or unparseable JSON string yields a default-constructed config instead of null.
     */
    private fun loadConfig(): IgnoredUpdateRcConfig {
        return JsonUtil.fromJsonSafely(
            PrefsRegistry.getDefaultPrefs().getString("IGNORED_UPDATE_RC_CONFIG", ""),
            IgnoredUpdateRcConfig::class.java
        ) ?: IgnoredUpdateRcConfig()
    }

    /**
     * On a new day, or when no stamp exists, the stored count is removed and today's yyyyMMdd
     * stamp is saved, so the count restarts at 0. For example, with maxNum 2 and a count of 2 the
     * result is false until the next day. A maxNum of 0 or less never allows a popup.
     */
    private fun checkDailyPopupLimit(maxNum: Int): Boolean {
        val defaultPrefs = PrefsRegistry.getDefaultPrefs()
        val showTime = defaultPrefs.getString("IGNORED_UPDATE_DAILY_POPUP_SHOW_TIME ", null)
        val dateNow = DateUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyyMMdd")
        if (dateNow != showTime) {
            defaultPrefs.remove2("IGNORED_UPDATE_DAILY_POPUP_COUNT ")
            defaultPrefs.putString3("IGNORED_UPDATE_DAILY_POPUP_SHOW_TIME ", dateNow)
        }
        val currentSendNum = defaultPrefs.getInt("IGNORED_UPDATE_DAILY_POPUP_COUNT ", 0)
        AppLog.logDebugWithTag(TAG, "currentSendNum: $currentSendNum maxNum: $maxNum")
        return currentSendNum < maxNum
    }

    /**
     * The checks run in order and return false at the first failure. The daily-limit check, which
     * also performs the day rollover write, is reached only when no dialog is showing and the
     * switch equals 1. The result is true only when pkgName is in the ALWAYS_IGNORED list.
     */
    @Synchronized
    private fun hasShowIgnoreUpdateRc(config: IgnoredUpdateRcConfig, pkgName: String): Boolean {
        val activity = LocalActivityManager.getInstance().topVisibleActivity
        if (DialogUtil.hasShowingDialog(activity)) {
            AppLog.logDebugObjects(TAG, "hasShowIgnoreUpdateRc", "pop-ups are not enough")
            return false
        }
        if (config.recallSwitch != 1) {
            AppLog.logDebugObjects(TAG, "hasShowIgnoreUpdateRc", "switch not on")
            return false
        }
        if (!checkDailyPopupLimit(config.recallNum)) {
            AppLog.logDebugObjects(TAG, "hasShowIgnoreUpdateRc", "The frequency is not satisfied")
            return false
        }
        val ignoreUpdateApps: List<BaseAppInfo> = AppListModelHelper.loadApps(AppContext.getInstance().context, null)[AppListModelHelper.ALWAYS_IGNORED]
        if (CommonUtils.isEmptyCollection(ignoreUpdateApps)) {
            AppLog.logDebugObjects(TAG, "hasShowIgnoreUpdateRc", "ignoreUpdateApps is empty")
            return false
        }
        val isIgnore = ignoreUpdateApps.any { it.appPkgName.equals(pkgName) }
        if (!isIgnore) {
            AppLog.logDebugObjects(TAG, "hasShowIgnoreUpdateRc", "not ignore updates")
        }
        return isIgnore
    }

    private fun onDownloadUpdateClick(appName: String, pkgName: String, fromPage: String?) {
        AppLog.logDebugObjects(
            TAG,
            "onDownloadUpdateClick",
            "appName: $appName pkgName: $pkgName fromPage: $fromPage"
        )
        val config = loadConfig()
        val hasShow = hasShowIgnoreUpdateRc(config, pkgName)
        if (hasShow) {
            // Blank config texts fall back to string resources. A custom content text gets appName
            // through replacePlaceholder.
            val content = if (config.contentText.isNullOrEmpty()) {
                StringUtil.getFormattedStringResource(R.string.ignored_update_dialog_content, appName)
            } else {
                SizeFormatter.replacePlaceholder(config.contentText, appName)
            }
            val btnText = if (config.buttonText.isNullOrEmpty()) {
                StringUtil.getStringResource(R.string.common_update)
            } else {
                config.buttonText
            }
            val activity = LocalActivityManager.getInstance().topVisibleActivity
            // Lifts the snackbar 85 dp plus the navigation bar height above the bottom of the
            // decor view.
            val extraBottom = ResourceUtil.getDimenPixelOffset(R.dimen.dp85) +
                NavigationBarUtil.getNavigationBarHeight(activity)

            SnackbarHelper.showActionSnackbar(
                activity,
                activity.window.decorView,
                content,
                btnText,
                extraBottom.toInt(),
                View.OnClickListener {
                    onUpdateDialogConfirm(pkgName, fromPage, it)
                }
            )
            // The count is bumped only after showing, and checkDailyPopupLimit compares this same
            // count against recallNum.
            incrementDailyPopupCount()
            reportIgnoreUpdateEvent(
                "014|041|02|010",
                pkgName, fromPage
            )
        }
    }

    private fun onUpdateDialogConfirm(pkgName: String, fromPage: String?, v: View?) {
        UpdatePackageHelper.clearIgnoredFlag(pkgName)
        ToastUtils.showToast(StringUtil.getStringResource(R.string.ignored_update_cancel_succeed))
        reportIgnoreUpdateEvent(
            "014|042|01|010",
            pkgName, fromPage
        )
    }

    private fun incrementDailyPopupCount() {
        // The key must match checkDailyPopupLimit's key string character for character, or the
        // limit never advances.
        CommonUtils.incrementDefaultPref("IGNORED_UPDATE_DAILY_POPUP_COUNT ", 1)
    }

    private fun reportIgnoreUpdateEvent(eventId: String, pkgName: String, fromPage: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("package", pkgName).putKeyValue("from_page", fromPage)
        DataAnalyticsReporter.reportUserExperienceIntercept(eventId, false, map)
    }

    /**
     * Returns at once when AppNameHelper.isBrandOverridden() is true. Otherwise it schedules the
     * check through VThreadManager, tagged with TAG, after 300 ms.
     */
    fun showIgnoreUpdateDialog(appName: String, pkgName: String, fromPage: String?) {
        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "appRecommend not need show ignore update dialog")
            return
        }
        VThreadManager.getInstance().postDelayed(
            Runnable { onDownloadUpdateClick(appName, pkgName, fromPage) },
            TAG,
            300L
        )
    }

    private val TAG = "IgnoreUpdateRcHelper"
}

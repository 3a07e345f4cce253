/*
 * Opens other apps or the store's own detail page. When an app cannot be launched, it works out
 * why, shows the user a hint and reports the reason as an analytics event. launchApp is the
 * central path, and openApp and openThirdPartyApp both lead into it. Any launch that fails or
 * throws falls through to getOpenFailReason, whose returned code goes to reportOpenFailure.
 * getOpenFailReason relies on isPackageEnabled, which uses findLaunchComponent to check the entry
 * activity's enabled state.
 */
package com.vivo.appstore.utils

import app.analytics4.DataAnalyticsReporter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.manager.PackageCacheManager
import com.vivo.appstore.manager.PackageManagerHolder
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.notify.helper.NotifyTrampolineHelper
import app.reflect.RomVersion
import app.reflect.VHiddenAppHelper
import app.ui.SnackbarHelper

object AppInstallUtils {

    /**
     * 获取应用打开的失败原因
     */
    private fun getOpenFailReason(context: Context, pkgName: String): String =
        when {
            // hidden apps get a snackbar hint instead of a toast
            VHiddenAppHelper.isHiddenApp(context, pkgName) -> {
                // Without a current activity there is no view to anchor the snackbar to, so no
                // hint is shown and code "7" is returned.
                val activity = LocalActivityManager.getInstance().currentActivity
                if (activity == null) {
                    "7"
                } else {

                    val snackMargin = DimenUtils.getDimenAsFloat(activity, R.dimen.app_35px)
                    // Branches are tried in order and the first match wins. For example, a device
                    // on Android 11 fails the Android 9 check and gets the 13-or-below tip.
                    val res = when {
                        GeneralUtils.isAndroid9OrBelow() -> {
                            StringUtil.getStringResource(R.string.hina_open_fail_tip_9_or_below)
                        }
                        GeneralUtils.isAndroid13OrBelow() -> {
                            StringUtil.getStringResource(R.string.hina_open_fail_tip_13_or_below)
                        }
                        RomVersion.isVosVersionAbove6() -> {
                            StringUtil.getStringResource(R.string.hina_open_fail_tip_14_or_above)
                        }
                        else -> {
                            StringUtil.getStringResource(R.string.hina_open_fail_tip_oversea)
                        }
                    }
                    SnackbarHelper.showSnackbar(
                        context, activity.window.decorView,
                        res, snackMargin.toInt()
                    )
                    "2"
                }
            }
            else -> {
                // Checks run from most to least basic: not installed gives "6", disabled gives
                // "3", no launcher entry gives "5", and anything else gives the generic "4". Each
                // check shows its own toast before returning its code.
                try {
                    // 未安装
                    if (PackageCacheManager.getInstance().getPackageInfo(pkgName) == null) {
                        MainHandlerUtils.showToastResource(R.string.open_app_get_uninstall)
                        return "6"
                    }
                    val packageManager = PackageManagerHolder.getInstance().packageManager
                    //已安装不可用
                    if (!isPackageEnabled(pkgName, packageManager)) {
                        MainHandlerUtils.showToastResource(R.string.package_disabled)
                        return "3"
                    }
                    //没有显示入口
                    return if (!PackageUtils.hasLauncherActivity(packageManager, pkgName)) {
                        MainHandlerUtils.showToastResource(R.string.open_app_not_in_home)
                        "5"
                    } else {
                        MainHandlerUtils.showToastResource(R.string.open_app_fail)
                        "4"
                    }
                } catch (e: Exception) {
                    // Any exception during the checks shows the disabled toast, is logged, and
                    // falls through to code "7".
                    MainHandlerUtils.showToastResource(R.string.package_disabled)
                    AppLog.logErrorException("AppOpenUtil", "error open", e)
                }
                "7"
            }
        }


    /**
     * 判断应用是否可用
     *
     * @param pkgName app package
     * @param pm      pkg manager
     * @return true or false
     */
    private fun isPackageEnabled(pkgName: String, pm: PackageManager): Boolean {
        // 禁用应用
        val appIsDisabled =
            pm.getApplicationEnabledSetting(pkgName)
        //在有StartActivity的情况下，获取组件的状态并判断
        var componentIsDisabled = 0
        // When no launch component is found, the component state stays 0, which is
        // COMPONENT_ENABLED_STATE_DEFAULT, so only the application-level setting decides.
        val componentName = findLaunchComponent(pkgName, pm)
        componentName?.let {
            componentIsDisabled = pm.getComponentEnabledSetting(it)
        }
        // Both the app and its entry component must be in the default or enabled state. For
        // example, an app set to COMPONENT_ENABLED_STATE_DISABLED_USER returns false even if its
        // activity is enabled.
        return (appIsDisabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || appIsDisabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                ) && (componentIsDisabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || componentIsDisabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
    }


    /**
     * Resolves the activity that opens the package, preferring an ACTION_MAIN activity in
     * CATEGORY_INFO. CATEGORY_LAUNCHER is tried only when nothing matches, and the first result of
     * the query is used. Any throwable is logged and treated as no component.
     */
    private fun findLaunchComponent(pkgName: String, pm: PackageManager): ComponentName? {
        return try {
            val info = Intent(Intent.ACTION_MAIN)
            info.addCategory(Intent.CATEGORY_INFO)
            info.setPackage(pkgName)
            var activities = pm.queryIntentActivities(info, 512)
            if (activities.size <= 0) {
                // INFO is removed before LAUNCHER is added so that the second query matches
                // launcher activities on their own, not only those declaring both categories.
                info.removeCategory(Intent.CATEGORY_INFO)
                info.addCategory(Intent.CATEGORY_LAUNCHER)
                info.setPackage(pkgName)
                activities = pm.queryIntentActivities(info, 512)
            }
            if (activities.size <= 0) {
                null
            } else ComponentName(
                activities[0].activityInfo.packageName,
                activities[0].activityInfo.name
            )
        } catch (throwable: Throwable) {
            AppLog.logThrowable("AppOpenUtil", throwable)
            null
        }
    }

    /**
     * Start third-party app by schema.
     *
     * @return whether start app by schema succeeded.
     */
    @JvmStatic
    fun openThirdPartyApp(
        context: Context,
        intent: Intent,
        isFromNotification: Boolean
    ): Boolean {
        AppLog.logDebugWithTag("AppOpenUtil", "gotoThirdPartyApp()")
        // A missing extra, or one of another type, gives null here, and the method returns false.
        val jumpData = intent.getSerializableExtra("jump_data") as? AppDetailJumpData
        if (jumpData == null) {
            AppLog.logWarn("AppOpenUtil", "gotoThirdPartyApp(), param is invalid")
            return false
        }
        // For scheme type "13" the app is opened directly by package name. An installed,
        // non-hidden app goes through launchApp with open source "6", and an installed hidden app
        // returns false. A null or uninstalled package returns true without opening anything.
        if ("13" == jumpData.schemeType) {
            jumpData.packageName?.let { pkgName ->
                if (ApkUtils.isInstalled(pkgName)) {
                    if (VHiddenAppHelper.isHiddenApp(context, pkgName)) {
                        AppLog.logWarn("AppOpenUtil", "gotoThirdPartyApp(), isHiddenApp:$pkgName")
                        return false
                    } else {
                        return launchApp(context, pkgName, "6")
                    }
                }
            }
            return true
        }
        // Every other scheme type is handed to NotifyTrampolineHelper, and its result is returned
        // as is.
        return NotifyTrampolineHelper.gotoThirdPartyApp(context, intent, isFromNotification)
    }

    /**
     * Launches the package's launch intent and returns true on success. A null context, an empty
     * package name or the store's own package returns false at once; the last case also shows a
     * toast. If the launch intent is missing or starting it throws, the failure reason is
     * computed, shown and reported, and false is returned. The Google services package is the one
     * exception: it is sent to its settings activity instead.
     */
    @JvmStatic
    fun launchApp(context: Context?, pkgName: String, openFrom: String): Boolean {
        AppLog.logDebugWithTag("AppOpenUtil", "launchApp")
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false
        }
        if (context.packageName == pkgName) {
            MainHandlerUtils.showToastResource(R.string.start_app_error)
            return false
        }
        val packageManager = PackageManagerHolder.getInstance().packageManager
        val intent = packageManager.getLaunchIntentForPackage(pkgName)
        try {
            if (intent != null) {
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK starts the
                // target's task fresh instead of bringing back its previous stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
                AppLog.logDebugObjects("AppOpenUtil", "launchApp", "open app")
                return true
            } else if ("com.google.android.gms" == pkgName) {
                val intentWorkGoogleFramework = Intent()
                intentWorkGoogleFramework.setPackage("com.google.android.gms")
                intentWorkGoogleFramework.setClassName(
                    "com.google.android.gms",
                    "com.google.android.gms.app.settings.GoogleSettingsLink"
                )
                intentWorkGoogleFramework.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentWorkGoogleFramework.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                context.startActivity(intentWorkGoogleFramework)
                reportOpenFailure(pkgName, openFrom, "1")
                AppLog.logDebugObjects("AppOpenUtil", "launchApp", "user gms open")
                return true
            }
        } catch (e: Exception) {
            AppLog.logErrorException("AppOpenUtil", "launchApplication error", e)
        }
        // Reached when any other package has no launch intent, or when starting either activity
        // threw. getOpenFailReason also shows the toast or snackbar to the user.
        var appFailReason = getOpenFailReason(context, pkgName)
        AppLog.logDebugObjects("AppOpenUtil", "open pkgName:", pkgName, " openFrom:", openFrom, " failReason:", appFailReason)
        reportOpenFailure(pkgName, openFrom, appFailReason)
        return false
    }

    /**
     * Sends one analytics event carrying the package, where the open was requested from, and the
     * failure-reason code.
     */
    private fun reportOpenFailure(pkg: String, openFrom: String, appFailReason: String) {
        val map = DataAnalyticsMap.newInstance()
        map.putPackage(pkg)
        map.putKeyValue(
            "open_from", openFrom
        )
        map.putKeyValue("failure_reason", appFailReason)
        DataAnalyticsReporter.reportEventInternal(
            "00325|010", false, map
        )
    }

    /** Opens an installed app from its launcher entry (as launchApp). */
    @JvmStatic
    fun openApp(context: Context?, pkgName: String, openFrom: String): Boolean {
        return launchApp(context, pkgName, openFrom)
    }

    /** Opens the store's detail page of the package, from a context that need not be an activity. */
    @JvmStatic
    fun openAppDetail(context: Context?, pkgName: String?, openFrom: String) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return
        }
        try {
            // createIntent may return null, in which case nothing is started. Any exception while
            // starting is logged rather than thrown.
            val intent = AppDetailActivity.createIntent(context, AppDetailJumpData(pkgName)) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from_type", openFrom)
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLog.logErrorException("AppOpenUtil", "openAppDetail error", e)
        }
    }
}

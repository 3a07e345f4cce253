/*
 * Checks through the package manager whether an explicit activity or a deep link can be opened,
 * and starts it if so. jumpToActivity trims its inputs, then requires both isActivityEnabled
 * (activity info found and enabled) and canResolveActivity (an explicit intent matches) before
 * starting. jumpToDeepLink repeats the checks of isDeepLinkResolvable inline, but queries the
 * context's own package manager. Both jump methods use the application context when none is
 * passed, and they return false rather than throw on invalid input or on start failure.
 * openSpaceManager does nothing when no activity handles its action.
 */
package com.vivo.appstore.clean.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import app.config.AppContext

import com.vivo.appstore.R
import com.vivo.appstore.manager.PackageManagerHolder
import com.vivo.appstore.notify.notifymanager.NonStoreUpdatedNotifyManager
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog

object EvmeLixHelper {

    /**
     * Check if an activity is enabled (exists and not disabled)
     */
    fun isActivityEnabled(packageName: String?, activityName: String?): Boolean {
        val pkg = packageName?.trim()
        val act = activityName?.trim()

        // A blank name fails here after trimming, for example "  " becomes "". The method then
        // logs and returns false without querying the package manager.
        if (pkg.isNullOrEmpty() || act.isNullOrEmpty()) {
            AppLog.logDebugWithTag(
                "ActivityJumpHelper",
                "Invalid package/activity: packageName=$pkg, activityName=$act"
            )
            return false
        }

        val pm = PackageManagerHolder.getInstance().packageManager2
        val component = ComponentName(pkg, act)

        return try {
            // Flags 0 request no extra metadata. A missing component throws NameNotFoundException
            // and maps to false, while a declared but disabled activity returns its enabled field
            // as false.
            val ai = pm.getActivityInfo(component, 0)
            ai.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.logError("ActivityJumpHelper", "Activity not found: ${component.flattenToString()}")
            false
        }
    }

    /**
     * Check if an activity can be resolved
     */
    fun canResolveActivity(packageName: String?, activityName: String?): Boolean {
        // Unlike isActivityEnabled, this check does not trim. A blank string becomes null, but " a
        // " is passed through unchanged.
        val pkg = packageName?.takeUnless { it.isBlank() }
        val act = activityName?.takeUnless { it.isBlank() }

        if (pkg.isNullOrEmpty() || act.isNullOrEmpty()) return false

        val intent = Intent().setClassName(pkg, act)
        val list: List<ResolveInfo> =
            PackageManagerHolder.getInstance().packageManager2.queryIntentActivities(intent, 0)
        // True when at least one activity matches the explicit intent.
        return list.isNotEmpty()
    }

    /**
     * Check if a deep link can be resolved
     */
    fun isDeepLinkResolvable(deepLink: String?): Boolean {
        val uriString = deepLink?.trim()

        if (uriString.isNullOrEmpty()) {
            AppLog.logDebugWithTag(
                "ActivityJumpHelper",
                "Invalid deep link: uri=$uriString"
            )
            return false
        }

        // A parse failure is logged and reported as not resolvable instead of propagating.
        val uri = try {
            Uri.parse(uriString)
        } catch (e: Exception) {
            AppLog.logErrorException("ActivityJumpHelper", "Uri parse error: $uriString", e)
            return false
        }

        // With CATEGORY_BROWSABLE added, only activities whose intent filters declare that
        // category can match.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
        }

        val list: List<ResolveInfo> =
            PackageManagerHolder.getInstance().packageManager2.queryIntentActivities(intent, 0)
        return list.isNotEmpty()
    }

    /**
     * Open space manager activity
     */
    fun openSpaceManager(context: Context) {
        val intent = Intent("com.iqoo.secure.action.SPACE_MANAGER").apply {
            `package` = AppConstants.SecurityPackageNames.securityPackage
            putExtra("intent_from", 6)
            putExtra("from", context.packageName)
            putExtra("extra_back_function", 0)
        }
        // Returns quietly when nothing matches, so startActivity is never called with an
        // unresolved intent.
        if (intent.resolveActivity(PackageManagerHolder.getInstance().packageManager2) == null) {
            return
        }
        context.startActivity(intent)
    }

    /**
     * Jump to activity
     */
    fun jumpToActivity(
        context: Context?,
        packageName: String?,
        activityName: String?,
        extra: String?
    ): Boolean {
        // A null context falls back to the application-wide one. If that context is not an
        // Activity, it gets FLAG_ACTIVITY_NEW_TASK below.
        val ctx = context ?: AppContext.getInstance().context

        val pkg = packageName?.trim()
        val act = activityName?.trim()

        if (pkg.isNullOrEmpty() || act.isNullOrEmpty()) {
            AppLog.logDebugWithTag(
                "ActivityJumpHelper",
                "Invalid target: packageName=$pkg, activityName=$act"
            )
            return false
        }

        val intent = Intent().apply {
            setClassName(pkg, act)
            // The extra is added under the key package_name, and only when it is non-null.
            extra?.let { putExtra("package_name", it) }
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity can throw.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // CLEAR_TASK is added for every context, but it only takes effect when combined with
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Both checks are evaluated before the test, so the debug log below reports both results.
        // For a missing activity the log reads exists=false, resolvable=false.
        val exists = isActivityEnabled(pkg, act)
        val resolvable = canResolveActivity(pkg, act)

        if (!exists || !resolvable) {
            AppLog.logDebugWithTag(
                "ActivityJumpHelper",
                "Target not jump: exists=$exists, resolvable=$resolvable"
            )
            return false
        }

        // A start can still fail after both checks pass, for example with a SecurityException for
        // a non-exported activity. Every exception maps to false.
        return try {
            ctx.startActivity(intent)
            if (ctx is Activity) {
                // The custom slide transition is applied only for Activity contexts, right after
                // the start.
                ctx.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out)
            }
            true
        } catch (e: ActivityNotFoundException) {
            AppLog.logErrorException("ActivityJumpHelper", "ActivityNotFoundException on start", e)
            false
        } catch (e: Exception) {
            AppLog.logErrorException("ActivityJumpHelper", "Unexpected exception on start", e)
            false
        }
    }

    /**
     * Jump to deep link
     */
    fun jumpToDeepLink(context: Context?, deepLink: String?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        val uriString = deepLink?.trim()

        if (uriString.isNullOrEmpty()) {
            AppLog.logDebugWithTag(
                "ActivityJumpHelper",
                "Invalid deep link: uri=$uriString"
            )
            return false
        }

        val uri = try {
            Uri.parse(uriString)
        } catch (e: Exception) {
            AppLog.logErrorException("ActivityJumpHelper", "Uri parse error: $uriString", e)
            return false
        }

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
        }

        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // The lookup uses the context's package manager, not PackageManagerHolder as
        // isDeepLinkResolvable does. The query is run on the intent after its flags have been set.
        val resolveInfoList: List<ResolveInfo> =
            ctx.packageManager.queryIntentActivities(intent, 0)
        if (resolveInfoList.isEmpty()) {
            AppLog.logDebugWithTag("ActivityJumpHelper", "Deep link not resolvable: $uriString")
            return false
        }

        // As in jumpToActivity, any exception from the start is logged together with the URI and
        // returns false.
        return try {
            ctx.startActivity(intent)
            if (ctx is Activity) {
                ctx.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out)
            }
            true
        } catch (e: ActivityNotFoundException) {
            AppLog.logErrorException("ActivityJumpHelper", "ActivityNotFound on deep link: $uriString", e)
            false
        } catch (e: Exception) {
            AppLog.logErrorException("ActivityJumpHelper", "Unexpected error on deep link: $uriString", e)
            false
        }
    }
}

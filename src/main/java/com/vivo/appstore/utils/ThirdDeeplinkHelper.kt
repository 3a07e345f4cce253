/*
 * Collects and reports deep links that reached the app through another app's intent.
 * buildInterceptInfo turns a context intent and an original intent into an InterceptIntentInfo
 * holding the caller package, the target package and the URI. When BrareRixHelper allows it,
 * reportDeepLink3 then sends a push-click report and an analytics event with that info. The
 * intent's package, component, action and categories are added only while the user experience
 * switch is on. The resolve helpers prefer the original intent and fall back to the context
 * intent.
 */
package com.vivo.appstore.utils

import app.analytics3.AnalyticsReporter
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import ixvira.IxviRaManager
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.brarerix.InterceptIntentInfo
import app.reflect.LaunchTrace
import app.analytics4.DataAnalyticsReporter
import app.brarerix.BrareRixHelper

object ThirdDeeplinkHelper {

  @JvmStatic
  fun resolveAction(
    contextIntent: Intent?,
    originalIntent: Intent?
  ): String? {
    // With no original intent this starts as "" and then takes the context action, or stays "" if
    // there is no context intent. An original with no action and a context with none gives null.
    var action: String? = if (originalIntent != null) originalIntent.action else ""
    if (TextUtils.isEmpty(action)) {
      action = contextIntent?.action ?: return action
    }
    return action
  }

  @JvmStatic
  fun resolveCategories(
    contextIntent: Intent?,
    originalIntent: Intent?
  ): String {
    // The context categories are used only when the original intent has none, and they are never
    // merged with it. The result is a JSON array built from a hash set, so its order is not fixed.
    val categorySet = hashSetOf<String>()
    var categories = originalIntent?.categories
    if (categories != null) {
      categorySet.addAll(categories)
    }
    if (categorySet.isEmpty()) {
      categories = contextIntent?.categories
      if (categories != null) {
        categorySet.addAll(categories)
      }
    }
    return JsonUtil.toJsonSafely(categorySet)
  }

  @JvmStatic
  fun resolveComponent(contextIntent: Intent?, originalIntent: Intent?): String? {
    // The context component is a fallback only when an original intent exists; with no original
    // intent the result is "" whatever the context holds.
    if (originalIntent != null) {
      val componentName = originalIntent.component
      if (componentName != null) {
        return componentName.toString()
      }
      if (contextIntent?.component != null) {
        return contextIntent.component.toString()
      }
    }
    return ""
  }

  private fun resolvePackage(contextIntent: Intent?, originalIntent: Intent?): String? {
    var pkg = originalIntent?.`package`
    // Follows the same rule as resolveComponent; the Elvis operator turns a missing package into
    // "", so the map never gets null here.
    if (originalIntent != null && TextUtils.isEmpty(pkg)) {
      pkg = contextIntent?.`package`
    }
    return pkg ?: ""
  }

  @JvmStatic
  fun reportIntercept(info: InterceptIntentInfo?) {
    // Sends a push-click report for the channel package with the fixed type "4"; a null info sends
    // nothing.
    if (info != null) {
      AnalyticsReporter.reportPushClick(
        info.channelPkg,
        "4",
        null,
        null,
        null
      )
    }
  }

  @JvmStatic
  fun buildInterceptInfo(
    contextIntent: Intent?,
    originalIntent: Intent?,
    activity: Activity? = null
  ): InterceptIntentInfo? {
    if (contextIntent != null && originalIntent != null) {
      // The caller name extra wins. LaunchTrace is asked only when the extra is missing and an
      // activity was passed, and from may still end up null.
      var from = contextIntent.getStringExtra("vivo.intent.extra.CALLING_NAME")
      if (from == null && activity != null) {
        from = LaunchTrace.getLaunchedFromPackage(activity)
      }
      val uri = originalIntent.data
      // Without a data URI there is nothing to report, so null is returned. The target package is
      // the "id" query parameter as read by IxviRaManager.
      if (uri != null) {
        val targetDetailPagePkg = IxviRaManager.getQueryParam("id", uri)
        return InterceptIntentInfo(from, targetDetailPagePkg, uri)
      }
    }
    return null
  }

  //上报深度链接跳转数据。
  fun reportDeepLink3(
    contextIntent: Intent?,
    originalIntent: Intent?,
    interceptIntentInfo: InterceptIntentInfo?
  ): Unit {
    // All three arguments must be present. With the BrareRixHelper switch off, nothing is reported
    // and nothing is logged.
    if (contextIntent == null || originalIntent == null || interceptIntentInfo == null) {
      AppLog.logError("ThirdDeeplinkUtil", "reportDeepLink(), param is invalid!")
      return
    } else if (BrareRixHelper.isDeepLinkReportEnabled()) {
      val map = DataAnalyticsMap.newInstance()
      // A fresh random trace id marks each report.
      map.putKeyValueCompliance("trace_id", ShaUtil.createRandomId())
      map.putKeyValue("from_pkg", interceptIntentInfo.channelPkg)
      map.putKeyValue("target_package", interceptIntentInfo.targetDetailPagePkg)
      if (interceptIntentInfo.uri != null) {
        val deepLinkUrl = interceptIntentInfo.uri.toString()
        map.putKeyValue("deeplink_url", deepLinkUrl)
        // The intent details are collected only with the user experience switch on; otherwise the
        // event carries just the trace id, the packages and the URL.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
          map.putKeyValue(
            "set_default_type",
            PackagePreferredUtils.getDeepLinkSetDefaultType(deepLinkUrl)
          )
          map.putKeyValue(
            "set_pkg", resolvePackage(
              contextIntent, originalIntent
            )
          )
          map.putKeyValue(
            "component", resolveComponent(
              contextIntent, originalIntent
            )
          )
          map.putKeyValue(
            "action", resolveAction(
              contextIntent, originalIntent
            )
          )
          map.putKeyValue(
            "categorys", resolveCategories(
              contextIntent, originalIntent
            )
          )
          map.putKeyValue("show_type", "0")
          map.putKeyValue("data_from", "2")
        }
      }
      // The push-click report goes out before the analytics event, whether or not the intent
      // details were added.
      reportIntercept(interceptIntentInfo)
      AppLog.logDebugObjects(
        "ThirdDeeplinkUtil",
        "reportDeepLink(), map=",
        map.toString()
      )
      DataAnalyticsReporter.reportEventInternal("00348|010", true, map)
    }
  }
}

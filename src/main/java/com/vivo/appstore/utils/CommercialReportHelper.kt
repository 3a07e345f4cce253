/*
 * Sends commercial install and activation reports to the complement report endpoint. reportSingle
 * and dealComplementReport turn a list of AppReportParams into one form map. Each item is
 * serialized to a JSON object inside a JSON array string, and the map also carries the scene type,
 * a fresh random request id and the current time. The request runs on the reactive-stream runner,
 * and only errors are logged. isFilteredPackage is a separate check against a package list kept in
 * preferences.
 */
package com.vivo.appstore.utils

import com.vivo.appstore.model.data.AppReportParams
import com.vivo.reactivestream.CommonSubscriber
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.parser.BaseJsonParser
import app.prefs.PrefsRegistry
import scheduler.ReactiveStreamExecutors
import java.util.ArrayList
import java.util.HashMap

/**
 * 商业化上报功能
 */
object CommercialReportHelper {

  /**
   * A null info sends nothing; otherwise it goes out as a one-item list.
   */
  fun reportSingle(info: AppReportParams?, sceneType: Int) {
    info?.let {
      val params = ArrayList<AppReportParams>()
      params.add(it)
      dealComplementReport(params, sceneType)
    }
  }

  fun dealComplementReport(reportInfoList: List<AppReportParams>, sceneType: Int) {
    val map = buildComplementParams(reportInfoList, sceneType)
    // The request is fire-and-forget: results and completion are ignored, so callers get no sign
    // of success or failure.
    NetDataLoader.requestData(
      ApiUrls.COMPLEMENT_REPORT_URL,
      1, BaseJsonParser<Any>(), map
    )
      .subscribeOn(ReactiveStreamExecutors.getRunner())
      .subscribe(object : CommonSubscriber<Any>() {
        override fun next(results: Any?) {
        }

        override fun error(throwable: Throwable?) {
          AppLog.logThrowable("CommercialReportHelper", throwable)
        }

        override fun complete() {
        }
      })
  }

  private fun buildComplementArray(list: List<AppReportParams>): String {
    val jsonArray = JSONArray()
    for (param in list) {
      jsonArray.put(toJson(param))
    }
    return jsonArray.toString()
  }

  /**
   * Each call builds a new sspRequestId, so reporting the same list twice sends two distinct ids.
   */
  private fun buildComplementParams(list: List<AppReportParams>, sceneType: Int): Map<String, String> {
    val params: MutableMap<String, String> = HashMap() //传递给后台的参数值map
    params["sceneType"] = sceneType.toString()
    params["sspRequestId"] = ShaUtil.createRandomId()
    params["complementReports"] = buildComplementArray(list)
    params["curTime"] = (System.currentTimeMillis().toString()) //当前时间戳
    return params
  }

  /**
   * If put throws, the fields already added are kept, and the partly filled object still goes into
   * the array.
   */
  private fun toJson(reportParams: AppReportParams): JSONObject {
    val jsonObject = JSONObject()
    return try {
      jsonObject.put("packageName", reportParams.packageName)
      jsonObject.put("extensionParam", reportParams.extensionParam)
      jsonObject.put("activateSource", reportParams.activateSource)
      jsonObject.put("attachment", reportParams.attachment)
      jsonObject.put("upgradeType", reportParams.upgradeType)
      jsonObject.put("installSource", reportParams.installSource)
      jsonObject.put("installTime", reportParams.installTime)
      jsonObject.put("installReferrer", reportParams.installReferrer)
      jsonObject
    } catch (e: JSONException) {
      AppLog.logThrowable("CommercialReportHelper", e)
      jsonObject
    }
  }

  /**
   * Reads the stored value, or the built-in comma-separated default when none is stored, splits it
   * with GeneralUtils.splitToList, and checks whether the package matches an entry exactly.
   */
  fun isFilteredPackage(pkg: String?): Boolean {
    val filterPkgsStr = PrefsRegistry.getDefaultPrefs().getString(
      "KEY_REPORT_SSP_FILTER_PKGS",
      "com.vivo.browser,com.vivo.globalsearch,com.vivo.website,com.vivo.magazine," +
          "com.vivo.abe,com.vivo.unionpay,com.vivo.pushservice,com.vivo.appstore"
    )
    val filterPkgs = GeneralUtils.splitToList(filterPkgsStr)
    return filterPkgs.contains(pkg)
  }
}

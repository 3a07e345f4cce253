/*
 * Checks the server's userAppList response against the local install records passed in, and builds
 * an InstallDetailEntity that pairs each record with its parsed app info. The constructor indexes
 * the records by package. parseError then walks the response, pairs the packages that have a local
 * record, and deletes the local records of requested packages the response no longer returns. Each
 * package dropped along the way goes into one analytics event that holds its package, install
 * source and a reason code.
 */
package app.parser

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.install.AppInstallRecordManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppInstallRecordData
import com.vivo.appstore.model.data.InstallDetailEntity
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.JsonParserUtil
import org.json.JSONException

class AppInstallRecordParser(
  requestRecords: List<AppInstallRecordData>
) : BaseJsonParser<InstallDetailEntity>() {

  /**
   * Kept in request order. A later record with the same package replaces the earlier one. Records
   * with a null package are left out, so they are never reported or deleted here.
   */
  private val recordsByPackage = LinkedHashMap<String, AppInstallRecordData>()

  init {
    requestRecords.forEach {
      it.packageName?.let { s -> recordsByPackage[s] = it }
    }
  }

  /**
   * Deletes by the id of the stored record. A package with no stored record is a no-op.
   */
  private fun deleteLocalRecord(packageName: String) {
    AppLog.logDebugObjects(TAG, "deleteLocalRecord:", packageName)
    recordsByPackage[packageName]?.let {
      AppInstallRecordManager.deleteRecordById(it.id)
    }
  }


  /**
   * Gives every requested package the same reason code. It is used when the whole response is
   * unusable.
   */
  private fun reportNoPackageRecords(reason: String) {
    val entityList = ArrayList<HashMap<String, String?>>()
    recordsByPackage.forEach { (k, v) ->
      val map = HashMap<String, String?>()
      map["package"] = k
      map["install_from"] = v.installSource
      map["reason"] = reason
      entityList.add(map)
    }
    reportAnalytics(entityList)
  }

  private fun reportAnalytics(entityList: List<HashMap<String, String?>>) {
    // Nothing is sent for an empty list. Otherwise all entries go out as one event, with the list
    // serialized to a JSON string.
    if (GeneralUtils.isEmptyCollection(entityList)) {
      return
    }
    DataAnalyticsReporter.reportEventInternal(
      "00490|010", false, DataAnalyticsMap.newInstance()
        .putAppList(JsonParserUtil.toJsonStringFromMapList(entityList))
    )
  }

  override fun parseError(s: String?): InstallDetailEntity? {
    AppLog.logVerbose(TAG, "parseData")
    // A failed result reports every requested package with reason "2" and leaves all local records
    // in place.
    if (!isResultOk(s)) {
      reportNoPackageRecords("2")
      return null
    }
    val installDetailEntity = InstallDetailEntity()
    val appDataArray = JsonParserUtil.getJSONArray("userAppList", parseResultValueObject(s))
    // A missing or empty app list reports every requested package with reason "3" and deletes all
    // of their local records.
    if (appDataArray == null || appDataArray.length() == 0) {
      reportNoPackageRecords("3")
      AppLog.logDebugWithTag(TAG, "deleteLocalRecord -> REASON_PACKAGE_NO_RELATED")
      recordsByPackage.keys.forEach {
        deleteLocalRecord(it)
      }
      return null
    }
    try {
      val allAppInfo = ArrayList<String>()
      val noReportPackage = ArrayList<String>()
      for (i in 0 until appDataArray.length()) {
        val entity = appDataArray.getJSONObject(i)
        // An entry that parseAndSaveAppInfo cannot turn into app info is skipped and never added
        // to allAppInfo. A requested package that appears only in such entries is therefore
        // deleted later as missing.
        val info = ParseDataHelper.parseAndSaveAppInfo(entity) ?: continue
        allAppInfo.add(info.appPkgName)
        val grade: Int = JsonParserUtil.getInt("grade", entity)
        val security: Int = JsonParserUtil.getInt("security", entity)
        // An app with grade 2 or security -1 is left out of the result only when its local record
        // has packageStatus 1. Because it is still in allAppInfo, its record is kept, and it is
        // reported with reason "1".
        if (2 == grade || -1 == security) {
          val appRecord = recordsByPackage[info.appPkgName]
          if (appRecord != null && 1 == appRecord.packageStatus) {
            noReportPackage.add(info.appPkgName)
            continue
          }
        }
        val gpApp = JsonParserUtil.getBooleanOrDefault("gpApp", entity, false)
        // An app in the response with no matching local record adds no entry to the result.
        val record = recordsByPackage[info.appPkgName]
        if (record != null) {
          installDetailEntity.getRecordList().add(
            RecordPackEntity(record, info, gpApp)
          )
        }
      }
      val delPackageList = ArrayList<String>()
      // Requested packages absent from the parsed apps are reported with reason "3", and their
      // local records are deleted below.
      recordsByPackage.keys.forEach {
        if (!allAppInfo.contains(it)) {
          delPackageList.add(it)
        }
      }
      val requestSuccessEntityList = ArrayList<HashMap<String, String?>>()
      noReportPackage.forEach {
        val map = HashMap<String, String?>()
        map["package"] = it
        map["install_from"] = recordsByPackage[it]?.installSource
        map["reason"] = "1"
        requestSuccessEntityList.add(map)
      }
      AppLog.logDebugObjects(TAG, "deleteLocalRecord -> noPackageApps:", delPackageList.toString())
      delPackageList.forEach {
        val map = HashMap<String, String?>()
        map["package"] = it
        map["install_from"] = recordsByPackage[it]?.installSource
        map["reason"] = "3"
        requestSuccessEntityList.add(map)
        deleteLocalRecord(it)
      }
      reportAnalytics(requestSuccessEntityList)
      return installDetailEntity
    } catch (e: JSONException) {
      // On a JSON error, anything already added to the entity is dropped, every requested package
      // is reported with reason "2", and null is returned.
      AppLog.logThrowable(TAG, e)
      reportNoPackageRecords("2")
      return null
    }
  }

  companion object Factory {
    private const val TAG = "AppInstallRecordParser"
  }
}

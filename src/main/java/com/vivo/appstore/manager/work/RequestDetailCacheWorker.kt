/*
 * Asks the server which app details to cache, then stores the reply and schedules image caching.
 * doWork builds per-package cache keys from the package list saved by the previous run. It queries
 * cache info for those keys and passes the result to requestDetailCache. That method sends the
 * installed packages and cache info, then stores recommendation entities, the new package list and
 * the icon and screenshot URL lists from the response. It ends by enqueuing either recommendation
 * caching or image caching.
 */
package com.vivo.appstore.manager.work

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.cache2.AppStoreCacheManager
import app.cache2.AppStoreCacheManager2
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import app.net.request.NetRequestOptions
import app.parser.BaseJsonParser
import app.parser.DetailActivityInfoParser
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import app.task.VThreadManager
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.PackageManagerHolder
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.LruCacheConfigManager
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StringUtil
import com.vivo.reactivestream.CommonSubscriber
import org.json.JSONObject

class RequestDetailCacheWorker(val appContext: Context,
                               workerParams: WorkerParameters) : Worker(appContext, workerParams) {
  private val store: AppPrefs = PrefsRegistry.getDefaultPrefs()

  /**
   * Builds the request from the cache info and the installed package names, then handles the
   * response in a subscriber that writes preferences and cache files.
   */
  private fun requestDetailCache(cachePkgs: String?) {
    val reqParams: MutableMap<String, String> = LinkedHashMap()
    // With null cache info the parameter is left out of the request.
    if (cachePkgs != null) {
      reqParams["cachePkgs"] = cachePkgs
    }

    val manager: PackageManager = PackageManagerHolder.getInstance().packageManager
    val installedPkgNameList = mutableListOf<String>()
    val packageInfoList = manager.getInstalledApplications(0)
    for (info in packageInfoList) {
      if (info == null || TextUtils.isEmpty(info.packageName)) {
        continue
      }
      // Packages that PackageUtils classes as system apps without a launcher are left out of the
      // request.
      if (!PackageUtils.isSystemAppWithoutLauncherByName(info.packageName)) {
        installedPkgNameList.add(info.packageName)
      }
    }
    // Example: packages a.b and c.d become "a.b,c.d".
    val installedPkgs = StringUtil.joinWithSeparator(installedPkgNameList, ",")

    reqParams["installedPkgs"] = installedPkgs

    val requestOptions: NetRequestOptions<String> =
            NetRequestOptions.Builder<String>(ApiUrls.DETAIL_CACHE_URL)
                    .setParams(reqParams)
                    .setRequestMethod(1)
                    .setDataParserListener(PassThroughParser())
                    .build()
    val netDataLoader = NetDataLoader.load(requestOptions)

    netDataLoader.subscribe(object : CommonSubscriber<String?>() {
      override fun next(response: String?) {
        // A null response stores and schedules nothing.
        if (response == null) return
        val jsonObject = JSONObject(response)
        // client_req_id is read from the outer object before parseValueObject unwraps it, and is
        // later passed to the scene cache.
        val clientReqId = JsonParserUtil.getString("client_req_id", jsonObject)
        val jsonObj: JSONObject = BaseJsonParser<String>().parseValueObject(response) ?: return

        // 游戏App两个推荐
        JsonParserUtil.getString("topicList", jsonObj)?.takeIf { it.isNotEmpty() }?.let { topicList ->
          val topicObj = JSONObject(topicList)
          val gameEntity = JsonParserUtil.getString("game", topicObj)
          val appEntity = JsonParserUtil.getString("app", topicObj)
          // Empty entities leave the values stored earlier in place.
          if (!TextUtils.isEmpty(gameEntity)) {
            PrefsRegistry.getDefaultPrefs().putString(KEY_GAME_REC_ENTITY, gameEntity)
          }
          if (!TextUtils.isEmpty(appEntity)) {
            PrefsRegistry.getDefaultPrefs().putString(KEY_APP_REC_ENTITY, appEntity)
          }
        }

        // 详情主信息TopN包名
        val packageList: String? = JsonParserUtil.getString("packageList", jsonObj)
        // Stored as received; the next doWork splits it into packages. An empty list keeps the
        // previous one.
        if (!TextUtils.isEmpty(packageList)) {
          store.putString(KEY_DETAIL_MAIN_INFO_TOP_N_PKGS_NEW, packageList)
        }

        // 详情场景化缓存
        val appList = JsonParserUtil.getJSONArray("appList", jsonObj)
        if (!GeneralUtils.isEmptyJsonArray(appList)) {
          val cacheAppList = arrayListOf<BaseAppInfo>()

          val iconUrls = arrayListOf<String>()
          val screenShots = arrayListOf<String>()
          for (i in 0 until appList.length()) {
            val response = appList.getJSONObject(i)
            val baseAppInfo = ParseDataHelper.parseFullAppInfo(response)
            // 详情场景化缓存
            DetailActivityInfoParser.fillAppInfo(baseAppInfo, response)

            // 详情图标
            val url = if (!TextUtils.isEmpty(baseAppInfo.appGifIconUrl)) {
              baseAppInfo.appGifIconUrl
            } else {
              baseAppInfo.appIconUrl
            }
            iconUrls.add(url)

            // 详情截图
            if (!TextUtils.isEmpty(baseAppInfo.videoUrl) && !TextUtils.isEmpty(baseAppInfo.videoCoverPic)) {
              screenShots.add(baseAppInfo.videoCoverPic)
              screenShots.addAll(baseAppInfo.appScreenShots.take(1))
            } else {
              screenShots.addAll(baseAppInfo.appScreenShots.take(3))
            }

            cacheAppList.add(baseAppInfo)
          }

          // 缓存详情图标及截图url
          CacheStore.writeCache(appContext,CacheDirs.getCacheFileName(KEY_DETAIL_INFO_ICON_LIST),
                  JsonUtil.toJsonSafely(iconUrls))
          // These file names match LoadImageWorker's, so the writes replace any failure lists it
          // left. The recommendation icon list is not written here.
          CacheStore.writeCache(appContext,CacheDirs.getCacheFileName(KEY_DETAIL_INFO_SCREEN_SHOT_LIST),
                  JsonUtil.toJsonSafely(screenShots))
          // 缓存场景化
          if (!cacheAppList.isEmpty()) {
            // Scene data is saved on the shared thread pool, not on the response path.
            VThreadManager.getInstance().runOnThreadPool {
              AppStoreCacheManager.getInstance().saveSceneCacheForApps(
                      cacheAppList,
                      clientReqId
              )
            }
          }
        }

        // The same switch that LoadImageWorker checks. When it is on, the recommendation step is
        // queued with region and counts; when it is off, image caching is queued directly. Both
        // start at retry count 0.
        val detailPushRecSw = AppConfigManager.getInstance().isDetailPushRecSw
        if (detailPushRecSw) {
          val region: String? = JsonParserUtil.getString("region", jsonObj)
          val recFullNum = JsonParserUtil.getInt("recFullNum", jsonObj)
          val recIncrementNum = JsonParserUtil.getInt("recIncrementNum", jsonObj)
          DetailCacheScheduler().enqueueDetailRecCache(appContext, 0, region,
                  recFullNum, recIncrementNum)
        } else {
          DetailCacheScheduler().enqueueDetailImageCache(appContext, 0)
        }
      }

      // Errors are only logged; nothing is scheduled, so no image caching follows this attempt.
      override fun error(throwable: Throwable) {
        AppLog.logThrowable(TAG, throwable)
      }

      override fun complete() {}
    })
  }

  /**
   * Returns failure only if building or sending the request throws; what the response handler
   * stores does not change the result.
   */
  override fun doWork(): Result {
    try {
      val pkgList = ArrayList<String>()
      val clientKeys = ArrayList<String?>()
      val topNPkgs = store.getString(KEY_DETAIL_MAIN_INFO_TOP_N_PKGS_NEW, "")
      // On the first run the default empty string gives no packages, so empty key lists go to
      // queryPkgInfo.
      if (topNPkgs != null && topNPkgs.isNotEmpty()) {
        val list = GeneralUtils.splitToList(topNPkgs)
        if (!GeneralUtils.isEmptyCollection(list)) {
          for (pkg in list) {
            pkgList.add(pkg)
            // One key per package, in list order; a key may be null.
            val clientKey = AppStoreCacheManager.getInstance()
                    .getDetailActivityKey(pkg)
            clientKeys.add(clientKey)
          }
        }
      }

      val cachePkgs = AppStoreCacheManager2.queryPkgInfo(
              clientKeys, LruCacheConfigManager.detailCacheTime, 3)
      requestDetailCache(cachePkgs)
    } catch (e: Exception) {
      AppLog.logErrorException(TAG, "RequestDetailCacheWorker doWork error:", e)
      return Result.failure()
    }
    return Result.success()
  }

  /**
   * Only the error path is overridden, returning the error body as the parsed value.
   */
  private inner class PassThroughParser : BaseJsonParser<String>() {
    override fun parseError(errorData: String): String {
      return errorData
    }
  }

  companion object {
    private const val TAG = "RequestDetailCacheWorker"
    private const val KEY_GAME_REC_ENTITY = "KEY_GAME_REC_ENTITY"
    private const val KEY_APP_REC_ENTITY = "KEY_APP_REC_ENTITY"
    private const val KEY_DETAIL_MAIN_INFO_TOP_N_PKGS_NEW = "KEY_DETAIL_MAIN_INFO_TOP_N_PKGS_NEW"
    private const val KEY_DETAIL_INFO_ICON_LIST = "detail_info_icon_list"
    private const val KEY_DETAIL_INFO_SCREEN_SHOT_LIST = "detail_info_screenshot_list"
  }
}

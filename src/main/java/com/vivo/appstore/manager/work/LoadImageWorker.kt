/*
 * Downloads the detail-page icon and screenshot images into Glide's cache without showing them,
 * while keeping mobile-data use within a budget stored in preferences. doWork checks the retry
 * count, network, budget and data-saving mode, then reads URL lists from cache files and passes
 * each to loadImages. loadImages charges each download against the budget and rewrites the same
 * cache file with only the URLs that failed, so later runs work only on what is left. If anything
 * is left, doWork enqueues a new work request with a higher retry count.
 */
package com.vivo.appstore.manager.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NetUtils
import java.io.File

class LoadImageWorker(private val appContext: Context,
                      workerParams: WorkerParameters) : Worker(appContext, workerParams) {
  /**
   * Holds the remaining data budget, which doWork reads and loadImages lowers and writes back.
   */
  private val store: AppPrefs = PrefsRegistry.getDefaultPrefs()

  /**
   * 1、判断当前网络
   * 2、判断流量阀值
   * 3、判断是否处于省流量模式
   * 4、根据当前网络及流量阀值控制下载
   * 5、缓存网络下载失败的url，供下次使用
   */
  override fun doWork(): Result {
    // First runs default to 0; retries enqueued below pass their count in the input data.
    val retryCount: Int = inputData.getInt(RETRY_COUNT, 0)
    if (retryCount >= MAX_RETRY_COUNT) {
      AppLog.logDebugWithTag(TAG, "over max retry count")
      return Result.failure()
    }

    if (!NetUtils.isNetworkAvailable()) {
      AppLog.logDebugWithTag(TAG, "doWork net disconnect")
      return Result.failure()
    }

    // 流量阈值
    val trafficLimit = store.getInt(KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW, 0)
    // wifi下或者流量阈值大于0时继续请求
    if (NetUtils.getCachedConnectionType() == 0 && trafficLimit <= 0) {
      // Reached only on connection type 0 with a budget of zero or below; any other connection
      // type skips the budget check.
      AppLog.logDebugWithTag(TAG, "over trafficLimit")
      return Result.failure()
    }

    // 省流量模式下不进行预加载
    if (GeneralUtils.isDataSavingEnabled(appContext)) {
      AppLog.logDebugWithTag(TAG, "doWork: isInSaveDataMode")
      return Result.failure()
    }

    // Both files are written by RequestDetailCacheWorker and overwritten by loadImages with the
    // URLs still to fetch.
    val detailIconJson = CacheStore.readCacheData(appContext, CacheDirs.getCacheFileName(KEY_DETAIL_INFO_ICON_LIST), false)
    val detailRecIconJson = CacheStore.readCacheData(appContext, CacheDirs.getCacheFileName(KEY_DETAIL_REC_INFO_ICON_LIST), false)

    val detailIconList: List<String> = JsonUtil.fromJsonSafelyWithType(detailIconJson, IconListType().type)
    val detailRecUrls: List<String> = JsonUtil.fromJsonSafelyWithType(detailRecIconJson, RecIconListType().type)

    val result = loadImages(detailIconList, KEY_DETAIL_INFO_ICON_LIST)
    // With the switch off, recommendation icons count as done, so they never block screenshots or
    // the final success check.
    val recResult = if (AppConfigManager.getInstance().isDetailPushRecSw()) {
      loadImages(detailRecUrls, KEY_DETAIL_REC_INFO_ICON_LIST)
    } else {
      Result.success()
    }


    // 下载截图
    var screenShotResult = Result.failure()
    // 判断网络wifi是否开启；如果wifi关闭并且详情和推荐缓存完成才会继续缓存截图
    if (NetUtils.getCachedConnectionType() == 1
            || (result == Result.success() && recResult == Result.success())
    ) {
      // detail截图
      val detailScreenShotJson = CacheStore.readCacheData(appContext, CacheDirs.getCacheFileName(KEY_DETAIL_INFO_SCREEN_SHOT_LIST), false)
      // Screenshots are fetched on connection type 1, or else only if both icon passes succeeded;
      // otherwise screenShotResult stays failure and the run goes on to the retry path.
      val detailScreenShotList: List<String> = JsonUtil.fromJsonSafelyWithType(detailScreenShotJson, ScreenShotListType().type)
      screenShotResult = loadImages(detailScreenShotList, KEY_DETAIL_INFO_SCREEN_SHOT_LIST)
    }

    // 图标全部缓存成功后直接停止后续方法
    if (result == Result.success() && recResult == Result.success() && screenShotResult == Result.success()) {
      return Result.success()
    }

    // 重新读取剩余流量，决定是否还继续执行
    val surplusTraffic: Int = store.getInt(KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW, 0)
    //超出流量阈值时 直接结束当前方法的执行
    if (surplusTraffic <= 0 && NetUtils.getCachedConnectionType() == 0) {
      // The budget is read again because loadImages may have lowered it or written it negative.
      AppLog.logDebugWithTag(TAG, "over traffic limit! force exit!")
      return Result.failure()
    }

    // 缓存没有完全成功则再次尝试缓存图片
    val newRetryCount: Int = retryCount + 1
    // Example: retryCount 0 enqueues count 1, count 1 enqueues 2, and count 2 gives 3, which is
    // not below 3, so at most three runs happen. This run reports success because the retry is a
    // separate request.
    if (newRetryCount < MAX_RETRY_COUNT) {
      DetailCacheScheduler().enqueueDetailImageCache(appContext, newRetryCount)
      AppLog.logDebugObjects(TAG, "start retry load img", newRetryCount)
      return Result.success()
    }

    AppLog.logDebugWithTag(TAG, "over max retry count!")
    return Result.failure()
  }

  /**
   * Returns success only when every URL is cached. It checks Glide's disk cache first and
   * downloads on a miss. Downloads on connection type 0 are subtracted from the budget.
   */
  private fun loadImages(urlList: List<String>, cacheName: String): Result {
    if (GeneralUtils.isEmptyCollection(urlList)) {
      AppLog.logDebugWithTag(TAG, "url list is empty,not need load")
      // The cache file is not rewritten here, so an empty list stays empty.
      return Result.success()
    }

    if (!NetUtils.isNetworkAvailable()) {
      AppLog.logDebugWithTag(TAG, "net disconnect")
      return Result.failure()
    }

    // Local copy of the budget; it is written back at the end or as soon as a download overruns
    // it.
    var traffic: Int = store.getInt(KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW, 0)
    //超出流量阈值时 直接结束当前方法的执行
    if (traffic <= 0 && NetUtils.getCachedConnectionType() == 0) {
      AppLog.logDebugWithTag(TAG, "over traffic limit!")
      return Result.failure()
    }

    AppLog.logDebugObjects(TAG, "filePath", cacheName, "urlList size", urlList.size)
    val failureList: MutableList<String> = ArrayList()
    for ((index, url) in urlList.withIndex()) {
      // onlyRetrieveFromCache means no network use here; a miss surfaces as an exception from
      // get(), which is logged and leaves cacheFile null.
      val futureFile = Glide.with(appContext)
              .asFile()
              .load(url)
              .onlyRetrieveFromCache(true)
              .submit()
      var cacheFile: File? = null
      try {
        cacheFile = futureFile.get()
      } catch (e: Exception) {
        AppLog.logThrowable(TAG, e)
      } finally {
        // Each future is cleared whatever the outcome, so Glide releases the request.
        Glide.with(appContext).clear(futureFile)
      }

      if (cacheFile != null && cacheFile.exists()) { //图片存在于缓存中
        AppLog.logDebugWithTag(TAG, "doWork: local cacheFile = ${cacheFile.name}")
      } else {
        AppLog.logDebugObjects(TAG, "doWork: no cache", url)

        // get() below blocks this worker thread until the download finishes.
        val downloadFuture = Glide.with(appContext)
                .downloadOnly()
                .load(url)
                .submit()
        try {
          val downloadedFile = downloadFuture.get()
          if (downloadedFile != null && downloadedFile.exists()) {
            // 非wifi网络下扣减剩余流量
            if (NetUtils.getCachedConnectionType() == 0) {
              // Example: budget 500000 and a 300000-byte file leave 200000; a following
              // 250000-byte file gives -50000 and stops the pass.
              traffic -= downloadedFile.length().toInt()
              // 超出流量阈值时 直接结束当前方法的执行
              if (traffic < 0) {
                store.putInt(KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW, traffic)
                // The list is saved from the current index on, so the file that just downloaded
                // and every later URL stay queued, together with earlier failures.
                failureList.addAll(urlList.subList(index, urlList.size))
                CacheStore.writeCache(appContext, CacheDirs.getCacheFileName(cacheName), JsonUtil.toJsonSafely(failureList))
                AppLog.logDebugWithTag(TAG, "over traffic limit!")
                return Result.failure()
              }
            }
          } else {
            failureList.add(url)
          }
        } catch (e: Exception) {
          // When the network is gone, the rest of the list is kept and the loop stops. Any other
          // exception is logged, and that URL is recorded for retry.
          if (!NetUtils.isNetworkAvailable()) {
            failureList.addAll(urlList.subList(index, urlList.size))
            break
          }
          AppLog.logThrowable(TAG, e)
          failureList.add(url)
        } finally {
          Glide.with(appContext).clear(downloadFuture)
        }
      }
    }

    // This is written even when no charge was made, storing the value read at the start.
    store.putInt(KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW, traffic)

    AppLog.logDebugObjects(TAG, "failureList size", failureList.size)
    CacheStore.writeCache(appContext, CacheDirs.getCacheFileName(cacheName), JsonUtil.toJsonSafely(failureList))

    return if (failureList.size > 0) Result.failure() else Result.success()
  }

  /**
   * Gson needs a TypeToken subclass to keep the List<String> element type at runtime; the three
   * classes are used identically.
   */
  private class IconListType : TypeToken<List<String>>() {}

  private class RecIconListType : TypeToken<List<String>>() {}

  private class ScreenShotListType : TypeToken<List<String>>() {}

  companion object {
    private const val TAG = "LoadImageWorker"
    private const val RETRY_COUNT = "RETRY_COUNT"
    private const val MAX_RETRY_COUNT = 3
    private const val KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW = "KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW"
    /**
     * These file names must match the ones RequestDetailCacheWorker writes.
     */
    private const val KEY_DETAIL_INFO_ICON_LIST = "detail_info_icon_list"
    private const val KEY_DETAIL_REC_INFO_ICON_LIST = "detail_rec_info_icon"
    private const val KEY_DETAIL_INFO_SCREEN_SHOT_LIST = "detail_info_screenshot_list"
  }
}

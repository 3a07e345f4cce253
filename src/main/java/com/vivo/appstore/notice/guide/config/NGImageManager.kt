/*
 * Downloads the images named in the notification-guide config into the notification-guide
 * directory. It tracks the pending URLs in a string set persisted in prefs. downloadConfigImages
 * parses the JSON and keeps only the light and dark URLs that still need downloading. It saves
 * that set, then starts each download, and every completion callback removes its URL from the set.
 * resumePendingDownloads restarts whatever URLs remain.
 */
package com.vivo.appstore.notice.guide.config

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NetImageStoreHelper
import app.prefs.PrefsRegistry

object NGImageManager {
  private val imageDir = NetImageStoreHelper.notiguideDir

  /**
   * Runs from the download callback; prefs are written back only when the URL was actually in the
   * stored set.
   */
  private fun removeWillDownloadUrl(url: String?) {
    if (!TextUtils.isEmpty(url)) {
      val urls = PrefsRegistry.getDefaultPrefs().getStringSet("KEY_WILL_DOWNLOAD_IMAGE_URLS", null)
      if (urls?.isNotEmpty() == true) {
        if (urls.remove(url)) {
          PrefsRegistry.getDefaultPrefs().putStringSet("KEY_WILL_DOWNLOAD_IMAGE_URLS", urls)
        }
      }
    }
  }

  private fun downloadImage(imgurl: String?) {
    AppLog.logDebugWithTag("NGImageManager", "call downloadImage:$imgurl")
    if (TextUtils.isEmpty(imgurl)) {
      return
    }
    NetImageStoreHelper.downloadImage(imageDir, imgurl) { imgurl: String? -> removeWillDownloadUrl(imgurl) }
  }

  /**
   * Example: entries {img A, darkImg B} and {img A} give the list [A, B, A]. After the
   * needsDownload filter and toMutableSet this becomes {A, B}, so A is fetched once. The set is
   * saved before any download starts, so a callback removing a URL always finds it stored.
   */
  fun downloadConfigImages(json: String?) {
    if (TextUtils.isEmpty(json)) {
      return
    }
    val config: NGConfigManager.NGConfig? = if (!TextUtils.isEmpty(json)) {
      JsonUtil.fromJsonSafelyWithType(json, object : TypeToken<NGConfigManager.NGConfig?>() {}.type)
    } else {
      null
    }
    var willDownloadUrls: MutableSet<String>? = null
    if (config != null && config.configList != null) {
      // 筛选出需要下载的图片地址
      val configList = config.configList
      val allImageUrls = ArrayList<String>()
      configList?.forEach {
        val list = listOf(it?.img, it?.darkImg)
        allImageUrls.addAll(list.filterNotNull())
      }
      val needDownloadList = allImageUrls.filter { NetImageStoreHelper.needsDownload(imageDir, it) }
      willDownloadUrls = needDownloadList.toMutableSet()
    }
    // 保存“将下载的图片url”，下载回调后移除
    saveWillDownloadUrls(willDownloadUrls)
    // 开始下载图片
    willDownloadUrls?.forEach {
      downloadImage(it)
    }
  }

  /**
   * Re-issues downloads for the URLs left in the stored set; with no stored set, nothing happens.
   */
  fun resumePendingDownloads() {
    val willDownloadUrls = PrefsRegistry.getDefaultPrefs().getStringSet("KEY_WILL_DOWNLOAD_IMAGE_URLS", null)
    willDownloadUrls?.forEach {
      downloadImage(it)
    }
  }

  /**
   * A null or empty set returns without writing, so any URLs saved earlier stay pending.
   */
  fun saveWillDownloadUrls(willDownloadUrls: Set<String>?) {
    if (willDownloadUrls == null || willDownloadUrls.isEmpty()) {
      return
    }
    PrefsRegistry.getDefaultPrefs().putStringSet("KEY_WILL_DOWNLOAD_IMAGE_URLS", willDownloadUrls)
  }

}

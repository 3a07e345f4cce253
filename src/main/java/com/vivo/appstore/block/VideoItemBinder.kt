/*
 * Binds a VideoItem to a list row that shows a cover image and plays the video in place when
 * tapped. bindData resets state, sizes the container from the item's position and duration values,
 * loads the cover through ImageLoader and wires the click. The load callback sets videoPrepared,
 * which playVideo requires before it hands the item's videoId to the VideoPlayManager. One manager
 * is created per binder, reused on later binds and stored on each item. Exposure and click reports
 * go to a search event when a total search id is present, and to an app jump event otherwise.
 */
package com.vivo.appstore.block

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.analytics4.DataAnalyticsReporter
import app.image.ImageLoader
import app.video.item.VideoItem
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.manager.NoNetworkTipsManager
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ViewUtils
import com.vivo.appstore.video.VideoPlayManager
import com.vivo.appstore.viewbinder.ItemViewBinder

class VideoItemBinder(parent: ViewGroup, layoutId: Int) : ItemViewBinder(parent, layoutId) {
  companion object {
  }

  private lateinit var smallVideoContainer: ViewGroup
  private lateinit var videoReplaceLayer: ViewGroup
  private lateinit var frameVideoCover: FrameLayout
  private lateinit var videoCoverImageView: ImageView
  private var videoPlayManager: VideoPlayManager? = null
  private var currentEntity: VideoItem? = null
  /**
   * False from each bind until the cover load callback fires; playVideo refuses to start before
   * then.
   */
  private var videoPrepared = false

  /**
   * After the cover loads, a positive width on the cover view is copied to the container;
   * wrap-content and match-parent widths are negative constants and are skipped.
   */
  private val coverCallback = ImageLoader.ImageLoadedCallback { _, _ ->
    videoPrepared = true
    val width = videoCoverImageView.layoutParams.width
    if (width > 0) {
      setViewWidth(smallVideoContainer, width)
    }
  }

  /**
   * Each external param is turned into a string, or null when absent, before it is added to the
   * map.
   */
  private fun buildSearchAnalyticsMap(): DataAnalyticsMap {
    return DataAnalyticsMap.newInstance()
        .putTotalSearchId(getTotalSearchId())
        .putSearchKeyword(getSearchKeyword())
        .putSearchRequestId(getExternalParam("searchRequest_id")?.toString())
        .putSearchResultCategory(getExternalParam("result_category")?.toString())
        .putPos(getExternalParam("pos")?.toString())
  }

  /**
   * 设置视频封面的宽度
   */
  private fun applyCoverWidth(entity: VideoItem?): Boolean {
    // Returns true when no size was applied (a null item or a non-positive value) and false after
    // setting the width; bindData passes the result to the image loader as forceWrap.
    entity ?: return true
    val width = entity.position
    val height = entity.duration
    if (width > 0 && height > 0) {
      val showHeight = ResourceUtil.getDimenPixelOffsetWithContext(
          rootView.context, R.dimen.apkmanage_icon_size).toFloat()
      // Scales position by the fixed display height over duration. With 1600 and 900 and a 90 px
      // dimen, the width is round(1600 × 0.1) = 160, and the cover's left and right padding are
      // added to that.
      val showWidth = Math.round(width * (showHeight / height))
      setViewWidth(smallVideoContainer, showWidth + videoCoverImageView.paddingLeft +
          videoCoverImageView.paddingRight)
      return false
    }
    return true
  }

  private fun setViewWidth(view: View, viewWidth: Int) {
    // Non-positive widths are ignored. Assigning the params back makes the view lay out again.
    if (viewWidth > 0) {
      val layoutParams = view.layoutParams
      layoutParams.width = viewWidth
      view.layoutParams = layoutParams
    }
  }

  private fun playVideo(entity: VideoItem) {
    val appInfo = entity.appInfo
    if (appInfo == null || TextUtils.isEmpty(entity.videoId)) {
      return
    }
    if (!NetUtils.isNetworkAvailable()) {
      NoNetworkTipsManager.getInstance().showTipsWithMessage("5")
      return
    }
    // A missing manager does not block playback here, but an existing one must report itself
    // playable.
    if (!videoPrepared || (videoPlayManager != null && !videoPlayManager!!.isPlayable)) {
      return
    }
    val videoUrl = entity.videoId ?: return
    // Stops whatever this manager was playing before it starts the new source.
    videoPlayManager?.markStopped()
    videoPlayManager?.play(videoUrl)
    reportVideoClick()
  }

  private fun reportVideoClick() {
    // A click in a search context gets only the search event and skips the app jump event.
    if (!TextUtils.isEmpty(getTotalSearchId())) {
      DataAnalyticsReporter.reportUserExperienceIntercept(
          "055|024|94|010",
          false, buildSearchAnalyticsMap()
      )
      return
    }
    currentEntity?.let { entity ->
      entity.appInfo?.let { info ->
        val map = DataAnalyticsMap.newInstance()
        map.put("package", info.appPkgName)
        map.put("update", PackageStatusManager.getAppStatusCheckedKey(info))
        DataAnalyticsReporter.reportEventJump(
            "014|023|94|010",
            false,
            map
        )
      }
    }
  }

  override fun getExposureEvent(): TraceEvent? {
    // In a search context the search exposure is reported directly and null is returned, so this
    // row produces no trace event.
    if (!TextUtils.isEmpty(getExternalParam("total_search_id") as String?)) {
      DataAnalyticsReporter.reportUserExperienceIntercept(
          "055|024|02|010",
          false, buildSearchAnalyticsMap()
      )
      return null
    }
    currentEntity?.let { entity ->
      entity.appInfo?.let { info ->
        DataAnalyticsReporter.reportEventJump(
            "014|023|02|010",
            false,
            DataAnalyticsMap.newInstance().putPackage(info.appPkgName)
                .putUpdate(PackageStatusManager.getAppStatusCheckedKey(info))
                .putKeyValue("scene", "1")
        )
      }
    }
    return super.getExposureEvent()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun bindData(dataEntity: Any?) {
    super.bindData(dataEntity)
    AppLog.logDebugWithTag("AppDetailVideoItemBinder", "onBind")
    if (dataEntity !is VideoItem) {
      return
    }
    currentEntity = dataEntity
    // Reset on every bind because one binder serves many items, and the new cover must load before
    // playback is allowed.
    videoPrepared = false
    val forceWrap = applyCoverWidth(dataEntity)
    val videoUrl = dataEntity.videoUrl
    // Without a cover URL the row shows the default icon, takes no clicks and gives the item no
    // play manager.
    if (TextUtils.isEmpty(videoUrl)) {
      frameVideoCover.setOnClickListener(null)
      videoCoverImageView.setImageResource(R.drawable.appstore_detail_video_default_icon)
      return
    }
    ViewUtils.setDefaultRoundCorner(videoCoverImageView)
    ImageLoader.getInstance().loadIconWithCallback(
        rootView.context, videoUrl,
        4, videoCoverImageView,
        R.drawable.appstore_detail_video_default_icon,
        ResourceUtil.getDimenPixelOffsetWithContext(
            rootView.context, R.dimen.apkmanage_margin_space), coverCallback, forceWrap)
    frameVideoCover.setOnClickListener { playVideo(dataEntity) }
    // Created only on this binder's first bind with a cover URL, then shared by every item it
    // binds later.
    if (videoPlayManager == null) {
      videoPlayManager = VideoPlayManager(rootView.context, videoReplaceLayer,
          smallVideoContainer, frameVideoCover, 0)
    }
    dataEntity.playManager = videoPlayManager
  }

  override fun initViews(view: View) {
    // The lateinit views used by bindData and the callbacks are assigned only here, so this must
    // run before any of them.
    smallVideoContainer = view.findViewById(R.id.frame_video_container)
    videoReplaceLayer = view.findViewById(R.id.video_replace_layer)
    frameVideoCover = view.findViewById(R.id.frame_video_cover)
    videoCoverImageView = view.findViewById(R.id.img_video_cover)
  }
}

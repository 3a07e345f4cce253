/*
 * Binds a video entity into a list item. It sizes the small video container from the video's
 * aspect ratio, loads the cover image, and starts playback through a VideoPlayManager when the
 * cover frame is tapped. onBind clears imageLoaded, and the image loader's listener sets it again
 * and copies the cover's width onto the container; playVideo will not start until that has
 * happened. The VideoPlayManager is created on the first bind that has a cover, then reused and
 * attached to each later entity. Exposures and clicks are reported through the analytics helpers.
 */
package com.vivo.appstore.block

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.block.video.VideoPlayManager
import com.vivo.appstore.manager.NetworkTipManager
import com.vivo.appstore.manager.UpdateHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.ImageViewUtils
import com.vivo.appstore.utils.LogUtils
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.viewbinder.ItemViewBinder
import app.analytics4.DataAnalyticsReporter
import entity.VideoEntity
import imageloader.ImageLoader

class AppDetailVideoItemBinder(
    group: ViewGroup,
    viewType: Int
) : ItemViewBinder(group, viewType) {

    private lateinit var smallVideoContainer: ViewGroup
    private lateinit var videoReplaceLayer: ViewGroup
    private lateinit var frameVideoCover: FrameLayout
    private lateinit var videoCoverImageView: ImageView
    private var videoPlayManager: VideoPlayManager? = null
    private var entity: VideoEntity? = null
    /**
     * Cleared on every bind and set only by onCoverLoaded, so a tap that arrives before the cover
     * has loaded does nothing.
     */
    private var imageLoaded = false

    private val imageLoadListener = ImageLoader.Listener { _, _ ->
        onCoverLoaded()
    }

    /**
     * Runs when the loader reports the cover. If the image view has a positive fixed width, the
     * container takes that same width so the frame matches the cover; zero or negative layout
     * widths leave the container unchanged.
     */
    private fun onCoverLoaded() {
        imageLoaded = true
        val lp = videoCoverImageView.layoutParams
        if (lp.width > 0) {
            val containerLp = smallVideoContainer.layoutParams
            containerLp.width = lp.width
            smallVideoContainer.layoutParams = containerLp
        }
    }

    private fun onVideoClick(entity: VideoEntity, view: View) {
        playVideo(entity)
    }

    private fun reportVideoClick() {
        val appInfo = entity?.appInfo ?: return
        val params = DataAnalyticsMap.newInstance()
        params.put("package", appInfo.appPkgName)
        params.put("update", UpdateHelper.getUpdateFlag(appInfo))
        DataAnalyticsReporter.reportEvent("014|023|94|010", false, params)
    }

    /**
     * Returns true when no width can be derived (no entity, or a non-positive dimension) and false
     * after sizing; onBind passes this flag as the last argument to loadImage. Example: a 1280x720
     * video with a 360 px target height scales by 0.5, giving 640 plus the image view's left and
     * right padding.
     */
    private fun updateContainerWidth(entity: VideoEntity?): Boolean {
        if (entity == null) {
            return true
        }
        val oriWidth = entity.width
        val oriHeight = entity.height
        if (oriWidth <= 0 || oriHeight <= 0) {
            return true
        }
        val dstHeight = ResourceUtil.getDimenPixelOffset(2131165425).toFloat()
        val scaleHeight = dstHeight / oriHeight
        val dstWidth = Math.round(oriWidth * scaleHeight)
        val paddingLeft = videoCoverImageView.paddingLeft
        val paddingRight = videoCoverImageView.paddingRight
        val targetWidth = dstWidth + paddingLeft + paddingRight
        setViewWidth(smallVideoContainer, targetWidth)
        return false
    }

    /**
     * Non-positive widths are ignored, so a failed computation leaves the current width in place.
     */
    private fun setViewWidth(view: View, width: Int) {
        if (width <= 0) {
            return
        }
        val lp = view.layoutParams
        lp.width = width
        view.layoutParams = lp
    }

    /**
     * The checks run in order, and each ends the call without playing: missing app info or URL, no
     * network (a tip is shown), cover not loaded yet, and the manager reporting no play request.
     * If all pass, any current playback is stopped before the new URL starts, and only then is the
     * click reported.
     */
    private fun playVideo(entity: VideoEntity) {
        val appInfo = entity.appInfo
        if (appInfo == null || TextUtils.isEmpty(entity.videoUrl)) {
            return
        }
        if (!NetUtils.isConnected()) {
            NetworkTipManager.getInstance().showTip("5")
            return
        }
        if (!imageLoaded) {
            return
        }
        if (videoPlayManager?.isPlayRequested() == false) {
            return
        }
        val videoUrl = entity.videoUrl ?: return
        videoPlayManager?.requestStop()
        videoPlayManager?.playVideo(videoUrl)
        reportVideoClick()
    }

    /**
     * Reports an exposure for the bound app each time the trace event is requested, then returns
     * the base class's event.
     */
    override fun getTraceEvent(): TraceEvent? {
        entity?.appInfo?.let {
            VideoPlayManager.reportExposure(it, "1")
        }
        return super.getTraceEvent()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBind(entityObj: Any?) {
        super.onBind(entityObj)
        LogUtils.d(TAG, "onBind")
        if (entityObj !is VideoEntity) {
            return
        }
        entity = entityObj
        imageLoaded = false
        // The container width is set before the cover loads, and the returned flag is handed to
        // the image loader below.
        val needCoverAdjust = updateContainerWidth(entityObj)
        // Without a cover URL the item gets no click listener and no player.
        if (TextUtils.isEmpty(entityObj.coverUrl)) {
            return
        }
        ImageViewUtils.prepareImageView(videoCoverImageView)
        val loader = ImageLoader.getInstance()
        val context = mRootView.context
        val coverUrl = entityObj.coverUrl
        val defaultCorner = ResourceUtil.getDimenPixelOffset(2131165449)
        loader.loadImage(
            context,
            coverUrl,
            4,
            videoCoverImageView,
            2131231109,
            defaultCorner,
            imageLoadListener,
            needCoverAdjust
        )
        frameVideoCover.setOnClickListener { onVideoClick(entityObj, it) }
        // The player is built once per binder and reused across rebinds, so it keeps the views and
        // app info from the first bind; this step needs the entity's app info.
        if (videoPlayManager == null) {
            val context = mRootView.context
            val videoView = videoReplaceLayer
            val container = smallVideoContainer
            val frame = frameVideoCover
            val appInfo = entityObj.appInfo!!
            videoPlayManager = VideoPlayManager(context, videoView, container, frame, appInfo)
        }
        // Each bound entity is attached to the shared player.
        entityObj.attachPlayer(videoPlayManager)
    }

    /**
     * Must run before onBind, because the lateinit views are read there.
     */
    override fun initView(view: View) {
        smallVideoContainer = view.findViewById(2131296830)
        videoReplaceLayer = view.findViewById(2131297962)
        frameVideoCover = view.findViewById(2131296831)
        videoCoverImageView = view.findViewById(2131296932)
    }

    companion object {
        private const val TAG = "AppDetailVideoItemBinder"
    }
}

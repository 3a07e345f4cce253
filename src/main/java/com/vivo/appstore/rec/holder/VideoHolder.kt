/*
 * A list item that plays a recommended app's video inline and can move the playing video into a
 * full-window preview overlay attached to the activity's decor view. Tapping the cover starts
 * playback through a VideoPlayManager. When the player callback reports preload true, the overlay
 * is built or reused, the video layer is moved into it, and it animates up from the item's bounds.
 * Preload false or the back icon reverses this. The animating and configChanged flags link the
 * animation, rebinding and rotation paths, and the lifecycle callbacks save the position, pause
 * and release.
 */
package com.vivo.appstore.rec.holder

import app.analytics3.AnalyticsReporter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.recommend2.BridgeCenter
import app.callback4.Cancelable
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.rec.R
import com.vivo.appstore.rec.VideoHolderManager
import com.vivo.appstore.rec.adapter.PosterAdapter
import com.vivo.appstore.utils.DeviceUtils
import com.vivo.appstore.utils.NavigationBarUtil
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.video.MediaDownloadView
import com.vivo.appstore.video.RemainingTimeTextView
import com.vivo.appstore.video.VideoPlayManager
import com.vivo.appstore.view.ConfigurationListener
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.LifecycleCallback
import com.vivo.playersdk.common.Constants
import com.vivo.playersdk.model.VideoTrackInfo
import com.vivo.playersdk.ui.PlayerControlView
import app.callback3.Destroyable
import app.player.PlaybackCallbackAdapter

class VideoHolder(itemView: View) : PosterAdapter.ViewHolder(itemView), Cancelable,
    LifecycleCallback, Destroyable, ConfigurationListener,
    DownloadButton.DownloadStartListener {

    companion object {
        /**
         * Duration in milliseconds of each enter or exit animation of the preview.
         */
        private const val ANIMATION_DURATION = 200L
    }

    /**
     * Inflated on the first showPreview call. The other overlay views below are looked up at the
     * same time, so they stay null until then and every use goes through a safe call.
     */
    private var previewLayout: RelativeLayout? = null
    private var previewBg: View? = null
    private var bigScreenContainer: FrameLayout? = null
    private var bottomDownloadGroup: MediaDownloadView? = null
    /**
     * True from animation start to end. While it is set, animateBigScreen returns at once, so a
     * second enter or exit request is dropped rather than queued.
     */
    private var animating = false
    private var navigationBar: View? = null
    /**
     * Cached after the first lookup; 0 means it has not been looked up yet.
     */
    private var navigationBarHeight = 0
    /**
     * Set by onConfigurationChanged and cleared by the next onBind, which then leaves playback
     * running.
     */
    private var configChanged = false

    /**
     * Stored by onBind and read only by onDownloadStart.
     */
    private var posterAdapter: PosterAdapter? = null

    private val videoContainer: FrameLayout
    private val videoReplaceLayer: FrameLayout
    private val videoCover: FrameLayout
    private val remainingTimeView: RemainingTimeTextView

    private var videoPlayManager: VideoPlayManager? = null

    init {
        // The !! calls make construction fail at once if the item layout lacks any of these four
        // views.
        videoContainer = itemView.findViewById<FrameLayout>(R.id.frame_video_container)!!
        videoReplaceLayer = itemView.findViewById<FrameLayout>(R.id.video_replace_layer)!!
        videoCover = itemView.findViewById<FrameLayout>(R.id.frame_video_cover)!!
        remainingTimeView = itemView.findViewById<RemainingTimeTextView>(R.id.remaining_time)!!
        videoCover.setOnClickListener {
            startPlayVideo()
        }
        @Suppress("LeakingThis")
        if (null == videoPlayManager) {
            videoPlayManager = VideoPlayManager(itemView.context, videoReplaceLayer,
                    videoContainer, videoCover, 1)
            videoPlayManager?.setPlaybackListener(object : PlaybackCallbackAdapter() {
                // Clears the saved position so the next start plays from the beginning, because
                // startPlayVideo seeks only when currentPosition is above 0.
                override fun onFinished() {
                    val item = appInfo
                    if (item != null) {
                        item.currentPosition = 0
                    }
                }

                // True opens the preview and false leaves it; both do nothing when the holder has
                // no item.
                override fun setPreload(preload: Boolean) {
                    val appInfo = appInfo
                    if (appInfo != null) {
                        if (preload) {
                            videoPlayManager?.hideController2()
                            videoPlayManager?.showControls()
                            showPreview()

                            remainingTimeView.hideAndStop()
                            // Move the playing video layer from the list item into the preview container
                            val parentGroup = videoReplaceLayer.parent as ViewGroup?
                            parentGroup?.removeView(videoReplaceLayer)
                            // showPreview, called just above, fills bigScreenContainer when the
                            // context is an Activity.
                            bigScreenContainer?.addView(videoReplaceLayer)
                            animateBigScreen(true)
                            // Hands this holder to the bridge as its Cancelable, so isCancelled
                            // can take a back press; hidePreview hands over null.
                            BridgeCenter.getAppBridge().openPage(itemView.context, this@VideoHolder)

                            val pageId = appInfo.baseAppInfo.pageId
                            AnalyticsReporter.getInstance().reportSilentEvent(
                                    "000|008|01|010", true,
                                    DataAnalyticsMap.newInstance().putPackage(appInfo.packageName)
                                            .putPageId(pageId).putRecScene(appInfo.sceneId.toString()))
                            if (this@VideoHolder != VideoHolderManager.currentHolder) {
                                VideoHolderManager.updateCurrentHolder(this@VideoHolder)
                            }
                        } else {
                            exitFullScreen()
                        }
                    }
                }

                override fun onStarted() {
                    VideoHolderManager.updateCurrentHolder(this@VideoHolder)
                }
            })
        }

    }

    /**
     * Reports nothing until onBind has stored an adapter.
     */
    override fun onDownloadStart() {
        if (posterAdapter != null) {
            posterAdapter!!.reportDownloadClick(adapterPosition, appInfo?.baseAppInfo)
        }
    }

    /**
     * In portrait the download group stays visible and the video height is adjusted when the
     * controls appear. In landscape the group follows the controller's visibility and the height
     * is reset.
     */
    private fun bindControllerListener() {
        videoPlayManager?.playerView?.setControllerListener(object : PlayerControlView.ControllerListener {
            override fun onShowTrackSelectDialog(arrayList: ArrayList<VideoTrackInfo>) {
            }

            override fun onBackButtonClicked() {
            }

            override fun onVisibilityChange(visibility: Int) {
                val orientation = itemView.context.resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bottomDownloadGroup?.visibility = View.VISIBLE
                    if (visibility == View.VISIBLE) {
                        videoPlayManager?.adjustVideoHeight()
                    }
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottomDownloadGroup?.visibility = visibility
                    if (visibility == View.VISIBLE) {
                        videoPlayManager?.resetVideoHeight()
                    }
                }
            }

            override fun onProgressUpdated(position: Int) {
            }
        })
    }

    /**
     * Height is 0 when hidden, otherwise the cached bar height. The cast needs an Activity
     * context; both callers only reach here once showPreview has run with one.
     */
    private fun setNavigationBarVisible(visible: Boolean) {
        val height: Int
        if (visible) {
            if (navigationBarHeight == 0) {
                navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(itemView.context as Activity)
            }
            height = navigationBarHeight
        } else {
            height = 0
        }
        val lp = navigationBar?.layoutParams
        if (lp != null) {
            lp.height = height
            navigationBar?.layoutParams = lp
        }
    }

    /**
     * In landscape the preview is torn down at once with no animation. In portrait it animates
     * back to the item, hidePreview runs when that animation ends, and the controller listener is
     * cleared.
     */
    private fun exitFullScreen() {
        videoPlayManager?.hideController2()
        val orientation = itemView.context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayManager?.switchToFullScreen()
            hidePreview()
        } else {
            animateBigScreen(false)
            videoPlayManager?.playerView?.setControllerListener(null)
        }
    }

    /**
     * Removing the overlay from the decor view lets the next showPreview add it again without the
     * parent conflict addView would throw on.
     */
    private fun hidePreview() {
        videoPlayManager?.switchToFullScreen()
        videoPlayManager?.hideProgressViews()
        previewLayout?.visibility = View.GONE
        bottomDownloadGroup?.release()
        remainingTimeView.showAndRefresh()
        val context = itemView.context
        if (context is Activity) {
            val window = context.window
            val decorView = window.decorView as ViewGroup
            decorView.removeView(previewLayout)
        }
        BridgeCenter.getAppBridge().openPage(context, null)
    }

    // Scales and moves the preview container between the list item's video bounds and the full preview
    private fun animateBigScreen(enter: Boolean) {
        if (bigScreenContainer == null || animating) {
            return
        }
        val context = videoContainer.context
        val width = DeviceUtils.getScreenWidth(context).toFloat()
        val height = DeviceUtils.getScreenHeight(context).toFloat()
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context).toFloat()
        bigScreenContainer?.pivotX = 0f
        bigScreenContainer?.pivotY = 0f
        val scale = videoContainer.width / width
        val locationArr = IntArray(2)
        videoContainer.getLocationInWindow(locationArr)
        var fromTransX = locationArr[0] + videoContainer.width / 2.0f - width * scale / 2
        var fromTransY = locationArr[1] + videoContainer.height / 2.0f - (height + statusBarHeight) * scale / 2
        var toTransX = 0f
        var toTransY = 0f
        var fromScale = scale
        var toScale = 1f
        var fromAlpha = 0
        var toAlpha = 255
        if (!enter) {
            fromScale = 1f
            toScale = scale
            toTransX = fromTransX
            toTransY = fromTransY
            fromTransX = 0f
            fromTransY = 0f
            fromAlpha = 255
            toAlpha = 0
        }
        val animatorX = ObjectAnimator.ofFloat(bigScreenContainer, "scaleX", fromScale, toScale)
        val animatorY = ObjectAnimator.ofFloat(bigScreenContainer, "scaleY", fromScale, toScale)
        val animatorTransX = ObjectAnimator.ofFloat(bigScreenContainer, "translationX", fromTransX, toTransX)
        val animatorTransY = ObjectAnimator.ofFloat(bigScreenContainer, "translationY", fromTransY, toTransY)
        val drawable = previewBg?.background
        // mutate keeps the alpha change from reaching other drawables that share the same constant
        // state.
        val copyDrawable = drawable?.mutate()
        val animatorAlpha = ObjectAnimator.ofInt(copyDrawable, "alpha", fromAlpha, toAlpha)
        val set = AnimatorSet()
        set.playTogether(animatorX, animatorY, animatorTransX, animatorTransY, animatorAlpha)
        set.duration = ANIMATION_DURATION
        // On enter end, the download group is shown and the manager switches to small screen. On
        // exit end, hidePreview tears the overlay down. During the motion, the group is hidden.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                if (enter) {
                    bottomDownloadGroup?.show()
                    videoPlayManager?.switchToSmallScreen()
                } else {
                    hidePreview()
                }
            }

            override fun onAnimationStart(animation: Animator) {
                animating = true
                bottomDownloadGroup?.visibility = View.GONE
            }
        })
        set.start()
    }

    /**
     * Returns early, in order, when there is no URL, no network (after setting a bridge tag) or
     * the manager is not playable. markStopped runs before play. The remaining-time view is wired
     * to the new player, and playback seeks to the position saved by onPause or onFinished.
     */
    private fun startPlayVideo() {
        val recAppInfo = appInfo
        if (recAppInfo?.videoUrl == null || TextUtils.isEmpty(recAppInfo.videoUrl)) {
            return
        }
        if (!NetUtils.isNetworkAvailable()) {
            BridgeCenter.getAppBridge().setTag("5")
            return
        }
        if (videoPlayManager != null && !videoPlayManager!!.isPlayable) {
            return
        }
        val videoUrl = recAppInfo.videoUrl
        if (videoUrl != null) {
            videoPlayManager?.markStopped()
            videoPlayManager?.play(videoUrl)
            videoPlayManager?.hideProgressViews()
            videoPlayManager?.setRemainingTimeView(remainingTimeView)
            val unitedPlayer = videoPlayManager?.playerView?.player
            remainingTimeView.setUnitedPlayer(unitedPlayer)
            remainingTimeView.showAndRefresh()
            if (recAppInfo.currentPosition > 0) {
                videoPlayManager?.seekTo(recAppInfo.currentPosition)
            }
            VideoHolderManager.updateCurrentHolder(this)
        }
        val pageId = recAppInfo.baseAppInfo.pageId
        AnalyticsReporter.getInstance().reportSilentEvent(
                "000|007|94|010", false,
                DataAnalyticsMap.newInstance().putPackage(recAppInfo.packageName)
                        .putPageId(pageId).putRecScene(recAppInfo.sceneId.toString()))
    }

    /**
     * Does nothing while playing and resumes when paused. Any other state takes the full start
     * path, with its URL, network and playable checks.
     */
    fun playOrResume() {
        if (videoPlayManager != null && videoPlayManager!!.isPlaying()) {
            return
        }
        if (videoPlayManager?.playerState == Constants.PlayerState.PAUSED) {
            videoPlayManager?.resumePlayback()
        } else {
            startPlayVideo()
        }
    }

    /**
     * Works only with an Activity context. Inflation uses the decor view for layout params without
     * attaching. The title bar grows by the status bar height and takes it as top padding, so its
     * content clears the status bar. addView runs on every call, which relies on hidePreview
     * having removed the overlay.
     */
    fun showPreview() {
        val context = itemView.context
        if (context is Activity) {
            val window = context.window
            val decorView = window.decorView as ViewGroup
            if (previewLayout == null) {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.vedio_preview, decorView, false)
                previewLayout = view as RelativeLayout
                val titleContainer = view.findViewById<FrameLayout>(R.id.title_container)!!
                val statusBarHeight = ScreenUtils.getStatusBarHeight(context).toInt()
                val lp = titleContainer.layoutParams
                lp.height = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.common_title_bar_height) + statusBarHeight
                titleContainer.layoutParams = lp
                titleContainer.setPaddingRelative(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.dp_26), statusBarHeight, 0, 0)
                view.findViewById<View>(R.id.img_back_icon)!!.setOnClickListener {
                    exitFullScreen()
                }
                previewBg = view.findViewById(R.id.preview_bg)
                bigScreenContainer = view.findViewById(R.id.big_video_preview)
                bottomDownloadGroup = view.findViewById(R.id.bottom_download_group)
                navigationBar = view.findViewById(R.id.navigation_bar)
            }
            decorView.addView(previewLayout)
            previewLayout?.visibility = View.VISIBLE
            // This holder is passed as the download-start listener, which is how onDownloadStart
            // gets called.
            bottomDownloadGroup?.bind(appInfo.baseAppInfo, this)
            bindControllerListener()
            setNavigationBarVisible(true)
        }
    }

    /**
     * Used for back handling: a visible preview starts its exit and returns true to consume the
     * event, otherwise it returns false.
     */
    override fun isCancelled(): Boolean {
        if (null != previewLayout) {
            if (previewLayout?.visibility == View.VISIBLE) {
                exitFullScreen()
                return true
            }
        }
        return false
    }

    fun isPreviewShowing(): Boolean {
        if (null != previewLayout) {
            return previewLayout?.visibility == View.VISIBLE
        }
        return false
    }

    /**
     * Leaves playback running when the preview is showing, right after a configuration change
     * (clearing the flag), or when the item's URL matches the loaded one. Example: a recycled
     * holder bound to URL B while the manager holds A stops playback.
     */
    fun onBind(adapter: PosterAdapter) {
        posterAdapter = adapter
        if (isPreviewShowing() || configChanged) {
            configChanged = false
            return
        }
        configChanged = false
        val item = appInfo
        if (!TextUtils.isEmpty(item.videoUrl) && !TextUtils.isEmpty(videoPlayManager?.currentUrl) &&
                item.videoUrl == videoPlayManager?.currentUrl) {
            return
        }
        videoPlayManager?.stopPlayback()

    }

    override fun onResume() {
    }

    override fun onPause() {
        // Saves the position that startPlayVideo seeks back to; 0 is stored when there is no
        // manager.
        appInfo.currentPosition = videoPlayManager?.currentPosition ?: 0L
        videoPlayManager?.pausePlayback()
    }

    /**
     * Releases the player and the preview's download group.
     */
    override fun onDestroy() {
        videoPlayManager?.release()
        bottomDownloadGroup?.release()
    }

    /**
     * The flag stops the rebind that follows from stopping playback. With the preview visible,
     * landscape collapses the navigation spacer and portrait restores it, then the controller is
     * hidden and the configuration is passed to the manager.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        configChanged = true
        if (previewLayout != null && previewLayout?.visibility == View.VISIBLE) {
            val orientation = newConfig.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setNavigationBarVisible(false)
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setNavigationBarVisible(true)
            }
            videoPlayManager?.playerView?.hideController()
            videoPlayManager?.applyConfiguration(newConfig)
        }
    }
}

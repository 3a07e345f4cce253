/*
 * Runs an embedded video player for an app's detail screen. It binds controls from a player view
 * and a cover view, creates a UnitedPlayer on the first playVideo call, and swaps the cover,
 * loading, paused and replay overlays as player state callbacks arrive. Entering full screen moves
 * videoReplaceLayer out of smallContainer into the activity's content layout, and exiting moves it
 * back; each move updates the portrait flag, control padding and requested orientation. The mute
 * flag lives in the companion object, so every instance shares it. The volume receiver registered
 * in init stays registered until release is called.
 */
package com.vivo.appstore.block.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.LogUtils
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.registerReceiverCompat
import com.vivo.appstore.utils.ToastUtils
import com.vivo.playersdk.common.Constants.PlayerState
import com.vivo.playersdk.common.Constants.PlayerType
import com.vivo.playersdk.common.PlaySDKConfig
import com.vivo.playersdk.model.PlayerParams
import com.vivo.playersdk.player.UnitedPlayer
import com.vivo.playersdk.ui.VivoPlayerView
import app.analytics4.DataAnalyticsReporter as AnalyticsReporter
import app.player.PlayerListenerAdapter as PlayListenerAdapter

/**
 * The suppression covers the seek bar touch listener, which returns false and never calls
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class VideoPlayManager(
    private val context: Context,
    val videoReplaceLayer: ViewGroup,
    val smallContainer: ViewGroup,
    private val coverView: View,
    private val appInfo: BaseAppInfo,
) {
    /**
     * Found inside videoReplaceLayer during init; every control lookup below goes through it, so
     * it must be assigned first.
     */
    lateinit var playerView: VivoPlayerView

    /**
     * Stays null until initPlayer runs, so player calls made before playVideo fall through the
     * safe calls and do nothing.
     */
    private var player: UnitedPlayer? = null
    /**
     * An optional outside image that setPreviewImage and setCoverVisibility keep in step with the
     * cover.
     */
    private var previewImage: ImageView? = null
    private lateinit var bgContainer: FrameLayout
    private var smallCoverImage: ImageView? = null
    private lateinit var replayImage: ImageButton
    private lateinit var toPlayImage: ImageButton
    private lateinit var loadingView: VProgressBar
    private lateinit var fullScreenButton: ImageButton
    private lateinit var pauseButton: ImageButton
    private var contentContainer: ViewGroup? = null
    private lateinit var silenceButton: ImageButton
    private lateinit var controlLayout: LinearLayout
    private lateinit var controlView: RelativeLayout
    private lateinit var currentPositionText: TextView
    private lateinit var totalDurationText: TextView
    private lateinit var progressBar: SeekBar
    /**
     * The last state passed to onStateChanged; exitFullScreen reads it to restore the replay
     * overlay after playback has completed.
     */
    private var playerState: PlayerState? = null
    /**
     * The last non-empty URL given to playVideo; the replay button reopens it.
     */
    private var videoUrl: String? = null
    /**
     * True while the player is embedded in smallContainer and false after enterFullScreen; it
     * tracks layout mode, not device orientation, and isLandscape returns its negation.
     */
    private var portrait = true
    /**
     * Limits reportProgress to one event per manager; nothing resets it.
     */
    private var progressReported = false
    /**
     * Set by requestStop and cleared on BEGIN_PLAY, on onError and inside togglePause;
     * isPlayRequested returns its negation.
     */
    private var stopRequested = false
    private var contentFrame: View? = null
    /**
     * Connectivity seen by the previous checkNetwork call. Because it starts false, the first
     * check made while connected shows the reconnect toast.
     */
    private var networkConnected = false
    /**
     * Keeps the scene "2" report in enterFullScreen to one per manager.
     */
    private var fullScreenReported = false

    /**
     * Declared inner so it can call setSilence on this manager, which applies the shared mute flag
     * to this instance's player.
     */
    inner class VolumeChangeReceiver : BroadcastReceiver() {
        private var audioManager: AudioManager? = null
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                // The AudioManager is fetched on the first matching broadcast and reused after
                // that.
                if (audioManager == null) {
                    audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                }
                val manager = audioManager
                // Acts only on a muted-to-unmuted change: the music stream volume must be above
                // zero while the shared flag is still muted.
                if (manager != null && manager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 && silence) {
                    silence = false
                    setSilence(silence)
                }
            }
        }
    }

    private val coverLoadingView: VProgressBar = coverView.findViewById(R.id.loading_layout_cover)
    private val playCoverImage: ImageView = coverView.findViewById(R.id.img_play_cover)
    /**
     * Width and height are read once, at construction. If the cover has not been laid out yet,
     * both are 0 and isPortraitCover returns false.
     */
    private var coverWidth = coverView.width
    private var coverHeight = coverView.height
    private val volumeReceiver = VolumeChangeReceiver()

    /**
     * Order matters: playerView must be set before any lookup inside it, and initOverlayViews must
     * inflate the custom overlay before its views are read.
     */
    init {
        playerView = videoReplaceLayer.findViewById(R.id.player_view)
        smallCoverImage = smallContainer.findViewById(R.id.small_cover)
        fullScreenButton = playerView.findViewById(R.id.btn_full)
        // In small mode the click goes to the first child of the detail recycler view instead of
        // calling enterFullScreen directly; in full screen it sends a back press.
        fullScreenButton.setOnClickListener {
            val activity = context as? Activity
            val windowView = activity?.window?.decorView
            if (portrait) {
                val recyclerView =
                    windowView?.findViewById<RecyclerView>(R.id.detail_recycler_view)
                val contentView = recyclerView?.getChildAt(0)
                contentView?.performClick()
            } else {
                activity?.onBackPressed()
            }
        }
        pauseButton = playerView.findViewById(R.id.appstore_btn_pause)
        pauseButton.setOnClickListener { togglePause() }
        smallContainer.clipToOutline = true
        val windowView = (context as? Activity)?.window?.decorView
        // Falls back to the decor view when content_layout is absent. It is null when context is
        // not an Activity, and then enterFullScreen skips moving the layer.
        contentContainer =
            (windowView?.findViewById<View>(R.id.content_layout) ?: windowView) as? ViewGroup
        initOverlayViews()
        silenceButton = playerView.findViewById(R.id.btn_silence)
        silenceButton.setOnClickListener {
            silence = !silence
            setSilence(silence)
        }
        controlLayout = playerView.findViewById(R.id.lin_control)
        controlView = playerView.findViewById(R.id.rel_control_view)
        currentPositionText = playerView.findViewById(R.id.current_play_position)
        totalDurationText = playerView.findViewById(R.id.total_play_duration)
        progressBar = playerView.findViewById(R.id.play_progress)

        // Stops ancestors such as the recycler view from taking over the drag. Returning false
        // lets the SeekBar handle the event itself, and lifting the finger while online shows the
        // spinner for the seek.
        progressBar.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP &&
                NetUtils.isNetworkAvailable()) {
                showLoading()
            }
            false
        }

        // Stays registered until release unregisters it.
        context.registerReceiverCompat(
            volumeReceiver,
            IntentFilter("android.media.VOLUME_CHANGED_ACTION")
        )
        contentFrame = playerView.findViewById(R.id.player_content_frame)
        // Recomputes the control height each time the content frame lays out with a height above
        // zero.
        contentFrame?.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (null != view && view.measuredHeight > 0) {
                fitControlHeight()
            }
        }
    }

    /**
     * Inflates the custom control overlay into the player's overlay frame, then binds the
     * background, replay, play and loading views from it.
     */
    private fun initOverlayViews() {
        val overlayView = LayoutInflater.from(context).inflate(
            R.layout.video_custom_control_layout,
            playerView.overlayFrameLayout, false
        )
        // -1 is MATCH_PARENT, so the overlay fills the frame in both directions.
        val overlayParams = FrameLayout.LayoutParams(-1, -1)
        overlayView.layoutParams = overlayParams
        overlayParams.gravity = Gravity.CENTER
        playerView.overlayFrameLayout.addView(overlayView)
        bgContainer = playerView.findViewById(R.id.background_container)
        replayImage = playerView.findViewById(R.id.img_replay)
        // Replay reopens the stored URL from the beginning through playVideo; with no stored URL
        // it does nothing.
        replayImage.setOnClickListener {
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.show(R.string.vertical_news_network_error)
                return@setOnClickListener
            }
            videoUrl?.let { playVideo(it) }
        }
        toPlayImage = playerView.findViewById(R.id.img_to_play)
        toPlayImage.setOnClickListener {
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.show(R.string.vertical_news_network_error)
                return@setOnClickListener
            }
            // Resumes the existing player without reopening the stream.
            player?.start()

        }
        loadingView = playerView.findViewById(R.id.loading_layout)
    }

    /**
     * Runs its body only once, while player is null: the SDK init, the listener and the view
     * binding happen a single time.
     */
    private fun initPlayer() {
        if (null == player) {
            PlaySDKConfig.getInstance().init(context)
            player = UnitedPlayer(context, PlayerType.EXO_PLAYER).apply {
                addPlayListener(playListener)
            }
            playerView.setPlayer(player)
            playerView.setCustomViewMode(0)
        }
    }

    /**
     * Requires strictly taller, so a square cover, or a 0 by 0 one, counts as not portrait.
     */
    private fun isPortraitCover(): Boolean {
        return coverHeight > coverWidth
    }

    private fun reportError(errCode: Int) {
        val map = DataAnalyticsMap.newInstance().apply {
            put("errcode", errCode.toString())
            // The scene is "1" in small mode and "2" in full screen.
            put("scene", if (portrait) "1" else "2")
        }
        AnalyticsReporter.reportEvent("00429|010", false, map)
    }

    private fun reportProgress() {
        if (progressReported) {
            return
        }
        player?.let { player ->
            val progress = player.currentPosition * 1000L / player.duration
            LogUtils.debug(
                TAG,
                "currentPosition:${player.currentPosition}, duration:${player.duration}," +
                    " progress:$progress"
            )
            // Set before the event is sent, so later calls from completion or release send
            // nothing.
            progressReported = true
            val map = DataAnalyticsMap.newInstance().apply {
                put("package", appInfo.appPkgName)
                put("update", PackageStatusManager.getAppStatusCheckedKey(appInfo))
                put("progress", progress.toString())
            }
            AnalyticsReporter.reportEvent("014|023|41|010", false, map)
        }
    }

    /**
     * Called by enterFullScreen and by playVideo in full screen. It always shows the progress bar
     * and time labels and applies the first dimen as horizontal padding and the second as vertical
     * padding.
     */
    private fun applySmallLayout() {
        progressBar.visibility = View.VISIBLE
        currentPositionText.visibility = View.VISIBLE
        totalDurationText.visibility = View.VISIBLE
        // 设置进度条与前后时间的水平Margin
        val marginStart =
            context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_start)
        // 设置进度条与前后时间的竖直Margin
        val marginEnd =
            context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_end)
        controlLayout.setPadding(marginStart, marginEnd, marginStart, marginEnd)
    }

    /**
     * Called by exitFullScreen and by playVideo in small mode. It uses the full-screen horizontal
     * padding and shows the progress row only for covers that are not portrait-shaped.
     */
    private fun applyFullLayout() {
        // 设置进度条与前后时间的水平Margin
        val marginStart =
            context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_start_full_screen)
        // 设置进度条与前后时间的竖直Margin
        val marginEnd =
            context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_end)
        if (isPortraitCover()) {
            // INVISIBLE keeps the bar's space in the row, while the time labels collapse with
            // GONE.
            progressBar.visibility = View.INVISIBLE
            currentPositionText.visibility = View.GONE
            totalDurationText.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            currentPositionText.visibility = View.VISIBLE
            totalDurationText.visibility = View.VISIBLE
        }
        controlLayout.setPadding(marginStart, marginEnd, marginStart, marginEnd)
    }

    /**
     * The player view always takes the opposite of the cover: a VISIBLE cover hides the player
     * (INVISIBLE), and GONE or INVISIBLE shows it.
     */
    private fun setCoverVisibility(visibility: Int) {
        coverView.visibility = visibility
        smallCoverImage?.visibility = visibility
        previewImage?.visibility = visibility
        if (View.VISIBLE == visibility) {
            playerView.visibility = View.INVISIBLE
        } else {
            playerView.visibility = View.VISIBLE
        }
    }


    /**
     * Applies the value to the player, if one exists, and to the icon; callers change the shared
     * flag before calling this.
     */
    private fun setSilence(silence: Boolean) {
        player?.setSilence(silence)
        val imageResource = if (silence)R.drawable.new_ic_vloume_silence else R.drawable.new_ic_vloume
        silenceButton.setImageResource(imageResource)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun updateOrientation() {
        // Orientation can be requested only through an Activity; any other context is left alone.
        if (context !is Activity) {
            return
        }
        if (portrait) {
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // A portrait-shaped cover keeps the current orientation in full screen, while a wider
            // one lets the user rotate.
            if (!isPortraitCover()) {  // 大视频切换到全屏
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }
    }

    private fun showControls() {
        controlLayout.visibility = View.VISIBLE
    }

    /**
     * Initial loading uses the cover's own spinner while the player view stays hidden.
     */
    private fun showInitLoading() {
        LogUtils.debug(TAG, "showInitLoadingView")
        setCoverVisibility(View.VISIBLE)
        coverLoadingView.visibility = View.VISIBLE
        playCoverImage.visibility = View.GONE
        pauseButton.visibility = View.GONE
        bgContainer.visibility = View.GONE

    }

    private fun showLoading() {
        LogUtils.debug(TAG, "showLoadingView")
        videoReplaceLayer.visibility = View.VISIBLE
        // These posted updates run on a later message-loop pass, after setCoverVisibility below
        // has already hidden the cover.
        loadingView.post {
            bgContainer.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE
            toPlayImage.visibility = View.GONE
            replayImage.visibility = View.GONE
        }
        pauseButton.post {
            pauseButton.visibility = View.GONE
        }
        setCoverVisibility(View.GONE)
    }

    /**
     * Hides the pause button and cover, and shows the dimmed background with the play button that
     * resumes the player.
     */
    private fun showPausedView() {
        LogUtils.debug(TAG, "showPausedView")
        pauseButton.visibility = View.GONE
        setCoverVisibility(View.GONE)
        videoReplaceLayer.visibility = View.VISIBLE
        bgContainer.visibility = View.VISIBLE
        toPlayImage.visibility = View.VISIBLE

        loadingView.visibility = View.GONE
        replayImage.visibility = View.GONE
    }

    private fun showCoverImage() {
        setCoverVisibility(View.VISIBLE)
        coverLoadingView.visibility = View.GONE
        playCoverImage.visibility = View.VISIBLE
    }

    private fun showPlayedView() {
        LogUtils.debug(TAG, "showPlayedView")
        videoReplaceLayer.visibility = View.VISIBLE
        pauseButton.visibility = View.VISIBLE
        setCoverVisibility(View.GONE)
        coverLoadingView.visibility = View.GONE
        bgContainer.visibility = View.GONE
    }

    private fun showReplayView() {
        LogUtils.debug(TAG, "showReplayView")
        pauseButton.visibility = View.GONE
        loadingView.visibility = View.GONE

        // In full screen the replay button sits over the video frame; in small mode the cover
        // returns with the replay drawable on it.
        if (isLandscape()) {
            setCoverVisibility(View.GONE)
        } else {
            setCoverVisibility(View.VISIBLE)
            coverLoadingView.visibility = View.GONE
            playCoverImage.visibility = View.VISIBLE
            playCoverImage.setImageResource(R.drawable.new_player_replay)
        }
        bgContainer.visibility = View.VISIBLE
        replayImage.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        toPlayImage.visibility = View.GONE
    }

    /**
     * Stores each state, moves the overlays to match it, and reports errors and final progress.
     */
    private val playListener = object : PlayListenerAdapter() {
        override fun onError(errCode: Int, msg: String?, map: MutableMap<String, Any>?) {
            // Clears a pending stop so isPlayRequested reports true again after an error.
            stopRequested = false
            LogUtils.error(TAG, "onError:errCode:$errCode, msg:$msg")
            reportError(errCode)
        }

        override fun onStateChanged(state: PlayerState?) {
            super.onStateChanged(state)
            LogUtils.debug(TAG, "PlayerState:$state")
            playerState = state
            when (state) {
                PlayerState.BUFFERING_START -> {
                    // The overlay spinner appears only once the cover is gone; during initial
                    // loading the cover's own spinner is already showing.
                    if (coverView.visibility == View.GONE) {
                        showLoading()
                    }
                }
                PlayerState.BEGIN_PLAY -> {
                    stopRequested = false
                    playerView.showController()
                    showPlayedView()
                    // Shows the reconnect toast if connectivity came back since the last check.
                    checkNetwork()
                }
                PlayerState.STARTED -> {
                    showPlayedView()
                    showControls()
                    checkNetwork()
                }
                PlayerState.PAUSED -> {
                    showPausedView()
                }
                PlayerState.ERROR -> {
                    showReplayView()
                    // With Wi-Fi connected, the failure is shown as an unknown error; otherwise it
                    // is shown as a network error.
                    val toast = if (NetUtils.isWifiConnected()) {
                        R.string.unknow_error
                    } else {
                        R.string.vertical_news_network_error
                    }
                    ToastUtils.show(toast)
                }
                PlayerState.PLAYBACK_COMPLETED -> {
                    showReplayView()
                    reportProgress()
                    // In full screen, completion leaves full screen through a back press.
                    if (!portrait) {
                        (context as? Activity)?.onBackPressed()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Call this once when done. Unregistering a receiver that is not registered throws, so a
     * second call fails. Progress is reported before stop, while the position is still current.
     */
    fun release() {
        context.unregisterReceiver(volumeReceiver)
        reportProgress()
        if (player?.isPlaying() == true) {
            player?.stop()
        }
        player?.release()
    }

    /**
     * With a stop requested this restores the cover and stops the player; otherwise it pauses only
     * when playing.
     */
    fun onHostPause() {
        togglePause()
    }

    fun isPlayRequested(): Boolean {
        return !stopRequested
    }


    // 扩展控制区，跟随横竖屏切换变化
    fun expandControlView() {
        // The layout params are reassigned so the new height triggers a layout pass.
        controlView.layoutParams?.let {
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            controlView.layoutParams = it
        }
    }

    //横屏播放时，控制区跟随视频区适配，避免遮挡下边距
    fun fitControlHeight() {
        controlView.layoutParams?.let {
            // Uses MATCH_PARENT when there is no content frame.
            it.height = contentFrame?.measuredHeight ?: ViewGroup.LayoutParams.MATCH_PARENT
            controlView.layoutParams = it
        }
    }

    /**
     * Reports scene "3" for landscape and "2" for portrait on every call; any other or null
     * orientation changes nothing.
     */
    fun onConfigurationChanged(configuration: Configuration?) {
        if (configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reportScene(appInfo, "3")
            val marginStart =
                context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_start)
            val marginEnd =
                context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_end_full_screen)
            controlLayout.setPadding(marginStart, marginEnd, marginStart, marginEnd)
        } else if (configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            reportScene(appInfo, "2")
            val marginStart =
                context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_start)
            val marginEnd =
                context.resources.getDimensionPixelSize(R.dimen.new_player_progress_bar_margin_end)
            controlLayout.setPadding(marginStart, marginEnd, marginStart, marginEnd)
        }
    }

    // shouldHideController时会将Control隐藏时
    fun hideController2() {
        // Hides the player view's controller on request.
        playerView.hideController()
    }

    fun setPreviewImage(imageView: ImageView?) {
        previewImage = imageView
        // A newly set preview matches the cover's current visibility at once.
        previewImage?.visibility = coverView.visibility
    }

    fun isLandscape(): Boolean {
        return !portrait
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    /**
     * Never resumes playback; resuming goes through the play button's click handler. A requested
     * stop wins over pausing.
     */
    fun togglePause() {
        LogUtils.info(TAG, "pause, isPlaying:", player?.isPlaying())
        if (stopRequested) { // 处于停止状态，强制显示封面
            showCoverImage()
            stopRequested = false
            // Stopped after the cover is shown, so the frame beneath is hidden.
            player?.stop()
        } else if (player?.isPlaying() == true) {
            player?.pause()
        }
    }

    /**
     * Only sets the flag; the next togglePause or onHostPause carries out the stop.
     */
    fun requestStop() {
        stopRequested = true
    }

    /**
     * Shows the reconnect toast only on a change from disconnected to connected, then stores the
     * new value.
     */
    fun checkNetwork() {
        val connected = NetUtils.isNetworkConnected(context)
        if (!networkConnected && connected) {
            ToastUtils.show(R.string.network_reconnect_hint)
        }
        networkConnected = connected
    }

    /**
     * initPlayer runs before setSilence so the shared mute flag applies to a newly created player,
     * and play-when-ready is set before openPlay.
     */
    fun playVideo(videoUrl: String) {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        initPlayer()
        this.videoUrl = videoUrl
        setSilence(silence)
        val playerParams = PlayerParams(videoUrl)
        player?.setPlayWhenReady(true)
        player?.openPlay(playerParams)
        // Full screen shows the overlay spinner over the video; small mode shows the cover's
        // spinner.
        if (isLandscape()) {
            applySmallLayout()
            showLoading()
        } else {
            applyFullLayout()
            showInitLoading()
        }
    }

    /**
     * Moves the layer under contentContainer; when that is null, the layer stays where it is and
     * only the flags and padding change.
     */
    fun enterFullScreen() {
        playerView.beginSwitchScreen()
        contentContainer?.let {
            (videoReplaceLayer.parent as? ViewGroup)?.removeView(videoReplaceLayer)
            it.addView(videoReplaceLayer)
        }
        fullScreenButton.setImageResource(R.drawable.new_player_full_exit)
        applySmallLayout()
        // Must be set before updateOrientation, which reads it.
        portrait = false
        // Reports once per manager, however many times full screen is entered.
        if (!fullScreenReported) {
            reportScene(appInfo, "2")
            fullScreenReported = true
        }

        updateOrientation()
    }

    /**
     * Assumes the layer has a parent; the cast fails if it has been detached.
     */
    fun exitFullScreen() {
        playerView.beginSwitchScreen()
        applyFullLayout()
        (videoReplaceLayer.parent as ViewGroup).removeView(videoReplaceLayer)
        smallContainer.addView(videoReplaceLayer)
        fullScreenButton.setImageResource(R.drawable.new_player_fullscreen)
        portrait = true
        // The replay overlay differs between modes, so after completion it is applied again for
        // small mode.
        if (PlayerState.PLAYBACK_COMPLETED == playerState) {
            showReplayView()
        }
        updateOrientation()
    }

    companion object {
        private const val TAG = "VideoPlayManager"
        /**
         * Starts true, so the first playback is muted; every manager in the process shares this
         * value.
         */
        private var silence = true // 静音开关

        /**
         * Sends the scene event with the app package and status key. This class sends scene "2" or
         * "3".
         */
        fun reportScene(baseAppInfo: BaseAppInfo, scene: String) {
            val map = DataAnalyticsMap.newInstance().apply {
                put("package", baseAppInfo.appPkgName)
                put("update", PackageStatusManager.getAppStatusCheckedKey(baseAppInfo))
                put("scene", scene)
            }
            AnalyticsReporter.reportEvent("014|023|02|010", false, map)
        }
    }
}

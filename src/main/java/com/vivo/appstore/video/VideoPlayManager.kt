/*
 * Plays one video through a UnitedPlayer inside a VivoPlayerView and can move it between two
 * container layouts, keeping the cover image, spinners, resume and replay buttons and progress
 * controls in step with the player. The constructor looks up every control once and wires click,
 * touch, layout and volume-broadcast listeners. play() creates the player on first use and opens
 * the url, after which playListener calls the matching show*View method for each PlayerState. The
 * fullScreen and stopped flags and the class-wide sSilence flag are shared by the click handlers,
 * the state callback and the public methods, and release() unregisters the volume receiver and
 * frees the player.
 */
package com.vivo.appstore.video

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

import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.core.R
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.utils.registerReceiverCompat
import com.vivo.playersdk.common.Constants.PlayerState
import com.vivo.playersdk.common.Constants.PlayerType
import com.vivo.playersdk.common.PlaySDKConfig
import com.vivo.playersdk.model.PlayerParams
import com.vivo.playersdk.player.UnitedPlayer
import com.vivo.playersdk.ui.VivoPlayerView

import app.player.PlaybackCallback
import app.player.PlayerListenerAdapter

/**
 * Every id below is looked up with a non-null assertion, so a view tree missing one throws
 * NullPointerException during construction. playMode only changes the icon that showReplayView
 * puts on the cover: 1 gives the play icon, any other value the replay icon.
 */
@SuppressLint("ClickableViewAccessibility")
class VideoPlayManager(
    private val context: Context,
    private val videoReplaceLayer: ViewGroup,
    private val smallContainer: ViewGroup,
    private val coverView: View,
    private val playMode: Int
) {

    /**
     * Assigned first thing in init from videoReplaceLayer, so it is initialised before any other
     * member uses it.
     */
    lateinit var playerView: VivoPlayerView

    private var remainingTimeView: RemainingTimeTextView? = null

    /**
     * Read once at construction; if the cover has not been laid out yet both stay 0 and
     * isVerticalVideo reports false.
     */
    private var coverWidth = 0
    private var coverHeight = 0

    private var fullScreenButton: ImageButton
    private var smallCover: ImageView? = null
    private var secondaryCover: ImageView? = null
    private var contentParent: ViewGroup? = null
    private lateinit var loadingView: VProgressBar
    private lateinit var toPlayImage: ImageButton
    private lateinit var replayImage: ImageButton
    /**
     * Null until the first play(); every call goes through ?., so player operations before that do
     * nothing.
     */
    private var player: UnitedPlayer? = null

    /**
     * Last state delivered to playListener, not read back from the player; pausePlayer and
     * switchToFullScreen compare against it.
     */
    var playerState: PlayerState? = null
    private var listener: PlaybackCallback? = null

    /**
     * Starts true; switchToSmallScreen clears it, switchToFullScreen sets it, and isSmallScreen
     * returns its negation.
     */
    private var fullScreen = true
    /**
     * Set only by markStopped, which makes the next pausePlayer stop instead of pause;
     * stopPlayback, onError, BEGIN_PLAY and pausePlayer clear it again.
     */
    private var stopped = false
    private var silenceButton: ImageButton
    private var progressBar: SeekBar
    private var currentTimeText: TextView
    private var totalTimeText: TextView
    private lateinit var bgContainer: FrameLayout

    private var pauseButton: ImageButton

    private var controlLayout: LinearLayout

    private var contentFrame: View? = null

    /**
     * Holds whether the previous checkMobileNetwork saw mobile data, so the toast appears only
     * when the connection switches to mobile.
     */
    private var mobileNoticeShown = false
    private var controlView: RelativeLayout

    /**
     * Both cover controls come from coverView and are shown instead of the player's own spinner
     * and play button while the cover is up.
     */
    private var coverLoadingView: VProgressBar = coverView.findViewById<VProgressBar>(R.id.loading_layout_cover)!!
    private var coverPlayIcon: ImageView = coverView.findViewById<ImageView>(R.id.img_play_cover)!!

    /**
     * Set only by play() with a non-empty url; the replay button replays this value.
     */
    var currentUrl: String? = null
        private set

    /**
     * Registered at the end of init and unregistered in release().
     */
    private var volumeReceiver = VolumeChangeReceiver()

    init {
        playerView = videoReplaceLayer.findViewById<VivoPlayerView>(R.id.player_view)!!

        smallCover = smallContainer.findViewById<ImageView>(R.id.img_video_cover)
        coverWidth = coverView.width
        coverHeight = coverView.height

        fullScreenButton = playerView.findViewById<ImageButton>(R.id.btn_full)!!
        // Only forwards the current fullScreen value to the listener; the layout change itself
        // happens when switchToSmallScreen or switchToFullScreen is called.
        fullScreenButton.setOnClickListener {
            listener?.setPreload(fullScreen)
        }

        pauseButton = playerView.findViewById<ImageButton>(R.id.appstore_btn_pause)!!
        pauseButton.setOnClickListener {
            pausePlayer()
        }

        // Clips drawing to the container's outline, so the player follows whatever outline shape
        // the container provides.
        smallContainer.setClipToOutline(true)
        // Prefers the detail_video_parent view inside the window and falls back to the decor view;
        // stays null when context is not an Activity.
        contentParent =
            ((context as? Activity)?.window?.decorView?.findViewById<View>(R.id.detail_video_parent)
                ?: (context as? Activity)?.window?.decorView) as? ViewGroup

        // Runs before the lookups below, so views from the inflated overlay are already attached
        // when playerView is searched.
        initCustomControls()

        silenceButton = playerView.findViewById<ImageButton>(R.id.btn_silence)!!
        // Toggles the class-wide flag, so the choice carries over to later play() calls on any
        // instance.
        silenceButton.setOnClickListener {
            sSilence = !sSilence
            applySilence(sSilence)
        }
        controlLayout = playerView.findViewById<LinearLayout>(R.id.lin_control)!!
        controlView = playerView.findViewById<RelativeLayout>(R.id.rel_control_view)!!
        currentTimeText = playerView.findViewById<TextView>(R.id.current_play_position)!!
        totalTimeText = playerView.findViewById<TextView>(R.id.total_play_duration)!!
        progressBar = playerView.findViewById<SeekBar>(R.id.play_progress)!!
        // Stops scrolling parents from intercepting a drag on the seek bar; on finger lift with a
        // known connection the spinner is shown while the seek buffers. Returning false lets the
        // SeekBar still handle the event.
        progressBar.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP) {
                if (NetUtils.hasCachedConnectionType()) {
                    showLoadingView()
                }
            }
            false
        }
        // Listens for the system volume broadcast so the mute flag and icon follow the hardware
        // volume.
        context.registerReceiverCompat(
            volumeReceiver,
            IntentFilter("android.media.VOLUME_CHANGED_ACTION"),
            false
        )

        contentFrame = playerView.findViewById(R.id.player_content_frame)
        // Keeps the control view as tall as the content frame after each relayout; passes where
        // the frame height is not yet positive are skipped.
        contentFrame?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft,
         oldTop, oldRight, oldBottom ->
            if ((v?.measuredHeight ?: 0) <= 0) {
                return@addOnLayoutChangeListener
            }
            adjustVideoHeight()
        }
    }

    private fun initCustomControls() {
        // Inflated with the overlay as parent only for layout-param resolution, then added by hand
        // with MATCH_PARENT params.
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.video_custom_control_layout, playerView.overlayFrameLayout, false)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.layoutParams = lp
        // lp is the object already assigned to layout, so the gravity still applies when addView
        // runs.
        lp.gravity = Gravity.CENTER
        playerView.overlayFrameLayout
            .addView(layout)
        bgContainer = playerView.findViewById<FrameLayout>(R.id.background_container)!!
        replayImage = playerView.findViewById<ImageButton>(R.id.img_replay)!!
        // Without a cached connection type only a toast is shown; otherwise play() restarts
        // currentUrl from the beginning.
        replayImage.setOnClickListener {
            if (!NetUtils.hasCachedConnectionType()) {
                ToastUtils.showToast(R.string.no_network_and_setup_tips)
                return@setOnClickListener
            }
            currentUrl?.let { play(it) }
        }

        toPlayImage = playerView.findViewById<ImageButton>(R.id.img_to_play)!!
        toPlayImage.setOnClickListener {
            resumePlayback()
        }
        loadingView = playerView.findViewById<VProgressBar>(R.id.loading_layout)!!
    }

    /**
     * Builds the player once; later calls reuse it. The SDK is initialised before the player is
     * constructed, and playListener is attached so every state change reaches the UI.
     */
    private fun initPlayer() {
        if (player == null) {
            PlaySDKConfig.getInstance().init(context)
            player = UnitedPlayer(context, PlayerType.EXO_PLAYER).also {
                it.addPlayListener(playListener)
            }
            playerView.setPlayer(player)
            playerView.setCustomViewMode(0)
        }
    }

    /**
     * Only strictly taller covers count as vertical; square or unmeasured (0×0) covers are treated
     * as horizontal.
     */
    private fun isVerticalVideo(): Boolean {
        return coverHeight > coverWidth
    }

    /**
     * Used when isSmallScreen() is true: all progress views shown with the wider dp_26 side
     * padding.
     */
    private fun showFullControls() {
        progressBar.visibility = View.VISIBLE
        currentTimeText.visibility = View.VISIBLE
        totalTimeText.visibility = View.VISIBLE
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_26)
        controlLayout.setPadding(padding, 0, padding, 0)
    }

    /**
     * Used when fullScreen is true. For vertical video the seek bar is INVISIBLE, so it keeps its
     * space, while the time texts are GONE; horizontal video shows all three. Padding is the
     * narrower dp_14.
     */
    private fun applySmallControls() {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_14)
        if (isVerticalVideo()) {
            progressBar.visibility = View.INVISIBLE
            currentTimeText.visibility = View.GONE
            totalTimeText.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            currentTimeText.visibility = View.VISIBLE
            totalTimeText.visibility = View.VISIBLE
        }

        controlLayout.setPadding(padding, 0, padding, 0)
    }

    /**
     * Cover and player view are kept mutually exclusive: VISIBLE hides the player as INVISIBLE,
     * keeping its layout, and any other value shows the player.
     */
    private fun setCoverVisibility(visibility: Int) {
        coverView.visibility = visibility
        smallCover?.visibility = visibility
        secondaryCover?.visibility = visibility

        if (visibility == View.VISIBLE) {
            playerView.visibility = View.INVISIBLE
        } else {
            playerView.visibility = View.VISIBLE
        }
    }

    /**
     * The icon is updated even when the player does not exist yet; the player picks the flag up
     * again in play().
     */
    private fun applySilence(silence: Boolean) {
        player?.setSilence(silence)
        silenceButton.setImageResource(
            if (silence) {
                R.drawable.sound_closed
            } else {
                R.drawable.sound_open
            }
        )
    }

    /**
     * Sets the shared mute flag from the music stream volume: 0 mutes, any positive level unmutes,
     * overriding the last button toggle. Example: volume 3 gives sSilence false and the sound_open
     * icon.
     */
    inner class VolumeChangeReceiver : BroadcastReceiver() {
        private var audioManager: AudioManager? = null

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                // The AudioManager is fetched on the first broadcast and cached for later ones.
                if (audioManager == null) {
                    audioManager =
                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                }
                val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
                sSilence = volume <= 0
                applySilence(sSilence)
            }
        }
    }

    /**
     * With fullScreen true the activity is locked to portrait; otherwise horizontal video is given
     * USER orientation, and vertical video leaves the orientation unchanged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun requestOrientation() {
        val activity = context as? Activity
        activity?.let {
            if (fullScreen) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                if (!isVerticalVideo()) {
                    it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                }
            }
        }
    }

    private fun showControlLayout() {
        controlLayout.visibility = View.VISIBLE
    }

    /**
     * First load where fullScreen is true: the cover stays up with its own spinner, and the
     * player's pause button and background overlay are hidden.
     */
    private fun showInitLoadingView() {
        AppLog.logDebugWithTag(TAG, "showInitLoadingView")
        setCoverVisibility(View.VISIBLE)
        coverLoadingView.visibility = View.VISIBLE
        coverPlayIcon.visibility = View.GONE
        pauseButton.visibility = View.GONE
        bgContainer.visibility = View.GONE
    }

    /**
     * Resets the cover icon to ic_play because showReplayView may have switched it to the replay
     * icon.
     */
    private fun showStoppedView() {
        setCoverVisibility(View.VISIBLE)
        coverLoadingView.visibility = View.GONE
        coverPlayIcon.visibility = View.VISIBLE
        coverPlayIcon.setImageResource(R.drawable.ic_play)
    }

    /**
     * The cover is hidden and the layer shown at once, while the spinner, overlay and pause-button
     * changes are posted and apply on a later pass of the main thread's message loop.
     */
    private fun showLoadingView() {
        AppLog.logDebugWithTag(TAG, "showLoadingView")
        videoReplaceLayer.visibility = View.VISIBLE
        loadingView.post {
            bgContainer.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE
            toPlayImage.visibility = View.GONE
            replayImage.visibility = View.GONE // 播完重播的布局
        }
        pauseButton.post { pauseButton.visibility = View.GONE }
        setCoverVisibility(View.GONE)
    }

    /**
     * Paused overlay: the resume button over the background with no spinner, replay or pause
     * button.
     */
    private fun showPausedView() {
        AppLog.logDebugWithTag(TAG, "showPausedView")
        pauseButton.visibility = View.GONE
        setCoverVisibility(View.GONE)
        videoReplaceLayer.visibility = View.VISIBLE
        bgContainer.visibility = View.VISIBLE
        toPlayImage.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        replayImage.visibility = View.GONE // 播完重播的布局
    }

    /**
     * Like showStoppedView but keeps whatever icon the cover currently has.
     */
    private fun showCoverImage() {
        setCoverVisibility(View.VISIBLE)
        coverLoadingView.visibility = View.GONE
        coverPlayIcon.visibility = View.VISIBLE
    }

    /**
     * Playing: the player shows with its pause button and both spinners and the background overlay
     * hidden.
     */
    private fun showPlayedView() {
        AppLog.logDebugWithTag(TAG, "showPlayedView")
        videoReplaceLayer.visibility = View.VISIBLE
        pauseButton.visibility = View.VISIBLE
        setCoverVisibility(View.GONE)
        coverLoadingView.visibility = View.GONE
        bgContainer.visibility = View.GONE
    }

    /**
     * When isSmallScreen() is true the cover is hidden and the replay overlay sits over the last
     * frame; otherwise the cover returns with an icon chosen by playMode. The replay button and
     * background overlay show in both cases.
     */
    private fun showReplayView() {
        AppLog.logDebugWithTag(TAG, "showReplayView")
        pauseButton.visibility = View.GONE
        loadingView.visibility = View.GONE
        if (isSmallScreen()) {
            setCoverVisibility(View.GONE)
        } else {
            setCoverVisibility(View.VISIBLE)
            coverLoadingView.visibility = View.GONE
            coverPlayIcon.visibility = View.VISIBLE

            if (playMode == 1) {
                coverPlayIcon.setImageResource(R.drawable.ic_play)
            } else {
                coverPlayIcon.setImageResource(R.drawable.icon_replay)
            }
        }
        bgContainer.visibility = View.VISIBLE
        replayImage.visibility = View.VISIBLE // 播完重播的布局
        loadingView.visibility = View.GONE
        toPlayImage.visibility = View.GONE
    }

    /**
     * Reverses hideProgressViews.
     */
    fun showControls() {
        silenceButton.visibility = View.VISIBLE
        totalTimeText.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        currentTimeText.visibility = View.VISIBLE
    }

    /**
     * Null or empty urls are ignored and currentUrl is kept. Mute is applied before opening, and
     * playWhenReady is set before openPlay so playback starts as soon as the source is prepared.
     */
    fun play(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        initPlayer()
        currentUrl = url
        applySilence(sSilence)
        val originalParams = PlayerParams(currentUrl)
        player?.setPlayWhenReady(true)
        player?.openPlay(originalParams)
        // isSmallScreen() means fullScreen is false; that mode gets full controls and the
        // in-player spinner, the other mode the cover spinner.
        if (isSmallScreen()) {
            showFullControls()
            showLoadingView()
        } else {
            applySmallControls()
            showInitLoadingView()
        }
    }

    /**
     * Turns player callbacks into UI changes and forwards start, finish and error events to the
     * PlaybackCallback.
     */
    private val playListener = object : PlayerListenerAdapter() {

        override fun onError(errCode: Int, msg: String?, reserved: Map<String, Any>?) {
            // Only clears stopped and forwards; the visible error handling happens in the ERROR
            // state branch.
            stopped = false
            AppLog.logError(TAG, "onError:errCode:$errCode, msg:$msg")
            listener?.onError(errCode, msg, reserved)
        }

        override fun onStateChanged(state: PlayerState?) {
            super.onStateChanged(state)
            AppLog.logDebugWithTag(TAG, "PlayerState:$state")
            playerState = state
            when (state) {
                PlayerState.BUFFERING_START -> {
                    // Buffering shows the in-player spinner only after the cover is GONE, so a
                    // first load keeps the cover spinner from showInitLoadingView.
                    if (coverView.visibility == View.GONE) {
                        showLoadingView()
                    }
                }
                PlayerState.STARTED -> {
                    showPlayedView()
                    checkMobileNetwork()
                    remainingTimeView?.refresh()
                    listener?.onStarted()
                    // Mute is applied again on start because the class-wide flag may have changed
                    // since play(), through the volume receiver or another instance.
                    applySilence(sSilence)
                }
                PlayerState.PAUSED -> {
                    showPausedView()
                    remainingTimeView?.stopUpdates()
                }
                PlayerState.PLAYBACK_COMPLETED -> {
                    showReplayView()
                    // In the mode where fullScreen is false, completion calls the activity's
                    // onBackPressed.
                    if (!fullScreen) {
                        val activity = context as? Activity
                        activity?.onBackPressed()
                    }
                    listener?.onFinished()
                }
                PlayerState.ERROR -> {
                    showReplayView()
                    // The message depends on whether any network is available at the time of the
                    // error.
                    ToastUtils.showToast(
                        if (NetUtils.isNetworkAvailable()) R.string.network_error
                        else R.string.no_network_and_setup_tips
                    )
                    remainingTimeView?.stopUpdates()
                }
                PlayerState.BEGIN_PLAY -> {
                    // Clears stopped so that a later pause request pauses instead of stopping.
                    stopped = false
                    showControlLayout()
                    playerView.showController()
                    showPlayedView()
                    checkMobileNetwork()
                    return
                }
                else -> {
                }
            }
        }
    }

    /**
     * Unlike switchToFullScreen this does not move videoReplaceLayer; it swaps the button icon,
     * widens the controls and updates the orientation.
     */
    fun switchToSmallScreen() {
        playerView.beginSwitchScreen()
        fullScreenButton.setImageResource(R.drawable.icon_small_screen)
        showFullControls()
        fullScreen = false
        requestOrientation()
    }

    fun switchToFullScreen() {
        playerView.beginSwitchScreen()
        applySmallControls()
        (videoReplaceLayer.parent as ViewGroup?)?.removeView(videoReplaceLayer)
        smallContainer.addView(videoReplaceLayer)
        fullScreenButton.setImageResource(R.drawable.icon_full_screen)

        fullScreen = true
        // A finished video gets the replay view for this layout, where the cover shows with the
        // playMode icon.
        if (playerState == PlayerState.PLAYBACK_COMPLETED) {
            showReplayView()
        }
        requestOrientation()
    }

    fun resumePlayback() {
        // 恢复播放前检测网络
        if (!NetUtils.hasCachedConnectionType()) {
            ToastUtils.showToast(R.string.no_network_and_setup_tips)
            return
        }
        player?.start()
    }

    /**
     * Must be called once: a second call makes unregisterReceiver throw IllegalArgumentException.
     * The player reference is not cleared, so play() afterwards will not create a new one.
     */
    fun release() {
        context.unregisterReceiver(volumeReceiver)
        if (player?.isPlaying() == true) {
            player?.stop()
        }
        player?.release()
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    fun pausePlayback() {
        pausePlayer()
    }

    fun isSmallScreen(): Boolean {
        return !fullScreen
    }

    /**
     * False only between markStopped and the next point that clears stopped.
     */
    val isPlayable: Boolean
        get() {
            return !stopped
        }

    /**
     * Restores the control view to MATCH_PARENT, undoing adjustVideoHeight.
     */
    fun resetVideoHeight() {
        val lp = controlView.layoutParams
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            controlView.layoutParams = lp
        }
    }

    /**
     * Copies the content frame's measured height into the control view, for example 540 px gives a
     * 540 px control view; without a frame it falls back to MATCH_PARENT.
     */
    fun adjustVideoHeight() {
        val lp = controlView.layoutParams
        if (lp != null) {
            val contentFraMeasuredHeight =
                if (contentFrame != null) contentFrame!!.measuredHeight else ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = contentFraMeasuredHeight
            controlView.layoutParams = lp
        }
    }

    /**
     * Landscape adds dp_21 top and bottom padding, portrait removes it, and a null or other
     * orientation leaves the padding unchanged.
     */
    fun applyConfiguration(newConfig: Configuration?) {
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            val padding = context.resources.getDimensionPixelSize(R.dimen.dp_26)
            val paddingBottom = context.resources.getDimensionPixelSize(R.dimen.dp_21)
            controlLayout.setPadding(padding, paddingBottom, padding, paddingBottom)
        } else if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val padding = context.resources.getDimensionPixelSize(R.dimen.dp_26)
            controlLayout.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Reports 0 once the player's own state is PLAYBACK_COMPLETED, and 0 when there is no player.
     */
    val currentPosition: Long
        get() {
            if (player?.getCurrentPlayState() === PlayerState.PLAYBACK_COMPLETED)
                return 0L
            return player?.currentPosition ?: 0L
        }

    /**
     * Returns progress in thousandths: position 30000 of duration 120000 gives 30000*1000/120000 =
     * 250. A zero duration returns 0 instead of dividing by zero.
     */
    fun getPlayProgress(): Long {
        player?.let {
            val duration: Long = it.duration
            if (duration == 0L) {
                return 0L
            }
            return it.currentPosition * 1000 / duration
        }
        return 0L
    }

    fun getSmallContainer(): ViewGroup {
        return smallContainer
    }

    fun getVideoReplaceLayer(): ViewGroup {
        return videoReplaceLayer
    }

    fun hideController2() {
        playerView.hideController()
    }

    fun setRemainingTimeView(remainingTimeTextView: RemainingTimeTextView) {
        remainingTimeView = remainingTimeTextView
    }

    fun setPlaybackListener(listener: PlaybackCallback) {
        this.listener = listener
    }

    /**
     * A new secondary cover takes the main cover's current visibility; null stops
     * setCoverVisibility from updating one.
     */
    fun setSecondaryCover(secondaryCover: ImageView?) {
        this.secondaryCover = secondaryCover
        if (secondaryCover == null) return
        secondaryCover.visibility = coverView.visibility
    }

    fun hideProgressViews() {
        silenceButton.visibility = View.INVISIBLE
        totalTimeText.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        currentTimeText.visibility = View.INVISIBLE
    }

    /**
     * Makes the next pausePlayer call stop the player and show the cover instead of pausing.
     */
    fun markStopped() {
        stopped = true
    }

    fun pausePlayer() {
        AppLog.logDebugObjects(
            TAG,
            "pause, isPlaying:",
            player?.isPlaying() ?: null,
            player?.getCurrentPlayState() ?: null
        )
        // A second pause request is ignored once the last reported state is PAUSED.
        if (playerState === PlayerState.PAUSED) {
            return
        }
        // With stopped set the cover returns and the player stops; otherwise the player is paused
        // only if it is playing.
        if (stopped) {
            showCoverImage()
            stopped = false
            player?.stop()
        } else if (player?.isPlaying() == true) {
            player?.pause()
        }
    }

    /**
     * The toast appears only when the connection switches to mobile: Wi-Fi then mobile toasts,
     * mobile then mobile does not, and mobile, Wi-Fi, mobile toasts again.
     */
    fun checkMobileNetwork() {
        val isMobile = NetUtils.isMobileConnected(context)
        if (!mobileNoticeShown && isMobile) {
            ToastUtils.showToast(R.string.play_at_mobile)
        }
        mobileNoticeShown = isMobile
    }

    /**
     * Shows the cover with the play icon and clears stopped before stopping the player.
     */
    fun stopPlayback() {
        showStoppedView()
        stopped = false
        player?.stop()
    }

    fun seekTo(position: Long) {
        // Any exception from the seek is logged and swallowed, and the player stays where it was.
        try {
            player?.seekTo(position)
        } catch (e: Exception) {
            AppLog.logError(TAG, e.message)
        }
    }

    companion object {
        private const val TAG = "VideoPlayManager"
        /**
         * Class-wide, so every instance shares one mute state; it starts true, so the first play
         * is muted until the button or the volume receiver changes it.
         */
        private var sSilence = true
    }
}

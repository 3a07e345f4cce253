/*
 * Turns ExoPlayer listener callbacks, media-parse callbacks and player action callbacks into state
 * changes and numbered info, error and lifecycle notifications on the PlayerCore. Most parse and
 * decode milestones are reported once per preparation cycle, each guarded by its own boolean flag.
 * reportStateReset and onReset clear those flags through resetFlags. onPlayerStateChanged uses
 * preparingState, seekCount and buffering to pair prepare, seek and buffering requests with the
 * next READY state. onPlayerError maps ExoPlaybackException types to a domain and an error code
 * before notifying.
 */
package com.vivo.playersdk.player.listener;

import android.text.TextUtils;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaInfoParseListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.vivo.playersdk.playback.PlaybackController;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.common.PlayerErrorCode;
import com.vivo.playersdk.player.core.PlayerCore;
import com.vivo.playersdk.player.base.MediaInfoHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 封装播放器回调的处理
 */
public class ExoPlayerListener implements Player.Listener, MediaInfoParseListener,ActionListener {

    private static final String TAG = "ExoPlayerListener";
    /**
     * Receives every notification, play-state change and keep-awake change made by this listener.
     */
    private PlayerCore player;
    /**
     * Gets lifecycle hooks for prepare, start, pause, seek, restart, release and reset.
     */
    private PlaybackController playbackController;
    /**
     * Set on each BUFFERING state and cleared on the next READY, so buffering-end is sent only
     * after a buffering start. resetFlags does not clear it.
     */
    private boolean buffering = false;
    /**
     * Set by the first onPrepareAsync of a cycle. It gates the first-frame report in onInfo, so a
     * frame reported before prepare is dropped, not queued.
     */
    protected boolean preparingNotified = false;
    // 数据已经就绪
    protected boolean dataReady = false;
    // 表明打开URL的开始已经上报
    protected boolean openUrlStartReported = false;
    // 表明打开URL的结束已经上报
    protected boolean openUrlEndReported = false;
    // 首帧已经消费
    protected boolean firstFrameRendered = false;
    // extractStart 是否已经上报，默认没有上报
    protected boolean extractorStartReported = false;
    // extractEnd 是否已经上报，默认没有上报
    protected boolean extractorEndReported = false;
    // extractReadStart已经上报，默认没有上报
    protected boolean extractorReadStartReported = false;
    // extractReadEnd已经上报，默认没有上报
    protected boolean extractorReadEndReported = false;
    //  unpack 数据之后是否已经上报
    protected boolean formatUnpackedReported = false;
    // audio是否已经解码结束，标识，默认为false，未结束
    protected boolean audioDecodedEnd = false;
    // video是否已经解码结束，标识，默认为false，未结束
    protected boolean videoDecodedEnd = false;
    /**
     * High-water mark for buffer percent, only ever raised in onIsLoadingChanged, so only rising
     * values are sent.
     */
    private int lastBufferPercent = 0;
    /**
     * 0 = no prepare pending (reset/release), 1 = onPrepareAsync called, 2 = prepared already
     * reported on READY.
     */
    private int preparingState = 0; // 用来记录preparing 的状态，防止多次回调
    /**
     * Number of seeks whose completion is not yet reported. onSeekTo increments it; READY or the
     * next onSeekTo reports one completion and decrements it. Reset and release replace the
     * instance rather than zeroing it.
     */
    private AtomicInteger seekCount = new AtomicInteger(0);
    /**
     * Holds the container format, unpacked format and video size passed in by the callbacks below.
     */
    private MediaInfoHolder mediaInfoHolder;
    /**
     * ExoPlayer state from the previous onPlayerStateChanged call (0 before the first). Used to
     * detect repeated ENDED reports.
     */
    private int lastPlaybackState;
    /**
     * Stores the three collaborators as given; every callback depends on player and
     * mediaInfoHolder being set.
     */
    public ExoPlayerListener(PlayerCore player, MediaInfoHolder mediaInfoHolder, PlaybackController playbackController) {
        this.player = player;
        this.mediaInfoHolder = mediaInfoHolder;
        this.playbackController = playbackController;
    }

    /**
     * Clears every once-per-cycle flag so the next prepare reports those milestones again. Leaves
     * buffering, preparingState, seekCount, lastBufferPercent and lastPlaybackState alone.
     */
    private void resetFlags() {
        preparingNotified = false;
        dataReady = false;
        firstFrameRendered = false;
        audioDecodedEnd = false;
        videoDecodedEnd = false;
        extractorStartReported = false;
        openUrlStartReported = false;
        openUrlEndReported = false;
        extractorEndReported = false;
        formatUnpackedReported = false;
        extractorReadStartReported = false;
        extractorReadEndReported = false;
    }

    /**
     * 播放器重置之前，需要将准备的状态都重置一下，否则，会影响下次使用。
     */
    public void reportStateReset() {
        // Info 109 is sent before the flags are cleared, so the reset event goes out while the old
        // cycle's flags are still set.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // 播放器重置之前，需要重置相关的状态标识
        player.notifyOnInfo(109, 0, map);
        resetFlags();
    }


    /**
     * This and the other overrides that call the Player.Listener default add no handling of their
     * own.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onContainerFormatUpdated(String format) {
        // Stored on every call, with no notification and no once-only guard.
        mediaInfoHolder.setContainerFormat(format);
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onExtractorEnd() {
        // Info 111 with a timestamp is sent once per cycle. Later calls do nothing until
        // resetFlags runs.
        if (!extractorEndReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogEx.i(TAG, " onExtractorEnd this = " + player);
            player.notifyOnInfo(111, 0, map);
            extractorEndReported = true;
        }
    }

    @Override
    public void onExtractorReadDataEnd() {
        // Same once-per-cycle pattern as onExtractorEnd, using info 121 and its own flag.
        if (!extractorReadEndReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogEx.i(TAG, " onExtractorReadDataEnd this = " + player);
            player.notifyOnInfo(121, 0, map);
            extractorReadEndReported = true;
        }
    }

    @Override
    public void onExtractorReadDataStart() {
        // Same once-per-cycle pattern, using info 120.
        if (!extractorReadStartReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogEx.i(TAG, " onExtractorReadDataStart this = " + player);
            player.notifyOnInfo(120, 0, map);
            extractorReadStartReported = true;
        }
    }

    @Override
    public void onExtractorStart() {
        // Same once-per-cycle pattern, using info 110.
        if (!extractorStartReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogEx.i(TAG, " onExtractorStart this = " + player);
            player.notifyOnInfo(110, 0, map);
            extractorStartReported = true;
        }
    }

    @Override
    public void onFormatUnpacked(String format) {
        // The format is stored on every call, but info 113 is sent only for the first call of the
        // cycle.
        mediaInfoHolder.setUnpackedFormat(format);
        if (!formatUnpackedReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            LogEx.d(TAG, "onFormatUnpacked aveBitrate =  this = " + player);
            player.notifyOnInfo(113, 0, map);
            // 数据解包完成，上报一次
            formatUnpackedReported = true;
        }
    }

    @Override
    public void onInfo(int what, int extra, Map<String, String> map) {
        if (what == 100) {
            // dataReady is cleared again by every onPrepareAsync, so info 100 is reported once per
            // prepare call, not once per cycle.
            if (!dataReady) {
                LogEx.i(TAG, " DataReady this = " + player);
                player.notifyOnInfo(100, 0, map);
                dataReady = true;
            }
        } else if (what == 101) {
            // The first frame is reported as 1002 only once, and only after onPrepareAsync set
            // preparingNotified.
            if (!firstFrameRendered && preparingNotified) {
                player.setPlayState(Constants.PlayerState.RENDER_STARTED);
                // BEGIN_PLAY needs three events in any order: first frame (101), video decode end
                // (105) and audio decode end (106). Whichever arrives last sets it. Example: 106,
                // then 101, then 105 means BEGIN_PLAY is set in the 105 branch.
                if (audioDecodedEnd && videoDecodedEnd) {
                    player.setPlayState(Constants.PlayerState.BEGIN_PLAY);
                }
                LogEx.i(TAG, " FirstFrameState this = " + player);
                player.notifyOnInfo(1002, 0, map);
                firstFrameRendered = true;
            }
        } else if(what == 107){
            // Not deduplicated: every 107 sets GOP_STARTED and is forwarded.
            LogEx.i(TAG, " FirstGopFrame this = " + player);
            player.setPlayState(Constants.PlayerState.GOP_STARTED);
            player.notifyOnInfo(107, 0, map);
        } else if(what == 102){
            // Incoming 102 is forwarded under a different code, 1003.
            LogEx.i(TAG, " DropFrames this = " + player);
            player.notifyOnInfo(1003, 0, map);
        } else if(what == 103){
            LogEx.i(TAG, " VideoDecodeStart this = " + player);
            player.notifyOnInfo(103, 0, map);
        } else if(what == 104){
            LogEx.i(TAG, " AudioDecodeStart this = " + player);
            player.notifyOnInfo(104, 0, map);
        } else if(what == 105){
            LogEx.i(TAG, " VideoDecodedEnd this = " + player);
            // The flag is set even before the first frame, so that a later 101 can complete the
            // BEGIN_PLAY condition.
            videoDecodedEnd = true;
            if(audioDecodedEnd && firstFrameRendered) {
                player.setPlayState(Constants.PlayerState.BEGIN_PLAY);
            }
            player.notifyOnInfo(105, 0, map);
        } else if(what == 106){
            LogEx.i(TAG, " AudioDecodedEnd this = " + player);
            // Mirror of the 105 branch for audio.
            audioDecodedEnd = true;
            if(firstFrameRendered && videoDecodedEnd) {
                player.setPlayState(Constants.PlayerState.BEGIN_PLAY);
            }
            player.notifyOnInfo(106, 0, map);
        } else if(what == 114) {
            // Codes 114 to 119 are forwarded unchanged on every call, with no flags.
            player.notifyOnInfo(114, 0, map);
            LogEx.d(TAG, " MSG_INFO_VIDEO_CODEC_INIT_START  this = " + player);
        }else if(what == 115) {
            player.notifyOnInfo(115, 0, map);
            LogEx.d(TAG, " MSG_INFO_VIDEO_CODEC_INIT_END  this = " + player);
        } else if(what == 116){
            player.notifyOnInfo(116, 0, map);
            LogEx.d(TAG, " MSG_PLAYER_SET_SURFACE  this = " + player);
        } else if(what == 117){
            player.notifyOnInfo(117, 0, map);
            LogEx.d(TAG, " MSG_DECODE_NOTHING_READ  this = " + player);
        } else if(what == 118){
                player.notifyOnInfo(118, 0, map);
                LogEx.d(TAG, " MSG_INFO_AUDIO_CODEC_INIT_START  this = " + player);
        }else if(what == 119){
            player.notifyOnInfo(119, 0, map);
            LogEx.d(TAG, " MSG_INFO_AUDIO_CODEC_INIT_END  this = " + player);
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        LogEx.d(TAG, "onLoadingChanged, isLoading = " + isLoading);
        long duration = player.getDuration();
        long bufferedDuration = player.getBufferedPosition();
        // 首先获取缓存大小
        int percent = (duration > 0 && bufferedDuration > 0) ? (int)(bufferedDuration * 100 / duration) : 0;
        if (percent > 100) percent = 100;
        if (percent > lastBufferPercent) {
            lastBufferPercent = percent;
            player.notifyOnBufferingUpdate(percent);
            LogEx.i(TAG, "call notifyOnBufferingUpdate , percent = " + percent);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onOpenUrlEnd() {
        if (!openUrlEndReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            player.notifyOnInfo(131, 0, map);
            openUrlEndReported = true;
        }
    }

    @Override
    public void onOpenUrlStart() {
        if (!openUrlStartReported) {
            Map<String, String> map = new HashMap<>();
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            player.notifyOnInfo(130, 0, map);
            openUrlStartReported = true;
        }
    }


    @Override
    public void onPause() {
        playbackController.onPlayerPause();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    /**
     * Called when the suppression reason of the player changes.
     */
    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        LogEx.i(TAG, "onPlayerError, error = " + error.errorCode
                + ", cause: " + error.getCause() + " trace = " +  error.getStackTrace()
                + " errorname = " + error.getErrorCodeName() + " player = " + this.player);
        player.setPlayState(Constants.PlayerState.ERROR);
        int errorCode = -1;
        int domain = -1;
        Map<String, Object> errorMaps = new HashMap<>();
        // Other PlaybackException subclasses go to the else branch, which reports -1 codes with
        // empty maps.
        if(error instanceof ExoPlaybackException) {
            ExoPlaybackException exoError = (ExoPlaybackException) error;
            // Source errors use domain 200000. The code comes from the IO exception, and HTTP
            // response-code failures also attach their header fields.
            if(exoError.type == ExoPlaybackException.TYPE_SOURCE) {
                IOException sourceException = exoError.getSourceException();
                errorCode = PlayerErrorCode.getErrorCodeFromSourceExcetion(sourceException);
                if(sourceException instanceof HttpDataSource.InvalidResponseCodeException) {
                    Map<String, List<String>> headerFields = ((HttpDataSource.InvalidResponseCodeException) sourceException).headerFields;
                    if (headerFields != null) {
                        errorMaps.put("header_fields", headerFields);
                    }
                }
                domain = 200000;
            }else if(exoError.type == ExoPlaybackException.TYPE_RENDERER){
                LogEx.w(TAG, "MediaCodec failed to init or configure, exception : " +exoError.getMessage()+ " this = " + player);
                Exception rendererException = exoError.getRendererException();
                errorCode = PlayerErrorCode.getErrorCodeFromRenderExcetion(rendererException);
                domain = 300000;
            }else if(exoError.type == ExoPlaybackException.TYPE_UNEXPECTED){
                RuntimeException unexpectedException = exoError.getUnexpectedException();
                errorCode = PlayerErrorCode.getErrorCodeFromUnexceptedExcetion(unexpectedException);
                domain = 400000;
            }
            // The message is the class name of the cause's cause when there is one. The stack is a
            // short three-line summary, not the full trace.
            String errorMsg = getCauseClassName(exoError.getCause());
            String errorStack = getErrorDetails(exoError);
            LogEx.i(TAG,"errorCode = " + errorCode
                    + " this = " + player);
            errorMaps.put("error_msg", errorMsg);
            errorMaps.put("error_stack", errorStack);

            // The same errorMaps instance goes to both calls, so both see header_fields, error_msg
            // and error_stack.
            player.notifyOnError(errorCode, errorMsg, errorMaps);
            player.notifyOnErrorWithDomain(domain, errorCode, errorMaps);
            player.setKeepAwake(false);
        }else {
            player.notifyOnError(-1, "", new HashMap<>());
            player.notifyOnErrorWithDomain(-1, -1, new HashMap<>());
            player.setKeepAwake(false);
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogEx.i(TAG, "onPlayerStateChanged, playWhenReady = " + player.getPlayWhenReady() + ",playbackState = " + playbackState + " player = " + player);
        Constants.PlayerState state = player.getCurrentPlayState();
        // IDLE 以及重复的结束状态不在这里更新状态
        boolean skipStateUpdate = false;
        switch (playbackState) {
            // IDLE is computed but never applied here; onReset sets IDLE itself.
            case ExoPlayer.STATE_IDLE:
                state = Constants.PlayerState.IDLE;
                skipStateUpdate = true;
                break;
            // Each BUFFERING report sends buffering-start and info 701 again, even while already
            // buffering.
            case ExoPlayer.STATE_BUFFERING:
                state = Constants.PlayerState.BUFFERING_START;
                buffering = true;
                player.notifyBufferingStart();
                player.notifyOnInfo(701, 0, null);
                break;
            case ExoPlayer.STATE_READY:
                // BUFFERING_END is set directly and then overwritten by STARTED or PAUSED at the
                // end, so state observers see two transitions on one READY.
                if (buffering) {
                    player.notifyBufferingEnd();
                    player.notifyOnInfo(702, 0, null);
                    player.setPlayState(Constants.PlayerState.BUFFERING_END);
                    buffering = false;
                    LogEx.i(TAG, "buffering end this = " + player);
                }
                // Prepared is reported only on the first READY after onPrepareAsync;
                // preparingState 2 blocks repeats until the next prepare.
                if (preparingState == 1) {
                    player.setPlayState(Constants.PlayerState.PREPARED);
                    player.notifyOnPrepared();
                    preparingState = 2;
                    LogEx.i(TAG,"preparing end player = " + player);
                }
                // Only one pending seek is completed per READY, even if the count is higher.
                if (seekCount.get() > 0) {
                    seekCount.getAndDecrement();
                    player.notifyOnSeekComplete();
                    LogEx.i(TAG, "seeking end player = " + player);
                }
                // Entering STARTED clears the restart-after-completion flag that onStart sets, and
                // holds keep-awake.
                if (playWhenReady) {
                    state = Constants.PlayerState.STARTED;
                    player.setRestartAfterCompletion(false);
                    player.setKeepAwake(true);
                } else {
                    state = Constants.PlayerState.PAUSED;
                }
                break;
            case ExoPlayer.STATE_ENDED:
                // ENDED is applied only on a transition into it, when the play state is not
                // already PLAYBACK_COMPLETED. That transition notifies completion once and turns
                // playWhenReady off. Repeated ENDED reports leave the state untouched but still
                // release keep-awake.
                skipStateUpdate = true;
                if (lastPlaybackState != ExoPlayer.STATE_ENDED && player.getCurrentPlayState() != Constants.PlayerState.PLAYBACK_COMPLETED) {
                    player.notifyOnCompletion();
                    player.setPlayWhenReady(false);
                    skipStateUpdate = false;
                }
                state = Constants.PlayerState.PLAYBACK_COMPLETED;
                player.setKeepAwake(false);
                break;

        }
        // Skipped for IDLE and for repeated ENDED. BUFFERING, READY and the first ENDED write the
        // computed state.
        if (!skipStateUpdate){
            player.setPlayState(state);
        }
        // Recorded after the switch so the ENDED check compares against the previous call.
        lastPlaybackState = playbackState;
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }



    @Override
    public void onPrepareAsync() {
        // PREPARING is set only on the first prepare of a cycle. dataReady and preparingState are
        // reset on every call, so the next READY reports prepared and the next 100 reports data
        // ready.
        playbackController.onPlayerPrepare();
        if (!preparingNotified) {
            player.setPlayState(Constants.PlayerState.PREPARING);
            preparingNotified = true;
        }
        dataReady = false;
        preparingState = 1;
    }

    @Override
    public void onRelease() {
        // Counters are cleared and END is set before notifyOnRelease, and resources are released
        // last, after listeners have run. The once-per-cycle flags are not cleared here.
        playbackController.onPlayerRelease();
        preparingState = 0;
        seekCount = new AtomicInteger(0);
        player.setPlayState(Constants.PlayerState.END);
        player.notifyOnRelease();
        player.releaseResources();
    }

    @Override
    public void onRenderedFirstFrame() {
        LogEx.i(TAG, "onRenderedFirstFrame mPlayer = " + player);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onReset() {
        // 状态重置
        seekCount = new AtomicInteger(0);
        preparingState = 0;
        player.setPlayState(Constants.PlayerState.IDLE);
        if(playbackController != null) {
            playbackController.onPlayerRelease();
            playbackController.onPlayerReset();
        }
        resetFlags();
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onSeekProcessed() {
        Player.Listener.super.onSeekProcessed();
    }

    @Override
    public void onSeekTo() {
        if(seekCount.get() > 0) {
            seekCount.getAndDecrement();
            player.notifyOnSeekComplete();
        }
        playbackController.onPlayerSeek();
        seekCount.getAndIncrement();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onStart() {
        playbackController.onPlayerStart();
        if(player.getCurrentPlayState() == Constants.PlayerState.PLAYBACK_COMPLETED) {
            playbackController.onPlaybackRestart();
            player.setRestartAfterCompletion(true);
            return;
        }
        // STARTED is recorded as pending, not set, so the real STARTED state comes from a later
        // READY.
        player.setPendingPlayState(Constants.PlayerState.STARTED);
    }

    @Override
    public void onStop() {
        // Only the state changes; counters and flags are kept.
        player.setPlayState(Constants.PlayerState.STOPPED);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.Listener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onTracksInfoChanged(TracksInfo tracksInfo) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Null sizes are ignored. The holder and core size are updated before listeners are
        // notified, and the display size is updated last.
        if (videoSize != null) {
            LogEx.i(TAG, "onVideoSizeChanged,width:" + videoSize.width + ",height:" + videoSize.height
                    + " pixelWidthHeightRatio " + videoSize.pixelWidthHeightRatio + " unappliedRotationDegrees =" + videoSize.unappliedRotationDegrees + " mPlayer = " + player);
            mediaInfoHolder.setVideoSize(videoSize);
            player.updateVideoSize(videoSize.width, videoSize.height);
            player.notifyOnVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
            player.updateDisplaySize(videoSize.width, videoSize.height);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        LogEx.i(TAG,"onPositionDiscontinuity " + reason + " this = " + player);
        // Reason 0 is ExoPlayer's automatic-transition discontinuity, for example a repeat loop
        // wrapping back to the start. It is reported as a restart with info 200.
        if(reason == 0) {
            playbackController.onPlaybackRestart();
            player.notifyOnInfo(200, 0, null);
        }
    }

    /**
     * Returns Class.toString() of the cause if present, else of the throwable itself, or "" for
     * null. Example: an exception wrapping an IOException gives "class java.io.IOException".
     */
    private String getCauseClassName(Throwable throwable) {
        String causeClassName;
        if (throwable != null) {
            Throwable cause = throwable.getCause();
            if (cause != null) {
                causeClassName = cause.getClass().toString();
            } else {
                causeClassName = throwable.getClass().toString();
            }
        } else {
            causeClassName = "";
        }
        return causeClassName;
    }

    /**
     * Uses the cause when present and builds three newline-terminated lines: the message ("" when
     * empty or null), toString, and only the top stack frame ("" when the trace is empty). Null
     * input gives "".
     */
    private String getErrorDetails(Throwable throwable) {
        String errorStack;
        if(throwable != null){
            if(throwable.getCause() != null){
                throwable = throwable.getCause();
            }
            StringBuilder stringBuilder = new StringBuilder();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            String firstOfStackTrace;
            if(stackTrace != null && stackTrace.length > 0){
                firstOfStackTrace = stackTrace[0].toString();
            }else{
                firstOfStackTrace = "";
            }
            stringBuilder.append("message:"+(TextUtils.isEmpty(throwable.getMessage())? "":throwable.getMessage())+"\n");
            stringBuilder.append("this:"+throwable.toString()+"\n");
            stringBuilder.append("stack:"+firstOfStackTrace+"\n");
            errorStack = stringBuilder.toString();
        }else{
            errorStack = "";
        }
        return errorStack;
    }
}

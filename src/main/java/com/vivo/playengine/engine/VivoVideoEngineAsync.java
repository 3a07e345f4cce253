package com.vivo.playengine.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import config.ProxyConfig;

import com.vivo.network.okhttp3.vivo.impl.NetworkQualityExtensionImpl;
import com.vivo.playengine.engine.listener.ErrorInfo;
import com.vivo.playengine.engine.listener.OnDefinitionChangeCompleteListener;
import com.vivo.playengine.engine.listener.OnPlayerBufferingUpdateListener;
import com.vivo.playengine.engine.listener.OnPlayerDownloadListener;
import com.vivo.playengine.engine.listener.OnPlayerErrorListener;
import com.vivo.playengine.engine.listener.OnPlayerInfoListener;
import com.vivo.playengine.engine.listener.OnPlayerLifeCycleListener;
import com.vivo.playengine.engine.listener.OnPlayerSeekCompleteListener;
import com.vivo.playengine.engine.listener.OnPlayerTimedTextListener;
import com.vivo.playengine.engine.listener.OnPlayerVideoSizeChangedListener;
import com.vivo.playengine.engine.listener.ReportEventCacheListener;
import com.vivo.playengine.engine.listener.ReportEventListener;
import com.vivo.playengine.engine.listener.SearchAdapterListener;
import com.vivo.playengine.engine.listener.SeekDelegate;
import com.vivo.playengine.engine.provider.IPlayViewProvider;
import com.vivo.playengine.engine.util.BufferControl;
import com.vivo.playengine.engine.util.SoundtrackUtils;
import com.vivo.playengine.engine.util.TraceUtil;
import com.vivo.playengine.engine.util.VideoUtils;
import com.vivo.playengine.engine.util.VivoVideoEngineUtils;
import com.vivo.playengine.engine.util.base.BBKLog;
import com.vivo.playengine.engine.util.base.JsonUtils;
import com.vivo.playengine.engine.util.base.StringUtils;
import com.vivo.playengine.engine.util.base.SystemUtils;
import com.vivo.playengine.engine.util.base.ThreadUtils;
import com.vivo.playengine.engine.util.rs.Publishable;
import com.vivo.playengine.engine.util.rs.SimpleSubscribe;
import com.vivo.playengine.model.AsyncMsg;
import com.vivo.playengine.model.CatonFrameInfo;
import com.vivo.playengine.model.FirstFrameAfterCatonInfo;
import com.vivo.playengine.model.FirstFrameInfo;
import com.vivo.playengine.model.FrameInfo;
import com.vivo.playengine.model.IPlayModel;
import com.vivo.playengine.model.PlayContext;
import com.vivo.playengine.model.ReportBaseInfo;
import com.vivo.playengine.model.ReportEvent;
import com.vivo.playengine.model.ReportFirstFrameInfo;
import com.vivo.playengine.model.ReportFullPlayInfo;
import com.vivo.playengine.model.ReportPlayStuckInfo;
import com.vivo.playengine.model.ReportStartPlayInfo;
import com.vivo.playengine.model.report.BufferInfo;
import com.vivo.playengine.model.report.LivePlayerFullBean;
import com.vivo.playengine.model.report.LiveVivoPlayerBean;
import com.vivo.playengine.model.report.PlayerSdkAVBean;
import com.vivo.playengine.model.report.PlayerSdkProxyBean;
import com.vivo.playengine.model.report.PlayerStateBean;
import com.vivo.playengine.model.report.PreLoadErrorManager;
import com.vivo.playengine.model.report.SinglePlayerFullBean;
import com.vivo.playengine.preload.PreloadSizeRecorder;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.VideoSizeInfo;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.player.base.IMediaPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.playersdk.ui.VivoPlayerView;
import com.vivo.playersdk.xyvodsdk.PCdnSdkManager;
import com.vivo.popcorn.export.PlayerService;
import com.vivo.popcorn.io.NetworkStateInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoVideoEngineAsync extends RealPlayer implements IRealPlayerAsyncApi, ErrorCode {
    private static final boolean DEBUG_HTTP2 = false;

    public static final long DEFAULT_KAIXINKAN_CATON_TIME = 8000;

    public static final long DEFAULT_VIDEO_CATON_TIME = 1000;

    public static final String PROXY_CACHE_DIR = ".proxy-cache";

    /**
     * Equals 819200. A cache size at open at or above it makes reportStartPlay add the bean to the
     * cache control's finished list, and makes fillNewReportBean count the play as having cache
     * (preloadType 1 or 3).
     */
    public static final long PRELOAD_LIMIT_SIZE = 800 * 1024;

    private static final String IS_VIVO_ERROR_CODE = "is_vivo_error_code";

    private static final String TAG = "VivoVideoEngineAsync";

    private static final String ERROR_KEY = "error_msg";

    /**
     * The PRIVATE_STATE strings are appended to norvoRoStateBeans next to the player's own state
     * names. buildPreRenderInfo, getPlayTime and fillNewReportBean search that list for these
     * exact strings, so renaming one changes the reports.
     */
    private static final String PRIVATE_STATE_CALL_START_PLAY = "CALL_START_PLAY";

    private static final String PRIVATE_STATE_CALL_PREPARE_ASYNC = "CALL_PREPARE_ASYNC";

    private static final String PRIVATE_STATE_CALL_START = "CALL_START";

    private static final String PRIVATE_STATE_CALL_STOP = "CALL_STOP";

    private static final String PRIVATE_STATE_CALL_PAUSE = "CALL_PAUSE";

    private static final String PRIVATE_STATE_CALL_RELEASE = "CALL_RELEASE";

    private static final String PRIVATE_STATE_CATON_DIED_BEFORE_PLAY = "STATE_CATON_DIED_BEFORE_PLAY";

    private static final String PRIVATE_STATE_CATON_DIED_WHEN_START = "STATE_CATON_DIED_WHEN_START";

    private static final String PRIVATE_STATE_CATON_DIED = "STATE_CATON_DIED";

    private static final String PRIVATE_STATE_NOTIFY_FIRST_FRAME = "NOTIFY_FIRST_FRAME";

    private static final String PRIVATE_STATE_NOTIFY_STARTED = "NOTIFY_STARTED";

    private static final String PRIVATE_STATE_CALL_SEEK_TO = "CALL_SEEK_TO";

    private static final String PRIVATE_STATE_FIRST_FRAME = "FIRST_FRAME";

    private static final String PRIVATE_USE_MULTI_BITRATE = "USE_MULTI_BITRATE";

    private static final String PRIVATE_STATE_FIRST_FRAME_AFTER_CATON_DIED = "FIRST_FRAME_AFTER_CATON_DIED";

    private static final String PRIVATE_STATE_CALL_RESET = "CALL_RESET";

    private static final String PRIVATE_STATE_CALL_REPLACE_PARAMS = "CALL_REPLACE_PARAMS";

    /**
     * KEY_NAME and KEY_FFMPEG are looked up in the onInfo extras: a codec name containing "ffmpeg"
     * sets mUseSoftDecoder, but only when the context uses FFmpeg soft decoding.
     */
    private static final String KEY_NAME = "name";

    private static final String KEY_FFMPEG = "ffmpeg";

    /**
     * Incremented once per constructor call and never lowered here, so it counts engines created
     * in this process; each new engine stores the value as its report position, and the
     * first-frame report also carries it.
     */
    private static int sCount = 0;

    /**
     * When set, its share queries change three paths: resetInternal skips the reset,
     * startPlayInternal opens without forcing play-when-ready, and later first frames still reach
     * callPrepared under flow control.
     */
    @Deprecated
    private SearchAdapterListener mSearchAdapterListener;
    /**
     * 播放器实例
     */
    public UnitedPlayer mPlayerImpl;
    /**
     * Only live beans turn a media error into live error info; the listener returns true for every
     * error, live or not.
     */
    private IMediaPlayer.OnErrorListener mMediaErrorListener = (mp, what, extra, map) -> {
        if (this.mCurBean != null && this.mCurBean.isLive()) {
            buildErrorInfo(what, extra, map);
        }
        return true;
    };
    /**
     * 播放状态回调
     */
    private IPlayerListener mPlayerListener;
    /**
     * 当前播放的bean
     */
    protected IPlayModel mCurBean;
    /**
     * Bean handed to prepareAsync; resetBufferDurationRange and the caton time lookup fall back to
     * it while mCurBean is still null.
     */
    protected IPlayModel mPreBean;
    protected OnPlayerErrorListener mErrorListener;
    protected OnPlayerLifeCycleListener mLifeCycleListener;
    protected OnPlayerBufferingUpdateListener mBufferUpdateListener;
    protected boolean mPlayCompleted;
    private boolean mCanNotifyStarted = false;
    private boolean mStarted = false;
    /**
     * Starts as a ReportEventCacheListener. setReportEventListener installs a new listener inside
     * it rather than replacing it, and doRelease sets the field to null so later reports are
     * dropped.
     */
    private ReportEventListener mReportEventListener = new ReportEventCacheListener();
    /**
     * True when the underlying player may be shared between engines: isCurrentRealPlay then checks
     * the UnitedDataPlayer binding, and doRelease resets the player instead of releasing it.
     */
    private boolean mRecycle = false;

    /**
     * Set by doSeekTo, cleared on BUFFERING_END, and copied into each CatonFrameInfo, so a caton
     * that follows a seek is tagged as seek-related.
     */
    private boolean maybeCatonFromSeek = false;

    private PlayerParams mCurrentPlayerParams;

    @Nullable
    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mPauseRunnable = () -> pause();
    /**
     * Posted by changeResolution 15 s after a preload starts, so a preload player whose buffering
     * never ends is still released.
     */
    Runnable mPreReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPreLoadPlayer != null) {
                mPreLoadPlayer.release();
            }
        }
    };
    /**
     * Set on the caller's thread by prepareAsync before the command is queued. It is cleared when
     * doPrepareAsyncWithBean gives up, or when startPlayInternal consumes or abandons the prepared
     * player. It is volatile because the caller's thread and the async thread both read it.
     */
    private volatile boolean mIsPrepareAsync = false;
    /**
     * Video id of the last prepareAsync bean; getPrepareAsyncContentId returns it only while
     * mIsPrepareAsync is still true.
     */
    private String mPrepareVidoeId;
    /**
     * Cache size found by the first reportStartPlay, 0 for live or image beans; compared with
     * PRELOAD_LIMIT_SIZE to pick the preload type.
     */
    private long mCacheSizeWhenOpen;
    /**
     * Built once in the constructor and attached to every AsyncMsg, player params object and
     * report, so all entries of one engine share it.
     */
    private String mPrivateTraceId;
    /**
     * True until the first notifyStarted that finds a lifecycle listener; only that call passes
     * firstStart to onStarting.
     */
    private boolean mFirstStart = true;
    /**
     * Rewritten by each createParams call: true when the proxy cache path was taken, false for the
     * origin player path.
     */
    private boolean mUseProxy = true;
    /**
     * Set by addErrorMsg when an error message contains "Invalid NAL length"; release then deletes
     * the bean's cache entry and clears the flag.
     */
    private boolean mInvalidCache = false;
    /**
     * Set last in doRelease. After that, release returns at once, the position poll stops
     * rescheduling, and isCurrentRealPlay reports false for a recycled engine.
     */
    private volatile boolean mIsRelease = false;
    /**
     * True when startPlayInternal started a player already prepared by prepareAsync, false when it
     * opened the bean afresh; carried in the start, first-frame and full reports and used for
     * preloadType.
     */
    private boolean mUsePlayerSwap = false;
    /**
     * mReportBean feeds the release-time report built by fillNewReportBean. mNorvoRoReportBean
     * collects state names, timestamps and errors during playback. mLivePlayerFullBean gathers
     * live-only timings and the first live error.
     */
    private VivoEngineReportBean mReportBean = new VivoEngineReportBean();
    private SinglePlayerFullBean mNorvoRoReportBean = new SinglePlayerFullBean();
    private LivePlayerFullBean mLivePlayerFullBean = new LivePlayerFullBean();
    private long mCreateTime;
    /**
     * Wall-clock milliseconds of the first reportStartPlay; it stays 0 until then, and
     * reportStartPlay uses that 0 to run its one-time work only once.
     */
    private long mFirstStartPlayTime;
    /**
     * Wall-clock milliseconds of the first RENDER_STARTED handled; it stays 0 until then, so
     * handleRenderStarted sends its first-frame report only once.
     */
    private long mFirstRenderTime;
    /**
     * Cached by the position poll. resetPositionInfo sets both fields to -1 around a seek, and
     * getCurrentPosition passes that -1 on.
     */
    private long mPosition;
    private long mBufferedPosition;
    /**
     * Set in seekTo on the caller's thread before the seek is queued, and cleared by the
     * seek-complete listener. While it is set, the poll keeps the old positions and
     * getCurrentPosition returns -1.
     */
    private volatile boolean isSeeking;
    /**
     * Cached media duration, filled asynchronously by callPrepared and getDuration.
     */
    private int mDuration;

    /**
     * Copied from the view provider in doSetPlayerView. When true, the first frame seen by the
     * frame listener also runs handleRenderStarted if the player has not reported render start
     * yet.
     */
    private boolean mNeedFakeFirstFrame;
    /**
     * Weak reference, so the engine does not keep the view alive; read through getVivoPlayerView,
     * which returns null once the reference is cleared.
     */
    private WeakReference<VivoPlayerView> mVivoPlayerView;
    /**
     * First-frame info: null until a first frame arrives, and reset to null by resetInternal;
     * callPrepared needs it set together with mRenderStarted.
     */
    private FirstFrameInfo mDrawFirstFrame = null;

    private boolean mRenderStarted = false;
    /**
     * Cleared after a successful open and set again by handleError; a startPlayInternal that finds
     * it cleared records a "multi call start play!" error entry.
     */
    private boolean mCanStartPlay = true;
    /**
     * Type of the last player error, 0 for none. A non-zero value makes doStart and
     * startPlayInternal re-initialise before playing, and a successful open resets it to 0.
     */
    private int mErrorCode;
    /**
     * Copied from the context in the constructor; createParams passes the base volume and the
     * bean's mean and max volume only when this is on.
     */
    private boolean mEnableOptVolume = false;
    private float mBaseAudioVolume;
    /**
     * Stored by setSpeed before the command is queued, so getSpeed returns the requested speed
     * even before the player applies it.
     */
    private float mSpeed = 1f;
    /**
     * Set when the onInfo codec extras name an FFmpeg codec. doRelease then re-adds the view to
     * its parent, and the full report carries the flag as SoftDecoder.
     */
    private boolean mUseSoftDecoder;
    /**
     * Counts how often doStartPlay removed and re-added the player view; copied into the full play
     * report.
     */
    private int mReplaceSurfaceCount;
    /**
     * Last high or low water level seen by the buffer listener; doStartPlay resends it to the
     * cache control for the new bean.
     */
    private Constants.BufferLevelState mBufferLevelState;
    /**
     * When set, doSeekTo hands the seek to it instead of calling the player's seekTo.
     */
    private SeekDelegate mSeekDelegate;
    /**
     * Second player created by changeResolution to preload the new definition. It is released by
     * the delayed switch, by mPreReleaseRunnable, by the next changeResolution or by doRelease.
     */
    private UnitedPlayer mPreLoadPlayer;
    private OnPlayerInfoListener mInfoListener;
    private OnPlayerSeekCompleteListener mSeekCompleteListener;
    private OnPlayerVideoSizeChangedListener mSizeChangedListener;
    private OnPlayerTimedTextListener mTimedTextListener;
    private OnPlayerDownloadListener mOnPlayerDownloadListener;
    private PlayContext mPlayContext;
    /**
     * Params of the last prepareAsync open. startPlayInternal compares their content id and URL
     * with the bean, and keeps them as the current params after a swap.
     */
    private PlayerParams mPrepareAsyncParams;
    /**
     * Each run reads the generation in mInternalId and fetches positions on the async handler. On
     * the main thread it stores them and schedules the next run only if the generation is
     * unchanged. Example: a chain started at generation 3 keeps rescheduling until
     * startGetCurPosition bumps the counter to 4; its next result sees 4 and stops, so two chains
     * never keep running together.
     */
    private Runnable mGetPostionRunnable = new Runnable() {
        @Override
        public void run() {
            int internalId = mInternalId.get();
            getPositionInfo().subscribe(new SimpleSubscribe<Pair<Integer, Integer>>() {
                @Override
                public void onNext(Pair<Integer, Integer> data) {
                    // During a seek, the stale pre-seek result is not written over the -1 set by
                    // seekTo.
                    if (!isSeeking) {
                        mPosition = data.first;
                        mBufferedPosition = data.second;
                    }

                    int realInternal = mInternalId.get();
                    if (!mIsRelease && realInternal == internalId && mCanGetPostion) {
                        sendGetPositionMsg();
                    }
                }
            });
        }
    };
    /**
     * Poll switch: true between startGetCurPosition and stopGetCurPosition.
     */
    private volatile boolean mCanGetPostion = false;
    /**
     * Generation counter of the position poll; startGetCurPosition increments it so older chains
     * stop at their next result.
     */
    private AtomicInteger mInternalId = new AtomicInteger(0);
    /**
     * Last state accepted by the player listener. It is stored even for states a subclass
     * suppresses. isPreparing, isPrepared and the caton check read it.
     */
    private Constants.PlayerState mPlayerState;
    /**
     * Set by the first release call before the release command is queued, so isRelease reports
     * true at once and clearCurrentPlayInfo runs only on that first call.
     */
    private boolean isReleasing = false;
    /**
     * Listens from STARTED until PAUSED, PLAYBACK_COMPLETED or release; createParams configures it
     * with the bean's water buffer range.
     */
    private BufferControl mBufferControl = new BufferControl();

    /**
     * Runs the parent's handling at once and queues the engine's own part on the async handler
     * under the tag onActivityPause.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        executeAsync(new EngineActionRunnable(this), "onActivityPause");
    }

    /**
     * sdk层初始化
     */
    public VivoVideoEngineAsync(UnitedPlayer player, PlayContext ctx) {
        // Non-recycled engine: isCurrentRealPlay always passes, and doRelease releases the player
        // outright.
        this(player, ctx, false);
    }

    /**
     * Throws IllegalArgumentException for a null context, but only after sCount has been
     * incremented. The trace id is the creation time in milliseconds, an underscore and the hex
     * hashCode; for example, creation at 1000 with hash 255 gives "1000_ff".
     */
    public VivoVideoEngineAsync(final UnitedPlayer player, final PlayContext ctx, boolean recycle) {
        printDLog("player sdk create");
        sCount++;
        mRecycle = recycle;
        if (ctx == null) {
            throw new IllegalArgumentException("player contxt is null");
        }
        mPlayContext = ctx;
        mCreateTime = System.currentTimeMillis();
        mPrivateTraceId = String.valueOf(mCreateTime) + "_" + Integer.toHexString(this.hashCode());
        mPlayerImpl = player;
        mEnableOptVolume = ctx.isEnableOptVolume();
        mBaseAudioVolume = ctx.getBaseAudioVolume();
        mNorvoRoReportBean.position = sCount;
    }

    /**
     * Passes the view, which may be null, straight to the player; does nothing once doRelease has
     * cleared the player field.
     */
    public static void doSetVideoTextureView(VivoVideoEngineAsync async, TextureView view) {
        async.printDLog("setVideoTextureView null");
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setVideoTextureView(view);
        }
    }

    /**
     * Forwards the water-level bounds to the player; has no effect after release.
     */
    public static void doSetBufferLevel(VivoVideoEngineAsync async, int low, int high) {
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setBufferLevel(low, high);
        }
    }

    /**
     * Makes the bean current and this engine the last one to open a play, then resends any known
     * water level to the cache control for the new address. For a bean that cannot be cached, a
     * previous error of 302200 or 401012 makes it re-add the player view on the UI thread and
     * re-run doInit. It then tells NetworkStateInfo a play is starting and hands the bean to
     * startPlayInternal.
     */
    public static void doStartPlay(VivoVideoEngineAsync async, IPlayModel bean) {
        async.printDLog("startPlay");
        async.mCurBean = bean;
        VivoVideoEngineShareData.setLastOpenPlaySdk(async);
        if (async.mBufferLevelState != null && !TextUtils.isEmpty(bean.address()) && async.mPlayerImpl != null) {
            BBKLog.d(TAG, "water buffer level changed filter1:" + async.mBufferLevelState + ",player:"
                    + async.mPlayerImpl.getPlayerImpl());
            async.mPlayContext.getCacheControl().notifyWaterLevel(bean.uuid(), bean.address(), async.mBufferLevelState);
        }
        UnitedPlayer player = async.mPlayerImpl;
        if (player == null) {
            return;
        }
        async.mReportBean.startBufferPos = player.getBufferedPosition();
        if (!bean.canCache()) {
            int errorCode = async.mErrorCode;
            if (errorCode == 302200 || errorCode == 401012) {
                async.executeOnUIThread(() -> {
                    View playerView = async.getVivoPlayerView();
                    if (playerView != null) {
                        BBKLog.d(TAG, "replace surface, code:" + async.mErrorCode);
                        // Re-inserting at the same index keeps the sibling order, and the
                        // indexOfChild check skips a view whose parent no longer holds it.
                        ViewGroup parent = (ViewGroup) playerView.getParent();
                        if (parent != null && parent.indexOfChild(playerView) != -1) {
                            int index = parent.indexOfChild(playerView);
                            parent.removeView(playerView);
                            parent.addView(playerView, index);
                            async.mReplaceSurfaceCount++;
                        }
                    }
                });
                async.doInit();
            }
        }
        if (!StringUtils.isNullOrEmpty(bean.address())) {
            NetworkStateInfo.startPlay(VideoUtils.getRealPlayUrl(Uri.parse(bean.address())), bean.uuid());
        }
        async.startPlayInternal(bean);
    }

    /**
     * Errors from the player are logged, not thrown, so the queued command ends normally either
     * way.
     */
    public static void doSetDataSourcePath(VivoVideoEngineAsync async, String path) {
        async.printDLog("setDataSource");
        UnitedPlayer player = async.mPlayerImpl;
        if (player == null) {
            return;
        }
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            BBKLog.printStackTrace(e);
        }
    }

    public static void runInit(VivoVideoEngineAsync async) {
        async.printDLog("init");
        async.doInit();
    }

    /**
     * Drops the error while another engine is bound to the shared player; otherwise delivers it to
     * the listener on the UI thread.
     */
    public static void forwardError(VivoVideoEngineAsync async, OnPlayerErrorListener listener, IRealPlayer player,
            ErrorInfo info) {
        if (!async.isCurrentRealPlay()) {
            return;
        }
        async.executeOnUIThread(() -> listener.onError(player, info));
    }

    public static void doSetDataSourceUri(VivoVideoEngineAsync async, Context ctx, Uri uri) {
        async.printDLog("setDataSource");
        UnitedPlayer player = async.mPlayerImpl;
        if (player == null) {
            return;
        }
        try {
            player.setDataSource(ctx, uri);
        } catch (Exception e) {
            BBKLog.printStackTrace(e);
        }
    }

    public static void doUpdateVolume(VivoVideoEngineAsync async, float leftVolume, float rightVolume) {
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.updateVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Sends the exit report (handleNewReportBean with isExit true) only when the shared current
     * player is a UnitedDataPlayer bound to this engine.
     */
    public static void reportExitIfCurrent(VivoVideoEngineAsync async) {
        UnitedPlayer currentPlayer = VivoVideoEngineShareData.getCurrentPlayer();
        if (currentPlayer instanceof UnitedDataPlayer && ((UnitedDataPlayer) currentPlayer).getRealPlayer() == async) {
            async.handleNewReportBean(true);
        }
    }

    /**
     * The poll is stopped even when the engine is not bound. The pause itself goes through the
     * view and needs both a view and the binding; without them, nothing is recorded.
     */
    public static void doPause(VivoVideoEngineAsync async, String stackTrace) {
        async.printDLog("pause");
        boolean realPlay = async.isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "pause Failed");
        }
        async.stopGetCurPosition();
        VivoPlayerView playerView = async.getVivoPlayerView();
        if (playerView != null && realPlay) {
            async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_PAUSE, stackTrace));
            async.printDLog("pause success,stack:" + stackTrace);
            playerView.pause();
        }
    }

    public static void doSetVolume(VivoVideoEngineAsync async, float volume) {
        async.printDLog("setVolume");
        UnitedPlayer player = async.mPlayerImpl;
        if (player == null) {
            return;
        }
        player.setVolume(volume);
    }

    public static void doSetSuspendBuffering(VivoVideoEngineAsync async, boolean suspend) {
        async.printDLog("setSuspendBuffering");
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setSuspendBuffering(suspend);
        }
    }

    public static void doSetVideoTrackEnabled(VivoVideoEngineAsync async, boolean enable) {
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setVideoTrackEnabled(enable);
        }
    }

    /**
     * Tears down in a fixed order. First it records the release speed and state, cancels
     * preloading for non-live beans, and runs collectReportInfo while the report listener is still
     * set. Next it detaches the play listener, then resets a shared player or releases an owned
     * one. Afterwards it unbinds the view, clears most listener fields and the player field,
     * releases any changeResolution preload, and only then marks the engine released.
     */
    public static void doRelease(VivoVideoEngineAsync async) {
        async.mNorvoRoReportBean.netSpeedBean.releaseSpeed = VivoVideoEngineUtils.getBitrateEstimate(async.mPlayContext);
        async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_RELEASE));
        async.printDLog("release");
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            IPlayModel bean = async.mCurBean;
            if (bean != null) {
                bean.setUseProxy(true);
                if (!async.mCurBean.isLive()) {
                    async.mPlayContext.getCacheControl().cancelPreload(async.mCurBean);
                }
                // Must run before mReportEventListener is set to null below, because the
                // full-play, stuck and live reports go through that listener.
                async.collectReportInfo();
            }
            player.removePlayListener(async.mPlayerListener);
            // A recycled engine leaves the shared player alive for the next engine and only resets
            // it while still bound to it.
            if (async.mRecycle) {
                async.resetWhenRelease();
            } else {
                player.release();
            }
        }
        VivoPlayerView playerView = async.getVivoPlayerView();
        PlayContext ctx = async.mPlayContext;
        // With FFmpeg soft decoding in use, the view is removed and re-added at the same index on
        // the UI thread; this is logged as a surface replacement.
        if (ctx != null && ctx.isFFmpegSoftDecode() && async.mUseSoftDecoder && playerView != null) {
            BBKLog.d(TAG, "replace surface when release");
            async.executeOnUIThread(() -> {
                ViewGroup parent = (ViewGroup) playerView.getParent();
                if (parent != null && parent.indexOfChild(playerView) != -1) {
                    int index = parent.indexOfChild(playerView);
                    parent.removeView(playerView);
                    parent.addView(playerView, index);
                }
            });
        }
        if (playerView != null) {
            playerView.unbindPlayer();
            if (playerView instanceof UnitedPlayerView) {
                ((UnitedPlayerView) playerView).setFrameListener(null, async.mNeedFakeFirstFrame);
            }
            async.mVivoPlayerView = null;
        }
        async.mReportEventListener = null;
        async.mLifeCycleListener = null;
        async.mBufferUpdateListener = null;
        async.mSizeChangedListener = null;
        async.mErrorListener = null;
        async.mInfoListener = null;
        async.mTimedTextListener = null;
        async.mPlayerListener = null;
        async.mPlayerImpl = null;
        UnitedPlayer preLoadPlayer = async.mPreLoadPlayer;
        if (preLoadPlayer != null) {
            preLoadPlayer.release();
            async.mPreLoadPlayer = null;
        }
        // Set last, so isCurrentRealPlay still treats a recycled engine as live while the teardown
        // above runs.
        async.mIsRelease = true;
    }

    public static void doSetSpeed(VivoVideoEngineAsync async, float speed) {
        async.printDLog("setSpeed:" + speed);
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * Only logs when another engine is bound; the STOP entry is added after the player call.
     */
    public static void doStop(VivoVideoEngineAsync async) {
        async.printDLog("stop");
        boolean realPlay = async.isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "stop Failed");
        }
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null && realPlay) {
            player.stop();
            async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_STOP));
        }
    }

    /**
     * Only logs when another engine is bound. A performed seek is flagged, so a caton before the
     * next BUFFERING_END is tagged as coming from the seek.
     */
    public static void doSeekTo(VivoVideoEngineAsync async, int msec) {
        async.printDLog("seekTo, position:" + msec);
        boolean realPlay = async.isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "seekTo Failed");
        }
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null && realPlay) {
            SeekDelegate delegate = async.mSeekDelegate;
            if (delegate != null) {
                delegate.handleSeek(player, msec);
            } else {
                player.seekTo(msec);
            }
            async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_SEEK_TO, String.valueOf(msec)));
            async.maybeCatonFromSeek = true;
        }
    }

    /**
     * Opens the bean with play-when-ready off, so the player prepares without starting. Each early
     * exit records a distinct prerender_error value under the bean's uuid: 2 for no player, 3 when
     * the runtime config refuses, 4 when createParams gives null. fillNewReportBean later reads
     * that value. Each exit also clears mIsPrepareAsync, so startPlayInternal takes the normal
     * open path.
     */
    public static void doPrepareAsyncWithBean(VivoVideoEngineAsync async, IPlayModel bean, boolean isStartProxyCache) {
        async.printDLog("prepareAsyncWithBean");
        if (bean == null) {
            return;
        }
        if (async.mPlayerImpl == null) {
            PreLoadErrorManager.getInstance().setValue("prerender_error", bean.uuid(), 2);
            async.mIsPrepareAsync = false;
            return;
        }
        if (!bean.ctx().getPlayRuntimeConfig().canPreloadPlayer(bean, async)) {
            PreLoadErrorManager.getInstance().setValue("prerender_error", bean.uuid(), 3);
            async.mIsPrepareAsync = false;
            return;
        }
        async.mPreBean = bean;
        // The isPreload flag and this CALL_PREPARE_ASYNC entry are what buildPreRenderInfo later
        // uses to time the prerender.
        async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_PREPARE_ASYNC));
        SinglePlayerFullBean reportBean = async.mNorvoRoReportBean;
        reportBean.isPreload = true;
        PlayerParams params = createParams(reportBean, bean, async, true, async.mPrivateTraceId);
        if (params == null) {
            PreLoadErrorManager.getInstance().setValue("prerender_error", bean.uuid(), 4);
            async.mIsPrepareAsync = false;
            return;
        }
        if (!StringUtils.isNullOrEmpty(bean.address())) {
            NetworkStateInfo.startPrepare(VideoUtils.getRealPlayUrl(Uri.parse(bean.address())), bean.uuid());
        }
        async.getReportPlayerBean().prepareAsyncTime = System.currentTimeMillis();
        params.setStartProxyCache(isStartProxyCache);
        async.mPlayerImpl.setPlayerParams(params);
        async.mPlayerImpl.setPlayWhenReady(false);
        async.mPlayerImpl.openPlay(params);
        // Kept for startPlayInternal, which compares these params with the bean that is finally
        // played.
        async.mPrepareAsyncParams = params;
    }

    public static void doSetBufferDurationRange(VivoVideoEngineAsync async, int min, int max) {
        UnitedPlayer player = async.mPlayerImpl;
        if (player != null) {
            player.setBufferDurationRange(min, max);
        }
    }

    /**
     * Unlike doPrepareAsyncWithBean, this only prepares whatever source is already set and leaves
     * play-when-ready unchanged.
     */
    public static void doPrepareAsync(VivoVideoEngineAsync async) {
        async.printDLog("prepareAsync");
        if (async.mPlayerImpl == null) {
            return;
        }
        async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_PREPARE_ASYNC));
        async.mPlayerImpl.prepareAsync();
    }

    /**
     * Exceptions from the player are logged and swallowed.
     */
    public static void doSelectMediaTrack(VivoVideoEngineAsync async, int type, int index) {
        try {
            UnitedPlayer player = async.mPlayerImpl;
            if (player != null) {
                player.selectMediaTrack(type, index);
            }
        } catch (Exception e) {
            BBKLog.printStackTrace(e);
        }
    }

    /**
     * The weak reference is replaced before the null check, so a provider that returns null clears
     * the previous view. The assignment inside the call stores the provider's fake-first-frame
     * flag, which doInit reuses when it rebinds the view.
     */
    public static void doSetPlayerView(VivoVideoEngineAsync async, IPlayViewProvider provider) {
        async.printDLog("setplayerview,playerview:" + provider);
        if (async.mPlayerImpl != null) {
            async.mVivoPlayerView = new WeakReference<>(provider.getPlayView());
            if (async.getVivoPlayerView() != null) {
                async.setPlayViewInternal(provider.getPlayView(), async.mPlayContext,
                        async.mNeedFakeFirstFrame = provider.fakeFirstFrame());
            }
        }
    }

    /**
     * When the engine is bound and error-free, a current bean is started, the position poll
     * restarted and the last params kept; with no bean, the error listener gets code 10001.
     * Otherwise (another engine bound, or an earlier error) it re-runs doInit and replays the
     * current bean through startPlayInternal, so start also acts as a retry after a failure.
     */
    public static void doStart(VivoVideoEngineAsync async) {
        async.printDLog("start");
        if (async.mPlayerImpl != null) {
            VivoVideoEngineShareData.setLastOpenPlaySdk(async);
            if (async.mFirstStartPlayTime != 0L) {
                async.mFirstStartPlayTime = System.currentTimeMillis();
                async.printDLog("reset firstStartPlayTime :" + async.mFirstStartPlayTime);
            }
            async.mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_START));
            if (async.isCurrentRealPlay() && async.mErrorCode == 0) {
                if (async.mCurBean == null) {
                    OnPlayerErrorListener errorListener = async.mErrorListener;
                    if (errorListener != null) {
                        errorListener.onError(async.mPlayerWrapper, new ErrorInfo("10001", -1));
                    }
                } else {
                    async.mPlayerImpl.start();
                    async.startGetCurPosition();
                    PlayerParams currentParams = async.mCurrentPlayerParams;
                    if (currentParams != null) {
                        async.setCurrentParams(currentParams);
                    }
                }
            } else {
                if (async.mErrorCode != 0) {
                    BBKLog.d(TAG, "reset when error:" + async.mErrorCode);
                }
                async.doInit();
                IPlayModel bean = async.mCurBean;
                if (bean != null) {
                    async.startPlayInternal(bean);
                }
            }
        }
    }

    public static void doSetLooping(VivoVideoEngineAsync async, boolean looping) {
        async.printDLog("setLooping");
        UnitedPlayer player = async.mPlayerImpl;
        if (player == null) {
            return;
        }
        player.setLooping(looping);
    }

    /**
     * When the current listener is the caching one, the new listener goes inside it; after
     * doRelease the field is null, so the new listener is stored directly.
     */
    @Override
    public void setReportEventListener(ReportEventListener listener) {
        if (mReportEventListener instanceof ReportEventCacheListener) {
            ((ReportEventCacheListener) mReportEventListener).setReportListener(listener);
        } else {
            mReportEventListener = listener;
        }
    }

    /**
     * Sets the player up for this engine. resetInternal claims a shared player; play-when-ready,
     * screen-on and wake mode are set; buffer range and level get 5000 and 10000 defaults, and
     * createParams later applies the configured level. Fresh listeners then replace the old ones,
     * and the old play listener is removed first so repeated calls do not stack listeners. Finally
     * the view is rebound so its first-frame tracking starts over.
     */
    protected void doInit() {
        if (mPlayerImpl == null) {
            return;
        }
        printDLog("doInit");
        resetInternal();
        mPlayerImpl.setPlayWhenReady(true);
        if (mPlayerListener != null) {
            mPlayerImpl.removePlayListener(mPlayerListener);
        }
        mPlayerImpl.setScreenOnWhilePlaying(true);
        mPlayerImpl.setWakeMode(PlayContext.getAppCtx(), 10);
        mPlayerImpl.setBufferDurationRange(5000, 10000);
        mPlayerImpl.setBufferLevel(5000, 10000);
        mPlayerImpl.setOnErrorListener(mMediaErrorListener);
        // Only high and low levels are kept. The notification goes out for the last engine that
        // opened a play, which may not be this one, and only when that engine's player
        // implementation is the one reporting. An address starting with "file" is always treated
        // as high.
        mPlayerImpl.setOnBufferChangedListener((player, bufferLevel) -> {
            BBKLog.d(TAG, "water buffer level changed:" + bufferLevel + ",player:" + player);
            if (bufferLevel == Constants.BufferLevelState.BUFFER_LEVEL_HIGH
                    || bufferLevel == Constants.BufferLevelState.BUFFER_LEVEL_LOW) {
                mBufferLevelState = bufferLevel;
                IRealPlayer realPlayer = VivoVideoEngineShareData.getLastOpenPlaySdk();
                if (realPlayer != null) {
                    UnitedPlayer unitedPlayer = realPlayer.getPlayer();
                    if (unitedPlayer != null) {
                        IPlayModel curBean = realPlayer.getCurrentBean();
                        if (curBean != null) {
                            if (!TextUtils.isEmpty(realPlayer.getCurrentBean().address())) {
                                if (!TextUtils.isEmpty(curBean.address())
                                        && curBean.address().startsWith("file")) {
                                    bufferLevel = Constants.BufferLevelState.BUFFER_LEVEL_HIGH;
                                    mBufferLevelState = Constants.BufferLevelState.BUFFER_LEVEL_HIGH;
                                }
                                if (unitedPlayer.getPlayerImpl() == player) {
                                    BBKLog.d(TAG, "water buffer level changed filter:" + bufferLevel + ",player:" + player + ", uri:" + curBean.address());
                                    mPlayContext.getCacheControl().notifyWaterLevel(curBean.uuid(), realPlayer.getCurrentBean().address(), mBufferLevelState);
                                }
                            }
                        }
                    }
                }
            }
            return true;
        });

        // Replaced if setOnSeekCompleteListener is called after doInit. Clearing the seek flag and
        // position cache before notifying makes getCurrentPosition return -1 until the next poll
        // refills it.
        mPlayerImpl.setOnSeekCompleteListener(player -> {
            BBKLog.d(TAG, "onSeekComplete");
            if (!isCurrentRealPlay()) {
                return;
            }
            if (isSeeking) {
                isSeeking = false;
                resetPositionInfo();
            }
            OnPlayerSeekCompleteListener seekListener = mSeekCompleteListener;
            if (seekListener != null) {
                executeOnUIThread(() -> seekListener.onSeekComplete(mPlayerWrapper));
            }
        });
        // Stamps wall-clock times of connection phases into the live report bean; codes not listed
        // are only logged.
        mPlayerImpl.setOnNetworkEventListener((what, msg) -> {
            switch (what) {
                case 5:
                    // 在dns解析开始时回调
                    mLivePlayerFullBean.mDnsOpenTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent EVENT_WILL_DNS_OPEN ");
                    break;
                case 6:
                    // 在dns解析结束时回调
                    mLivePlayerFullBean.mDnsFinishedTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent EVENT_DID_DNS_OPEN ");
                    break;
                case 131073:
                    // 在tcp连接开始时回调
                    mLivePlayerFullBean.mTcpOpenTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent CTRL_WILL_TCP_OPEN ");
                    break;
                case 131074:
                    // 在tcp连接结束时回调
                    mLivePlayerFullBean.mTcpFinishedTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent CTRL_DID_TCP_OPEN ");
                    break;
                case 1:
                    // 在httpopen开始时回调
                    mLivePlayerFullBean.mHttpOpenTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent EVENT_WILL_HTTP_OPEN ");
                    break;
                case 2:
                    // 在httpopen结束时回调
                    mLivePlayerFullBean.mHttpFinishedTime = System.currentTimeMillis();
                    BBKLog.d(TAG, "onNetworkEvent EVENT_DID_HTTP_OPEN ");
                    break;
                default:
                    BBKLog.d(TAG, "onNetworkEvent default ");
                    break;
            }
            return true;
        });
        // The three-argument form does no reporting and returns false. The four-argument form acts
        // only for the bound engine. It stamps, by event code, report timestamps into the live or
        // AV report beans, taken from the extras' timestamp key or the current time. It then
        // forwards every code to mInfoListener.
        mPlayerImpl.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra, Map<String, String> map) {
                if (!isCurrentRealPlay()) {
                    return false;
                }
                if (what == 10005) {
                    BBKLog.d(TAG, "onInfo what " + what + " MEDIA_INFO_IJK_OPEN_INPUT");
                    mLivePlayerFullBean.mOpenInputTime = System.currentTimeMillis();
                } else if (what == 10006) {
                    BBKLog.d(TAG, "onInfo what " + what + " MEDIA_INFO_IJK_FIND_STREAM_INFO");
                    mLivePlayerFullBean.mFindStreamInfoTime = System.currentTimeMillis();
                } else if (what == 10007) {
                    BBKLog.d(TAG, "onInfo what " + what + " MEDIA_INFO_IJK_COMPONENT_OPEN");
                    mLivePlayerFullBean.mCodecPreparedTime = System.currentTimeMillis();
                } else if (what == 10003) {
                    BBKLog.d(TAG, "onInfo what " + what + " MEDIA_INFO_IJK_AUDIO_DECODED_START");
                    mLivePlayerFullBean.mAudioDecodedTime = System.currentTimeMillis();
                } else if (what == 10004) {
                    BBKLog.d(TAG, "onInfo what " + what + " MEDIA_INFO_IJK_VIDEO_DECODED_START");
                    mLivePlayerFullBean.mVideoDecodedTime = System.currentTimeMillis();
                } else if (what == 110) {
                    mNorvoRoReportBean.norvoRoAVBean.sniffVideoStartTime = getStartPlayEventTimestamp(map);
                } else if (what == 111) {
                    mNorvoRoReportBean.norvoRoAVBean.sniffVideoEndTime = getStartPlayEventTimestamp(map);
                } else if (what == 100) {
                    mNorvoRoReportBean.norvoRoAVBean.onPreparedTime = getStartPlayEventTimestamp(map);
                } else if (what == 103) {
                    mNorvoRoReportBean.norvoRoAVBean.decodeVideoStartTime = getStartPlayEventTimestamp(map);
                } else if (what == 105) {
                    mNorvoRoReportBean.norvoRoAVBean.decodeVideoEndTime = getStartPlayEventTimestamp(map);
                } else if (what == 104) {
                    mNorvoRoReportBean.norvoRoAVBean.decodeAudioStartTime = getStartPlayEventTimestamp(map);
                } else if (what == 106) {
                    mNorvoRoReportBean.norvoRoAVBean.decodeAudioEndTime = getStartPlayEventTimestamp(map);
                } else if (what == 109) {
                    mNorvoRoReportBean.norvoRoAVBean.startPlayTime = getStartPlayEventTimestamp(map);
                    mNorvoRoReportBean.norvoRoProxyBean.proxyStartPlay = mNorvoRoReportBean.norvoRoAVBean.startPlayTime;
                } else if (what == 113) {
                    mNorvoRoReportBean.norvoRoAVBean.formatUnpack = getStartPlayEventTimestamp(map);
                } else if (what == 114) {
                    // Written only while the field still equals "-1", so once it is set, later
                    // events of this code do not move it.
                    if ("-1".equals(mNorvoRoReportBean.norvoRoAVBean.videoCodecInitStart)) {
                        mNorvoRoReportBean.norvoRoAVBean.videoCodecInitStart = getStartPlayEventTimestamp(map);
                    }
                    if (mPlayContext != null && mPlayContext.isFFmpegSoftDecode() && map != null) {
                        if (map.containsKey(KEY_NAME)) {
                            String name = map.get(KEY_NAME);
                            if (!TextUtils.isEmpty(name) && name.contains(KEY_FFMPEG)) {
                                mUseSoftDecoder = true;
                            }
                        }
                    }
                } else if (what == 115) {
                    mNorvoRoReportBean.norvoRoAVBean.videoCodecInitEnd = getStartPlayEventTimestamp(map);
                } else if (what == 116) {
                    mNorvoRoReportBean.norvoRoAVBean.setSurface = getStartPlayEventTimestamp(map);
                    mNorvoRoReportBean.norvoRoAVBean.codecSetSurface = getStartPlayEventTimestamp(map);
                } else if (what == 117) {
                    mNorvoRoReportBean.norvoRoAVBean.decodeNothingRead = getStartPlayEventTimestamp(map);
                } else if (what == 118) {
                    mNorvoRoReportBean.norvoRoAVBean.audioCodecInitStart = getStartPlayEventTimestamp(map);
                } else if (what == 119) {
                    mNorvoRoReportBean.norvoRoAVBean.audioCodecInitEnd = getStartPlayEventTimestamp(map);
                } else if (what == 120) {
                    mNorvoRoReportBean.norvoRoAVBean.sniffReadDataStartTime = getStartPlayEventTimestamp(map);
                } else if (what == 121) {
                    mNorvoRoReportBean.norvoRoAVBean.sniffReadDataEndTime = getStartPlayEventTimestamp(map);
                } else if (what == 1002) {
                    mNorvoRoReportBean.norvoRoAVBean.codecFirstFrameTime = getStartPlayEventTimestamp(map);
                } else if (what == 130) {
                    mNorvoRoReportBean.norvoRoAVBean.openUrlStart = getStartPlayEventTimestamp(map);
                } else if (what == 131) {
                    mNorvoRoReportBean.norvoRoAVBean.openUrlEnd = getStartPlayEventTimestamp(map);
                }
                if (mInfoListener != null) {
                    mInfoListener.onInfo(mPlayerWrapper, what, extra);
                }
                return false;
            }
        });
        // Ignores states while another engine is bound. Each accepted state is stored, passed to
        // NetworkStateInfo and appended to the state list before the subclass hook runs. A false
        // from onStateChanged stops dispatch for every state except RENDER_STARTED, which always
        // reaches handleRenderStarted.
        mPlayerListener = new IPlayerListener() {
            @Override
            public void onStateChanged(Constants.PlayerState state) {
                printDLog("onStateChanged: " + state.name());
                if (!isCurrentRealPlay()) {
                    return;
                }

                mPlayerState = state;
                if (getCurrentBean() != null && getCurrentBean().address() != null && getCurrentBean().uuid() != null) {
                    NetworkStateInfo.notifyPlayerState(state, getCurrentBean().address(), getCurrentBean().uuid());
                }

                printDLog("onStateChangedReceive: " + state.name());
                mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(state.name()));
                if (!VivoVideoEngineAsync.this.onStateChanged(state) && state != Constants.PlayerState.RENDER_STARTED) {
                    return;
                }
                switch (state) {
                    case IDLE:
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onIdle();
                        }
                        break;
                    case STOPPED:
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onStopped();
                        }
                        break;
                    case PREPARING:
                    // INITIALIZED is handled like PREPARING: onPreparing plus a buffering speed
                    // from getBufferSpeedByte.
                    case INITIALIZED:
                        if (mCurBean != null && mCurBean.isLive()) {
                            mLivePlayerFullBean.mLivePreparingTime = System.currentTimeMillis();
                        }
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onPreparing();
                        }

                        if (mBufferUpdateListener != null) {
                            mBufferUpdateListener.onBufferingUpdate(mPlayerWrapper, getBufferSpeedByte());
                        }
                        break;
                    // Under flow control, onPrepared is held back until callPrepared has both the
                    // first frame and render start.
                    case PREPARED:
                        handleOnPrepared(getFlowControlState());

                        break;
                    case STARTED:

                        if (mCurBean != null && mCurBean.isLive()) {
                            mLivePlayerFullBean.mLiveStartPullTime = System.currentTimeMillis();
                        }
                        // Set before handleOnStarted, so a later callPrepared knows STARTED has
                        // already arrived and sends the held started notification.
                        mStarted = true;
                        handleOnStarted(getFlowControlState());
                        mBufferControl.startListen();
                        break;
                    case RENDER_STARTED:
                        handleRenderStarted();
                        break;
                    case PAUSED:
                        onLifeCyclePaused();
                        mBufferControl.stopListen();
                        break;
                    case BUFFERING_START:
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onPreparing();
                        }
                        BBKLog.i(TAG, "onBufferingUpdate: speed byte: " + getBufferSpeedByte());
                        if (mBufferUpdateListener != null) {
                            mBufferUpdateListener.onBufferingUpdate(mPlayerWrapper, getBufferSpeedByte());
                        }
                        break;
                    // Ends the window in which a caton counts as coming from a seek.
                    case BUFFERING_END:
                        maybeCatonFromSeek = false;
                        break;
                    // Also reached from the info listener's completion code when the player is
                    // looping.
                    case PLAYBACK_COMPLETED:
                        getReportPlayerBean().isPlayCompleted = true;
                        mPlayCompleted = true;
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onCompleted();
                        }
                        mBufferControl.stopListen();
                        break;
                    case END:
                        if (mLifeCycleListener != null) {
                            mLifeCycleListener.onStopped();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (!isCurrentRealPlay()) {
                    return;
                }

                VivoVideoEngineAsync.this.onVideoSizeChanged(width, height);
                if (mSizeChangedListener != null) {
                    mSizeChangedListener.onVideoSizeChanged(mPlayerWrapper, width, height);
                }
            }

            @Override
            public void onError(int errorType, String errorMsg, Map<String, Object> extras) {
                if (!isCurrentRealPlay()) {
                    return;
                }

                handleError(errorType, errorMsg, extras);
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onBufferingSpeedUpdate(long speedBytesPerS) {
                if (!isCurrentRealPlay()) {
                    return;
                }

                if (mBufferUpdateListener != null) {
                    mBufferUpdateListener.onBufferingUpdate(mPlayerWrapper, speedBytesPerS);
                }
            }

            @Override
            public void onCmd(Constants.PlayCMD cmd) {
            }

            @Override
            public void onTrackChanged(int type) {

            }

            @Override
            public void onReleased() {
                if (!isCurrentRealPlay()) {
                    return;
                }

                if (mLifeCycleListener != null) {
                    mLifeCycleListener.onReleased();
                }
            }
        };
        mPlayerImpl.addPlayListener(mPlayerListener, String.valueOf(hashCode()));
        // Rebinding the view restarts its first-frame tracking and frame listener for the new
        // play.
        VivoPlayerView view = getVivoPlayerView();
        if ((view != null) && (mPlayContext != null)) {
            if (view instanceof UnitedPlayerView){
                ((UnitedPlayerView) view).resetFirstFrameInternal();
            }
            setPlayViewInternal(view, mPlayContext, mNeedFakeFirstFrame);
        }
    }

    @Override
    public IPlayModel getCurrentBean() {
        return mCurBean;
    }

    /**
     * Narrows the buffer range for short media first. It then notifies onPrepared right away when
     * flow control is off, or leaves that to callPrepared after the first frame when it is on.
     */
    private void handleOnPrepared(boolean flowControl) {
        resetBufferDurationRange();
        if (!flowControl) {
            onPrepared();
            if (mLifeCycleListener != null) {
                mLifeCycleListener.onPrepared();
            }
        }
    }

    @Override
    public Constants.PlayerState getCurrentPlayState() {
        return mPlayerState;
    }

    /**
     * Without flow control every STARTED is forwarded. With it, STARTED is forwarded only after
     * callPrepared has set mCanNotifyStarted, and callPrepared itself sends the one that arrived
     * earlier.
     */
    private void handleOnStarted(boolean flowControl) {
        if (!flowControl) {
            notifyStarted();
        } else {
            if (mCanNotifyStarted) {
                notifyStarted();
            }
        }
    }

    /**
     * Applies only to cacheable beans with a proxy data source and a known duration. If the media
     * is shorter than the configured upper bound and that bound exceeds 10*1000, the upper bound
     * becomes the duration rounded down to whole thousands, at least 10000, and the lower bound is
     * 3000 less. Example: duration 23700 with bound 30000 gives 20000..23000; duration 7400 with
     * bound 15000 gives 7000..10000.
     */
    private void resetBufferDurationRange() {
        IPlayModel bean = mCurBean;

        if (bean == null) {
            bean = mPreBean;
        }

        if (mPlayerImpl != null && bean != null && mPlayContext.isUseProxyDataSource() && bean.canCache()) {
            Pair<Integer, Integer> range = mPlayContext.getPlayRuntimeConfig().getWaterBufferRange(bean, this);
            long duration = mPlayerImpl.getDuration();
            if (duration > 0 && duration < range.second && range.second > 10 * 1000) {
                int adjustDuration = Math.max(((((int) duration) / 1000) * 1000), 10 * 1000);
                mPlayerImpl.setBufferDurationRange(adjustDuration - 3000, adjustDuration);
            }
        }
    }

    /**
     * Does nothing without a lifecycle listener, so mFirstStart stays true and no NOTIFY_STARTED
     * entry is added. The first call that finds a listener also sends onStarting(true) and runs
     * the subclass hook.
     */
    private void notifyStarted() {
        if (mLifeCycleListener != null) {
            if (mFirstStart) {
                mLifeCycleListener.onStarting(mFirstStart);
                onStarting(mFirstStart);
                mFirstStart = false;
            }
            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_NOTIFY_STARTED));
            mLifeCycleListener.onStarted();
        }
    }

    /**
     * Subclass hook, run once on the first notified start.
     */
    protected void onStarting(boolean firstStart) {

    }

    /**
     * The first call only records render time and bitrate estimate. For non-image beans it also
     * copies codec, size and frame rate into the report bean and sends the first-frame report,
     * with moov position and size from the media info JSON (-1 when absent or unparsable). Every
     * call then updates the first-frame timestamps and marks render as started. For live beans it
     * also creates its own first-frame info before callPrepared.
     */
    private void handleRenderStarted() {
        mNorvoRoReportBean.isPlay = 1;
        if (0 == mFirstRenderTime) {
            mNorvoRoReportBean.netSpeedBean.firstFrameSpeed = VivoVideoEngineUtils.getBitrateEstimate(mPlayContext);
            mFirstRenderTime = System.currentTimeMillis();
            getReportPlayerBean().firstRenderTime = mFirstRenderTime;
            long diffStageTime = mFirstRenderTime - mFirstStartPlayTime;
            if (mCurBean != null && !mCurBean.isImage()) {
                String format = mPlayerImpl.getVideoFormat();
                // Bitrate is divided by 1000 for the report; for example 1250000 becomes 1250.
                long bitrate = mPlayerImpl.getBitrate() / 1000;
                String bitrateStr = String.valueOf(bitrate);
                String resolution = String.valueOf(mPlayerImpl.getVideoWidth() + "x" + mPlayerImpl.getVideoHeight());

                getReportPlayerBean().cBitrate = bitrate;
                getReportPlayerBean().cVideoFormat = mPlayerImpl.getVideoFormat();
                getReportPlayerBean().cAudioFormat = mPlayerImpl.getAudioFormat();
                getReportPlayerBean().cHeight = mPlayerImpl.getVideoHeight();
                getReportPlayerBean().cWidth = mPlayerImpl.getVideoWidth();
                getReportPlayerBean().cFps = (int) mPlayerImpl.getVideoFrameRate();

                ReportEventListener listener = mReportEventListener;
                long moovSize = -1;
                long moovPos = -1;
                String mediaInfo = mPlayerImpl.getMediaInfo();
                if (!TextUtils.isEmpty(mediaInfo)) {
                    try {
                        BBKLog.i(TAG, "getMediaInfo: " + mediaInfo);
                        JSONObject obj = new JSONObject(mediaInfo);
                        moovSize = obj.getLong("moov_size");
                        moovPos = obj.getLong("moov_pos");
                    } catch (Exception e) {
                        BBKLog.i(TAG, "getMediaInfo err: " + e.getMessage());
                    }
                }

                if (mReportEventListener != null) {
                    ReportFirstFrameInfo firstFrameInfo = new ReportFirstFrameInfo(mPrivateTraceId, mUseProxy,
                            mUsePlayerSwap, sCount, mFirstRenderTime, diffStageTime, diffStageTime, mCacheSizeWhenOpen,
                            format, bitrateStr, resolution, getReportPlayerBean(), moovPos, moovSize);
                    ReportEvent reportEvent = ReportEvent.create(2, mCurBean, this, firstFrameInfo);
                    executeOnUIThread(() -> {
                        listener.onReport(reportEvent);
                    });
                }
            }
            printDLog("singler_player first render diffCreateTime: " + diffStageTime + ",diffStageTime:" + diffStageTime);
        }

        long renderedTime = System.currentTimeMillis();
        mNorvoRoReportBean.norvoRoAVBean.firstFrameTime = String.valueOf(renderedTime);
        mNorvoRoReportBean.norvoRoAVBean.userFirstFrameTime = String.valueOf(renderedTime);

        mRenderStarted = true;
        if (mCurBean != null && mCurBean.isLive()) {
            mLivePlayerFullBean.mLivePreparedTime = renderedTime;
            mLivePlayerFullBean.mRenderStartedTime = renderedTime;
            mDrawFirstFrame = new FirstFrameInfo(System.currentTimeMillis(), true);
        }
        callPrepared();
    }

    /**
     * Waits for two conditions: first-frame info in mDrawFirstFrame and render start, where a
     * MEDIA_PLAYER type counts as render-started on its own. It is reached from
     * handleRenderStarted and, under flow control, from handleOnFirstFrame, so whichever of the
     * two comes second passes the check. It then fetches the duration, sends onPrepared under flow
     * control, always sends onFirstFrame, and allows started notifications.
     */
    private void callPrepared() {
        UnitedPlayer player = mPlayerImpl;
        if (player != null && player.getPlayerType() == Constants.PlayerType.MEDIA_PLAYER) {
            mRenderStarted = true;
        }
        BBKLog.d(TAG, "callPrepared : %s, %s, %s", mDrawFirstFrame, mRenderStarted, this);
        if (mDrawFirstFrame != null && mRenderStarted) {
            getDurationInternal().subscribe(new SimpleSubscribe<Integer>() {
                @Override
                public void onNext(Integer duration) {
                    mDuration = duration;
                }
            });
            if (getFlowControlState()) {
                onPrepared();
                if (mLifeCycleListener != null) {
                    mLifeCycleListener.onPrepared();
                }
            }
            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_NOTIFY_FIRST_FRAME));
            if (mLifeCycleListener != null) {
                mLifeCycleListener.onFirstFrame(mDrawFirstFrame);
            }
            mCanNotifyStarted = true;
            // STARTED already arrived while notifications were held, so it is sent now, after
            // onFirstFrame.
            if (mStarted) {
                notifyStarted();
            }
        }
    }

    /**
     * Without flow control, every frame event replaces mDrawFirstFrame and notifies onFirstFrame
     * directly, bypassing callPrepared. With flow control, only the first is stored and passed to
     * callPrepared; later ones reach callPrepared again only when the search adapter reports a
     * shared player.
     */
    private void handleOnFirstFrame(FirstFrameInfo firstFrameInfo, boolean flowControl) {
        if (!flowControl) {
            mDrawFirstFrame = firstFrameInfo;
            printDLog("single player receive first frame when flow control == false");
            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_FIRST_FRAME));
            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_NOTIFY_FIRST_FRAME));
            if (mLifeCycleListener != null) {
                mLifeCycleListener.onFirstFrame(mDrawFirstFrame);
            }
        } else {
            if (mDrawFirstFrame == null) {
                mDrawFirstFrame = firstFrameInfo;
                printDLog("single player receive first frame");
                mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_FIRST_FRAME));
                callPrepared();
                return;
            }
            if (mSearchAdapterListener != null && mSearchAdapterListener.shareContiansPlayer()) {
                printDLog("single player receive first frame for sharedPlayer");
                callPrepared();
            }
        }
    }

    private void setCurrentParams(PlayerParams currentPlayerParams) {
        this.mCurrentPlayerParams = currentPlayerParams;
    }

    @Override
    public UnitedPlayer getPlayer() {
        return mPlayerImpl;
    }

    @Override
    public void init() {
        executeAsyncStart(new AsyncEngineCommandR(this));
    }

    public long getFirstStartTime() {
        return mFirstStartPlayTime;
    }

    /**
     * Prefers the extras' timestamp value and falls back to System.currentTimeMillis as a string,
     * so the AV bean always gets a non-null string.
     */
    private String getStartPlayEventTimestamp(Map<String, String> map) {
        if (map != null && map.containsKey("timestamp")) {
            return map.get("timestamp");
        }
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void reset() {
        printDLog("reset");
    }

    @Override
    public void updateVolume(float leftVolume, float rightVolume) {
        executeAsync(new EngineFloatPairRunnable(this, leftVolume, rightVolume), "UPDATE_VOLUME");
    }

    @Override
    public void setSuspendBuffering(final boolean suspend) {
        executeAsync(new EngineBooleanRunnable(this, suspend), "SET_SUSPENDBUFFERING");
    }

    @Override
    public void setLooping(final boolean looping) {
        executeAsync(new EngineFlagRunnable(this, looping), "SET_LOOPING");
    }

    /**
     * The check runs on the async handler after a message linked into the chain by
     * createSubScribeAsyncMsg, and the result is delivered on the main handler; without a player
     * the answer is false at once.
     */
    @Override
    public Publishable<Boolean> isLooping() {
        printDLog("isLooping");
        if (mPlayerImpl == null) {
            return Publishable.just(false);
        }
        return Publishable.fromCallable(() -> {
            boolean realPlay = isCurrentRealPlay();
            if (!realPlay) {
                BBKLog.w(TAG, "isLooping Failed");
            }
            UnitedPlayer player = mPlayerImpl;
            if (player != null && realPlay) {
                return player.isLooping();
            }
            return false;
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("IS_LOOPING"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public void setSearchAdapterListener(SearchAdapterListener listener) {
        mSearchAdapterListener = listener;
    }

    @Override
    public void setDataSource(final String path) {
        executeAsync(new AsyncEngineCommandMUrl(this, path), "SET_DATASOURCE");
    }

    @Override
    public void setDataSource(Context ctx, Uri uri) {
        executeAsync(new AsyncEngineCommandX(this, ctx, uri), "SET_DATASOURCE");
    }

    @Override
    public void prepareAsync() {
        executeAsync(new AsyncEngineCommandS(this), "PREPAREASYNC");
    }

    @Override
    public void prepare() {
        throw new RuntimeException("Stub");
    }

    /**
     * 播放相关方法
     */
    @Override
    public void start() {
        // Publishes the current URL, cache key and player to the shared engine data on the
        // caller's thread before the START command is queued.
        setCurrentPlayInfo(mCurBean);
        executeAsync(new EngineVoidRunnable(this), "START");
    }

    @Override
    public void stop() {
        executeAsync(new AsyncEngineCommandM(this), "STOP");
    }

    /**
     * Returns at once only after doRelease has finished. A cache flagged by an "Invalid NAL
     * length" error is deleted first. Buffer listening and polling stop on the caller's thread,
     * shared play info is cleared only on the first call, and the release is queued as the message
     * that closes the chain.
     */
    @Override
    public void release() {
        if (mIsRelease) {
            return;
        }

        if (mInvalidCache) {
            if (mPlayContext != null && mPlayContext.getVideoProxyCacheManager() != null) {
                if (mCurBean != null && !TextUtils.isEmpty(mCurBean.cacheKey())) {
                    mPlayContext.getVideoProxyCacheManager().deleteCache(mCurBean.cacheKey());
                }
            }
        }

        mInvalidCache = false;
        mBufferControl.stopListen();
        stopGetCurPosition();
        if (!isReleasing) {
            clearCurrentPlayInfo();
        }
        isReleasing = true;
        executeAsyncEnd(new AsyncEngineCommandI(this));
    }

    /**
     * The seek flag and the -1 positions are set on the caller's thread before queuing, so
     * getCurrentPosition returns -1 at once rather than the old position.
     */
    @Override
    public void seekTo(int msec) {
        isSeeking = true;
        resetPositionInfo();
        executeAsync(new EngineIntRunnable(this, msec), "SEEKTO");
    }

    @Override
    public void pause(String stackTrace) {
        executeAsync(new EngineStringRunnable(this, stackTrace), "PAUSE");
    }

    @Override
    public Publishable<Boolean> isPlaying() {
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            boolean realPlay = async.isCurrentRealPlay();
            if (!realPlay) {
                BBKLog.w(TAG, "isPlaying Failed");
            }
            UnitedPlayer player = async.mPlayerImpl;
            if (player == null || !realPlay) {
                return false;
            }
            return player.isPlaying();
        }).subscribeOn(mPlayContext.getAsyncHandler(), async.createSubScribeAsyncMsg("ISPLAYING"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public void setOnErrorListener(OnPlayerErrorListener listener) {
        printDLog("setOnErrorListener");
        mErrorListener = new PlayerErrorForwarder(this, listener);
    }

    @Override
    public void setOnLifeCycleListener(OnPlayerLifeCycleListener listener) {
        printDLog("setOnLifeCycleListener");
        // Each callback except isFlowControl is dropped while another engine is bound, and
        // otherwise re-posted to the UI thread. isFlowControl is answered synchronously and may be
        // null, in which case getFlowControlState uses the context setting.
        this.mLifeCycleListener = new OnPlayerLifeCycleListener() {
            @Override
            public void onPreparing() {
                printDLog("onPreparing");
                if (!isCurrentRealPlay()) {
                    printDLog("onPreparing : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onPreparing());
            }

            @Override
            public void onPrepared() {
                printDLog("onPrepared");
                if (!isCurrentRealPlay()) {
                    printDLog("onPrepared : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onPrepared());
            }

            @Override
            public void onStarted() {
                printDLog("onStarted");
                if (!isCurrentRealPlay()) {
                    printDLog("onStarted : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onStarted());
            }

            @Override
            public void onCarton(CatonFrameInfo info) {
                printDLog("onCarton");
                if (!isCurrentRealPlay()) {
                    printDLog("onCarton : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onCarton(info));
            }

            @Override
            public void onPaused() {
                printDLog("onPaused");
                if (!isCurrentRealPlay()) {
                    printDLog("onPaused : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onPaused());
            }

            @Override
            public void onStopped() {
                printDLog("onStopped");
                if (!isCurrentRealPlay()) {
                    printDLog("onStopped : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onStopped());
            }

            @Override
            public void onCompleted() {
                printDLog("onCompleted");
                if (!isCurrentRealPlay()) {
                    printDLog("onCompleted : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onCompleted());
            }

            @Override
            public void onReleased() {
                printDLog("onReleased");
                if (!isCurrentRealPlay()) {
                    printDLog("onReleased : not currentRealPlay");
                    return;
                }
                executeOnUIThread(() -> {
                    listener.onReleased();
                });
            }

            @Override
            public void onFirstFrame(FirstFrameInfo info) {
                printDLog("onFirstFrame");
                if (!isCurrentRealPlay()) {
                    printDLog("onFirstFrame : not currentRealPlay");
                    return;
                }

                executeOnUIThread(() -> listener.onFirstFrame(info));
            }

            @Override
            public void onIdle() {
                printDLog("onIdle");
                if (!isCurrentRealPlay()) {
                    printDLog("onIdle : not currentRealPlay");
                    return;
                }
                executeOnUIThread(() -> {
                    listener.onIdle();
                });
            }

            @Override
            public Boolean isFlowControl() {
                return listener.isFlowControl();
            }
        };
    }

    @Override
    public void setOnBufferingUpdateListener(OnPlayerBufferingUpdateListener listener) {
        printDLog("setOnBufferingUpdateListener");
        // Speed updates are dropped while another engine is bound and otherwise delivered on the
        // UI thread.
        mBufferUpdateListener = (iPlayer, percent) -> {
            if (!isCurrentRealPlay()) {
                return;
            }

            executeOnUIThread(() -> listener.onBufferingUpdate(iPlayer, percent));
        };
    }

    @Override
    public void setOnSeekCompleteListener(OnPlayerSeekCompleteListener listener) {
        printDLog("setOnSeekCompleteListener");
        mSeekCompleteListener = listener;
        if (mPlayerImpl == null) {
            return;
        }
        // A later doInit installs its own seek-complete listener, which forwards to this one.
        mPlayerImpl.setOnSeekCompleteListener(player -> {
            BBKLog.d(TAG, "onSeekComplete");
            if (!isCurrentRealPlay()) {
                return;
            }

            if (isSeeking) {
                isSeeking = false;
                resetPositionInfo();
            }
            executeOnUIThread(() -> listener.onSeekComplete(mPlayerWrapper));
        });
    }

    @Override
    public void setVideoTextureView(TextureView view) {
        executeAsync(new EngineTextureViewRunnable(this, view), "SET_VIDEOTEXTUREVIEW");
    }


    @Override
    public void setPlayerView(final IPlayViewProvider provider) {
        executeAsync(new EnginePlayViewRunnable(this, provider), "SET_PLAYERVIEW");
    }


    @Override
    public void setOnTimedTextListener(OnPlayerTimedTextListener listener) {
        printDLog("setOnTimedTextListener");
        mTimedTextListener = (player, timedText) -> {
            if (!isCurrentRealPlay()) {
                return;
            }

            executeOnUIThread(() -> listener.onTimedText(player, timedText));
        };
    }

    @Override
    public void setOnVideoSizeChangedListener(OnPlayerVideoSizeChangedListener listener) {
        printDLog("setOnVideoSizeChangedListener");
        mSizeChangedListener = (player, width, height) -> {
            if (!isCurrentRealPlay()) {
                return;
            }

            executeOnUIThread(() -> listener.onVideoSizeChanged(player, width, height));
        };
    }

    @Override
    public void setOnInfoListener(OnPlayerInfoListener listener) {
        printDLog("setOnInfoListener");
        mInfoListener = (player, what, extra) -> {
            if (!isCurrentRealPlay()) {
                return;
            }

            // 200: play completed
            if (what == 200) {
                // When the player is looping, the state listener's PLAYBACK_COMPLETED branch also
                // runs for this code (onCompleted and buffer listening stopped); the report flags
                // below are set whether looping or not.
                if (mPlayerListener != null && mPlayerImpl != null && mPlayerImpl.isLooping()) {
                    mPlayerListener.onStateChanged(Constants.PlayerState.PLAYBACK_COMPLETED);
                }
                getReportPlayerBean().isPlayCompleted = true;
                mPlayCompleted = true;
            }
            executeOnUIThread(() -> listener.onInfo(player, what, extra));
        };
    }

    /**
     * Same threading as isLooping; an exception from the player yields an empty string.
     */
    @Override
    public Publishable<String> getAudioFormat() {
        if (mPlayerImpl == null) {
            return Publishable.just("");
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            try {
                boolean realPlay = async.isCurrentRealPlay();
                if (!realPlay) {
                    BBKLog.w(TAG, "getAudioFormat Failed");
                }
                UnitedPlayer player = async.mPlayerImpl;
                if (player == null || !realPlay) {
                    return "";
                }
                return player.getAudioFormat();
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
                return "";
            }
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_AUDIOFORMAT"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    /**
     * -1 when the player field is cleared.
     */
    @Override
    public int getAudioSessionId() {
        if (mPlayerImpl != null) {
            return mPlayerImpl.getAudioSessionId();
        }
        return -1;
    }

    @Override
    public boolean isPreparing() {
        return mPlayerState == Constants.PlayerState.PREPARING;
    }

    /**
     * Reads the poll's cached value rather than the player, so it lags by about one poll; the -1
     * left by a seek is reported as 0.
     */
    @Override
    public int getBufferedPosition() {
        boolean realPlay = isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "getBufferedPosition Failed");
        }
        if (mPlayerImpl != null && realPlay) {
            long result = mBufferedPosition;
            if (result > 0) {
                return (int) result;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Counts started and paused states as prepared too, so it stays true after playback begins.
     */
    @Override
    public boolean isPrepared() {
        return mPlayerState == Constants.PlayerState.PREPARED
                || mPlayerState == Constants.PlayerState.GOP_STARTED
                || mPlayerState == Constants.PlayerState.STARTED
                || mPlayerState == Constants.PlayerState.BEGIN_PLAY
                || mPlayerState == Constants.PlayerState.PAUSED;
    }

    /**
     * Returns -1 while a seek is pending or the cache has been reset and not yet refilled.
     * Otherwise it returns the cached poll value, with non-positive values mapped to 0.
     */
    @Override
    public int getCurrentPosition() {
        if ((mPlayerImpl == null)) {
            return 0;
        }
        boolean realPlay = isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "getCurrentPosition Failed");
        }

        if (mPlayerImpl != null && realPlay) {
            if (isSeeking) {
                return -1;
            }
            if (mPosition == -1) {
                return -1;
            }
            long result = mPosition;
            if (result > 0) {
                return (int) result;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns the cached duration. When that is still 0 after STARTED, it starts an asynchronous
     * fetch, so this call returns 0 and a later one returns the fetched value.
     */
    @Override
    public int getDuration() {
        boolean realPlay = isCurrentRealPlay();
        if (!realPlay) {
            BBKLog.w(TAG, "getDuration Failed");
        }
        if (mPlayerImpl != null && realPlay) {
            if (mDuration == 0 && mStarted) {
                getDurationInternal().subscribe(new SimpleSubscribe<Integer>() {
                    @Override
                    public void onNext(Integer duration) {
                        mDuration = duration;
                    }
                });
            }
            return mDuration;
        }
        return 0;
    }

    /**
     * Runs on the async handler and delivers on the main handler; a non-positive player duration
     * becomes 0.
     */
    private Publishable<Integer> getDurationInternal() {
        if (mPlayerImpl == null) {
            return Publishable.just(0);
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            boolean realPlay = async.isCurrentRealPlay();
            if (!realPlay) {
                BBKLog.w(TAG, "getDuration Failed");
            }
            UnitedPlayer player = async.mPlayerImpl;
            if (player != null && realPlay) {
                long duration = player.getDuration();
                return duration > 0 ? (int) duration : 0;
            }
            return 0;
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("getDurationInternal"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    /**
     * Negative player values become 0 and both values are narrowed to int; without a player or the
     * binding, the result is (0, 0).
     */
    private Publishable<Pair<Integer, Integer>> getPositionInfo() {
        if (mPlayerImpl == null) {
            return Publishable.just(new Pair<>(0, 0));
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            boolean realPlay = async.isCurrentRealPlay();
            if (!realPlay) {
                BBKLog.w(TAG, "getPositionInfo Failed");
            }
            UnitedPlayer player = async.mPlayerImpl;
            if (player != null && realPlay) {
                long currentPosition = player.getCurrentPosition();
                long position = currentPosition > 0 ? (int) currentPosition : 0;
                long bufferedPosition = async.mPlayerImpl.getBufferedPosition();
                long buffered = bufferedPosition > 0 ? (int) bufferedPosition : 0;
                return new Pair<>((int) position, (int) buffered);
            }
            return new Pair<>(0, 0);
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_POSITIONINFO"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public String getTraceId() {
        return mPrivateTraceId;
    }

    @Override
    public void setVolume(float volume) {
        executeAsync(new AsyncEngineCommandSpeed(this, volume), "SET_VOLUME");
    }


    @Override
    public void setBufferDurationRange(int min, int max) {
        executeAsync(new AsyncEngineCommandRetry(this, min, max), "SET_BUFFERDURATIONRANGE");
    }

    @Override
    public void setBufferLeve(int low, int hight) {
        executeAsync(new EngineIntPairRunnable(this, low, hight), "SET_BUFFERLEVE");
    }

    @Override
    public void startPlay(IPlayModel bean) {
        setCurrentPlayInfo(bean);
        executeAsync(new EnginePlayModelRunnable(this, bean), "STARTPLAY");
    }

    /**
     * Takes one of two routes. If prepareAsync left a prepared player and no error has occurred,
     * it starts that player (a swap), first replacing params when the prepared content id matches
     * the bean's video id but the URL differs. Otherwise it re-runs doInit when needed, builds
     * fresh params and opens the bean. After opening, it clears the error code and sets the
     * extractor source on a task thread.
     */
    private void startPlayInternal(IPlayModel bean) {
        if (bean.useMultiBitrate()) {
            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_USE_MULTI_BITRATE));
        }
        mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_START_PLAY));
        mNorvoRoReportBean.netSpeedBean.startPlaySpeed = VivoVideoEngineUtils.getBitrateEstimate(mPlayContext);
        mPlayContext.getCacheControl().addPlayVideoId(bean);
        boolean prepareFailed;
        if (mIsPrepareAsync) {
            if (mErrorCode == 0) {
                printDLog("startPlay url when prepareAsync :" + bean);
                mIsPrepareAsync = false;
                mUsePlayerSwap = true;
                reportStartPlay(bean);
                if (mPrepareAsyncParams != null) {
                    String contentId = mPrepareAsyncParams.getContentId();
                    String playUrl = mPrepareAsyncParams.getPlayUrl();
                    // Example: prepared content "A" at URL u1 and a bean with video id "A" at URL
                    // u2 replaces the params with u2; a bean with video id "B" leaves them
                    // untouched.
                    if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(playUrl)
                            && !TextUtils.isEmpty(bean.videoId()) && bean.address() != null
                            && contentId.equals(bean.videoId()) && !playUrl.equals(bean.address())) {
                        replaceParams(bean);
                    }
                }
                // On the async thread this start runs at once, because executeAsyncInternal runs
                // work inline when already on that looper.
                start();
                if (mPrepareAsyncParams != null) {
                    setCurrentParams(mPrepareAsyncParams);
                }
                return;
            }
            // A prepare that ended in error is discarded, and the bean is opened afresh after
            // doInit.
            mIsPrepareAsync = false;
            prepareFailed = true;
        } else {
            prepareFailed = false;
        }
        if (!isCurrentRealPlay() || prepareFailed) {
            if (prepareFailed) {
                BBKLog.d(TAG, "reset when prepare error:" + mErrorCode);
            }
            doInit();
        }
        // A second open with no error in between is only recorded in the error list; the open
        // still goes ahead.
        if (!mCanStartPlay) {
            addErrorMsg("-1", "multi call start play!");
        }
        PlayerParams params = createParams(mNorvoRoReportBean, bean, this, false, mPrivateTraceId);
        if (params == null) {
            return;
        }
        mUsePlayerSwap = false;
        reportStartPlay(bean);
        startGetCurPosition();
        String playUrl = params.getPlayUrl();
        // For the search adapter's original share view, the player is opened without forcing
        // play-when-ready, so it keeps whatever setting it already has.
        if (mSearchAdapterListener != null && mSearchAdapterListener.shareIsOrignalPlayView(bean)) {
            BBKLog.d(TAG, "share_player open entrance player");
            mPlayerImpl.openPlay(params);
        } else {
            mPlayerImpl.setPlayWhenReady(true);
            TraceUtil.beginSection("mPlayerImpl.openPlay");
            mPlayerImpl.openPlay(params);
            TraceUtil.endSection();
            BBKLog.d(TAG, "share_player open common play");
        }
        setCurrentParams(params);
        mCanStartPlay = false;
        mErrorCode = 0;
        // The extractor source is set off the async thread. The player field is read again there
        // because doRelease may clear it in the meantime, and any exception is logged.
        ThreadUtils.getTaskThread().execute(() -> {
            try {
                if (mPlayerImpl == null) {
                    BBKLog.e(TAG, "setExtractorDataSource error.mPlayerImpl is null ");
                    return;
                }
                if (StringUtils.isNullOrEmpty(playUrl)) {
                    BBKLog.e(TAG, "setExtractorDataSource error.playUrl:" + playUrl);
                    return;
                }
                mPlayerImpl.setExtractorDataSource(PlayContext.getAppCtx(), Uri.parse(playUrl));
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
            }
        });
    }

    /**
     * Returns null when the engine or bean is missing, the address is empty, or the real play URL
     * is empty; only the last case reports error 20000. Besides building params it changes the
     * engine: it records the start position, sets mUseProxy, initialises mBufferControl, and
     * applies the configured buffer level and playback proportion to the current player, also
     * during a preload.
     */
    private static PlayerParams createParams(SinglePlayerFullBean reportBean, IPlayModel bean,
            VivoVideoEngineAsync async, boolean isPreload, String traceId) {
        String userAgent = null;
        if (async == null || bean == null) {
            return null;
        }
        String address = bean.address();
        if (StringUtils.isNullOrEmpty(address)) {
            return null;
        }
        String realPlayUrl = VideoUtils.getRealPlayUrl(Uri.parse(address));
        if (!isPreload) {
            printDLog("startPlay url:" + bean, async);
        } else {
            printDLog("prepare Play url:" + bean, async);
        }
        if (StringUtils.isNullOrEmpty(realPlayUrl)) {
            OnPlayerErrorListener errorListener = async.mErrorListener;
            if (errorListener != null) {
                errorListener.onError(async.mPlayerWrapper, new ErrorInfo("20000", -1));
            }
            return null;
        }
        String cacheKey = bean.playVideoUniqId();
        String videoId = bean.videoId();
        PlayerParams params = new PlayerParams(realPlayUrl);
        params.setContentId(bean.videoId());
        String shareUrl = bean.getShareUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            BBKLog.i(TAG, "localProxyUrl");
            params.setShareUrl(shareUrl);
        }
        params.setIsPreload(isPreload);
        params.setOpenTrafficStat(true);
        params.setTraceId(traceId);
        // Proxy buffer bounds of 128 KiB and 512 KiB.
        params.setProxyBufferSizeBytes(131072L, 524288L);
        params.setAppId(bean.ctx().getModule());
        params.setUseRangeRequest(bean.useRangeDownload());
        if (bean.extras() != null) {
            userAgent = (String) bean.extras().get("User-Agent");
        }
        if (!TextUtils.isEmpty(userAgent)) {
            params.setUserAgent(userAgent);
        }
        params.setContinueLoadingCheckIntervalBytes(131072);
        params.setUsePcdn(bean.isUsePcdn());
        int currentPosition = bean.getCurrentPosition();
        if (currentPosition > 0) {
            params.setBookmarkPoint(currentPosition);
            async.getReportPlayerBean().startCurrentPosition = currentPosition;
        }
        if (bean.isImage()) {
            params.setBookmarkPoint(bean.getImagePosition());
        }
        // The proxy cache path applies only when the bean can cache and the module enables it.
        // With player timeouts enabled, reads time out after 10000 ms and retries on preload
        // timeout are off; otherwise the read timeout is Integer.MAX_VALUE.
        if (bean.canCache() && ProxyConfig.of(async.mPlayContext.getModule()).isProxyCacheEnabled()) {
            printDLog("use proxy cache", async);
            if (bean.ctx().isEnablePlayerTimeout()) {
                params.setRetryWhenPreloadTimeOut(false);
                params.setReadTimeoutMillis(10000);
            } else {
                params.setReadTimeoutMillis(Integer.MAX_VALUE);
            }
            params.setConnectTimeoutMillis(3000);
            async.mUseProxy = true;
            params.setUseProxyCache(true);
            params.setUseProxyDataSource(async.mPlayContext.isUseProxyDataSource());
            reportBean.useProxy = "1";
        } else {
            printDLog("use origin player", async);
            async.mUseProxy = false;
            // 本地文件不再缓存
            params.setCacheMedia(!(!TextUtils.isEmpty(bean.address()) && bean.address().startsWith("file")));
            reportBean.useProxy = "0";
        }
        params.setDisableProxy(bean.ctx().getPlayRuntimeConfig().disableProxy());
        params.setCacheKey(cacheKey);
        params.setSeedUrl(bean.seedAddress());
        BBKLog.d(TAG, "play by videoId, count:" + sCount + ",originId:" + videoId + ",cachekey:" + cacheKey);
        VivoVideoEngineUtils.addSharedFileDir(bean);
        params.setUseCustomLoadControl(true);
        params.setUseMpdContent(bean.useMpdContent());
        params.setMpdContent(bean.getMpdContent());
        params.setDashManifest(bean.getDashManifest());
        params.setFormatIndex(bean.getFormatIndex());
        params.setEnableThreadMaxPriority(async.mPlayContext.isEnableThreadMaxPriority());
        Pair<Integer, Integer> waterBufferRange = bean.ctx().getPlayRuntimeConfig().getWaterBufferRange(bean, async);
        async.mBufferControl.init(async, bean, waterBufferRange.first, waterBufferRange.second, bean.videoId());
        Pair<Integer, Integer> waterBufferLevel = bean.ctx().getPlayRuntimeConfig().getWaterBufferLevel(bean, async);
        async.mPlayerImpl.setBufferLevel(waterBufferLevel.first, waterBufferLevel.second);
        Pair<Float, Float> playbackProportion = bean.ctx().getPlayRuntimeConfig().getBufferForPlaybackProportion();
        async.mPlayerImpl.setBufferForPlaybackProportion(playbackProportion.first, playbackProportion.second);
        // Volume strings lose the " dB" suffix before parsing, so "-14.5 dB" becomes -14.5f. A
        // parse failure is printed and skips the remaining volume settings.
        if (async.mEnableOptVolume) {
            try {
                params.setBaseAudioVolume(async.mBaseAudioVolume);
                String meanVolume = bean.meanVolume();
                if (!TextUtils.isEmpty(meanVolume)) {
                    params.setMeanAudioVolume(Float.parseFloat(meanVolume.replace(" dB", "")));
                }
                String maxVolume = bean.maxVolume();
                if (!TextUtils.isEmpty(maxVolume)) {
                    params.setMaxAudioVolume(Float.parseFloat(maxVolume.replace(" dB", "")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        printDLog("base volume:" + params.getBaseAudioVolume() + ",mean volume:" + params.getMeanAudioVolume()
                + ",max volume:" + params.getMaxAudioVolume(), async);
        return params;
    }

    /**
     * The one-time part runs only while mFirstStartPlayTime is 0. It stamps the start time and
     * measures the bean's cache (0 for live or image beans). For non-image beans it also sends the
     * start-play report with the time since engine creation. The cache threshold check and
     * SystemUtils.initCpuUsage run on every call; fillNewReportBean later reads calcCpuUsage.
     */
    private void reportStartPlay(IPlayModel bean) {
        if (mFirstStartPlayTime == 0L) {
            mFirstStartPlayTime = System.currentTimeMillis();
            getReportPlayerBean().firstStartPlayTime = mFirstStartPlayTime;
            long diffCreateTime = mFirstStartPlayTime - mCreateTime;
            if (bean != null) {
                if (!bean.isLive() && !bean.isImage() && bean.address() != null) {
                    mCacheSizeWhenOpen = VivoVideoEngineUtils.getCacheSize(mPlayContext.getVideoProxyCacheManager(),
                            bean.playVideoUniqId());
                } else {
                    mCacheSizeWhenOpen = 0L;
                }
                if (!bean.isImage()) {
                    long cacheSize = mNorvoRoReportBean.cacheSizeWhenOpen = mCacheSizeWhenOpen;
                    ReportEventListener listener = mReportEventListener;
                    if (listener != null) {
                        ReportStartPlayInfo startPlayInfo = new ReportStartPlayInfo(mPrivateTraceId, mUseProxy,
                                mUsePlayerSwap, cacheSize, diffCreateTime, getReportPlayerBean());
                        ReportEvent reportEvent = ReportEvent.create(1, mCurBean, this, startPlayInfo);
                        executeOnUIThread(() -> listener.onReport(reportEvent));
                    }
                }
            }
            printDLog("singler_player start , player create time:" + diffCreateTime + " , firstStartPlayTime : "
                    + mFirstStartPlayTime);
        }
        if (mNorvoRoReportBean.cacheSizeWhenOpen >= PRELOAD_LIMIT_SIZE) {
            mPlayContext.getCacheControl().addFinishCacheVideoId(bean);
        }
        SystemUtils.initCpuUsage();
    }

    @Override
    public float getDownloadSpeed() {
        return -1.0F;
    }

    @Override
    public void setVideoTrackEnabled(boolean enable) {
        executeAsync(new AsyncEngineCommandFlag(this, enable), "SET_VIDEOTRACKENABLED");
    }

    /**
     * Only stops the position poll; playback itself is untouched.
     */
    @Override
    public void onPlayerBusy() {
        printDLog("player busy");
        stopGetCurPosition();
    }

    /**
     * The flag and video id are set on the caller's thread, so getPrepareAsyncContentId reports
     * the pending content before the queued prepare runs.
     */
    @Override
    public void prepareAsync(final IPlayModel bean, final boolean isStartProxyCache) {
        if (bean != null) {
            mPrepareVidoeId = bean.videoId();
        }
        mIsPrepareAsync = true;
        executeAsync(new AsyncEngineCommandPlayModel(this, bean, isStartProxyCache), "PREPAREASYNC");
    }

    @Override
    public void setSeekDelegate(SeekDelegate delegate) {
        this.mSeekDelegate = delegate;
    }

    @Override
    public boolean isRelease() {
        if (mIsRelease || isReleasing) {
            return true;
        }
        return false;
    }

    /**
     * Empty once release has begun, and empty unless a prepare is pending with a non-empty id.
     */
    @Override
    public String getPrepareAsyncContentId() {
        if (isRelease()) {
            return "";
        }
        if (mIsPrepareAsync && !TextUtils.isEmpty(mPrepareVidoeId)) {
            return mPrepareVidoeId;
        }
        return "";
    }

    /**
     * Null when the player field is cleared.
     */
    @Override
    public String getProxyUrl() {
        if (mPlayerImpl != null) {
            return mPlayerImpl.getProxyUrl();
        }
        return null;
    }

    public OnPlayerErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public void changeToDlnaMode(boolean b) {

    }

    protected void onPrepared() {

    }

    protected void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Subclass gate: returning false stops the listener's dispatch for that state, RENDER_STARTED
     * excepted; by then the state is already stored and recorded.
     */
    protected boolean onStateChanged(Constants.PlayerState state) {
        return true;
    }

    /**
     * Forwards only the speed to the buffering listener; the percent is not passed on.
     */
    protected void onBufferingPositionUpdate(long speed, int percent) {
        if (mBufferUpdateListener != null) {
            mBufferUpdateListener.onBufferingUpdate(mPlayerWrapper, speed);
        }
    }

    protected void onLifeCyclePaused() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onPaused();
        }
    }

    @Override
    public PlayerType getPlayType() {
        return PlayerType.UNITED_PLAYER;
    }


    @Override
    public void selectMediaTrack(int type, int index) {
        executeAsync(new AsyncEngineCommandU(this, type, index),"SELECT_MEDIATRACK");
    }

    /**
     * Cancels any pending pause or pre-release and drops an earlier preload player. With a bean,
     * it keeps the current playback going and opens a preload player for the new URL, 3500 ms past
     * the bean's position and with play-when-ready off, plus a 15 s pre-release fallback. On the
     * preload's BUFFERING_END it waits until 3500 ms after this call, then reopens the main player
     * at the new URL if the listener agrees. With a null bean, only the cancellation happens.
     */
    @Override
    public void changeResolution(final IPlayModel bean,
                                 final OnDefinitionChangeCompleteListener listener) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mPauseRunnable);
        mHandler.removeCallbacks(mPreReleaseRunnable);
        if (mPreLoadPlayer != null) {
            mPreLoadPlayer.release();
            mPreLoadPlayer = null;
        }
        if (bean != null) {
            start();
            // The preload starts 3500 ms past the bean's position, and the switch aims for 3500 ms
            // of wall time after this call.
            final long nextPlayTime = bean.getCurrentPosition() + 3500;
            mHandler.postDelayed(mPreReleaseRunnable, 15 * 1000);
            final long nextPlayRealTime = System.currentTimeMillis() + 3500;
            final String finalTarget = bean.address();
            if (TextUtils.isEmpty(finalTarget)) {
                return;
            }
            final PlayerParams params = new PlayerParams(finalTarget);
            params.setCacheMedia(true);
            params.setContentId(finalTarget);

            params.setUseCustomLoadControl(true);
            params.setBookmarkPoint((int) nextPlayTime);
            final UnitedPlayer preLoadPlayer = new UnitedPlayer(PlayContext.getAppCtx(), params);
            mPreLoadPlayer = preLoadPlayer;
            mPreLoadPlayer.addPlayListener(new IPlayerListener() {
                @Override
                public void onStateChanged(Constants.PlayerState state) {
                    if (state == Constants.PlayerState.BUFFERING_END) {
                        // Example: buffering ends 1200 ms after the call, so the switch waits 2300
                        // ms; if buffering took 4000 ms the difference is negative and the delay
                        // is 0.
                        final long diffTimeStamp = nextPlayRealTime
                                - System.currentTimeMillis();
                        long finalTime = diffTimeStamp <= 0 ? 0 : diffTimeStamp;
                        printDLog("preload onStateChanged: BUFFERING_END, delayTime = " + finalTime);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A later changeResolution or doRelease has replaced or cleared
                                // the preload player, so this switch is stale.
                                if (mPreLoadPlayer != preLoadPlayer) {
                                    return;
                                }
                                mHandler.removeCallbacks(mPauseRunnable);
                                mHandler.removeCallbacks(mPreReleaseRunnable);
                                // The main player reopens at the new URL from the same bookmark
                                // only when the listener's onChangeCompleted returns true; the
                                // preload player is released either way.
                                if (mPlayerImpl != null && listener != null
                                        && listener.onChangeCompleted()) {
                                    final PlayerParams params = new PlayerParams(finalTarget);
                                    params.setCacheMedia(true);
                                    params.setContentId(finalTarget);

                                    params.setUseCustomLoadControl(true);
                                    params.setBookmarkPoint((int) nextPlayTime);
                                    mPlayerImpl.setPlayWhenReady(true);
                                    mPlayerImpl.openPlay(params);
                                }
                                if (mPreLoadPlayer != null) {
                                    mPreLoadPlayer.release();
                                }
                            }
                        }, finalTime);
                    }
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {

                }

                @Override
                public void onError(int errorType, String errorMsg, Map<String, Object> extras) {

                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onBufferingSpeedUpdate(long speedBytesPerS) {

                }

                @Override
                public void onCmd(Constants.PlayCMD cmd) {

                }

                @Override
                public void onTrackChanged(int type) {

                }

                @Override
                public void onReleased() {

                }
            });
            mPreLoadPlayer.setPlayWhenReady(false);
            mPreLoadPlayer.openPlay(params);
        }
    }

    /**
     * The lifecycle listener's answer takes priority; a null answer or no listener falls back to
     * the context's flow-control state.
     */
    private boolean getFlowControlState() {
        if (mLifeCycleListener != null && mLifeCycleListener.isFlowControl() != null) {
            return mLifeCycleListener.isFlowControl();
        }
        return mPlayContext.flowControlState();
    }

    /**
     * Needs both a report listener and a current bean. It refreshes both report beans and sends
     * the release-time report first, then the full-play and stuck reports, plus the live report
     * for live beans. doRelease calls it before clearing the listener.
     */
    public void collectReportInfo() {
        ReportEventListener listener = mReportEventListener;
        if (listener != null && mCurBean != null) {
            handleNewReportBean(false);
            ReportBaseInfo reportBaseInfo = new ReportFullPlayInfo(mPrivateTraceId, mUseProxy, mUsePlayerSwap,
                    mNorvoRoReportBean, false);
            reportBaseInfo.getFullBean().replaceSurfaceCount = mReplaceSurfaceCount;
            ReportEvent reportEvent = ReportEvent.create(3, mCurBean, this, reportBaseInfo);
            executeOnUIThread(() -> {
                listener.onReport(reportEvent);
            });

            ReportPlayStuckInfo stuckInfo = new ReportPlayStuckInfo(mPrivateTraceId, mUseProxy,
                    mUsePlayerSwap, false, getReportPlayerBean());
            UnitedPlayer player = getPlayer();
            if (player != null) {
                stuckInfo.setMediaLoadingInfo(player.getLoadingInfo().clone());
                stuckInfo.setPlayerType(player.getPlayerType());
            }
            ReportEvent stuckReportEvent = ReportEvent.create(4, mCurBean, this, stuckInfo);
            executeOnUIThread(() -> {
                listener.onReport(stuckReportEvent);
            });

            if (mCurBean.isLive()) {
                notifyLiveReport();
            }
        }
    }

    @Override
    public VideoSizeInfo getVideoSizeInfo() {
        if (mPlayerImpl == null) {
            return null;
        }
        return mPlayerImpl.getVideoSizeInfo();
    }

    @Override
    public Publishable<String> getVideoFormat() {
        if (mPlayerImpl == null) {
            return Publishable.just("");
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            try {
                boolean realPlay = async.isCurrentRealPlay();
                if (!realPlay) {
                    BBKLog.w(TAG, "getVideoFormat Failed");
                }

                UnitedPlayer player = async.mPlayerImpl;
                if (player == null || !realPlay) {
                    return "";
                }

                return player.getVideoFormat();
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
                return "";
            }
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_VIDEOFORMAT"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        executeAsync(new AsyncEngineCommandVolume(this, speed), "SET_SPEED");
    }

    public long getFirstRenderTime() {
        return mFirstRenderTime;
    }

    public LivePlayerFullBean getLivePlayerFullBean() {
        return mLivePlayerFullBean;
    }

    @Override
    public SinglePlayerFullBean getReportPlayerBean() {
        return mNorvoRoReportBean;
    }

    /**
     * The wrappers differ only in the AsyncMsg they build, always with the trace id and a
     * description. The message is built through the Callable, so it is created only when the work
     * actually has to be posted.
     */
    private void executeAsync(CancelableRunnable action, String desc) {
        executeAsyncInternal(action, () -> new AsyncMsg(mPrivateTraceId, action, true, desc));
    }

    private void executeAsyncStart(CancelableRunnable action) {
        executeAsyncInternal(action, () -> new AsyncMsg(mPrivateTraceId, action, true, false, false, "INIT"));
    }

    /**
     * Clearing mLastMsg after the release message ends the chain, so any later message starts a
     * new chain instead of linking after the release.
     */
    private void executeAsyncEnd(CancelableRunnable action) {
        executeAsyncInternal(action, () -> new AsyncMsg(mPrivateTraceId, action, false, true, false, "RELEASE"));
        mLastMsg = null;
    }

    private void executeAsync(CancelableRunnable action, boolean isFinal, String desc) {
        executeAsyncInternal(action, () -> new AsyncMsg(mPrivateTraceId, action, isFinal, desc));
    }

    private void executeOnUIThread(Runnable run) {
        ThreadUtils.runOnUIThread(run);
    }

    /**
     * 已在异步线程时直接执行，否则串入消息链后投递到异步线程
     */
    private void executeAsyncInternal(Runnable run, Callable<AsyncMsg> execute) {
        // Work issued from inside queued work runs at once, ahead of anything already queued; only
        // calls from other threads are linked into the chain and posted.
        if (Looper.myLooper() == mPlayContext.getAsyncHandler().getLooper()) {
            run.run();
        } else {
            AsyncMsg msg = execute.call();
            // Links the previous tail to the new message and makes the new one the tail.
            if (mLastMsg != null) {
                mLastMsg.setNextMsg(msg);
            }
            mLastMsg = msg;
            mPlayContext.getAsyncHandler().sendMessage(msg.createMessage(mPlayContext.getAsyncHandler()));
        }
    }

    /**
     * Builds params holding only the bean's address, video id and cache key and hands them to the
     * running player; the CALL_REPLACE_PARAMS entry marks this in the state list.
     */
    public void replaceParams(IPlayModel bean) {
        BBKLog.d(TAG, "call replace params");
        mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_REPLACE_PARAMS));
        PlayerParams params = new PlayerParams(bean.address());
        params.setContentId(bean.videoId());
        params.setCacheKey(bean.playVideoUniqId());
        mPlayerImpl.replacePlayerParams(params);
    }

    /**
     * Only the first error of an engine is encoded into the live bean and reported; later ones are
     * just logged. The message comes from the error_msg extra, or an empty string, and the flag
     * extra is copied when present.
     */
    private void buildErrorInfo(int what, int extra, Map<String, Object> extras) {
        if (mIsFirstReportError) {
            LiveVivoPlayerBean liveVivoPlayerBean = new LiveVivoPlayerBean();
            liveVivoPlayerBean.mWhat = what;
            liveVivoPlayerBean.mExtra = extra;
            if (extras != null && extras.containsKey(ERROR_KEY) && extras.get(ERROR_KEY) != null) {
                liveVivoPlayerBean.mErrorMsg = extras.get(ERROR_KEY).toString();
            } else {
                liveVivoPlayerBean.mErrorMsg = "";
            }
            if (extras != null && extras.containsKey(IS_VIVO_ERROR_CODE)) {
                liveVivoPlayerBean.mIsVivoErrorCode = extras.get(IS_VIVO_ERROR_CODE).toString();
            }
            mLivePlayerFullBean.mErrorInfo = JsonUtils.encode(liveVivoPlayerBean);
            if (mReportEventListener != null) {
                notifyLiveReport();
            }
            mIsFirstReportError = false;
        } else {
            BBKLog.d(TAG, "live has report errorinfo");
        }
    }

    /**
     * Sends the live bean as a report on the UI thread; without a listener nothing is sent.
     */
    private void notifyLiveReport() {
        ReportEventListener listener = mReportEventListener;
        if (listener != null) {
            ReportEvent reportEvent;
            reportEvent = ReportEvent.create(5, mCurBean, this, mLivePlayerFullBean);
            executeOnUIThread(() -> {
                listener.onReport(reportEvent);
            });
        }
    }

    /**
     * Cleared by the first live error, so buildErrorInfo reports only once per engine.
     */
    private boolean mIsFirstReportError = true;

    /**
     * Query messages join the same chain as commands and become its tail.
     */
    private AsyncMsg createSubScribeAsyncMsg(String desc) {
        AsyncMsg msg = new AsyncMsg(mPrivateTraceId, desc);
        if (mLastMsg != null) {
            mLastMsg.setNextMsg(msg);
        }
        mLastMsg = msg;
        return msg;
    }

    /**
     * Tail of the AsyncMsg chain: null before the first message and after the release message.
     */
    private AsyncMsg mLastMsg;

    /**
     * Stores the error type, which makes the next doStart or startPlayInternal re-initialise, and
     * reopens mCanStartPlay. A non-empty error_stack extra replaces the message, and for 402003 a
     * shared player is marked for destruction. The error list entry is added only when the current
     * bean's address resolves to a real URL.
     */
    protected void handleError(int errorType, String errorMsg, Map<String, Object> extras) {
        mErrorCode = errorType;
        mCanStartPlay = true;
        if (extras != null && extras.containsKey("error_stack")) {
            String realErrorMsg = (String) extras.get("error_stack");
            if (!TextUtils.isEmpty(realErrorMsg)) {
                errorMsg = realErrorMsg;
            }
        }

        if (errorType == 402003) {
            if (mPlayerImpl instanceof UnitedDataPlayer) {
                ((UnitedDataPlayer)mPlayerImpl).markNeedDestory();
            }
        }
        printDLog("onError,code:" + errorType + ",message:" + errorMsg);
        if (mErrorListener != null) {
            mErrorListener.onError(mPlayerWrapper, new ErrorInfo(String.valueOf(errorType), -1, errorMsg));
        }

        if (mCurBean != null && !TextUtils.isEmpty(mCurBean.address()) && !TextUtils.isEmpty(VideoUtils.getRealPlayUrl(Uri.parse(mCurBean.address())))) {
            addErrorMsg(String.valueOf(errorType), errorMsg);
        }
    }

    /**
     * Null messages are skipped; a message containing "Invalid NAL length" marks the cache for
     * deletion when the engine is released.
     */
    private void addErrorMsg(String code, String msg) {
        if (msg != null) {
            mReportBean.failList.add(new com.vivo.playengine.model.ErrorInfo(code, msg, System.currentTimeMillis()));
            mNorvoRoReportBean.errorMsgs.add(msg);
        }
        if (!TextUtils.isEmpty(msg) && msg.contains("Invalid NAL length")) {
            mInvalidCache = true;
        }
    }

    @Override
    public Publishable<String> getContainerFormat() {
        if (mPlayerImpl == null) {
            return Publishable.just("");
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            try {
                boolean realPlay = async.isCurrentRealPlay();
                if (!realPlay) {
                    BBKLog.w(TAG, "getContainerFormat Failed");
                }
                UnitedPlayer player = async.mPlayerImpl;
                if (player == null || !realPlay) {
                    return "";
                }
                return player.getContainerFormat();
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
                return "";
            }
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_CONTAINERFORMAT"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    /**
     * Unlike the format queries, this does not check the binding.
     */
    @Override
    public Publishable<Integer> getMediaTrackCount(int type) {
        if (mPlayerImpl == null) {
            return Publishable.just(0);
        }
        return Publishable.fromCallable(() -> {
            UnitedPlayer player = mPlayerImpl;
            if (player == null) {
                return 0;
            }
            return player.getMediaTrackCount(type);
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_MEDIATRACKCOUNT"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public Publishable<Integer> getSelectedMediaTrack(int type) {
        if (mPlayerImpl == null) {
            return Publishable.just(0);
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            try {
                UnitedPlayer player = async.mPlayerImpl;
                if (player != null) {
                    return player.getSelectedMediaTrack(type);
                }
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
            }
            return 0;
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_SELECTEDMEDIATRACK"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public Publishable<String> getMediaFormatByIndex(int type, int selectedIndex) {
        if (mPlayerImpl == null) {
            return Publishable.just("");
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            try {
                UnitedPlayer player = async.mPlayerImpl;
                if (player != null) {
                    return player.getMediaFormat(type, selectedIndex);
                }
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
            }
            return "";
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_MEDIAFORMATBYINDEX"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    /**
     * 获取Track对照表
     *
     * @param type
     * @return
     */
    @Override
    public Publishable<Map<Integer, String>> getMediaTrackMap(int type) {
        // When the player's track map is non-empty, it is renamed through SoundtrackUtils; a null,
        // empty or failing result gives an empty map.
        if (mPlayerImpl == null) {
            return Publishable.just(new HashMap<Integer, String>());
        }
        VivoVideoEngineAsync async = this;
        return Publishable.fromCallable(() -> {
            Map<Integer, String> map = new HashMap<>();
            try {
                if (async.mPlayerImpl != null && async.mPlayerImpl.getMediaTrackMap(type) != null
                        && async.mPlayerImpl.getMediaTrackMap(type).size() > 0) {
                    return SoundtrackUtils.soundTrackName(async.mPlayerImpl.getMediaTrackMap(type));
                }
            } catch (Exception e) {
                BBKLog.printStackTrace(e);
            }
            return map;
        }).subscribeOn(mPlayContext.getAsyncHandler(), createSubScribeAsyncMsg("GET_MEDIATRACKMAP"))
          .observeOn(ThreadUtils.getMainHandler());
    }

    @Override
    public VivoPlayerView getVivoPlayerView() {
        if (mVivoPlayerView == null) {
            return null;
        }
        return mVivoPlayerView.get();
    }

    /**
     * Non-recycled engines always pass. A recycled engine fails once released and passes when the
     * player is not a UnitedDataPlayer. Otherwise it passes when the shared player is bound to
     * this engine or to none.
     */
    private boolean isCurrentRealPlay() {
        if (!mRecycle) {
            return true;
        }
        if (mIsRelease) {
            return false;
        }
        if (!(mPlayerImpl instanceof UnitedDataPlayer)) {
            return true;
        }
        IRealPlayer realPlayer = ((UnitedDataPlayer) mPlayerImpl).getRealPlayer();
        return realPlayer == null && !mIsRelease || realPlayer == this;
    }

    private boolean isDowncastLive() {
        if (mCurBean != null && mLifeCycleListener != null) {
            return mLifeCycleListener.isDowncastLive(mCurBean);
        }
        return false;
    }

    /**
     * Skipped for a null bean or once release has begun.
     */
    private void setCurrentPlayInfo(IPlayModel bean) {
        if (bean != null && !isRelease()) {
            VivoVideoEngineShareData.setCurrentPlayUrl(bean.address());
            VivoVideoEngineShareData.setCurrentCacheKey(bean.cacheKey());
            VivoVideoEngineShareData.setCurrentPlayer(mPlayerImpl);
        }
    }

    /**
     * Clears only when the shared current player is bound to this engine, so releasing an older
     * engine does not wipe a newer engine's info.
     */
    private void clearCurrentPlayInfo() {
        UnitedPlayer currentPlayer = VivoVideoEngineShareData.getCurrentPlayer();
        if (currentPlayer instanceof UnitedDataPlayer && ((UnitedDataPlayer) currentPlayer).getRealPlayer() == this) {
            printDLog("clear player info");
            VivoVideoEngineShareData.setCurrentPlayUrl(null);
            VivoVideoEngineShareData.setCurrentCacheKey(null);
            VivoVideoEngineShareData.setCurrentPlayer(null);
        }
    }

    /**
     * The frame listener is set up even while another engine is bound, but the player is attached
     * to the view only for the bound engine.
     */
    private void setPlayViewInternal(VivoPlayerView view, PlayContext ctx, boolean needFakeFirstFrame) {
        printDLog("setPlayViewInternal,playerview:" + view);
        if (view != null) {
            addFrameListenerIfNeed(ctx, needFakeFirstFrame);
            if (isCurrentRealPlay()) {
                TraceUtil.beginSection("playerView.setPlayer");
                mNorvoRoReportBean.norvoRoAVBean.userSetSurface = String.valueOf(System.currentTimeMillis());
                view.setPlayer(mPlayerImpl);
                TraceUtil.endSection();
            }
        }
    }

    /**
     * Skipped entirely when the search adapter reports a shared player. A shared player still
     * bound to another engine is reset only when flagged as needing it, and then this engine takes
     * the binding. Clearing the first-frame state and the view's first-frame tracking makes the
     * next frame count as the first.
     */
    private void resetInternal() {
        printDLog("resetInternal");
        if (mSearchAdapterListener != null && mSearchAdapterListener.shareContiansPlayer()) {
            BBKLog.d(TAG, "share_player resetInternal stop");
            return;
        }
        if (mPlayerImpl == null) {
            return;
        }
        TraceUtil.beginSection("mPlayerImpl.reset");
        if (mPlayerImpl instanceof UnitedDataPlayer && ((UnitedDataPlayer) mPlayerImpl).getRealPlayer() != null
                && ((UnitedDataPlayer) mPlayerImpl).getRealPlayer() != this
                && ((UnitedDataPlayer) mPlayerImpl).isNeedReset()) {
            printDLog("reset when init, bind:" + ((UnitedDataPlayer) mPlayerImpl).getRealPlayer());
            resetOrPause();
        }
        if (mPlayerImpl instanceof UnitedDataPlayer) {
            ((UnitedDataPlayer) mPlayerImpl).setRealPlayer(this);
        }
        TraceUtil.endSection();
        mDrawFirstFrame = null;
        mRenderStarted = false;
        VivoPlayerView playerView = getVivoPlayerView();
        if (playerView instanceof UnitedPlayerView) {
            ((UnitedPlayerView) playerView).resetFirstFrameInternal();
        }
        mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CALL_RESET));
    }

    private void resetOrPause() {
        mPlayerImpl.reset();
    }

    private void resetPositionInfo() {
        mBufferedPosition = -1L;
        mPosition = -1L;
    }

    /**
     * Resets the shared player only while it is still bound here, then clears its need-reset flag
     * so the next engine's resetInternal does not reset it again.
     */
    private void resetWhenRelease() {
        if (isCurrentRealPlay()) {
            printDLog("reset when release, bind:" + (mPlayerImpl instanceof UnitedDataPlayer
                    ? ((UnitedDataPlayer) mPlayerImpl).getRealPlayer() : null));
            resetOrPause();
            if (mPlayerImpl instanceof UnitedDataPlayer) {
                ((UnitedDataPlayer) mPlayerImpl).setNeedReset(false);
            }
        }
    }

    /**
     * Gives a value from 102400 to 203776: a random 100..199 times 1024.
     */
    private long getBufferSpeedByte() {
        return (new Random().nextInt(100) + 100) * 1024L;
    }

    private void printDLog(String msg) {
        BBKLog.d(TAG, "%s,sdk :%s, player:%s", msg, this, mPlayerImpl);
    }

    private void printDLog(String msg, Throwable e) {
        BBKLog.d(TAG, msg + ",sdk :" + this + ", player:" + mPlayerImpl, e);
    }

    /**
     * Static variant used by createParams; it tolerates a null engine.
     */
    private static void printDLog(String msg, VivoVideoEngineAsync async) {
        BBKLog.d(TAG, "%s,sdk :%s, player:%s", msg, async, async == null ? "null" : async.mPlayerImpl);
    }

    /**
     * Returns without any first frame when no view is set. For a UnitedPlayerView whose hooked
     * TextureView is not yet available, it installs a caton check and a frame listener and
     * returns. In every other case it reports a first frame immediately, stamped with the current
     * time.
     */
    private void addFrameListenerIfNeed(PlayContext ctx, boolean needFakeFirstFrame) {
        if (mVivoPlayerView == null) {
            return;
        }

        VivoPlayerView playerView = getVivoPlayerView();
        if (playerView == null) {
            return;
        }

        if (playerView instanceof UnitedPlayerView) {
            if (((UnitedPlayerView) playerView).getHookSurfaceView() instanceof TextureView) {
                if (!((TextureView) ((UnitedPlayerView) playerView).getHookSurfaceView()).isAvailable()) {
                    IPlayModel bean = mCurBean == null ? mPreBean : mCurBean;
                    // A non-positive per-bean caton time falls back to the context default.
                    long catonTime = ctx.getPlayRuntimeConfig().catonTime(bean);
                    if (catonTime <= 0) {
                        catonTime = ctx.getCatonTime();
                    }

                    ((UnitedPlayerView) playerView).addCartonCheckTask(
                            catonTime,
                            ctx.isCatonCheckWhenStart()
                    );
                    ((UnitedPlayerView) playerView).setFrameListener(new UnitedPlayerView.FrameListener() {
                        @Override
                        public void onKeyFrame(int type, FrameInfo info) {
                            // 0: first frame, 2: recovered after caton, 1: caton
                            if (type == 0) {
                                if (info instanceof FirstFrameInfo) {
                                    onFirstFrame((FirstFrameInfo) info);
                                    // With a fake first frame, a RENDER_STARTED the player has not
                                    // sent is supplied here, so callPrepared can complete.
                                    if (mNeedFakeFirstFrame && !mRenderStarted) {
                                        handleRenderStarted();
                                    }
                                }
                            } else if (type == 2) {
                                if (info instanceof FirstFrameAfterCatonInfo) {
                                    onFirstFrameAfterCaton(
                                            ((FirstFrameAfterCatonInfo) info).recoverUseTime
                                    );
                                }
                            } else if (type == 1) {
                                if (info instanceof CatonFrameInfo) {
                                    onFrameCaton((CatonFrameInfo) info);
                                }
                            }
                        }

                        private void onFirstFrame(FirstFrameInfo firstFrameInfo) {
                            handleOnFirstFrame(firstFrameInfo, getFlowControlState());
                        }

                        public void onFirstFrameAfterCaton(long duration) {
                            BBKLog.d(TAG, "onFirstFrameAfterCaton, useTime:" + duration);
                            mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_FIRST_FRAME_AFTER_CATON_DIED, String.valueOf(duration)));
                        }

                        public void onFrameCaton(CatonFrameInfo info) {
                            // A caton before any first frame is recorded as
                            // STATE_CATON_DIED_BEFORE_PLAY, a later one as STATE_CATON_DIED.
                            if (mDrawFirstFrame != null) {
                                mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CATON_DIED));
                            } else {
                                mNorvoRoReportBean.norvoRoStateBeans.add(new PlayerStateBean(PRIVATE_STATE_CATON_DIED_BEFORE_PLAY));
                            }
                            info.seekCaton = maybeCatonFromSeek;
                            printDLog("is seek carton:" + info.seekCaton);
                            if (mLifeCycleListener != null) {
                                mLifeCycleListener.onCarton(info);
                            }
                        }

                        @Override
                        public boolean isCatonCheckEnable() {
                            // Checks run only while a non-null state is not paused, stopped or
                            // completed, the engine is not releasing, and the view still exists
                            // and is attached to a window.
                            return mPlayerState != null && mPlayerState != Constants.PlayerState.PAUSED
                                    && mPlayerState != Constants.PlayerState.STOPPED
                                    && mPlayerState != Constants.PlayerState.PLAYBACK_COMPLETED
                                    && !isRelease()
                                    && mVivoPlayerView != null
                                    && mVivoPlayerView.get() != null
                                    && mVivoPlayerView.get().isAttachedToWindow();
                        }
                    }, needFakeFirstFrame);

                    return;
                }
            }
        }

        // Synthetic first frame; under flow control this reaches callPrepared, which still waits
        // for render start.
        handleOnFirstFrame(mDrawFirstFrame = new FirstFrameInfo(System.currentTimeMillis(), true), getFlowControlState());
    }

    /**
     * Stopping first removes a pending run, and the new generation stops any run already in
     * flight; the first poll fires 100 ms later.
     */
    private void startGetCurPosition() {
        stopGetCurPosition();
        mCanGetPostion = true;
        mInternalId.addAndGet(1);
        sendGetPositionMsg();
    }

    private void stopGetCurPosition() {
        mCanGetPostion = false;
        mHandler.removeCallbacks(mGetPostionRunnable);
    }

    private void sendGetPositionMsg() {
        mHandler.postDelayed(mGetPostionRunnable, 100);
    }

    /**
     * Fills the playback bean, then the release bean, and queues the report. In debuggable
     * contexts, a report missing package, source or scene then throws RuntimeException.
     */
    private void handleNewReportBean(boolean isExit) {
        long endTime = System.currentTimeMillis();
        fillOldReportBean(mNorvoRoReportBean);
        mNorvoRoReportBean.isExit = isExit;
        fillNewReportBean(mReportBean, mNorvoRoReportBean, endTime);
        ReportEvent reportEvent = ReportEvent.create(7, mCurBean, this, mReportBean);
        ReportEventListener listener = mReportEventListener;
        if (listener != null) {
            executeOnUIThread(() -> {
                listener.onReport(reportEvent);
            });
        }

        if (mPlayContext != null && mPlayContext.isDebuggable() && !checkReportBean(mReportBean)) {
            throw new RuntimeException("REPORT_EVENT_NEW_FULL_PLAY_INFO missing report param");
        }
    }

    private static void print(VivoEngineReportBean bean) {
        PlayerSdkAVBean avBean = JsonUtils.decode(bean.avInfo, PlayerSdkAVBean.class);
        long startPlayTs = getTs(avBean.startPlayTime);
        long startPlay = startPlayTs <= 0 ? bean.startPlayTime : startPlayTs;
        long sniffStart = getTs(avBean.sniffReadDataStartTime);
        long sniffEnd = getTs(avBean.sniffReadDataEndTime);
        long formatUnpack = getTs(avBean.formatUnpack);
        long audioInitStart = getTs(avBean.audioCodecInitStart);
        long audioInitEnd = getTs(avBean.audioCodecInitEnd);
        long videoInitStart = getTs(avBean.videoCodecInitStart);
        long videoInitEnd = getTs(avBean.videoCodecInitEnd);
        long audioDecodeStart = getTs(avBean.decodeAudioStartTime);
        long audioDecodeEnd = getTs(avBean.decodeAudioEndTime);
        long videoDecodeStart = getTs(avBean.decodeVideoStartTime);
        long videoDecodeEnd = getTs(avBean.decodeVideoEndTime);
        long renderStart = getTs(avBean.setSurface);
        long firstRender = bean.firstRenderTs;

        long sniffTime = sniffStart - startPlay;
        long sniffCost = sniffEnd - sniffStart;
        long firstUnpackTime = formatUnpack - sniffEnd;
        long firstInitCodecStart = Math.min(audioInitStart, videoInitStart);
        long unpackTime = firstInitCodecStart - formatUnpack;
        long audioInitTime = audioInitEnd - audioInitStart;
        long videoInitTime = videoInitEnd - videoInitStart;
        long initTime = videoDecodeStart - videoInitEnd;
        long videoDecodeTime = videoDecodeEnd - videoDecodeStart;
        long audioDecodeTime = audioDecodeEnd - audioDecodeStart;

        long renderTime;
        if (getTs(bean.preRenderEndTs) > 0) {
            renderTime = firstRender - renderStart;
        } else {
            renderTime = firstRender - Math.max(audioDecodeEnd, videoDecodeEnd);
        }

        long preRenderStartTs = getTs(bean.preRenderStartTs);
        long preRenderEndTs = getTs(bean.preRenderEndTs);
        long proxyAddTaskTs = getTs(bean.proxyAddTask);
        long proxyStartTaskTs = getTs(bean.proxyStartTask);
        long cacheSize = bean.cacheSize;
        long moovSize = bean.moovSize;

        boolean preRenderFlag = preRenderEndTs > preRenderStartTs && preRenderStartTs > 0;
        boolean proxyFlag = (proxyStartTaskTs > 0 && cacheSize >= PRELOAD_LIMIT_SIZE && cacheSize > moovSize)
                || cacheSize >= bean.fileSize;
        String time = "---cost: " + bean.firstRenderCostTime +
                "---\nstartToSniff: " + sniffTime +
                "\nsniffCost: " + sniffCost +
                "\nsniffToUnpack: " + firstUnpackTime +
                "\nunpackToCodecInit: " + unpackTime +
                "\ninitAudioCodecCost: " + audioInitTime +
                "\ninitVideoCodecCost: " + videoInitTime +
                "\ninitCodecToDecode: " + initTime +
                "\ndecodeVideoCost: " + videoDecodeTime +
                "\ndecodeAudioCost: " + audioDecodeTime +
                "\nrenderCost: " + renderTime +
                "\n---cost end " +
                "---";
        String strategy = "---strategy start ---" +
                "\nproxy open: " + (proxyAddTaskTs > 0) +
                "\nproxy hit: " + proxyFlag +
                "\npreRender open: " + (preRenderStartTs > 0) +
                "\npreRender hit: " + preRenderFlag +
                "\n---strategy end ---";
        BBKLog.i("VivoVideoEngineAsync-parseData", bean.avInfo);
        BBKLog.i("VivoVideoEngineAsync-parseData", strategy);
        BBKLog.i("VivoVideoEngineAsync-parseData", time);
    }

    /**
     * Empty or unparsable text gives 0.
     */
    private static long getTs(String ts) {
        try {
            if (TextUtils.isEmpty(ts)) {
                return 0;
            }
            return Long.parseLong(ts);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Requires pkgName, upSource and playScene; the first missing one is logged and fails the
     * check.
     */
    private boolean checkReportBean(VivoEngineReportBean reportBean) {
        if (TextUtils.isEmpty(reportBean.pkgName)) {
            BBKLog.e(TAG, "missing param pkg_name");
            return false;
        }
        if (TextUtils.isEmpty(reportBean.upSource)) {
            BBKLog.e(TAG, "missing param content_source");
            return false;
        }
        if (TextUtils.isEmpty(reportBean.playScene)) {
            BBKLog.e(TAG, "missing param play_scence");
            return false;
        }
        return true;
    }

    /**
     * Copies the content id and trace id ("null" when empty), resets isExit, and measures
     * leaveDuration from the first start. When the player has buffer info, caton totals and the
     * per-second, seek, no-seek and replay figures come from a BufferInfo spanning first render to
     * now.
     */
    private void fillOldReportBean(SinglePlayerFullBean bean) {
        if (mCurBean != null) {
            bean.contentId = mCurBean.videoId();
        }
        bean.traceId = TextUtils.isEmpty(mPrivateTraceId) ? "null" : mPrivateTraceId;
        bean.isExit = false;
        bean.leaveDuration = System.currentTimeMillis() - mFirstStartPlayTime;
        if (mPlayerImpl != null && mPlayerImpl.getLoadingInfo() != null
                && mPlayerImpl.getLoadingInfo().getBufferInfo() != null) {
            BufferInfo.ReportInfo reportInfo = new BufferInfo(mPlayerImpl.getLoadingInfo().getBufferInfo(), mFirstRenderTime, System.currentTimeMillis()).mReportInfo;
            bean.catonTime = (int) reportInfo.mTotalCatonTime;
            bean.catonCount = (int) reportInfo.mTotalCatonCount;
            bean.catonTime1s = (int) reportInfo.mCatonTime;
            bean.catonCount1s = (int) reportInfo.mCatonCount;
            bean.catonCountSeek1s = (int) reportInfo.mSeekCatonCount;
            bean.catonTimeSeek1s = (int) reportInfo.mSeekCatonTime;
            bean.catonCountNoSeek1s = (int) reportInfo.mNoSeekCatonCount;
            bean.catonTimeNoSeek1s = (int) reportInfo.mNoSeekCatonTime;
            bean.catonCountReplay1s = (int) reportInfo.mReplayCatonCount;
            bean.catonTimeReplay1s = (int) reportInfo.mReplayCatonTime;
        }
    }

    /**
     * Builds the release report from the playback bean, the engine's fields, the player and the
     * view, then adds proxy info and hands the bean to VivoVideoEngine for bitrate calculation and
     * preload logging.
     */
    private void fillNewReportBean(VivoEngineReportBean bean, SinglePlayerFullBean oldReportBean, long endTime) {
        bean.releaseTs = String.valueOf(System.currentTimeMillis());
        buildPreRenderInfo(bean, oldReportBean);
        bean.contentId = oldReportBean.contentId;
        bean.isPlay = oldReportBean.firstRenderTime > 0;
        bean.isExit = oldReportBean.isExit;
        if (mPlayerImpl != null) {
            oldReportBean.cFps = (int) mPlayerImpl.getVideoFrameRate();
        }
        // Takes the smaller of two positive first-render costs: 1500 from the report bean and 1200
        // from the engine fields gives 1200.
        long firstRenderCostTime = oldReportBean.firstRenderTime - oldReportBean.firstStartPlayTime;
        printDLog("report firstRenderCostTime : " + firstRenderCostTime);
        long firstRenderCostTime2 = mFirstRenderTime - mFirstStartPlayTime;
        if (firstRenderCostTime > firstRenderCostTime2 && firstRenderCostTime2 > 0) {
            printDLog("report firstRenderCostTime use new value : " + firstRenderCostTime2);
            firstRenderCostTime = firstRenderCostTime2;
        }
        bean.firstRenderCostTime = firstRenderCostTime;
        // Frame count divided by fps with integer division, for example 905 frames at 30 fps gives
        // 30; skipped when fps is 0.
        if (mVivoPlayerView != null && mVivoPlayerView.get() instanceof UnitedPlayerView && oldReportBean.cFps != 0) {
            bean.playDuration = ((UnitedPlayerView) mVivoPlayerView.get()).getFrameCount()
                    / oldReportBean.cFps;
        }

        bean.videoFormat = oldReportBean.cVideoFormat;
        String resolution = "";
        // Buckets by the shorter side: 1080x1920 gives "1080p", 720x1280 gives "720p", 540x960
        // gives "480p"; a zero width or height leaves it empty.
        if (oldReportBean.cWidth != 0 && oldReportBean.cHeight != 0) {
            int cWidth = oldReportBean.cWidth;
            int cHeight = oldReportBean.cHeight;
            int mixValue = Math.min(cWidth, cHeight);
            if (mixValue < 360) {
                resolution = "<360p";
            } else if (mixValue >= 360 && mixValue < 420) {
                resolution = "360p";
            } else if (mixValue >= 420 && mixValue < 600) {
                resolution = "480p";
            } else if (mixValue >= 600 && mixValue < 900) {
                resolution = "720p";
            } else if (mixValue >= 900 && mixValue < 1564) {
                resolution = "1080p";
            } else if (mixValue >= 1564 && mixValue < 3072) {
                resolution = "2K";
            } else if (mixValue >= 3072 && mixValue < 6144) {
                resolution = "4K";
            } else if (mixValue >= 6144 && mixValue < 8192) {
                resolution = "8K";
            } else if (mixValue >= 8192) {
                resolution = ">8K";
            }
        }
        bean.resolution = resolution;
        bean.bitrate = oldReportBean.cBitrate;
        bean.width = oldReportBean.cWidth;
        bean.height = oldReportBean.cHeight;
        bean.frame = oldReportBean.cFps;
        bean.startPosition = oldReportBean.startCurrentPosition;
        bean.useProxy = mUseProxy;

        if (mCurBean != null) {
            bean.listPos = PreLoadErrorManager.getInstance().getValue("position", mCurBean.uuid());
            bean.prerenderAddError = PreLoadErrorManager.getInstance().getValue("prerender_error", mCurBean.uuid());
            bean.proxyAddTaskError = PreLoadErrorManager.getInstance().getValue("proxy_error", mCurBean.uuid());
            bean.preRenderCallTs = PreLoadErrorManager.getInstance().getValue("prerender_timestamp", mCurBean.uuid());
        }
        if (mPlayerImpl != null && !TextUtils.isEmpty(mPlayerImpl.appId())) {
            bean.totalCache = SystemUtils.getLocalProxyTotalSizeMB(PlayerService.get(mPlayerImpl.appId()).settings().a().a());
        }

        long cacheSize = mCacheSizeWhenOpen;
        int preloadType = 0;
        // 0 for neither, 1 for cache only, 2 for a prepared-player swap only, 3 for both.
        boolean hasCache = cacheSize >= PRELOAD_LIMIT_SIZE;
        if (hasCache && mUsePlayerSwap) {
            preloadType = 3;
        } else if (hasCache) {
            preloadType = 1;
        } else if (mUsePlayerSwap) {
            preloadType = 2;
        }
        bean.preloadType = preloadType;
        bean.isHard = true;
        bean.cacheSize = cacheSize;

        // Maps the four known player types to 1 through 4; any other type, or no player, gives 0.
        int playerType = 0;
        if (mPlayerImpl != null) {
            if (mPlayerImpl.getPlayerType() == Constants.PlayerType.MEDIA_PLAYER_ORI) {
                playerType = 1;
            } else if (mPlayerImpl.getPlayerType() == Constants.PlayerType.MEDIA_PLAYER) {
                playerType = 2;
            } else if (mPlayerImpl.getPlayerType() == Constants.PlayerType.EXO_PLAYER) {
                playerType = 3;
            } else if (mPlayerImpl.getPlayerType() == Constants.PlayerType.IJK_PLAYER) {
                playerType = 4;
            }
        }
        bean.playerType = playerType;
        bean.startPlayTime = mFirstStartPlayTime;
        bean.preparedTs = bean.firstRenderTs = mFirstRenderTime;
        bean.endTs = endTime;

        bean.faileInfo = JsonUtils.encode(bean.failList);
        bean.stateList = JsonUtils.encode(oldReportBean.norvoRoStateBeans);
        // When the first start was stamped after the first render, the cost is recomputed from the
        // first STARTED entry. A STARTED received 800 after the first start gives 800; with no
        // usable STARTED entry the cost becomes 1.
        if (!TextUtils.isEmpty(bean.stateList)) {
            if (bean.stateList.contains(Constants.PlayerState.RENDER_STARTED.name())
                    && oldReportBean.firstStartPlayTime > oldReportBean.firstRenderTime
                    && oldReportBean.firstRenderTime > 0) {
                long startedTime = 0;
                for (PlayerStateBean stateBean : oldReportBean.norvoRoStateBeans) {
                    if (Constants.PlayerState.STARTED.name().equals(stateBean.state)) {
                        startedTime = Long.parseLong(stateBean.receiveStateTime);
                        break;
                    }
                }
                if (startedTime > 0 && oldReportBean.firstStartPlayTime > 0 && startedTime > oldReportBean.firstStartPlayTime) {
                    bean.firstRenderCostTime = startedTime - oldReportBean.firstStartPlayTime;
                    printDLog("report firstRenderCostTime new : " + bean.firstRenderCostTime);
                } else {
                    bean.firstRenderCostTime = 1L;
                }
            }
        }
        PlayerSdkAVBean avBean = mNorvoRoReportBean.norvoRoAVBean;
        if (avBean != null) {
            avBean.userCallStartPlay = String.valueOf(bean.startPlayTime);
        }
        bean.avInfo = JsonUtils.encode(avBean);

        if (mCurBean != null) {
            mNorvoRoReportBean.netSpeedBean.prerenderSpeed = Float.parseFloat(PreLoadErrorManager.getInstance().getValue("prerender_speed", mCurBean.uuid()));
        }
        bean.netInfo = JsonUtils.encode(mNorvoRoReportBean.netSpeedBean);

        // Client IP and operator name come from the network quality extension's environment
        // params, when present.
        JSONObject params = NetworkQualityExtensionImpl.getInstance().getNetEnvironmentParams();
        if (params != null) {
            bean.location = params.optString("clientIP");
            bean.operator = params.optString("operatorName");
        }

        if (mCurBean != null) {
            String address = mCurBean.address();
            if (!TextUtils.isEmpty(address)) {
                bean.playUrl = address;
            }
        }

        bean.catonCountOfNoSeekPerSecond = oldReportBean.catonCountNoSeek1s;
        bean.catonTimeOfNoSeekPerSecond = oldReportBean.catonTimeNoSeek1s;
        bean.catonCountOfReplayPerSecond = oldReportBean.catonCountReplay1s;
        bean.catonTimeOfReplayPerSecond = oldReportBean.catonTimeReplay1s;

        bean.catonCountOfSeekPerSecond = oldReportBean.catonCountSeek1s;
        bean.catonTimeOfSeekPerSecond = oldReportBean.catonTimeSeek1s;
        bean.catonTimePerSecond = oldReportBean.catonTime1s;
        bean.catonCountPerSecond = oldReportBean.catonCount1s;
        bean.catonTime = oldReportBean.catonTime;
        bean.catonCount = oldReportBean.catonCount;
        bean.playTime = getPlayTime(bean.stateList);
        bean.cpuInfo = SystemUtils.calcCpuUsage();

        if (mPlayContext != null && mCurBean != null) {
            bean.cacheControlType = mPlayContext.getCacheControlType();
            bean.memInfo = SystemUtils.getCurrentMemory(mPlayContext.enableMemInfoRange());
            bean.bufferRate = mCurBean.bufferRate();
            bean.cacheRate = mCurBean.cacheRate();
            bean.cacheCount = mCurBean.cacheCount();
            bean.dynamicBuffer = BufferControl.isDynamicBuffer(mCurBean);
        }

        if (mPlayerImpl != null) {
            VideoSizeInfo videoSizeInfo = mPlayerImpl.getVideoSizeInfo();
            if (videoSizeInfo != null) {
                bean.sar = videoSizeInfo.pixelWidthHeightRatio;
                bean.degree = videoSizeInfo.unappliedRotationDegrees;
            }

            VivoPlayerView playerView = getVivoPlayerView();
            if (playerView != null) {
                if (playerView instanceof UnitedPlayerView) {
                    UnitedPlayerView unitedPlayerView = (UnitedPlayerView) playerView;
                    if (unitedPlayerView.getHookSurfaceView() != null) {
                        if (unitedPlayerView.getHookSurfaceView() instanceof TextureView) {
                            bean.surfaceType = 2;
                        } else if (unitedPlayerView.getHookSurfaceView() instanceof SurfaceView) {
                            bean.surfaceType = 1;
                        } else {
                            bean.surfaceType = 0;
                        }
                    }
                }
            }

            if (mCurBean != null) {
                // Pattern 2 when the cache size is not fixed and video duration, preload duration
                // and bitrate are all positive; otherwise pattern 1.
                int preloadPattern = 1;
                if (!mCurBean.useFixedCacheSize() && mCurBean.getVideoDurationSeconds() > 0 &&
                        mCurBean.getPreloadDurationSeconds() > 0
                        && mCurBean.getBitrateKbps() > 0) {
                    preloadPattern = 2;
                }
                bean.preloadPattern = preloadPattern;
                bean.preloadDuration = mCurBean.getPreloadDurationSeconds();
                bean.preloadSize = PreloadSizeRecorder.getInstance().get(mCurBean.address());
            }

            bean.bufferPosition = mPlayerImpl.getBufferedPosition();
            bean.endPosition = mPlayerImpl.getCurrentPosition();
            bean.videoTime = mPlayerImpl.getDuration();
            if (mCurBean != null && !TextUtils.isEmpty(mCurBean.playVideoUniqId())) {
                String url = mCurBean.playVideoUniqId();
                bean.downloadSize = VivoVideoEngineUtils.getCacheSize(PlayContext.getCtxByModule(mPlayerImpl.appId()).getVideoProxyCacheManager(), url);
            }
            if (mCurBean != null && !TextUtils.isEmpty(mCurBean.playVideoUniqId())) {
                String url = mCurBean.playVideoUniqId();
                try {
                    bean.addExtra("pcdn_flow_info", Arrays.toString(PCdnSdkManager.getInstance().getFlowInfo(url)));
                    bean.addExtra("pcdn_mode", String.valueOf((PCdnSdkManager.getInstance().isUsePCdn(mPlayContext.getModule())) ? 2 : 0));
                    bean.addExtra("pcdn_provider", mPlayContext.getPcdnProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCurBean != null) {
                String seedUrl = mCurBean.seedAddress();
                if (!TextUtils.isEmpty(seedUrl)) {
                    try {
                        bean.addExtra("seedUrl", seedUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                bean.addExtra("SoftDecoder", mUseSoftDecoder);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String mediaInfo = mPlayerImpl.getMediaInfo();
            if (!TextUtils.isEmpty(mediaInfo)) {
                try {
                    BBKLog.i(TAG, "getMediaInfo: " + mediaInfo);
                    JSONObject obj = new JSONObject(mediaInfo);
                    bean.moovSize = obj.getLong("moov_size");
                    bean.moovPosition = obj.getLong("moov_pos");
                    bean.fileSize = obj.getLong("file_size");
                    bean.videoFormat = obj.getString("format");
                    bean.sBitrate = String.valueOf(obj.getInt("rate"));
                    if (obj.has("video_track")) {
                        JSONArray videoTrackArray = obj.getJSONArray("video_track");
                        JSONObject videoTrack = videoTrackArray.getJSONObject(0);
                        bean.vidoeDuration = videoTrack.getLong("duration") / 1000;
                        bean.sFrame = String.valueOf(videoTrack.getInt("fps"));
                        bean.frame = videoTrack.getInt("fps");
                        bean.codec = videoTrack.getString("mime_type");
                        bean.width = videoTrack.getInt("width");
                        bean.height = videoTrack.getInt("height");
                        bean.firstVideoOffset = videoTrack.getInt("first_offset");
                        bean.endVideoOffset = videoTrack.getInt("end_offset");
                        bean.firstVideoPts = String.valueOf(videoTrack.getInt("first_pts"));
                    }
                    if (obj.has("audio_track")) {
                        JSONArray audioTrackArray = obj.getJSONArray("audio_track");
                        JSONObject audioTrack = audioTrackArray.getJSONObject(0);
                        bean.audioMimeType = audioTrack.getString("mime_type");
                        bean.audioDuration = audioTrack.getLong("duration") / 1000;
                        bean.firstAudioOffset = audioTrack.getLong("first_offset");
                        bean.endAudioOffset = audioTrack.getLong("end_offset");
                        bean.firstAudioPts = String.valueOf(audioTrack.getLong("first_pts"));
                        bean.audioSampleRate = String.valueOf(audioTrack.getLong("sample_rate"));
                        bean.audioChannelCount = String.valueOf(audioTrack.getInt("channel_count"));
                    }
                    // Estimates bytes played. With moovPosition 1, the moov size counts in full
                    // plus the played share of the rest: file 10000000, moov 200000 and position
                    // 30000 of 60000 give 200000 + 9800000 × 0.5 = 5100000. An fmp4 file uses the
                    // plain share of the file size.
                    if (bean.fileSize > 0 && bean.videoTime > 0 && bean.isPlay) {
                        if (bean.moovPosition == 1) {
                            bean.playedSize = bean.moovSize + (int) ((bean.fileSize - bean.moovSize) * ((float) bean.endPosition / bean.videoTime));
                        } else if ("fmp4".equals(bean.getVideoFormat())) {
                            bean.playedSize = (long) (bean.fileSize * ((float) bean.endPosition / bean.videoTime));
                        }
                    }
                    // Without a measured download size, the same estimate is made from the
                    // buffered position and capped at the file size.
                    if (bean.downloadSize <= 0 && bean.videoTime > 0 && bean.moovPosition == 1) {
                        bean.downloadSize = bean.moovSize + (int) ((bean.fileSize - bean.moovSize) * ((float) bean.bufferPosition / bean.videoTime));
                        if (bean.downloadSize > bean.fileSize) {
                            bean.downloadSize = bean.fileSize;
                        }
                    }
                    // A play that completed without any seek counts the whole file as played and
                    // downloaded.
                    if (!TextUtils.isEmpty(bean.stateList) && bean.stateList.contains(Constants.PlayerState.PLAYBACK_COMPLETED.name()) && !bean.stateList.contains(PRIVATE_STATE_CALL_SEEK_TO)) {
                        bean.playedSize = bean.fileSize;
                        bean.downloadSize = bean.fileSize;
                    }
                } catch (Exception e) {
                    BBKLog.i(TAG, "getMediaInfo err: " + e.getMessage());
                }
            } else {
                BBKLog.i(TAG, "getMediaInfo null");
            }
        }

        // copyProxyInfo returns without changes when the context has no proxy entry for this
        // content.
        if (mPlayContext != null) {
            PlayerSdkProxyBean proxyInfo = mPlayContext.getProxyInfo(bean.contentId);
            copyProxyInfo(bean, proxyInfo);
        }
        VivoVideoEngine.calcBitrate(bean);
        VivoVideoEngine.printPreloadInfo(this, mCurBean, bean);
    }

    private void copyProxyInfo(VivoEngineReportBean bean, PlayerSdkProxyBean proxyInfo) {
        if (bean == null || proxyInfo == null) {
            return;
        }
        bean.proxyAddTask = proxyInfo.proxyAddTask;
        bean.proxyStartTask = proxyInfo.proxyStartTask;
        bean.proxyReady = proxyInfo.proxyReady;
        bean.proxyFinished = proxyInfo.proxyFinished;
        bean.proxyError = proxyInfo.proxyError;
        bean.proxyErrorMsg = proxyInfo.proxyErrorMsg;
        bean.proxyForbidden = proxyInfo.proxyForbidden;
        bean.proxyPlayError = proxyInfo.proxyPlayError;
    }

    /**
     * Sums the time spent in playing states from the JSON state list, using state_t as the time.
     * STARTED or RENDER_STARTED opens a span, a pause-like state closes it, and the last entry
     * closes any open span whatever its state. Example: STARTED 1000, BUFFERING_START 4000,
     * RENDER_STARTED 4500, final entry 9000 gives 3000 + 4500 = 7500. A single entry gives 0, and
     * a JSON error returns whatever was summed so far.
     */
    private static long getPlayTime(String stateList) {
        if (TextUtils.isEmpty(stateList)) {
            return 0L;
        }
        long playTime = 0L;
        try {
            JSONArray array = new JSONArray(stateList);
            if (array.length() > 0) {
                boolean start = false;
                boolean payingState = false;
                long lastPauseTime = 0L;
                for (int i = 0, length = array.length(); i < length; i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    long currentTime = json.getLong("state_t");
                    String state = json.getString("state");
                    if (i < length - 1) {
                        // A second playing state inside an open span does not restart it.
                        if (isPlayingState(state) && !payingState) {
                            start = true;
                            payingState = true;
                            lastPauseTime = currentTime;
                        } else if (isPauseState(state)) {
                            if (lastPauseTime > 0 && payingState) {
                                playTime = playTime + (currentTime - lastPauseTime);
                            }
                            payingState = false;
                            lastPauseTime = 0L;
                        }
                    } else if (i == length - 1) {
                        if (payingState) {
                            playTime = playTime + (currentTime - lastPauseTime);
                        }
                    }
                }
                if (!start) {
                    playTime = 0L;
                }
            }
        } catch (Exception e) {
            BBKLog.w(TAG, "to json error: " + e.getMessage());
        }
        BBKLog.i(TAG, "playTime: " + playTime);
        return playTime;
    }

    private static boolean isPlayingState(String state) {
        return !TextUtils.isEmpty(state) && (state.equals(Constants.PlayerState.STARTED.name()) || state.equals(Constants.PlayerState.RENDER_STARTED.name()));
    }

    /**
     * Buffering, errors and CALL_RESET close a playing span just as PAUSED does.
     */
    private static boolean isPauseState(String state) {
        return !TextUtils.isEmpty(state) && (state.equals(Constants.PlayerState.PAUSED.name()) || state.equals(Constants.PlayerState.BUFFERING_START.name())
                || state.equals("ERROR") || state.equals(PRIVATE_STATE_CALL_RESET));
    }

    /**
     * Scans the state list up to CALL_START_PLAY: the last CALL_PREPARE_ASYNC before it gives the
     * prerender start, and the first PREPARED before it gives the end. A PREPARED that only comes
     * after the start call is therefore not counted.
     */
    private void buildPreRenderInfo(VivoEngineReportBean bean, SinglePlayerFullBean oldBean) {
        if (bean == null || oldBean == null || oldBean.norvoRoStateBeans == null || oldBean.norvoRoStateBeans.size() <= 0) {
            return;
        }
        for (PlayerStateBean stateBean : oldBean.norvoRoStateBeans) {
            if (TextUtils.isEmpty(stateBean.state)) {
                continue;
            }
            if (PRIVATE_STATE_CALL_START_PLAY.equals(stateBean.state)) {
                break;
            } else if (PRIVATE_STATE_CALL_PREPARE_ASYNC.equals(stateBean.state)) {
                bean.preRenderStartTs = stateBean.receiveStateTime;
            } else if (Constants.PlayerState.PREPARED.name().equals(stateBean.state)) {
                bean.preRenderEndTs = stateBean.receiveStateTime;
                break;
            }
        }
    }

    /**
     * Local interface without a throws clause, so the message-building lambdas need no exception
     * handling, unlike java.util.concurrent.Callable.
     */
    private interface Callable<T> {
        T call();
    }

}

/*
 * Holds the per-module playback configuration and connects it to the video proxy cache, the
 * cache-control policy, the player factory and the optional PCDN and preconnection services. A
 * static registry maps module ids to contexts. getCtxByModule returns the matching context, or the
 * default one built in the static block, and runs init on it lazily. init needs setAppCtx to have
 * run first. It builds the cache config, installs a proxy-cache listener that runs on the UI
 * thread and feeds update and the CacheControl, and collects lifecycle components. resume, pause
 * and destroy pass through to those components in the order they were added, either when called
 * directly or when driven by a LifecycleOwner given to setLifecycle.
 */
package com.vivo.playengine.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.network.ConnectivityUtils;
import app.norvoro.NorvoRoLog;
import rangefetch.RangeFetchConfigDefaults;

import com.vivo.mediabase.report.ReportManager;
import com.vivo.mediacache.VideoCacheConfig;
import com.vivo.mediacache.VideoProxyCacheManager;
import com.vivo.playengine.engine.IRealPlayer;
import com.vivo.playengine.engine.RealPlayerFactory;
import com.vivo.playengine.engine.VivoVideoEngineShareData;
import com.vivo.playengine.engine.util.PreConnectionManger;
import com.vivo.playengine.engine.util.VivoVideoEngineUtils;
import com.vivo.playengine.engine.util.base.BBKLog;
import com.vivo.playengine.engine.util.base.ThreadUtils;
import com.vivo.playengine.model.report.PlayerSdkProxyBean;
import com.vivo.playengine.preload.CacheControl;
import com.vivo.playengine.preload.CacheControlFactory;
import com.vivo.playengine.preload.UrlErrorVideos;
import com.vivo.playengine.preload.v1.CacheControlV1;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.xyvodsdk.PCdnSdkManager;
import com.vivo.popcorn.export.settings.RangeFetchConfig;
import com.vivo.popcorn.io.DataNetSocketFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayContext implements PlayComponentLifecycle {
    private static final String TAG = "PlayContext";
    private static final String DEFAULT_CTX = "default_ctx";
    /**
     * Registry keyed by module id. A later registration under the same id replaces the earlier
     * one, which is why init can re-register a context that is already present without creating a
     * duplicate.
     */
    private static Map<String, PlayContext> mPlayCtxs = new HashMap<>();
    /**
     * Application context shared by every module. init throws until setAppCtx has stored it.
     */
    private static Context sBaseAppCtx;
    public static final String PROXY_CACHE_DIR = ".proxy-cache";
    /**
     * 819200 = 800 * 1024 bytes. init uses it as the proxy's limit buffer size, and the V1
     * listener uses it as the threshold below which a finished download is also reported as a
     * limit-cache finish.
     */
    public static final long PRELOAD_LIMIT_SIZE = 819200L;
    /**
     * Used as the Builder default and by the static default context.
     */
    public static float DEFAULT_BASE_AUDIO_VOLUME = -12;
    /**
     * Passed to setTimeOut in init as all three timeout values.
     */
    private static final int DEFAULT_TIME_OUT = 8000;
    /**
     * Per-video proxy timing records. update fills them from cache callbacks and getProxyInfo
     * consumes each one once.
     */
    private Map<String, PlayerSdkProxyBean> mProxyMap = new ConcurrentHashMap<>();
    /**
     * Created in init only when the async player API is enabled. Otherwise it stays null, and that
     * null is what the proxy cache manager receives as its notify handler.
     */
    private Handler mAsyncHandler;
    private File mCacheDir;
    /**
     * Lifecycle participants, created on first addComponent. resume, pause and destroy visit them
     * in the order they were added.
     */
    private List<PlayComponentLifecycle> components;
    private VideoProxyCacheManager mVideoProxyCacheManager;
    private VideoCacheConfig mVideoCacheConfig;
    private RangeFetchConfig mRangeFetchConfig;
    private CacheControl mCacheControl;
    private BroadcastReceiver mNetBroadcastReceiver;
    /**
     * Weak, so this context does not keep the owner alive. The lifecycle observer compares each
     * event source against it.
     */
    private WeakReference<LifecycleOwner> mOwner;
    /**
     * Set only at the very end of init. If a step throws part-way, this stays false and the next
     * call starts over, repeating earlier steps such as addComponent.
     */
    private boolean isInit;
    private RealPlayerFactory mRealPlayerFactory;
    private PreConnectionManger mPreConnectionManger;
    private ReportManager mReportManager;

    //init
    private String module;
    private boolean mEnableOptVolume;
    private float mBaseAudioVolume;
    private boolean mEnalbeMultiBitrate;
    private boolean mEnableQuic;
    private String mQuickHosts;
    private boolean mEnableH2;
    private boolean mEnableEvaluateNetworkSpeed;
    private boolean isEnableKeepAlive;
    private long mCatonTime;
    private boolean mCatonCheckWhenStart;
    private boolean mEnablePlayerTimeout;
    private boolean mEnablePreconnect;
    private boolean mEnableQuickSeek;
    private Permissions mPermissions;
    private PlayRuntimeConfig mPlayRuntimeConfig;
    /**
     * Guards startPcdn so the SDK start, the receiver registration and the component addition
     * happen at most once.
     */
    private boolean isPcdnInit;
    private boolean mFlowControlState;
    private boolean mDebuggable;
    private boolean mUseProxyDataSource;
    /**
     * Set in the Builder. CacheControlFactory maps it to an implementation, and init picks the V1
     * or V2 listener by the resulting instance type, not by this number.
     */
    private int mCacheControlType;
    private int mEnableMemInfoRange;
    private boolean mEnableDynamicBuffer;
    /**
     * Optional. When null, getAISlideRate answers -1.
     */
    private SlideRateListener mSlideRateListener;
    private float mQuickRate;
    private float mSlowRate;
    @Deprecated
    private boolean mSurfaceRunInWorkthread;
    private boolean mUsePlayerAsyncApi;
    private boolean mFFmpegSoftDecode;
    //分段存储
    private long mPlayedCacheSize;
    private long mNotPlayedCacheSize;
    private boolean mCacheMode;
    private boolean mUseProxy;
    private boolean mRetryWhenFailed;
    private int mPcdnProvider;
    /**
     * Handed unchanged to PCdnSdkManager.startPcdn. It may be null.
     */
    private PCdnSdkManager.PCDNParams mPCDNParams;
    /**
     * Receives full and limit cache finish events from either listener, but only when both the
     * video id and the cache path are non-empty.
     */
    private CacheActionListener mCacheActionListener;
    //是否允许当前播放器使用数据网络
    private boolean mUseDataNetwork;
    /**
     * Forwarded to the proxy cache as its global data-network switch, separate from the
     * per-context flag above.
     */
    private boolean mUseDataNetworkGlobal;
    /**
     * When true, init skips startPcdn, so callers must start PCDN later through the public
     * startPcdn.
     */
    private boolean mDelayStartPcdn;
    private boolean mDefaultWaterHigh;
    private boolean mEnableThreadMaxPriority;

    static {
        // Builds the fallback context under default_ctx at class load. It is only constructed
        // here, not initialised, so no application context is needed yet. Keep-alive is switched
        // off explicitly because the Builder default is on.
        Builder builder = new Builder();
        builder.enalbeMultiBitrate(false);
        builder.enableQuic(false);
        builder.enableOptVolume(false);
        builder.baseAudioVolume(DEFAULT_BASE_AUDIO_VOLUME);
        builder.quickHosts("");
        builder.enableH2(true);
        builder.isEnableKeepAlive(false);
        builder.enablePlayerTimeout(true);
        builder.catonTime(1000);
        builder.catonCheckWhenStart(false);
        builder.module(DEFAULT_CTX);
        regsiterPlayCtx(builder.build());
    }

    /**
     * Stores the context under its module id. An empty id is rejected with
     * IllegalArgumentException, so every registry entry has a usable key.
     */
    public static void regsiterPlayCtx(PlayContext playCtx) {
        String module = playCtx.getModule();
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module id empty");
        }
        mPlayCtxs.put(module, playCtx);
    }


    public static Context getAppCtx() {
        return sBaseAppCtx;
    }

    /**
     * Stores the application context rather than the one passed in, so a shorter-lived Context
     * given here is not retained. A null argument throws NullPointerException.
     */
    public static void setAppCtx(Context appCtx) {
        sBaseAppCtx = appCtx.getApplicationContext();
    }

    /**
     * Goes through getCtxByModule, so it also triggers init and may return the default module's
     * manager for an unknown id.
     */
    public static VideoProxyCacheManager getVideoProxyManagerByModule(String module) {
        PlayContext playContext = getCtxByModule(module);
        return playContext.getVideoProxyCacheManager();
    }

    /**
     * Resolves a module to its context. An unknown id returns the shared default context, and in
     * either case init runs before returning, so the first lookup needs setAppCtx to have run.
     * Example: looking up "feed" with no "feed" entry yields the default_ctx instance, which is
     * initialised once and reused afterwards.
     */
    public static PlayContext getCtxByModule(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module is empty");
        }
        PlayContext playContext = mPlayCtxs.get(module);
        if (playContext == null) {
            playContext = mPlayCtxs.get(DEFAULT_CTX);
        }
        playContext.init();
        return playContext;
    }


    /**
     * Copies every Builder value. The cache manager, the handler and the components are created
     * later, in init, not here.
     */
    private PlayContext(Builder builder) {
        module = builder.module;
        mEnableOptVolume = builder.mEnableOptVolume;
        mBaseAudioVolume = builder.mBaseAudioVolume;
        mEnalbeMultiBitrate = builder.mEnalbeMultiBitrate;
        mEnableQuic = builder.mEnableQuic;
        mQuickHosts = builder.mQuickHosts;
        mEnableH2 = builder.mEnableH2;
        mEnableEvaluateNetworkSpeed = builder.mEnableEvaluateNetworkSpeed;
        isEnableKeepAlive = builder.isEnableKeepAlive;
        mCatonTime = builder.mCatonTime;
        mCatonCheckWhenStart = builder.mCatonCheckWhenStart;
        mEnablePlayerTimeout = builder.mEnablePlayerTimeout;
        mCacheDir = builder.mCacheDir;
        mEnablePreconnect = builder.mEnablePreconnect;
        mEnableQuickSeek = builder.mEnableQuickSeek;
        mPermissions = builder.mPermissions;
        mPlayRuntimeConfig = builder.mPlayRuntimeConfig;
        mFlowControlState = builder.mFlowControlState;
        mDebuggable = builder.mDebuggable;
        mUseProxyDataSource = builder.mUseProxyDataSource;
        mRangeFetchConfig = builder.mRangeFetchConfig;
        mCacheControlType = builder.cacheControlType;
        mEnableMemInfoRange = builder.enableMemInfoRange;
        mEnableDynamicBuffer = builder.enableDynamicBuffer;
        mSlideRateListener = builder.slideRateListener;
        mQuickRate = builder.quickRate;
        mSlowRate = builder.slowRate;
        mSurfaceRunInWorkthread = builder.mSurfaceRunInWorkthread;
        mUsePlayerAsyncApi = builder.mUsePlayerAsyncApi;
        mFFmpegSoftDecode = builder.mFFmpegSoftDecode;
        mPlayedCacheSize = builder.playedCacheSize;
        mNotPlayedCacheSize = builder.notPlayedCacheSize;
        mCacheMode = builder.cacheMode;
        mUseProxy = builder.mUseProxy;
        mRetryWhenFailed = builder.retryWhenFailed;
        mPcdnProvider = builder.mPcdnProvider;
        mPCDNParams = builder.mPCDNParams;
        mUseDataNetwork = builder.mUseDataNetwork;
        mUseDataNetworkGlobal = builder.mUseDataNetworkGlobal;
        mDelayStartPcdn = builder.mDelayStartPcdn;
        mDefaultWaterHigh = builder.mDefaultWaterHigh;
        mEnableThreadMaxPriority = builder.mEnableThreadMaxPriority;
    }

    public static void preloadCodec() {
        VivoVideoEngineUtils.preloadNorvoRo();
    }

    public boolean enableDynamicBuffer() {
        return mEnableDynamicBuffer;
    }

    public int enableMemInfoRange() {
        return mEnableMemInfoRange;
    }

    /**
     * Records, per video id, the first timestamp seen for each tracked status. A field is written
     * only while it still holds "-1", so repeated events keep the earliest time. An unseen id gets
     * a fresh bean even for an untracked status. Example: status 6 at ts 1200 and then again at
     * 1500 leaves proxyReady as "1200".
     */
    private void update(String id, int status, long ts, Map<String, Object> extraParam) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        BBKLog.i("PlayContext-proxy", "id: " + id + ", status: " + status + ", ts: " + ts);
        String timestamp = String.valueOf(ts);
        PlayerSdkProxyBean proxyBean = mProxyMap.get(id);
        if (proxyBean == null) {
            proxyBean = new PlayerSdkProxyBean();
        }
        // Each tracked status number maps to one bean field: 8 finished, 6 ready, 7 error, 4
        // forbidden, 300 play error, 1 start task, 9 add task.
        if (status == 8) {
            if ("-1".equals(proxyBean.proxyFinished)) {
                proxyBean.proxyFinished = timestamp;
            }
        } else if (status == 6) {
            if ("-1".equals(proxyBean.proxyReady)) {
                proxyBean.proxyReady = timestamp;
            }
        } else if (status == 7) {
            if ("-1".equals(proxyBean.proxyError)) {
                proxyBean.proxyError = timestamp;
                // The error case expects the map to carry cache_err_msg and an Integer under
                // cache_err_code, and stores them as "code|message", for example "3404|msg".
                String errorMsg = (String) extraParam.get("cache_err_msg");
                int errorCode = (int) extraParam.get("cache_err_code");
                proxyBean.proxyErrorMsg = errorCode + "|" + errorMsg;
            }
        } else if (status == 4) {
            if ("-1".equals(proxyBean.proxyForbidden)) {
                proxyBean.proxyForbidden = timestamp;
            }
        } else if (status == 300) {
            if ("-1".equals(proxyBean.proxyPlayError)) {
                proxyBean.proxyPlayError = timestamp;
            }
        } else if (status == 1) {
            if ("-1".equals(proxyBean.proxyStartTask)) {
                proxyBean.proxyStartTask = timestamp;
            }
        } else if (status == 9) {
            if ("-1".equals(proxyBean.proxyAddTask)) {
                proxyBean.proxyAddTask = timestamp;
            }
        }
        // The bean is written back every time so that a newly created one becomes visible to
        // getProxyInfo.
        mProxyMap.put(id, proxyBean);
    }


    /**
     * Read-once accessor. It returns the bean and removes it, so a second call for the same id
     * returns null until update records that id again.
     */
    public PlayerSdkProxyBean getProxyInfo(String id) {
        PlayerSdkProxyBean proxyBean = null;
        if (!TextUtils.isEmpty(id) && mProxyMap.containsKey(id)) {
            proxyBean = mProxyMap.get(id);
            if (proxyBean != null) {
                mProxyMap.remove(id);
            }
        }
        return proxyBean;
    }

    public int getCacheControlType() {
        return mCacheControlType;
    }

    public boolean useDataNetwork() {
        NorvoRoLog.debug(TAG,"useDataNetwork : " + mUseDataNetwork);
        return mUseDataNetwork;
    }

    public boolean useDataNetworkGlobal() {
        NorvoRoLog.debug(TAG,"useDataNetworkGlobal : " + mUseDataNetworkGlobal);
        return mUseDataNetworkGlobal;
    }

    /**
     * Sets up the proxy cache and its collaborators, and returns at once on any call after the
     * first success. Throws IllegalArgumentException when setAppCtx has not run.
     */
    public PlayContext init() {
        if (isInit) {
            return this;
        }
        if (sBaseAppCtx == null) {
            throw new IllegalArgumentException("context is null");
        }
        // The async handler must exist before setNotifyHandler receives it below. Creating it only
        // when it is missing avoids starting a second looper thread.
        if (mUsePlayerAsyncApi && mAsyncHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Player Async Handler", mEnableThreadMaxPriority
                    ? Process.THREAD_PRIORITY_URGENT_DISPLAY : Process.THREAD_PRIORITY_DEFAULT);
            // The looper thread sets the constructor's OS priority on itself when it starts; the
            // Java priority is set before start() as well.
            if (mEnableThreadMaxPriority) {
                handlerThread.setPriority(Thread.MAX_PRIORITY);
            }
            handlerThread.start();
            mAsyncHandler = new AsyncHandler(handlerThread.getLooper());
        }
        // When the Builder supplied no directory, falls back to the .proxy-cache folder under the
        // app's external cache dir.
        if (mCacheDir == null) {
            mCacheDir = new File(sBaseAppCtx.getExternalCacheDir(), PROXY_CACHE_DIR);
        }
        DataNetSocketFactory.init(sBaseAppCtx);
        String quickHosts = getQuickHosts();
        List<String> quicHostList = null;
        // Splits the comma-separated host list into trimmed, non-empty entries, and only when QUIC
        // is on. Example: "a.com, ,b.com " gives [a.com, b.com], and a string with no comma gives
        // one entry.
        if (isEnableQuic() && !TextUtils.isEmpty(quickHosts)) {
            String[] hosts = quickHosts.split(",");
            if (hosts != null && hosts.length > 0) {
                quicHostList = new ArrayList<>(hosts.length);
                for (String host : hosts) {
                    if (!TextUtils.isEmpty(host)) {
                        String hostQuic = host.trim();
                        if (!TextUtils.isEmpty(hostQuic)) {
                            quicHostList.add(hostQuic);
                        }
                    }
                }
            }
        }
        BBKLog.d(TAG,
                "enableH2:" + isEnableH2() + "enable keepalive:" + isEnableKeepAlive() + ",enable player timeout:"
                        + isEnablePlayerTimeout() + ", enable multi bitrate:" + isEnalbeMultiBitrate()
                        + ", enable quic:" + isEnableQuic() + ", use data network :" + useDataNetwork()
                        + ", quic host size:" + (quicHostList == null ? 0 : quicHostList.size()));
        // Cache size is 500 * 1024 * 1024 = 524288000 bytes, the limit buffer is
        // PRELOAD_LIMIT_SIZE and all three timeouts are DEFAULT_TIME_OUT. Cache mode and both
        // segment sizes come from useSeparateCache; without that call they are false and 0.
        VideoProxyCacheManager.Build build =
                new VideoProxyCacheManager.Build(sBaseAppCtx).setCacheRoot(mCacheDir).setCacheSize(500 * 1024 * 1024L)
                        .setFlowControl(true).setLimitBufferSize(PRELOAD_LIMIT_SIZE).setAutoClean(true)
                        .setUseBlockingProxy(true).setExpiredTime(1471228928L)//数据有效期
                        .setSupportQuic(isEnableQuic()).setMp4Enable(true)
                        .setIgnoreHeader(true).setUseOkHttp(true).setSupportHttp2(isEnableH2())
                        .setSupportProxy(mUseProxy)
                        .setCacheMode(mCacheMode) // 是否分段存储，true为分段存储
                        .setPlayedCacheSize(mPlayedCacheSize) // 已播放部分播放的大小
                        .setNotPlayedCacheSize(mNotPlayedCacheSize) // 未播放部分缓存大小
                        .setRetryWhenFailed(mRetryWhenFailed)
                        .setEvaluateNetworkSpeedEnable(isEnableEvaluateNetworkSpeed())
                        .setTimeOut(DEFAULT_TIME_OUT, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT)
                        .setUseDataNetwork(useDataNetwork())
                        .setUseDataNetworkGlobal(useDataNetworkGlobal())
                        .setRangeFetchConfig(mRangeFetchConfig);
        // HTTP/2 tuning applies only when H2 is on: a stream window of 1024 * 1024 = 1048576 and a
        // ping interval of 90000.
        if (isEnableH2()) {
            build.setStreamWindowSize(1024 * 1024).setPingInterval(90000);
        }

        mVideoCacheConfig = build.buildConfig();
        // The manager is obtained by module id and given its notify handler before its config is
        // applied.
        mVideoProxyCacheManager = VideoProxyCacheManager.get(module);
        mVideoProxyCacheManager.setNotifyHandler(getAsyncHandler());
        mVideoProxyCacheManager.initConfig(mVideoCacheConfig);
        // The factory returns the cache control for the configured type, and its class later
        // decides which listener is installed.
        mCacheControl = CacheControlFactory.create(this, mCacheControlType);


        // The order of these additions fixes the lifecycle order: cache control, then player
        // factory, then the shared-data component, then any PCDN component added later by
        // startPcdn.
        addComponent(mCacheControl);
        mRealPlayerFactory = new RealPlayerFactory(this);
        addComponent(mRealPlayerFactory);
        // Anonymous component: resume and pause pass itself to LifecycleCallbackHelper, and
        // destroy calls VivoVideoEngineShareData.destroy.
        addComponent(new PlayComponentLifecycle() {
            @Override
            public void resume() {
                LifecycleCallbackHelper.onResume(this);
            }

            @Override
            public void pause() {
                LifecycleCallbackHelper.onPause(this);
            }

            @Override
            public void destroy() {
                VivoVideoEngineShareData.destroy();
            }
        });
        mReportManager = ReportManager.create(module);
        // QUIC hosts are pushed only when parsing found at least one.
        if (quicHostList != null && quicHostList.size() > 0) {
            mVideoProxyCacheManager.setQuicHostList(quicHostList);
        }
        // Fixed values written to the PlaySDKConfig singleton on each init; they are the same for
        // every module.
        PlaySDKConfig.getInstance().setDebugLogEnabled(false);
        PlaySDKConfig.getInstance().setReusePlayer(true);
        PlaySDKConfig.getInstance().setUseBlockingProxy(true);

        // Private-info capture follows the protocol-access permission.
        if (mPermissions.enableProtocolAccess()) {
            mVideoProxyCacheManager.setCapturePrivateInfoEnable(true);
        }
        // Keep-alive applies to every host ("*") with KEEPALIVE_COUNT 15 and KEEPALIVE_TIME 20000.
        if (isEnableKeepAlive()) {
            mVideoProxyCacheManager.setKeepAliveSwitch("*", KEEPALIVE_CONFIG.KEEPALIVE_COUNT,
                    KEEPALIVE_CONFIG.KEEPALIVE_TIME);
        }

        // A V1 cache control gets the V1 listener; any other type gets the V2 listener.
        if (mCacheControl instanceof CacheControlV1) {
            addCacheControlV1();
        } else {
            addCacheControlV2();
        }
        // Preconnection needs both the Builder flag and the network permission. Otherwise
        // getPreConnectionManger keeps returning null.
        if (isEnablePreconnect() && mPermissions.enableNetwork()) {
            mPreConnectionManger = PreConnectionManger.create();
            mPreConnectionManger.init(this);
        }
        // PCDN starts here only with protocol access and without the delay flag. startPcdn itself
        // further requires a non-zero provider.
        if (mPermissions != null && mPermissions.enableProtocolAccess() && !mDelayStartPcdn) {
            startPcdn();
        }
        this.isInit = true;
        // Re-registering places a context that was built outside the registry into it, keyed by
        // its module.
        PlayContext.regsiterPlayCtx(this);
        return this;
    }


    public ReportManager getReportManager() {
        return mReportManager;
    }

    /**
     * Only updates the flag that flowControlState reads. init passes a fixed true to the proxy
     * config and does not read this flag.
     */
    public void setFlowControlState(boolean enableFlowControl) {
        mFlowControlState = enableFlowControl;
    }

    public int getPcdnProvider() {
        return mPcdnProvider;
    }

    /**
     * Starts PCDN at most once, and not at all for provider 0. Provider 1 also gets a connectivity
     * receiver, plus a component that re-registers the receiver on resume and removes it on
     * destroy.
     */
    public void startPcdn() {
        if (isPcdnInit) {
            return;
        }
        if (mPcdnProvider == 0) {
            return;
        }
        PCdnSdkManager.getInstance().startPcdn(module, mPcdnProvider, sBaseAppCtx, mPCDNParams);
        registerNetReceiver();
        addComponent(new PlayComponentLifecycle() {
            @Override
            public void resume() {
                registerNetReceiver();
            }

            @Override
            public void pause() {
                LifecycleCallbackHelper.onPause(this);
            }

            @Override
            public void destroy() {
                unRegNetReciver();
            }
        });
        isPcdnInit = true;
    }

    /**
     * Registers only once: while the receiver field is non-null, a second call does nothing, so
     * the resume hook has no effect while registered. Only provider 1 uses this.
     */
    private void registerNetReceiver() {
        if (this.mPcdnProvider == 1 && sBaseAppCtx != null) {
            if (mNetBroadcastReceiver == null) {
                mNetBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (sBaseAppCtx != null) {
                            // Reports 1 when the network is available and 0 otherwise.
                            int state = ConnectivityUtils.isNetworkAvailable(sBaseAppCtx) ? 1 : 0;
                            PCdnSdkManager.getInstance().netWorkChange(module, state);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                // Listens for the platform connectivity-change broadcast.
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                sBaseAppCtx.registerReceiver(mNetBroadcastReceiver, filter);
                BBKLog.d(TAG, "register net receiver");
            }
        }
    }


    /**
     * Clears the field after unregistering so that a later resume can register a fresh receiver.
     * Does nothing for providers other than 1, or when there is no application context.
     */
    private void unRegNetReciver() {
        if (mPcdnProvider == 1) {
            if (sBaseAppCtx != null) {
                if (mNetBroadcastReceiver != null) {
                    sBaseAppCtx.unregisterReceiver(mNetBroadcastReceiver);
                    BBKLog.d(TAG, "unregister net receiver");
                }
                mNetBroadcastReceiver = null;
            }
        }
    }

    public PreConnectionManger getPreConnectionManger() {
        return mPreConnectionManger;
    }

    public void setCacheActionListener(CacheActionListener listener) {
        mCacheActionListener = listener;
    }

    /**
     * V1 listener: every proxy callback is re-posted to the UI thread, where it updates the timing
     * record and drives the cache control. The map is expected to hold a Long under ts and under
     * total_length when those keys are present.
     */
    private void addCacheControlV1() {
        mVideoProxyCacheManager.setGlobalProxyCacheListener((action, extraParam) -> ThreadUtils.runOnUIThread(() -> {
            String originUrl = (String) extraParam.get("url");
            String videoId = (String) extraParam.get("content_id");
            // The timestamp defaults to 0 when absent.
            long ts = 0L;
            if (extraParam.containsKey("ts")) {
                ts = (long) extraParam.get("ts");
            }
            update(videoId, action, ts, extraParam);
            String cachePath = (String) extraParam.get("cache_path");
            String key = (String) extraParam.get("cache_key");
            long totalLength = 0;
            if (extraParam.get("total_length") != null) {
                totalLength = (long) extraParam.get("total_length");
            }
            BBKLog.i("PlayContext-cache-v1", String.format("action:%d, id:%s, path:%s, extra:%s", action, videoId, cachePath, totalLength + ": " + key));
            // For action 8, a small download counts as both a limit finish and a full finish.
            // Example: total_length 500000 is non-zero and below 819200, so notifyPreload runs
            // with false and then true; 2000000 gives only the true call.
            if (action == 8) {
                if (totalLength != 0 && totalLength < PlayContext.PRELOAD_LIMIT_SIZE) {
                    BBKLog.d("CacheControlV1", "fake limit cache finished for url:" + originUrl);
                    mCacheControl.notifyPreload(videoId, key, originUrl, false);
                }
                BBKLog.d("CacheControlV1", "cache finished for url:" + originUrl + ",total length:" + totalLength);
                mCacheControl.notifyPreload(videoId, key, originUrl, true);
                // The listener is told only when the id and path are present. cache_size carries
                // the total length as text.
                if (mCacheActionListener != null && (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cachePath))) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("cache_size", String.valueOf(totalLength));
                    extraInfo.put("cache_key", key);
                    mCacheActionListener.onCacheAction(8, videoId, cachePath, extraInfo);
                }
            } else if (action == 6) {
                BBKLog.d("CacheControlV1", "limit cache finished for url:" + originUrl + ",videoId:" + videoId);
                mCacheControl.notifyPreload(videoId, key, originUrl, false);
                if (mCacheActionListener != null && (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cachePath))) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("cache_size", String.valueOf(totalLength));
                    extraInfo.put("cache_key", key);
                    mCacheActionListener.onCacheAction(6, videoId, cachePath, extraInfo);
                }
            } else if (action == 7) {
                String errorMsg = (String) extraParam.get("cache_err_msg");
                int errorCode = (int) extraParam.get("cache_err_code");
                BBKLog.d("CacheControlV1", "cache error for url:" + originUrl + ",videoId = " + videoId + ",errorCode: " + errorCode);
                mCacheControl.notifyPreloadWithError(videoId, key, originUrl, errorMsg, errorCode);
                // Videos that fail with 3404 or 3403 are recorded in UrlErrorVideos, and the check
                // keeps the same id from being saved twice.
                if (errorCode == 3404 || errorCode == 3403) {
                    boolean hasSaved = UrlErrorVideos.isSavedErrorVideo(videoId);
                    if (!hasSaved) {
                        UrlErrorVideos.saveErrorVideos(videoId);
                    }
                }
            } else if (action == 4) {
                // Actions 4 and 300 are reported with the same true flag as a full finish.
                mCacheControl.notifyPreload(videoId, key, originUrl, true);
            } else if (action == 300) {
                BBKLog.d("CacheControlV1", "cache internal error for url:" + originUrl);
                mCacheControl.notifyPreload(videoId, key, originUrl, true);
            }
            // This is a separate if, so it runs after the chain above. It forwards the protocol
            // reported for the url, and the manager passed may be null when preconnection is off.
            if (action == 212) {
                String protocol = (String) extraParam.get("protocol");
                PreConnectionManger.notifyProtocal(getPreConnectionManger(), (String) extraParam.get("url"), protocol);
            }
        }));
    }

    /**
     * V2 listener: same UI-thread dispatch as V1, but actions 8, 6 and 7 are dropped when
     * cache_key is empty. cache_size is read only for logging, and only when it is a Long.
     */
    private void addCacheControlV2() {
        mVideoProxyCacheManager.setGlobalProxyCacheListener((action, extraParam) -> ThreadUtils.runOnUIThread(() -> {
            String videoId;
            String url = (String) extraParam.get("url");
            videoId = (String) extraParam.get("content_id");
            String key = (String) extraParam.get("cache_key");
            long cacheSize = 0L;
            Object dataCacheSize = extraParam.get("cache_size");
            if (dataCacheSize instanceof Long) {
                cacheSize = (long) dataCacheSize;
            }
            long ts = 0L;
            if (extraParam.containsKey("ts")) {
                ts = (long) extraParam.get("ts");
            }
            BBKLog.d(TAG, "cache_key:" + key + ",cachesize:" + cacheSize + ",videoId:" + videoId + ",what:" + action
                    + ",url:" + url);
            update(videoId, action, ts, extraParam);
            String cachePath = (String) extraParam.get("cache_path");
            long totalLength = 0;
            if (extraParam.get("total_length") != null) {
                totalLength = (long) extraParam.get("total_length");
            }
            BBKLog.i("PlayContext-cache-v2", String.format("action:%d, id:%s, path:%s, extra:%s", action, videoId, cachePath, totalLength + ": " + key));
            // Unlike V1, a finish always reports false and then true, without comparing
            // total_length to PRELOAD_LIMIT_SIZE.
            if (action == 8) {
                // Returns only from this posted runnable; update has already recorded the event by
                // now.
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                mCacheControl.notifyPreload(videoId, key, url, false);
                BBKLog.d("CacheControlV2", "cache finished for url:" + url);
                mCacheControl.notifyPreload(videoId, key, url, true);
                if (mCacheActionListener != null && (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cachePath))) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("cache_size", String.valueOf(totalLength));
                    extraInfo.put("cache_key", key);
                    mCacheActionListener.onCacheAction(8, videoId, cachePath, extraInfo);
                }
            } else if (action == 6) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                BBKLog.d("CacheControlV2", "limit cache finished for url:" + url + ",videoId:" + videoId);
                mCacheControl.notifyPreload(videoId, key, url, false);
                if (mCacheActionListener != null && (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cachePath))) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("cache_size", String.valueOf(totalLength));
                    extraInfo.put("cache_key", key);
                    mCacheActionListener.onCacheAction(6, videoId, cachePath, extraInfo);
                }
            } else if (action == 7) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                String errorMsg = (String) extraParam.get("cache_err_msg");
                int errorCode = (int) extraParam.get("cache_err_code");
                BBKLog.d("CacheControlV2", "cache error for url:" + url + ",videoId = " + videoId + ",errorCode: " + errorCode);
                mCacheControl.notifyPreloadWithError(videoId, key, url, errorMsg, errorCode);
                if (errorCode == 3404 || errorCode == 3403) {
                    boolean hasSaved = UrlErrorVideos.isSavedErrorVideo(videoId);
                    if (!hasSaved) {
                        UrlErrorVideos.saveErrorVideos(videoId);
                    }
                }
            } else if (action == 4) {
                mCacheControl.notifyPreload(videoId, key, url, true);
            } else if (action == 300) {
                BBKLog.d("CacheControlV2", "cache internal error for url:" + url);
                mCacheControl.notifyPreload(videoId, key, url, true);
            }
            // Still reached for action 212, because the early returns above apply only to actions
            // 8, 6 and 7.
            if (action == 212) {
                String protocol = (String) extraParam.get("protocol");
                PreConnectionManger.notifyProtocal(getPreConnectionManger(), (String) extraParam.get("url"), protocol);
            }
        }));
    }

    /**
     * Null unless the async player API was enabled before init.
     */
    public Handler getAsyncHandler() {
        return mAsyncHandler;
    }


    /**
     * Appends with no duplicate check. destroy does not clear the list, so everything added stays
     * in it for later calls.
     */
    public void addComponent(PlayComponentLifecycle component) {
        if (components == null) {
            components = new ArrayList<>();
        }
        components.add(component);
    }

    public VideoProxyCacheManager getVideoProxyCacheManager() {
        return mVideoProxyCacheManager;
    }

    public RealPlayerFactory getRealPlayerFactory() {
        return mRealPlayerFactory;
    }


    /**
     * Resumes components in insertion order. Before init there are none, so this does nothing.
     */
    @Override
    public void resume() {
        if (components != null) {
            for (PlayComponentLifecycle component : components) {
                component.resume();
            }
        }
    }

    /**
     * Ties the resume, pause and destroy calls to an Android lifecycle. A second call replaces the
     * weak owner, so observers from earlier calls then see a different source and only log.
     */
    public void setLifecycle(LifecycleOwner owner) {
        mOwner = new WeakReference<>(owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (mOwner != null && mOwner.get() != null && source == mOwner.get()) {
                    // Only resume, pause and destroy events lead to a call. Other events can pass
                    // this test when isInit is true, but they match no branch below.
                    if ((event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_PAUSE
                            || event == Lifecycle.Event.ON_DESTROY) || isInit) {
                        BBKLog.d(TAG, "handle lifcycle : " + event);
                        if (event == Lifecycle.Event.ON_RESUME) {
                            PlayContext.this.resume();
                        } else if (event == Lifecycle.Event.ON_PAUSE) {
                            PlayContext.this.pause();
                        } else if (event == Lifecycle.Event.ON_DESTROY) {
                            PlayContext.this.destroy();
                        }
                    }
                } else {
                    BBKLog.d(TAG, "error owner");
                }
            }
        });
    }

    public float quickRate() {
        return mQuickRate;
    }

    public float slowRate() {
        return mSlowRate;
    }

    /**
     * Delegates to the listener when one is set and the id is non-empty; otherwise returns -1.
     */
    public float getAISlideRate(String id) {
        if (mSlideRateListener != null && !TextUtils.isEmpty(id)) {
            return mSlideRateListener.getAISlideRate(id);
        }
        return -1;
    }

    @Override
    public void pause() {
        if (components != null) {
            for (PlayComponentLifecycle component : components) {
                component.pause();
            }
        }
    }

    /**
     * Destroys components in insertion order. It neither clears the list nor resets isInit, so
     * init will not run again for this context.
     */
    @Override
    public void destroy() {
        if (components != null) {
            for (PlayComponentLifecycle component : components) {
                component.destroy();
            }
        }
    }


    /**
     * After init, the manager's directory is returned; before init, the Builder's directory or
     * null.
     */
    public File getCacheDir() {
        if (mVideoProxyCacheManager != null) {
            return mVideoProxyCacheManager.cacheDir();
        }
        return mCacheDir;
    }

    public boolean isEnableOptVolume() {
        return mEnableOptVolume;
    }

    public float getBaseAudioVolume() {
        return mBaseAudioVolume;
    }

    public boolean isEnalbeMultiBitrate() {
        return mEnalbeMultiBitrate;
    }

    public boolean isEnableQuic() {
        return mEnableQuic;
    }

    public String getQuickHosts() {
        return mQuickHosts;
    }

    public boolean isEnableH2() {
        return mEnableH2;
    }

    public boolean isEnableEvaluateNetworkSpeed() {
        return mEnableEvaluateNetworkSpeed;
    }

    public boolean isEnableKeepAlive() {
        return isEnableKeepAlive;
    }

    public long getCatonTime() {
        return mCatonTime;
    }

    public boolean isCatonCheckWhenStart() {
        return mCatonCheckWhenStart;
    }

    public boolean isEnablePlayerTimeout() {
        return mEnablePlayerTimeout;
    }

    public String getModule() {
        return module;
    }

    public boolean isEnablePreconnect() {
        return mEnablePreconnect;
    }

    public boolean isEnableQuickSeek() {
        return mEnableQuickSeek;
    }

    public Permissions getPermissions() {
        return mPermissions;
    }

    public PlayRuntimeConfig getPlayRuntimeConfig() {
        return mPlayRuntimeConfig;
    }

    public boolean flowControlState() {
        return mFlowControlState;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public CacheControl getCacheControl() {
        return mCacheControl;
    }

    public boolean isUseProxyDataSource() {
        return mUseProxyDataSource;
    }

    public RangeFetchConfig getRangeFetchConfig() {
        return mRangeFetchConfig;
    }

    @Deprecated
    public boolean isSurfaceRunInWorkthread() {
        return mSurfaceRunInWorkthread;
    }

    public boolean isUsePlayerAsyncApi() {
        return mUsePlayerAsyncApi;
    }

    public boolean isFFmpegSoftDecode() {
        return mFFmpegSoftDecode;
    }

    public boolean isDefaultWaterHigh() {
        return mDefaultWaterHigh;
    }

    public boolean isDelayStartPcdn() {
        return mDelayStartPcdn;
    }

    public boolean isEnableThreadMaxPriority() {
        return mEnableThreadMaxPriority;
    }


    /**
     * Called from the cache listeners on the UI thread with action 8 or 6, the video id, the cache
     * path, and cache_size and cache_key entries in the map.
     */
    public interface CacheActionListener {
        void onCacheAction(int action, String videoId, String cachePath, Map<String, String> extraInfo);
    }


    /**
     * Checked in init: network gates preconnection, and protocol access gates private-info capture
     * and the PCDN start.
     */
    public interface Permissions {
        boolean enableNetwork();

        boolean enableProtocolAccess();
    }

    public interface SlideRateListener {
        float getAISlideRate(String key);
    }

    /**
     * Runtime policy supplied through the Builder and exposed by getPlayRuntimeConfig. The Builder
     * default delegates each call to AutoDownloadStats, passing itself.
     */
    public interface PlayRuntimeConfig {
        long catonTime(@Nullable IPlayModel playModel);

        Pair<Integer, Integer> getWaterBufferLevel(IPlayModel playModel, IRealPlayer player);

        Pair<Integer, Integer> getWaterBufferRange(IPlayModel playModel, IRealPlayer player);

        boolean canPreloadPlayer(IPlayModel playContext, IRealPlayer player);

        Pair<Float, Float> getBufferForPlaybackProportion();

        boolean disableProxy();
    }


    /**
     * Fluent collector of settings with no validation. build copies them into a new context that
     * is not yet initialised and still needs init or registration.
     */
    public static final class Builder {
        private String module;
        private boolean mEnableOptVolume;
        private float mBaseAudioVolume = DEFAULT_BASE_AUDIO_VOLUME;
        private boolean mEnalbeMultiBitrate;
        private boolean mEnableQuic;
        private String mQuickHosts = "";
        private boolean mEnableH2 = true;
        private boolean mEnableEvaluateNetworkSpeed = false;
        /**
         * Keep-alive defaults to on here, unlike the static default context, which switches it
         * off.
         */
        private boolean isEnableKeepAlive = true;
        private long mCatonTime = 1000;
        private boolean mEnablePlayerTimeout = true;
        /**
         * Default permissions delegate each query to AutoDownloadManager, passing this object.
         */
        private Permissions mPermissions = new Permissions() {
            @Override
            public boolean enableNetwork() {
                return AutoDownloadManager.isNetworkEnabled(this);
            }

            @Override
            public boolean enableProtocolAccess() {
                return AutoDownloadManager.isProtocolAccessEnabled(this);
            }
        };

        private PlayRuntimeConfig mPlayRuntimeConfig = new PlayRuntimeConfig() {

            @Override
            public Pair<Float, Float> getBufferForPlaybackProportion() {
                return AutoDownloadStats.getBufferForPlaybackProportion(this);
            }

            @Override
            public boolean canPreloadPlayer(IPlayModel playContext, IRealPlayer player) {
                return AutoDownloadStats.canPreloadPlayer(this, playContext, player);
            }

            @Override
            public long catonTime(IPlayModel playModel) {
                return AutoDownloadStats.catonTime(this, playModel);
            }

            @Override
            public Pair getWaterBufferLevel(IPlayModel playModel, IRealPlayer player) {
                return AutoDownloadStats.getWaterBufferLevel(this, playModel, player);
            }

            @Override
            public Pair getWaterBufferRange(IPlayModel playModel, IRealPlayer player) {
                return AutoDownloadStats.getWaterBufferRange(this, playModel, player);
            }

            @Override
            public boolean disableProxy() {
                return AutoDownloadStats.disableProxy(this);
            }
        };
        private boolean mCatonCheckWhenStart = false;
        private File mCacheDir;
        private boolean mEnablePreconnect;
        private boolean mEnableQuickSeek = false;
        private boolean mFlowControlState = true;
        private boolean mDebuggable = false;
        private boolean mUseProxyDataSource = false;
        /**
         * Default range-fetch settings delegate every getter to RangeFetchConfigDefaults.
         */
        private RangeFetchConfig mRangeFetchConfig = new RangeFetchConfig() {
            @Override
            public int connTimeout() {
                return RangeFetchConfigDefaults.connTimeout(this);
            }

            @Override
            public int getDownloadBlockSize() {
                return RangeFetchConfigDefaults.getDownloadBlockSize(this);
            }

            @Override
            public int readTimeOut() {
                return RangeFetchConfigDefaults.readTimeOut(this);
            }

            @Override
            public boolean useRangeFetcher() {
                return RangeFetchConfigDefaults.useRangeFetcher(this);
            }
        };

        //默认cachev1.0
        private int cacheControlType = CacheControlFactory.CACHE_CONTROL_TYPE_V1;
        /**
         * Returned unchanged by enableMemInfoRange; 5 unless changed.
         */
        private int enableMemInfoRange = 5;
        private boolean enableDynamicBuffer = false;
        private SlideRateListener slideRateListener = null;
        @Deprecated
        private boolean mSurfaceRunInWorkthread = false;
        private boolean mUsePlayerAsyncApi = false;
        private boolean mFFmpegSoftDecode = false;
        private int mPcdnProvider = 0;
        /**
         * Defaults returned by quickRate and slowRate; setSlideRange changes both together.
         */
        private float quickRate = 0.3F;
        private float slowRate = 0.9F;
        /**
         * Segmented storage stays off until useSeparateCache turns it on together with both sizes.
         */
        private boolean cacheMode = false;
        private boolean mUseProxy = false;
        private long playedCacheSize = 0L;
        private long notPlayedCacheSize = 0L;
        private boolean retryWhenFailed = false;
        private PCdnSdkManager.PCDNParams mPCDNParams = null;
        private boolean mDelayStartPcdn = false;
        private boolean mDefaultWaterHigh = true;
        //默认关闭
        private boolean mEnableThreadMaxPriority = false;
        //默认不能使用数据网络
        private boolean mUseDataNetwork = false;
        private boolean mUseDataNetworkGlobal = false;

        public Builder() {
        }

        /**
         * Needs a non-empty value: regsiterPlayCtx, which runs at the end of init, rejects an
         * empty id.
         */
        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder enableOptVolume(boolean mEnableOptVolume) {
            this.mEnableOptVolume = mEnableOptVolume;
            return this;
        }

        public Builder baseAudioVolume(float mBaseAudioVolume) {
            this.mBaseAudioVolume = mBaseAudioVolume;
            return this;
        }

        public Builder enalbeMultiBitrate(boolean mEnalbeMultiBitrate) {
            this.mEnalbeMultiBitrate = mEnalbeMultiBitrate;
            return this;
        }

        public Builder enableQuic(boolean mEnableQuic) {
            this.mEnableQuic = mEnableQuic;
            return this;
        }

        /**
         * Comma-separated list, parsed by init only when enableQuic is true.
         */
        public Builder quickHosts(String mQuickHosts) {
            this.mQuickHosts = mQuickHosts;
            return this;
        }

        public Builder enableH2(boolean mEnableH2) {
            this.mEnableH2 = mEnableH2;
            return this;
        }

        public Builder enableEvaluateNetworkSpeed(boolean enableEvaluateNetworkSpeed) {
            this.mEnableEvaluateNetworkSpeed = enableEvaluateNetworkSpeed;
            return this;
        }

        public Builder isEnableKeepAlive(boolean isEnableKeepAlive) {
            this.isEnableKeepAlive = isEnableKeepAlive;
            return this;
        }

        public Builder catonTime(long mCatonTime) {
            this.mCatonTime = mCatonTime;
            return this;
        }

        public Builder catonCheckWhenStart(boolean mCatonCheckWhenStart) {
            this.mCatonCheckWhenStart = mCatonCheckWhenStart;
            return this;
        }

        public Builder enablePlayerTimeout(boolean mEnablePlayerTimeout) {
            this.mEnablePlayerTimeout = mEnablePlayerTimeout;
            return this;
        }

        /**
         * When left null, init uses the external cache dir plus .proxy-cache.
         */
        public Builder cacheDir(File mCacheDir) {
            this.mCacheDir = mCacheDir;
            return this;
        }

        public Builder enablePreconnect(boolean mEnablePreconnect) {
            this.mEnablePreconnect = mEnablePreconnect;
            return this;
        }

        public Builder enableQuickSeek(boolean mEnableQuickSeek) {
            this.mEnableQuickSeek = mEnableQuickSeek;
            return this;
        }

        /**
         * A custom implementation decides what init allows for preconnection, private-info capture
         * and the PCDN start.
         */
        public Builder permissions(Permissions permissions) {
            this.mPermissions = permissions;
            return this;
        }

        public Builder playRuntimeConfig(PlayRuntimeConfig playRuntimeConfig) {
            this.mPlayRuntimeConfig = playRuntimeConfig;
            return this;
        }

        public Builder flowControlState(boolean mFlowControlState) {
            this.mFlowControlState = mFlowControlState;
            return this;
        }

        public Builder debuggable(boolean mDebuggable) {
            this.mDebuggable = mDebuggable;
            return this;
        }

        public Builder useProxyDataSource(boolean mUseProxyDataSource) {
            this.mUseProxyDataSource = mUseProxyDataSource;
            return this;
        }

        public Builder rangeFetchConfig(RangeFetchConfig rangeFetchConfig) {
            this.mRangeFetchConfig = rangeFetchConfig;
            return this;
        }

        /**
         * Any value that CacheControlFactory.create accepts; V1 is the default.
         */
        public Builder cacheControlType(int type) {
            this.cacheControlType = type;
            return this;
        }

        public Builder enableMemInfoRange(int enableMemInfoRange) {
            this.enableMemInfoRange = enableMemInfoRange;
            return this;
        }

        public Builder enableDynamicBuffer(boolean mEnableDynamicBuffer) {
            this.enableDynamicBuffer = mEnableDynamicBuffer;
            return this;
        }

        public Builder slideRateListener(SlideRateListener slideRateListener) {
            this.slideRateListener = slideRateListener;
            return this;
        }

        @Deprecated
        public Builder surfaceRunInWorkthread(boolean surfaceRunInWorkthread) {
            this.mSurfaceRunInWorkthread = surfaceRunInWorkthread;
            return this;
        }

        /**
         * Must be set before init for the async handler thread to be created.
         */
        public Builder usePlayerAsyncApi(boolean mUsePlayerAsyncApi) {
            this.mUsePlayerAsyncApi = mUsePlayerAsyncApi;
            return this;
        }

        public Builder ffmpegSoftDecode(boolean FFmpegSoftDecode) {
            this.mFFmpegSoftDecode = FFmpegSoftDecode;
            return this;
        }

        /**
         * Provider 0 keeps PCDN off, and provider 1 also enables the connectivity receiver. params
         * go straight to PCdnSdkManager.
         */
        public Builder pcdnProvider(int pcdnProvider, PCdnSdkManager.PCDNParams params) {
            this.mPcdnProvider = pcdnProvider;
            this.mPCDNParams = params;
            return this;
        }

        public Builder setSlideRange(float quickRate, float slowRate) {
            this.quickRate = quickRate;
            this.slowRate = slowRate;
            return this;
        }

        /**
         * Turns on segmented storage. Example: useSeparateCache(50L, 200L) passes cache mode true,
         * a played size of 50 and a not-played size of 200 to the proxy config.
         */
        public Builder useSeparateCache(long playedCacheSize, long notPlayedCacheSize) {
            this.cacheMode = true;
            this.playedCacheSize = playedCacheSize;
            this.notPlayedCacheSize = notPlayedCacheSize;
            return this;
        }

        public Builder setUseProxy(boolean useProxy) {
            this.mUseProxy = useProxy;
            return this;
        }

        public Builder setRetryWhenFailed(boolean retry) {
            this.retryWhenFailed = retry;
            return this;
        }

        public Builder delayStartPcdn(boolean flag) {
            this.mDelayStartPcdn = flag;
            return this;
        }

        public Builder setDefaultWaterHigh(boolean high) {
            this.mDefaultWaterHigh = high;
            return this;
        }

        /**
         * Raises both the OS priority and the Java priority of the async handler thread, so it
         * matters only together with usePlayerAsyncApi.
         */
        public Builder setDefaultThreadMaxPriority(boolean flag) {
            this.mEnableThreadMaxPriority = flag;
            return this;
        }

        /**
         * Only logged and stored; init reads it back through useDataNetwork.
         */
        public Builder useDataNetwork(boolean val) {
            NorvoRoLog.debug(TAG,"setUseDataNetwork val: " + val);
            this.mUseDataNetwork = val;
            return this;
        }

        public Builder useDataNetworkGlobal(boolean val) {
            NorvoRoLog.debug(TAG,"setUseDataNetwork val: " + val);
            this.mUseDataNetworkGlobal = val;
            return this;
        }

        /**
         * Does not register or initialise the new context.
         */
        public PlayContext build() {
            return new PlayContext(this);
        }
    }


    /**
     * Count and time are passed to setKeepAliveSwitch when keep-alive is enabled.
     */
    private interface KEEPALIVE_CONFIG {
        int KEEPALIVE_COUNT = 15;
        int KEEPALIVE_TIME = 20 * 1000;
        int KEEPALIVE_DATA = 4 * 1024;
    }

}

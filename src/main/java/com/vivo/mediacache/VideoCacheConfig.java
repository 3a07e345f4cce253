/*
 * Holds the settings for the video cache and its proxy: storage root and size limits, timeouts,
 * port, transport choices such as HTTP/2, QUIC and proxy use, and a range-fetch config. Seven
 * constructors form a chain in which each shorter one supplies defaults for the parameters it
 * lacks and calls the next longer one, so only the longest assigns fields. Readers use the
 * getters. Only the expiry time, flow control, buffer limit and redirect support can change after
 * construction, through their setters. Nothing is validated, and values and references are stored
 * as passed.
 */
package com.vivo.mediacache;

import android.content.Context;

import com.vivo.popcorn.export.settings.RangeFetchConfig;

import java.io.File;

import rangefetch.RangeFetchConfigDefaults;

public class VideoCacheConfig {

    private String mHost;
    private Context mContext;
    private File mCacheRoot;
    /**
     * The single total size; the played and not-played sizes below are 0 unless the longest
     * constructor is used.
     */
    private long mCacheSize;
    private boolean mFlowControl;
    private boolean mAutoClean;
    private boolean mSupportRedirect;
    /**
     * These three timeouts are stored as given; the default range-fetch adapter reports its own
     * timeouts and does not read these.
     */
    private int mReadTimeOut;
    private int mConnTimeOut;
    private int mSocketTimeOut;
    /**
     * Read through getExpiredTime and replaceable through setExpiredTime, unlike most fields,
     * which are fixed once constructed.
     */
    private long mExpireTime;
    private long mLimitBufferSize;
    private int mPort;
    private boolean mUseOkHttp;
    private boolean mIgnoreHeader;
    private boolean mMp4Enable;
    private boolean mUseBlockingProxy;
    /**
     * Both this and mSupportProxy default to true when the shortest constructor is used.
     */
    private boolean mSupportHttp2;
    private boolean mSupportProxy;
    private boolean mSupportDnsResolveFailedRetry;
    /**
     * An empty string from the shortest constructor; longer constructors store whatever they
     * receive, null included.
     */
    private String mHttpdnsAccountId;
    /**
     * Both this and mStreamWindowSize are -1 when built through either of the two shortest
     * constructors.
     */
    private int mPingInterval;
    private int mStreamWindowSize;
    /**
     * False when built through any of the three shortest constructors.
     */
    private boolean mSupportQuic;
    private boolean mIsEvaluateNetworkSpeedEnabled;
    /**
     * Each of the five shortest constructors fills this with a default adapter; the last two store
     * the caller's object instead.
     */
    private RangeFetchConfig mRangeFetchConfig;
    private long mPlayedCacheSize; //已播放过的资源缓存大小
    private long mNotPlayedCacheSize;     //未播放过的资源缓存大小
    private boolean mCacheMode;     //是否为缓存模式
    private boolean mRetryWhenFailed;   //失败时是否进行重试
    /**
     * Both data-network flags are false unless the longest constructor is used.
     */
    private boolean mUseDataNetwork;
    private boolean mUseDataNetworkGlobal;

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy) {
        // Supplies true for supportHttp2 and supportProxy, false for DNS-failure retry and an
        // empty, not null, HTTPDNS account id; the remaining defaults are added further down the
        // chain.
        this(
                context,
                cacheRoot,
                cacheSize,
                flowControl,
                autoClean,
                supportRedirect,
                readTimeOut,
                connTimeOut,
                socketTimeOut,
                expireTime,
                limitBufferSize,
                port,
                useOkHttp,
                ignoreHeader,
                mp4Enable,
                useBlockingProxy,
                true,
                true,
                false,
                ""
        );
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId) {
        // Adds -1 for both ping interval and stream window size, so objects built here or through
        // the shortest constructor report -1 from getPingInterval and getStreamWindowSize.
        this(
                context,
                cacheRoot,
                cacheSize,
                flowControl,
                autoClean,
                supportRedirect,
                readTimeOut,
                connTimeOut,
                socketTimeOut,
                expireTime,
                limitBufferSize,
                port,
                useOkHttp,
                ignoreHeader,
                mp4Enable,
                useBlockingProxy,
                supportHttp2,
                supportProxy,
                supportDnsResolveFailedRetry,
                httpdnsAccountId,
                -1,
                -1);
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId,
            int pingInterval,
            int streamWindowSize) {
        // The trailing false is supportQuic.
        this(
                context,
                cacheRoot,
                cacheSize,
                flowControl,
                autoClean,
                supportRedirect,
                readTimeOut,
                connTimeOut,
                socketTimeOut,
                expireTime,
                limitBufferSize,
                port,
                useOkHttp,
                ignoreHeader,
                mp4Enable,
                useBlockingProxy,
                supportHttp2,
                supportProxy,
                supportDnsResolveFailedRetry,
                httpdnsAccountId,
                pingInterval,
                streamWindowSize,
                false);
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId,
            int pingInterval,
            int streamWindowSize,
            boolean supportQuic) {
        // The trailing false is isEvaluateNetworkSpeedEnabled.
        this(
                context,
                cacheRoot,
                cacheSize,
                flowControl,
                autoClean,
                supportRedirect,
                readTimeOut,
                connTimeOut,
                socketTimeOut,
                expireTime,
                limitBufferSize,
                port,
                useOkHttp,
                ignoreHeader,
                mp4Enable,
                useBlockingProxy,
                supportHttp2,
                supportProxy,
                supportDnsResolveFailedRetry,
                httpdnsAccountId,
                pingInterval,
                streamWindowSize,
                supportQuic,
                false);
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId,
            int pingInterval,
            int streamWindowSize,
            boolean supportQuic,
            boolean isEvaluateNetworkSpeedEnabled
    ) {
        // isEvaluateNetworkSpeedEnabled is forwarded as given; a default range-fetch config is added
        this(
                context,
                cacheRoot,
                cacheSize,
                flowControl,
                autoClean,
                supportRedirect,
                readTimeOut,
                connTimeOut,
                socketTimeOut,
                expireTime,
                limitBufferSize,
                port,
                useOkHttp,
                ignoreHeader,
                mp4Enable,
                useBlockingProxy,
                supportHttp2,
                supportProxy,
                supportDnsResolveFailedRetry,
                httpdnsAccountId,
                pingInterval,
                streamWindowSize,
                supportQuic,
                isEvaluateNetworkSpeedEnabled,
                new RangeFetchConfig() {
                    // The adapter is built as an argument to this(...), before any field is
                    // assigned, so it cannot refer to this VideoCacheConfig; each method passes
                    // the adapter itself to the matching RangeFetchConfigDefaults helper.
                    @Override
                    public boolean useRangeFetcher() {
                        return RangeFetchConfigDefaults.useRangeFetcher(this);
                    }

                    @Override
                    public int getDownloadBlockSize() {
                        return RangeFetchConfigDefaults.getDownloadBlockSize(this);
                    }

                    @Override
                    public int connTimeout() {
                        // This timeout and readTimeOut below are the range fetcher's own values;
                        // they are not taken from the connTimeOut and readTimeOut arguments given
                        // to this constructor.
                        return RangeFetchConfigDefaults.connTimeout(this);
                    }

                    @Override
                    public int readTimeOut() {
                        return RangeFetchConfigDefaults.readTimeOut(this);
                    }
                }
        );
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId,
            int pingInterval,
            int streamWindowSize,
            boolean supportQuic,
            boolean isEvaluateNetworkSpeedEnabled,
            RangeFetchConfig rangeFetchConfig
    ) {
        // Adds 0 for the played and not-played cache sizes, then false for cache mode, retry on
        // failure, data-network use and global data-network use.
        this(context, cacheRoot, cacheSize, flowControl, autoClean, supportRedirect, readTimeOut,
                connTimeOut, socketTimeOut, expireTime, limitBufferSize, port, useOkHttp,
                ignoreHeader, mp4Enable, useBlockingProxy, supportHttp2, supportProxy,
                supportDnsResolveFailedRetry, httpdnsAccountId, pingInterval, streamWindowSize,
                supportQuic, isEvaluateNetworkSpeedEnabled, rangeFetchConfig, 0, 0, false, false,
                false, false);
    }

    public VideoCacheConfig(Context context, File cacheRoot, long cacheSize, boolean flowControl,
            boolean autoClean, boolean supportRedirect, int readTimeOut, int connTimeOut,
            int socketTimeOut, long expireTime, long limitBufferSize, int port,
            boolean useOkHttp, boolean ignoreHeader, boolean mp4Enable,
            boolean useBlockingProxy,
            boolean supportHttp2,
            boolean supportProxy,
            boolean supportDnsResolveFailedRetry,
            String httpdnsAccountId,
            int pingInterval,
            int streamWindowSize,
            boolean supportQuic,
            boolean isEvaluateNetworkSpeedEnabled,
            RangeFetchConfig rangeFetchConfig,
            long playedCacheSize,
            long notPlayedCacheSize,
            boolean cacheMode,
            boolean retryWhenFailed,
            boolean useDataNetwork,
            boolean useDataNetworkGlobal) {
        // Every other constructor ends here, so a new setting needs a parameter in this
        // constructor and a default in the one above it, or callers of the shorter constructors
        // will not compile against the chain.
        mContext = context;
        mCacheRoot = cacheRoot;
        mCacheSize = cacheSize;
        mFlowControl = flowControl;
        mAutoClean = autoClean;
        mSupportRedirect = supportRedirect;
        mReadTimeOut = readTimeOut;
        mConnTimeOut = connTimeOut;
        mSocketTimeOut = socketTimeOut;
        mExpireTime = expireTime;
        mLimitBufferSize = limitBufferSize;
        mPort = port;
        mUseOkHttp = useOkHttp;
        mIgnoreHeader = ignoreHeader;
        mMp4Enable = mp4Enable;
        mUseBlockingProxy = useBlockingProxy;
        mSupportHttp2 = supportHttp2;
        mSupportProxy = supportProxy;
        mSupportDnsResolveFailedRetry = supportDnsResolveFailedRetry;
        mHttpdnsAccountId = httpdnsAccountId;
        mPingInterval = pingInterval;
        mStreamWindowSize = streamWindowSize;
        mSupportQuic = supportQuic;
        mIsEvaluateNetworkSpeedEnabled = isEvaluateNetworkSpeedEnabled;
        // Kept as passed: a null given to either of the two longest constructors stays null and
        // getRangeFetchConfig returns it.
        mRangeFetchConfig = rangeFetchConfig;
        mPlayedCacheSize = playedCacheSize;
        mNotPlayedCacheSize = notPlayedCacheSize;
        mCacheMode = cacheMode;
        mRetryWhenFailed = retryWhenFailed;
        mUseDataNetwork = useDataNetwork;
        mUseDataNetworkGlobal = useDataNetworkGlobal;
    }

    /**
     * False unless the longest constructor is used.
     */
    public boolean getCacheMode() {
        return mCacheMode;
    }

    public File getCacheRoot() {
        return mCacheRoot;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public int getConnTimeOut() {
        return mConnTimeOut;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the current value, which setExpiredTime may have replaced since construction.
     */
    public long getExpiredTime() {
        return mExpireTime;
    }

    public long getLimitBufferSize() {
        return mLimitBufferSize;
    }

    /**
     * 0 unless the longest constructor is used, as with getPlayedCacheSize.
     */
    public long getNotPlayedCacheSize() {
        return mNotPlayedCacheSize;
    }

    /**
     * -1 when built through either of the two shortest constructors.
     */
    public int getPingInterval() {
        return mPingInterval;
    }

    public long getPlayedCacheSize() {
        return mPlayedCacheSize;
    }

    /**
     * Returns the stored reference on each call, not a copy; for the five shortest constructors it
     * is the default adapter.
     */
    public RangeFetchConfig getRangeFetchConfig() {
        return mRangeFetchConfig;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public int getSocketTimeOut() {
        return mSocketTimeOut;
    }

    /**
     * -1 when built through either of the two shortest constructors.
     */
    public int getStreamWindowSize() {
        return mStreamWindowSize;
    }

    /**
     * An empty string from the shortest constructor; otherwise the value passed, which may be
     * null.
     */
    public String httpdnsAccountId() {
        return mHttpdnsAccountId;
    }

    public boolean ignoreHeader() {
        return mIgnoreHeader;
    }

    public boolean isAutoClean() {
        return mAutoClean;
    }

    /**
     * The shorter chains always pass false here. Only the three longest constructors can store a
     * caller's value.
     */
    public boolean isEvaluateNetworkSpeedEnabled() {
        return mIsEvaluateNetworkSpeedEnabled;
    }

    public boolean isFlowControl() {
        return mFlowControl;
    }

    public boolean isSupportRedirect() {
        return mSupportRedirect;
    }

    public boolean mp4Enable() {
        return mMp4Enable;
    }

    /**
     * False unless the longest constructor is used.
     */
    public boolean retryWhenFailed() {
        return mRetryWhenFailed;
    }

    /**
     * One of four setters in this class; it stores the value without any check, and later getter
     * calls see it.
     */
    public void setExpiredTime(long time) {
        mExpireTime = time;
    }

    /**
     * Replaces the value given at construction without any check.
     */
    public void setFlowControl(boolean control) {
        mFlowControl = control;
    }

    /**
     * Replaces the value given at construction without any check, including zero or negative
     * limits.
     */
    public void setLimitBufferSize(long limit) {
        mLimitBufferSize = limit;
    }

    /**
     * Replaces the value given at construction without any check.
     */
    public void setSupportRedirect(boolean redirect) {
        mSupportRedirect = redirect;
    }

    public boolean supportDnsResolveFailedRetry() {
        return mSupportDnsResolveFailedRetry;
    }

    /**
     * True when built through the shortest constructor.
     */
    public boolean supportHttp2() {
        return mSupportHttp2;
    }

    /**
     * True when built through the shortest constructor.
     */
    public boolean supportProxy() {
        return mSupportProxy;
    }

    /**
     * False when built through any of the three shortest constructors.
     */
    public boolean supportQuic() {
        return mSupportQuic;
    }

    public boolean useBlockingProxy() {
        return mUseBlockingProxy;
    }

    /**
     * False unless the longest constructor is used.
     */
    public boolean useDataNetwork() {
        return mUseDataNetwork;
    }

    /**
     * False unless the longest constructor is used.
     */
    public boolean useDataNetworkGlobal() {
        return mUseDataNetworkGlobal;
    }

    public boolean useOkHttp() {
        return mUseOkHttp;
    }
}

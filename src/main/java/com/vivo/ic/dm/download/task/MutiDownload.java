/*
 * Base for a multi-threaded download, holding state that all its child runnables share. The
 * constructor starts a dedicated HandlerThread whose SyncHandler receives the children's updates;
 * quickSyncThread stops it. A single exception slot lets one child's failure be seen by the
 * others. handleExecuteException turns request failures into StopRequestException status codes,
 * checking network availability first. A throttled, restartable delayed message 10 on the sync
 * handler serves as a stall watchdog while stall checking is enabled.
 */
package com.vivo.ic.dm.download.task;

import android.content.Context;
import android.os.HandlerThread;

import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.download.DownloadInterface;
import com.vivo.ic.dm.util.Helpers;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import app.download.NetConfigManager;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import net.syrovel.NetClientManager;

public abstract class MutiDownload implements DownloadInterface {

    private static final long CHECK_BLOCK_INTERVAL = 3000L;
    protected Context mContext;
    protected DownloadInfo mDownloadInfo;
    protected long mHundredTime = 0;
    protected Exception mException;
    public static final int SERVER_RESPONSE_SUCCESS = 200;
    /**
     * One client shared by every download, created when the class is loaded.
     */
    public static final OkHttpClient sInstance = NetClientManager.getInstance().getDownloadManager().getOkHttpClient();

    protected SyncHandler mSyncHandler;
    protected HandlerThread mSyncThread;

    /**
     * Picks which total timeout NetConfigManager supplies for the stall watchdog in
     * startCheckBlock.
     */
    protected boolean mHasPassivePausedByNet = false;

    /*
     * 是否要检测断流
     */
    private boolean mIsNeedCheckBlock = false;
    /*
     * 是否正在检测断流
     */
    private boolean mIsCheckingBlock = false;
    /**
     * Time of the last watchdog restart; starting at 0 means the first refreshCheckBlock always
     * passes the 3000 ms throttle.
     */
    private long mLastCheckTime = 0L;

    /**
     * The sync thread is started here and runs until quickSyncThread quits its looper, so every
     * instance needs that call to release the thread.
     */
    public MutiDownload(Context context, DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
        mSyncThread = new HandlerThread("sync_thread");
        mSyncThread.start();
        mSyncHandler = new SyncHandler(mSyncThread.getLooper(), this);
        mSyncHandler.setDownloadInfo(mDownloadInfo);
        mContext = context;

        // 断流检测配置是否打开
        NetConfigManager netConfigManager = NetConfigManager.INSTANCE;
        // Stall checking is on only when the configured total timeout is positive.
        mIsNeedCheckBlock = netConfigManager.getTotalTimeout(false) > 0;
        mHasPassivePausedByNet = netConfigManager.containsPackage(mDownloadInfo.mPackageName);
    }

    // 处理网络变化
    private void handleNetChangeWorkException() throws StopRequestException {
        // Returns quietly when the network is usable, or when checkCanUseNetwork throws and the
        // state stays OK, leaving the caller to classify the exception; any other state becomes
        // status 195 for waiting on the network.
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "processResponseHeaders exception");
        DownloadInfo.NetworkState networkUsable = DownloadInfo.NetworkState.OK;
        try {
            // 检测网络是否可用：只有网络true，不进行暂停替换
            networkUsable = mDownloadInfo.checkCanUseNetwork();
        } catch (Exception e) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleNetWorkException checkCanUseNetwork exception");
        }
        if (networkUsable == null || networkUsable == DownloadInfo.NetworkState.OK) {
            // 如果网络true，则抛出异常，重试
            return;
        }
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleNetWorkException networkUsable is not ok");
        // 如果网络false，则将当前下载状态置为等待，手机切换网络状态
        throw new StopRequestException(195, "WAITING_FOR_NETWORK, current is:" + networkUsable.name());

    }

    public Exception getException() {
        return mException;
    }

    /**
     * Long.parseLong throws NumberFormatException for a missing (null) or non-numeric header,
     * which becomes errorCode. The response is closed in finally on both paths, so callers cannot
     * read it afterwards.
     */
    protected long getHeaderFieldLong(Response rsp, String field, String url, int errorCode) throws StopRequestException {
        String headString = null;
        long value = 0L;
        try {
            headString = rsp.header(field);
            value = Long.parseLong(headString);
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "getHeaderFieldLong field: " + field +", value: " + value);
        } catch (NumberFormatException e) {
            throw new StopRequestException(errorCode,"headString " + headString + " url:" + url, url);
        } finally {
            Helpers.closeSafety(rsp);
        }
        return value;
    }

    public long getHundredTime() {
        return mHundredTime;
    }

    /**
     * The network check runs first, so without a usable network every exception becomes 195. The
     * order of the checks matters: the three specific SSL exceptions are subclasses of
     * SSLException and ConnectException is a SocketException, so each is tested before its parent
     * class. Anything unmatched gets 1058.
     */
    protected void handleExecuteException(String getUrl, Exception e) throws StopRequestException {

        handleNetChangeWorkException();


        if (e instanceof SSLHandshakeException) {
            throw new StopRequestException(1051,
                    "exception:" + e.getClass().getSimpleName() + "  trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);
        }

        if (e instanceof SSLPeerUnverifiedException) {
            throw new StopRequestException(1052,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);

        }


        if (e instanceof SSLKeyException) {
            throw new StopRequestException(1053,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);

        }

        if (e instanceof SSLException) {
            throw new StopRequestException(1054,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);
        }

        if (e instanceof ConnectException) {
            throw new StopRequestException(1055,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);
        }

        if (e instanceof SocketTimeoutException) {
            throw new StopRequestException(1056,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);
        }

        if (e instanceof SocketException) {
            throw new StopRequestException(1057,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);

        }

        if (e instanceof UnknownHostException) {
            throw new StopRequestException(1070,
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                            " >>errorMsg>>" + e.getMessage(), e);
        }

        throw new StopRequestException(1058,
                "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + getUrl +
                        " >>errorMsg>>" + e.getMessage(), e);
    }

    /**
     * Looper.quit drops any pending messages, including a scheduled watchdog message 10.
     */
    public void quickSyncThread() {
        if (mSyncThread != null && mSyncThread.getLooper() != null) {
            mSyncThread.getLooper().quit();
        }
    }

    /**
     * At most one restart every 3000 ms, e.g. calls at 0, 1000 and 3500 ms restart at 0 and 3500
     * only. Each restart moves message 10 back by a full timeout, so it fires only after that long
     * without a restart.
     */
    protected void refreshCheckBlock() {
        if (mIsNeedCheckBlock || mIsCheckingBlock) {
            long times = System.currentTimeMillis();
            if (times - mLastCheckTime < CHECK_BLOCK_INTERVAL) {
                return;
            }
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,"refresh check block");
            stopCheckBlock();
            startCheckBlock();
            mLastCheckTime = times;
        }
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public void setHundredTime(long themeTime) {
        mHundredTime = themeTime;
    }

    protected void startCheckBlock() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,"start check block, needCheck? ", mIsNeedCheckBlock, ", checking? ", mIsCheckingBlock);
        // The checking flag blocks a second schedule while one is pending; removing message 10
        // first guarantees at most one is queued.
        if (mIsNeedCheckBlock && mSyncHandler != null && !mIsCheckingBlock) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,"start check block");
            mSyncHandler.removeMessages(10);
            mSyncHandler.sendEmptyMessageDelayed(10,
                    NetConfigManager.INSTANCE.getTotalTimeout(mHasPassivePausedByNet));
            mIsCheckingBlock = true;
        }
    }

    protected void stopCheckBlock() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,"stop check block, needCheck? ", mIsNeedCheckBlock, ", checking? ", mIsCheckingBlock);
        // Clears the flag only when a check was running, which lets startCheckBlock schedule
        // again.
        if (mIsNeedCheckBlock && mIsCheckingBlock && mSyncHandler != null) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,"stop check block");
            mSyncHandler.removeMessages(10);
            mIsCheckingBlock = false;
        }
    }

    public abstract void getCurrentProgress();

    public abstract int writeDownloadDb();

}

/*
 * Runs one upgrade query on its own worker thread. A caller registers its listeners and then calls
 * request(), which builds the chain list through the subclass and starts the thread. run() moves
 * the listeners into thread-local slots, marks the task running and hands off to the subclass's
 * realRun(). At most one result per run is posted to the main thread, because delivering it clears
 * the running flag. When the run ends, the shared AppRequestManager's waiting and running requests
 * are cleared, after any waiting request has been started.
 */
package com.vivo.upgradelibrary.common.upgraderequest;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleConstants;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeCheckChain;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ChainManagerBase extends Thread {
    private static final String TAG = "ChainManagerBase";
    /**
     * Filled by the subclass's initRequestChain() through addRequestChain(), before the thread
     * starts.
     */
    protected List<UpgradeCheckChain> mChains = new ArrayList<>();
    /**
     * Thread-local, so only the worker thread that ran run() sees these listeners;
     * callResultToCaller() called from any other thread finds null and posts nothing.
     */
    private ThreadLocal<UpgradeQueryListenerAdapter> mQueryListenerAdapter = new ThreadLocal<>();
    private ThreadLocal<OnExitApplicationCallback> mOnExitApplicationCallback = new ThreadLocal<>();
    /**
     * Bound to the main looper, so the listener is always called on the main thread.
     */
    private Handler mCallBackHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel() may be called from another thread while realRun() polls
     * isRunning().
     */
    protected volatile boolean mIsRunning = false;
    /**
     * Stays -1 until run() sets it to the worker thread's id.
     */
    private long mTaskId = -1;

    //manage request and remove
    protected QueryManager mIQueryManager = null;
    protected String mPkgName;
    private String mCheckWay;
    /**
     * Staging slots that hold the listeners between registration and the start of run().
     */
    private UpgradeQueryListenerAdapter mTempUpgradeQueryListenerAdapter;
    private OnExitApplicationCallback mOnExitApplicationCallbackTemp;

    protected ChainManagerBase(String pkgName, QueryManager queryManager, String checkWay) {
        super("com_vivo_upgrade_library_request_thread");
        mPkgName = pkgName;
        mIQueryManager = queryManager;
        mCheckWay = checkWay;
    }

    protected abstract void initRequestChain();

    public abstract boolean isManual();

    protected void addRequestChain(UpgradeCheckChain checkChain) {
        mChains.add(checkChain);
    }

    /**
     * The chains must exist before start(); a second call to request() makes start() throw
     * IllegalThreadStateException.
     */
    public void request() {
        initRequestChain();
        start();
    }

    public long getTaskId() {
        return mTaskId;
    }

    public void registerCallBack(UpgradeQueryListenerAdapter callHandler) {

        mTempUpgradeQueryListenerAdapter = callHandler;
    }

    public void registerExitCallBack(OnExitApplicationCallback exitCallback) {
        mOnExitApplicationCallbackTemp = exitCallback;
    }

    public void callResultToCaller(AppUpdateInfo updateInfo) {
        // Uses code -1 and type 2, so the type-4 flag check never drops it.
        callResultToCaller(-1, updateInfo, 2);
    }

    protected abstract void realRun();

    @Override
    public void run() {
        mTaskId = Thread.currentThread().getId();
        // Sets this thread's flags for the later type-4 check in callResultToCaller().
        NetworkFlagHolder.sFlagLocal.set(ModuleConstants.DEFAULT_FLAG);
        //start register callBack
        mQueryListenerAdapter.set(mTempUpgradeQueryListenerAdapter);
        //start register exit callBack
        mOnExitApplicationCallback.set(mOnExitApplicationCallbackTemp);

        // Once copied into the thread-locals, the staging fields are cleared so this object no
        // longer holds the listeners.
        mTempUpgradeQueryListenerAdapter = null;
        mOnExitApplicationCallbackTemp = null;
        mIsRunning = true;
        realRun();
        if (null != mIQueryManager) {
            AppRequestManager requestManager = (AppRequestManager) mIQueryManager;
            Logger.debug("AppRequestManager", "onQueryEnd " + Thread.currentThread().getId());
            // start the request that waited for this query to end
            if (null != requestManager.mWaitingRequest && "3".equals(getCheckWay())) {
                Logger.debug("AppRequestManager", "exist push retry query end,start wait request ");
                ChainManagerBase runningRequest = requestManager.mRunningRequest;
                if (null != runningRequest) {
                    runningRequest.cancel();
                }
                requestManager.mWaitingRequest.request();
            }
            // Both slots are cleared even when nothing was started, so the waiting request is
            // dropped in that case.
            requestManager.mWaitingRequest = null;
            requestManager.mRunningRequest = null;
        }
        mIsRunning = false;
    }

    public void callResultToCaller(int code, AppUpdateInfo updateInfo, int type) {
        // type 4 results are only delivered when flag bit 4 is set
        if ((NetworkFlagHolder.sFlagLocal.get() & 4) != 4
                && type == 4) {
            return;
        }

        UpgradeQueryListenerAdapter callBackHandler = mQueryListenerAdapter.get();
        if (isRunning() && null != mCallBackHandler && null != callBackHandler) {
            // Clearing the flag before posting means a second result in the same run finds
            // isRunning() false and is dropped.
            mIsRunning = false;
            mCallBackHandler.post(new CallResultTask(updateInfo, callBackHandler, code, type));
        } else {
            mIsRunning = false;
        }
    }

    public void cancel() {
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public String getCheckWay() {
        return mCheckWay;
    }

    public OnExitApplicationCallback getExitCallBack() {
        return mOnExitApplicationCallback.get();
    }
}

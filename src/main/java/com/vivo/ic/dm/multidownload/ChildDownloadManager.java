/*
 * Runs one app download to completion on the calling thread. It checks the network and resolves
 * the real file URL, either directly, through a pre-download query or by following redirects. It
 * splits each file into byte ranges, starts one ChildDownloadThread per range and blocks on a
 * CountDownLatch until every child has sent a finish message. Children report back through
 * SyncHandler on a private HandlerThread, which adds up their progress, writes it to the database,
 * notifies listeners and stores any failure in mException for the waiting thread to check. The APK
 * or patch is fetched first, then the main OBB and patch OBB when they are present and not yet
 * complete; each pass reuses the same fields. Separate block files are merged and checked
 * afterwards, and on the normal path handleDownloadFinally turns the outcome into a final status.
 * Bundle downloads go to BundleCoreManager instead.
 */
package com.vivo.ic.dm.multidownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.appstore.net.HttpHelper;
import app.task.WorkerThread;
import net.syrovel.HttpEventListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SpecialParamsManager;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.ic.dm.Config;
import com.vivo.ic.dm.Constants;
import com.vivo.ic.dm.DownLoadThreadHelper;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.bundledownload.BundleBaseApkInfo;
import com.vivo.ic.dm.bundledownload.BundleCommonUtil;
import com.vivo.ic.dm.bundledownload.BundleCoreManager;
import com.vivo.ic.dm.bundledownload.BundleSplitInfo;
import com.vivo.ic.dm.download.task.BundleInfo;
import com.vivo.ic.dm.predownload.PreDownloadInfo;
import com.vivo.ic.dm.predownload.PreDownloadParser;
import com.vivo.ic.dm.util.DownloadMode;
import com.vivo.ic.dm.util.Helpers;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One instance serves one DownloadInfo for one startDownload call. Fields such as mTempUrl,
 * mCountDownLatch, mChildInfos and mBlockNameList are overwritten by each pass (APK, main OBB,
 * patch OBB).
 */
public class ChildDownloadManager {

    /**
     * Values of Message.what that child threads send to mSyncHandler; SyncHandler.handleMessage
     * switches on them and casts msg.obj to the sending child's ChildDownloadInfo.
     */
    static final int DOWNLOAD_FAILED_MESSAGE = 2;
    static final int DOWNLOAD_FINISH_MESSAGE = 1;
    static final int DOWNLOAD_PROGRESS_MESSAGE = 0;

    private static final String TAG = "AppStore.DL_ChildDownloadManager";

    /**
     * 父线程
     */
    private final DownloadInfo mDownloadInfo;

    /**
     * 子线程进度通信
     */
    private HandlerThread mSyncThread;

    /**
     * Bound to mSyncThread's looper, so progress, finish and failure messages from all children
     * are handled one at a time on that single thread; the same handler is given to every
     * ChildDownloadThread.
     */
    private Handler mSyncHandler;

    /**
     * 子线程数组
     */
    private ChildDownloadThread[] mThreads;

    /**
     * 父线程等待计数器
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Shared by all instances and built once when the class loads. Redirects are turned off so
     * parseHeaderDownload and romPreDownloadUrl see 301/302/303/307 themselves, record each hop in
     * mUrlList and follow Location through getRedirectUrl.
     */
    public static final OkHttpClient sInstance = getOkHttpClient();

    /**
     * 子线程数量
     */
    private int mCoreSize;

    /**
     * 子线程进度
     */
    private ChildDownloadInfo[] mChildInfos;
    /**
     * 已下载的文件总大小
     */
    private long mDownloadedSize = 0;
    /**
     * Selects the file of the current pass: 10 for the APK or patch, 20 for the main OBB, 30 for
     * the patch OBB. processResponseHeaders, readResponseHeaders and updateDatabaseFromHeaders
     * branch on it, so it must be set before processResponseHeaders is called; any value other
     * than 20 or 30, including the initial 0, takes the APK branches.
     */
    private int mCurrentDownloadFileType = 0;
    /**
     * Progress messages received since the last database flush; SyncHandler resets it to 0 after
     * each flush.
     */
    private int mReportNum = 0;
    /**
     * Failure messages received from children; only logged.
     */
    private int mFailedNum = 0;
    /**
     * URL being requested in the current pass. Redirects replace it, error messages and
     * reportDownloadStop use it, and reportDownloadStop does nothing while it is empty.
     */
    private String mTempUrl;

    /**
     * Stays null until preParseDownloadHttp parses a valid answer; assignDownloadUrl requires it
     * non-null, and startNetInfoDownload takes the normal path when it is null.
     */
    private PreDownloadInfo mPreDownloadInfo = null;
    private ContentResolver  mResolver;
    private DownloadManager mManager;
    private Config mConfig;
    private final Context mContext;
    /**
     * 记录异常信息
     */
    private Exception mException;
    /**
     * Block path of each child in thread order, rebuilt by startChildDownload; mergeBlocksToFile
     * concatenates the blocks in this order and clearTmpFile deletes them.
     */
    private ArrayList<String> mBlockNameList;
    /**
     * Every URL tried by the current lookup, redirect hops included; handleDownloadFinally passes
     * it to Helpers.createFailMsg for the failure report.
     */
    private ArrayList<String> mUrlList;

    private static final int SERVER_RESPONSE_SUCCESS = 200;

    /**
     * True when the children write separate block files that must be merged after the pass.
     * startChildDownload sets it for each pass; the OBB passes always set it true.
     */
    private boolean mIsOldDownload = false;

    /**
     * Only gathers the resolver, the shared DownloadManager and its Config, and starts the sync
     * thread; nothing is fetched until startDownload.
     */
    public ChildDownloadManager(Context mContext, DownloadInfo downloadInfo) {
        this.mContext = mContext;
        mResolver = this.mContext.getContentResolver();
        mManager = DownloadManager.getInstance();
        mConfig = mManager.getConfig();
        mDownloadInfo = downloadInfo;
        mBlockNameList = new ArrayList<>();
        mUrlList = new ArrayList<String>();
        // The sync thread starts with the manager; it is quit when startDownload ends.
        mSyncThread = new HandlerThread("sync_thread");
        mSyncThread.start();
        mSyncHandler = new SyncHandler(mSyncThread.getLooper());
        logInfo("ChildDownloadManager Constructor OK");
    }

    /**
     * Chooses the URL to fetch from mPreDownloadInfo and copies it into mTempUrl and
     * mDownloadInfo.mUri. In patch mode with a patch URL, the patch URL and patch hash are used,
     * and the mode becomes 1012 if the answer also lists bundle files. In patch mode without a
     * patch URL, the full file URL is used and the mode falls back to 1001. Patch mode deletes the
     * old download files in both cases; other modes simply take the full file URL and hash.
     */
    private void assignDownloadUrl() {
        String preDownloadMd5 = null;

        if (checkDownloadPatch()){
            if(mPreDownloadInfo.getPatchInfo() != null
                    && !TextUtils.isEmpty(mPreDownloadInfo.getPatchInfo().getPatchURL())) {
                mTempUrl = mPreDownloadInfo.getPatchInfo().getPatchURL();
                mDownloadInfo.mUri = mTempUrl;
                preDownloadMd5 = mPreDownloadInfo.getPatchInfo().getPatchHashId();
                if (mPreDownloadInfo.getBundleDownloadInfoList() != null && mPreDownloadInfo
                        .getBundleDownloadInfoList().size() > 0) {
                    mDownloadInfo.mDownloadMode = 1012;
                }
            }else{
                mTempUrl = mPreDownloadInfo.getFileUrl();
                mDownloadInfo.mUri = mTempUrl;
                mDownloadInfo.mDownloadMode = 1001;
                preDownloadMd5 = mPreDownloadInfo.getFileHashId();
            }
            DownLoadDbUtil.delOldDownloadFile(mDownloadInfo.mFileName, mDownloadInfo.getDownloadCoreSize());
        } else{
            mTempUrl = mPreDownloadInfo.getFileUrl();
            mDownloadInfo.mUri = mTempUrl;
            preDownloadMd5 = mPreDownloadInfo.getFileHashId();
        }

        // If the answer's hash differs from the stored one, or no hash was stored, the partial
        // files were fetched against another hash, so they are deleted before the new hash is
        // adopted. An empty hash in the answer leaves the stored hash and the files unchanged.
        if(!TextUtils.isEmpty(preDownloadMd5) && !TextUtils.isEmpty(mDownloadInfo.mFileMd5)){
            if(!mDownloadInfo.mFileMd5.equals(preDownloadMd5)){
                DownLoadDbUtil.delOldDownloadFile(mDownloadInfo.mFileName, mDownloadInfo.getDownloadCoreSize());
                mDownloadInfo.mFileMd5 = preDownloadMd5;
            }else
                mDownloadInfo.mFileMd5 = preDownloadMd5;
        } else if (!TextUtils.isEmpty(preDownloadMd5) && TextUtils.isEmpty(mDownloadInfo.mFileMd5)) {
            DownLoadDbUtil.delOldDownloadFile(mDownloadInfo.mFileName, mDownloadInfo.getDownloadCoreSize());
            mDownloadInfo.mFileMd5 = preDownloadMd5;
        }
    }

    /**
     * Throws unless the network state is OK. When mobile data is not allowed and only mobile is
     * available, it throws 196 with QUEUED_FOR_WIFI; every other state throws 195. For example,
     * MOBILE with allowUsingMobileNet true gives 195.
     */
    private void checkConnectivity() throws StopRequestException {
        final DownloadInfo.NetworkState networkUsable = mDownloadInfo.checkCanUseNetwork();
        if (networkUsable != DownloadInfo.NetworkState.OK) {
            int status = 195;
            if (!mConfig.allowUsingMobileNet() && networkUsable == DownloadInfo.NetworkState.MOBILE) {
                status = 196;
                throw new StopRequestException(status,
                        "QUEUED_FOR_WIFI, current is:" + networkUsable.name());
            }else {
                throw new StopRequestException(status,
                        "WAITING_FOR_NETWORK, current is:" + networkUsable.name());
            }
        }
    }

    private boolean checkDownloadPatch(){
        if (DownloadMode.isDownloadPatch(mDownloadInfo.mDownloadMode))
            return true;
        return false;
    }
    /**
     * Only 1158 from mergeBlocksToFile counts as success; any other code is rethrown as the stop
     * status together with the current URL. Block files are removed in both outcomes, with no
     * delay.
     */
    private void checkMergeChildBlockStatus(int errorState) throws StopRequestException {
        if (1158 != errorState) {
            logInfo("merge fail, mCurrentDownloadFileType = " + mCurrentDownloadFileType);
            clearTmpFile(mBlockNameList, 0);
            throw new StopRequestException(errorState, "Failed to merge files url:" + mTempUrl, mTempUrl);
        } else {
            clearTmpFile(mBlockNameList, 0);
            logInfo("Download Successfully, mCurrentDownloadFileType = " + mCurrentDownloadFileType);
        }
    }

    /**
     * Deletes the block files on a new thread after delay milliseconds, so the download thread
     * does not wait on file I/O. A single-thread download writes straight into the target .tmp or
     * .patch file, which is also its only block name, so that case returns at once and the result
     * is not deleted.
     */
    private void clearTmpFile(final ArrayList<String> blockList, final int delay) {
        logInfo("clearTmpFile delay: " + delay + "ms");
        if (1 == mCoreSize) {
            logInfo("single thread download has no tmp files");
            return;
        }

        if (blockList != null && !blockList.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        for (int i = 0; i < blockList.size(); i++) {
                            String blockName = blockList.get(i);
                            if (TextUtils.isEmpty(blockName)) {
                                continue;
                            }
                            File file = new File(blockName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        logInfo("clearTmpFile ok");
                    } catch (Exception e) {
                        logInfo("clearTmpFile fail ", e);
                    }
                }
            }).start();
        }
    }

    /**
     * Runs up to three passes in a fixed order: APK or patch, then main OBB, then patch OBB. Each
     * pass resolves headers, starts the children and waits on the latch. A pass returns early once
     * a child has set mException. mDownloadedSize gathers the sizes of finished or already
     * complete files, so getCurrentProgress can add the earlier files to the progress of a later
     * pass.
     */
    private void downloadNormalApp() throws StopRequestException, InterruptedException {
        mCurrentDownloadFileType = 10;
        processResponseHeaders(mDownloadInfo);

        FileUtils.prepareDir(mDownloadInfo.mFileName);
        //本地检验break point
        String downloadFullName = null;
        // The name built here must match the one startChildDownload and mergeBlocksToFile build
        // from the same hint: a hint ending in .patch gives <package>.patch, anything else gives
        // <package>.tmp.
        if(mDownloadInfo.mHint != null && mDownloadInfo.mHint.endsWith(".patch")){
            downloadFullName = mDownloadInfo.mFileName + "/" + mDownloadInfo.mPackageName + ".patch";
        }else{
            downloadFullName = mDownloadInfo.mFileName + "/" + mDownloadInfo.mPackageName + ".tmp";
        }

        // Children start only when FileUtils reports that the target is not already complete for
        // the expected total and current bytes; otherwise the size is simply counted.
        if (!FileUtils.isDownloadFileComplete(downloadFullName, mDownloadInfo.mTotalBytes, mDownloadInfo.mFileName, ".apk",
                mDownloadInfo.mCurrentBytes)) {
            startChildDownload(mCurrentDownloadFileType);
            //子线程handler检验结果
            logInfo("mCountDownLatch.await begin ......");
            // The latch was sized to mCoreSize by initCoreSize and is counted down only by
            // DOWNLOAD_FINISH_MESSAGE, so the wait ends once every child has sent one.
            mCountDownLatch.await();
            logInfo("mCountDownLatch.await finish !!!!!!");
            // mException is set on the sync thread by DOWNLOAD_FAILED_MESSAGE. Returning here
            // skips the later passes and leaves the final status to goToNormalDownload's finally
            // block.
            if(mException != null){
                return;
            }else if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                if (mIsOldDownload) {
                    checkMergeChildBlockStatus(mergeBlocksToFile(mBlockNameList, mDownloadInfo.mFileName,
                            mDownloadInfo.mTotalBytes, false));
                }
                mDownloadedSize += mDownloadInfo.mTotalBytes;
            }
        } else {
            //apk存在，不需要下载
            mDownloadedSize += mDownloadInfo.mTotalBytes;
            logInfo("apk/patch exists, do not download");
        }

        //获取mainobb，本地检验break point
        if (ObbFileUtils.hasMainObb(mDownloadInfo.mObbInfo)
                && !FileUtils.isFileComplete(ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                mDownloadInfo.mObbInfo.getMainObbFileName(), true), mDownloadInfo.mObbInfo.getMainObbSize()) &&
                !FileUtils.isFileComplete(ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                        mDownloadInfo.mObbInfo.getMainObbFileName(), false),mDownloadInfo.mObbInfo.getMainObbSize())) {
            // The type must change before processResponseHeaders, which reads the main OBB URL
            // because of it.
            mCurrentDownloadFileType = 20;
            processResponseHeaders(mDownloadInfo);
            startChildDownload(mCurrentDownloadFileType);
            //子线程handler检验结果
            mCountDownLatch.await();
            if(mException != null){
                return;
            }else if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                if (mIsOldDownload) {
                    // For OBB files, isOldFile is true, so the blocks are merged straight into the
                    // temporary OBB path and the OBB size is the expected length.
                    checkMergeChildBlockStatus(mergeBlocksToFile(mBlockNameList,
                            ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName, mDownloadInfo.mObbInfo.getMainObbFileName(),
                                    true), mDownloadInfo.mObbInfo.getMainObbSize(), true));
                }
                mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
            }
        }else{
            //mainobb存在，不需要下载
            mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
            logInfo("mainobb exists, do not download");
        }

        //获取patchobb，本地检验break point
        if (ObbFileUtils.hasPatchObb(mDownloadInfo.mObbInfo)
                && !FileUtils.isFileComplete(ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                mDownloadInfo.mObbInfo.getPatchObbFileName(),true), mDownloadInfo.mObbInfo.getPatchObbSize()) &&
                !FileUtils.isFileComplete(ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                        mDownloadInfo.mObbInfo.getPatchObbFileName(),false),mDownloadInfo.mObbInfo.getPatchObbSize())) {
            mCurrentDownloadFileType = 30;
            processResponseHeaders(mDownloadInfo);
            startChildDownload(mCurrentDownloadFileType);
            //子线程handler检验结果
            mCountDownLatch.await();
            if(mException != null){
                return;
            }else if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                if (mIsOldDownload) {
                    checkMergeChildBlockStatus(mergeBlocksToFile(mBlockNameList,
                            ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName, mDownloadInfo.mObbInfo.getPatchObbFileName(),
                                    true), mDownloadInfo.mObbInfo.getPatchObbSize(), true));
                }
                mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
            }
        }else{
            //patchobb存在，不需要下载
            mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
            logInfo("patchobb exists, do not download");
        }
    }

    /**
     * Returns true when a stop must not overwrite the current state. The first case is status 193
     * with control 1 and an error final status other than 193. The second is status already 490
     * with an error final status other than 490. handleDownloadFinally uses the result both to
     * keep mStatus and to skip notifyDownloadStopped. For example, with mStatus 490 set by
     * SyncHandler and a final status of 1055 that isStatusError accepts, 490 is kept.
     */
    private boolean filterDownloadListenerNotify(int finalStatus){
        synchronized (mDownloadInfo){
            logInfo("filterDownloadListenerNotify mDownloadInfo.mStatus:" + mDownloadInfo.mStatus + " mDownloadInfo.mControl:" + mDownloadInfo.mControl + " finalStatus:" + finalStatus);
            if(193 == mDownloadInfo.mStatus &&
                    1 == mDownloadInfo.mControl &&
                    193 != finalStatus &&
                    Downloads.DownloadStatus.isStatusError(finalStatus)){
                return true;
            }else if(490 == mDownloadInfo.mStatus
                    && 490 != finalStatus
                    && Downloads.DownloadStatus.isStatusError(finalStatus)){
                return true;
            }
            return false;
        }
    }
    /**
     * 旧断点续传子线程文件读取读取
     */
    private void getChildCurrentBytes(ChildDownloadInfo childInfo) {
        // In block mode a resumed child continues from the length of its block file; if the file
        // is missing, or this is not a resume, mCurrentBytes stays as it is.
        if (childInfo.mResume && !TextUtils.isEmpty(childInfo.mBlockName)) {
            File file = new File(childInfo.mBlockName);
            if (file.exists()) {
                childInfo.mCurrentBytes = file.length();
            }
        }
    }

    /**
     * Adds up bytes and speed across the children, stopping at the first null slot, because
     * startChildDownload fills the slots in order while threads are already running.
     * mDownloadedSize is added for earlier files: an APK of 100 bytes already counted plus OBB
     * children at 30, 20 and 10 gives 160.
     */
    private void getCurrentProgress() {
        long curProgress = 0;
        long curSpeed = 0;
        for (int i = 0; i < mChildInfos.length; i++) {
            ChildDownloadInfo childInfo = mChildInfos[i];
            if(childInfo == null){
                break;
            }
            logInfo(childInfo.mTid, "getCurrentProgress(): childInfo:" + childInfo);
            curProgress += childInfo.mCurrentBytes;
            curSpeed += childInfo.mSpeed;
        }
        mDownloadInfo.mSpeed = curSpeed;
        mDownloadInfo.mCurrentBytes = curProgress + mDownloadedSize;
    }

    /**
     * Builds a GET request for mTempUrl whose User-Agent is replaced by the default one, and runs
     * it synchronously on sInstance. A builder failure becomes 1050. An execute failure is mapped
     * by handleExecuteException, which throws on every path, and the URL is attached to the
     * exception. The response argument is only overwritten; the caller must close the returned
     * response.
     */
    private Response getDownloadResponse(Response response) throws StopRequestException {
        //okhttp request
        Request mOkHttpRequest;
        try {
            mOkHttpRequest = new Request.Builder()
                    .url(mTempUrl)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", Constants.DEFAULT_USER_AGENT)
                    .build();
        } catch (Exception e) {
            AppLog.error(TAG, "create okHttpRequest fail url:" + mTempUrl, e);
            throw new StopRequestException(1050,
                    "exception:" + e.getClass().getSimpleName() + " trying to create okHttpRequest fail url: "+ mTempUrl, mTempUrl, e);
        }
        try {
            response = sInstance.newCall(mOkHttpRequest).execute();
        } catch (Exception e) {
            AppLog.error(TAG, "execute request url:" + mTempUrl, e);
            try {
                handleExecuteException(e);
            }catch (StopRequestException e2){
                e2.setErrorUrl(mTempUrl);
                throw e2;
            }
        }

        if (response == null) {
            throw new StopRequestException(1059, "trying to execute request fail url: "
                    + mTempUrl, mTempUrl);
        }

        return response;
    }

    /**
     * A missing header makes Long.parseLong(null) throw NumberFormatException, so both an absent
     * and an unparsable value return defaultValue.
     */
    private long getHeaderFieldLong(Response response, String field, long defaultValue) {
        try {
            String readStr = response.header(field);
            final long value = Long.parseLong(readStr);
            logInfo("getHeaderFieldLong field: " + field + ", value: " + value);
            return value;
        } catch (NumberFormatException e) {
            logInfo("getHeaderFieldLong return default NumberFormatException: ", e);
            return defaultValue;
        }
    }

    /**
     * Read timeout 30 s and connect timeout 10 s. The HTTP event listener is attached only when
     * HttpEventListener.hasRequiredMemory() allows it.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .followRedirects(false);
        if (HttpEventListener.hasRequiredMemory()) {
            builder.eventListenerFactory(HttpEventListener.FACTORY);
        }

        return builder.build();
    }

    /**
     * Acts only on 301, 302, 303 and 307; other codes pass through untouched. A missing Location
     * gives 498. A resolved URL is stored in both mTempUrl and mDownloadInfo.mUri, so the caller's
     * next loop iteration requests it and later passes see it.
     */
    private void getRedirectUrl(int statusCode, Response response) throws StopRequestException {
        if (statusCode == 301 || statusCode == 302 || statusCode == 303
                || statusCode == 307) {
            String location = response.header("Location");
            if (TextUtils.isEmpty(location)) {
                logInfo("location is null!!!");
                throw new StopRequestException(
                        498,
                        "redirect without location url:" + mTempUrl, mTempUrl);
            }
            logInfo("statusCode: " + statusCode + " Location :" + location);
            URL temp = null;
            String tempUrl = null;
            try {
                // Location is resolved against the current URL, so a relative one also parses; a
                // parse failure ends as 499.
                temp = new URL(new URL(mTempUrl), location);
                tempUrl = temp.toString();
            } catch (Exception e) {
                logInfo("Couldn't resolve redirect URI " + location + " for " + mDownloadInfo.mUri, e);
                throw new StopRequestException(
                        499,
                        "redirect url inefficacy url:" + temp + " location:" + location, location);
            }
            mTempUrl = tempUrl;
            mDownloadInfo.mUri = tempUrl;
        }
    }

    /**
     * Runs the passes and marks success only when no child failed. Every exception, including an
     * InterruptedException from the latch, is stored instead of thrown, so the finally block
     * always finalizes the state and quits the sync looper.
     */
    private void goToNormalDownload() {
        try {
            downloadNormalApp();
            if(mException != null){
                return;
            }
            handleDownloadSuccess();
        } catch(StopRequestException e){
            logInfo("get a normal download StopRequestException ：：", e);
            setException(e);
        } catch(Exception e){
            logInfo("get a InterruptedException", e);
            setException(e);
        } finally {
            handleDownloadFinally();
            if (mSyncThread != null && mSyncThread.getLooper() != null) {
                mSyncThread.getLooper().quit();
            }
            logInfo("ChildDownloadManager is over, mDownloadInfo.mStatus: "  + mDownloadInfo.mStatus);
        }
    }

    /**
     * Turns mException into the final state. With no exception, mStatus is left as it is (200
     * after success) and finalStatus stays -1. A StopRequestException sets its status, message,
     * URL failure map, failure count and file type unless filterDownloadListenerNotify vetoes it.
     * Any other exception gives 1096 with its message. Speed is then reset, the row is written,
     * the stop is reported, listeners are notified unless filtered, and the notification is
     * cancelled.
     */
    private void handleDownloadFinally() {
        int finalStatus = -1;
        if (mException == null) {
            logInfo("handleDownloadFinally no exception! ");
        } else if (mException instanceof StopRequestException) {
            StopRequestException se = (StopRequestException) mException;
            finalStatus = se.getFinalStatus();
            String message = mException.getMessage();
            logInfo("handleDownloadFinally StopRequestException finalStatus " + finalStatus + " message " + message );
            if(!filterDownloadListenerNotify(finalStatus)){
                mDownloadInfo.mStatus = finalStatus;
                mDownloadInfo.mReportFailMsg = message;
                mDownloadInfo.mReportFailMap = Helpers.createFailMsg(mUrlList, se);
                mDownloadInfo.mFailedNum ++;
                mDownloadInfo.mCurrentDownloadFileType = mCurrentDownloadFileType;
            }
        } else {
            mDownloadInfo.mStatus = 1096;
            mDownloadInfo.mErrorMsg = mException.getMessage();
            logInfo("handleDownloadFinally Other Exception " + mException.getMessage());
        }

        mDownloadInfo.mSpeed = 0;
        logInfo("handleDownloadFinally finalStatus:" + mDownloadInfo.mStatus + " ,mErrorMsg: " + mDownloadInfo.mErrorMsg
                + ",totalBytes:" + mDownloadInfo.mTotalBytes + ",currentBytes:" + mDownloadInfo.mCurrentBytes);
        // With status 194 the database write is posted to WorkerThread after UPDATE_STATUS_DELAY
        // (20 ms); any other status is written at once.
        if(mDownloadInfo.mStatus == 194) {
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    writeDownloadToDatabase("handleDownloadFinally");
                }
            };
            WorkerThread.postDelayed(updateRunnable,UPDATE_STATUS_DELAY);
        }else{
            writeDownloadToDatabase("handleDownloadFinally");
        }
        reportDownloadStop(finalStatus);
        // The same filter as above, so listeners are not told of a stop whose status was not
        // applied.
        if (!filterDownloadListenerNotify(finalStatus)){
            mManager.notifyDownloadStopped(mDownloadInfo, mDownloadInfo.mStatus);
        }
        mManager.getNotifier().cancelAllNotification((int) mDownloadInfo.mId);
    }
    /**
     * Delay in milliseconds before the database write when the final status is 194.
     */
    private static final int UPDATE_STATUS_DELAY = 20;
    /**
     * Marks the download 200 and takes the current byte count as the total when the size was
     * unknown (-1). When mNetworkChanged is 254, it reports the bytes since mPreBytes, clamped at
     * 0, then moves mPreBytes forward: current 5000 and pre 3000 report 2000.
     */
    private void handleDownloadSuccess() {
        logInfo("handleDownloadSuccess");
        mDownloadInfo.mStatus = 200;
        mDownloadInfo.mLastMod = System.currentTimeMillis();
        mDownloadInfo.mSpeed = 0;
        if (!hasTotalBytes()) {
            mDownloadInfo.mTotalBytes = mDownloadInfo.mCurrentBytes;
        }

        writeDownloadToDatabase("handleDownloadSuccess");
        mManager.notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
        mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.mTotalBytes);

        if (254 == mDownloadInfo.mNetworkChanged) {
            long current = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            long size = current > 0 ? current : 0;
            mManager.notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged,
                    mDownloadInfo.mDownloadTaskType, size);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    /**
     * First rechecks the network, which may throw 195 or 196 instead of the code mapped below. The
     * instanceof order matters: the three specific SSL exceptions extend SSLException, and
     * ConnectException extends SocketException, so each subclass is tested before its parent. An
     * unknown host waits 500 ms before throwing 1070, and any unmatched exception becomes 1058.
     */
    private void handleExecuteException(Exception e) throws StopRequestException {
        handleNetChangeWorkException();
        if (e instanceof SSLHandshakeException) {
            throw new StopRequestException(1051,
                    "exception:" + e.getClass().getSimpleName() + "  trying to execute request fail url: "
                            + mTempUrl, e);
        } else if (e instanceof SSLPeerUnverifiedException) {
            throw new StopRequestException(
                    1052, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else if (e instanceof SSLKeyException) {
            throw new StopRequestException(
                    1053, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else if (e instanceof SSLException) {
            throw new StopRequestException(
                    1054, "exception:" + e.getClass().getSimpleName()
                    + " trying to execute request fail url: " + mTempUrl, e);
        } else if (e instanceof ConnectException) {
            throw new StopRequestException(
                    1055, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else if (e instanceof SocketTimeoutException) {
            throw new StopRequestException(
                    1056, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else if (e instanceof SocketException) {
            throw new StopRequestException(
                    1057, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else if (e instanceof UnknownHostException) {
            trySleepNetwork();
            throw new StopRequestException(
                    1070, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        } else {
            throw new StopRequestException(
                    1058, "exception:"
                    + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mTempUrl, e);
        }
    }

    /**
     * If checkCanUseNetwork itself throws, it returns quietly and lets the caller map the original
     * exception. A state other than OK gives 195, including mobile-only. An OK state is checked
     * again after 100 ms through checkConnectivity, so a network that becomes unusable in that
     * time still ends as 195 or 196.
     */
    private void handleNetChangeWorkException() throws StopRequestException {
        logInfo("processResponseHeaders exception");
        DownloadInfo.NetworkState networkUsable = DownloadInfo.NetworkState.OK;
        try {
            networkUsable = mDownloadInfo.checkCanUseNetwork();
        } catch (Exception ne) {
            logInfo("handleNetWorkException checkCanUseNetwork exception");
            return;
        }

        if (networkUsable != null && networkUsable != DownloadInfo.NetworkState.OK) {
            logInfo("handleNetWorkException networkUsable is not ok");
            int status = 195;
            throw new StopRequestException(status,"WAITING_FOR_NETWORK, current is:" + networkUsable.name());
        } else {
            try {
                Thread.sleep(100);
                logInfo("sleep 100 millisecond");
            } catch (Exception tsE) {
                logInfo("sleep exception");
            }
            checkConnectivity();
        }
    }

    /**
     * -1 marks an unknown size, as with a chunked response.
     */
    private boolean hasTotalBytes() {
        logInfo("hasTotalBytes() mDownloadInfo.mTotalBytes:" + mDownloadInfo.mTotalBytes);
        return mDownloadInfo.mTotalBytes != -1;
    }

    /**
     * Runs on every header lookup, so each pass gets new arrays and a new latch. A CountDownLatch
     * cannot be reset, and a spent one would let await return at once.
     */
    private void initCoreSize(DownloadInfo downloadInfo) {
        mCoreSize = downloadInfo.getDownloadCoreSize();
        mThreads = new ChildDownloadThread[mCoreSize];
        mChildInfos = new ChildDownloadInfo[mCoreSize];
        mCountDownLatch = new CountDownLatch(mCoreSize);
        logInfo("initCoreSize  mDownloadType: " + downloadInfo.mDownloadType
                + ",mCoreSize: " + mCoreSize);
    }

    /**
     * A chunked single-stream download (type 1) counts as complete once its status is 200.
     * Otherwise every child must have received exactly its range length; a child with range 0..99
     * needs mCurrentBytes of 100.
     */
    private boolean isAllChildComplete() {
        //chunked single thread
        if(mDownloadInfo.mDownloadType == 1
                && mDownloadInfo.mStatus == 200 ) {
            return true;
        }
        //split
        for (int i = 0; i < mChildInfos.length; i++) {
            ChildDownloadInfo childInfo = mChildInfos[i];
            if (childInfo.mCurrentBytes != childInfo.mTotalBytes) {
                logInfo("isAllChildComplete() some child is not complete");
                return false;
            }
        }
        return true;
    }

    private void logInfo(int tid, String info) {
        AppLog.debug(TAG, "[" + mDownloadInfo.mId + "](" + tid + ") " + info);
    }

    /**
     * Returns a result code: 1155 for an empty path, a file that cannot be created or an I/O
     * error; 1156 when free space is below totalSize; 1157 when FileUtils.isFileComplete rejects
     * the result; 1158 for success. With isOldFile false, filePath is a directory and the target
     * is <package>.tmp or .patch inside it; with true, filePath is the target itself. One thread
     * means the child already wrote the target, so only the check runs.
     */
    private int mergeBlocksToFile(ArrayList<String> blockNames, String filePath, long totalSize,
                                  boolean isOldFile) {
        OutputStream os = null;
        InputStream is = null;
        String finalPath = filePath;
        if (TextUtils.isEmpty(finalPath)) {
            return 1155;
        }

        File srcFile;
        if (!isOldFile) {
            if(mDownloadInfo.mHint != null && mDownloadInfo.mHint.endsWith(".patch")){
                finalPath = filePath + "/" + mDownloadInfo.mPackageName + ".patch";
            }else{
                finalPath = filePath + "/" + mDownloadInfo.mPackageName + ".tmp";
            }
            srcFile = new File(finalPath);
            if (!srcFile.exists()) {
                try {
                    srcFile.createNewFile();
                } catch (IOException e) {
                    return 1155;
                }
            }
        } else {
            srcFile = new File(finalPath);
        }
        if(1 == mCoreSize){
            if (!FileUtils.isFileComplete(finalPath, totalSize)){
                logInfo("single thread md5 check fail");
                return 1157;
            }
            return 1158;
        }

        // The merge writes a second full copy next to the blocks, so free space must cover
        // totalSize before copying starts.
        long sdSize = SpaceHelper.getSDAvailableSize();
        if (sdSize < totalSize) {
            logInfo("sdAvailableSize:" + sdSize + ", fileSize:" + totalSize);
            return 1156;
        }

        try {
            // Opening the stream truncates the target, and the blocks are appended in list order,
            // which is thread order and therefore byte order.
            os = new FileOutputStream(srcFile);
            int readLen;
            byte[] buffer = new byte[1024];
            for (int i = 0; i < blockNames.size(); i++) {
                String blockName = mBlockNameList.get(i);
                File blockFile = new File(blockName);
                // A missing block is skipped without an error; the completeness check after the
                // loop decides the result.
                if (blockFile.exists()) {
                    is = new FileInputStream(blockFile);
                    while ((readLen = is.read(buffer)) != -1) {
                        os.write(buffer, 0, readLen);
                    }
                    os.flush();
                    is.close();
                }
            }
        } catch (Exception e) {
            logInfo("merge file failed", e);
            return 1155;
        } finally {
            IoUtils.closeQuietly(is, os);
        }

        if (!FileUtils.isFileComplete(finalPath, totalSize)){
            logInfo("multi thread md5 check fail");
            return 1157;
        }
        return 1158;
    }

    /**
     * Same traffic rule as in handleDownloadSuccess: bytes since mPreBytes are reported, negative
     * values count as 0, and mPreBytes then moves to the current byte count.
     */
    private void notifyDownloadTrafficstatistics() {
        if (254 == mDownloadInfo.mNetworkChanged) {
            long current = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            long size = (current > 0 ? current : 0);
            mManager.notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged,
                    mDownloadInfo.mDownloadTaskType, size);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    /**
     * Requests mTempUrl until a 200, following up to seven redirects. A 404 is thrown as 404 and
     * any other error code plus 2000, so 503 becomes 2503. The loop allows seven requests: a 200
     * on the seventh leaves the counter at 7 and passes, while a seventh redirect pushes it to 8
     * and gives 497. Each response is closed in finally; readResponseHeaders reads only headers,
     * which stay available after closing. Then the headers are read, the core size is set, the row
     * is updated and the network is checked again.
     */
    private void parseHeaderDownload(DownloadInfo downloadInfo) throws StopRequestException {
        Response response = null;
        mUrlList.clear();
        int redirectionCount = 0;
        while (redirectionCount++ < 7) {
            try {
                mUrlList.add(mTempUrl);
                response = getDownloadResponse(response);
                //check statuscode
                int statusCode = -1;
                if (response != null) {
                    statusCode = response.code();
                }
                if (statusCode != SERVER_RESPONSE_SUCCESS) {
                    getRedirectUrl(statusCode, response);
                    // getRedirectUrl has already replaced mTempUrl, so continuing requests the new
                    // location and adds it to mUrlList.
                    if (statusCode == 301 || statusCode == 302 || statusCode == 303
                            || statusCode == 307) {
                        continue;
                    }
                    int finalStatus = statusCode;
                    if (statusCode != 404) {
                        finalStatus = statusCode + 2000;
                    }
                    throw new StopRequestException(finalStatus,"http error " + statusCode + " url:" + mTempUrl, mTempUrl);
                } else {
                    // got it
                    break;
                }
            } finally {
                Helpers.closeSafety(response);
            }
        }
        if(redirectionCount > 7){
            Helpers.closeSafety(response);
            throw new StopRequestException(497, "too many parseHeaderDownload info url:" + mTempUrl, mTempUrl);
        }
        readResponseHeaders(downloadInfo, response);
        initCoreSize(mDownloadInfo);
        logInfo("writing " + downloadInfo.mUri + " to " + downloadInfo.mFileName);
        updateDatabaseFromHeaders(downloadInfo);
        checkConnectivity();
    }

    /**
     * Chooses one of three routes. A stored bundle split list goes to BundleCoreManager. A URI
     * ending in .apk or .patch is downloaded directly. Anything else, including an empty URI, is
     * first resolved by the pre-download query and then passed to startNetInfoDownload.
     */
    private void preParseDownload() throws StopRequestException {
        String url = mDownloadInfo.mUri;

        BundleBaseApkInfo baseApkInfo = new BundleBaseApkInfo();
        List<BundleSplitInfo> splitInfoList = DownLoadDbUtil.getDownLoadBundleList(mResolver, mDownloadInfo, baseApkInfo);

        if(splitInfoList != null && splitInfoList.size() > 0){
            BundleCoreManager coreManager = new BundleCoreManager(mContext, mDownloadInfo,  baseApkInfo, splitInfoList);
            coreManager.startDownload();
        } else if(!TextUtils.isEmpty(url)){
            if(!url.endsWith(".apk") && !url.endsWith(".patch")) {
                preParseDownloadHttp();
                startNetInfoDownload();
            } else{
                mTempUrl = url;
                if(mDownloadInfo != null) {
                    mDownloadInfo.mUri = url;
                }
                goToNormalDownload();
            }
        } else {
            preParseDownloadHttp();
            startNetInfoDownload();
        }
    }

    /**
     * In upgrade mode only redirects are followed, through romPreDownloadUrl, and nothing is
     * parsed. Otherwise the URI is queried with dlVersion, abi and dpi parameters, up to three
     * times. A non-200 answer is the only case that retries, and three of them give 496. The body
     * is read as a string and parsed; a failed check gives 999 and sets mStatus to 999. Any
     * exception that is not a StopRequestException becomes 1103. A 200 without a body returns with
     * mPreDownloadInfo still null, which sends startNetInfoDownload to the normal path.
     */
    private void preParseDownloadHttp() throws StopRequestException {
        if(DownloadMode.isDownloadUpgradeApp(mDownloadInfo.mDownloadMode)) {
            romPreDownloadUrl();
            return;
        }
        mUrlList.clear();
        mUrlList.add(mDownloadInfo.mUri);
        int mRetryCount = 3;
        String result = null;
        Response response = null;
        ResponseBody body = null;
        int redirectionCount = 0;
        InputStream inputStream;
        while (redirectionCount++ < mRetryCount) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("dlVersion", String.valueOf(10000));
                params.put("abi", SpecialParamsManager.getInstance().getSupportedAbis());
                params.put("dpi", String.valueOf(mContext.getResources().getDisplayMetrics().densityDpi));

                response = HttpHelper.execute(mDownloadInfo.mUri, params, Constants.DEFAULT_USER_AGENT);

                if (response == null) {
                    throw new StopRequestException(
                            1093,
                            "preParseDownload parseResponse == null :" + mDownloadInfo.mUri, mDownloadInfo.mUri);
                }
                // continue still goes through finally, so the rejected response is closed before
                // the next try.
                if(response.code() != SERVER_RESPONSE_SUCCESS)
                    continue;

                if(response != null)
                    body = response.body();

                if (body != null) {
                    try {
                        inputStream = body.byteStream();
                        if(inputStream == null){
                            throw new StopRequestException(
                                    1094,
                                    "preParseDownload inputStream == null:" + mDownloadInfo.mUri, mDownloadInfo.mUri);
                        }
                        ByteArrayOutputStream sb = new ByteArrayOutputStream();
                        byte[] bs = new byte[4096];
                        int count = 0;
                        while ((count = inputStream.read(bs)) != -1) {
                            sb.write(bs, 0, count);
                        }
                        result = sb.toString();
                        inputStream.close();
                        body.close();
                    } catch (Exception e) {
                        throw new StopRequestException(
                                1095,
                                "preParseDownload responseBody exception null:" + mDownloadInfo.mUri + "_exception::" + e,
                                mDownloadInfo.mUri);
                    }
                } else {
                    return;
                }
                mPreDownloadInfo = new PreDownloadParser().parseData(mDownloadInfo.mPackageName, result);
                if(mPreDownloadInfo != null && !mPreDownloadInfo.check()){
                    mDownloadInfo.mStatus = 999;
                    throw new StopRequestException(
                            999, "preParseDownload exception down from store:"
                            + mDownloadInfo.mUri, mDownloadInfo.mUri);
                } else if(mPreDownloadInfo == null){
                    throw new StopRequestException(
                            999, "preParseDownload exception mPreDownloadInfo null:"
                            + mDownloadInfo.mUri, mDownloadInfo.mUri);
                } else{
                    // got it
                    assignDownloadUrl();
                    break;
                }
            } catch (Exception e) {
                logInfo("preParseDownloadHttp IOException:: " + e);
                if (e instanceof StopRequestException) {
                    throw (StopRequestException) e;
                } else {
                    throw new StopRequestException(
                            1103, "preParseDownload exception url :"
                            + mDownloadInfo.mUri + "_exception::" + e, mDownloadInfo.mUri);
                }
            }finally {
                Helpers.closeSafety(response);
            }
        }
        if(redirectionCount > mRetryCount || mPreDownloadInfo == null){
            throw new StopRequestException(496, "too many preParseDownload url:" + mDownloadInfo.mUri, mDownloadInfo.mUri);
        }
    }

    /**
     * Takes the URL for the current file type. A .patch URL in mode 1001 switches the mode to 1002
     * before the header lookup.
     */
    private void processResponseHeaders(DownloadInfo downloadInfo) throws StopRequestException {
        logInfo("processResponseHeaders, downloadFileType = " + mCurrentDownloadFileType);

        if(mCurrentDownloadFileType == 20){
            mTempUrl = downloadInfo.mObbInfo.getMainObbUrl();
        }else if(mCurrentDownloadFileType == 30){
            mTempUrl = downloadInfo.mObbInfo.getPatchObbUrl();
        }else{
            mTempUrl = downloadInfo.mUri;
        }

        if(mTempUrl.endsWith(".patch") && 1001 == mDownloadInfo.mDownloadMode){
            mDownloadInfo.mDownloadMode = 1002;
        }
        parseHeaderDownload(downloadInfo);
    }

    /**
     * A chunked response, or one without a positive Content-Length, is marked type 1, one stream
     * without ranges. A positive length gives type 3 and is stored as the size of the file fetched
     * in this pass. mFileName then becomes the save directory from BundleCommonUtil, and later
     * paths append the package name to it; a directory that cannot be found gives 1000.
     */
    private void readResponseHeaders(DownloadInfo downloadInfo, Response response) throws StopRequestException {
        logInfo("readResponseHeaders");

        String transferEncoding = response.header("Transfer-Encoding");
        //content_type,if content_type is html the file is used to intercept the request
        String contentType = response.header("Content-Type");
        logInfo("contentType:" + contentType);
        if (!TextUtils.isEmpty(contentType) && contentType.startsWith("text")
                && DownloadManager.getInstance().isAuthWifi()) {
            throw new StopRequestException(
                    1102, "report contentType:" + contentType);
        }

        if ("chunked".equalsIgnoreCase(transferEncoding)) {
            logInfo("Transfer-encoding is chunked, not support break point download");
            downloadInfo.mDownloadType = 1;
        } else {
            final long length = getHeaderFieldLong(response, "Content-Length", 0);
            if (length <= 0) {
                downloadInfo.mDownloadType = 1;
            } else {
                downloadInfo.mDownloadType = 3;
                if(mCurrentDownloadFileType == 20){
                    downloadInfo.mObbInfo.setMainObbSize(length);
                }else if(mCurrentDownloadFileType == 30){
                    downloadInfo.mObbInfo.setPatchObbSize(length);
                }else {
                    downloadInfo.mTotalBytes = length;
                }
            }
        }

        File file = BundleCommonUtil.buildSaveFile(downloadInfo.mPackageName);
        if(file != null && file.exists()) {
            downloadInfo.mFileName = file.getAbsolutePath();
        } else{
            throw new StopRequestException(1000, "BundleCommonUtil.buildSaveFile");
        }
        logInfo("info.mFileName:"+downloadInfo.mFileName);
    }

    /**
     * Reports only stops with status 194, 195 or 196, or one that isNetStatusError accepts. Status
     * 194 is sent as result type 2 and the rest as 1. Nothing is sent when no URL was ever set.
     */
    private void reportDownloadStop(int finalStatus) {
        logInfo("reportDownloadStop finalStatus:" + finalStatus + " mTempUrl:" + mTempUrl);
        if (mDownloadInfo == null || TextUtils.isEmpty(mTempUrl)) {
            return;
        }

        if (finalStatus != 195
                && finalStatus != 194
                && !Downloads.DownloadStatus.isNetStatusError(finalStatus)
                && finalStatus != 196) {
            return;
        }
        int resultType = 194 == finalStatus ? 2 : 1;
        DownloadManager.getInstance().onReportDownloadNetWorkStop(mDownloadInfo,
                resultType, finalStatus);
    }

    /**
     * The same redirect loop and limits as parseHeaderDownload, starting from mDownloadInfo.mUri,
     * but no headers are read. The last URL stays in mTempUrl and mDownloadInfo.mUri, and
     * processResponseHeaders later picks it up from mUri on the normal path.
     */
    private void romPreDownloadUrl() throws StopRequestException {
        Response response = null;

        mUrlList.clear();
        mTempUrl = mDownloadInfo.mUri;
        mUrlList.add(mTempUrl);
        int redirectionCount = 0;
        while (redirectionCount++ < 7) {
            try {
                response = getDownloadResponse(response);
                //check statuscode
                int statusCode = -1;
                if (response != null) {
                    statusCode = response.code();
                }
                if (statusCode != SERVER_RESPONSE_SUCCESS) {
                    getRedirectUrl(statusCode, response);
                    if (statusCode == 301 || statusCode == 302 || statusCode == 303
                            || statusCode == 307) {
                        continue;
                    }
                    int finalStatus = statusCode;
                    if (statusCode != 404) {
                        finalStatus = statusCode + 2000;
                    }
                    throw new StopRequestException(finalStatus,"romPreDownloadUrl http error " + statusCode + " url:" + mTempUrl, mTempUrl);
                } else {
                    // got it
                    break;
                }
            } finally {
                Helpers.closeSafety(response);
            }
        }
        if(redirectionCount > 7){
            Helpers.closeSafety(response);
            throw new StopRequestException(497, "too many parseHeaderDownload info url:" + mTempUrl, mTempUrl);
        }
    }

    /**
     * Called from both the download thread and the sync thread; each call replaces the previous
     * value.
     */
    private void setException(Exception exception){
        logInfo("setException exception: ", exception);
        mException = exception;
    }
    /**
     * Finalizes failures that happen before or outside the normal path, such as connectivity,
     * pre-parse or starting the bundle manager. goToNormalDownload catches its own exceptions, so
     * handleDownloadFinally runs once on either path.
     */
    private void starDownloadApp() {
        try {
            checkConnectivity();
            preParseDownload();
        } catch (Exception e){
            setException(e);
            handleDownloadFinally();
            logInfo("checkConnectivity or preParseDownload exception\uff1a\uff1a", e);
        }
    }

    /**
     * Sets the size, target and mode for the pass, then starts one child per range. The APK uses
     * block mode only when its hint is not a patch and DownLoadDbUtil.checkDownloadAssign agrees;
     * otherwise the children share the single .tmp or .patch file. A total of 0 or less is
     * accepted only with one thread, as for an unknown length. The last child's range ends at
     * total-1 and takes the remainder: a total of 10 over 3 threads gives blockSize 3 and ranges
     * 0..3, 4..7 and 8..9.
     */
    private void startChildDownload(int downFileType) throws StopRequestException {
        long totalByte;
        String fileName;
        List<Long> currentBytes = null;

        if (downFileType == 20) {
            totalByte = mDownloadInfo.mObbInfo.getMainObbSize();
            fileName = new File(Helpers.chooseParent(null),
                    mDownloadInfo.mObbInfo.getMainObbFileName()).getAbsolutePath();
            mIsOldDownload = true;
        } else if (downFileType == 30) {
            totalByte = mDownloadInfo.mObbInfo.getPatchObbSize();
            fileName = new File(Helpers.chooseParent(null),
                    mDownloadInfo.mObbInfo.getPatchObbFileName()).getAbsolutePath();
            mIsOldDownload = true;
        } else {
            totalByte = mDownloadInfo.mTotalBytes;
            fileName = mDownloadInfo.mFileName;
            if (mDownloadInfo.mHint != null && !mDownloadInfo.mHint.endsWith(".patch")) {
                mIsOldDownload = DownLoadDbUtil.checkDownloadAssign(fileName, mCoreSize);
            } else {
                mIsOldDownload = false;
            }
        }

        logInfo("startChildDownload totalSize " + totalByte + " mCoreSize: " + mCoreSize);
        if (totalByte <= 0 && mCoreSize != 1) {
            logInfo("invalid file total size");
            throw new StopRequestException(
                    1100, "total size error url:"
                    + mTempUrl, mTempUrl);
        }

        String sdPath = DownloadManager.getInstance().getDownloadDirPath();
        SpaceHelper.checkSpace(mContext, sdPath, totalByte);
        mBlockNameList.clear();

        long blockSize = totalByte / mCoreSize;
        long endSize = blockSize;
        long startSize = 0;

        // Resume offsets come from the database only when the children share one file; block mode
        // uses each block file's length instead (getChildCurrentBytes).
        if(!mIsOldDownload){
            currentBytes = DownLoadDbUtil.getChildCurrentBytes(mContext, mDownloadInfo);
        }

        for (int i = 0; i < mCoreSize; i++) {
            ChildDownloadInfo childInfo = new ChildDownloadInfo();
            childInfo.mDownloadId = mDownloadInfo.mDownloadId;
            childInfo.mTid = i;
            childInfo.mStartBytes = startSize;
            childInfo.mEndBytes = ((i == (mCoreSize - 1)) ? (totalByte - 1) : endSize);
            childInfo.mUrl = mTempUrl;
            if(mCoreSize == 1){
                String suffix = ".tmp";
                if(mDownloadInfo.mHint != null && mDownloadInfo.mHint.endsWith(".patch") ||childInfo.mUrl.endsWith(".patch")){
                    suffix= ".patch";
                }
                childInfo.mBlockName = fileName + "/" + mDownloadInfo.mPackageName  + suffix;
            }else {
                if (mIsOldDownload) {
                    childInfo.mBlockName = Helpers.getChildFileName(fileName, childInfo.mTid);
                } else {
                    String suffix = ".tmp";
                    if(mDownloadInfo.mHint != null && mDownloadInfo.mHint.endsWith(".patch") || childInfo.mUrl.endsWith(".patch")){
                        suffix = ".patch";
                    }
                    childInfo.mBlockName = fileName + "/" + mDownloadInfo.mPackageName + suffix;
                }
            }
            logInfo(childInfo.mTid, "childInfo.mBlockName:" + childInfo.mBlockName + " mDownloadInfo.mFileName:" + fileName);
            childInfo.mTotalBytes = (childInfo.mEndBytes - childInfo.mStartBytes) + 1;
            childInfo.mResume = mDownloadInfo.mResume;

            if (mIsOldDownload) {
                getChildCurrentBytes(childInfo);
            } else {
                if (currentBytes != null && currentBytes.size() > i) {
                    childInfo.mCurrentBytes = currentBytes.get(i);
                }
            }
            // The slot in mChildInfos is filled before the thread is handed to
            // DownLoadThreadHelper, so progress messages can arrive while later slots are still
            // null; getCurrentProgress stops at the first null slot.
            mThreads[i] = new ChildDownloadThread(mDownloadInfo, childInfo, mSyncHandler, this, mIsOldDownload);
            mChildInfos[i] = childInfo;
            startSize = endSize + 1;
            endSize = startSize + blockSize;

            logInfo("childInfo: " + childInfo.toString());
            mBlockNameList.add(childInfo.mBlockName);
            DownLoadThreadHelper.executeRunnable(mThreads[i]);
        }
    }

    /**
     * When the query answer lists bundle files, they are converted and downloaded by
     * BundleCoreManager. Otherwise the normal path runs, including when no answer was parsed.
     */
    private void startNetInfoDownload() {
        if (mPreDownloadInfo != null && mPreDownloadInfo.getBundleDownloadInfoList() != null) {
            BundleCoreManager coreManager =
                    new BundleCoreManager(mContext, mDownloadInfo, toSplitInfos(mPreDownloadInfo.getBundleDownloadInfoList()));
            coreManager.startDownload();
        } else {
            goToNormalDownload();
        }
    }

    /**
     * Waits 500 ms before an unknown-host failure is thrown; an interruption is only logged.
     */
    private void trySleepNetwork() {
        int retryActiveNetworkTimeSleep = 500;
        try {
            Thread.sleep(retryActiveNetworkTimeSleep);
            logInfo("sleep " + retryActiveNetworkTimeSleep + " millisecond");
        } catch (Exception e) {
            logInfo("sleep exception");
        }
    }

    /**
     * Stores the save directory, MIME type, total, download type, hash and any known OBB sizes.
     * The uri column is written only in the APK pass, so OBB URLs never replace the app's URI.
     * Only a row count of -1 throws 1101; zero updated rows passes.
     */
    private void updateDatabaseFromHeaders(DownloadInfo info) throws StopRequestException {
        logInfo("updateDatabaseFromHeaders(), update mFileName mETag mMimeType mTotalBytes and download_type");
        ContentValues values = new ContentValues();
        values.put("_data", info.mFileName);
        if (info.mMimeType != null) {
            values.put("mimetype", info.mMimeType);
        }
        values.put("total_bytes", info.mTotalBytes);
        values.put("download_type", info.mDownloadType);
        if (!TextUtils.isEmpty(info.mFileMd5)){
            values.put("package_file_md5",info.mFileMd5);
        }

        if(info.mObbInfo != null && info.mObbInfo.getMainObbSize() > 0){
            values.put("main_obb_size", info.mObbInfo.getMainObbSize());
        }

        if(info.mObbInfo != null && info.mObbInfo.getPatchObbSize() > 0){
            values.put("patch_obb_size", info.mObbInfo.getPatchObbSize());
        }

        if(!TextUtils.isEmpty(mTempUrl) && mCurrentDownloadFileType != 20 && mCurrentDownloadFileType != 30){
            values.put("uri", mTempUrl);
        }
        int updateRowCount = mResolver.update(mDownloadInfo.getDownloadsUri(), values, null, null);
        if (updateRowCount == -1) {
            throw new StopRequestException(
                    1101, "update fail");
        }
    }

    /**
     * Writes per-child progress only for one or three children with every slot filled; any other
     * count, or a null slot, falls back to the plain write. The returned row count is what
     * SyncHandler checks after a progress flush.
     */
    private int writeDownloadToDatabase(String from) {
        if (mChildInfos == null || mChildInfos.length < 1) {
            return mDownloadInfo.writeToDatabase(from);
        }
        if (mChildInfos.length == 3) {
            if (mChildInfos[0] != null && mChildInfos[1] != null && mChildInfos[2] != null) {
                return mDownloadInfo.writeToDatabase(from, mChildInfos[0].mCurrentBytes, mChildInfos[1].mCurrentBytes, mChildInfos[2].mCurrentBytes);
            }
        } else if (mChildInfos.length == 1) {
            if (mChildInfos[0] != null) {
                return mDownloadInfo.writeToDatabase(from, mChildInfos[0].mCurrentBytes);
            }
        }
        return mDownloadInfo.writeToDatabase(from);
    }

    /**
     * The failure stored during the run, or null; meaningful once startDownload has returned.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * Entry point. It runs on the caller's thread and blocks while the normal path waits on the
     * latch. A row already at status 200 is reported as stopped with 200 and not fetched again.
     * Otherwise a partial wake lock is held for the whole run so the CPU keeps running with the
     * screen off, and it is released after the sync thread is quit.
     */
    public void startDownload() {
        int downloadType = mDownloadInfo.mDownloadMode;
        String packageName = mDownloadInfo.mPackageName;
        DownloadManager.getInstance().onReportDownloadStart(mDownloadInfo, String.valueOf(downloadType));

        logInfo("startDownload mDownloadInfo: " + mDownloadInfo);
        int finalStatus = mDownloadInfo.queryDownloadStatus();
        long id = mDownloadInfo.mId;
        if (200 == finalStatus) {
            logInfo("DownloadThread runInternal, " + id + " already finished; skipping");
            DownloadManager.getInstance().notifyDownloadStopped(mDownloadInfo,
                    200);
            mSyncThread.quit();
            return;
        }
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "AppDownload:" + TAG);
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        starDownloadApp();
        mSyncThread.quit();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private void logInfo(String info) {
        AppLog.debug(TAG, "[" + mDownloadInfo.mId + "] " + info);
    }

    private void logInfo(String info, Throwable throwable){
        AppLog.debugWithThrowable(TAG, "[" + mDownloadInfo.mId + "] " + info, throwable);
    }

    /**
     * All three cases run on mSyncThread, so the counters and mDownloadInfo updates made here are
     * never handled by two messages at once.
     */
    private class SyncHandler extends Handler {

        public SyncHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChildDownloadInfo childDownloadInfo = (ChildDownloadInfo)msg.obj;
            switch (msg.what) {
                case DOWNLOAD_PROGRESS_MESSAGE:
                    // Progress that arrives after the download reached a completed status is
                    // ignored.
                    if (Downloads.DownloadStatus.isStatusCompleted(mDownloadInfo.mStatus)) {
                        logInfo(childDownloadInfo.mTid, "mSyncHandler PROGRESS StatusCompleted ");
                        break;
                    }
                    mReportNum++;
                    logInfo(childDownloadInfo.mTid, "mSyncHandler PROGRESS childInfo " + childDownloadInfo);
                    logInfo("mSyncHandler PROGRESS mDownloadInfo: " + mDownloadInfo);
                    // 所有子线程均上报后再统一写入
                    if (mReportNum >= mCountDownLatch.getCount()) {
                        getCurrentProgress();
                        int rows = writeDownloadToDatabase("DOWNLOAD_PROGRESS_MESSAGE");
                        logInfo("mSyncHandler PROGRESS writeToDatabase rows: " + rows + " mDownloadInfo: " + mDownloadInfo);
                        // Zero updated rows sets status 490 instead of notifying;
                        // filterDownloadListenerNotify then keeps 490 against later error
                        // statuses.
                        if(rows > 0) {
                            mManager.notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
                            mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes,
                                    mDownloadInfo.getTotalSize());
                            notifyDownloadTrafficstatistics();
                        }else{
                            mDownloadInfo.mStatus = 490;
                        }
                        mReportNum = 0;
                    }
                    break;
                case DOWNLOAD_FINISH_MESSAGE:
                    logInfo(childDownloadInfo.mTid, "mSyncHandler FINISH mDownloadInfo " + mDownloadInfo);
                    // Only finish messages count down the latch; a failure message alone does not
                    // release the waiting download thread.
                    mCountDownLatch.countDown();
                    break;
                case DOWNLOAD_FAILED_MESSAGE:
                    mFailedNum++;
                    // Each failure's status replaces the current one unless the current one is
                    // 490. With 490, current bytes are reset to 0 and nothing is written;
                    // otherwise the failed status is written to the database.
                    if (mDownloadInfo.mStatus != 490) {
                        mDownloadInfo.mStatus = childDownloadInfo.mStatus;
                    }
                    mDownloadInfo.mSpeed = 0;
                    if (mDownloadInfo.mStatus == 490) {
                        mDownloadInfo.mCurrentBytes = 0;
                    }else
                    // update mStatus
                        writeDownloadToDatabase("DOWNLOAD_FAILED_MESSAGE");
                    mManager.notifyDownloadSpeed(mDownloadInfo,mDownloadInfo.mSpeed);
                    mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.getTotalSize());
                    notifyDownloadTrafficstatistics();
                    // The child's exception becomes mException, which downloadNormalApp checks
                    // after await to stop the remaining passes.
                    setException(childDownloadInfo.mException);
                    logInfo(childDownloadInfo.mTid, "mSyncHandler FAILED mFailedNum " + mFailedNum
                            + " mStatus " + mDownloadInfo.mStatus + " exception: " + childDownloadInfo.mException.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The pre-download answer lists its split files as BundleInfo; the bundle manager takes them
     * as BundleSplitInfo, the file's hash id standing as its check sum.
     */
    private static List<BundleSplitInfo> toSplitInfos(List<BundleInfo> bundleInfos) {
        List<BundleSplitInfo> splitInfos = new ArrayList<>();
        for (BundleInfo bundleInfo : bundleInfos) {
            BundleSplitInfo splitInfo = new BundleSplitInfo();
            splitInfo.setFileName(bundleInfo.getFileName());
            splitInfo.setUrl(bundleInfo.getUrl());
            splitInfo.setMd5(bundleInfo.getHashId());
            splitInfo.setSize(bundleInfo.getSize());
            splitInfo.setTitle(bundleInfo.getTitle());
            splitInfo.setCurrentBytes(bundleInfo.getCurrentBytes());
            splitInfos.add(splitInfo);
        }
        return splitInfos;
    }
}

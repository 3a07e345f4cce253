/*
 * Runs one bundle download: a base APK plus a list of split files, each fetched by its own worker
 * and tracked in rows of a content-provider table. startDownload drives the steps in order. It
 * prepares the bundle rows, probes every URL to follow redirects and read sizes, and writes the
 * combined size back. It then submits one runnable per base segment and per split, and blocks on a
 * CountDownLatch sized to that count. Each runnable gets the sync handler and this manager, so it
 * can record a failure through setException. After the wait, the files are checked by length, and
 * handleDownloadFinally stores the status, persists per-file progress and notifies the
 * DownloadManager.
 */
package com.vivo.ic.dm.bundledownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import net.syrovel.HttpEventListener;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.Constants;
import com.vivo.ic.dm.DownLoadThreadHelper;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.Helpers;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BundleCoreManager {
    private static final String TAG = "Appstore.BundleCoreManager";
    /**
     * Parent download record. Its status, byte counts, speed and error fields are overwritten here
     * and written back through writeToDatabase.
     */
    private final DownloadInfo mDownloadInfo;

    /**
     * One client is shared by every instance. It does not follow redirects itself, so both probe
     * loops walk them by hand through handleResponseRedirect.
     */
    public static final OkHttpClient sInstance = getHttpClient();

    private static final int SERVER_RESPONSE_SUCCESS = 200;
    /**
     * Failure of the whole bundle. It is set by the probes, by the catch blocks in startDownload
     * and through the protected setter. Null after the latch wait is the only way into the
     * verification and success path.
     */
    private Exception mException;

    private Context mContext;
    private DownloadManager mManager;
    private ContentResolver mResolver;
    /**
     * Created in initCoreSize with one count per child task. It is handed to mSyncHandler before
     * any runnable starts, and startDownload blocks on it.
     */
    private CountDownLatch mCountDownLatch;
    // HandlerThread 同步的线程
    private HandlerThread mSyncThread;
    // 主线程和同步线程通讯的的handler
    private BundleHandlerHelper mSyncHandler;

    protected static final int DOWNLOAD_PROGRESS_MESSAGE = 0;
    protected static final int DOWNLOAD_FINISH_MESSAGE = 1;
    protected static final int DOWNLOAD_FAILED_MESSAGE = 2;

    /**
     * BundleBaseApk 是否使用本地sqlite中数据
     */
    private boolean mIsLocalDb = false;

    /**
     * 各子下载任务信息（基础包分段及分包）
     */
    private BundleDownloadInfo[] mChildInfos;
    /**
     * Accumulated by initBundleSplitSize and never reset, so that method must run only once per
     * instance or the splits are counted twice.
     */
    private long mBundleSplitsSize = 0;
    /**
     * Split descriptors in caller order. Split i takes slot mCoreSize + i of mChildInfos.
     */
    private List<BundleSplitInfo> mBundleDownloadInfoList = new ArrayList<BundleSplitInfo>();
    /**
     * BundleUpdate 基础包信息
     */
    private BundleBaseApkInfo mBundleBaseApkInfo = new BundleBaseApkInfo();
    // 基础包默认分割成一份
    private int mCoreSize = 1;

    /**
     * Fresh start. The base info is seeded from the DownloadInfo's URI, MD5, size and package
     * name, and mIsLocalDb stays false, so startDownload creates the bundle rows and probes every
     * URL. The sync thread starts here and is quit only in the finally block of startDownload.
     */
    public BundleCoreManager(Context context, DownloadInfo info,
            List<BundleSplitInfo> bundleDownloadInfoList) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        mManager = DownloadManager.getInstance();
        mBundleDownloadInfoList = bundleDownloadInfoList;
        mDownloadInfo = info;

        initHandlerHelper();
        initBundleBaseApk(mDownloadInfo);
    }

    /**
     * Runs after all workers finish. Every child needs a non-empty file name and a file on disk
     * whose length equals its mTotalBytes, otherwise code 1010 stops the download. A child array
     * shorter than two also ends in 1010; with mCoreSize at 1 that is any bundle with no split.
     */
    private void checkFilesSuccess() throws StopRequestException {
        if (mChildInfos == null || mChildInfos.length <= 1) {
            throw new StopRequestException(1010,
                    "mChildInfos null or mChildInfos.length <= 1");
        }
        for (int i = 0; i < mChildInfos.length; i++) {
            BundleDownloadInfo childinfo = mChildInfos[i];
            if (childinfo == null || TextUtils.isEmpty(childinfo.mFileName)) {
                throw new StopRequestException(1010,
                        " file null fail");
            }

            File file = new File(childinfo.mFileName);
            if (!file.exists() || file.length() != childinfo.mTotalBytes) {
                throw new StopRequestException(1010,
                        " file length fail");
            }
        }
    }

    /**
     * The directory of the base file is listed, and the base file is deleted only when that
     * directory holds exactly one entry. An empty base name or a missing directory leaves
     * everything untouched. This runs just before the workers start.
     */
    private void checkNormalDownloadFile() {
        if (TextUtils.isEmpty(mBundleBaseApkInfo.getFileName())) {
            return;
        }

        File file = new File(mBundleBaseApkInfo.getFileName());
        File saveFileDir = file.getParentFile();
        if (saveFileDir == null || !saveFileDir.exists()) {
            return;
        }
        File[] files = saveFileDir.listFiles();
        if (files != null && files.length == 1) { // 目录中只剩一个文件时直接删除
            file.delete();
        }
    }

    /**
     * True means the record keeps its current state: handleDownloadFinally then neither overwrites
     * the status nor calls notifyDownloadStopped. There are two cases. Status 193 with control 1
     * meets a different error code. Or status 490 meets any other code that isStatusError accepts.
     * For example, a 490 record hit by a StopRequestException carrying another error code keeps
     * 490.
     */
    private boolean filterDownloadListenerNotify(int statusCode) {
        logInfo("filterDownloadListenerNotify mDownloadInfo.mStatus:" + mDownloadInfo.mStatus
                + " mDownloadInfo.mControl:" + mDownloadInfo.mControl + " finalStatus:" + statusCode);
        if ((mDownloadInfo.mStatus == 193) && (mDownloadInfo.mControl == 1)
                && (statusCode != 193)
                && (Downloads.DownloadStatus.isStatusError(statusCode))) {
            return true;
        }
        if ((mDownloadInfo.mStatus == 490) && (statusCode != 490)
                && (Downloads.DownloadStatus.isStatusError(statusCode))) {
            return true;
        }
        return false;
    }

    /**
     * A missing header makes header() return null, and Long.parseLong(null) throws
     * NumberFormatException just as a non-numeric value does. Either case yields defaultValue, and
     * the probes pass 0, so the size becomes 0.
     */
    private long getHeaderFieldLong(Response response, String field, long defaultValue) {
        try {
            long result = Long.parseLong(response.header(field));
            logInfo("getHeaderFieldLong field: " + field + ", value: " + result);
            return result;
        } catch (NumberFormatException e) {
            logInfo("getHeaderFieldLong return default NumberFormatException: ", e);
            return defaultValue;
        }
    }

    /**
     * Read timeout 30 s, connect timeout 10 s. The event listener factory is attached only when
     * hasRequiredMemory() is true at the moment the static client is built.
     */
    private static OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .followRedirects(false);
        if (HttpEventListener.hasRequiredMemory()) {
            builder.eventListenerFactory(HttpEventListener.FACTORY);
        }
        return builder.build();
    }

    /**
     * Always runs from the finally block of startDownload. finalStatus stays -1 unless the failure
     * is a StopRequestException. That value feeds the listener filter and reportDownloadStop,
     * while notifyDownloadStopped receives mDownloadInfo.mStatus.
     */
    private void handleDownloadFinally() {
        int finalStatus = -1;
        if (mException == null) {
            mDownloadInfo.mStatus = 200;
            logInfo("handleDownloadFinally no exception! ");
        } else {
            if (mException instanceof StopRequestException) {
                StopRequestException sre = (StopRequestException) mException;
                finalStatus = sre.getFinalStatus();
                final String message = mException.getMessage();
                logInfo(
                        "handleDownloadFinally StopRequestException finalStatus " + finalStatus + " message " + message);
                // When the filter does not hold the current state, the status, messages and an
                // incremented failure count are recorded. A fail map is also built from the base
                // URL followed by every split URL.
                if (!filterDownloadListenerNotify(finalStatus)) {
                    mDownloadInfo.mStatus = finalStatus;
                    mDownloadInfo.mErrorMsg = message;
                    mDownloadInfo.mFailedNum++;
                    mDownloadInfo.mReportFailMsg = message;
                    ArrayList<String> urls = new ArrayList<>();
                    if (mBundleBaseApkInfo != null) {
                        urls.add(mBundleBaseApkInfo.getUrl());
                    }
                    for (BundleSplitInfo info : mBundleDownloadInfoList) {
                        urls.add(info.getUrl());
                    }
                    mDownloadInfo.mReportFailMap = Helpers.createFailMsg(urls, sre);
                }
            } else {
                // Any other exception, including an InterruptedException from the latch wait,
                // becomes status 1097 and leaves the failure count unchanged.
                logInfo("handleDownloadFinally Other Exception " + mException.getMessage());
                mDownloadInfo.mStatus = 1097;
                mDownloadInfo.mErrorMsg = mException.getMessage();
            }
        }

        // The parent record is written first, then the per-child bundle rows, and only then are
        // listeners told.
        mDownloadInfo.writeToDatabase("handleDownloadFinally");
        writeBundleDowndsDb();
        mDownloadInfo.mSpeed = 0;
        logInfo("handleDownloadFinally finalStatus:" + mDownloadInfo.mStatus + " ,mErrorMsg: "
                + mDownloadInfo.mErrorMsg + ",totalBytes:" + mDownloadInfo.mTotalBytes + ",currentBytes:"
                + mDownloadInfo.mCurrentBytes);
        reportDownloadStop(finalStatus);
        if (!filterDownloadListenerNotify(finalStatus)) {
            mManager.notifyDownloadStopped(mDownloadInfo, mDownloadInfo.mStatus);
        }

        // Notifications for this download id are cleared whatever the outcome.
        mManager.getNotifier().cancelAllNotification((int) mDownloadInfo.mId);
    }

    private void handleDownloadSuccess() {
        logInfo("handleDownloadSuccess");
        mDownloadInfo.mStatus = 200;
        mDownloadInfo.mLastMod = System.currentTimeMillis();
        mDownloadInfo.mSpeed = 0;
        mDownloadInfo.writeToDatabase("handleDownloadSuccess");

        mManager.notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
        mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes,
                mDownloadInfo.mTotalBytes);
        // Traffic is reported only when mNetworkChanged is 254, as the bytes since mPreBytes
        // clamped at zero. For example, current 9,000 and previous 6,000 report 3,000, and
        // mPreBytes then becomes 9,000, so the next report starts from there.
        if (254 == mDownloadInfo.mNetworkChanged) {
            long bytes = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            mManager.notifyDownloadTrafficstatistics(
                    mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged,
                    mDownloadInfo.mDownloadTaskType, bytes > 0 ? bytes : 0);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    /**
     * A StopRequestException from the helper is tagged with the base URL and recorded, so
     * startDownload stops after the failed probe. Split probes are tagged with the base URL too.
     */
    private void handleExecuteException(Exception e) {
        try {
            // If the helper returns without throwing, nothing is recorded, and the probe ends with
            // the info unchanged.
            BundleStopException.handleExecuteException(e, mBundleBaseApkInfo.getUrl(), mDownloadInfo);
        } catch (StopRequestException sre) {
            sre.setErrorUrl(mBundleBaseApkInfo.getUrl());
            setException(sre);
        }
    }

    /**
     * Only 301, 302, 303 and 307 produce a new address; any other non-200 code throws, so the
     * probe fails. A relative Location header is resolved against the current URL.
     */
    private String handleResponseRedirect(int statusCode, Response response, String url)
            throws StopRequestException {
        String newUri = url;
        if (statusCode == 301 || statusCode == 302 ||
                statusCode == 303 || statusCode == 307) {
            URL second = null;
            String location = response.header("Location");
            // A redirect code with no Location header stops the probe with 498.
            if (TextUtils.isEmpty(location)) {
                throw new StopRequestException(498,
                        "bundle redirect without location url:" + url);
            }
            try {
                second = new URL(new URL(url), location);
                newUri = second.toString();
            } catch (Exception urlException) {
                logInfo("Couldn't resolve redirect URI " + location +
                        " for " + mDownloadInfo.mUri, urlException);
                // A Location that cannot be resolved stops it with 499. second is still null in
                // that message when the URL constructor failed.
                throw new StopRequestException(499,
                        "redirect url inefficacy url:" + second + " location:" + location);
            }
            AppLog.i(TAG, " Response getResponse() redirect statusCode:" +
                    statusCode + " newUri:: " + newUri);
        } else {
            throw new StopRequestException(statusCode,
                    "bundle response error statusCode:" + statusCode + " url:" + url);
        }
        return newUri;
    }

    /**
     * Seeds the base info only. The file name stays empty here and is chosen later by
     * readResponseHeaders.
     */
    private void initBundleBaseApk(DownloadInfo downloadInfo) {
        mBundleBaseApkInfo.setUrl(downloadInfo.mUri);
        mBundleBaseApkInfo.setMd5(downloadInfo.mFileMd5);
        mBundleBaseApkInfo.setSize(downloadInfo.mTotalBytes);
        mBundleBaseApkInfo.setPackageName(downloadInfo.mPackageName);
    }

    /**
     * Acts only on a fresh start. It throws 494 when the DownloadInfo or Context is null.
     */
    private void initBundleDownloadDb() throws StopRequestException {
        if (!mIsLocalDb) {
            if (mDownloadInfo != null && mContext != null) {
                BundleCommonUtil.initBundleDownloadDb(mContext,
                        mBundleBaseApkInfo, mBundleDownloadInfoList, true);
            } else {
                throw new StopRequestException(494,
                        "initBundleDownloadDb NULL:");
            }
        }
    }

    private void initBundleSplitSize(List<BundleSplitInfo> list) {
        if (list == null) {
            return;
        }
        for (BundleSplitInfo info : list) {
            mBundleSplitsSize += info.getSize();
        }
    }

    /**
     * One array slot and one latch count per child: mCoreSize base segments followed by each
     * split, so 1 base and 3 splits give 4. It must run after the probes and before
     * startDownloadApk, which fills the slots in that order.
     */
    private void initCoreSize(DownloadInfo info) {
        int childCount = mCoreSize + mBundleDownloadInfoList.size();
        mChildInfos = new BundleDownloadInfo[childCount];
        mCountDownLatch = new CountDownLatch(childCount);
        logInfo("initCoreSize  mDownloadType: " + info.mDownloadType + ",info.mTotalBytes: "
                + info.mTotalBytes);
    }

    /**
     * The handler is built on this thread's looper, so messages sent to mSyncHandler are handled
     * on this dedicated thread, not on the thread that called startDownload.
     */
    private void initHandlerHelper() {
        mSyncThread = new HandlerThread("bundle_thread");
        mSyncThread.start();
        mSyncHandler = new BundleHandlerHelper(mSyncThread.getLooper(), this);
    }

    private void logInfo(int tid, String msg) {
        AppLog.i(TAG, "[" + mDownloadInfo.mPackageName + "](" + tid + ") " + msg);
    }

    /**
     * On a 200 reply, the final URL is stored and readResponseHeaders takes the size and file
     * name. Any other code goes through handleResponseRedirect and loops with the new address.
     * Errors go to handleExecuteException instead of being thrown, so startDownload checks
     * mException afterwards.
     */
    private void processBaseResponseHeaders(BundleBaseApkInfo bundleBaseApkInfo) {
        String newUrl = bundleBaseApkInfo.getUrl();
        int count = 0;
        Response response = null;
        try {
            // At most seven requests in total. Any exception ends the loop after one attempt. If
            // all seven get a redirect reply, the loop ends with no headers read and no error
            // raised, so the URL and size keep their earlier values.
            while (count++ < 7) {
                try {
                    Request request = new Request.Builder()
                            .url(newUrl)
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", Constants.DEFAULT_USER_AGENT)
                            .build();
                    // The response is kept in the outer variable so the finally block closes the
                    // last one. Redirect replies are closed before the loop continues.
                    response = sInstance.newCall(request).execute();
                    int statusCode = response.code();
                    if (statusCode != SERVER_RESPONSE_SUCCESS) {
                        newUrl = handleResponseRedirect(statusCode, response, newUrl);
                        AppLog.i(TAG, " processBaseResponseHeaders Redirect:" + newUrl);
                        Helpers.closeSafety(response);
                        continue; // 重定向后请求新地址
                    }
                    bundleBaseApkInfo.setUrl(newUrl);
                    readResponseHeaders(bundleBaseApkInfo, response);
                } catch (Exception e) {
                    handleExecuteException(e);
                }
                break;
            }
        } finally {
            Helpers.closeSafety(response);
            logInfo("response close");
        }
    }

    /**
     * Works like the base probe, but the size comes straight from Content-Length (default 0). When
     * no file name is set, it becomes title + ".tmp" in the base file's directory. The base probe
     * must therefore have set the base file name first: with a null name, new File throws, and
     * handleExecuteException takes the error.
     */
    private void processSplitResponseHeaders(BundleBaseApkInfo bundleBaseApkInfo,
            BundleSplitInfo bundleSplitInfo) {
        Response response = null;
        String newUrl = bundleSplitInfo.getUrl();
        int count = 0;
        try {
            while (count++ < 7) {
                try {
                    Request request = new Request.Builder()
                            .url(newUrl)
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", Constants.DEFAULT_USER_AGENT)
                            .build();
                    response = sInstance.newCall(request).execute();
                    int statusCode = response.code();
                    if (statusCode != SERVER_RESPONSE_SUCCESS) {
                        newUrl = handleResponseRedirect(statusCode, response, newUrl);
                        AppLog.i(TAG, " processSplitResponseHeaders Redirect:" + newUrl);
                        Helpers.closeSafety(response);
                        continue; // 重定向后请求新地址
                    }
                    bundleSplitInfo.setUrl(newUrl);
                    long totalBytes = getHeaderFieldLong(response, "Content-Length", 0);
                    bundleSplitInfo.setSize(totalBytes);
                    File file = new File(bundleBaseApkInfo.getFileName());
                    File saveFileDir = file.getParentFile();
                    if (TextUtils.isEmpty(bundleSplitInfo.getFileName())) {
                        bundleSplitInfo.setFileName(
                                new File(saveFileDir, bundleSplitInfo.getTitle() + ".tmp").getAbsolutePath());
                    }
                } catch (Exception e) {
                    handleExecuteException(e);
                }
                break;
            }
        } finally {
            Helpers.closeSafety(response);
            logInfo("response close");
        }
    }

    /**
     * mDownloadInfo.mFileName is set to the save directory, not a file. An empty base name becomes
     * package + ".patch" in download mode 1012, otherwise package + ".tmp", so package pkg in
     * another mode gives <dir>/pkg.tmp. A null directory leaves both names as they were.
     */
    private void readResponseHeaders(BundleBaseApkInfo bundleBaseApkInfo, Response response) {
        long totalBytes = getHeaderFieldLong(response, "Content-Length", 0);
        bundleBaseApkInfo.setSize(totalBytes);

        File saveFileDir = BundleCommonUtil.buildSaveFile(bundleBaseApkInfo.getPackageName());
        if (saveFileDir != null) {
            mDownloadInfo.mFileName = saveFileDir.getAbsolutePath();
            if (TextUtils.isEmpty(bundleBaseApkInfo.getFileName())) {
                if (1012 == mDownloadInfo.mDownloadMode) {
                    bundleBaseApkInfo.setFileName(saveFileDir.getAbsolutePath() + "/"
                            + bundleBaseApkInfo.getPackageName() + ".patch");
                } else {
                    bundleBaseApkInfo.setFileName(saveFileDir.getAbsolutePath() + "/"
                            + bundleBaseApkInfo.getPackageName() + ".tmp");
                }
            }
        }
        logInfo("bundleBaseApkInfo.mFileName:" + bundleBaseApkInfo.getFileName());
    }

    /**
     * Reports only codes 194, 195 and 196 or those isNetStatusError accepts, and only when the
     * base URL is non-empty. Code 194 is sent as report type 2, the others as type 1.
     */
    private void reportDownloadStop(int statusCode) {
        logInfo("reportDownloadStop finalStatus:" + statusCode + " mBaseApkUrl:" + mBundleBaseApkInfo.getUrl());
        if (mDownloadInfo != null && !TextUtils.isEmpty(mBundleBaseApkInfo.getUrl())) {
            if (statusCode != 195
                    && statusCode != 194
                    && !Downloads.DownloadStatus.isNetStatusError(statusCode)
                    && statusCode != 196) {
                return;
            }
            int reportType = 1;
            if (statusCode == 194) {
                reportType = 2;
            }
            DownloadManager.getInstance().onReportDownloadNetWorkStop(mDownloadInfo,
                    reportType, statusCode);
        }
    }

    /**
     * The size is divided evenly, and the last segment absorbs the remainder. With total 1000 and
     * mCoreSize 2, the step is 500: segment 0 covers 0 to 500 (501 bytes) and segment 1 covers 501
     * to 999 (499 bytes). With the default mCoreSize of 1, the one segment covers 0 to total-1.
     * Every segment shares the base file name and the base info's current bytes.
     */
    private void startBaseApkDownLoad() {
        long downloadSizeSingle = 0;
        long totalSize = mBundleBaseApkInfo.getSize();
        long downloadSplitFileSize = totalSize / mCoreSize;
        String baseApkFileName = mBundleBaseApkInfo.getFileName();

        long startBytes = downloadSizeSingle;
        long endBytes = startBytes + downloadSplitFileSize;

        for (int i = 0; i < mCoreSize; i++) {
            BundleDownloadInfo info = new BundleDownloadInfo();
            info.mDownloadId = mDownloadInfo.mDownloadId;
            info.mIsBaseApk = true;
            info.mTid = i;
            info.mStartBytes = startBytes;
            info.mEndBytes = (i == (mCoreSize - 1)) ? (totalSize - 1) : endBytes;// 最后一段结束为总大小;
            info.mUrl = mBundleBaseApkInfo.getUrl();
            info.mFileName = baseApkFileName;
            info.mCurrentBytes = mBundleBaseApkInfo.getCurrentBytes();
            info.mTotalBytes = info.mEndBytes - info.mStartBytes + 1;

            BundleDownloadRunnable runnable = new BundleDownloadRunnable(mDownloadInfo, info, mSyncHandler,
                    this);
            // The slot is filled before the runnable is submitted, so progress sums and the final
            // checks can see the child.
            mChildInfos[i] = info;

            // 开始结束位置呈递增方式，后一段的开始在前一段结束的基础上加1
            startBytes = endBytes + 1;
            endBytes = startBytes + downloadSplitFileSize;

            DownLoadThreadHelper.executeRunnable(runnable);
        }
    }

    /**
     * The handler gets the latch, record and manager before any runnable is submitted. The space
     * check covers mTotalBytes, which is the base plus all splits after updateDatabaseFromHeaders,
     * and runs before any worker starts.
     */
    private void startDownloadApk() throws StopRequestException {
        mSyncHandler.setCountDownLatch(mCountDownLatch);
        mSyncHandler.setDownloadInfo(mDownloadInfo);
        mSyncHandler.setDownloadManager(mManager);
        long diskSpace = mDownloadInfo.mTotalBytes;
        String downloadDirPath = DownloadManager.getInstance().getDownloadDirPath();
        SpaceHelper.checkSpace(mContext, downloadDirPath, diskSpace);
        startBaseApkDownLoad();
        startSplitsApkDownLoad();
    }

    /**
     * Each split is downloaded whole, over the range 0 to size-1. It carries the MD5, current
     * bytes and file name from its descriptor. mTid restarts at 0, so the first base segment and
     * the first split share tid 0 in the logs.
     */
    private void startSplitsApkDownLoad() {
        if (mBundleDownloadInfoList == null) {
            return;
        }
        int length = mBundleDownloadInfoList.size();

        for (int i = 0; i < length; i++) {
            BundleDownloadInfo info = new BundleDownloadInfo();
            BundleSplitInfo splitsInfo = mBundleDownloadInfoList.get(i);
            info.mDownloadId = mDownloadInfo.mDownloadId;
            info.mIsBaseApk = false;
            info.mTid = i;
            info.mStartBytes = 0;
            info.mEndBytes = splitsInfo.getSize() - 1;// 最后一段结束为总大小;
            info.mUrl = splitsInfo.getUrl();
            info.mMd5 = splitsInfo.getMd5();
            info.mCurrentBytes = splitsInfo.getCurrentBytes();
            info.mTotalBytes = splitsInfo.getSize();
            info.mFileName = splitsInfo.getFileName();

            BundleDownloadRunnable runnable = new BundleDownloadRunnable(mDownloadInfo, info, mSyncHandler,
                    this);
            mChildInfos[mCoreSize + i] = info;
            DownLoadThreadHelper.executeRunnable(runnable);
        }
    }

    /**
     * The parent total covers every file: a base of 40,000,000 bytes with splits of 5,000,000 and
     * 3,000,000 gives 48,000,000. The update targets this download's own URI with no selection.
     */
    private void updateDatabaseFromHeaders(DownloadInfo downloadInfo,
            List<BundleSplitInfo> bundleSplitInfoList) throws StopRequestException {
        logInfo(
                "updateDatabaseFromHeaders(), update mFileName mETag mMimeType mTotalBytes and download_type");
        initBundleSplitSize(bundleSplitInfoList); // 总大小需要包括补丁、分包等所有文件大小
        downloadInfo.mTotalBytes = mBundleBaseApkInfo.getSize() + mBundleSplitsSize;
        ContentValues values = new ContentValues();
        values.put("_data", downloadInfo.mFileName);
        if (downloadInfo.mMimeType != null) {
            values.put("mimetype", downloadInfo.mMimeType);
        }
        values.put("total_bytes", downloadInfo.mTotalBytes);
        values.put("download_type", downloadInfo.mDownloadType);
        int updateId = mResolver.update(mDownloadInfo.getDownloadsUri(), values, null, null);
        // update fail
        if (updateId == -1) {
            throw new StopRequestException(1101, "update fail");
        }
    }

    /**
     * Sums current bytes and speed over the child slots in order and stops at the first empty
     * slot. Before all children are placed, it counts only those already there. The result
     * overwrites the parent's speed and current bytes.
     */
    protected void getCurrentProgress() {
        long currentBytes = 0;
        long speed = 0;

        for (int index = 0; index < mChildInfos.length; index++) {
            BundleDownloadInfo childInfo = mChildInfos[index];
            if (childInfo == null) {
                break;
            }
            logInfo(childInfo.mTid, "getCurrentProgress(): childInfo:" + childInfo);
            currentBytes += childInfo.mCurrentBytes;
            speed += childInfo.mSpeed;
        }
        mDownloadInfo.mSpeed = speed;
        mDownloadInfo.mCurrentBytes = currentBytes;
    }

    public Exception getException() {
        return mException;
    }

    /**
     * The last caller wins: a later failure replaces an earlier one.
     */
    protected void setException(Exception exception) {
        logInfo("setException exception: ", exception);
        mException = exception;
    }

    public void startDownload() {
        try {
            // Bundle rows are created only on a fresh start. A resumed run relies on rows that
            // already exist.
            initBundleDownloadDb();
            if (!mIsLocalDb) {
                processBaseResponseHeaders(mBundleBaseApkInfo);
                // The probes record failures instead of throwing, so the field is checked after
                // each probe. Only a StopRequestException aborts before the workers start.
                if (mException instanceof StopRequestException) {
                    throw (StopRequestException) mException;
                }
                if (null != mBundleDownloadInfoList) {
                    for (BundleSplitInfo bundleSplitInfo : mBundleDownloadInfoList) {
                        processSplitResponseHeaders(mBundleBaseApkInfo, bundleSplitInfo);
                        if (mException instanceof StopRequestException) {
                            throw (StopRequestException) mException;
                        }
                    }
                }
                // Runs only after every probe succeeded, so the stored total uses the sizes just
                // read.
                updateDatabaseFromHeaders(mDownloadInfo, mBundleDownloadInfoList);
            }
            checkNormalDownloadFile();
            initCoreSize(mDownloadInfo);
            startDownloadApk();
            // Blocks the calling thread until every child's latch count is gone.
            mCountDownLatch.await();
            // A failure recorded by a worker during the wait skips verification and success
            // handling. handleDownloadFinally then reports that failure.
            if (mException == null) {
                checkFilesSuccess();
                handleDownloadSuccess();
            }
        } catch (StopRequestException e) {
            setException(e);
        } catch (InterruptedException e) {
            logInfo("get a InterruptedException", e);
            setException(e);
        } catch (Exception e) {
            setException(e);
        } finally {
            handleDownloadFinally();
            // Quitting the looper lets the sync thread end. This is the only place it is stopped.
            if (mSyncThread != null && mSyncThread.getLooper() != null) {
                mSyncThread.getLooper().quit();
            }
            logInfo("BundleCoreManager is over, mDownloadInfo.mStatus: " + mDownloadInfo.mStatus);
        }
    }

    /**
     * With no children, which happens when the run failed before initCoreSize, every bundle row
     * for the package is deleted. Otherwise each child updates the row matched by package name and
     * MD5. The base row takes the base info's URL and size, and split rows take the child's own
     * values.
     */
    protected void writeBundleDowndsDb() {
        if ((mChildInfos == null) || (mChildInfos.length < 1)) {
            if (mResolver != null) {
                if (mBundleBaseApkInfo != null
                        && !TextUtils.isEmpty(mBundleBaseApkInfo.getPackageName())) {
                    mResolver.delete(Downloads.BundleColumn.CONTENT_URI,
                            "package_name=?", new String[]{
                                    mBundleBaseApkInfo.getPackageName()
                            });
                }
            }
            return;
        }

        // Stops at the first empty slot, in the same way as getCurrentProgress.
        for (int index = 0; index < mChildInfos.length; index++) {
            BundleDownloadInfo childInfo = mChildInfos[index];
            if (childInfo == null) {
                break;
            }

            ContentValues values = new ContentValues();
            if (childInfo.mIsBaseApk) {
                values.put("base_uri", mBundleBaseApkInfo.getUrl());
                values.put("current_bytes", childInfo.mCurrentBytes);
                values.put("file_size", mBundleBaseApkInfo.getSize());
                values.put("file_name", mBundleBaseApkInfo.getFileName());
                mResolver.update(Downloads.BundleColumn.CONTENT_URI, values,
                        BundleCommonUtil.buildStringWhere(), new String[]{
                                mBundleBaseApkInfo.getPackageName(), mBundleBaseApkInfo.getMd5()
                        });
            } else {
                values.put("split_uri", childInfo.mUrl);
                values.put("current_bytes", childInfo.mCurrentBytes);
                values.put("file_size", childInfo.mTotalBytes);
                values.put("file_name", childInfo.mFileName);
                mResolver.update(Downloads.BundleColumn.CONTENT_URI, values,
                        BundleCommonUtil.buildStringWhere(), new String[]{
                                mBundleBaseApkInfo.getPackageName(), childInfo.mMd5
                        });
            }
        }
    }

    private void logInfo(String msg) {
        AppLog.i(TAG, "[" + mDownloadInfo.mPackageName + "] " + msg);
    }

    private void logInfo(String msg, Throwable exp) {
        AppLog.i(TAG, "[" + mDownloadInfo.mPackageName + "] " + msg, exp);
    }

    /**
     * Resume path. The stored base info is taken as it is, and mIsLocalDb is true, so
     * startDownload skips row setup, probing and the total-size update, and uses the stored URLs,
     * sizes and file names.
     */
    public BundleCoreManager(Context context, DownloadInfo info,
            BundleBaseApkInfo bundleBaseApkInfo, List<BundleSplitInfo> bundleDownloadInfoList) {
        this.mIsLocalDb = true;
        mContext = context;
        mResolver = mContext.getContentResolver();
        mManager = DownloadManager.getInstance();
        mBundleDownloadInfoList = bundleDownloadInfoList;

        mDownloadInfo = info;

        initHandlerHelper();
        mBundleBaseApkInfo = bundleBaseApkInfo;
    }

}

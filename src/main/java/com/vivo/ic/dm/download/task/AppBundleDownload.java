/*
 * Downloads an app split into several bundle files (base APK, splits, and an optional base.dm) as
 * one task, one worker runnable per file. onStartDownload drives the run: it names each file,
 * inserts bundle rows, fills in missing sizes with HEAD requests and stores the summed total. It
 * then starts the workers and blocks on a CountDownLatch sized to the bundle count until they
 * finish. After that it checks every file on disk and marks success. When the feature switch,
 * space and download mode allow, it first opens or creates a PackageInstaller session and attaches
 * it to the shared DownloadInfo.
 */
package com.vivo.ic.dm.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.ic.dm.DownLoadThreadHelper;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.DownloadProviderHelper;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.Helpers;
import com.vivo.ic.dm.util.SpaceHelper;

import app.install2.SilentInstaller;

import app.net.request.NetParamsUtils;

import app.recommend2.BridgeCenter;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import okhttp3.Response;

import app.install.session.InstallSessionManager;

public class AppBundleDownload extends MutiDownload {
    private final String TAG = "DL_AppBundleDownload";
    /**
     * One entry per bundle, indexed the same as mBundleDownloadInfoList and the worker's tid; it
     * stays null until onAllocateResources and is filled in order by onBurstThreadDownload.
     */
    private ChildDownloadInfo[] mChildInfos;
    /**
     * Its count equals the number of bundle entries, and it is handed to mSyncHandler;
     * onStartDownload waits on it before checking files.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Time in milliseconds of the last progress log, used to throttle getCurrentProgress logging
     * to once every 2000 ms.
     */
    private long mPrintTime = 0L;
    private List<BundleInfo> mBundleDownloadInfoList;
    /**
     * Set only when canUseNewDl passes and getSession returns a session; otherwise the
     * DownloadInfo's session is cleared.
     */
    private PackageInstaller.Session mSession = null;

    @Override
    public int writeDownloadDb() {
        // With no child entries there is nothing to persist, so the bundle rows for this package
        // are removed and -1 is returned without writing the main record.
        if (mChildInfos == null || mChildInfos.length < 1) {
            mContext.getContentResolver().delete(Downloads.BundleColumn.CONTENT_URI,
                    "package_name=?", new String[]{mDownloadInfo.mPackageName});
            return -1;
        }

        // A failure in the per-file update is only logged, so the main download record below is
        // still written.
        try {
            batchUpdateDB();
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "update db fail", e);
        }

        return mDownloadInfo.writeToDatabase("DOWNLOAD_PROGRESS_MESSAGE");
    }

    /**
     * The list is kept by reference: createFileName and retryRequest later set file names and
     * sizes directly on its entries.
     */
    public AppBundleDownload(Context context, DownloadInfo info, List<BundleInfo> list) {
        super(context, info);
        this.mBundleDownloadInfoList = list;
    }

    /**
     * Decides whether files go into an installer session. Checks run in order: flag bit 0x2000 set
     * (dynamic bundle) gives false; switch off gives false; an existing session id gives true
     * before any space check; too little space gives false. Otherwise only download mode 1001 with
     * the package not yet installed gives true.
     */
    private boolean canUseNewDl() {
        // 如果是分包下载，则不使用新链路
        if ((mDownloadInfo.mFlag & 0x2000) == 0x2000) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "dynamic bundle not use new download");
            return false;
        }
        boolean useNewDl = AppConfigManager.getInstance().isUseNewDl();
        if (!useNewDl) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "new dl switch off");
            return false;
        }

        if (mDownloadInfo.mInstallSessionId > 0) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "already has sessionId");
            return true;
        }

        int dlSpaceThreshold = AppConfigManager.getInstance().getNewDlSpaceThreshold();

        long availableBytes = SpaceHelper.getSDAvailableSize();
        // The threshold is in megabytes, and the 1024L factors force long arithmetic. For example,
        // a threshold of 500 gives 500 * 1024 * 1024 = 524,288,000 bytes, so 400 MB free fails the
        // check.
        if (availableBytes < dlSpaceThreshold * 1024L * 1024L) {
            // 空间不足则 false
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "not enough space for new dl, available: ", availableBytes,
                    " spaceThreshold: ", dlSpaceThreshold);
            return false;
        }

        int downloadMode = mDownloadInfo.mDownloadMode;
        if (downloadMode == 1001) {
            PackageInfo packageInfo = ApkUtils.getPackageInfo(mDownloadInfo.mPackageName);
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "can use new dl? ", packageInfo == null);
            // 全量且没有安装过，才能走新下载
            return packageInfo == null;
        }
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "not normal downloadMode : ", downloadMode);
        // 其他都是非新链路
        return false;
    }

    /**
     * Runs only after all workers are done and no worker exception is recorded. At least two child
     * entries are required, and each file must exist with a non-zero length.
     */
    private void checkFilesSuccess() throws StopRequestException {
        if (mChildInfos == null || mChildInfos.length <= 1) {
            throw new StopRequestException(1010,
                    "mChildInfos null or mChildInfos.length <= 1");
        }

        for (int i = 0; i < mChildInfos.length; i++) {
            ChildDownloadInfo child = mChildInfos[i];
            if (child == null || TextUtils.isEmpty(child.getFileName())) {
                throw new StopRequestException(1010, " file null fail");
            }

            File childFile = new File(child.getFileName());
            long fileSize = childFile.length();
            if (childFile.exists() && fileSize != 0L) {
                // A length mismatch triggers a HEAD request to tell a CDN/server size disagreement
                // (code 998) apart from a plain incomplete or corrupted write where the sizes
                // agree (code 1010). Either way the download fails.
                if (fileSize != child.getTotalBytes()) {
                    String url = child.getUrl();
                    Response bundleResponse = requestBundle(url);
                    long size = getHeaderFieldLong(bundleResponse, "Content-Length",
                            url, 1010);
                    if (size != child.getTotalBytes()) {
                        String errorMsg = "dl size " + fileSize +
                                ", from cdn size: " + size +
                                ", from service size: " + child.getTotalBytes() +
                                ", error url: " + url;
                        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, errorMsg);
                        throw new StopRequestException(998, errorMsg);
                    } else {
                        String errorMsg = "file name: " + child.getFileName() + ", checkFile size " + fileSize +
                                ", child.getTotalBytes: " + child.getTotalBytes() +
                                ", error url: " + url;
                        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, errorMsg);
                        throw new StopRequestException(1010, errorMsg);
                    }
                }

            } else {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "file name:" + child.getFileName() + " checkFile size" + fileSize + "child.getTotalBytes:" + child.getTotalBytes());
                throw new StopRequestException(1010, " download file no exit");
            }
        }
    }

    /**
     * Gives every bundle entry a path inside the package's save directory and throws 1000 if that
     * directory is missing. The entry index i is appended so names stay distinct. For package
     * com.x at index 0 with a v1 URL, the base APK becomes <dir>/com.x0.v1; in mode 1012 it
     * becomes <dir>/com.x0.patch.
     */
    private void createFileName() throws StopRequestException {
        File file = DownLoadDbUtil.buildSaveFile(mDownloadInfo.mPackageName);
        if (!file.exists()) {
            throw new StopRequestException(1000,
                    "app bundle create file error.createFileName");
        }

        for (int i = 0; i < mBundleDownloadInfoList.size(); i++) {
            BundleInfo childBundleInfo = mBundleDownloadInfoList.get(i);
            boolean isV1 = FileHelper.isV1File(childBundleInfo.getUrl());
            String title = null;
            if (childBundleInfo.isBaskApk()) {
                if (1012 == mDownloadInfo.mDownloadMode) {
                    childBundleInfo.setFileName(file.getAbsolutePath() + "/" + childBundleInfo.getPackageName() + i + ".patch");
                } else {
                    if (isV1) {
                        childBundleInfo.setFileName(file.getAbsolutePath() + "/" + childBundleInfo.getPackageName() + i + ".v1");

                    } else {
                        childBundleInfo.setFileName(file.getAbsolutePath() + "/" + childBundleInfo.getPackageName() + i + ".tmp");
                    }

                }
            } else if (childBundleInfo.isVdex()) {
                // The vdex entry always gets the fixed name base.dm, with no index suffix.
                childBundleInfo.setFileName(file.getAbsolutePath() + "/base.dm");
            } else {
                // Without a title, a random number from 0 to 9999 plus the index forms the name.
                // For example, com.x, random 42, index 2 gives com.x422.
                if (TextUtils.isEmpty(childBundleInfo.getTitle())) {
                    int random = new Random().nextInt(10000);
                    title = childBundleInfo.getPackageName() + random + i;
                } else {
                    title = childBundleInfo.getTitle() + i;
                }
                if (isV1) {
                    childBundleInfo.setFileName(file.getAbsolutePath() + "/" + title + ".v1");
                } else {
                    childBundleInfo.setFileName(file.getAbsolutePath() + "/" + title + ".tmp");

                }
            }
        }
    }

    /**
     * Returns the session to write into, or null. An existing session id is reopened first; if
     * that fails or there is none, a new full-install session is created with fields set through
     * SilentInstaller. The resulting id, or 0 on failure, is always written to the database so the
     * next run knows whether to reopen.
     */
    private PackageInstaller.Session getSession() {
        PackageInstaller.Session session = null;
        int sessionId = 0;
        PackageManager pm = mContext.getPackageManager();
        PackageInstaller packageInstaller = pm.getPackageInstaller();
        // 如果已经有 sessionId，则去取
        if (mDownloadInfo.mInstallSessionId > 0) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "open already exist session sessionId: ", mDownloadInfo.mInstallSessionId);
            try {
                session = packageInstaller.openSession(mDownloadInfo.mInstallSessionId);
                sessionId = mDownloadInfo.mInstallSessionId;
            } catch (Exception e) {
                ChildDownloadLogger.logError(mDownloadInfo.mPackageName, "open already exist session error ", e);
                session = null;
            }
        }
        try {
            // 如果是 null，则重新建立 session
            if (session == null) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "create new session");
                PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                int pid = SilentInstaller.getAppUid(mContext, mContext.getPackageName());
                // These session fields are set by name through SilentInstaller.setFieldValue
                // rather than through public setters.
                SilentInstaller.setFieldValue(sessionParams, "originatingUid", pid);

                int installFlags = SilentInstaller.getInstallFlags(mContext, mDownloadInfo.mPackageName, false, -1);
                SilentInstaller.setFieldValue(sessionParams, "installFlags", installFlags);
                SilentInstaller.setFieldValue(sessionParams, "appPackageName", mDownloadInfo.mPackageName);
                SilentInstaller.setFieldValue(sessionParams, "packageSource", PackageInstaller.PACKAGE_SOURCE_STORE);
                // Fast install scenario is requested only on Android 12 or later and only when the
                // package bridge accepts the vdex info and flags.
                if (GeneralUtils.isAndroid12OrLater()) {
                    boolean enabledInstallFast = BridgeCenter.getPackageBridge().checkVdex(mDownloadInfo.mVdexInfo, mDownloadInfo.mFlag);
                    if (enabledInstallFast) {
                        AppLog.logDebugWithTag(TAG, "use install-fast");
                        sessionParams.setInstallScenario(PackageManager.INSTALL_SCENARIO_FAST);
                    }
                }

                sessionId = packageInstaller.createSession(sessionParams);
                session = packageInstaller.openSession(sessionId);
                InstallSessionManager.Companion.getInstance().addSessionId(sessionId);
                // 新建 session 时清空 fileName
                mDownloadInfo.updateWrittenFileName("");
            }

            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "create session success, sessionId: ", sessionId);
        } catch (Exception e) {
            ChildDownloadLogger.logError(mDownloadInfo.mPackageName, "create session error before download ", e);
            sessionId = 0;
        }

        // Runs on success and failure alike; a stored 0 means canUseNewDl will not take the
        // existing-session shortcut next time.
        mDownloadInfo.writeSessionIdToDatabase(sessionId);
        return session;
    }

    private void readResponseHeaders(BundleInfo child, Response response) throws StopRequestException {
        // Error code 1002 is passed to getHeaderFieldLong for a missing or bad Content-Length.
        child.setSize(getHeaderFieldLong(response, "Content-Length", child.getUrl(), 1002));
    }

    /**
     * Sends a HEAD request, with the default User-Agent replaced by the WebView one, to learn a
     * file's headers without its body. IOExceptions go to handleExecuteException, and null is
     * returned only if that call returns normally.
     */
    private Response requestBundle(String url) throws StopRequestException {
        Request request = new Request.Builder().head().url(url).removeHeader("User-Agent")
                .addHeader("User-Agent", NetParamsUtils.getWebViewUserAgent()).build();

        try {
            return sInstance.newCall(request).execute();
        } catch (IOException e) {
            handleExecuteException(url, e);
            return null;
        }
    }

    /**
     * Makes at most six HEAD attempts, returning after the first 200 response whose Content-Length
     * is read into the entry. Counting: times becomes 1 to 6 across attempts, and after the sixth
     * failure the saved StopRequestException, or a new 1073 one carrying the URL, is thrown
     * unchecked.
     */
    private void retryRequest(BundleInfo childInfo) {
        int times = 0;
        for (; ; ) {
            if (times++ >= 7) {
                return;
            }
            Response response = null;
            StopRequestException requestException = null;

            try {
                response = requestBundle(childInfo.getUrl());
                if (response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    readResponseHeaders(childInfo, response);
                    return;
                }
            } catch (StopRequestException e) {
                requestException = e;
            } finally {
                // The response is closed on every path, including after a successful header read.
                Helpers.closeSafety(response);
            }
            if (times >= 6) {
                if (requestException != null) {
                    throw sneakyThrow(requestException);
                } else {
                    throw sneakyThrow(new StopRequestException(1073, "url:" + childInfo.getUrl(), childInfo.getUrl()));
                }
            }
        }
    }

    /**
     * Stores the sum from getPkgTotalSize both in memory and in the download row. A -1 update
     * result is turned into StopRequestException 1101.
     */
    private void updateTotalSize(DownloadInfo downloadInfo) throws StopRequestException {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "updateDatabaseFromHeaders(), update mFileName mETag mMimeType mTotalBytes and download_type");
        downloadInfo.mTotalBytes = getPkgTotalSize();
        ContentValues contentValues = new ContentValues();
        contentValues.put("total_bytes", downloadInfo.mTotalBytes);
        int res = this.mContext.getContentResolver().update(mDownloadInfo.getDownloadsUri(), contentValues, null, null);
        if (res == -1) {
            throw new StopRequestException(1101, "update fail");
        }
    }

    /**
     * The SQL comes from DownLoadDbUtil for table bundle_downloads, built from the current child
     * entries; an empty string means nothing to run.
     */
    public void batchUpdateDB() {
        String endsql = DownLoadDbUtil.getCircleCondition("bundle_downloads", mChildInfos, mDownloadInfo.mPackageName);
        if (!TextUtils.isEmpty(endsql)) {
            DownloadProviderHelper.getInstance(mContext).getWritableDatabase().execSQL(endsql);
        }
    }

    /**
     * Aggregates the children's current bytes and speed into the parent DownloadInfo. A per-child
     * log line is built only when logging is on and 2000 ms have passed since mPrintTime.
     */
    @Override
    public void getCurrentProgress() {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder builder = null;
        boolean printLog = false;
        if (AppLog.logEnabled && currentTimeMillis - mPrintTime >= 2000) {
            builder = new StringBuilder();
            printLog = true;
            mPrintTime = currentTimeMillis;
        }
        long currentBytesSum = 0;
        long speedSum = 0;
        for (int i = 0; i < mChildInfos.length; ++i) {
            ChildDownloadInfo child = mChildInfos[i];
            // Children are stored in index order as workers start, so the first null slot means no
            // later ones exist yet and the loop can stop there.
            if (child == null) {
                break;
            }
            currentBytesSum += child.getCurrentBytes();
            speedSum += child.getSpeed();
            if (printLog) {
                builder.append("Tid:").append(child.getTid()).append(",");
                if (child.getCurrentBytes() == child.getTotalBytes()) {
                    builder.append("completed").append("\n");
                } else {
                    builder.append("speed:").append(CommonInfoUtil.formatSpeed(mContext, child.getSpeed())).append(",")
                            .append("currentBytes:").append(child.getCurrentBytes()).append("|").append(child.getTotalBytes())
                            .append("\n");
                }
            }
        }
        mDownloadInfo.mSpeed = speedSum;
        mDownloadInfo.mCurrentBytes = currentBytesSum;
        if (printLog) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, " downloading, thread progress: \n", builder.toString());
        }
    }

    /**
     * Sums the sizes of all entries except the vdex one, so base.dm is not counted in the total.
     * For example, a 10 MB base, a 2 MB split and a 1 MB vdex give 12 MB.
     */
    public long getPkgTotalSize() {
        long totalSize = 0;
        for (BundleInfo bundleInfo : mBundleDownloadInfoList) {
            if (!bundleInfo.isVdex()) {
                totalSize += bundleInfo.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Must run before onBurstThreadDownload, which writes into mChildInfos, and before
     * onStartDownload awaits the latch.
     */
    @Override
    public void onAllocateResources(DownloadInfo downloadInfo) {
        int size = mBundleDownloadInfoList.size();
        mChildInfos = new ChildDownloadInfo[size];
        mCountDownLatch = new CountDownLatch(size);
        mSyncHandler.setCountDownLatch(mCountDownLatch);

        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "initCoreSize "
                + " mDownloadType: " + downloadInfo.mDownloadType + ""
                + ",info.mTotalBytes: " + downloadInfo.mTotalBytes);
    }

    @Override
    public void onBurstThreadDownload(int startTimeoutMs) throws StopRequestException {
        long dlTotal = mDownloadInfo.mTotalBytes;
        String path = DownloadManager.getInstance().getDownloadDirPath();
        SpaceHelper.checkSpace(mContext, path, dlTotal);
        boolean canUseNewDl = canUseNewDl();
        if (canUseNewDl) {
            mSession = getSession();
            if (mSession != null) {
                mDownloadInfo.setSession(mSession);
            } else {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "session is null after create");
            }
        } else {
            mDownloadInfo.clearSession();
        }

        startCheckBlock();
        for (int i = 0; i < mBundleDownloadInfoList.size(); i++) {
            ChildDownloadInfo downloadInfo = new ChildDownloadInfo();
            BundleInfo bundleInfo = mBundleDownloadInfoList.get(i);
            downloadInfo.setDownloadId(mDownloadInfo.mDownloadId);
            downloadInfo.setBaseApk(bundleInfo.isBaskApk());
            downloadInfo.setTid(i);
            downloadInfo.setSecondCdn(mDownloadInfo.mSecondcdn);
            // Each file is fetched whole from offset 0 to its size, resuming from the entry's
            // stored current bytes.
            downloadInfo.setStartBytes(0);
            downloadInfo.setEndBytes(bundleInfo.getSize());
            downloadInfo.setUrl(bundleInfo.getUrl());
            downloadInfo.setHashId(bundleInfo.getHashId());
            downloadInfo.setCurrentBytes(bundleInfo.getCurrentBytes());
            downloadInfo.setTotalBytes(bundleInfo.getSize());
            downloadInfo.setFileName(bundleInfo.getFileName());

            BundleDownloadRunnable runnable = new BundleDownloadRunnable(mDownloadInfo, downloadInfo, this,
                    bundleInfo.getCurrentBytes(), mSyncHandler);
            // The slot is filled before the runnable is submitted, so progress and final checks
            // see every started worker.
            mChildInfos[i] = downloadInfo;
            DownLoadThreadHelper.executeRunnable(runnable);
        }
    }

    @Override
    public void onHandleDownloadSuccess() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleDownloadSuccess");
        mDownloadInfo.mStatus = 200;
        mDownloadInfo.mLastMod = System.currentTimeMillis();
        mDownloadInfo.mSpeed = 0;
        mDownloadInfo.writeToDatabase("handleDownloadSuccess");
        DownloadManager.getInstance().notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
        DownloadManager.getInstance().notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.mTotalBytes);
        // When mNetworkChanged is 254, traffic since mPreBytes is reported, clamped at 0. For
        // example, 80 MB current and 30 MB previous report 50 MB; mPreBytes then moves up to the
        // current value.
        if (254 == mDownloadInfo.mNetworkChanged) {
            long usage = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            DownloadManager.getInstance().notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged, mDownloadInfo.mDownloadTaskType, usage > 0 ? usage : 0);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    @Override
    public void onObtainApkSizeByHeaders(DownloadInfo downloadInfo) {
        // Only entries whose size is still 0 are queried; a failing entry throws out of here
        // through retryRequest.
        for (BundleInfo bundleInfo : mBundleDownloadInfoList) {
            if (bundleInfo.getSize() == 0) {
                retryRequest(bundleInfo);
            }
        }
    }

    @Override
    public void onStartDownload(boolean isTestDownload) {
        try {
            if (!isTestDownload) {
                createFileName();
                DownLoadDbUtil.buildInsertDownloadData(mContext, mBundleDownloadInfoList);
                onObtainApkSizeByHeaders(mDownloadInfo);
                updateTotalSize(mDownloadInfo);
            }

            onAllocateResources(mDownloadInfo);
            int maxTime = 10;
            onBurstThreadDownload(maxTime);
            // Blocks until the latch reaches zero. Worker failures are read from mException
            // afterwards, so file checks and success handling run only for a clean run.
            mCountDownLatch.await();
            // 即使有异常，在所有下载线程结束前先不 throw
            if (mException == null) {
                checkFilesSuccess();
                onHandleDownloadSuccess();
            }
        } catch (Exception exception) {
            mException = exception;
        } finally {
            // Cleanup always runs in this order: persist child and main progress, sync, stop block
            // checking. Any recorded exception is rethrown unchecked only after that.
            writeDownloadDb();
            quickSyncThread();
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "BundleCoreManager is over, mDownloadInfo.mStatus: " + mDownloadInfo.mStatus);
            stopCheckBlock();
            if (mException != null) {
                throw sneakyThrow(mException);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast to T does nothing at run time, so the original checked
        // exception propagates unchanged while callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

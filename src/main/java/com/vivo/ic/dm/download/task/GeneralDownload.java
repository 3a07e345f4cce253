/*
 * Downloads one app package and its optional extras in a fixed order: the APK or patch, then the
 * main obb, then the patch obb, then a vdex file saved as base.dm. For each phase, assignUrl picks
 * the URL and mCurrentDownloadFileType records which file is in progress. A HEAD request with
 * retries and redirects can learn the size, which updateDatabaseFromHeaders stores.
 * onAllocateResources then builds fresh thread arrays and a latch, and onBurstThreadDownload
 * splits the byte range over that many runnables and waits for them; per-thread block files are
 * merged afterwards. mDownloadedSize carries the bytes of finished phases, so getCurrentProgress
 * can add them to the live child counts. Checked exceptions are rethrown unchecked through
 * sneakyThrow, and a failure stored in mException stops the later phases.
 */
package com.vivo.ic.dm.download.task;

import app.task.VThreadManager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StreamUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.ic.dm.DownLoadThreadHelper;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.DownloadMode;
import com.vivo.ic.dm.util.Helpers;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import okhttp3.Response;

public class GeneralDownload extends MutiDownload {
    private static final String TAG = "DL_ChildDownloadManager";
    /**
     * Phase code: 10 is the APK or patch, 20 the main obb, 30 the patch obb, 40 the vdex. It is 0
     * until the first phase starts. assignUrl, readResponseHeaders and updateDatabaseFromHeaders
     * all branch on it.
     */
    private int mCurrentDownloadFileType = 0;// record current downloading file type
    /**
     * URL of the current phase. assignUrl sets it, getRedirectUrl replaces it on each redirect,
     * and every child of the phase is given it.
     */
    private String mTempUrl;
    /**
     * Set for each phase in onBurstThreadDownload. When true, each child writes its own block file
     * and the blocks are merged once all children finish. When false, the children's block names
     * point at the final file itself.
     */
    private boolean mIsOldDownload = false;
    private DownloadRunnable[] mThreads;
    private ChildDownloadInfo[] mChildInfos;
    private CountDownLatch mCountDownLatch;
    /**
     * Bytes of phases already finished or skipped. Example: a finished 50 MB APK plus 10 MB done
     * by the main obb children is reported as 60 MB of progress.
     */
    private long mDownloadedSize = 0L;
    /**
     * Time of the last progress log line, used to log at most once every 2000 ms.
     */
    private long mPrintTime = 0;
    /**
     * Thread count of the current phase. A value of 1 means the single child writes the final file
     * directly, so there is nothing to merge or delete.
     */
    private int mCoreSize;
    private ArrayList<String> mUrlList = new ArrayList <>();
    /**
     * Block file paths of the current phase in tid order. The list is cleared and refilled by
     * onBurstThreadDownload, then read by the merge and by the cleanup.
     */
    private ArrayList <String> mBlockNameList = new ArrayList <>();

    public GeneralDownload(Context context, DownloadInfo downloadInfo) {
        super(context, downloadInfo);
    }

    /**
     * Sends a HEAD request to mTempUrl with the inherited sInstance client. If the request cannot
     * be built, status 1050 is thrown. An execute failure goes to handleExecuteException, and any
     * StopRequestException it throws is tagged with the URL. If that handler returns without
     * throwing, the response is still null, so status 1059 is thrown instead.
     */
    private Response getDownloadResponse() throws StopRequestException {
        Request okHttpRequest;
        try {
            okHttpRequest = new Request.Builder().head().url(mTempUrl).build();
        } catch (Exception e) {
            throw new StopRequestException(1050,
                    "exception:" + e.getClass().getSimpleName()
                            + " trying to create okHttpRequest fail url: " + mTempUrl, mTempUrl, e);
        }
        Response response = null;
        try {
            response = sInstance.newCall(okHttpRequest).execute();
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "execute request url:" + mTempUrl, e);
            try {
                handleExecuteException(mTempUrl, e);
            } catch (StopRequestException se) {
                se.setErrorUrl(mTempUrl);
                throw se;
            }
        }
        if (response == null) {
            throw new StopRequestException(1059,
                    "trying to execute request fail url: " + mTempUrl, mTempUrl);
        }
        return response;
    }

    /**
     * Runs HEAD requests until one returns 200, and only then reads the headers into
     * mDownloadInfo. Every pass uses one attempt, redirects included. The check below gives up on
     * the sixth pass, so an error is retried on passes one to five.
     */
    private void retryHeaderRequest() {
        int retryTime = 0;
        int statusCode = 0;
        try {
            while (retryTime++ < 7) {
                StopRequestException se = null;
                Response response = null;
                try {
                    response = getDownloadResponse();
                    // getDownloadResponse throws rather than return null, so -1 is not expected
                    // here.
                    int responseCode = response != null ? response.code() : -1;
                    if (responseCode == 200) {
                        readResponseHeaders(mDownloadInfo, response);
                        break;
                    } else {
                        // For 301, 302, 303 and 307 this moves mTempUrl to the Location target, so
                        // the next pass asks the new address. For other codes it does nothing.
                        getRedirectUrl(responseCode, response);
                        switch (responseCode) {
                            case 301:
                            case 302:
                            case 303:
                            case 307:
                                // A redirect jumps back to the loop condition, so it never reaches
                                // the give-up check below.
                                continue;
                        }
                        // A code that isServiceError rejects is shifted by 2000. For example, if
                        // 404 is not a service error it is reported as 2404.
                        if (!Downloads.DownloadStatus.isServiceError(responseCode)) {
                            responseCode += 2000;
                        }
                    }
                    // Keeps the last non-redirect HTTP code. It is used only when giving up
                    // without an exception from the final pass.
                    statusCode = responseCode;
                } catch (StopRequestException sre) {
                    se = sre;
                } finally {
                    Helpers.closeSafety(response);
                }
                // On the last pass, the exception from that pass is preferred, then the last HTTP
                // code, then status 1076.
                if (retryTime >= 6) {
                    if (se != null) {
                        throw se;
                    } else if (statusCode != 0) {
                        throw new StopRequestException(statusCode,
                                "http error " + statusCode + " url:" + mTempUrl, mTempUrl);
                    } else {
                        throw new StopRequestException(1076,
                                "url:" + mTempUrl, mTempUrl);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Lets a checked StopRequestException leave this method even though it declares none.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only -1 counts as an unknown size; a stored 0 passes as known.
     */
    private boolean hasTotalBytes() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                "hasTotalBytes() mDownloadInfo.mTotalBytes:" + mDownloadInfo.mTotalBytes);
        return (mDownloadInfo.mTotalBytes != -1);
    }

    /**
     * Resolves the Location header for the four redirect codes. A missing Location throws 498, and
     * a Location that cannot be parsed throws 499 with the raw Location as the error URL. In every
     * phase, mDownloadInfo.mUri is rewritten as well as mTempUrl.
     */
    private void getRedirectUrl(int statusCode, Response response) throws StopRequestException {
        if (statusCode == 301 || statusCode == 302 ||
                statusCode == 303 || statusCode == 307) {
            final String location = response.header("Location");
            if (TextUtils.isEmpty(location)) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "redirectUrl is null!!!");
                throw new StopRequestException(498,
                        "redirect without location url:" + mTempUrl, mTempUrl);
            }

            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                    "statusCode: " + statusCode + " redirectUrl :" + location);

            URL url = null;
            try {
                // Location is resolved against the current request URL, so both absolute and
                // relative forms parse.
                url = new URL(new URL(mTempUrl), location);
                String redirectUrl = url.toString();
                mTempUrl = redirectUrl;
                mDownloadInfo.mUri = redirectUrl;
            } catch (Exception e) {
                ChildDownloadLogger.logError(mDownloadInfo.mPackageName,
                        "Couldn't resolve redirect URI " + location + " for " +
                                mDownloadInfo.mUri, e);
                throw new StopRequestException(499,
                        "redirect url inefficacy url:" + url + " redirectUrl:" + location, location);
            }
        }
    }

    /**
     * With chunked encoding, download type 1 is set and no length is read. Otherwise type 3 is
     * set, and Content-Length is read through getHeaderFieldLong with status 1005. The length goes
     * to the size field of the current phase: the main obb size for 20, the patch obb size for 30,
     * otherwise mTotalBytes.
     */
    private void readResponseHeaders(DownloadInfo downloadInfo, Response response)
            throws StopRequestException {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "readResponseHeaders");
        String transferEncoding = response.header("Transfer-Encoding");
        String contentType = response.header("Content-Type");
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "contentType:" + contentType);
        // a text content type on an authenticated wifi is reported as an error
        if (!TextUtils.isEmpty(contentType) && contentType.startsWith("text")) {
            if (DownloadManager.getInstance().isAuthWifi()) {
                throw new StopRequestException(1102,
                        "report contentType:" + contentType);
            }
        }
        if ("chunked".equalsIgnoreCase(transferEncoding)) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                    "Transfer-encoding is chunked, not support break point download");
            downloadInfo.mDownloadType = 1;
        } else {
            long lengthOrProgress = getHeaderFieldLong(response, "Content-Length",
                    mTempUrl, 1005);
            downloadInfo.mDownloadType = 3;
            if (mCurrentDownloadFileType == 20) {
                downloadInfo.mObbInfo.setMainObbSize(lengthOrProgress);
            } else if (mCurrentDownloadFileType == 30) {
                downloadInfo.mObbInfo.setPatchObbSize(lengthOrProgress);

            } else {
                downloadInfo.mTotalBytes = lengthOrProgress;
            }
        }
    }

    /**
     * Chooses the URL for the current phase and throws 4000 if it is empty. A URL ending in
     * ".patch" also rewrites the download mode: 1001 and 1002 both become 1002, upgrade modes
     * become 1011, and every other mode becomes 1005. Example: mode 1001 with a ".patch" URL
     * leaves as 1002. This check applies in every phase, obb URLs included.
     */
    private void assignUrl() throws StopRequestException {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                "processResponseHeaders, downloadFileType = " + mCurrentDownloadFileType);
        if (mCurrentDownloadFileType == 20) {
            mTempUrl = mDownloadInfo.mObbInfo.getMainObbUrl();
        } else if (mCurrentDownloadFileType == 30) {
            mTempUrl = mDownloadInfo.mObbInfo.getPatchObbUrl();
        } else if(mCurrentDownloadFileType == 40) {
            mTempUrl = mDownloadInfo.mVdexInfo.getVdexUrl();
        } else {
            mTempUrl = mDownloadInfo.mUri;
        }
        if (TextUtils.isEmpty(mTempUrl)) {
            throw new StopRequestException(4000,
                    "mTempUrl is null,mCurrentDownloadFileType:" + mCurrentDownloadFileType);
        }
        if (null != mTempUrl && mTempUrl.endsWith(".patch")) {
            if (mDownloadInfo.mDownloadMode != 1001
                    && mDownloadInfo.mDownloadMode != 1002) {

                if (DownloadMode.isDownloadUpgradeApp(mDownloadInfo.mDownloadMode)) {
                    mDownloadInfo.mDownloadMode = 1011;
                } else {
                    mDownloadInfo.mDownloadMode = 1005;
                }

            } else {
                mDownloadInfo.mDownloadMode = 1002;
            }
        }
    }

    /**
     * Downloads the main obb unless a copy of the expected size already exists. When hasMainObb is
     * false, or a matching file is found, the phase is skipped and getMainObbSize is still added
     * to mDownloadedSize so progress includes it.
     */
    private void tryDownloadObbType() {
        try {
            // A failure recorded by the APK phase stops this phase before any request.
            if (mException != null) {
                return;
            }
            // A file counts as present if one of the expected size is at either temp path variant.
            // The variant with the flag true is checked first, then the one with false.
            if (ObbFileUtils.hasMainObb(mDownloadInfo.mObbInfo)) {
                String obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                        mDownloadInfo.mObbInfo.getMainObbFileName(), true);
                if (!FileHelper.isFileSizeMatch(obbPath, mDownloadInfo.mObbInfo.getMainObbSize())) {
                    obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                            mDownloadInfo.mObbInfo.getMainObbFileName(), false);
                    if (FileHelper.isFileSizeMatch(obbPath, mDownloadInfo.mObbInfo.getMainObbSize())) {
                        mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
                        ChildDownloadLogger
                                .logDebug(mDownloadInfo.mPackageName, "mainobb exists, do not download");
                        return;
                    }
                } else {
                    mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "mainobb exists, do not download");
                    return;
                }
            } else {
                mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "mainobb exists, do not download");
                return;
            }

            mCurrentDownloadFileType = 20;
            assignUrl();
            // The HEAD request runs only while bit 0x20 is clear. updateDatabaseFromHeaders
            // sets that bit in the database once a main obb size is known.
            if ((mDownloadInfo.mFlag & 0x20) != 32) {
                onObtainApkSizeByHeaders(mDownloadInfo);
                updateDatabaseFromHeaders(mDownloadInfo);
            }
            // Must come before onBurstThreadDownload, which fills the arrays and latch created
            // here; each phase gets new ones.
            onAllocateResources(mDownloadInfo);
            onBurstThreadDownload(mCurrentDownloadFileType);

            // Waits for each of the mCoreSize runnables to count down the latch. Children that
            // fail leave mException set, and the check below then ends the phase.
            mCountDownLatch.await();
            if (mException != null) {
                return;
            }
            // If any child is short of its total, nothing is merged and the obb size is not added.
            if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                if (mIsOldDownload) {
                    String obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                            mDownloadInfo.mObbInfo.getMainObbFileName(), true);
                    // The merge target is the same temp path, with flag true, that the existence
                    // check tries first.
                    int retValue = mergeBlocksToFile(mBlockNameList, obbPath,
                            mDownloadInfo.mObbInfo.getMainObbSize(),
                            true);
                    // A failed main obb merge is logged and rethrown, as in the patch obb and apk
                    // phases.
                    try {
                        checkMergeChildBlockStatus(retValue);
                    } catch (StopRequestException se) {
                        ChildDownloadLogger
                                .logError(mDownloadInfo.mPackageName, "merge file exception", se);
                        throw se;
                    }
                }
                // Counting the finished obb here keeps later progress reports from dropping back
                // when the next phase resets the children.
                mDownloadedSize += ObbFileUtils.getMainObbSize(mDownloadInfo.mObbInfo);
            }
            mDownloadInfo.resetDataBaseProgress("downloadMainObbSuccess");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Deletes the given block files on the thread pool after the delay, and only logs failures.
     * This is reached only through checkMergeChildBlockStatus, which runs only after a per-child
     * block merge, so the paths are block files, not the shared target. Every call passes a delay
     * of 0.
     */
    private void clearTmpFile(final ArrayList <String> blockList, final int delay) {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "clearTmpFile delay: " + delay + "ms");
        // 单线程下载的实际上下载的就是最终文件，无需删除临时文件。
        if (1 == mCoreSize) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "single thread download has no tmp files");
            return;
        }

        if (!(blockList == null || blockList.isEmpty())) {
            // Deletion runs asynchronously after the delay, on a copy of blockList taken when the
            // task is queued.
            final ArrayList <String> blocks = new ArrayList <>(blockList);
            VThreadManager.getInstance().runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        for (int i = 0; i < blocks.size(); i++) {
                            String blockName = blocks.get(i);
                            if (!TextUtils.isEmpty(blockName)) {
                                File blockFile = new File(blockName);
                                if (blockFile.exists()) {
                                    blockFile.delete();
                                }
                            }
                        }
                        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "clearTmpFile ok");
                    } catch (Exception e) {
                        ChildDownloadLogger.logError(mDownloadInfo.mPackageName, "clearTmpFile fail ", e);
                    }
                }
            });
        }
    }

    /**
     * A chunked download (type 1) whose status is already 200 counts as complete. Otherwise every
     * child's current bytes must equal its total. Example: a child with total 1000 and current 999
     * makes this false.
     */
    private boolean isAllChildComplete() {
        if (mDownloadInfo.mDownloadType == 1
                && mDownloadInfo.mStatus == 200) {
            return true;
        }
        for (int i = 0; i < mChildInfos.length; i++) {
            ChildDownloadInfo info = mChildInfos[i];
            if (info.getCurrentBytes() != info.getTotalBytes()) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                        "isAllChildComplete() some child is not complete");
                return false;
            }
        }
        return true;
    }

    /**
     * merge downloadInfo.mblocklist to one file
     *
     * @param fileName downloadInfo fileName
     * @return the status code of the merge
     */
    private int mergeBlocksToFile(ArrayList <String> mblocklist, String fileName, long totalSize, boolean isObb) {
        // Codes returned: 1155 for an empty name or an I/O error, 1156 when free space is smaller
        // than totalSize, 1157 when the result has the wrong size, and 1158 for success, the only
        // value checkMergeChildBlockStatus accepts. For the APK, fileName is a directory and the
        // target becomes the package name with ".tmp", or ".patch" when mHint ends with ".patch".
        // An obb or vdex target is used as given.
        if (TextUtils.isEmpty(fileName)) {
            return 1155;
        }
        FileOutputStream fous = null;
        FileInputStream inputStream = null;
        File retFileName;
        if (isObb) {
            retFileName = new File(fileName);
        } else {
            if (TextUtils.isEmpty(mDownloadInfo.mHint)
                    || !mDownloadInfo.mHint.endsWith(".patch")) {
                fileName = fileName + "/" + mDownloadInfo.mPackageName + ".tmp";
            } else {
                fileName = fileName + "/" + mDownloadInfo.mPackageName + ".patch";
            }
            retFileName = new File(fileName);
            if (!retFileName.exists()) {
                try {
                    retFileName.createNewFile();
                } catch (IOException e) {
                    return 1155;
                }
            }
        }

        // 单线程
        if (1 == mCoreSize) {
            if (!FileHelper.isFileSizeMatch(fileName, totalSize)) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "single thread  check fail");
                return 1157;
            } else {
                return 1158;
            }
        }

        // 多线程
        long sdAvailableSize = SpaceHelper.getSDAvailableSize();
        // Example: a 100 MB result with 80 MB free returns 1156 before anything is written.
        if (sdAvailableSize < totalSize) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                    "sdAvailableSize:" + sdAvailableSize + ", fileSize:" + totalSize);
            return 1156;
        }

        try {
            int len;
            // 1 KiB copy buffer.
            final byte[] c = new byte[1024];

            fous = new FileOutputStream(retFileName);
            // Blocks are appended in tid order, which matches their byte ranges. A missing block
            // file is skipped, and the size check below then fails with 1157.
            for (int i = 0; i < mblocklist.size(); i++) {
                String bname = mBlockNameList.get(i);
                File file = new File(bname);
                if (!file.exists()) {
                    continue;
                }
                inputStream = new FileInputStream(file);
                while ((len = inputStream.read(c)) != -1) {
                    fous.write(c, 0, len);
                }
                fous.flush();
                // Each block stream is closed as soon as it is copied. The finally clause closes
                // the output stream and whichever input stream was open last.
                inputStream.close();
            }
        } catch (Exception e) {
            ChildDownloadLogger.logError(mDownloadInfo.mPackageName, "merge file failed", e);
            return 1155;
        } finally {
            StreamUtils.closeStreams(inputStream, fous);
        }

        // Confirms that the concatenated result is exactly totalSize bytes.
        if (!FileHelper.isFileSizeMatch(fileName, totalSize)) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "multi thread check fail");
            return 1157;
        }
        return 1158;
    }

    /**
     * Deletes the block files whether or not the merge succeeded. On failure it then throws a
     * StopRequestException whose status is the merge code, for example 1157.
     */
    private void checkMergeChildBlockStatus(int ret) throws StopRequestException {
        if (1158 != ret) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "merge fail, mCurrentDownloadFileType = " + mCurrentDownloadFileType);
            clearTmpFile(mBlockNameList, 0);
            throw new StopRequestException(ret, "Failed to merge files url:" + mTempUrl, mTempUrl);
        } else {
            clearTmpFile(mBlockNameList, 0);
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "Download Successfully, mCurrentDownloadFileType = " + mCurrentDownloadFileType);
        }
    }

    /**
     * Same flow as the main obb phase, using the patch obb file name and size and flag bit 0x40. A
     * failed merge here propagates straight from checkMergeChildBlockStatus.
     */
    private void tryDownloadObbPatchType() {
        try {
            if (mException != null) {
                return;
            }
            if (ObbFileUtils.hasPatchObb(mDownloadInfo.mObbInfo)) {
                String obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                        mDownloadInfo.mObbInfo.getPatchObbFileName(), true);
                if (!FileHelper.isFileSizeMatch(obbPath, mDownloadInfo.mObbInfo.getPatchObbSize())) {
                    obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                            mDownloadInfo.mObbInfo.getPatchObbFileName(), false);
                    if (FileHelper.isFileSizeMatch(obbPath, mDownloadInfo.mObbInfo.getPatchObbSize())) {
                        mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
                        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "patchobb exists, do not download");
                        return;
                    }
                } else {
                    mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "patchobb exists, do not download");
                    return;
                }
            } else {
                mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "patchobb exists, do not download");
                return;
            }

            mCurrentDownloadFileType = 30;
            assignUrl();
            // updateDatabaseFromHeaders sets bit 0x40 once a patch obb size is known, so a size
            // already stored skips the HEAD request.
            if ((mDownloadInfo.mFlag & 0x40) != 64) {
                onObtainApkSizeByHeaders(mDownloadInfo);
                updateDatabaseFromHeaders(mDownloadInfo);
            }
            onAllocateResources(mDownloadInfo);
            onBurstThreadDownload(mCurrentDownloadFileType);

            mCountDownLatch.await();
            if (mException != null) {
                return;
            }
            if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                if (mIsOldDownload) {
                    String obbPath = ObbFileUtils.getObbTempPath(mDownloadInfo.mPackageName,
                            mDownloadInfo.mObbInfo.getPatchObbFileName(), true);
                    int retValue = mergeBlocksToFile(mBlockNameList, obbPath,
                            mDownloadInfo.mObbInfo.getPatchObbSize(), true);
                    checkMergeChildBlockStatus(retValue);

                }
                mDownloadedSize += ObbFileUtils.getPatchObbSize(mDownloadInfo.mObbInfo);
            }
            mDownloadInfo.resetDataBaseProgress("downloadPatchObbSuccess");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Ensures mFileName names an existing directory. When it is empty, a path derived from the
     * package name is stored both in memory and in the "_data" column, and an update result of -1
     * throws 1101. If the directory still does not exist after mkdirs, 1151 is thrown.
     */
    private void checkFilePath() {
        try {
            if (TextUtils.isEmpty(mDownloadInfo.mFileName)) {

                mDownloadInfo.mFileName = FileHelper.getFilePath(mDownloadInfo.mPackageName);
                if (!TextUtils.isEmpty(mDownloadInfo.mFileName)) {
                    ContentValues values = new ContentValues();
                    values.put("_data", mDownloadInfo.mFileName);
                    int id = mContext.getContentResolver()
                            .update(mDownloadInfo.getDownloadsUri(), values, null, null);
                    if (id == -1) {
                        throw new StopRequestException(1101,
                                "update download fileName fail");
                    }
                }
            }

            File filePath = new File(mDownloadInfo.mFileName);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            if (!filePath.exists()) {
                throw new StopRequestException(1151,
                        mDownloadInfo.mPackageName + " Download Directory " + mDownloadInfo.mFileName
                                + " create fail");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Downloads the APK or patch into the mFileName directory. The HEAD request is sent only when
     * the stored size is exactly 0; the unknown marker -1 does not trigger it.
     */
    private void downloadApkOrPatchType() {
        try {
            mCurrentDownloadFileType = 10;
            assignUrl();
            if (mDownloadInfo.mTotalBytes == 0) {
                onObtainApkSizeByHeaders(mDownloadInfo);
                updateDatabaseFromHeaders(mDownloadInfo);
            }
            onAllocateResources(mDownloadInfo);

            FileHelper.deleteApkFile(mDownloadInfo.mFileName);
            String filePath;
            // Picks the file that checkDownloadedFile inspects: ".patch" when mHint ends with
            // ".patch", otherwise ".v1" when the URL is a V1 file, otherwise ".tmp".
            if (TextUtils.isEmpty(mDownloadInfo.mHint) || !mDownloadInfo.mHint.endsWith(".patch")) {
                if (FileHelper.isV1File(mDownloadInfo.mUri)) {
                    filePath = mDownloadInfo.mFileName + "/" + mDownloadInfo.mPackageName + ".v1";
                } else {
                    filePath = mDownloadInfo.mFileName + "/" + mDownloadInfo.mPackageName + ".tmp";
                }
            } else {
                filePath = mDownloadInfo.mFileName + "/" + mDownloadInfo.mPackageName + ".patch";
            }
            // When checkDownloadedFile returns true, no threads are started and the whole
            // mTotalBytes is counted as done.
            if (!FileHelper.checkDownloadedFile(filePath, mDownloadInfo.mTotalBytes,
                    mDownloadInfo.mFileName, ".apk", mDownloadInfo.mCurrentBytes)) {
                onBurstThreadDownload(mCurrentDownloadFileType);
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "mCountDownLatch.await begin ......");
                mCountDownLatch.await();
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "mCountDownLatch.await finish !!!!!!");
                if (mException != null) {
                    return;
                }
                // The merge runs only for per-child blocks; with a shared target file the children
                // have already written the result in place.
                if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {

                    if (mIsOldDownload) {
                        // The directory is passed, and mergeBlocksToFile appends the package file
                        // name itself.
                        int retValue = mergeBlocksToFile(mBlockNameList, mDownloadInfo.mFileName,
                                mDownloadInfo.mTotalBytes, false);
                        checkMergeChildBlockStatus(retValue);
                    }
                    mDownloadedSize = mDownloadedSize + mDownloadInfo.mTotalBytes;
                }
                mDownloadInfo.resetDataBaseProgress("downloadApkSuccess");
            } else {
                mDownloadedSize = mDownloadedSize + mDownloadInfo.mTotalBytes;
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "apk/patch exists, do not download");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Downloads base.dm using the size from mVdexInfo, with no HEAD request. onBurstThreadDownload
     * always uses per-child blocks for this phase, so a multi-thread download ends in a merge. Any
     * exception is logged and mException is cleared, so a vdex failure does not reach the rethrow
     * in onStartDownload.
     */
    private void tryDownloadVdex() {
        if (mException != null) {
            AppLog.logError(TAG, "download already error, no need download vdex");
            return;
        }
        try {
            if(!Helpers.isNeedDownloadVdex(mDownloadInfo.mVdexInfo)) {
                return;
            }
            long totalSize = mDownloadInfo.mVdexInfo.getVdexSize();
            // The vdex is stored as base.dm inside the package download directory.
            String filePath  = mDownloadInfo.mFileName + "/base.dm";
            if (!FileHelper.isFileSizeMatch(filePath, totalSize)) {
                mCurrentDownloadFileType = 40;
                assignUrl();
                onAllocateResources(mDownloadInfo);
                onBurstThreadDownload(mCurrentDownloadFileType);
                mCountDownLatch.await();
                if (mCountDownLatch.getCount() == 0 && isAllChildComplete()) {
                    if (mIsOldDownload) {
                        int retValue = mergeBlocksToFile(mBlockNameList, filePath, totalSize, true);
                        checkMergeChildBlockStatus(retValue);
                    }
                }
            } else {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "vdex exists, do not download");
            }
            // The vdex size is added here for both a fresh download and an existing file.
            mDownloadedSize += totalSize;
        } catch (Exception e) {
            AppLog.logError(TAG, "vdex file download error");
            mException = null;
        }
    }

    /**
     * Writes the sizes learned from headers to this download's row: total_bytes, download_type,
     * the md5 when present, and each obb size above 0 together with its flag bit. Setting the bits
     * in mFlag also stops repeat HEAD requests for those obbs. An update result of -1 throws 1101.
     */
    private void updateDatabaseFromHeaders(DownloadInfo downloadInfo) throws StopRequestException {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                "updateDatabaseFromHeaders(), update mFileName mETag mMimeType mTotalBytes and download_type");
        ContentValues values = new ContentValues();
        values.put("total_bytes", Long.valueOf(downloadInfo.mTotalBytes));
        values.put("download_type", Integer.valueOf(downloadInfo.mDownloadType));
        if (!TextUtils.isEmpty(downloadInfo.mFileHashId)) {
            values.put("package_file_md5", downloadInfo.mFileHashId);
        }
        ObbInfo obbInfo = downloadInfo.mObbInfo;
        if (obbInfo != null && obbInfo.getMainObbSize() > 0) {
            values.put("main_obb_size", Long.valueOf(downloadInfo.mObbInfo.getMainObbSize()));
            values.put("main_obb_size", Long.valueOf(downloadInfo.mObbInfo.getMainObbSize()));
            mDownloadInfo.mFlag |= 0x20;
            values.put("flag", Integer.valueOf(mDownloadInfo.mFlag));
        }
        if (obbInfo != null && obbInfo.getPatchObbSize() > 0) {
            values.put("patch_obb_size", Long.valueOf(downloadInfo.mObbInfo.getPatchObbSize()));
            mDownloadInfo.mFlag |= 0x40;
            values.put("flag", Integer.valueOf(mDownloadInfo.mFlag));
        }
        // obb downloads keep the apk uri in the database
        if (!TextUtils.isEmpty(mTempUrl)
                && mCurrentDownloadFileType != 20 && mCurrentDownloadFileType != 30) {
            values.put("uri", mTempUrl);
        }
        // A later run that reads back the flag skips the matching HEAD, because the obb phases
        // test bits 0x20 and 0x40.
        if (mContext.getContentResolver().update(mDownloadInfo.getDownloadsUri(), values, null, null) == -1) {
            throw new StopRequestException(1101, "update fail");
        }
    }

    /**
     * Marks the download as finished: status 200, timestamp, speed 0, and a total equal to the
     * current bytes when the size was never known. It then saves the row with child progress and
     * notifies listeners. When mNetworkChanged is 254, it reports the bytes since mPreBytes,
     * clamped to 0, and moves mPreBytes forward. Example: current 300 and previous 100 report 200.
     */
    @Override
    public void onHandleDownloadSuccess() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleDownloadSuccess");
        mDownloadInfo.mStatus = 200;
        mDownloadInfo.mLastMod = System.currentTimeMillis();
        mDownloadInfo.mSpeed = 0;
        if (!hasTotalBytes()) {
            mDownloadInfo.mTotalBytes = mDownloadInfo.mCurrentBytes;
        }
        writeDownloadToDatabase("handleDownloadSuccess");

        DownloadManager.getInstance().notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
        DownloadManager.getInstance().notifyDownloadSize(mDownloadInfo,
                mDownloadInfo.mCurrentBytes, mDownloadInfo.mTotalBytes);

        if (254 == mDownloadInfo.mNetworkChanged) {
            long downLoadPkgSize = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            DownloadManager.getInstance().notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName,
                    mDownloadInfo.mNetworkChanged, mDownloadInfo.mDownloadTaskType, downLoadPkgSize > 0 ? downLoadPkgSize : 0);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    /**
     * Child progress is written only for exactly one or exactly three non-null children; any other
     * layout falls back to the plain write. Example: two children use writeToDatabase(reason)
     * alone.
     */
    private int writeDownloadToDatabase(String reason) {
        if (mChildInfos == null || mChildInfos.length < 1) {
            return mDownloadInfo.writeToDatabase(reason);
        }
        if (mChildInfos.length == 3) {
            if (mChildInfos[0] == null || mChildInfos[1] == null || mChildInfos[2] == null) {
                return mDownloadInfo.writeToDatabase(reason);
            }
            return mDownloadInfo.writeToDatabase(reason,
                    mChildInfos[0].getCurrentBytes(),
                    mChildInfos[1].getCurrentBytes(),
                    mChildInfos[2].getCurrentBytes());
        } else if (mChildInfos.length == 1) {
            if (mChildInfos[0] == null) {
                return mDownloadInfo.writeToDatabase(reason);
            }
            return mDownloadInfo.writeToDatabase(reason, mChildInfos[0].getCurrentBytes());
        } else {
            return mDownloadInfo.writeToDatabase(reason);
        }
    }

    /**
     * Sums speed and current bytes over the children of the current phase, stopping at the first
     * null slot, then adds mDownloadedSize. When logging is enabled, a per-thread summary is
     * emitted at most every 2000 ms.
     */
    @Override
    public void getCurrentProgress() {
        if (mChildInfos != null) {
            long speed = 0L;
            long downloadBytes = 0;
            boolean print = false;
            long currenttime = System.currentTimeMillis();
            StringBuilder logBuilder = null;
            if (AppLog.logEnabled && (currenttime - mPrintTime >= 2000L)) {
                mPrintTime = currenttime;
                logBuilder = new StringBuilder();
                print = true;
            }
            for (int i = 0; i < mChildInfos.length; i++) {
                ChildDownloadInfo childInfo = mChildInfos[i];
                // Slots fill in tid order while onBurstThreadDownload starts the runnables, so a
                // null marks the end of the children started so far.
                if (childInfo == null) {
                    break;
                }
                speed += childInfo.getSpeed();
                downloadBytes += childInfo.getCurrentBytes();
                if (print) {
                    logBuilder.append("Tid:");
                    logBuilder.append(childInfo.getTid());
                    logBuilder.append(",");
                    if (childInfo.getCurrentBytes() == childInfo.getTotalBytes()) {
                        logBuilder.append("completed\n");
                    } else {
                        logBuilder.append("speed:");
                        logBuilder.append(InfoFormatUtils.formatSpeed(mContext, childInfo.getSpeed()));
                        logBuilder.append(",");
                        logBuilder.append("currentBytes:");
                        logBuilder.append(childInfo.getCurrentBytes());
                        logBuilder.append("|");
                        logBuilder.append(childInfo.getTotalBytes());
                        logBuilder.append("\n");
                    }
                }
            }
            mDownloadInfo.mSpeed = speed;
            // Example: an APK of 40 MB already counted plus obb children at 5 MB and 7 MB gives 52
            // MB.
            mDownloadInfo.mCurrentBytes = downloadBytes + mDownloadedSize;
            if (print) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, " downloading, thread progress: \n", logBuilder.toString());
            }
        }
    }

    @Override
    public void onAllocateResources(DownloadInfo downloadInfo) {
        // Runs once per phase. It replaces the arrays of the previous phase, which is why finished
        // phases survive only through mDownloadedSize.
        mCoreSize = downloadInfo.getDownloadCoreSize();
        mThreads = new GeneralDownloadRunnable[mCoreSize];
        mChildInfos = new ChildDownloadInfo[mCoreSize];
        mCountDownLatch = new CountDownLatch(mCoreSize);
        // mSyncHandler, which every runnable receives, is given the same latch that the phases
        // wait on.
        mSyncHandler.setCountDownLatch(mCountDownLatch);
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "onAllocateResources  mDownloadType: " +
                downloadInfo.mDownloadType + ",mCoreSize: " + mCoreSize);
    }

    // 将APK文件切块并且分配多个线程下载不同的块
    @Override
    public void onBurstThreadDownload(int downloadFileType) throws StopRequestException {
        // Chooses the total size and target name for the phase, then gives each thread an
        // inclusive byte range of roughly totalSize / mCoreSize, with the last one running to the
        // end. Example with 1000 bytes and 3 threads: 0-333, 334-667, 668-999, which is 334, 334
        // and 332 bytes. A size of 0 or less throws 1100 unless there is one thread.
        long totalSize = 0;
        String fileName = "";
        boolean isObbOrVdex = false;
        if (downloadFileType == 20) {
            totalSize = mDownloadInfo.mObbInfo.getMainObbSize();
            fileName = Helpers.getObbFileName(mDownloadInfo.mPackageName,
                    mDownloadInfo.mObbInfo.getMainObbFileName());
            if (!TextUtils.isEmpty(fileName) && !fileName.startsWith(ObbFileUtils.OBB_DIR)) {
                mIsOldDownload = true;
            }
            isObbOrVdex = true;
        } else if (downloadFileType == 30) {
            totalSize = mDownloadInfo.mObbInfo.getPatchObbSize();
            fileName = Helpers.getObbFileName(mDownloadInfo.mPackageName,
                    mDownloadInfo.mObbInfo.getPatchObbFileName());
            if (!TextUtils.isEmpty(fileName) && !fileName.startsWith(ObbFileUtils.OBB_DIR)) {
                mIsOldDownload = true;
            }
            isObbOrVdex = true;
        } else if (downloadFileType == 40) {
            totalSize = mDownloadInfo.mVdexInfo.getVdexSize();
            fileName = mDownloadInfo.mFileName + "/base.dm";
            // The vdex always uses per-child block files.
            mIsOldDownload = true;
        } else {
            totalSize = mDownloadInfo.mTotalBytes;
            fileName = mDownloadInfo.mFileName;
            // For a non-patch APK, checkDownloadAssign decides the mode. A null or ".patch" mHint
            // always gives the shared-file mode.
            if (mDownloadInfo.mHint != null
                    && !mDownloadInfo.mHint.endsWith(".patch")) {
                mIsOldDownload = DownLoadDbUtil.checkDownloadAssign(fileName, mCoreSize);
            } else {
                mIsOldDownload = false;
            }
        }
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "startChildDownload totalSize ", totalSize,
                " mCoreSize: ", mCoreSize, " isOldDownload: ", mIsOldDownload, " FileName: ", fileName);
        if (totalSize <= 0 && mCoreSize != 1) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "invalid file total size");
            throw new StopRequestException(1100,
                    "total size error url:" + mTempUrl, mTempUrl);
        }
        String folderPath = DownloadManager.getInstance().getDownloadDirPath();
        long needSize = totalSize;
        // The check uses the full phase size, not the part still missing.
        SpaceHelper.checkSpace(mContext, folderPath, needSize);
        mBlockNameList.clear();
        long partBlockSize = totalSize / mCoreSize;
        long startBytes = 0;
        long endBytes = partBlockSize;
        // In shared-file mode, resume offsets come from the database, one per tid. In block mode
        // they come from block file lengths in getChildCurrentBytes.
        List <Long> childCurrentBytes = null;
        if (!mIsOldDownload) {
            childCurrentBytes = DownLoadDbUtil.getChildCurrentBytes(mContext, mDownloadInfo);
        }

        boolean isV1File = FileHelper.isV1File(mTempUrl);
        // Started once per phase, while onStartDownload calls stopCheckBlock once at the end.
        startCheckBlock();
        for (int i = 0; i < mCoreSize; i++) {
            ChildDownloadInfo childInfo = new ChildDownloadInfo();
            childInfo.setDownloadId(mDownloadInfo.mDownloadId);
            childInfo.setSecondCdn(mDownloadInfo.mSecondcdn);
            childInfo.setTid(i);
            childInfo.setStartBytes(startBytes);
            childInfo.setEndBytes(i == (mCoreSize - 1) ? totalSize - 1 : endBytes);
            childInfo.setUrl(mTempUrl);
            // With one thread, the block is the final file, named by the same ".patch", ".v1" or
            // ".tmp" rules as the APK file check.
            if (1 == mCoreSize) {
                if (!TextUtils.isEmpty(mDownloadInfo.mHint) && mDownloadInfo.mHint.endsWith(".patch")
                        || (null != childInfo.getUrl() && childInfo.getUrl().endsWith(".patch"))) {
                    childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".patch");
                } else if (isV1File) {
                    childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".v1");
                } else {
                    childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".tmp");
                }

            } else if(mIsOldDownload) {
                childInfo.setBlockName(Helpers.getChildFileName(fileName, childInfo.getTid()));
            } else {
                if (isObbOrVdex) {
                    // Every child in this mode gets the same obb or vdex file name.
                    childInfo.setBlockName(fileName);
                } else {
                    // apk 文件命名
                    if (!TextUtils.isEmpty(mDownloadInfo.mHint) && mDownloadInfo.mHint.endsWith(".patch")
                            || (null != childInfo.getUrl() && childInfo.getUrl().endsWith(".patch"))) {
                        childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".patch");
                    } else if (isV1File) {
                        childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".v1");
                    } else {
                        childInfo.setBlockName(fileName + "/" + mDownloadInfo.mPackageName + ".tmp");
                    }
                }
            }
            // Ranges are inclusive, so 0-333 is 334 bytes.
            childInfo.setTotalBytes(childInfo.getEndBytes() - childInfo.getStartBytes() + 1);
            childInfo.setResume(mDownloadInfo.mResume);

            if (mIsOldDownload) {
                getChildCurrentBytes(childInfo);
            } else {
                // A stored list shorter than the thread count leaves the remaining children at
                // their default current bytes.
                if (childCurrentBytes != null && childCurrentBytes.size() > i) {
                    childInfo.setCurrentBytes(childCurrentBytes.get(i));
                }
            }
            mThreads[i] = new GeneralDownloadRunnable(mDownloadInfo, childInfo, this,
                    mSyncHandler, mIsOldDownload);
            mChildInfos[i] = childInfo;
            // The next range starts just past this one and spans partBlockSize + 1 bytes before
            // the last thread's clamp.
            startBytes = endBytes + 1;
            endBytes = startBytes + partBlockSize;
            // The name is recorded before the runnable starts, so the merge order matches the
            // tids.
            mBlockNameList.add(childInfo.getBlockName());
            DownLoadThreadHelper.executeRunnable(mThreads[i]);
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "childInfo: " + childInfo.toString());
        }
    }

    /**
     * Resumes a block-mode child from the length of its existing block file, for example 120000
     * bytes already on disk. Without resume, or without a file, current bytes stay unchanged.
     */
    private void getChildCurrentBytes(ChildDownloadInfo childDownloadInfo) {
        // block download
        if (childDownloadInfo.isResume() && !TextUtils.isEmpty(childDownloadInfo.getBlockName())) {
            File file = new File(childDownloadInfo.getBlockName());
            if (file.exists()) {
                childDownloadInfo.setCurrentBytes(file.length());
            }
        }
    }

    // obtains the file size from a HEAD request
    @Override
    public void onObtainApkSizeByHeaders(DownloadInfo downloadInfo) {
        // The parameter is not read; retryHeaderRequest works on mDownloadInfo and mTempUrl.
        retryHeaderRequest();
    }

    // write current download status to database
    @Override
    public int writeDownloadDb() {
        // Uses the same one- or three-child rules as writeDownloadToDatabase, with a fixed reason.
        return writeDownloadToDatabase("handleDownload Dis");
    }

    /**
     * Runs the phases in order; a job-scheduled start skips checkFilePath. Any exception is stored
     * in mException. The finally block always runs quickSyncThread and stopCheckBlock, then
     * rethrows mException. The early return after the obb phases also passes through that finally,
     * so a child failure still surfaces as an exception, and onHandleDownloadSuccess runs only
     * when nothing failed.
     */
    @Override
    public void onStartDownload(boolean isJobSchedule) {
        try {
            try {
                if (!isJobSchedule) {
                    checkFilePath();
                }
                downloadApkOrPatchType();
                tryDownloadObbType();
                tryDownloadObbPatchType();
                if (mException != null) {
                    return;
                }
                tryDownloadVdex();
                // download apk successful
                onHandleDownloadSuccess();
            } catch (Exception e) {
                mException = e;
            } finally {
                quickSyncThread();
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,
                        "GeneralDownload is over, mDownloadInfo.mStatus: " + mDownloadInfo.mStatus);

                stopCheckBlock();
                if (null != mException) {
                    // The stored exception may be checked, so the outer catch sends it through
                    // sneakyThrow.
                    throw mException;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast to T is erased at run time, so the original exception is thrown
        // unchanged. Because T is inferred as RuntimeException at call sites, the compiler accepts
        // this without a throws clause. Callers write "throw sneakyThrow(...)" so the compiler
        // treats the path as ending there.
        throw (T) throwable;
    }

}

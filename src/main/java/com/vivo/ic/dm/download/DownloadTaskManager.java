/*
 * Runs one download for a single DownloadInfo record, from its start to its final status.
 * onDownloadStart passes the record through an interceptor chain, then holds a partial wake lock
 * around onStart. onStart calls doStartDownload and always ends with downloadFinally. When the
 * stored URL is not a direct file, a pre-download request supplies URLs, hashes and sizes.
 * assignDownloadInfo writes these to the record and the database in one update, and then a bundle
 * download or a general download starts. Exceptions are kept in mException and mapped to a status,
 * also stored in mFinalStatus, before downloadFinally persists the record, reports and notifies.
 */
package com.vivo.ic.dm.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.download.intercept.DownloadInterceptorChain;
import com.vivo.ic.dm.download.task.AppBundleDownload;
import com.vivo.ic.dm.download.task.BundleInfo;
import com.vivo.ic.dm.download.task.DownLoadDbUtil;
import com.vivo.ic.dm.download.task.GeneralDownload;
import com.vivo.ic.dm.predownload.AppstorePreDownload;
import com.vivo.ic.dm.predownload.PatchInfo;
import com.vivo.ic.dm.predownload.PreDownloadInfo;
import com.vivo.ic.dm.predownload.RomPreDownload;
import com.vivo.ic.dm.util.DMUtil;
import com.vivo.ic.dm.util.DownloadMode;
import com.vivo.ic.dm.util.Helpers;
import com.vivo.ic.dm.util.SpaceHelper;

import app.config.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.NetConfigManager;

import app.install2.SilentInstaller;

public class DownloadTaskManager {

    private Context mContext;

    /**
     * The mutable record shared by every step: each method reads or writes its fields, and
     * assignDownloadInfo persists most of them.
     */
    private DownloadInfo mDownloadInfo;

    /**
     * Set only when doStartDownload throws; downloadFinally treats null as success and forces
     * status 200.
     */
    private Exception mException;
    /**
     * Keeps -1 unless a StopRequestException is mapped in unitfiedDealException; downloadFinally
     * passes it to filterDownloadListenerNotify.
     */
    private int mFinalStatus = -1;

    public DownloadTaskManager(DownloadInfo downloadInfo, Context context) {
        mDownloadInfo = downloadInfo;
        mContext = context;
    }

    /**
     * 将预下载信息写入下载信息，并合并为一次数据库更新
     */
    private void assignDownloadInfo(PreDownloadInfo info, DownloadInfo downloadInfo, boolean isFromDb) throws StopRequestException {
        // Patch mode is read from the stored record, not from info, so the URL, hash and size
        // chosen below follow what the record already asks for.
        boolean isPatch = DMUtil.checkDownloadPatch(downloadInfo);
        String uri = info.getFileUrl();
        String fileHashId = info.getFileHashId();
        long apkSize = info.getApkSize();
        ObbInfo subObb = info.getObbInfo();
        // A missing ObbInfo is replaced by a fresh one so the getters below can run; the zero-size
        // and empty-URL checks further down then decide what is copied.
        if (subObb == null) {
            subObb = new ObbInfo();
        }
        String mainObbUrl = subObb.getMainObbUrl();
        long mainObbSize = subObb.getMainObbSize();
        String patchObbUrl = subObb.getPatchObbUrl();
        long patchObbSize = subObb.getPatchObbSize();
        String vdexUrl = info.getVdexUrl();
        int vdexVersion = info.getVdexVersion();
        long vdexSize = info.getVdexSize();
        boolean isDynamicBundle = info.isDynamicBundle();
        boolean isBackupHost = info.isBackupHost();
        // Stays 0 unless patch handling picks a mode, and 0 leaves the stored mode untouched (see
        // the check before extra_one).
        int downloadMode = 0;
        // In patch mode, a missing PatchInfo or an empty patch URL sets mode 1001 and keeps the
        // full-file URL and hash. Otherwise the patch URL and patch hash replace them, and a
        // non-empty bundle list also sets mode 1012.
        if (isPatch) {
            PatchInfo fileHashInfo = info.getPatchInfo();
            if (fileHashInfo != null) {
                String patchUrl = fileHashInfo.getPatchURL();
                if (TextUtils.isEmpty(patchUrl)) {
                    downloadMode = 1001;
                } else {
                    uri = patchUrl;
                    fileHashId = fileHashInfo.getPatchHashId();
                    List<BundleInfo> list = info.getBundleDownloadInfoList();
                    if (list != null && list.size() > 0) {
                        downloadMode = 1012;
                    }
                }
            } else {
                downloadMode = 1001;
            }
        }

        // Collects every column change so the record is written by a single update at the end; the
        // in-memory fields are set alongside, so memory and database stay in step.
        ContentValues updateValues = new ContentValues();

        // Obb sizes and URLs are copied only when the record already has an ObbInfo, and a zero
        // size or an empty URL never overwrites a stored value.
        if (downloadInfo.mObbInfo != null && mainObbSize != 0) {
            downloadInfo.mObbInfo.setMainObbSize(mainObbSize);
            updateValues.put("main_obb_size", mainObbSize);
            // Flag bits are only OR-ed in, so bits already set stay set; the flag column is put
            // again after each change and once more unconditionally further down, where the last
            // put wins.
            downloadInfo.mFlag |= 0x20;
            updateValues.put("flag", downloadInfo.mFlag);
        }

        // These three bits are set in memory only here and reach the database through the
        // unconditional flag put below.
        if (FileUtils.isV1File(info.getFileUrl())) {
            downloadInfo.mFlag |= 0x400;
        }

        if (isDynamicBundle) {
            downloadInfo.mFlag |= 0x2000;
        }

        if (isBackupHost) {
            downloadInfo.mFlag |= 0x1000;
        }

        if (downloadInfo.mObbInfo != null && patchObbSize != 0) {
            downloadInfo.mObbInfo.setPatchObbSize(patchObbSize);
            updateValues.put("patch_obb_size", patchObbSize);
            downloadInfo.mFlag |= 0x40;
            updateValues.put("flag", downloadInfo.mFlag);
        }

        if (!TextUtils.isEmpty(mainObbUrl) && downloadInfo.mObbInfo != null) {
            downloadInfo.mObbInfo.setMainObbUrl(mainObbUrl);
            updateValues.put("main_obb_url", mainObbUrl);
        }
        if (!TextUtils.isEmpty(patchObbUrl) && downloadInfo.mObbInfo != null) {
            downloadInfo.mObbInfo.setPatchObbUrl(patchObbUrl);
            updateValues.put("patch_obb_url", patchObbUrl);
        }

        // The download mode is stored in the extra_one column.
        if (downloadMode != 0) {
            downloadInfo.mDownloadMode = downloadMode;
            updateValues.put("extra_one", downloadMode);
        }
        // An empty hash or URL keeps the stored value, so a blank field in the pre-download
        // response cannot wipe it.
        if (!TextUtils.isEmpty(fileHashId)) {
            downloadInfo.mFileHashId = fileHashId;
            updateValues.put("package_file_md5", fileHashId);
        }
        if (!TextUtils.isEmpty(uri)) {
            downloadInfo.mUri = uri;
            updateValues.put("uri", uri);
        }

        // Unlike the fields above, the backup URL is copied even when it is empty, replacing any
        // earlier value.
        String secondcdn = info.getBackupUrl();
        downloadInfo.mSecondcdn = secondcdn;
        updateValues.put("second_cdn", secondcdn);

        // Vdex info is kept only when the URL is non-empty, the version is non-zero, the size is
        // positive and the info serializes to non-empty JSON.
        if (!TextUtils.isEmpty(vdexUrl) && vdexVersion != 0 && vdexSize > 0) {
            VdexInfo vdexInfo = new VdexInfo(vdexUrl, vdexVersion, vdexSize);
            String json = vdexInfo.getJsonStr();
            if (!TextUtils.isEmpty(json)) {
                downloadInfo.mVdexInfo = vdexInfo;
                updateValues.put("vdexInfo", json);
                downloadInfo.mFlag |= 0x40000;
                updateValues.put("flag", downloadInfo.mFlag);
            }
        }

        // With bundles, the total is the sum of the bundle sizes plus a base size: the patch size
        // in patch mode when PatchInfo exists, else the apk size. Without bundles, the total is
        // just that base size. For example, bundles of 10 and 20 bytes with a 100-byte apk give
        // 130.
        long totalBytes;
        List<BundleInfo> list = info.getBundleDownloadInfoList();
        if (list != null && list.size() > 0) {
            totalBytes = getBundleTotalSize(info, isPatch);
        } else {
            totalBytes = isPatch && info.getPatchInfo() != null ? info.getPatchInfo().getPatchSize() : apkSize;
        }
        downloadInfo.mTotalBytes = totalBytes;
        updateValues.put("total_bytes", totalBytes);
        // The download_type column is written as 3 on every update made here.
        updateValues.put("download_type", 3);

        if (downloadInfo.mMimeType != null) {
            updateValues.put("mimetype", downloadInfo.mMimeType);
        }

        // A configured re-parse URL for this package sets that flag bit; isFromDb then decides
        // whether stored progress is kept or discarded.
        if (!TextUtils.isEmpty(DownloadManager.getInstance().getConfig().getRePreParserUrl(mDownloadInfo.mPackageName))) {
            mDownloadInfo.mFlag |= 0x100;
            updateValues.put("flag", downloadInfo.mFlag);
            // Sizes matched the stored record, so the bundle rows are refreshed from info and the
            // downloaded bytes are kept.
            if (isFromDb) {
                DownLoadDbUtil.updateBundleInfoDb(mContext, info, mDownloadInfo.mPackageName);
            } else {
                // Sizes differ, so the package's files and bundle rows are deleted and the byte
                // counters are reset to 0, making the download restart from the beginning.
                String fileName = FileUtils.getFilePath(downloadInfo.mPackageName);
                FileUtils.deleteDirectoryAndNotify(AppContext.getInstance().getContext(), fileName);
                mContext.getContentResolver().delete(Downloads.BundleColumn.CONTENT_URI, "package_name=?",
                        new String[]{downloadInfo.mPackageName});
                downloadInfo.mCurrentBytes = 0;
                updateValues.put("current_bytes", 0);
                updateValues.put("extra_three", "0");
                updateValues.put("extra_four", "0");
                updateValues.put("extra_five", "0");
                downloadInfo.mFlag |= 0x200;
                updateValues.put("flag", downloadInfo.mFlag);
            }
        }

        int dexStatus = info.getDexStatus();
        if (dexStatus == 0) {
            downloadInfo.mFlag |= 0x100000;
        }
        // This unconditional put persists the final flag, including bits that were set only in
        // memory above.
        updateValues.put("flag", downloadInfo.mFlag);

        downloadInfo.mRequiredSplitTypes = info.getRequiredSplitTypes();
        updateValues.put("required_split", info.getRequiredSplitTypes());

        //创建文件
        File localFile = DownLoadDbUtil.buildSaveFile(downloadInfo.mPackageName);
        // _data is updated only for an existing file; a missing file is reported only after the
        // update below, so the other columns are still saved.
        if (localFile != null && localFile.exists()) {
            mDownloadInfo.mFileName = localFile.getAbsolutePath();
            updateValues.put("_data", localFile.getAbsolutePath());
        }

        // A -1 result raises 1101 before the file check runs, so a failed update takes precedence
        // over a missing file.
        int updateTime = mContext.getContentResolver().update(mDownloadInfo.getDownloadsUri(), updateValues, null, null);
        if (updateTime == -1) {// 更新失败
            throw new StopRequestException(1101, "update fail");
        }
        if (localFile == null || !localFile.exists()) {//创建本地文件失败
            throw new StopRequestException(1000, "create file error.buildSaveFile");
        }


    }

    /**
     * Builds the base-apk entry from the record that assignDownloadInfo has just updated. Its size
     * is then replaced by the patch size in patch mode, or by the apk size otherwise, because
     * mTotalBytes may include the bundle sizes.
     */
    private BundleInfo base2BundleInfo(PreDownloadInfo preInfo) {
        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.setUrl(mDownloadInfo.mUri);
        bundleInfo.setHashId(mDownloadInfo.mFileHashId);
        bundleInfo.setSize(mDownloadInfo.mTotalBytes);
        bundleInfo.setPackageName(mDownloadInfo.mPackageName);
        bundleInfo.setBaskApk(true);
        boolean isPatch = DMUtil.checkDownloadPatch(mDownloadInfo);
        if (isPatch) {
            bundleInfo.setSize(preInfo.getPatchInfo().getPatchSize());
            return bundleInfo;
        }
        bundleInfo.setSize(preInfo.getApkSize());
        return bundleInfo;
    }

    /**
     * Returns true only when the config allows resuming for this package and the size computed
     * from info equals the stored mTotalBytes. The size follows the same rule as
     * assignDownloadInfo. Every other case returns false, which the caller treats as stale stored
     * progress.
     */
    private boolean checkPreInfoAndDbSize(PreDownloadInfo info) {
        boolean needResume = DownloadManager.getInstance().getConfig().needResumeFromBreakPoint(mDownloadInfo.mPackageName);
        if (needResume) {
            //获取预下载的总大小
            long newTotalBytes;
            boolean isCheckPath = DMUtil.checkDownloadPatch(mDownloadInfo);
            List<BundleInfo> list = info.getBundleDownloadInfoList();
            if (list != null && list.size() > 0) {
                newTotalBytes = getBundleTotalSize(info, isCheckPath);
            } else {
                //根据是否需要差分下载，获取pre信息下的不同下载大小
                newTotalBytes = isCheckPath && info.getPatchInfo() != null ? info.getPatchInfo().getPatchSize() : info.getApkSize();
            }
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "mDownloadInfo.mTotalBytes:" + mDownloadInfo.mTotalBytes + " newTotalBytes:" + newTotalBytes);
            return newTotalBytes == mDownloadInfo.mTotalBytes;
        }
        return false;
    }

    /**
     * Sums every bundle size plus one base size; callers reach it only after checking that the
     * list is non-null and non-empty.
     */
    private long getBundleTotalSize(PreDownloadInfo info, boolean isCheckPath) {
        long bundleTotal = 0;
        for (BundleInfo bundleInfo : info.getBundleDownloadInfoList()) {
            bundleTotal += bundleInfo.getSize();
        }
        bundleTotal += isCheckPath && info.getPatchInfo() != null ? info.getPatchInfo().getPatchSize() : info.getApkSize();

        return bundleTotal;
    }

    /**
     * Reads the mVdexInfo that assignDownloadInfo stored, and returns null when
     * Helpers.isNeedDownloadVdex rejects it, so the caller adds nothing.
     */
    private BundleInfo vdex2BundleInfo() {
        VdexInfo info = mDownloadInfo.mVdexInfo;
        if (Helpers.isNeedDownloadVdex(info)) {
            BundleInfo bundleInfo = new BundleInfo();
            bundleInfo.setUrl(info.getVdexUrl());
            bundleInfo.setSize(info.getVdexSize());
            bundleInfo.setPackageName(mDownloadInfo.mPackageName);
            bundleInfo.setVdex(true);
            return bundleInfo;
        }
        return null;
    }

    private void doStartDownload() throws StopRequestException {
        String configuredUrl = DownloadManager.getInstance().getConfig().getRePreParserUrl(mDownloadInfo.mPackageName);
        // Any configured re-parse URL is written to the record before the URL is read and checked
        // below.
        if (!TextUtils.isEmpty(configuredUrl)) {
            mDownloadInfo.writeUrlToDatabase(configuredUrl);
        }

        String url = mDownloadInfo.mUri;
        // Clears the CDN status bits in memory before each attempt.
        resetCdnStatusFlag();
        // An empty URL, or one that is not a direct .apk, .patch or V1 file, needs a pre-download
        // request, and the elapsed time of that request is reported.
        if (isNeedPreDownload(url)) {
            //需要预下载
            long startTime = SystemClock.elapsedRealtime();
            PreDownloadInfo preInfo = preDownload();
            long endTime = SystemClock.elapsedRealtime();
            DownloadManager.getInstance().onReportPreDownloadEnd(mDownloadInfo, String.valueOf(mDownloadInfo.mDownloadMode), endTime - startTime);
            startNetInfoDownload(preInfo);
        } else {
            // For a direct URL, valid cached bundle rows lead to a bundle download and otherwise a
            // general download runs; both pass true for isPreParser.
            List<BundleInfo> localList = getCorrectBundleInfoList(mDownloadInfo.mPackageName);
            if (!CommonUtils.isEmptyList(localList)) {
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, " AppBundleDownload exist cache, correctBundleInfoList size: " + localList.size());
                new AppBundleDownload(mContext, mDownloadInfo, localList).onStartDownload(true);
                return;
            }
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, " GeneralDownload  exist cache");
            new GeneralDownload(mContext, mDownloadInfo).onStartDownload(true);
        }


    }

    /**
     * 获取预下载接口信息
     *
     * @return PreDownloadInfo
     * @throws StopRequestException
     */
    private PreDownloadInfo preDownload() throws StopRequestException {
        PreDownloadInfo preDownloadInfo = null;
        // Upgrade-app download modes use RomPreDownload, and every other mode uses
        // AppstorePreDownload.
        if (DownloadMode.isDownloadUpgradeApp(mDownloadInfo.mDownloadMode)) {
            preDownloadInfo = new RomPreDownload().onRequestDownload(mDownloadInfo);
        } else {
            preDownloadInfo = new AppstorePreDownload().onRequestDownload(mDownloadInfo);
        }
        return preDownloadInfo;
    }

    private void startNetInfoDownload(PreDownloadInfo preInfo) throws StopRequestException {
        //比较从pre中获取的大小和db中的大小是否一致
        boolean isDbSizeEqualPre = checkPreInfoAndDbSize(preInfo);
        updateDownloadDb(preInfo, isDbSizeEqualPre);
        boolean isSkipGetStr = false;
        // The bundle path is taken whenever the response carries a bundle list, even an empty one;
        // otherwise a general download starts with false.
        if (preInfo != null && preInfo.getBundleDownloadInfoList() != null) {
            List<BundleInfo> correctBundleInfoList = getCorrectBundleInfoList(mDownloadInfo.mPackageName);
            // Equal sizes plus valid cached rows reuse the stored list, and true is passed on as
            // isSkipGetStr.
            if (isDbSizeEqualPre && !CommonUtils.isEmptyList(correctBundleInfoList)) {
                isSkipGetStr = true;
            } else {
                // Otherwise the response list is used and extended with the base entry and, when
                // needed, a vdex entry; both are built from fields that assignDownloadInfo has
                // just written.
                correctBundleInfoList = preInfo.getBundleDownloadInfoList();
                BundleInfo baseBundleInfo = base2BundleInfo(preInfo);
                //将正常的下载内容加入列表中
                correctBundleInfoList.add(baseBundleInfo);
                BundleInfo vdexBundleInfo = vdex2BundleInfo();
                if (vdexBundleInfo != null) {
                    //add vdex bundle info
                    correctBundleInfoList.add(vdexBundleInfo);
                }
            }
            new AppBundleDownload(mContext, mDownloadInfo, correctBundleInfoList)
                    .onStartDownload(isSkipGetStr);
        } else {
            new GeneralDownload(mContext, mDownloadInfo).onStartDownload(false);
        }
    }

    private void resetCdnStatusFlag() {
        // Clears the three bits in mask 0x1c000 (0x4000, 0x8000 and 0x10000) and leaves all other
        // bits as they are.
        mDownloadInfo.mFlag &= ~0x1c000;
    }

    private boolean isNeedPreDownload(String uri) {
        // A path ending in .apk returns false, a path ending in neither .apk nor .patch returns
        // true unless FileUtils treats it as a V1 file, and an empty URL returns true.
        return TextUtils.isEmpty(uri) || (!uri.endsWith(".apk") && !uri.endsWith(".patch")
                && !FileUtils.isV1File(uri));
    }

    /**
     * 更新下载表
     */
    public void updateDownloadDb(PreDownloadInfo info, boolean isFromDb) throws StopRequestException {
        //更新数据库 TotalBytes、Uri、FileHash 等字段
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "updateDownloadDb");
        // isFromDb carries the size-match result: true keeps stored progress, and false resets it
        // when a re-parse URL is configured.
        assignDownloadInfo(info, mDownloadInfo, isFromDb);
    }

    private List<BundleInfo> getCorrectBundleInfoList(String pkgName) {
        // Reads this package's bundle rows from the database and filters them.
        List<BundleInfo> allBundelFileList = DownLoadDbUtil.getDownLoadBundleList(mContext, pkgName);
        return getCorrectBundleInfoList(allBundelFileList);

    }

    /**
     * Keeps entries whose URL is non-empty and matches Patterns.WEB_URL, and drops later entries
     * that repeat a URL, so the first one wins. Null input returns null; other input returns a
     * new, possibly empty list.
     */
    private List<BundleInfo> getCorrectBundleInfoList(List<BundleInfo> allBundelFileList) {
        if (allBundelFileList == null) {
            return null;
        }
        List<BundleInfo> result = new ArrayList<>();
        for (BundleInfo bundleInfo : allBundelFileList) {
            String url = bundleInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                continue;
            }
            if (isContain(result, bundleInfo)) {
                continue;
            }
            result.add(bundleInfo);
        }
        return result;
    }

    /**
     * Compares only against the entries kept so far, and an entry with an empty URL never counts
     * as a match.
     */
    private boolean isContain(List<BundleInfo> result, BundleInfo file) {
        for (BundleInfo bundleInfo : result) {
            if (!TextUtils.isEmpty(bundleInfo.getUrl()) && bundleInfo.getUrl().equals(file.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public void onDownloadStart() {
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "Download task start");

        // A non-zero interceptor code ends the task here, with no wake lock, notification or
        // final-status handling.
        int interceptorCode = DownloadInterceptorChain.proceed(mDownloadInfo);
        if (interceptorCode != 0) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "DownloadInterceptor code: " + interceptorCode);
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Listeners are notified with status 192 before any work begins.
        DownloadManager.getInstance().notifyDownloadStopped(mDownloadInfo, 192);

        DownloadManager.getInstance().onReportDownloadStart(mDownloadInfo, String.valueOf(mDownloadInfo.mDownloadMode));

        // The partial wake lock keeps the CPU running during the download; onStart catches every
        // Exception, so control normally reaches onRelease.
        PowerManager pm = (PowerManager) AppContext.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppDownload:DL_ChildDownloadManager");
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        //开始下载
        onStart();

        onRelease(wakeLock);
    }

    private void onRelease(PowerManager.WakeLock wakeLock) {
        //下载完成，从mDownloadingList中删除记录
        DMUtil.removeDownloadingId(mDownloadInfo.mId);

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * 开始下载
     */
    private void onStart() {
        // Any Exception is recorded and mapped to a status first, and downloadFinally then runs in
        // every case.
        try {
            doStartDownload();
        } catch (Exception e) {
            mException = e;
            unitfiedDealException();
        } finally {
            downloadFinally();
        }
    }

    public void downloadFinally() {
        // A null mException means success, so the status becomes 200 before the record is written.
        if (mException == null) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, " handleDownloadFinally no exception >>>");
            mDownloadInfo.mStatus = 200;
        }
        mDownloadInfo.writeToDataBaseFinally("handleDownloadFinally");
        mDownloadInfo.mSpeed = 0;
        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleDownloadFinally finalStatus:" + mDownloadInfo.mStatus + " ," + "mErrorMsg: " + mDownloadInfo.mErrorMsg + ",totalBytes:" + mDownloadInfo.mTotalBytes + ",currentBytes:" + mDownloadInfo.mCurrentBytes);
        //网络相关问题上报
        reportDownloadStop(mDownloadInfo.mStatus);
        //上报cdn请求状态
        reportCdnStatus();
        // Listeners are skipped when the filter holds for mFinalStatus, which is the same test
        // unitfiedDealException used to decide whether to keep the current status.
        if (!filterDownloadListenerNotify(mFinalStatus)) {
            DownloadManager.getInstance().notifyDownloadStopped(mDownloadInfo, mDownloadInfo.mStatus);
        }

        // Status 490 with a positive session id abandons that install session.
        if (mDownloadInfo.mStatus == 490 && mDownloadInfo.mInstallSessionId > 0) {
            SilentInstaller.abandonSession(mContext, mDownloadInfo.mInstallSessionId);
        }
        DownloadManager.getInstance().getNotifier().cancelAllNotification((int) mDownloadInfo.mId);
    }

    protected boolean filterDownloadListenerNotify(int finalStatus) {
        // True when the current status is 193 with control 1, or is 490, and finalStatus differs
        // from it and is an error status. For example, status 490 with finalStatus 195 returns
        // true when isStatusError(195) holds, so the stored status is kept.
        return ((mDownloadInfo.mStatus == 193
                && (mDownloadInfo.mControl == 1))
                || (mDownloadInfo.mStatus == 490))
                && finalStatus != mDownloadInfo.mStatus
                && Downloads.DownloadStatus.isStatusError(finalStatus);
    }

    /**
     * 处理下载结束的异常
     */
    private void unitfiedDealException() {
        // The code from a StopRequestException is first remapped by network and space state;
        // unless the filter keeps the current status, the status, messages, failure count and
        // failure report are replaced.
        if (mException instanceof StopRequestException) {
            int exceptionCode = ((StopRequestException) mException).getFinalStatus();
            int finalStatus = getFinalStatusForHttpError(exceptionCode);
            String message = mException.getMessage();
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleDownloadFinally StopRequestException exceptionCode >>+" + exceptionCode + " finalStatus>> " + finalStatus + " message >>" + message);
            mFinalStatus = finalStatus;
            if (!filterDownloadListenerNotify(finalStatus)) {
                mDownloadInfo.mStatus = finalStatus;
                mDownloadInfo.mErrorMsg = message;
                mDownloadInfo.mFailedNum++;
                mDownloadInfo.mReportFailMsg = message;
                // The failure report covers only the current mUri.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(mDownloadInfo.mUri);
                mDownloadInfo.mReportFailMap = Helpers.createFailMsg(urls, (StopRequestException) mException, message);
            }
        } else {
            // Any other exception sets status 1097 and appends a compact stack trace to the
            // message, while mFinalStatus stays -1.
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "handleDownloadFinally Other Exception >>>" + mException.getMessage());
            mDownloadInfo.mStatus = 1097;
            String stracktrace = getStackTrace(mException.getStackTrace());
            mDownloadInfo.mErrorMsg = mException.getMessage() + stracktrace;
        }
    }

    private String getStackTrace(StackTraceElement[] ls) {
        // Joins class_method_line for each frame with no separator between frames; a null array
        // gives an empty string.
        String result = "";
        if (ls == null) {
            return result;
        }
        for (StackTraceElement l : ls) {
            result += l.getClassName() + "_" + l.getMethodName() + "_" + l.getLineNumber();
        }
        return result;
    }

    private int getFinalStatusForHttpError(int finalStatus) {
        // No network returns 195; otherwise a total size above free SD space returns 197;
        // otherwise the code is kept. For example, code 500 with a network connection and a 10 MB
        // total against 5 MB free returns 197, because the network check runs first.
        boolean isConnected = NetUtils.isNetworkConnected(AppContext.getInstance().getContext());
        long sdFreeSize = SpaceHelper.getSDAvailableSize();
        if (!isConnected) {
            return 195;
        }
        if (mDownloadInfo.mTotalBytes > sdFreeSize) {
            return 197;
        }
        return finalStatus;
    }


    private String getComplianceMsg(String originalMsg) {
        if (TextUtils.isEmpty(originalMsg)) {
            return originalMsg;
        }
        int index = originalMsg.indexOf("http");
        if (index == -1) {
            return originalMsg;
        }
        return originalMsg.substring(0, index);

    }

    /**
     * 上报CDN请求状态
     */
    private void reportCdnStatus() {
        // Reports only when the record marks a CDN no-cache or redirect result.
        if (null != mDownloadInfo && (mDownloadInfo.isCdnNoCache() || mDownloadInfo.isCdnRedirect())) {
            DownloadManager.getInstance().onReportDownloadCdnStatus(mDownloadInfo);
        }
    }

    /**
     * 下载结束上报相关网络状态
     */
    protected void reportDownloadStop(int finalStatus) {

        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "reportDownloadStop finalStatus:" + finalStatus);
        // The package is always removed first and added back only for 195, 194, 196 or a network
        // error status, so the entry reflects only the latest stop; the reason is 2 for 194 and 1
        // for the others.
        NetConfigManager.INSTANCE.removePackage(mDownloadInfo.mPackageName);
        if (finalStatus == 195
                || finalStatus == 194
                || Downloads.DownloadStatus.isNetStatusError(finalStatus)
                || finalStatus == 196
        ) {
            int reportReason = 1;
            if (finalStatus == 194) {
                reportReason = 2;
            }
            NetConfigManager.INSTANCE.addPackage(mDownloadInfo.mPackageName);
            DownloadManager.getInstance().onReportDownloadNetWorkStop(mDownloadInfo, reportReason, finalStatus);
        }
    }
}

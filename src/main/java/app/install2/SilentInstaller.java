/*
 * Stages APK files into a platform PackageInstaller session and commits it, returning an
 * InstallResult. Its code is either a status reported back through a listener or a local failure
 * code. install validates the request and hands off to doPackageStage, which either reuses a
 * session opened earlier or creates one with parameters set partly by reflection. It then copies
 * each file into the session through decompressAndWrite, serially or split across up to three
 * pooled workers that report failure through the shared asyncError field and a CountDownLatch. The
 * commit runs on an executor via SessionInstaller while the calling thread blocks on a latch, then
 * the listener and session are cleaned up.
 */
package app.install2;

import app.config.AppContext;
import app.download.DownloadIdFactory;
import app.analytics3.AnalyticsReporter;
import app.install.session.InstallSessionManager;
import app.install.session.InstallTask;
import app.install.session.SessionInstaller;
import app.install.session.SessionInstallerExecutor;
import app.reflect.HiddenApiHelper;
import app.recommend2.BridgeCenter;
import app.task.ThreadPools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.install.InstallExecutor;
import com.vivo.appstore.install.VivoInstall;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.Downloads;
import com.vivo.vzstd.ZstdException;
import com.vivo.vzstd.ZstdExtUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * install blocks the calling thread through staging and commit, and the final wait on the commit
 * latch has no time limit.
 */
public class SilentInstaller extends CursorUtils implements ApkInstaller {
    private static final String TAG = "VivoPackageInstaller";
    /**
     * Receives install status callbacks; doPackageStage registers an InstallCallback on it under a
     * per-install key and removes it in its finally block.
     */
    public VivoInstall.InstallerReceiver installerReceiver;
    /**
     * First failure raised by any DecompressTask; workers poll it to stop early, and
     * decompressParallel rethrows it after the latch opens. It is an instance field, so all
     * workers of this installer share it.
     */
    public Exception asyncError;

    public SilentInstaller(VivoInstall.InstallerReceiver receiver) {
        this.installerReceiver = receiver;
    }

    /**
     * Worker that streams one part of the path list into the shared session, one file at a time in
     * list order.
     */
    public class DecompressTask implements Runnable {
        private List<String> paths = new ArrayList<>();
        private final PackageInstaller.Session session;
        private final CountDownLatch latch;
        private final VdexInfo info;
        private final InstallInfo task;

        public DecompressTask(List<String> list, PackageInstaller.Session session, CountDownLatch latch, VdexInfo vdexInfo, InstallInfo installInfo) {
            this.paths = list;
            this.session = session;
            this.latch = latch;
            this.info = vdexInfo;
            this.task = installInfo;
        }

        @Override
        public void run() {
            // Checked before each file so that once any worker fails, the others stop at their
            // next file instead of writing the rest.
            for (String path : paths) {
                if (asyncError != null) {
                    break;
                }
                try {
                    decompressAndWrite(path, session, info, task.isDmApplicable(path));
                } catch (Exception e) {
                    AppLog.logErrorException("DecompressAndWriteRun", "decompressAndWrite error : ", e);
                    // Recording the error is how the failure reaches the waiting thread, since run
                    // cannot throw checked exceptions to the pool.
                    asyncError = e;
                    break;
                }
            }

            // Reached whether the loop finished or broke out on an error, so the waiting thread is
            // released once per task either way.
            this.latch.countDown();
        }
    }

    /**
     * A single path is written on the caller's thread; two or more are dealt out by splitIntoParts
     * and run on the default pool. A null or empty list returns without writing anything, and the
     * commit still proceeds with whatever the session holds.
     */
    private void decompressParallel(InstallInfo installInfo, PackageInstaller.Session session, VdexInfo vdexInfo) throws Exception {
        if (installInfo == null || GeneralUtils.isEmptyList(installInfo.getApkPaths())) {
            AppLog.logError(TAG, "path list is nul");
            return;
        }
        List<String> paths = installInfo.getApkPaths();
        if (paths.size() == 1) {
            // only one task split
            AppLog.logDebugWithTag(TAG, "single task");
            decompressAndWrite(paths.get(0), session, vdexInfo, installInfo.isDmApplicable(paths.get(0)));
        } else {
            // support three thread
            AppLog.logDebugObjects(TAG, "multiple task, NUM = ", paths.size());
            List<List<String>> multiList = splitIntoParts(paths);
            if (GeneralUtils.isEmptyList(multiList)) {
                return;
            }
            int taskCount = multiList.size();
            // Sized from the non-empty parts returned, which for two or more paths is two or
            // three, so it matches the number of tasks started below.
            CountDownLatch latch = new CountDownLatch(taskCount);
            for (int i = 0; i < taskCount; i++) {
                if (!GeneralUtils.isEmptyList(multiList.get(i))) {
                    // one task per part, at most three parts
                    ThreadPools.runOnDefaultPool(new DecompressTask(multiList.get(i), session, latch, vdexInfo, installInfo));
                }
            }

            // The wait is capped at 20 minutes. Running out of time, or asyncError, fails staging.
            if (!latch.await(20, TimeUnit.MINUTES)) { // 最长等待20分钟
                // TimeoutException has no dedicated catch in doPackageStage, so it surfaces there
                // as the generic failure code -1000006.
                throw new TimeoutException("decompress tasks did not finish in time");
            }
            //抛出异常以便意外退出
            if (asyncError != null) {
                // Rethrowing the worker's own exception lets doPackageStage map it by type, for
                // example a ZstdException to its error-id based code.
                throw asyncError;
            }
        }
    }
    /**
     * True only when vdexInfo is present and its version equals the OS major version; a null
     * vdexInfo never matches.
     */
    public static boolean isVdexVersionMatch(VdexInfo vdexInfo) {
        return vdexInfo != null && GeneralUtils.getOsMajorVersion() == vdexInfo.getVdexVersion();
    }
    /**
     * Drops a staged session by id, using the application context when none is given. Any
     * exception from the platform call is logged and swallowed, so error paths can call it without
     * a nested try.
     */
    public static void abandonSession(Context context, int sessionId) {
        Context context2;
        if (context == null) {
            context2 = AppContext.getInstance().getContext();
        } else {
            context2 = context;
        }
        PackageInstaller packageInstaller = context2.getPackageManager().getPackageInstaller();
        try {
            packageInstaller.abandonSession(sessionId);
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "InterruptedException Exception : " + e.getMessage(), e);
        }
        AppLog.logInfo(TAG, "abandonSession sessionId " + sessionId);
    }

    /**
     * Copies one file into the session under its file name. It decodes through a native zstd
     * stream when FileUtils reports a V1 file and copies bytes unchanged otherwise. When useZstd
     * is set but the vdex version does not match, it returns before opening anything, so that file
     * is not written.
     */
    public static void decompressAndWrite(String path, PackageInstaller.Session session, VdexInfo info, boolean useZstd) throws ZstdException, IOException {
        InputStream in = null;
        OutputStream out = null;
        boolean second = FileUtils.isV1File(path);
        if (useZstd && !isVdexVersionMatch(info)) {
            AppLog.logDebugWithTag(TAG, "vdex version error");
            return;
        }
        long nzstdFinish = 0;
        if (second) {
            try {
                // The native stream handle is created before any file is opened and is passed to
                // every decode and offset call below.
                nzstdFinish = ZstdExtUtils.zstdExtCreateDStream();
            } catch (ZstdException e) {
                releaseZstdStream(nzstdFinish);
                throw e;
            }
        }
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            long sizeBytes = file.length();
            // The declared length is the on-disk size, which for a decoded file is its compressed
            // size.
            out = session.openWrite(file.getName(), 0, sizeBytes);
            // Two 524288-byte buffers: one holds raw bytes read from the file, the other receives
            // each decoded chunk, so one read can yield several writes.
            byte[] buffer = new byte[524288];
            byte[] bufferForDecode = new byte[524288];

            int readBytes = 0;
            while ((readBytes = in.read(buffer)) != -1) {
                if (second) {
                    int inputOff = 0;
                    int idleRounds = 0;
                    while (true) {
                        // Decodes from buffer starting at inputOff up to readBytes into the output
                        // buffer; the stream tracks its own position, and inputOff is refreshed
                        // from it after each call.
                        int decoded = ZstdExtUtils.zstdExtDecodeInplace(nzstdFinish, buffer, inputOff, readBytes, bufferForDecode, 0, 524288);
                        // input consumed and nothing more decoded, or stuck for too many rounds
                        if (inputOff == readBytes && decoded == 0 || idleRounds > 1000) {
                            break;
                        }
                        if (inputOff == readBytes) {
                            idleRounds++;
                        }
                        inputOff = ZstdExtUtils.zstdExtGetInplaceInputOffset(nzstdFinish);
                        out.write(bufferForDecode, 0, decoded);
                    }
                } else {
                    out.write(buffer, 0, readBytes);
                }
            }

            // fsync runs before the streams are closed so the written bytes are persisted in the
            // session before it is committed.
            session.fsync(out);
            closeQuietly(in);
            closeQuietly(out);
            if (second) {
                // Freed here on success; the catch blocks free it when decoding or I/O fails.
                ZstdExtUtils.zstdExtFreeDStream(nzstdFinish);
            }
        } catch (ZstdException e) {
            releaseZstdStream(nzstdFinish);
            throw e;
        } catch (IOException e) {
            if (second) {
                releaseZstdStream(nzstdFinish);
            }
            throw e;
        } finally {
            // Closes the streams on the failure paths as well, covering exceptions thrown before
            // the explicit closes above.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Deals paths round-robin into three lists, so path i goes to part i % 3. Five paths give [p0,
     * p3], [p1, p4], [p2]. Two paths leave the third list empty, and it is then removed, giving
     * two parts. Returns null for a null or empty input.
     */
    private List<List<String>> splitIntoParts(List<String> paths) {
        if (GeneralUtils.isEmptyList(paths)) {
            AppLog.logError(TAG, "path list is null");
            return null;
        }
        int numberOfParts = 3; // three threads
        AppLog.logDebugObjects(TAG, "divide list to ", numberOfParts ,  " parts");
        List<List<String>> res = new ArrayList<>();
        int length = paths.size();

        for (int i = 0; i < numberOfParts; ++i) {
            List<String> p = new ArrayList<>();
            res.add(p);
        }
        for (int i = 0; i < length; ++i) {
            res.get(i % numberOfParts).add(paths.get(i));
        }

        //如果有空数据，则移除
        for (int i = res.size() - 1; i >= 0; --i) {
            if (GeneralUtils.isEmptyList(res.get(i))) {
                AppLog.logDebugObjects(TAG, "divided list part is null, remove ", i);
                res.remove(i);
            }
        }
        return res;
    }

    /**
     * 释放nzstdFinish流，主要捕获异常
     */
    private static void releaseZstdStream(long nzstdFinish) {
        // A failure to free is only logged, so callers can go on to rethrow their original
        // exception unchanged.
        try {
            ZstdExtUtils.zstdExtFreeDStream(nzstdFinish);
            AppLog.logDebugObjects(TAG, "freezstdStreamNative p ", nzstdFinish);
        } catch (ZstdException e) {
            AppLog.logDebugException(TAG, "ZstdException Exception : " + e.getMessage(), e);
        }
    }

    /**
     * Maps each exception type to its own result code and abandons the session instead of throwing
     * checked exceptions. result starts at -1000000, which the callback or SessionInstaller
     * overwrite. If it is still -1000000 after the commit latch opens, the session is abandoned
     * and -1000007 is returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private InstallResult doPackageStage(Context context, InstallInfo installInfo) {
        InstallResult result = new InstallResult(-1000000, "", "");
        PackageInstaller.Session session = installInfo.getSession();
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        String installKey = "";
        VdexInfo vdexInfo = installInfo.getVdexInfo();
        int installId = installInfo.getInstallId();
        // Read from getSessionMode; a non-zero value together with a usable session selects the
        // reuse path below.
        int sessionId = installInfo.getSessionMode();

        try {
            if (session != null) {
                try {
                    // Probes the given session; if the call throws, the session is treated as
                    // unusable and a new one is created instead.
                    session.getNames();
                } catch (Exception e) {
                    session = null;
                    AppLog.logErrorException(TAG, "get session name error, ", e);
                }
            }

            if (session != null && sessionId != 0) {
                // use the same session which is created before
                result.storageBytes = 0;

                AppLog.logInfoObjects(TAG, "session already create before install, sessionId: ",  sessionId);
                // The version code is OR-ed with 0x80000 and stored as the download row's flag
                // column, and the modified value stays in installInfo.
                installInfo.setVersionCode(installInfo.getVersionCode() | 0x80000);
                updateDownloadFlag(context, installInfo.getPackageName(), installInfo.getVersionCode());
                if (installInfo.isDmInserted()) {
                    // download success and insert profile success, need write to session
                    String filePath = installInfo.getDmPath();
                    AppLog.logDebugObjects(TAG, "profile insert success before, need write session, filePath: ", filePath);
                    // Only this profile file is written on the reuse path; the APKs are taken to
                    // be in the session already.
                    decompressAndWrite(filePath, session, vdexInfo, installInfo.isDmApplicable(filePath));
                }
            } else {
                // installId 1 stages into the existing installation in inherit-existing mode,
                // anything else a full install; the same value also picks the install flags and
                // the executor below.
                int sessionType = (installId == 1) ?
                        PackageInstaller.SessionParams.MODE_INHERIT_EXISTING :
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL;
                AppLog.logDebugWithTag(TAG, "doPackageStage: dynamicInstallType = " + installId);
                PackageInstaller.SessionParams localSessionParams =
                        new PackageInstaller.SessionParams(sessionType);
                // These values go through setFieldValue, which looks only at fields declared on
                // SessionParams itself. It logs rather than fails when a field is absent or not
                // settable, so the default is kept.
                setFieldValue(localSessionParams, "originatingUid", getAppUid(context, context.getPackageName()));
                int installFlags = getInstallFlags(context,
                        installInfo.getPackageName(),
                        installInfo.isDownloadGrade(),
                        installInfo.getInstallId());
                setFieldValue(localSessionParams, "installFlags", installFlags);
                setFieldValue(localSessionParams, "appPackageName", installInfo.getPackageName());
                setFieldValue(localSessionParams, "packageSource", 2);

                if (GeneralUtils.isAndroid12OrLater() && BridgeCenter.getPackageBridge().checkVdex(vdexInfo, installInfo.getVersionCode())) {
                    AppLog.logDebugWithTag(TAG, "use install-fast");
                    // INSTALL_SCENARIO_FAST = 1;
                    localSessionParams.setInstallScenario(1);
                }
                // The new id is registered with InstallSessionManager right after creation, before
                // any file is written.
                sessionId = packageInstaller.createSession(localSessionParams);
                InstallSessionManager.Companion.getInstance().addSessionId(sessionId);
                session = packageInstaller.openSession(sessionId);

                AppLog.logDebugObjects(TAG, "create new session success: ", sessionId);

                long decompressionTime = SystemClock.elapsedRealtime();

                // Parallel writing is used only when the preference flag is set; otherwise every
                // path is written in order on this thread.
                if (GeneralUtils.isPrefFlagSet("ASYNC_DECOMPRESS_SWITCH", 1)) {
                    decompressParallel(installInfo, session, vdexInfo);
                } else {
                    for (String apkPath : installInfo.getApkPaths()) {
                        decompressAndWrite(apkPath, session, vdexInfo, installInfo.isDmApplicable(apkPath));
                    }
                }
                long decompressionEnd = SystemClock.elapsedRealtime();
                decompressionTime = decompressionEnd - decompressionTime;
                // Elapsed-realtime milliseconds spent writing all files; a start at 1000 and an
                // end at 3500 store 2500.
                result.storageBytes = decompressionTime;
                AppLog.logInfoObjects(TAG, "decompressionTime:" , decompressionTime);
            }
            // Seconds since the epoch, an underscore and the package name; the same key registers
            // and later removes the listener.
            installKey = System.currentTimeMillis() / 1000 + "_" + installInfo.getPackageName();
            AppLog.logDebugWithTag(TAG, "doPackageStage install package key: " + installKey);

            final CountDownLatch packageInstalledLatch = new CountDownLatch(1);
            InstallCallback callback = new InstallCallback(result, packageInstalledLatch);
            // Registered before the commit starts so an early status is not missed. It counts down
            // packageInstalledLatch, which is passed to SessionInstaller.
            installerReceiver.addListener(callback, installKey);
            AppLog.logDebugWithTag(TAG, "doPackageStage start session commit");
            String downloadId = DownloadIdFactory.getDownloadId(context, installInfo.getPackageName(), -1L, 11);
            // Reported only for installs flagged to write a profile, tagged with the download id
            // for this package.
            if (installInfo.isWriteProfile()) {
                DataAnalyticsMap map = DataAnalyticsMap.newInstance().putDownloadId(downloadId);
                AnalyticsReporter.getInstance().reportDirectEvent("00550|010", true,
                        map);
            }
            // This method waits only on this latch, released by SessionInstaller;
            // packageInstalledLatch is handed on and not awaited here.
            final CountDownLatch sessionCommitLatch = new CountDownLatch(1);
            SessionInstaller installer = new SessionInstaller(context, session, sessionId, installKey, installInfo.getPackageName(), packageInstalledLatch, sessionCommitLatch, installId, installInfo.isWriteProfile(), result);
            // installId 1 runs on InstallExecutor, other types on SessionInstallerExecutor.
            if (installId == 1) {
                InstallExecutor.execute(new InstallTask(installer));
            } else {
                SessionInstallerExecutor.execute(new InstallTask(installer));
            }
            AppLog.logDebugWithTag(TAG, "doPackageStage latch.await ");
            // No timeout here, so the thread stays blocked until SessionInstaller counts this
            // latch down.
            sessionCommitLatch.await();
            AppLog.logDebugWithTag(TAG, "doPackageStage latch.await() finish ");
            if (result.resultCode == -1000000) {
                abandonSession(context, sessionId);
                result.resultCode = -1000007;
            }
        } catch (FileNotFoundException e) {
            abandonSession(context, sessionId);
            result.resultCode = -1000003;
            result.errorMsg = e.getMessage();
            AppLog.logDebugException(TAG, "FileNotFoundException Exception : " + e.getMessage(), e);
        } catch (IOException e) {
            abandonSession(context, sessionId);
            result.resultCode = -1000004;
            result.errorMsg = e.getMessage();
            AppLog.logDebugException(TAG, "IOException Exception : " + e.getMessage(), e);
        } catch (InterruptedException e) {
            abandonSession(context, sessionId);
            result.resultCode = -1000005;
            result.errorMsg = e.getMessage();
            AppLog.logDebugException(TAG, "InterruptedException Exception : " + e.getMessage(), e);
        } catch (ZstdException e) {
            abandonSession(context, sessionId);
            // Maps the zstd error id into a code near -100000: an ErrorId of 5 gives -99995.
            result.resultCode = (int) (e.ErrorId() - 100000L);
            result.errorMsg = e.getMessage();
            AppLog.logDebugException(TAG, "ZstdException Exception : " + e.getMessage(), e);
        } catch (Exception e) {
            abandonSession(context, sessionId);
            result.resultCode = -1000006;
            result.errorMsg = e.getMessage();
            AppLog.logDebugException(TAG, "Exception : " + e.getMessage(), e);
        } finally {
            // Runs on every outcome: records free external space, removes the listener by key, and
            // closes the session handle.
            result.failRemainStorage = StorageUtil.getAvailableExternalSpace();
            installerReceiver.removeListener(installKey);
            closeQuietly(session);
        }

        return result;
    }

    /**
     * Looks only at fields declared by the target's own class, not inherited ones; returns null
     * when the target is null or the field is not found.
     */
    private static Field findDeclaredField(Object target, String fieldName) {
        Field field = null;
        if (target == null) {
            AppLog.logDebugWithTag(TAG, "object null ");
            return null;
        }
        try {
            field = target.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            AppLog.logDebugException(TAG, "getDeclaredField getDeclaredField NoSuchFieldException error " + e.getMessage(), e);
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "getDeclaredField getDeclaredField error " + e.getMessage(), e);
        }
        return field;
    }


    /**
     * 获取安装标志
     *
     * @param cxt 上下文
     * @param pkg 包名
     * @param grade 是否是Grade
     * @param installId 静默安装类型
     * @return 安装标志
     */
    @SuppressLint("NewApi")
    public static int getInstallFlags(Context cxt, String pkg, boolean grade, int installId) {
        int installFlags = 0;
        // The restricted-permissions flag is requested only on API 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            installFlags |= HiddenApiHelper.getPermissionStatus("INSTALL_ALL_WHITELIST_RESTRICTED_PERMISSIONS");
        }
        if (installId == 1) {
            installFlags |= HiddenApiHelper.getPermissionStatus("INSTALL_DONT_KILL_APP");
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds a package kept with its data after uninstall.
            // When the package is unknown, the lookup throws and is logged, and the replace and
            // downgrade bits are left out.
            PackageInfo pkgInfo = cxt.getPackageManager().getPackageInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (pkgInfo != null) {
                installFlags |= HiddenApiHelper.getPermissionStatus("INSTALL_REPLACE_EXISTING");
                // The downgrade bit is added only when the package already exists and grade is
                // true.
                if (grade) {
                    installFlags |= HiddenApiHelper.getDowngradePermissionStatus();
                }
            }
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "getInstallFlags Exception " + e.getMessage(), e);
        }
        AppLog.logDebugWithTag(TAG, "getInstallFlags installFlags = " + installFlags);
        return installFlags;
    }


    /**
     * Returns the package's uid, or -1 when the context is null or the lookup fails;
     * doPackageStage passes it as the originating uid.
     */
    public static int getAppUid(Context context, String pkg) {
        if (context == null) {
            AppLog.logDebugWithTag(TAG, "context null ");
            return -1;
        }
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            uid = info.uid;
            AppLog.logDebugWithTag(TAG, "getUid com.vivo.appstore uid = " + uid);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logDebugException(TAG, "getUid get Uid error " + e.getMessage(), e);
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "getUid get Uid Exception error " + e.getMessage(), e);
        }
        return uid;
    }

    /**
     * Sets a declared field reflectively after making it accessible; a null target, a missing
     * field or a rejected value is only logged.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        Field field = null;
        if (target == null) {
            AppLog.logDebugWithTag(TAG, "object null ");
            return;
        }
        field = findDeclaredField(target, fieldName);
        if (field == null) {
            AppLog.logDebugWithTag(TAG, "field null ");
            return;
        }
        field.setAccessible(true);
        try {
            field.set(target, value);
        } catch (IllegalArgumentException e) {
            AppLog.logDebugException(TAG, "setFieldValue argument error " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            AppLog.logDebugException(TAG, "setFieldValue access error " + e.getMessage(), e);
        } catch (Exception e) {
            AppLog.logDebugException(TAG, "setFieldValue setFieldValue error " + e.getMessage(), e);
        }
    }

    /**
     * Updates every download row whose package_name equals the given package; a null context skips
     * the update.
     */
    private void updateDownloadFlag(Context context, String packageName, int flag) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        String clause = DataBaseUtils.buildEqualsPlaceholders("package_name", 1);
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, values, clause,
                new String[]{packageName});
    }

    @Override
    public InstallResult install(Context context, InstallInfo installInfo) {
        InstallResult result = new InstallResult(-1000000, "", "");
        if (context == null || installInfo == null || installInfo.getApkPaths() == null) {
            AppLog.logError(TAG, "context or apkSource is null");
            result.resultCode = -1000001;
            if (installInfo != null) {
                result.errorMsg = installInfo.toString();
            }
            return result;
        }
        installInfo.insertDmPath();

        // 检查参数异常
        if (!installInfo.checkApkPaths()) {
            List<String> installPaths = installInfo.getApkPaths();
            AppLog.logError(TAG, "silentInstall params illegal.");
            result.resultCode = -1000002;
            result.errorMsg = (installPaths != null) ? installPaths.toString() : "";
            return result;
        }
        return doPackageStage(context, installInfo);
    }

    /**
     * Copies a platform status into the shared InstallResult and releases its latch on each
     * callback; code 0 marks success, any other code stores the message as errorMsg.
     */
    public class InstallCallback implements VivoInstall.InstallerReceiver.InstallStatusListener {
        InstallResult result;
        CountDownLatch latch;

        public InstallCallback(InstallResult result, CountDownLatch latch) {
            this.result = result;
            this.latch = latch;
        }

        @Override
        public void onInstallStatus(int statusCode, String statusMsg) {
            result.resultCode = statusCode;
            if (statusCode == 0) {
                result.successMsg = "success";
            } else {
                result.errorMsg = statusMsg;
            }
            AppLog.logInfo(TAG, "statusCode=" + statusCode + ",statusMsg=" + statusMsg);
            // Counted down after result is written, so a thread waiting on this latch sees the
            // final code.
            latch.countDown();
            AppLog.logDebugWithTag(TAG, "latch countDown ");
        }
    }

}

/*
 * Applies a downloaded patch for an app by picking a patch engine from the patch version, timing
 * the call, and reporting the outcome to analytics on a pool thread. Engines are created lazily,
 * one per kind, and reused for the rest of the process. A return code of 0 counts as success; any
 * other code is reported as a failure together with that code.
 */
package app.patch;

import app.task.VThreadManager;

import android.os.SystemClock;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.io.File;

import app.analytics4.DataAnalyticsReporter;

public class PatcherFactory {
    /**
     * Volatile so that the double-checked creation below publishes a fully constructed engine to
     * other threads.
     */
    private static volatile Patcher v2Patcher;
    private static volatile Patcher v3Patcher;
    private static final Object lockV2 = new Object();
    private static final Object lockV3 = new Object();

    /**
     * Returns false without patching when the app info or its patch info is null.
     */
    public static boolean patchApp(BaseAppInfo info, String oldVer, String patchFile, String target) {

        PatchInfo patchInfo = info == null ? null : info.getPatch();

        if (patchInfo == null) {
            AppLog.logWarn("PatcherFactory", "double check got null, should never happened");
            return false;
        }

        int ver = patchInfo.getPatchVersion();
        // Elapsed realtime keeps the measured cost unaffected by wall-clock changes; only the
        // patch call itself is timed.
        long startMills = SystemClock.elapsedRealtime();
        AppLog.logDebugWithTag("PatcherFactory","hashId = "+ info.getFileHashId());
        int ret = selectPatcher(ver).applyPatch(oldVer, patchInfo.getLvHashId(), patchFile, target,info.getFileHashId());
        long costTime = SystemClock.elapsedRealtime() - startMills;
        boolean result = ret == 0;
        AppLog.logDebugObjects("PatcherFactory", "patchVer:", ver,
                " success:", result, " retCode:", ret);
        reportResult(patchFile, ver, costTime, result, ret, info);

        return result;
    }

    private static Patcher selectPatcher(int ver) {
        // Version 3 gets the native engine; 1, 2 and any other value, including 0 or a negative
        // one, fall back to the v2 engine.
        switch (ver) {
            case 3:
                return getV3Patcher();
            case 1:
            case 2:
            default:
                return getV2Patcher();
        }
    }

    private static Patcher getV2Patcher() {
        // Double-checked locking: the unsynchronized check skips the lock once an engine exists,
        // and the second check stops two threads that both saw null from creating two engines.
        if (CommonUtils.isNull(v2Patcher)) {
            synchronized (lockV2) {
                if (CommonUtils.isNull(v2Patcher)) {
                    v2Patcher = new V2Patcher();
                }
            }
        }
        return v2Patcher;
    }

    private static Patcher getV3Patcher() {
        if (CommonUtils.isNull(v3Patcher)) {
            synchronized (lockV3) {
                if (CommonUtils.isNull(v3Patcher)) {
                    v3Patcher = new SfPatcher();
                }
            }
        }
        return v3Patcher;
    }

    private static void postTask(Runnable task) {
        VThreadManager.getInstance().runOnThreadPool(task);
    }

    private static void reportResult(final String patchFile, final int patchVer,
                                     final long costTime, final boolean success, final int retCode,
                                     final BaseAppInfo info) {
        // Reporting runs off the calling thread, so patchApp returns without waiting for
        // analytics.
        postTask(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    reportPatchTime(patchFile, info.getAppId(), info.getAppPkgName(), costTime, patchVer);
                } else {
                    DataAnalyticsReporter.reportPatchFail(info, retCode, patchVer);
                }
            }
        });

    }

    /**
     * 统计测试，得到增量更新的时间
     *
     * @param time
     * @param patchVer
     */
    public static void reportPatchTime(String filePath, long appId, String pkgName, long time, int patchVer) {
        // Stays empty only if reading the size throws; a missing file gives "0", because
        // File.length returns 0 for it.
        String encryptSize = "";
        try {
            File file = new File(filePath);
            encryptSize = String.valueOf(file.length());
        } catch (Exception e) {
            AppLog.logErrorException("PatcherFactory", "reportPatchTime ", e);
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putAppId(appId);
        map.putPackage(pkgName);
        map.putKeyValue("patch_size", encryptSize);
        map.putKeyValue("time", String.valueOf(time));
        map.putKeyValue("patchVer", String.valueOf(patchVer));
        DataAnalyticsReporter.reportEventInternal("00130|010", false, map);

    }


}

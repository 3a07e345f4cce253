/*
 * Supplies download retry counts and timeouts from a JSON config parsed once when the class loads,
 * and keeps a list of package names. Each getter falls back when the config or its field is
 * missing. Retry counts default to 5 and 7 when absent or not positive, and timeouts default to 0.
 * Timeout values are multiplied by 1000 on return. The config is never reparsed, so later changes
 * are not seen.
 */
package app.download;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.DlNetConfigInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NetConfigManager {
    public static final NetConfigManager INSTANCE = new NetConfigManager();
    /**
     * add and remove ignore null, and add skips names already present, so each name appears at
     * most once.
     */
    private static List<String> packageList = new ArrayList<>();
    /**
     * Parsed during static initialization; every getter checks for null and falls back to its
     * default.
     */
    private static DlNetConfigInfo config = JsonUtil.fromJsonSafely(AppConfigManager.getInstance().getDlNetConfig(), DlNetConfigInfo.class);

    static {
        AppLog.logDebugObjects("DlNetConfigManager", "init, config: ", config);
    }

    private NetConfigManager() {
    }

    public final int getMaxRetryCount() {
        Integer maxRetryCount = null;
        DlNetConfigInfo dlNetConfigInfo = config;
        if (dlNetConfigInfo != null) {
            Integer dlMaxRetryCount = dlNetConfigInfo.getDlMaxRetryCount();
            // Zero or negative configured values are ignored, so a configured 0 still yields 5.
            if (dlMaxRetryCount != null && dlMaxRetryCount.intValue() > 0) {
                maxRetryCount = dlMaxRetryCount;
            }
        }
        return maxRetryCount != null ? maxRetryCount.intValue() : 5;
    }

    public final int getMaxReqRetryCount() {
        Integer maxReqRetryCount = null;
        DlNetConfigInfo dlNetConfigInfo = config;
        if (dlNetConfigInfo != null) {
            Integer dlMaxReqRetryCount = dlNetConfigInfo.getDlMaxReqRetryCount();
            if (dlMaxReqRetryCount != null && dlMaxReqRetryCount.intValue() > 0) {
                maxReqRetryCount = dlMaxReqRetryCount;
            }
        }
        return maxReqRetryCount != null ? maxReqRetryCount.intValue() : 7;
    }

    public final long getRequestTimeout(int retryCount) {
        List<Long> requestTimeout = null;
        DlNetConfigInfo dlNetConfigInfo = config;
        if (dlNetConfigInfo != null) {
            requestTimeout = dlNetConfigInfo.getRequestTimeout();
        }
        if (requestTimeout == null) {
            requestTimeout = CollectionsKt.emptyList();
        }
        Long time = 0L;
        // With configured timeouts [10, 20, 30], retryCount 1 returns 20000, and retryCount 5 or
        // -1 returns the last entry, 30000. An absent or empty list returns 0.
        if (!GeneralUtils.isEmpty(requestTimeout)) {
            // Out-of-range retry counts fall back to the last configured timeout
            if (retryCount < 0 || retryCount > CollectionsKt.getLastIndex(requestTimeout)) {
                time = requestTimeout.get(requestTimeout.size() - 1);
            } else {
                time = requestTimeout.get(retryCount);
            }
        }
        AppLog.logDebugObjects("DlNetConfigManager", "requestTimeout ", time, " retryCount ", retryCount);
        return time.longValue() * 1000;
    }

    public final int getTotalTimeout(boolean hasPassivePausedByNet) {
        List<Integer> list = null;
        DlNetConfigInfo dlNetConfigInfo = config;
        if (dlNetConfigInfo != null) {
            list = dlNetConfigInfo.getDlTotalTimeout();
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        Integer totalTimeout = 0;
        // Needs at least two entries: index 1 when passively paused by network, index 0 otherwise.
        // For example, [60, 120] with true returns 120000. Fewer than two entries give 0.
        if (list.size() >= 2) {
            totalTimeout = list.get(hasPassivePausedByNet ? 1 : 0);
        }
        AppLog.logDebugObjects("DlNetConfigManager", "totalTimeout ", totalTimeout, " hasPassivePausedByNet ", hasPassivePausedByNet);
        return totalTimeout.intValue() * 1000;
    }

    /**
     * Null or empty names are reported as absent without a search.
     */
    public final boolean containsPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return CollectionsKt.contains(packageList, pkgName);
    }

    public final void addPackage(String pkgName) {
        if (pkgName != null && !packageList.contains(pkgName)) {
            packageList.add(pkgName);
        }
    }

    public final void removePackage(String pkgName) {
        if (pkgName != null && packageList.contains(pkgName)) {
            packageList.remove(pkgName);
        }
    }
}

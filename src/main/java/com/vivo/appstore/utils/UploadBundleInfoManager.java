/*
 * Uploads, at most once per day, a summary of installed non-system packages that have split APKs,
 * when shouldTrigger accepts the trigger. onTriggerDone schedules reportBundleInfo through
 * VThreadManager with a 5000 ms delay. There, the server switch, the same-day check, network
 * state, a 60-second throttle, or a SHA-256 match with the last upload can each stop the report.
 * Only a successful response stores the time and the hash, so a failed upload is retried on a
 * later trigger.
 */
package com.vivo.appstore.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics4.DataReportHelper;
import app.parser.BaseParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.task.VThreadManager;

/**
 * 上报当前安装包是否是动态化包
 */
public class UploadBundleInfoManager implements UniformTriggerListener {
    private static final String TAG = "UploadBundleInfoManager";
    /**
     * Elapsed realtime of the last check that was let through; 0 means none yet. volatile makes a
     * write from one run visible to later runs on other threads.
     */
    private volatile long lastCheckTime = 0;

    private static String buildBundleInfo() {
        // Flags 0 requests basic package info. An empty list returns null, which the caller treats
        // as nothing to report.
        List<PackageInfo> packageInfoList = PackageManagerHolder.getInstance().getPackageManager2().getInstalledPackages(0);
        if (GeneralUtils.isEmptyList(packageInfoList)) {
            return null;
        }

        StringBuilder splitBuilder = new StringBuilder();
        // 格式: pkg1|versionCode|source|[split1, split2];pkg2|versionCode|source|[split1]
        for (PackageInfo info : packageInfoList) {
            // 只保留第三方应用信息
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // 只保留动态化包的信息
            if (GeneralUtils.isEmptyArray(info.splitNames)) {
                continue;
            }
            // Arrays.toString adds the brackets and the ", " separator, so one entry reads like
            // "a.b|12|source|[config.x, feature]".
            if (splitBuilder.length() > 0) {
                splitBuilder.append(";");
            }
            splitBuilder.append(info.packageName);
            splitBuilder.append("|");
            splitBuilder.append(info.versionCode);
            splitBuilder.append("|");
            String source = PackageUtils.getInstallerPackageName2(info.packageName);
            splitBuilder.append(DataReportHelper.getPackageSource(source));
            splitBuilder.append("|");
            splitBuilder.append(Arrays.toString(info.splitNames));
        }
        // Returns an empty string when no package qualifies, and the caller skips that too.
        return splitBuilder.toString();
    }

    private void reportBundleInfo() {
        VThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                final AppPrefs sp = PrefsRegistry.getDefaultPrefs();
                // Reports by default when the server switch has never been stored.
                if (!sp.getBoolean3("SERVER_CONFIG_CAN_REPORT_BUNDLE_SPLIT", true)) {
                    AppLog.logDebugWithTag(TAG, "switch close");
                    return;
                }

                // 每天只上报一次
                if (GeneralUtils.isSameDayPref("LAST_REPORT_BUNDLE_SPLIT_TIME")) {
                    AppLog.logDebugWithTag(TAG, "today has report");
                    return;
                }

                if (!NetUtils.isNetworkAvailable()) {
                    AppLog.logDebugWithTag(TAG, "no net");
                    return;
                }

                // Checked after the prefs and network checks. It records the current time whenever
                // it lets a run through, even if a later step then returns.
                if (isTooFrequent()) {
                    AppLog.logDebugWithTag(TAG, "trigger too quic");
                    return;
                }

                String bundleInfo = buildBundleInfo();
                if (TextUtils.isEmpty(bundleInfo)) {
                    AppLog.logDebugWithTag(TAG, "info is null");
                    return;
                }

                // Comparing hashes skips an upload of unchanged data, even on a new day.
                final String lastReportSha256 = sp.getString("LAST_REPORT_BUNDLE_INFO_SHA_256", "");
                final String currentReportSha256= ShaUtil.sha256(bundleInfo);
                if (TextUtils.equals(lastReportSha256, currentReportSha256)) {
                    AppLog.logDebugWithTag(TAG, "current report info and last report is equal, return");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("bdInfo", bundleInfo);
                ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<Boolean>(ApiUrls.UPLOAD_BUNDLE_INFO_URL)
                        .setRequestMethod(1)
                        .setDataParserListener(new BaseParser<Boolean>())
                        .setParams(params)
                        .build())
                        .subscribe(new CommonAndroidSubscriber<ResponseData<Boolean>>() {
                            @Override
                            protected void next(ResponseData<Boolean> data) {
                                // Written only when a response arrives. A failed upload leaves
                                // both keys unchanged, so a later trigger the same day tries
                                // again.
                                sp.putLong2("LAST_REPORT_BUNDLE_SPLIT_TIME", System.currentTimeMillis());
                                sp.putString("LAST_REPORT_BUNDLE_INFO_SHA_256", currentReportSha256);
                                AppLog.logDebugWithTag(TAG, "upload split success");
                            }

                            @Override
                            protected void error(Throwable t) {
                                AppLog.logErrorThrowable(TAG, "upload split fail:", t);
                            }

                            @Override
                            protected void complete() {
                            }
                        });
            }
        }, "uploadBundleThread", 5000);
    }

    private boolean isTooFrequent() {
        long sinceUptime = SystemClock.elapsedRealtime();
        long diff = sinceUptime - lastCheckTime;
        // A check 30 s after the last one that passed is rejected and does not move lastCheckTime.
        // A check 61 s later passes and resets it, and so does a first check or a non-positive
        // diff.
        if (lastCheckTime != 0 && 0 < diff && diff < 60000) {
           return true;
        }
        lastCheckTime = sinceUptime;
        return false;
    }

    private UploadBundleInfoManager() {
    }

    /**
     * The holder class is loaded on the first call, and class initialization builds exactly one
     * instance even across threads.
     */
    public static UploadBundleInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onTriggerDone(BaseTriggerType trigger) {
        reportBundleInfo();
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType trigger) {
        if (trigger == null) {
            return false;
        }
        // Only trigger values 4, 11 and 25 start a report; null and every other value return
        // false.
        switch (trigger.getValue()) {
            case 4:
            case 11:
            case 25:
                return true;
            default:
                return false;
        }
    }

    private static class SingletonHolder {
        private static final UploadBundleInfoManager INSTANCE = new UploadBundleInfoManager();
    }
}

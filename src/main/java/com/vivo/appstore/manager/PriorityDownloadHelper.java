/*
 * Chooses and orders download or install tasks by configurable priority rules. Rules come from a
 * "type,value;type,value" string and become PriorityRule entries. For downloading tasks the string
 * is the download-list setting; otherwise it comes from a priority config cached from prefs. A
 * PriorityComparator built from the rules and two byte thresholds runs a chain of steps.
 * ThresholdRuleStep first pushes back tasks whose remaining download is over their threshold or
 * whose type has no rule, then TaskTypeRuleStep orders the rest by rule position and remaining
 * size. findFirstPriority uses the comparator for a linear pick and sortAppByPriority for a full
 * sort.
 */
package com.vivo.appstore.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.install2.CursorUtils;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.event.DownloadTaskType;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.model.jsondata.PriorityDownloadConfigEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see DownloadTaskType
 */
public final class PriorityDownloadHelper {
    private static final String TAG = "AppStore.PriorityDownloadConfigHelper";
    private static final String DUMP_TAG = "AppStore.DUMP_PriorityDownload";

    /**
     * A step either decides the order itself or passes to the next step by calling compare2 with
     * cur_step + 1. compare2 returns 1 once the steps run out.
     */
    interface PriorityStep {
        int compare(PriorityComparator comparator, BaseAppInfo left, BaseAppInfo right,
                    int cur_step);
    }

    /**
     * Shared by all callers, and read and written only inside the synchronized accessors. It stays
     * null until a saved config parses, so lookups keep rereading prefs until then.
     */
    private static PriorityDownloadConfigEntity cachedConfig = null;

    /**
     * 得到一个优先级第一的app
     *
     * @param downloading 表示这个列表是下载任务列表
     * @return null for invalid args
     */
    public static BaseAppInfo findFirstPriority(List<BaseAppInfo> tasks, boolean downloading) {
        // Null or empty input returns null, and a single task returns itself without reading
        // rules. If no rules parse, the first task is returned. Otherwise the scan keeps the
        // current best and replaces it only on a strictly positive comparison, so ties keep the
        // earlier task.
        if (GeneralUtils.isEmptyList(tasks)) {
            return null;
        }
        if (tasks.size() == 1) {
            AppLog.logDebugWithTag(TAG, "findFirstPriority size == 1");
            return tasks.get(0);
        }
        List<PriorityRule> checkList = parsePriorityRules(downloading);
        if (!checkPriorityList(checkList)) {
            AppLog.logDebugWithTag(TAG, "findFirstPriority is not priorityRule");
            return tasks.get(0);
        }
        long normalAppThreshold = getNormalAppThreshold();
        long businessOrderGameThreshold = getBusinessOrderGameThreshold();
        AppLog.logDebugObjects(TAG, "normalAppThreshold:",
                normalAppThreshold, " businessOrderGameThreshold:",
                businessOrderGameThreshold);

        PriorityComparator comparator
                = new PriorityComparator(checkList, normalAppThreshold, businessOrderGameThreshold);

        BaseAppInfo first = tasks.get(0);
        for (int i = 1; i < tasks.size(); ++i) {
            BaseAppInfo second = tasks.get(i);
            int res = comparator.compare2(first, second, 0);
            if (res > 0) {
                first = second;
            }
        }

        dumpPriorityList(tasks, "findFirstPriority", comparator.getSizeCache());

        return first;
    }

    @NonNull
    public static List<PriorityRule> parsePriorityRules(boolean checkList) {
        // Entries are split on ";" and then on ",". For "3,1;5,0" this yields rules (3,1) and
        // (5,0) in that order. Entries without exactly two parts are skipped, and a part that is
        // not an integer is logged and skipped. A missing config or an empty string gives an empty
        // list.
        List<PriorityRule> rules = new ArrayList<>();
        String priorityAndRule = null;
        if (checkList) {
            // get and parse string from DownloadListRule
            AppLog.logDebugWithTag(TAG, "get DownloadListRule");
            priorityAndRule = getDownloadListRule();
        } else {
            // get and parse string from PriorityConfig
            AppLog.logDebugWithTag(TAG, "get normal rule");
            PriorityDownloadConfigEntity config = getPriorityConfig();
            if (config == null) {
                return rules;
            }
            priorityAndRule = config.priorityAndRule;
        }
        if (TextUtils.isEmpty(priorityAndRule)) {
            AppLog.logDebugWithTag(TAG, "priorityAndRule is null");
            return rules;
        }
        AppLog.logDebugObjects(TAG, "priorityAndRule", priorityAndRule);
        String[] list = priorityAndRule.trim().split(";");
        for (String rule : list) {
            String[] item = rule.trim().split(",");
            if (item.length == 2) {
                try {
                    int type = Integer.parseInt(item[0]);
                    int value = Integer.parseInt(item[1]);
                    rules.add(new PriorityRule(type, value));
                } catch (NumberFormatException e) {
                    AppLog.logThrowable(TAG, e);
                }
            }
        }
        return rules;
    }

    public static long getNormalAppThreshold() {
        PriorityDownloadConfigEntity config = getPriorityConfig();
        // The configured value is multiplied by 1024L and then by 1024 in long arithmetic, so 100
        // becomes 104857600 bytes. With no config the default is 100 * 1024 * 1024, the same
        // number.
        return (config != null) ? (config.getDownloadVolumeThreshold() * 1024L * 1024) : (100 * 1024 * 1024);
    }

    public static long getBusinessOrderGameThreshold() {
        PriorityDownloadConfigEntity config = getPriorityConfig();
        // Same conversion, with a default of 500 * 1024 * 1024, which is 524288000 bytes.
        return (config != null) ? (config.getBusinessOrderGameDownloadVolumeThreshold() * 1024L * 1024) : (500 * 1024 * 1024);
    }

    public static synchronized PriorityDownloadConfigEntity getPriorityConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // A missing or empty saved string, or one that fails to parse, leaves the cache null and
        // returns null.
        String saved = prefs.getString("key_priority_download_config", null);
        if (!TextUtils.isEmpty(saved)) {
            cachedConfig = JsonUtil.fromJsonSafely(saved, PriorityDownloadConfigEntity.class);
        }
        return cachedConfig;
    }

    public static synchronized void setPriorityConfig(PriorityDownloadConfigEntity config) {
        // Replaces the cache at once and then persists the JSON, so later reads see the new config
        // without parsing it again.
        cachedConfig = config;
        String json = JsonUtil.toJsonSafely(config);
        PrefsRegistry.getDefaultPrefs().putString3("key_priority_download_config", json);
    }

    public static synchronized String getDownloadListRule() {
        return AppConfigManager.getInstance().getDlListPriority();
    }

    /**
     * Lists with fewer than three elements are left unchanged, as are all lists when no rules are
     * configured. Ranking always uses the rules from the priority config, never the download-list
     * rule. Null elements sort ahead of non-null ones. Collections.sort is stable, so pairs that
     * compare as 0 keep their original relative order.
     */
    public static void sortAppByPriority(List<BaseAppInfo> needInstallApps) {
        boolean lessEqual2 = GeneralUtils.isEmptyList(needInstallApps)
                || needInstallApps.size() <= 2;
        if (lessEqual2) {
            AppLog.logDebugWithTag(TAG, "sortAppByPriority list == null or size <=2");
            return;
        }
        List<PriorityRule> checkList = parsePriorityRules(false);
        if (!checkPriorityList(checkList)) {
            AppLog.logDebugWithTag(TAG, "sortAppByPriority is not priorityRule");
            return;
        }
        long normalAppThreshold = getNormalAppThreshold();
        long businessOrderGameThreshold = getBusinessOrderGameThreshold();
        AppLog.logDebugObjects(TAG, "normalAppThreshold:",
                normalAppThreshold, " businessOrderGameThreshold:",
                businessOrderGameThreshold);

        final PriorityComparator comparator
                = new PriorityComparator(checkList, normalAppThreshold, businessOrderGameThreshold);

        dumpPriorityList(needInstallApps, "sortAppByPriority start", comparator.getSizeCache());

        Collections.sort(needInstallApps, new Comparator<BaseAppInfo>() {
            @Override
            public int compare(BaseAppInfo first, BaseAppInfo second) {
                if (first == null && second == null) {
                    return 0;
                } else if (first == null) {
                    return -1;
                } else if (second == null) {
                    return 1;
                } else {
                    return comparator.compare2(first, second, 0);
                }
            }
        });

        dumpPriorityList(needInstallApps, "sortAppByPriority end", comparator.getSizeCache());
    }

    /**
     * Does nothing unless logging is enabled. The list is copied before posting, so later
     * reordering does not change the log. The size map is copied in the same way.
     */
    private static void dumpPriorityList(List<BaseAppInfo> list, String msg,
                                         HashMap<String, Long> pkgName2Size) {
        if (!AppLog.logEnabled) {
            return;
        }

        final List<BaseAppInfo> copy = new ArrayList<>(list);
        final HashMap<String, Long> pkgName2SizeMap = pkgName2Size != null ? new HashMap<>(pkgName2Size) : null;
        final String label = msg;
        VThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects(DUMP_TAG, "===================", label, "START DUMP========================");
                for (int i = 0; i < copy.size(); ++i) {
                    BaseAppInfo appInfo = copy.get(i);
                    if (appInfo == null) {
                        continue;
                    }
                    String humanSize = null;
                    // Sizes appear only for packages the comparator looked up while comparing;
                    // other packages log a null size.
                    if (pkgName2SizeMap != null) {
                        Long bytes = pkgName2SizeMap.get(appInfo.getAppPkgName());
                        if (bytes != null) {
                            Context context = AppStoreApplication.getAppContext();
                            humanSize = CommonInfoUtil.formatFileSize(context, bytes);
                        }
                    }
                    AppLog.logDebugObjects(DUMP_TAG, i,
                            "appBuz", appInfo.getStateCtrl().getAppBuz(),
                            "sourceType", appInfo.getStateCtrl().getDownloadSourceType(),
                            "type", getTaskType(appInfo).value(),
                            humanSize,
                            appInfo.getAppPkgName(),
                            appInfo.getAppTitle());
                }
                AppLog.logDebugObjects(DUMP_TAG, "===================", label, "DUMP COMPLETE=====================");
            }
        }, "store_thread_log");
    }

    private static boolean checkPriorityList(List<PriorityRule> optList) {
        if (GeneralUtils.isEmptyList(optList)) {
            AppLog.logDebugObjects(TAG, "checkPriority list is empty", optList);
            return false;
        }
        return true;
    }

    @NonNull
    public static DownloadTaskType getTaskType(BaseAppInfo info) {
        if (null == info) {
            return DownloadTaskType.OTHER;
        }
        // Task flag 64 is checked before flag 16, so a task carrying both is treated as a business
        // order game. Otherwise a package present in the package cache is an update task, whatever
        // its business and source values.
        if (info.isTaskType(64L)) {
            return DownloadTaskType.BUSINESS_ORDER_GAME;
        } else if (info.isTaskType(16L)) {
            return DownloadTaskType.NORMAL_ORDER_GAME;
        } else {
            Map<String, TaggedValue> cachedPkgInfos = PackageCacheManager.getInstance().getPackageInfos();
            boolean installed = cachedPkgInfos.containsKey(info.getAppPkgName());

            return resolveTaskType(info.getStateCtrl().getAppBuz(), info.getStateCtrl().getDownloadSourceType(), installed);
        }
    }

    private static DownloadTaskType resolveTaskType(int appBuz, int downloadSourceType, boolean installed) {
        if (installed) {
            return DownloadTaskType.UPDATE_TASK;
        }
        DownloadTaskType type;
        // A positive appBuz selects the commercial variants, and a source type of 0 selects the
        // non-install-all variants. For example, appBuz 0 with source type 2 gives
        // INSTALL_ALL_AND_NON_COMMERCIALIZATION.
        if (appBuz > 0) {
            if (downloadSourceType == 0) {
                type = DownloadTaskType.NON_INSTALL_ALL_AND_COMMERCIALIZATION;
            } else {
                type = DownloadTaskType.INSTALL_ALL_AND_COMMERCIALIZATION;
            }
        } else {
            if (downloadSourceType == 0) {
                type = DownloadTaskType.NON_INSTALL_ALL_AND_NON_COMMERCIALIZATION;
            } else {
                type = DownloadTaskType.INSTALL_ALL_AND_NON_COMMERCIALIZATION;
            }
        }
        return type;
    }


    /**
     * @param target DownloadTaskType#value
     * @return [0]是配置的index，应该用Integer.MAX_VALUE标识缺省值， [1]是对应的配置优先值
     */
    @NonNull
    public static int[] findPriorityIndex(List<PriorityRule> opts, int target) {
        // Returns the index and value of the first rule whose type matches, so a duplicated type
        // uses its earliest entry. With rules (3,1) and (5,0), target 5 gives {1, 0}. Target 7
        // gives the default {Integer.MAX_VALUE, 0}, which sorts after every real index.
        int[] info = {Integer.MAX_VALUE, 0};
        if (GeneralUtils.isEmptyList(opts)) {
            AppLog.logDebugObjects(TAG, "checkPriority list is empty", opts);
            return info;
        }
        for (int i = 0; i < opts.size(); ++i) {
            PriorityRule rule = opts.get(i);
            if (rule.type == target) {
                info[0] = i;
                info[1] = rule.value;
                break;
            }
        }
        return info;
    }

    public static class PriorityRule {
        /**
         * type is matched against DownloadTaskType values. A value of 0 makes two tasks of the
         * same ruled type compare as 0 instead of by size.
         */
        int type, value;

        public PriorityRule(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * [0] < [1] 返回负值
     * [0] > [1] 返回正值
     * [0] == [1] 返回0
     */
    public static class PriorityComparator {
        /**
         * Steps run in list order, and the constructor fixes them as threshold first, then task
         * type. The size map caches remaining bytes per package for this comparator's lifetime, so
         * each package's download row is queried at most once per comparator.
         */
        private List<PriorityStep> steps = new ArrayList<>();
        private HashMap<String, Long> pkgName2SizeMap = new HashMap<>();

        List<PriorityRule> rules;
        long normalThreshold, businessThreshold;

        public PriorityComparator(List<PriorityRule> rules, long normalThreshold, long businessThreshold) {
            this.rules = rules;
            this.normalThreshold = normalThreshold;
            this.businessThreshold = businessThreshold;

            steps.add(new ThresholdRuleStep());
            steps.add(new TaskTypeRuleStep());
        }

        long getToDownloadSize(String pkgName) {
            // Empty names, missing rows and failed queries all give Long.MAX_VALUE. Against any
            // threshold below Long.MAX_VALUE such a task counts as over it.
            if (TextUtils.isEmpty(pkgName)) {
                return Long.MAX_VALUE;
            }
            if (!pkgName2SizeMap.containsKey(pkgName)) {
                long readyDownloadSize = queryToDownloadSize(pkgName);
                pkgName2SizeMap.put(pkgName, readyDownloadSize);
            }
            return pkgName2SizeMap.get(pkgName).longValue();
        }

        private long queryToDownloadSize(String pkgName) {
            Cursor c = null;
            try {
                ContentResolver cr = AppStoreApplication.getAppContext().getContentResolver();
                final String selection = "package_name=?";
                c = cr.query(Downloads.Column.CONTENT_URI,
                        new String[]{
                                "total_bytes",
                                "patch_obb_size",
                                "main_obb_size",
                                "current_bytes"
                        },
                        selection,
                        new String[]{
                                pkgName
                        },
                        null);
                if (c == null || c.getCount() <= 0) {
                    return Long.MAX_VALUE;
                }
                // Only the first matching row is read. Remaining bytes are the total plus both obb
                // sizes minus the bytes already fetched: 80 MiB total, no obb and 30 MiB current
                // leave 50 MiB.
                c.moveToFirst();
                long total = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                long patchSize = c.getLong(c.getColumnIndexOrThrow("patch_obb_size"));
                long mainSize = c.getLong(c.getColumnIndexOrThrow("main_obb_size"));
                long current = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                return total + patchSize + mainSize - current;
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "getToDownloadSize", e);
            } finally {
                CursorUtils.closeQuietly(c);
            }
            return Long.MAX_VALUE;
        }

        HashMap<String, Long> getSizeCache() {
            return pkgName2SizeMap;
        }

        public int compare2(BaseAppInfo left, BaseAppInfo right, int cur_step) {
            // Dispatches to the step at cur_step; the callers in this class start at 0.
            if (cur_step < steps.size()) {
                return steps.get(cur_step).compare(this, left, right, cur_step);
            }
            return 1;
        }
    }

    static class ThresholdRuleStep implements PriorityStep {
        private boolean isExcluded(PriorityComparator comparator, BaseAppInfo left) {
            // Flag 64 tasks use the business threshold and all others the normal one. A task is
            // excluded when its remaining size is over that threshold or its type has no rule. A
            // size equal to the threshold still passes.
            long threshold = left.isTaskType(64L) ? comparator.businessThreshold : comparator.normalThreshold;
            long size = comparator.getToDownloadSize(left.getAppPkgName());

            if (size > threshold) {
                return true;
            }

            DownloadTaskType leftType = getTaskType(left);
            int[] leftInfo = findPriorityIndex(comparator.rules, leftType.value());

            // 不在rule中即被排至队尾
            if (leftInfo[0] == Integer.MAX_VALUE) {
                return true;
            }

            return false;
        }

        @Override
        public int compare(PriorityComparator comparator, BaseAppInfo left, BaseAppInfo right, int cur_step) {
            boolean leftExcluded = isExcluded(comparator, left);
            boolean rightExcluded = isExcluded(comparator, right);
            // When both tasks pass, the next step decides, and a passing task precedes an excluded
            // one. For example, with a 100 MiB normal threshold, a task with 150 MiB left loses to
            // one with 20 MiB left whose type has a rule. When both are excluded, the smaller
            // remaining size comes first only if an OTHER rule exists with a value above 0;
            // otherwise they compare equal.
            if (!leftExcluded && !rightExcluded) {
                return comparator.compare2(left, right, cur_step + 1);
            } else if (!leftExcluded && rightExcluded) {
                return -1;
            } else if (leftExcluded && !rightExcluded) {
                return 1;
            } else {
                long leftSize = comparator.getToDownloadSize(left.getAppPkgName());
                long rightSize = comparator.getToDownloadSize(right.getAppPkgName());

                int[] otherIndexInfo = findPriorityIndex(comparator.rules, DownloadTaskType.OTHER.value());
                boolean otherNotExcluded = otherIndexInfo[0] != Integer.MAX_VALUE
                        && otherIndexInfo[1] > 0;
                if (otherNotExcluded) {
                    return Long.compare(leftSize, rightSize);
                } else {
                    return 0; // 无下载权且都在优先级后部， 顺序恢复到默认
                }
            }
        }
    }

    static class TaskTypeRuleStep implements PriorityStep {
        @Override
        public int compare(PriorityComparator comparator, BaseAppInfo left, BaseAppInfo right, int cur_step) {
            DownloadTaskType leftType = getTaskType(left);
            DownloadTaskType rightType = getTaskType(right);

            // Different rule positions are decided by subtraction, so a type listed earlier goes
            // first. Because positions are non-negative and at most Integer.MAX_VALUE, the
            // difference cannot overflow. At equal ruled positions, a rule value of 0 compares
            // equal; otherwise the smaller remaining size goes first. Types without a rule use the
            // same OTHER-rule check as the threshold step.
            int[] leftInfo = findPriorityIndex(comparator.rules, leftType.value());
            int[] rightInfo = findPriorityIndex(comparator.rules, rightType.value());
            if (leftInfo[0] == rightInfo[0]) {
                long leftSize = comparator.getToDownloadSize(left.getAppPkgName());
                long rightSize = comparator.getToDownloadSize(right.getAppPkgName());
                if (leftInfo[0] != Integer.MAX_VALUE) {
                    if (leftInfo[1] == 0) {
                        return 0; // 表示都无下载权
                    }
                    return Long.compare(leftSize, rightSize);
                } else {
                    int[] otherIndexInfo = findPriorityIndex(comparator.rules, DownloadTaskType.OTHER.value());
                    boolean otherNotExcluded = otherIndexInfo[0] != Integer.MAX_VALUE
                            && otherIndexInfo[1] > 0;
                    if (otherNotExcluded) {
                        return Long.compare(leftSize, rightSize);
                    } else {
                        return 0; // 无下载权且都在优先级后部， 顺序恢复到默认
                    }
                }
            } else {
                return leftInfo[0] - rightInfo[0];
            }
        }
    }
}

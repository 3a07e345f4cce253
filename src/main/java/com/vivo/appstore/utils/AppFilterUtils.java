/*
 * Turns server app lists into the apps a page can show. It drops apps whose package status is 3 or
 * 4 or whose package name appears in a download list from DownloadPackageHelper, and it can record
 * the apps it looks at for exposure reporting. filterPopApps builds one capped list.
 * filterMonthlyRecommends splits one app list across two modules of at least 4 and at least 8
 * apps, and sends reports only when both modules reach their minimum.
 */
package com.vivo.appstore.utils;

import app.analytics3.AnalyticsReporter;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.model.jsondata.PopAppInfo;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.model.jsondata.ReportModuleInfo;
import app.download.DownloadPackageHelper;

import java.util.ArrayList;
import java.util.List;

public class AppFilterUtils {

    /**
     * Returns null for a null or empty list. Otherwise it converts each entry and keeps usable
     * apps until end of them are kept. Both report modules are optional: reportInfo gets every
     * converted app up to the stopping point, and reportEmptyInfo gets the excluded apps, tagged
     * "1" (status 3 or 4) or "4" (name in the not-finished list).
     */
    public static List<BaseAppInfo> filterPopApps(List<PopAppInfo> list, int end,
            ReportModuleInfo reportInfo, ReportModuleInfo reportEmptyInfo) {
        if (CommonUtils.isEmptyList(list)) {
            AppLog.logDebugWithTag("FilterUtil", "filterApps list is null");
            return null;
        }
        List<String> notFinishedPkgNames = DownloadPackageHelper.getNotFinishedPkgNames(AppStoreApplication.getStaticContext());
        // Computing emptiness once lets every app skip the contains scan when the list is empty.
        boolean isAllFinish = notFinishedPkgNames.isEmpty();

        int size = list.size();
        BaseAppInfo entity;
        int packageStatus;
        List<BaseAppInfo> filters = null;

        filters = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Entries that convert to null are neither kept nor reported.
            if ((entity = ParseDataHelper.convertPopAppInfo(list.get(i))) == null) {
                continue;
            }
            if (reportInfo != null) {
                // 所有的应用
                ReportAppInfo reportAppInfo = new ReportAppInfo(null, ReportAppInfo.generateReportMap(entity));
                reportInfo.addInfo(reportAppInfo);
            }
            packageStatus = entity.getPackageStatus();
            // Status is tested before the download list, so an app matching both is reported with
            // "1", never "4".
            if (packageStatus == 4 || packageStatus == 3) {
                if (reportEmptyInfo != null) {
                    ReportAppInfo reportAppInfo = new ReportAppInfo("1",
                            ReportAppInfo.generateReportMap(entity));
                    reportEmptyInfo.addInfo(reportAppInfo);
                }
            } else if (!isAllFinish && notFinishedPkgNames.contains(entity.getAppPkgName())) {
                if (reportEmptyInfo != null) {
                    ReportAppInfo reportAppInfo = new ReportAppInfo("4",
                            ReportAppInfo.generateReportMap(entity));
                    reportEmptyInfo.addInfo(reportAppInfo);
                }
            } else {
                // 可用应用
                filters.add(entity);

                // 需要判断是否达到数量上限
                if (filters.size() >= end) {
                    // The cap is tested only right after an add, so an end of 0 or less still
                    // returns one app; apps after the stop are not reported either.
                    break;
                }
            }

        }
        // Can be empty, for example when every entry was excluded or failed to convert; null comes
        // only from empty input.
        return filters;
    }

    // 月度推荐数据方法
    public static List<MonthlyRecommendInfo> filterMonthlyRecommends(List<MonthlyRecommendInfo> monthlyList, String clientReqId, boolean isCache) {
        // Takes the apps of the first entry and deals them to two modules in order. Returns null
        // on empty input, fewer than 12 source apps, fewer than two entries or a null entry, or
        // when a module ends under its minimum; on success monthlyList itself is refilled and
        // returned.
        if (CommonUtils.isEmptyList(monthlyList)) {
            AppLog.logDebugWithTag("FilterUtil", "filterApps value is null");
            return null;
        }
        MonthlyRecommendInfo monthlyRecommendInfo = monthlyList.get(0);
        List<PopAppInfo> recommendEntities = monthlyRecommendInfo.getApps();
        // The 12-app floor counts raw entries, before any are filtered out.
        if (null == recommendEntities || recommendEntities.size() < 12) {
            return null;
        }
        final int HANG_SIZE = 4;
        final int RANK_MODULE_COUNT = 2;
        int[] endNum = new int[RANK_MODULE_COUNT];
        endNum[0] = HANG_SIZE;
        int line = 0;
        // 月度推荐应该是2个模块
        if (monthlyList.size() >= RANK_MODULE_COUNT) {
            MonthlyRecommendInfo month = monthlyList.get(1);
            if (month != null) {
                line = month.getLineNum();
            }
        }
        // Module 2 takes at least two rows of 4: lineNum 3 gives max(8, 12) = 12 apps, while
        // lineNum 0 or no second entry gives 8.
        endNum[1] = Math.max(HANG_SIZE * RANK_MODULE_COUNT, HANG_SIZE * line);

        List<BaseAppInfo> filters;
        BaseAppInfo entity;
        int packageStatus;

        List<String> downloadPkgNames = DownloadPackageHelper.getDownloadPkgNames(AppStoreApplication.getStaticContext());
        boolean isEmptyPkgs = downloadPkgNames.isEmpty();
        List<MonthlyRecommendInfo> filterMonthList = new ArrayList<>();
        List<ReportModuleInfo> rankReportInfos = new ArrayList<>();
        List<ReportModuleInfo> rankEmptyReportInfos = new ArrayList<>();

        // 各模块依次从上一个模块停止的位置继续取应用
        int totalCount = 0;
        for (int i = 0; i < RANK_MODULE_COUNT; i++) {
            int end = endNum[i];
            // Module positions are 1-based strings, "1" then "2"; the empty-report module also
            // gets a third argument "0".
            ReportModuleInfo reportInfo = new ReportModuleInfo(String.valueOf(i + 1), "1", null);
            ReportModuleInfo emptyReportInfo = new ReportModuleInfo(String.valueOf(i + 1), "1", "0");
            MonthlyRecommendInfo appRecommendEntity = i < monthlyList.size() ? monthlyList.get(i) : null;
            if (appRecommendEntity == null) {
                return null;
            }
            filters = new ArrayList<>();

            // totalCount is shared and never reset, so module 2 resumes at the first entry module
            // 1 did not use. For example, if entries 0-5 hold 4 usable apps, the size check stops
            // module 1 with totalCount at 6, and module 2 starts at entry 6.
            for (; totalCount < recommendEntities.size(); totalCount++) {
                // [start,end)
                if (filters.size() >= end) {
                    AppLog.logDebugObjects("FilterUtil", "appRecommendEntity module:", i, " filterApps size:", filters.size());
                    break;
                }
                entity = ParseDataHelper.convertPopAppInfo(recommendEntities.get(totalCount));
                if (entity == null) {
                    continue;
                }
                // In cache mode nothing is reported, but apps are still filtered the same way.
                if (!isCache) {
                    // 所有的应用
                    ReportAppInfo reportAppInfo = new ReportAppInfo(
                            null,
                            DataAnalyticsMap.newInstance()
                                    .putPackage(entity.getAppPkgName())
                                    .putExtensionParam(entity.getSSPInfo().getExtensionParam())
                                    .putAiMapContextAndTrackParam(entity.getAlgBuried(), entity.getTrackParam()));
                    reportInfo.addInfo(reportAppInfo);
                }
                packageStatus = entity.getPackageStatus();
                entity.setClientReqId(clientReqId);
                if (packageStatus == 4 || packageStatus == 3) {
                    if (!isCache) { //展示不上报
                        ReportAppInfo reportAppInfo = new ReportAppInfo("1",
                                ReportAppInfo.generateReportMap(entity));
                        emptyReportInfo.addInfo(reportAppInfo);
                    }
                } else if (!isEmptyPkgs && downloadPkgNames.contains(entity.getAppPkgName())) {
                    if (!isCache) { //展示不上报
                        ReportAppInfo reportAppInfo = new ReportAppInfo("4",
                                ReportAppInfo.generateReportMap(entity));
                        emptyReportInfo.addInfo(reportAppInfo);
                    }
                } else {
                    // 可用应用
                    ReportDataInfo reportDataInfo = new ReportDataInfo();
                    reportDataInfo.setParentId(String.valueOf(appRecommendEntity.getTopicId()));
                    reportDataInfo.setParentPos(String.valueOf((i + 1)));
                    entity.setReportDataInfo(reportDataInfo);
                    if (appRecommendEntity.getPitPositions() != null) {
                        // filters.size() + 1 is the app's 1-based slot before it is added, so the
                        // third kept app is checked when pitPositions contains 3.
                        entity.setPackageChecked(appRecommendEntity.getPitPositions().contains(filters.size() + 1));
                    } else {
                        entity.setPackageChecked(false);
                    }
                    filters.add(entity);
                }

            }
            appRecommendEntity.setBaseAppInfos(filters);
            // The decision to keep a module in the result uses its size before the trim below.
            if (!filters.isEmpty()) {
                filterMonthList.add(appRecommendEntity);
            }

            // Report modules are collected per module but sent only after both modules pass their
            // minimum.
            if (!isCache) {
                rankReportInfos.add(reportInfo);
                rankEmptyReportInfos.add(emptyReportInfo);
            }

            // Keeps whole rows of 4: 10 kept apps give less = 2, and the last 2 are removed,
            // leaving 8.
            int less = filters.size() % 4;
            if (less != 0) {
                // 去掉末尾不足4个的应用
                filters.subList(filters.size() - less, filters.size()).clear();
            }
            // Module 1 is capped at 4, so after the trim it holds 4 or 0. Either shortfall returns
            // null before anything is reported and before monthlyList is cleared.
            if (i == 0 && filters.size() < HANG_SIZE) {
                // 第一个模块过滤后的应用不足4个，返回null
                return null;
            } else if (i == 1 && filters.size() < 8) {
                // 第二个模块过滤后的应用不足8个，返回null
                return null;
            }

        }
        if (!isCache) {
            AnalyticsReporter.getInstance().reportModuleLists(0, "052", clientReqId, rankReportInfos, rankEmptyReportInfos);
        }
        // The caller's own list is changed; it now holds only the modules that kept at least one
        // app.
        monthlyList.clear();
        monthlyList.addAll(filterMonthList);
        return monthlyList;
    }

    /**
     * 过滤可选应用
     *
     * @param apps: 应用列表
     * @return 可选应用
     */
    public static List<BaseAppInfo> filterSelectableApps(List<BaseAppInfo> apps) {
        // Null or empty input gives null, while a non-empty list with no selectable app gives an
        // empty list.
        if (CommonUtils.isEmptyList(apps)) {
            return null;
        }
        // 可选
        List<BaseAppInfo> selectable = new ArrayList<>();
        for (BaseAppInfo appInfo : apps) {
            // Null entries drop out here, because isSelectableStatus returns false for them.
            if (isSelectableStatus(appInfo)) {
                selectable.add(appInfo);
            }
        }
        return selectable;
    }

    // 过滤下载中的应用
    public static List<BaseAppInfo> filterDownloadingApps(List<BaseAppInfo> apps) {
        // Follows the same null-for-empty rule as filterSelectableApps;
        // PackageStatusManager.isDownloading decides each status.
        if (CommonUtils.isEmptyList(apps)) {
            return null;
        }
        List<BaseAppInfo> downloading = new ArrayList<>();
        for (BaseAppInfo appInfo : apps) {
            if (PackageStatusManager.isDownloading(appInfo.getPackageStatus())) {
                downloading.add(appInfo);
            }
        }
        return downloading;
    }

    /**
     * Selectable means one of seven status codes (0, 3, 6, 10, 13, 14 or 501); any other status or
     * a null app is not selectable.
     */
    public static boolean isSelectableStatus(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        int status = appInfo.getPackageStatus();
        switch (status) {
            case 0:
            case 3:
            case 6:
            case 10:
            case 501:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }
}

/*
 * Builds the list of cleanable items for storage cleanup from clean SDK results and local scans,
 * and reports a running junk total to a listener. scanSoftCache is the entry point. It gathers
 * soft caches for installed packages, then SDK rubbish for uninstalled and installed apps, keeping
 * only items with a non-zero clean type. It then drops filtered packages and, when asked, adds
 * unneeded APKs and apps unused for seven days. Last it sums sizes and fills in app labels. The
 * item list and the total are instance state reset at the start of each scan.
 */
package app.clean.space;

import android.content.Context;
import android.text.TextUtils;

import clean.CleanScanCallback;
import space.clean.SpaceCleanupDialogManage;
import app.space.clean.FileSizeUtils;
import app.space.clean.PackageUtils;
import app.space.clean.UnlessApkManager;
import app.config.AppContext;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.CleanSdkManager;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.cleansdk.clean.model.PathCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvmeLixDataModel {

    private final CleanSdkManager appManager;
    /**
     * scanSoftCache returns this same list object, so the next scan clears the list a caller is
     * still holding.
     */
    private List<CleanItem> cacheItems = new ArrayList<>();
    /**
     * Reset to 0 at the start of each scan and raised only by accumulateScanSize.
     */
    private long totalSize = 0;
    private CleanScanCallback listener;

    public EvmeLixDataModel() {
        appManager = CleanSdkManager.INSTANCE;
    }

    /**
     * Flag -3 marks these entries so scanSoftCache counts their app size instead of measuring a
     * path. mDescription carries the last-used time as a decimal string. Null entries are skipped,
     * and an empty input returns null rather than an empty list.
     */
    private List<CleanItem> convertAppInfos(List<InstalledAppInfo> list) {
        if (CommonUtils.isListEmpty(list)) {
            return null;
        }
        List<CleanItem> outList = new ArrayList<>();
        for (InstalledAppInfo app : list) {
            if (app != null) {
                CleanItem cacheEntity = new CleanItem();
                cacheEntity.mCleanFlag = -3;
                cacheEntity.mPackageName = app.packageName;
                cacheEntity.mAppName = app.appLabel;
                cacheEntity.size = app.appSize;
                cacheEntity.versionName = app.versionName;
                cacheEntity.mDescription = String.valueOf(app.lastUsedTime);
                cacheEntity.unusedApp = true;
                outList.add(cacheEntity);
            }
        }
        AppLog.logDebugObjects("Clean.EvmeLixDataModel", "appInfoToCacheEntity listSize: ", outList.size());
        return outList;
    }

    /**
     * Matches either marker anywhere in the path, not only as a folder name.
     */
    private boolean isDownloadDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.contains("vivoDownloadEx") || filePath.contains("storeDownloadEx");
    }

    /**
     * Filters the list in place: clear then addAll keeps the caller's reference valid. Every item
     * is marked scanned, including ones then dropped. Only non-zero clean types survive, and each
     * survivor gets flag 4 and the localized second-type category. A null or empty list is left
     * untouched.
     */
    private void markCleanTypes(List<CleanItem> items) {
        if (CommonUtils.isListEmpty(items)) {
            return;
        }

        List<CleanItem> resultItems = new ArrayList<>();
        for (CleanItem cleanItem : items) {
            cleanItem.scanned = true;
            if (cleanItem.mCleanType != 0) {
                cleanItem.mCleanFlag = 4;
                cleanItem.mCategory = AppContext.getInstance().getContext().getResources().getString(R.string.clean_sdk_clean_type_second);
                resultItems.add(cleanItem);
            }
        }
        items.clear();
        items.addAll(resultItems);
    }

    /**
     * Matches are collected first and removed afterwards with removeAll, because removing while
     * iterating the list would throw ConcurrentModificationException.
     */
    private void removeExcludedPackages(List<CleanItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        List<CleanItem> toRemove = new ArrayList<>();
        for (PathCacheModel item : items) {
            if (item != null && PackageUtils.isFilteredPackage(item.mPackageName)) {
                toRemove.add((CleanItem) item);
                AppLog.logDebugWithTag("Clean.EvmeLixDataModel", "removeLineAndWhatsapp pkg : " + item.mPackageName);
            }
        }
        items.removeAll(toRemove);
    }

    /**
     * Items whose package has no label in the map, or has an empty one, keep the name they already
     * had.
     */
    private void fillAppNames(List<CleanItem> items, Map<String, String> labels) {
        for (PathCacheModel pathCacheModel : items) {
            if (TextUtils.isEmpty(pathCacheModel.mPackageName)) {
                continue;
            }
            String label = labels.get(pathCacheModel.mPackageName);
            if (!TextUtils.isEmpty(label)) {
                pathCacheModel.mAppName = label;
            }
        }
    }

    /**
     * 开始扫描软件的过程中统计数据
     */
    private void accumulateScanSize(String path, long size, String packageName) {
        // Skips zero sizes, filtered packages and store download folders. Otherwise it adds the
        // size and reports the path with the new cumulative total. For example, sizes 100 then 250
        // reach the listener as 100 and then 350.
        AppLog.logDebugObjects("Clean.EvmeLixDataModel", "setScanningData pkg : ", packageName, path, size);
        if (size == 0 || PackageUtils.isFilteredPackage(packageName)) {
            return;
        }
        if (isDownloadDir(path)) {
            AppLog.logDebugWithTag("Clean.EvmeLixDataModel", "filter " + " appstore downloaddir");
            return;
        }
        totalSize = totalSize + size;
        if (listener != null) {
            listener.onPathScanned(path, totalSize);
        }
    }

    public void setListener(CleanScanCallback listener) {
        this.listener = listener;
    }

    /***
     * 扫描软件缓存
     * @param scanExtra 是否包含额外的扫描项
     */
    public List<CleanItem> scanSoftCache(boolean scanExtra) {
        cacheItems.clear();
        totalSize = 0;
        AppLog.logDebugWithTag("Clean.EvmeLixDataModel", "startScanPackageSoftCache");
        try {
            cacheItems.clear();
            // The map is keyed by package name, and its key set also serves as the package list
            // for the SDK soft-cache scan.
            HashMap<String, String> labels = PackageUtils.getInstalledAppLabels();
            List<CleanItem> scannedSoftCache = appManager.scanPackageSoftCaches(new ArrayList<>(labels.keySet()));
            if (!CommonUtils.isListEmpty(scannedSoftCache)) {
                cacheItems.addAll(scannedSoftCache);
            }
            // markCleanTypes returns early on a null or empty list, so the emptiness check can
            // follow it.
            List<CleanItem> uninstalledRubbish = appManager.getUninstalledRubbish();

            // 标记分组类型，只保留clean type非0的项
            markCleanTypes(uninstalledRubbish);

            if (!CommonUtils.isListEmpty(uninstalledRubbish)) {
                cacheItems.addAll(uninstalledRubbish);
            }

            List<CleanItem> installedRubbish = appManager.getInstalledRubbish();
            markCleanTypes(installedRubbish);
            if (!CommonUtils.isListEmpty(installedRubbish)) {
                cacheItems.addAll(installedRubbish);
            }

            // 移除指定的过滤包名
            removeExcludedPackages(cacheItems);

            // Extras are added after removeExcludedPackages, so filtered packages among them stay
            // in the list, though accumulateScanSize still skips their sizes.
            if (scanExtra) {

                UnlessApkManager unlessApkManager = new UnlessApkManager();
                List<CleanItem> unlessApkCaches = unlessApkManager.scanUnlessApks(AppContext.getInstance().getContext());
                cacheItems.addAll(unlessApkCaches);

                // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which is seven days. The long literal
                // keeps the last multiplication in long arithmetic.
                List<InstalledAppInfo> unusedApps = SpaceCleanupDialogManage.getInstance().getOutOfDateApps(7 * 24 * 3600 * 1000l);
                if (!CommonUtils.isListEmpty(unusedApps)) {
                    List<CleanItem> cacheEntitiesUnusedApp = convertAppInfos(unusedApps);
                    if (!CommonUtils.isListEmpty(cacheEntitiesUnusedApp)) {
                        AppLog.logDebugWithTag("Clean.EvmeLixDataModel", "ADD UNUSED APPS");
                        cacheItems.addAll(cacheEntitiesUnusedApp);
                    }
                }
            }

            // Sizes are summed only for an extra scan. Without it the listener gets no progress
            // and totalSize stays 0.
            if (scanExtra) {
                Context context = AppContext.getInstance().getContext();
                for (CleanItem item : cacheItems) {
                    if (item != null) {
                        // Unused apps have no path to measure, so they are reported as the
                        // localized "unused app" label plus the package, with the app size.
                        if (item.mCleanFlag == -3) {
                            accumulateScanSize(context.getString(R.string.clean_sdk_unused_app) + ": " + item.mPackageName, item.size, item.mPackageName);
                            continue;
                        }

                        // For a regular-type item, each non-empty entry in mPathList is counted
                        // with its own size.
                        long itemSize = FileSizeUtils.getPathSize(item.mPath);
                        // A non-regular item is counted once by its main path and skipped when
                        // that path is empty.
                        if (!item.mRegularType) {
                            if (!TextUtils.isEmpty(item.mPath)) {
                                accumulateScanSize(item.mPath, itemSize, item.mPackageName);
                            }
                        } else {
                            // The item's own mPath is not counted for regular items; only the list
                            // entries are.
                            if (!CommonUtils.isListEmpty(item.mPathList)) {
                                for (String path : item.mPathList) {
                                    if (!TextUtils.isEmpty(path)) {
                                        accumulateScanSize(path, FileSizeUtils.getPathSize(path), item.mPackageName);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 根据包名填充应用名称
            fillAppNames(cacheItems, labels);

        } catch (Exception e) {
            // Any exception stops the scan at that point. The items gathered so far are still
            // returned, and the total reflects only what was counted before the failure.
            AppLog.logErrorException("Clean.EvmeLixDataModel", "startScanPacakgeSoftCache e : ", e);
        }
        AppLog.logDebugObjects("Clean.EvmeLixDataModel", "mOriginalSoftCacheList size: ", cacheItems.size());
        // Returns the internal field, not a copy.
        return cacheItems;
    }

}

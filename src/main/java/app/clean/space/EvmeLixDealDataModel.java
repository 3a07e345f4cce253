/*
 * Turns a flat list of scanned clean items into a list of display nodes, linked by id and parent
 * id, plus byte totals for a cleanup screen. Items are first split into important and unimportant
 * lists. Unimportant items are sorted into fixed top-level groups by clean flag and type, merged
 * by group and category, sized and turned into nodes, with app cache items grouped per package and
 * category. Important items are grouped per package under a header node. Every step shares the
 * instance lists, size sums and id counters, so reset must run first and the steps must keep the
 * order used by dealEvmeLixData or computeCleanSize.
 */
package app.clean.space;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CpuUtils;
import clean.CleanScanCallback;
import clean.NodeScanListener;
import app.config.AppContext;
import app.space.clean.FileSizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对数据进行处理和包装
 */
public class EvmeLixDealDataModel {

    private static final String TAG = "Clean.EvmeLixDealDataModel";

    /**
     * Counters that hand out node ids. importantIdBase gives item positions and important group
     * ids, groupIdBase gives app cache package parents, and childIdBase gives their children.
     * reset() does not touch them, so ids keep growing across runs on one instance.
     */
    private int importantIdBase = 10000;
    private int groupIdBase = 20000;
    private int childIdBase = 30000;


    private Context context;

    /**
     * cleanSize is the sum of the five cleanable group sums and leaves out the "other" group.
     * totalSize also adds otherSize and the sizes of important children.
     */
    private long cleanSize = 0;
    private PackageCacheManager cleanManager;


    /**
     * unImportantPaths is reused between steps: first all unimportant items, then only trash, apk
     * and big-file items, then one merged item per group and category, and finally those plus the
     * invalid and other items.
     */
    private CopyOnWriteArrayList<CleanItem> unImportantPaths;
    private CopyOnWriteArrayList<CleanItem> importantPaths;
    private CopyOnWriteArrayList<CleanItem> appCachePaths;
    private CopyOnWriteArrayList<Node> resultNodes;
    /**
     * levelOnePaths holds the flag -2 (invalid) items and otherPaths holds the flag -3 items; both
     * skip the category merge.
     */
    private CopyOnWriteArrayList<CleanItem> levelOnePaths;
    private CopyOnWriteArrayList<CleanItem> otherPaths;

    /**
     * Per-group byte sums filled by accumulateSize from each node's pid. They are zeroed at the
     * start of dealUnImportantPath2NodeInner, not in reset().
     */
    private long appCacheSize;
    private long trashSize;
    private long apkSize;
    private long bigFileSize;
    private long invalidSize;
    private long otherSize;

    private CleanScanCallback cleanListener;
    private NodeScanListener sizeListener;

    private long totalSize = 0;
    /**
     * Number of one-second sleeps taken by the current waitWhileBusy chain.
     */
    private int retryCount = 0;

    public EvmeLixDealDataModel() {
        context = AppContext.getInstance().getContext();
        cleanManager = PackageCacheManager.getInstance();

        unImportantPaths = new CopyOnWriteArrayList<>();
        importantPaths = new CopyOnWriteArrayList<>();
        appCachePaths = new CopyOnWriteArrayList<>();
        levelOnePaths = new CopyOnWriteArrayList<>();

        otherPaths = new CopyOnWriteArrayList<>();
        resultNodes = new CopyOnWriteArrayList<>();
    }

    private boolean isEmptyNode(Node node) {
        return node == null || node.sizeBytes == 0;
    }

    /**
     * Sorts largest first and gives 0 for equal sizes. Because Collections.sort is stable, equal
     * nodes keep their order; sizes 5, 9, 9 become 9, 9, 5.
     */
    private void sortBySizeDesc(List<Node> list) {
        Collections.sort(list, new Comparator<Node>() {
            @Override
            public int compare(Node o1, Node o2) {
                long size1 = o1.sizeBytes;
                long size2 = o2.sizeBytes;
                if (size1 > size2) {
                    return -1;
                } else {
                    return size1 == size2 ? 0 : 1;
                }
            }
        });
    }

    /**
     * Recurses while CPU usage is at least 0.5. The count is checked before it is raised, so at
     * most 11 one-second sleeps happen per outer call. An interrupted or failed sleep is logged
     * and ends the wait.
     */
    private void waitWhileBusy() {
        float cpuUsage = CpuUtils.getCpuUsage();
        if (cpuUsage >= 0.5f && retryCount <= 10) {
            try {
                retryCount++;
                Thread.sleep(1000);
                waitWhileBusy();
            } catch (Exception e) {
                AppLog.logDebugObjects(TAG, "taskBlock", e.getMessage());
            }
        }
        // Every frame sets the count back to zero on return, so the next outer call gets the full
        // budget again.
        retryCount = 0;
    }

    /**
     * Filters in place through a temporary list so that the caller's list object and the sorted
     * order are kept.
     */
    private void removeEmptyNodes(List<Node> nodes) {
        ArrayList<Node> temp = new ArrayList<>();
        for (Node node : nodes) {
            if (node != null && node.sizeBytes != 0) {
                temp.add(node);
            }
        }
        nodes.clear();
        nodes.addAll(temp);
    }

    /**
     * Builds the six fixed top-level group nodes (ids 2 to 6 and 8, all under pid 1). Item and
     * package nodes attach to them through pid values that use the same numbers as accumulateSize,
     * so this must run after every child size has been summed.
     */
    private void addUnImportantFatherNode() {
        Node cacheNode = new Node();
        cacheNode.name = context.getResources().getString(2131689507);
        cacheNode.id = 2;
        cacheNode.pid = 1;
        cacheNode.group = 0;
        cacheNode.type = 0;
        cacheNode.sizeBytes = appCacheSize;

        Node junkNode = new Node();
        junkNode.name = context.getResources().getString(2131689521);
        junkNode.id = 3;
        junkNode.pid = 1;
        junkNode.group = 0;
        junkNode.type = 0;
        junkNode.sizeBytes = trashSize;

        Node apkNode = new Node();
        apkNode.name = context.getResources().getString(2131689528);
        apkNode.id = 4;
        apkNode.pid = 1;
        apkNode.group = 0;
        apkNode.type = 0;
        apkNode.sizeBytes = apkSize;

        Node sdBigFileNode = new Node();
        sdBigFileNode.name = context.getResources().getString(2131689526);
        sdBigFileNode.id = 5;
        sdBigFileNode.pid = 1;
        sdBigFileNode.group = 0;
        sdBigFileNode.type = 0;
        sdBigFileNode.sizeBytes = bigFileSize;

        Node invalidNode = new Node();
        invalidNode.name = context.getResources().getString(2131689525);
        invalidNode.id = 6;
        invalidNode.pid = 1;
        invalidNode.group = 0;
        invalidNode.type = 0;
        invalidNode.sizeBytes = invalidSize;

        Node othersNode = new Node();
        othersNode.name = context.getResources().getString(2131690607);
        othersNode.id = 8;
        othersNode.pid = 1;
        othersNode.group = 1;//展开
        othersNode.type = 0;
        othersNode.sizeBytes = otherSize;
        othersNode.selected = true; //列表中默认选中,但是计算空间大小时不能加上

        // Worked example: app cache 100, trash 50, apk 0, big files 0, invalid 10 gives cleanSize
        // 160. With other at 40, totalSize grows by 200, and important child sizes are added later
        // by dealImportantPath2Node.
        long commonSize = appCacheSize + trashSize + apkSize + bigFileSize + invalidSize;
        cleanSize = commonSize;
        totalSize += (commonSize + otherSize);

        resultNodes.add(cacheNode);
        resultNodes.add(junkNode);
        resultNodes.add(apkNode);
        resultNodes.add(sdBigFileNode);
        resultNodes.add(invalidNode);
        resultNodes.add(othersNode);

        AppLog.logDebugWithTag(TAG, "mDealUnImportantNodeList size : " + resultNodes.size());
    }

    /**
     * Drops null and zero-size nodes, including empty group nodes, but keeps the important header,
     * which never gets a size. Then it passes the list and both totals to the scan callback, if
     * one is set.
     */
    private void dealAllData() {
        AppLog.logDebugWithTag(TAG, "dealAllData start");

        List<Node> tempList = new ArrayList<>();

        for (Node node : resultNodes) {
            if (!isEmptyNode(node) || isHeaderNode(node)) {
                tempList.add(node);
            }
        }

        resultNodes.clear();
        resultNodes.addAll(tempList);

        AppLog.logDebugObjects(TAG, "dealAllData", cleanListener);
        if (cleanListener != null) {
            cleanListener.onNodesScanned(resultNodes, cleanSize, totalSize);
        }
    }

    /**
     * Gathers each item's paths and sizes non-system items from those paths. It then indexes the
     * items by package and category, and makes one parent node per package (pid 2, the app cache
     * group) with one child node per category that has a positive size. Only parents with a
     * positive size are added, and their size goes into appCacheSize.
     */
    private void dealAppCachePath2Node(boolean isSupportTaskOutTimes) {
        for (CleanItem info : appCachePaths) {
            if (!TextUtils.isEmpty(info.mPath)) {
                info.extraPaths.add(info.mPath);
            }

            if (!CommonUtils.isListEmpty(info.mPathList)) {
                info.extraPaths.addAll(info.mPathList);
            }

            info.rank = 0;
            // System cache items keep the size they arrived with and carry no paths.
            if (info.systemCache) {
                info.extraPaths.clear();
            } else {
                info.size = FileSizeUtils.getAllPathSize(info);
            }
        }

        Map<String, Map<String, CleanItem>> appMap = new HashMap<String, Map<String, CleanItem>>();
        for (CleanItem info : appCachePaths) {
            String packName = info.mPackageName;
            String category = info.mCategory;
            if (!appMap.containsKey(packName)) {
                appMap.put(packName, new HashMap<String, CleanItem>());
            }
            Map<String, CleanItem> categoryMap = appMap.get(packName);
            if (categoryMap == null) {
                continue;
            }

            if (!categoryMap.containsKey(category)) {
                categoryMap.put(category, info);
            }

            CleanItem categoryInfo = categoryMap.get(category);
            if (categoryInfo != null) {
                // A later item with the same package and category is folded into the first one
                // stored when isSamePackageCategory accepts it, adding its size and paths.
                if (categoryInfo.isSamePackageCategory(info)) {
                    categoryInfo.size += info.size;
                    categoryInfo.extraPaths.addAll(info.extraPaths);
                }
                categoryMap.put(categoryInfo.mCategory, categoryInfo);
            }
        }

        for (Map.Entry<String, Map<String, CleanItem>> entry : appMap.entrySet()) {
            String key = entry.getKey();
            Map<String, CleanItem> value = entry.getValue();

            Node parentNode = new Node();
            parentNode.packageName = key;
            parentNode.id = groupIdBase++;
            parentNode.pid = 2;
            parentNode.isPrivate = true;
            parentNode.type = 3;

            for (Map.Entry<String, CleanItem> childEntry : value.entrySet()) {
                CleanItem childInfo = childEntry.getValue();
                if (childInfo.size > 0) {
                    Node childNode = new Node();
                    childNode.name = childInfo.mAppName;
                    childNode.pid = parentNode.id;
                    childNode.id = childIdBase++;
                    childNode.packageName = childInfo.mPackageName;
                    childNode.carefulLevel = childInfo.sortWeight;
                    childNode.type = 7;
                    childNode.isPrivate = childInfo.unusedApp;
                    childNode.category = childInfo.mCategory;
                    childNode.extraFlag = childInfo.extraFlag;
                    childNode.extra = childInfo.extra;
                    childNode.size = childInfo.sizeInfo;
                    childNode.group = 0;
                    childNode.paths = childInfo.extraPaths;
                    childNode.sizeBytes = childInfo.size;
                    childNode.systemCache = childInfo.systemCache;
                    resultNodes.add(childNode);

                    parentNode.sizeBytes += childNode.sizeBytes;
                    // The parent's name and category take the app name of the last child with a
                    // positive size.
                    parentNode.category = parentNode.name = childInfo.mAppName;
                }

                // When enabled, waits for the CPU after each category, including categories
                // skipped for zero size.
                if (isSupportTaskOutTimes) {
                    waitWhileBusy();
                }
            }

            if (parentNode.sizeBytes > 0) {
                accumulateSize(parentNode);
                resultNodes.add(parentNode);
            }
        }
    }

    private void dealImportantInfo() {

        AppLog.logDebugWithTag(TAG, "dealImportantInfo start");
        dealImportantPathList(importantPaths);

        AppLog.logDebugWithTag(TAG, "dealImportantPath2Node");
        dealImportantPath2Node();
        AppLog.logDebugWithTag(TAG, "dealImportantInfo end");
    }

    /**
     * Collects paths and sizes each item, then groups the items by package. Each package gets a
     * new group item: position from importantIdBase, sortOrder 1 and sortWeight 1. Its children
     * get sortOrder equal to that position and sortWeight 2. Example: A1 and A2 of package A get
     * group G at 10005, and the list becomes G, A1, A2.
     */
    private void dealImportantPathList(List<CleanItem> originalPathList) {
        if (originalPathList == null) {
            return;
        }

        // An exception stops the sizing of the remaining items, but grouping still runs on the
        // whole list.
        try {
            for (CleanItem info : originalPathList) {

                if (!TextUtils.isEmpty(info.mPath)) {
                    info.extraPaths.add(info.mPath);
                }

                if (info.mPathList != null) {
                    info.extraPaths.addAll(info.mPathList);
                }

                info.size = FileSizeUtils.getAllPathSize(info);
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "dealImportantPath e : ", e);
        }

        Map<String, List<CleanItem>> pathGroupMap = new HashMap<String, List<CleanItem>>();
        for (CleanItem info : originalPathList) {
            String packageName = info.mPackageName;
            if (pathGroupMap.containsKey(packageName)) {
                List<CleanItem> tempGroup = pathGroupMap.get(packageName);
                tempGroup.add(info);
            } else {
                List<CleanItem> tempGroup = new ArrayList<CleanItem>();
                tempGroup.add(info);
                pathGroupMap.put(packageName, tempGroup);
            }
        }

        for (Map.Entry<String, List<CleanItem>> entry : pathGroupMap.entrySet()) {
            CleanItem groupInfo = new CleanItem();
            groupInfo.mPackageName = entry.getKey();
            groupInfo.position = importantIdBase++;
            groupInfo.sortOrder = 1;
            groupInfo.mAppName = entry.getValue().get(0).mAppName;
            groupInfo.mPackageName = entry.getValue().get(0).mPackageName;
            groupInfo.unusedApp = true;
            // The group size comes from getTotalSize over the package's items, computed before the
            // group entry is put into that list.
            groupInfo.size = FileSizeUtils.getTotalSize(entry.getValue());
            groupInfo.sortWeight = 1;

            // children point at the group entry, which is put first in its list
            List<CleanItem> parentChild = entry.getValue();
            for (CleanItem child : parentChild) {
                child.sortOrder = groupInfo.position;
                child.sortWeight = 2;
            }
            parentChild.add(0, groupInfo);
        }

        // Package order follows HashMap iteration, so it is not stable between runs.
        List<CleanItem> newImportantInfos = new ArrayList<CleanItem>();
        for (Map.Entry<String, List<CleanItem>> entry : pathGroupMap.entrySet()) {
            newImportantInfos.addAll(entry.getValue());
        }

        originalPathList.clear();
        originalPathList.addAll(newImportantInfos);
    }

    /**
     * Maps each item to a node with id = position and pid = sortOrder. Group items (weight 1)
     * become type 2 under pid 1, and children become type 5 under their group. The flat list is
     * sorted by size, emptied of zero-size nodes, and added after a header node only if anything
     * is left.
     */
    private void dealImportantPath2Node() {
        List<Node> nodes = new ArrayList<Node>();
        for (CleanItem info : importantPaths) {
            Node node = new Node();
            node.id = info.position;
            node.pid = info.sortOrder;
            node.name = info.mAppName;
            node.packageName = info.mPackageName;
            node.paths = info.extraPaths;
            node.carefulLevel = info.sortWeight;

            if (info.sortWeight == 2) {
                node.type = 5;
            } else {
                node.type = 2;
            }
            node.isPrivate = info.unusedApp;
            node.category = info.mCategory;
            node.sizeBytes = info.size;
            node.extraFlag = info.extraFlag;
            node.extra = info.extra;
            node.size = info.sizeInfo;
            // Only child sizes are counted, because the group size is already their sum and
            // counting both would double the total.
            if (info.sortWeight == 2) {
                totalSize += info.size;
            }
            node.group = 1;
            nodes.add(node);
        }

        sortBySizeDesc(nodes);
        removeEmptyNodes(nodes);
        if (nodes.size() > 0) {
            nodes.add(0, createImportantHeaderNode());
            resultNodes.addAll(nodes);

            AppLog.logDebugWithTag(TAG, "mDealImportantNodeList : " + resultNodes.size());
        }
    }

    /**
     * Merges unimportant items that share a group (sortOrder) and category into the first one
     * seen, for example key "3_cat". Later items add their path if it is new, and their whole path
     * list if any part of it is missing. Their sizes are not added, because size is later
     * recomputed from the merged paths.
     */
    private void dealPathAccordCategory() {

        if (CommonUtils.isListEmpty(unImportantPaths)) {
            return;
        }

        HashMap<String, CleanItem> mPathTemp = new HashMap<>();

        for (CleanItem info : unImportantPaths) {

            String key = info.sortOrder + "_" + info.mCategory;
            if (mPathTemp.containsKey(key)) {
                CleanItem categoryInfo = mPathTemp.get(key);
                if (!TextUtils.isEmpty(info.mPath) && !categoryInfo.extraPaths.contains(info.mPath)) {
                    categoryInfo.extraPaths.add(info.mPath);
                }

                if (info.mPathList != null && !categoryInfo.extraPaths.containsAll(info.mPathList)) {
                    categoryInfo.extraPaths.addAll(info.mPathList);
                }
            } else {
                if (!TextUtils.isEmpty(info.mPath)) {
                    info.extraPaths.add(info.mPath);
                }
                if (info.mPathList != null) {
                    info.extraPaths.addAll(info.mPathList);
                }
                mPathTemp.put(key, info);
            }
        }
        // The list is rebuilt with one item per key, in HashMap order.
        unImportantPaths.clear();

        for (Map.Entry<String, CleanItem> entry : mPathTemp.entrySet()) {
            CleanItem temp = entry.getValue();

            unImportantPaths.add(temp);

        }
    }

    /**
     * Order matters: items are classified, merged, turned into nodes and app cache packages, and
     * only then are the group nodes built from the filled sums.
     */
    private void dealUnImportantInfo() {
        AppLog.logDebugWithTag(TAG, "dealUnImportantPathAccordLevelOne start");
        dealUnImportantPathAccordLevelOne();

        AppLog.logDebugWithTag(TAG, "dealPathAccordCategory start");
        dealPathAccordCategory();

        AppLog.logDebugWithTag(TAG, "dealUnImportantPath2NodeInner start");
        dealUnImportantPath2NodeInner(false);

        AppLog.logDebugWithTag(TAG, "dealAppCachePath2Node start");
        dealAppCachePath2Node(false);

        AppLog.logDebugWithTag(TAG, "addUnImportantFatherNode start");
        addUnImportantFatherNode();

        AppLog.logDebugWithTag(TAG, "dealUnImportantInfo end");
    }

    /**
     * Zeroes the group sums, appends the invalid and other items that skipped the merge, and makes
     * a node for each item with a positive size. Flag -3 items use their stored size instead of
     * the path size, and their description is parsed as the last-used time, with 0 when parsing
     * fails. When the flag is set, it waits for the CPU after each item.
     */
    private void dealUnImportantPath2NodeInner(boolean flag) {
        appCacheSize = 0;
        trashSize = 0;
        apkSize = 0;
        bigFileSize = 0;
        invalidSize = 0;
        otherSize = 0;
        if (levelOnePaths != null) {
            unImportantPaths.addAll(levelOnePaths);
        }

        if (otherPaths != null) {
            unImportantPaths.addAll(otherPaths);
        }

        for (CleanItem info : unImportantPaths) {
            long size = FileSizeUtils.getAllPathSize(info);

            if (isFlagNegThree(info)) {
                size = info.size;
            }

            if (size > 0) {
                Node node = new Node();
                node.sizeBytes = size;
                node.id = info.position;
                node.pid = info.sortOrder;  //其他分类以此为标志确定自己所属父条目
                node.type = getCleanNodeType(info);
                // Other items carry rank 1 here and all remaining items carry rank 0, both set
                // during classification.
                node.group = info.rank;
                node.selected = false;
                node.name = info.mAppName;
                node.packageName = info.mPackageName;
                node.category = info.mCategory;
                node.paths = info.extraPaths;
                node.extra = info.extra;
                node.extraFlag = info.extraFlag;
                node.isPrivate = info.unusedApp;
                node.size = info.sizeInfo;

                if (isFlagNegThree(info)) {
                    try {
                        node.lastUsedTime = Long.parseLong(info.mDescription);
                    } catch (NumberFormatException e) {
                        AppLog.logError(TAG, "parse mLastUsedTime error: " + e.getMessage());
                        node.lastUsedTime = 0L;
                    }
                }
                resultNodes.add(node);

                accumulateSize(node);
            }

            if (flag) {
                waitWhileBusy();
            }
        }
    }

    /**
     * Classifies each unimportant item in check order. Cache type (flag 0, type 2) goes to group 2
     * in appCachePaths; flag 2 goes to 3, flag 4 to 4 and flag 6 to 5, all kept for merging. Flag
     * -2 goes to 6 with its paths gathered now, and flag -3 goes to 8 with rank 1. Position is
     * replaced by mDataID.
     */
    private void dealUnImportantPathAccordLevelOne() {

        List<CleanItem> mUnImportantPathTemp = new ArrayList<>();

        for (CleanItem info : unImportantPaths) {
            info.position = info.mDataID;

            info.rank = 0;

            if (isCacheTypeTwo(info)) { //应用缓存数据
                info.sortOrder = 2;
                appCachePaths.add(info);
            } else if (isFlagTwo(info)) {//垃圾
                info.sortOrder = 3;
                mUnImportantPathTemp.add(info);
            } else if (isFlagFour(info)) {//apk安装包
                info.sortOrder = 4;
                mUnImportantPathTemp.add(info);
            } else if ((isFlagSix(info))) {//大文件
                info.sortOrder = 5;
                mUnImportantPathTemp.add(info);
            } else if (isFlagNegTwo(info)) {//无效文件
                info.sortOrder = 6;
                if (!TextUtils.isEmpty(info.mPath)) {
                    info.extraPaths.add(info.mPath);
                }

                if (info.mPathList != null) {
                    info.extraPaths.addAll(info.mPathList);
                }
                levelOnePaths.add(info);
            } else if ((isFlagNegThree(info))) {//其他
                info.sortOrder = 8;
                info.rank = 1;
                otherPaths.add(info);
            }
        }

        // Leaves only trash, apk and big-file items for dealPathAccordCategory to merge.
        unImportantPaths.clear();
        unImportantPaths.addAll(mUnImportantPathTemp);

    }

    /**
     * Skips null entries and gives every item a position from importantIdBase; unimportant items
     * later have it replaced by mDataID. An item is unimportant when it matches one of the six
     * classes used by dealUnImportantPathAccordLevelOne, so every unimportant item lands in some
     * group there.
     */
    private void distinguishImportantInfo(List<CleanItem> originalPathList) {
        if (originalPathList == null) {
            return;
        }
        AppLog.logDebugObjects(TAG, "distinguishImportantInfo originalPathList.size()--", originalPathList.size());
        for (CleanItem info : originalPathList) {
            if (info == null) {
                continue;
            }
            info.position = importantIdBase++;
            if (!isImportantPath(info)) {
                unImportantPaths.add(info);
            } else {
                importantPaths.add(info);
            }
        }

        AppLog.logDebugObjects(TAG, "distinguishImportantInfo mUnImportPathList.size()--", unImportantPaths.size());
        AppLog.logDebugObjects(TAG, "distinguishImportantInfo mImportantPathList.size()--", importantPaths.size());
    }

    /**
     * Checks run in order: flags 2, 4 and 6 give 4, sortWeight 2 gives 5, flag -2 gives 6, flag -3
     * gives 8, and anything else gives 2.
     */
    private int getCleanNodeType(CleanItem cacheInfo) {
        if (isFlagTwo(cacheInfo) || isFlagFour(cacheInfo) || isFlagSix(cacheInfo)) {
            return 4;
        } else if (isImportantChild(cacheInfo)) {
            return 5;
        } else if (isFlagNegTwo(cacheInfo)) {
            return 6;
        } else if (isFlagNegThree(cacheInfo)) {
            return 8;
        }
        return 2;
    }

    /**
     * Adds the node's size to the sum chosen by its pid. Pids outside the six group ids, such as
     * package or important nodes, are ignored.
     */
    private void accumulateSize(Node node) {
        switch (node.pid) {
            case 2:
                appCacheSize += node.sizeBytes;
                break;
            case 3:
                trashSize += node.sizeBytes;
                break;
            case 4:
                apkSize += node.sizeBytes;
                break;
            case 5:
                bigFileSize += node.sizeBytes;
                break;
            case 6:
                invalidSize += node.sizeBytes;
                break;
            case 8:
                otherSize += node.sizeBytes;
                break;
        }
    }


    /**
     * Header for the important section (id 7, pid 1). It has no size, so dealAllData keeps it only
     * through isHeaderNode.
     */
    private Node createImportantHeaderNode() {
        Node node0 = new Node();
        node0.name = context.getResources().getString(2131689522);
        node0.id = 7;
        node0.pid = 1;
        node0.group = 1;
        node0.type = 1;
        return node0;
    }

    private boolean isFlagTwo(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.mCleanFlag == 2;
    }

    private boolean isCacheTypeTwo(CleanItem bigPathInfo) {
        return bigPathInfo != null
                && bigPathInfo.mCleanFlag == 0 && bigPathInfo.mCleanType == 2;
    }

    private boolean isImportantChild(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.sortWeight == 2;
    }

    /**
     * The header is recognised by its name matching the same resource string used to build it.
     */
    private boolean isHeaderNode(Node node) {
        return node != null
                && context.getResources().getString(2131689522).equals(node.name);
    }

    /**
     * Important means matching none of the six classes, so for example flag 0 with any type other
     * than 2 counts as important.
     */
    private boolean isImportantPath(CleanItem bigPathInfo) {
        return !isCacheTypeTwo(bigPathInfo)
                && !isFlagTwo(bigPathInfo) && !isFlagFour(bigPathInfo)
                && !isFlagSix(bigPathInfo) && !isFlagNegTwo(bigPathInfo)
                && !isFlagNegThree(bigPathInfo);
    }

    private boolean isFlagSix(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.mCleanFlag == 6;
    }

    private boolean isFlagFour(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.mCleanFlag == 4;
    }

    private boolean isFlagNegTwo(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.mCleanFlag == -2;
    }

    private boolean isFlagNegThree(CleanItem bigPathInfo) {
        return bigPathInfo != null && bigPathInfo.mCleanFlag == -3;
    }

    /**
     * Clears both totals and every list. Group sums and id counters are left as they are.
     */
    public void reset() {
        totalSize = 0;
        cleanSize = 0;

        levelOnePaths.clear();
        otherPaths.clear();
        appCachePaths.clear();
        unImportantPaths.clear();
        importantPaths.clear();
        resultNodes.clear();
    }

    public void setCleanListener(CleanScanCallback listener) {
        cleanListener = listener;
    }

    public void setSizeListener(NodeScanListener listener) {
        sizeListener = listener;
    }

    /**
     * Runs the full pipeline on the calling thread and hands the result to the scan callback; the
     * important steps run after the group nodes, whose sums they do not change.
     */
    public void dealEvmeLixData(List<CleanItem> pathinfos) {
        reset();
        distinguishImportantInfo(pathinfos);
        dealUnImportantInfo();
        dealImportantInfo();
        dealAllData();
    }

    /**
     * Runs only the unimportant steps, without group, header or important nodes; the important
     * items are split off but not processed. enableScanOnce turns on the CPU waits. It returns the
     * cleanable sum and passes it, with the item and package nodes, to the size listener.
     */
    public long computeCleanSize(List<CleanItem> mUnseletedCachePackages, boolean enableScanOnce) {
        reset();
        distinguishImportantInfo(mUnseletedCachePackages);
        dealUnImportantPathAccordLevelOne();
        dealPathAccordCategory();
        dealUnImportantPath2NodeInner(enableScanOnce);
        dealAppCachePath2Node(enableScanOnce);
        // Uses the same formula as addUnImportantFatherNode, so the other group is left out here
        // too.
        cleanSize = appCacheSize + trashSize + apkSize + bigFileSize + invalidSize;
        AppLog.logDebugObjects(TAG, "mCleanSize", cleanSize);

        if (sizeListener != null) {
            sizeListener.onNodesFound(resultNodes, cleanSize);
        }
        return cleanSize;
    }
}

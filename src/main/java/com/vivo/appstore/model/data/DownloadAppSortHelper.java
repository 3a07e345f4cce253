/*
 * Orders apps by package status using a fixed ranking table, and breaks ties with the priority
 * rules from PriorityDownloadHelper. A lazily created singleton maps each rank to a status code in
 * a SparseIntArray. getOrderIndex finds a status's rank by searching the values, and
 * isInFirstGroup compares that rank with the rank of status 5.
 */
package com.vivo.appstore.model.data;

import android.util.SparseIntArray;

import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadAppSortHelper {
    private static final String TAG = "AppStore.DownloadAppSortHelper";

    /**
     * Keys are the positions 0 to 16 of statusOrder and values are the status codes; because the
     * keys are consecutive from 0, the index of a value equals its position in statusOrder.
     */
    private SparseIntArray groupIndexes;
    private int groupDivider;
    /*包状态的排序，下标即排序位置*/
    private final int[] statusOrder = {
        1, 7,
        502,
        13, 14,
        503, 10,
        501,
        6, 11,
        21,
        2, 20,
        5, 100000, 3, 4,};
    private static SingletonHolder<DownloadAppSortHelper> sSingleton = new SingletonHolder<DownloadAppSortHelper>() {
        @Override
        protected DownloadAppSortHelper newInstance() {
            return new DownloadAppSortHelper();
        }
    };

    public static DownloadAppSortHelper getInstance() {
        return sSingleton.getInstance();
    }

    private DownloadAppSortHelper() {
        groupIndexes = new SparseIntArray();
        initOrder();
    }

    private void initOrder() {
        for (int i = 0; i < statusOrder.length; i++) {
            groupIndexes.put(i, statusOrder[i]);
        }
        // Status 5 sits at position 13 of statusOrder, so the divider is 13.
        groupDivider = groupIndexes.indexOfValue(5);
        AppLog.logDebugWithTag(TAG, "mGroupDivider: " + groupDivider);
    }

    /**
     * 按照包状态进行排序
     *
     * @param apps 待排序集合
     */
    public static void sortByStatus(List<BaseAppInfo> apps) {
        final List<PriorityDownloadHelper.PriorityRule> rules = PriorityDownloadHelper.parsePriorityRules(true);
        long maxValue = Integer.MAX_VALUE;
        final PriorityDownloadHelper.PriorityComparator comparator =
            new PriorityDownloadHelper.PriorityComparator(rules, maxValue, maxValue);
        Collections.sort(apps, new Comparator<BaseAppInfo>() {
            @Override
            public int compare(BaseAppInfo o1, BaseAppInfo o2) {
                // A status missing from the table gets -1 from indexOfValue and so sorts ahead of
                // every listed status.
                int order1 = DownloadAppSortHelper.getInstance().getOrderIndex(o1.getPackageStatus());
                int order2 = DownloadAppSortHelper.getInstance().getOrderIndex(o2.getPackageStatus());
                if (order1 > order2) {
                    return 1;
                }
                if (order1 < order2) {
                    return -1;
                }
                // With no rules, apps of equal rank keep their relative order, because
                // Collections.sort is stable.
                if (CommonUtils.isEmptyList(rules)) {
                    return 0;
                }

                return comparator.compare2(o1, o2, 0);
            }
        });
    }

    public int getOrderIndex(int packageStatus) {
        return groupIndexes.indexOfValue(packageStatus);
    }

    /**
     * True when the rank is at most that of status 5: status 2 (rank 11) is in, status 3 (rank 15)
     * is out, and an unlisted status (rank -1) is in.
     */
    public boolean isInFirstGroup(int packageStatus) {
        return getOrderIndex(packageStatus) <= groupDivider;
    }
}

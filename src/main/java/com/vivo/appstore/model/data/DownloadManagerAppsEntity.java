/*
 * Keeps a download manager list as ordered groups of app records plus a map from package name to
 * record across all groups. Callers add and remove records through the entity with a group
 * position. The entity forwards each call to the group, creates a missing group on status inserts,
 * updates the map and raises a notify flag that callers read and later reset. Within a group,
 * records are kept in the order DownloadAppSortHelper gives each status. A parallel package name
 * list mirrors the record list for lookup and removal by name.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerAppsEntity extends
    ListArrange<DownloadManagerAppsEntity.DownloadManagerAppGroup> {
    private static final String DUMP_TAG = "DUMP.AppDownload";

    /**
     * Package name to record over all groups; a later record with the same name replaces the
     * earlier entry. The entity's add and remove methods keep it in step, and getAppInfo reads it.
     */
    private Map<String, BaseAppInfo> mAppInfos = new HashMap<>();
    /**
     * Raised by the entity's insert and remove methods other than addToLast, and cleared only
     * through setNeedNotifyDataSetChanged.
     */
    private boolean mNeedNotifyDataSetChanged = false;
    /**
     * Passed to each group's addToStatusLast; the constructor replaces the empty initial list with
     * the parsed rules.
     */
    private List<PriorityDownloadHelper.PriorityRule> mPriorityRuleList = new ArrayList<>();

    public DownloadManagerAppsEntity() {
        mPriorityRuleList = PriorityDownloadHelper.parsePriorityRules(true);
    }

    /**
     * Always appends the new group at the end of the list, whatever value is given. 0 gives header
     * type 11 and item type 13, 1 gives 12 and 14, and any other value leaves both types unset.
     */
    private void creatDownloadManagerAppGroup(int group) {
        DownloadManagerAppGroup mendDMAppGroup = new DownloadManagerAppGroup();
        switch (group) {
            case 0:
                mendDMAppGroup.setGroupHeaderViewType(11);
                mendDMAppGroup.setItemType(13);
                break;
            case 1:
                mendDMAppGroup.setGroupHeaderViewType(12);
                mendDMAppGroup.setItemType(14);
                break;
            default:
                break;
        }
        getRecordList().add(mendDMAppGroup);
    }

    /**
     * Logs each group in list order, wrapping that group's own dump in start and end lines that
     * carry its position.
     */
    public void dump() {
        for (int i = 0; i < recordNum(); i++) {
            AppLog.logDebugObjects(DUMP_TAG, "\n========start dump group ", i);
            getRecordList().get(i).dump();
            AppLog.logDebugObjects(DUMP_TAG, "========completely dump group ", i);
        }
    }

    /**
     * 判断是否有分组
     *
     * @return true表示至少有一个分组，否则表示无数据
     */
    public boolean hasGroup() {
        return recordNum() > 0;
    }

    /**
     * True only if some non-null group holds a record, so a list made only of empty groups gives
     * false even though hasGroup gives true.
     */
    @Override
    public boolean hasRecord() {
        for (DownloadManagerAppGroup group : getRecordList()) {
            if (group != null && group.hasRecord()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches groups by item type, not by position. The loop does not stop on a match, so when
     * types repeat the last matching group wins. Null means no groups or no match.
     */
    public DownloadManagerAppGroup getViewTypeGroup(int viewType) {
        DownloadManagerAppGroup result = null;
        if (!hasGroup()) {
            return result;
        }
        List<DownloadManagerAppGroup> list = getRecordList();
        for (DownloadManagerAppGroup group : list) {
            if (group.getItemType() == viewType) {
                result = group;
            }
        }
        return result;
    }

    /**
     * Header view type of the group at this position, or -1 when there are no groups or the
     * position is past the end.
     */
    public int getGroupViewTypes(int group) {
        if (hasGroup() && recordNum() > group) {
            return getRecordList().get(group).getGroupHeaderViewType();
        }
        return -1;
    }

    /**
     * The child index is not used, because every child in a group shares the group's item type; -1
     * for a position past the end.
     */
    public int getItemTypes(int group, int child) {
        if (hasGroup() && recordNum() > group) {
            return getRecordList().get(group).getItemType();
        }
        return -1;
    }

    /**
     * Puts the record at the head of an existing group, indexes it by name and raises the flag. A
     * position past the end is ignored without creating a group. A null record is logged with a
     * stack trace and dropped.
     */
    public void addToFirst(int group, BaseAppInfo record) {
        if (record == null) {
            AppLog.logDebugThrowable(DUMP_TAG, "addToFirst info is null", new Throwable());
            return;
        }
        if (hasGroup() && recordNum() > group) {
            getRecordList().get(group).addToFirst(record);
            mAppInfos.put(record.getAppPkgName(), record);
            mNeedNotifyDataSetChanged = true;
        }
    }

    /**
     * Same as addToFirst but appends at the group's tail and leaves the notify flag as it was.
     */
    public void addToLast(int group, BaseAppInfo record) {
        if (record == null) {
            AppLog.logDebugThrowable(DUMP_TAG, "addToLast info is null", new Throwable());
            return;
        }
        if (hasGroup() && recordNum() > group) {
            getRecordList().get(group).addToLast(record);
            mAppInfos.put(record.getAppPkgName(), record);
        }
    }

    /**
     * When the position is past the end, a group is appended first and then fetched with
     * get(group). The new group lands at recordNum(), so the position must equal the current group
     * count; for example, with two groups, position 2 creates and fills a third group.
     */
    public void addToStatusFirst(int group, BaseAppInfo record, int status) {
        if (record == null) {
            AppLog.logDebugThrowable(DUMP_TAG, "addToStatusFirst info is null", new Throwable());
            return;
        }

        if (hasGroup() && recordNum() > group) {
            AppLog.logDebugObjects(DUMP_TAG, "addToStatusFirst packageName:",
                record.getAppPkgName(),
                "  groupIndex:", group, " status:", status);
            getRecordList().get(group).addToStatusFirst(record, status);
            mAppInfos.put(record.getAppPkgName(), record);
        } else {
            creatDownloadManagerAppGroup(group);
            getRecordList().get(group).addToStatusFirst(record, status);
            mAppInfos.put(record.getAppPkgName(), record);
        }
        mNeedNotifyDataSetChanged = true;
    }

    /**
     * Same group creation rule as addToStatusFirst, but placement inside the group follows the
     * status order and then mPriorityRuleList.
     */
    public void addToStatusLast(int group, BaseAppInfo record, int status) {
        if (record == null) {
            AppLog.logDebugThrowable(DUMP_TAG, "addToStatusLast info is null", new Throwable());
            return;
        }

        if (hasGroup() && recordNum() > group) {
            getRecordList().get(group)
                .addToStatusLast(record, status, mPriorityRuleList);
            mAppInfos.put(record.getAppPkgName(), record);
        } else {
            creatDownloadManagerAppGroup(group);
            getRecordList().get(group)
                .addToStatusLast(record, status, mPriorityRuleList);
            mAppInfos.put(record.getAppPkgName(), record);
        }
        mNeedNotifyDataSetChanged = true;
    }

    public boolean needNotifyDataSetChanged() {
        return mNeedNotifyDataSetChanged;
    }

    /**
     * Record count of the group at this position; 0 when there are no groups or the position is
     * past the end.
     */
    public int getRecordSize(int groupIndex) {
        if (hasGroup() && recordNum() > groupIndex) {
            return getRecordList().get(groupIndex).recordNum();
        }
        return 0;
    }

    public int getRecordSizeForInstall(int groupIndex, boolean isAllInstall) {
        if (hasGroup() && recordNum() > groupIndex) {
            DownloadManagerAppGroup group = getRecordList().get(groupIndex);
            if (isAllInstall) {
                return group.recordNum();
            } else {
                // Caps the shown count at the configured fold count; e.g. with a fold count of 5,
                // 20 records give 5 and 3 records give 3.
                return Math.min(group.recordNum(), AppConfigManager.getInstance().getDlListFoldCount());
            }
        }
        return 0;
    }

    public int getUnfinishedInstallNum(int groupIndex) {
        if (hasGroup() && recordNum() > groupIndex) {
            DownloadManagerAppGroup group = getRecordList().get(groupIndex);
            int count = 0;
            // Iterates a snapshot copy, so changes to the group's list during the count do not
            // disturb the loop; null records and status 4 are not counted.
            List<BaseAppInfo> list = new CopyOnWriteArrayList<>(group.getRecordList());
            for (BaseAppInfo item : list) {
                if (item != null && item.getPackageStatus() != 4) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Null unless both the group position and the child position fall inside their lists.
     */
    public Object getItem(int group, int child) {
        if (hasGroup() && recordNum() > group
            && getRecordList().get(group).getRecordList().size() > child) {
            List<BaseAppInfo> records = getRecordList().get(group).getRecordList();
            return records.get(child);
        } else {
            return null;
        }
    }

    /**
     * Removes by name from this group only, but still drops the map entry and raises the flag when
     * the position is past the end.
     */
    public void removeRecord(int group, String packageName) {
        AppLog.logDebugObjects(DUMP_TAG, "removeRecord groupIndex:", group, " pkgName:", packageName);
        if (hasGroup() && recordNum() > group) {
            DownloadManagerAppGroup appGroup = getRecordList().get(group);
            appGroup.removeByName(packageName);
        }
        mAppInfos.remove(packageName);
        mNeedNotifyDataSetChanged = true;
    }

    /**
     * Removes the name from the first group that lists it, then stops; returns early, touching
     * neither map nor flag, when there are no groups.
     */
    public void removeRecord(String packageName) {
        if (!hasGroup()) {
            return;
        }
        for (DownloadManagerAppGroup group : getRecordList()) {
            if (group.containsPackageName(packageName)) {
                group.removeByName(packageName);
                break;
            }
        }
        mAppInfos.remove(packageName);
        mNeedNotifyDataSetChanged = true;
    }

    /**
     * Answers from the map alone, so it sees only records added through the entity; null for a
     * null or empty name.
     */
    public BaseAppInfo getAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return mAppInfos.get(packageName);
    }

    /**
     * Checks each group's name list in order; false when there are no groups or no group lists the
     * name.
     */
    public boolean containsPackageName(String packageName) {
        if (!hasGroup()) {
            return false;
        }
        for (DownloadManagerAppGroup group : getRecordList()) {
            if (group.containsPackageName(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * groupIndex is matched against group item types through getViewTypeGroup (for example 13 or
     * 14) and is not used as a list position. False when no group has that type.
     */
    public boolean containsPackageName(int groupIndex, String packageName) {
        DownloadManagerAppsEntity.DownloadManagerAppGroup group = getViewTypeGroup(groupIndex);
        if (group == null) {
            return false;
        }
        return group.containsPackageName(packageName);
    }

    /**
     * After the base add, indexes every record of a non-empty group by package name and raises the
     * flag. A null or empty group skips both.
     */
    @Override
    public void addRecord(DownloadManagerAppGroup record) {
        super.addRecord(record);
        if (record != null && record.hasRecord()) {
            List<BaseAppInfo> appInfoList = record.getRecordList();
            for (int i = 0; i < appInfoList.size(); i++) {
                BaseAppInfo appInfo = appInfoList.get(i);
                mAppInfos.put(appInfo.getAppPkgName(), appInfo);
            }
            mNeedNotifyDataSetChanged = true;
        }
    }

    /**
     * Only way to clear the flag once an insert or removal has raised it.
     */
    public void setNeedNotifyDataSetChanged(boolean needNotifyDataSetChanged) {
        mNeedNotifyDataSetChanged = needNotifyDataSetChanged;
    }

    /**
     * One section of the list, holding its records in status order together with a header view
     * type.
     */
    public static class DownloadManagerAppGroup extends RecordList<BaseAppInfo> {

        /**
         * 表头的viewType
         */
        private int mGroupHeaderViewType = -1;
        /**
         * Holds names at the same positions as the records, which removeByName depends on to find
         * a record's index from its name.
         */
        private List<String> mPackNameList = new ArrayList<>();
        /**
         * Created on the first addToStatusLast call that finds the group non-empty, from that
         * call's rules, then reused whatever rules later calls pass.
         */
        private PriorityDownloadHelper.PriorityComparator mPriorityCompareHandler;

        /**
         * Logs item type, package status, identity hash and package name for each record, between
         * start and end markers.
         */
        public void dump() {
            AppLog.logDebugWithTag(DownloadManagerAppsEntity.DUMP_TAG,
                "===================START DUMP========================");
            List<BaseAppInfo> infos = getRecordList();
            for (BaseAppInfo info : infos) {
                AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG, getItemType(),
                    info.getPackageStatus(), info.hashCode(), info.getAppPkgName());
            }
            AppLog.logDebugWithTag(DownloadManagerAppsEntity.DUMP_TAG,
                "===================DUMP COMPLETE=====================");
        }

        /**
         * Goes through the index-aware addRecord so the name is also placed at position 0.
         */
        public void addToFirst(BaseAppInfo record) {
            addRecord(0, record);
        }

        /**
         * Appends at recordNum(), which also appends the name whenever the two lists have the same
         * length.
         */
        public void addToLast(BaseAppInfo record) {
            addRecord(recordNum(), record);
        }

        /**
         * 将BaseAppInfo根据他的状态插在同状态记录的最前面
         */
        public void addToStatusFirst(BaseAppInfo record, int status) {
            // An empty group takes the record directly, since there is nothing to order against.
            if (!hasRecord()) {
                AppLog.logDebugWithTag(DownloadManagerAppsEntity.DUMP_TAG,
                    "no record and addRecord");
                addRecord(record);
                return;
            }
            int statusOrderIndex = DownloadAppSortHelper.getInstance()
                .getOrderIndex(status);
            // The tail is checked first: a status that orders after the tail is simply appended;
            // e.g. tail order index 2 and new index 3.
            int lastRecordStatus = getRecordList().get(recordNum() - 1).getPackageStatus();
            int lastRecordStatusOrderIndex = DownloadAppSortHelper.getInstance()
                .getOrderIndex(lastRecordStatus);
            AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG,
                "addToStatusFirst statusSortIndex:", statusOrderIndex,
                " lastRecordStatus:", lastRecordStatus,
                " lastRecordSortIndex:", lastRecordStatusOrderIndex);
            if (statusOrderIndex > lastRecordStatusOrderIndex) {
                addRecord(recordNum(), record);
                return;
            }
            // Otherwise the record goes before the first record whose order index is at least the
            // new one. For example, indexes [0, 1, 1, 3] with new index 1 insert at position 1,
            // ahead of both 1s. Since the tail's index is not below the new one here, the loop
            // always inserts.
            int recordNumber = recordNum() - 1;
            for (int i = 0; i <= recordNumber; i++) {
                int itemOrderIndex = DownloadAppSortHelper.getInstance()
                    .getOrderIndex(getRecordList().get(i).getPackageStatus());
                if (itemOrderIndex >= statusOrderIndex) {
                    AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG,
                        "addToStatusFirst index:", itemOrderIndex,
                        " statusSortIndex:", statusOrderIndex);
                    addRecord(i, record);
                    return;
                }
            }
        }

        /**
         * 将BaseAppInfo根据他的状态和优先级规则插在同状态记录中不比自己优先级低的记录后面
         */
        public void addToStatusLast(BaseAppInfo record, int status,
                List<PriorityDownloadHelper.PriorityRule> rules) {
            // An empty group takes the record directly.
            if (!hasRecord()) {
                addRecord(record);
                return;
            }
            if (mPriorityCompareHandler == null) {
                mPriorityCompareHandler = new PriorityDownloadHelper.PriorityComparator(rules,
                    Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
            int statusOrderIndex = DownloadAppSortHelper.getInstance().getOrderIndex(status);
            int headstatus = getRecordList().get(0).getPackageStatus();
            int headstatusOrderIndex = DownloadAppSortHelper.getInstance()
                .getOrderIndex(headstatus);
            // A status that orders before the head goes to position 0; e.g. head index 1 and new
            // index 0.
            if (statusOrderIndex < headstatusOrderIndex) {
                addRecord(0, record);
                return;
            }
            // Walk from the tail and skip records that order after the new status. Insert right
            // after the first record that orders before it, or right after the first same-status
            // record when no rules are given. For example, indexes [0, 1, 1, 3] with new index 1
            // and no rules skip the 3 and insert at position 3.
            for (int i = recordNum() - 1; i >= 0; i--) {
                BaseAppInfo item = getRecordList().get(i);
                int itemOrderIndex = DownloadAppSortHelper.getInstance()
                    .getOrderIndex(item.getPackageStatus());
                if (itemOrderIndex > statusOrderIndex) {
                    continue;
                } else if (itemOrderIndex < statusOrderIndex || GeneralUtils
                    .isEmptyList(rules)) {
                    addRecord(i + 1, record);
                    return;
                }
                // With rules, a non-negative compare2 result against a same-status record places
                // the new one right after it, while a negative result moves the scan to earlier
                // records.
                int result = mPriorityCompareHandler
                    .compare2(record, getRecordList().get(i), 0);
                if (result >= 0) {
                    addRecord(i + 1, record);
                    return;
                }
                // If the scan reaches the head and every same-status record gave a negative
                // result, the record goes to position 0. The head's order index is not above the
                // new one, so the loop always inserts before it ends.
                if (i == 0) {
                    addRecord(0, record);
                    return;
                }
            }
        }

        public int getGroupHeaderViewType() {
            return mGroupHeaderViewType;
        }

        public void setGroupHeaderViewType(int groupHeaderViewType) {
            mGroupHeaderViewType = groupHeaderViewType;
        }

        /**
         * A null record is logged and dropped; a name already in the name list is not added a
         * second time.
         */
        @Override
        public void addRecord(BaseAppInfo record) {
            if (record == null) {
                AppLog.logError(DownloadManagerAppsEntity.DUMP_TAG, "addRecord record == null");
                return;
            }
            super.addRecord(record);
            AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG, "addRecord pkgName=",
                record.getAppPkgName());
            if (record.getAppPkgName() != null) {
                if (!mPackNameList.contains(record.getAppPkgName())) {
                    mPackNameList.add(record.getAppPkgName());
                }
            }
        }

        @Override
        public void addRecord(int index, BaseAppInfo record) {
            if (record == null) {
                AppLog.logError(DownloadManagerAppsEntity.DUMP_TAG, "addRecord record == null");
                return;
            }
            super.addRecord(index, record);
            AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG, "addRecord index=", index,
                ",pkgName=",
                record.getAppPkgName());
            if (record.getAppPkgName() != null) {
                if (!mPackNameList.contains(record.getAppPkgName())) {
                    // Keeps the name at the record's position when the name list is long enough,
                    // else appends it; e.g. with 3 names, index 1 puts the name at 1 and index 5
                    // appends it.
                    if (mPackNameList.size() >= index) {
                        mPackNameList.add(index, record.getAppPkgName());
                    } else {
                        mPackNameList.add(record.getAppPkgName());
                    }
                }
            }
        }

        /**
         * Trims the name, then uses its position in the name list to remove the record at that
         * same position. If the record there has another name, it falls back to a scan by name. In
         * both of these cases the name is then removed from the list. A name missing from the list
         * triggers only the scan and leaves the name list unchanged.
         */
        public void removeByName(String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                AppLog.logError(DownloadManagerAppsEntity.DUMP_TAG,
                    "removeByName TextUtils.isEmpty(pkgName)");
                return;
            }
            packageName = packageName.trim();
            int index = mPackNameList.indexOf(packageName);
            if (index == -1) {
                AppLog.logDebugWithTag(DownloadManagerAppsEntity.DUMP_TAG,
                    "removeByName index == -1");
                removeRecordByPkgName(packageName);
                return;
            } else if (!packageName.equals(getRecordList().get(index).getAppPkgName())) {
                AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG,
                    "index packageName is not equal packageName:", packageName);
                removeRecordByPkgName(packageName);
            } else {
                AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG, "removeByName pkgName:",
                    packageName, " from index:", index);
                getRecordList().remove(index);
            }
            mPackNameList.remove(index);
        }

        /**
         * Removes the first record with this name. The loop breaks straight after remove, so the
         * for-each iterator never steps over the changed list. A null entry also ends the scan.
         */
        private void removeRecordByPkgName(String pkgName) {
            for (BaseAppInfo item : getRecordList()) {
                if (item == null) {
                    break;
                }
                if (pkgName.equals(item.getAppPkgName())) {
                    getRecordList().remove(item);
                    AppLog.logDebugObjects(DownloadManagerAppsEntity.DUMP_TAG,
                        "removeRecordByPackageName mGroupHeaderViewType:", mGroupHeaderViewType,
                        " pkgName:", pkgName);
                    break;
                }
            }
        }

        /**
         * Returns the field itself, so changes made by callers affect containsPackageName and
         * removeByName.
         */
        public List<String> getPackNameList() {
            return mPackNameList;
        }

        /**
         * True only for a non-empty name found in the name list; the records themselves are not
         * scanned.
         */
        public boolean containsPackageName(String packageName) {
            boolean result = false;
            if (TextUtils.isEmpty(packageName)) {
                return result;
            }
            if (mPackNameList.contains(packageName)) {
                result = true;
            }
            return result;
        }

        /**
         * Rebuilds the name list from the current records in order, one name per record, so each
         * name again sits at its record's position.
         */
        public void reCreatePackageNameList() {
            mPackNameList.clear();
            if (hasRecord()) {
                List<BaseAppInfo> itemList = getRecordList();
                for (BaseAppInfo item : itemList) {
                    mPackNameList.add(item.getAppPkgName());
                }
            }
        }
    }
}

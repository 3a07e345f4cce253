/*
 * Binds a TopicRecord's app records onto a fixed set of child item views that a subclass supplies,
 * and routes download and status events for a package to the matching child. initViews fills the
 * child list once through createItemBinders, and bindData then stores the record and pairs record
 * i with child i. findRecordIndex turns a package name into its record index, and that index is
 * also used as the child index, so record order and child order must agree.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.TopicRecord;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeBaseItemsBinder extends StatusViewBinder {
    protected TopicRecord topicRecord;
    /**
     * Child items in display order. Element i shows record i, so the order of this list decides
     * which slot shows which app.
     */
    private List<StatusViewBinder.ExposureItem> itemBinders = new ArrayList<>();
    /**
     * Built from the runtime subclass name, so each subclass logs under its own tag.
     */
    public final String tag = "AppStore." + this.getClass().getSimpleName();

    public HomeBaseItemsBinder(ViewGroup viewGroup, int resId) {
        super(viewGroup, resId);
    }

    @Override
    protected void bindData(Object itemData) {
        super.bindData(itemData);
        // Any other data returns early and keeps the previous topicRecord, so status routing goes
        // on using the last record that was bound.
        if (itemData == null || !(itemData instanceof TopicRecord)) {
            return;
        }
        topicRecord = (TopicRecord) itemData;
        AppLog.debugParams(tag, "mTopicData:", topicRecord);
        bindRecords();
    }

    @Override
    protected void initViews(View view) {
        // Until this runs the list is the empty one from the field initializer, so bindRecords
        // binds nothing and status events reach no child.
        itemBinders = createItemBinders();
    }

    @Override
    protected boolean matchesPackage(String packageName) {
        return findRecordIndex(packageName) >= 0;
    }

    @Override
    protected void applyDownloading(String packageName) {
        super.applyDownloading(packageName);
        int position = findRecordIndex(packageName);
        AppLog.debugParams(tag, "onItemDownloading", packageName, position, "mTopicData:", topicRecord);
        // A match whose record index has no child is ignored, for example record 4 when only three
        // children exist.
        if (position >= 0 && itemBinders != null && position < itemBinders.size()) {
            itemBinders.get(position).onItemDownloading(packageName);
        }
    }

    @Override
    protected void applyStatusChanged(String packageName, int status) {
        super.applyStatusChanged(packageName, status);
        int position = findRecordIndex(packageName);
        AppLog.debugParams(tag, "onItemStatusChanged", packageName, position, "mTopicData:", topicRecord);
        if (position >= 0 && itemBinders != null && position < itemBinders.size()) {
            itemBinders.get(position).onStatusChanged(packageName, status);
        }
    }

    /**
     * Returns false when there are no records or no child list, and subclasses use that result to
     * skip their own work. Otherwise it binds min(recordNum, child count) slots: 5 records over 3
     * children binds indices 0 to 2.
     */
    protected boolean bindRecords() {
        if (!topicRecord.hasRecord() || itemBinders == null) {
            return false;
        }
        int recordCount = topicRecord.recordNum();
        int size = itemBinders.size();
        for (int i = 0; i < recordCount && i < size; i++) {
            bindItem(i);
        }
        return true;
    }

    /**
     * Gives the child its app and pierce data with the topic's content id, this binder's item
     * position and the dump id. It then stamps the app's SSP info with this binder's list
     * position.
     */
    private void bindItem(int index) {
        BaseAppInfo appInfo = topicRecord.getRecordList().get(index);
        StatusViewBinder.ExposureItem exposureItem = itemBinders.get(index);
        exposureItem.bindData(appInfo);
        InterceptPierceData interceptPierceData = new InterceptPierceData();
        interceptPierceData.setmContentId(topicRecord.mId);
        interceptPierceData.setmListPos(getItemPosition());
        interceptPierceData.setmDumpId(topicRecord.mDmpId);
        exposureItem.setPierceData(interceptPierceData, index);
        appInfo.getSSPInfo().setPosition(getListPosition());
    }

    /**
     * Linear scan of the record list by package name. Returns the first matching index, or -1 for
     * an empty name, no bound record, or no match.
     */
    protected int findRecordIndex(String packageName) {
        if (!TextUtils.isEmpty(packageName) && topicRecord != null && topicRecord.hasRecord()) {
            int recordCount = topicRecord.recordNum();
            for (int i = 0; i < recordCount; i++) {
                final BaseAppInfo appInfo = topicRecord.getRecordList().get(i);
                if (packageName.equals(appInfo.getAppPkgName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public abstract List<StatusViewBinder.ExposureItem> createItemBinders();
}

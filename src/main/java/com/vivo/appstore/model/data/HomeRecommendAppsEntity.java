/*
 * Holds one page of home-recommendation items along with paging state, a data-source code and an
 * attachment string. checkAndAdjustItems gathers the sub-records of each topic that needs merging
 * and inserts each group straight after the topic record it matches by id and title. The paging
 * helpers compare mPageNumber with mMaxPage, and forceStopMoreRequest ends paging by making the
 * two equal. getSspList walks the topic records to collect apps that carry an SSP extension
 * parameter.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;

import app.report.SspTrackFilter;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAppsEntity extends ListArrange<ItemTyped> implements PageInfoProvider {

    private static final String TAG = "HomeRecommendAppsEntity";
    private int mMaxPage;
    private int mPageNumber;
    /**
     * isFromCache checks for 501 instead, and any value other than these two makes both checks
     * false.
     */
    private int mDataSource = 502; //由网络刷新而来
    private String mAttachment;

    /**
     * Returns the first list position holding a TopicRecord whose mId and mTitle equal those of
     * the group's first element. It returns -1 when the group is null or empty or when nothing
     * matches.
     */
    private int getLastTopicIndex(ArrayList<TopicRecord> records) {
        if (records != null && records.size() > 0) {
            TopicRecord toCheck = records.get(0);
            List<ItemTyped> list = getRecordList();
            for (int i = 0; i < list.size(); i++) {
                ItemTyped record = list.get(i);
                if (record instanceof TopicRecord) {
                    TopicRecord topicRecord = (TopicRecord) record;
                    if (toCheck.mId == topicRecord.mId &&
                            toCheck.mTitle.equals(topicRecord.mTitle)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Adds to objs one list per TopicRecord that needs merging, holding whatever getSubRecords put
     * into the list handed to it. A record that yields nothing adds no group, and the same list is
     * reused for the next record.
     */
    private void getTopicsArray(ArrayList<ArrayList<TopicRecord>> objs) {
        if (objs == null) {
            return;
        }
        List<ItemTyped> list = getRecordList();
        ArrayList<TopicRecord> topic = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ItemTyped record = list.get(i);
            if (record instanceof TopicRecord) {
                TopicRecord topicRecord = (TopicRecord) record;
                if (topicRecord.isNeedMerged()) {
                    topicRecord.getSubRecords(topic);

                    if (topic.size() > 0) {
                        objs.add(topic);
                        topic = new ArrayList<>();
                    }
                }
            }
        }
        AppLog.logInfoObjects(TAG, "getTopicsArray:", objs.size());
    }

    /**
     * The groups are collected first and inserted afterwards, so the scan over the record list
     * never reaches items it has just added.
     */
    private void handleTopicRecordData() {
        ArrayList<ArrayList<TopicRecord>> objs = new ArrayList<>();
        getTopicsArray(objs);
        if (objs.size() <= 0) {
            return;
        }
        mergeTopics(objs);
    }

    /**
     * Each group goes in right after its matched record, and a group with no match is dropped.
     * Earlier insertions shift positions, so each index is looked up against the list as it now
     * stands. Example: with topics at 0 and 1, a two-item group matching 0 lands at 1 and 2, and
     * the old record 1 is then found at 3.
     */
    private void mergeTopics(ArrayList<ArrayList<TopicRecord>> topics) {
        if (topics == null || topics.size() <= 0) {
            return;
        }
        List<ItemTyped> list = getRecordList();
        int index;
        for (ArrayList<TopicRecord> topic : topics) {
            index = getLastTopicIndex(topic);
            if (index != -1 && index < list.size()) {
                index++;
                list.addAll(index, topic);
            }
        }
    }

    /**
     * Does nothing on an empty page. Otherwise it merges in place on the record list, which moves
     * every record that sits after an inserted group.
     */
    public void checkAndAdjustItems() {
        if (!hasRecord()) {
            return;
        }
        handleTopicRecordData();
    }

    public void dumpTopics() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("dump HomeRecommendAppsEntity==>");
        for (int i = 0; i < recordNum(); i++) {
            ItemTyped t = getRecordList().get(i);
            sb.append(".   topic index:").append(i).append(t.toString());
        }
        sb.append(" mPageNumber:").append(mPageNumber)
                .append(" BaseEntity num:").append(recordNum());
        AppLog.logDebugWithTag(TAG, sb.toString());
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void setPageNumber(int mPageNumber) {
        this.mPageNumber = mPageNumber;
    }

    /**
     * Only page number 1 counts as the first page.
     */
    public boolean isFirstPage() {
        return mPageNumber == 1;
    }

    @Override
    public String toString() {
        return new StringBuilder(100)
                .append("HomeRecommendAppsEntity==>")
                .append("mMaxPage:").append(mMaxPage)
                .append(" mPageNumber:").append(mPageNumber)
                .append(" TopicRecord num:").append(recordNum())
                .append(" mAttachment:").append(mAttachment)
                .toString();
    }

    public int getMaxPage() {
        return mMaxPage;
    }

    @Override
    public void setMaxPage(int mMaxPage) {
        this.mMaxPage = mMaxPage;
    }

    /**
     * True while the page number is below the max. Example: max 5 and page 3 give true, while page
     * 5 gives false.
     */
    public boolean hasMorePage() {
        return mMaxPage > mPageNumber;
    }

    /**
     * Five or fewer records count as low, and an empty page counts as well.
     */
    public boolean isCacheDataSizeLow() {
        return recordNum() <= 5;
    }

    /**
     * Setting the max to the current page makes hasMorePage false until either value changes.
     */
    public void forceStopMoreRequest() {
        mMaxPage = mPageNumber;
    }

    public String getDataString() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("HomeRecommendAppsEntity==>")
                .append(getRecordList().toString());
        return sb.toString();
    }

    public void setAttachment(String attachment) {
        mAttachment = attachment;
    }

    public String getAttachment() {
        return mAttachment;
    }

    public void setDataSource(int source) {
        this.mDataSource = source;
    }

    public boolean isFromNetWork() {
        return mDataSource == 502;
    }

    public boolean isFromCache() {
        return mDataSource == 501;
    }

    /** The page's SSP apps (those carrying an extension param), in list order. */
    public List<SspItem> getSspList() {
        List<SspItem> items = new ArrayList<>();
        for (int i = 0; i < recordNum(); i++) {
            ItemTyped record = getRecordList().get(i);
            // Only TopicRecords that hold at least one app are searched.
            if (!(record instanceof TopicRecord) || ((TopicRecord) record).recordNum() <= 0) {
                continue;
            }
            for (BaseAppInfo app : ((TopicRecord) record).getRecordList()) {
                if (SspTrackFilter.hasSspExtensionParam(app)) {
                    items.add(new SspItem(app.getAppPkgName(), app.getSSPInfo().getExtensionParam()));
                }
            }
        }
        return items;
    }

    /** How many shown SSP apps the next page's request names: the configured exposure count. */
    public int getExposureNums() {
        return AppConfigManager.getInstance().getExposureNums();
    }
}

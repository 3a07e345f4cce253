/*
 * Describes one topic block of app entries with its display style, and can split those entries
 * into per-row TopicRecord copies. The style picks the row size (getGap), the item view type and
 * whether the block should be filtered out. getSubRecords keeps the first row in this record,
 * moves each further full row into a header-less child copy and then drops the leftovers, so it
 * changes this record's own list.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.utils.AppLog;

import java.util.List;

public class TopicRecord extends RecordList<BaseAppInfo> {
    private static final String TAG = "TopicRecord";
    public static final int TOPIC_STYLE_UNKNOWN = -1;
    public static final int TOPIC_STYLE_HORIZONTAL_BIG = 1;// 横向大滑动专题
    public static final int TOPIC_STYLE_VERTICAL_LIST = 2;// 纵向列表专题
    public static final int TOPIC_STYLE_BANNER_HORIZONTAL_BIG = 3;// 横向大滑动专题（带有背景图）
    public static final int TOPIC_STYLE_HORIZONTAL_MOVE = 4;// 横向滑动专题
    public static final int TOPIC_STYLE_LIST_MODE = 5;// 列表样式
    public static final int TOPIC_STYLE_NORMAL_MODE = 6;// 普通样式

    public int mStyle;
    /**
     * Caps the rows getSubRecords yields, this record counting as the first; zero or less makes
     * getSubRecords do nothing.
     */
    public int mMaxRows;
    public boolean mNeedTopLine = true;
    public String mBannerPicUrl;
    public String mTitle;
    public long mId;
    public boolean mNeedHeader = true;
    public long mDmpId;
    public int mTopicRow;// 标识专题中的第几行

    public String mRequestId;
    public String mResId;

    public boolean isListMode() {
        return mStyle == TOPIC_STYLE_LIST_MODE;
    }

    public boolean isNeedMerged() {
        return mStyle == TOPIC_STYLE_LIST_MODE || mStyle == TOPIC_STYLE_NORMAL_MODE;
    }

    public int getOuterCount() {
        return (mStyle == TOPIC_STYLE_HORIZONTAL_BIG
                || mStyle == TOPIC_STYLE_BANNER_HORIZONTAL_BIG ? 4 : 5);
    }

    /**
     * 把一个TopicRecord接口切分为多个TopicRecord包装
     *
     * @param targets 接收切分结果的列表，会先被清空
     */
    public void getSubRecords(List<TopicRecord> targets) {
        int gap = getGap();
        // The guard runs before targets is cleared, so a record with no apps, fewer apps than one
        // row, or a non-positive row cap leaves targets untouched.
        if (!hasRecord() || gap <= 0 || targets == null || recordNum() < gap || mMaxRows <= 0) {
            return;
        }
        targets.clear();
        // Example: style 2 gives gap 5; with 12 apps and mMaxRows 3, items is min(12 / 5, 3) = 2,
        // so the loop makes one child from apps 5 to 9, and removeRedundantApps then drops apps 10
        // and 11, leaving apps 0 to 4 here.
        int items = getItemNums(gap);
        AppLog.log(TAG, "getSubRecords items:", mTopicRow);
        // Starts at 1 because this record itself keeps the first gap apps; children get mTopicRow
        // 1 upward.
        for (int i = 1; i < items; i++) {
            TopicRecord child = getSubRecord(gap);
            if (child == null) {
                break;
            }
            child.mTopicRow = i;
            targets.add(child);
        }
        removeRedundantApps(gap);
    }

    private void removeRedundantApps(int gap) {
        if (gap > 0) {
            while (recordNum() > gap) {
                getRecordList().remove(gap);
            }
        }
    }

    private int getGap() {
        switch (mStyle) {
            case TOPIC_STYLE_BANNER_HORIZONTAL_BIG:
            case TOPIC_STYLE_HORIZONTAL_BIG:
            case TOPIC_STYLE_VERTICAL_LIST:
            case TOPIC_STYLE_HORIZONTAL_MOVE:
                return 5;
            case TOPIC_STYLE_LIST_MODE:
                return 1;
        }
        return 3;
    }

    public int changStyleItemViewType() {
        int itemViewType;
        switch (mStyle) {
            case TOPIC_STYLE_HORIZONTAL_MOVE:
                itemViewType = 3;
                break;
            case TOPIC_STYLE_NORMAL_MODE:
                itemViewType = 1;
                break;
            case TOPIC_STYLE_LIST_MODE:
                itemViewType = 2;
                break;
            case TOPIC_STYLE_BANNER_HORIZONTAL_BIG:
                itemViewType = 76;
                break;
            case TOPIC_STYLE_VERTICAL_LIST:
                itemViewType = 75;
                break;
            case TOPIC_STYLE_HORIZONTAL_BIG:
                itemViewType = 74;
                break;
            // An unknown style from the server is logged and shown with the same view type as
            // TOPIC_STYLE_HORIZONTAL_BIG.
            default:
                itemViewType = 74;
                AppLog.error(TAG, "server error style:" + mStyle);
                break;
        }
        return itemViewType;
    }

    private int getItemNums(int gap) {
        return Math.min(recordNum() / gap, mMaxRows);
    }

    private TopicRecord getSubRecord(int gap) {
        if (recordNum() < gap * 2) {
            return null;
        }
        List<BaseAppInfo> appInfoList = this.getRecordList();
        TopicRecord targetChild = cloneSubTopicRecord();
        // Takes positions gap to 2 * gap - 1, the second row, because the first row stays in this
        // record and rows split off earlier have already been removed.
        for (int i = gap; i < gap * 2; i++) {
            targetChild.addRecord(appInfoList.get(i));
        }
        for (int i = 0; i < targetChild.recordNum(); i++) {
            // Removes by object rather than by index, since indices shift after each removal;
            // every app copied into the child leaves this list.
            appInfoList.remove(targetChild.getRecordList().get(i));
        }
        return targetChild;
    }

    /**
     * 只复制必要的字段，不复制应用列表
     */
    private TopicRecord cloneSubTopicRecord() {
        // Banner URL, top-line flag, request and resource ids and row number are not copied;
        // mNeedHeader is forced off so only the original block shows a header.
        TopicRecord targetChild = new TopicRecord();
        targetChild.mId = mId;
        targetChild.mTitle = mTitle;
        targetChild.mStyle = mStyle;
        targetChild.mMaxRows = mMaxRows;
        targetChild.mDmpId = mDmpId;
        targetChild.mItemType = mItemType;
        targetChild.mNeedHeader = false;
        return targetChild;
    }

    /**
     * 判断是否需要过滤这个包装
     */
    public boolean needFilter() {
        // True when not even one full row of apps is present, e.g. 2 apps in a style whose row
        // size is 3.
        return recordNum() < this.getGap();
    }

    @Override
    public String toString() {
        return new StringBuilder(100).append(TAG)
                .append("==>").append(" mId:").append(mId)
                .append(" mTitle:").append(mTitle)
                .append(" mStyle:").append(mStyle)
                .append(" mItemType:").append(getItemType())
                .append(" mBannerPicUrl:").append(mBannerPicUrl)
                .append(" recordNum:").append(recordNum())
                .append(" data:").append(getRecordList().toString())
                .toString();
    }
}

/*
 * App list entity that also carries topic metadata: description, picture URL, title, style, source
 * value and whether the data came from the network. Every field is set and read through plain
 * accessors. The only derived answers are whether the picture URL is empty and whether the source
 * equals the GP source value.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

/**
 * This class APP专题列表应用列表 data.
 *
 */
public class TopicAppsEntity extends AppListEntity {
    /**
     * Source value that makes isGpTopic return true; any other mTopicSource, including the default
     * 0, counts as not GP.
     */
    private static final int TOPIC_FROM_SOURCE_GP = 4;
    private String mTopicDesc = null;
    private String mTopicPicUrl = null;
    private int mTopicSource;
    private int mTopicStyle;
    private String mTopicTitle = null;
    private boolean mIsFromNetWork;

    public String getTopicDesc() {
        return mTopicDesc;
    }

    public String getTopicPicUrl() {
        return mTopicPicUrl;
    }

    public int getTopicSource() {
        return mTopicSource;
    }

    public int getTopicStyle() {
        return mTopicStyle;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }

    /**
     * True for both a null and an empty URL, since TextUtils.isEmpty treats them alike.
     */
    public boolean isEmptyTopicPicUrl() {
        return TextUtils.isEmpty(mTopicPicUrl);
    }

    public boolean isFromNetWork() {
        return mIsFromNetWork;
    }

    public boolean isGpTopic() {
        return mTopicSource == TOPIC_FROM_SOURCE_GP;
    }

    public void setFromNetWork(boolean fromNetWork) {
        mIsFromNetWork = fromNetWork;
    }

    public void setTopicDesc(String topicDesc) {
        mTopicDesc = topicDesc;
    }

    public void setTopicPicUrl(String topicPicUrl) {
        mTopicPicUrl = topicPicUrl;
    }

    public void setTopicSource(int topicSource) {
        mTopicSource = topicSource;
    }

    public void setTopicStyle(int topicStyle) {
        mTopicStyle = topicStyle;
    }

    public void setTopicTitle(String topicTitle) {
        mTopicTitle = topicTitle;
    }
}

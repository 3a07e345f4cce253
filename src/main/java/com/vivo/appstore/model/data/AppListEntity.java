/*
 * Holds a list of apps, inherited from the category base entity, together with the topic's title,
 * description and header picture, and whether the data came from the network.
 */
package com.vivo.appstore.model.data;

public class AppListEntity extends CategoryAppsBaseEntity<BaseAppInfo> {
  private String mTopicTitle;
  private String mTopicDesc;
  private String mTopicPicUrl;
  //是否网络返回
  private boolean mIsFromNetWork;

  public String getTopicTitle() {
    return mTopicTitle;
  }

  public void setTopicTitle(String topicTitle) {
    mTopicTitle = topicTitle;
  }

  public String getTopicDesc() {
    return mTopicDesc;
  }

  public void setTopicDesc(String topicDesc) {
    mTopicDesc = topicDesc;
  }

  public String getTopicPicUrl() {
    return mTopicPicUrl;
  }

  public void setTopicPicUrl(String topicPicUrl) {
    mTopicPicUrl = topicPicUrl;
  }

  public boolean isFromNetWork() {
    // Defaults to false until setFromNetWork is called, so an entity built without that call reads
    // as not from the network.
    return mIsFromNetWork;
  }

  public void setFromNetWork(boolean isFromNetWork) {
    mIsFromNetWork = isFromNetWork;
  }

  /** True for both a null and an empty picture URL (the topic page then has no header). */
  public boolean isEmptyTopicPicUrl() {
    return android.text.TextUtils.isEmpty(getTopicPicUrl());
  }
}

/*
 * Records the last notification id, the send time and the packages it listed.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class TopNoticeInfo {
    // 上次通知ID
    public int mLastNotifyId;
    // 上次发送时间
    public long mSendLastDateAndTime;
    // 应用包名列表
    public List<String> mPackageNames;
}

/*
 * Records when a notice was last sent and which package names it showed.
 */
package com.vivo.appstore.notify.model.jsondata;

import java.util.List;

public class TopNoticeInfo {
    /*
    上一次发送通知的时间
     */
    public long mSendLastDateAndTime;
    /*
    已经展示过应用更新通知应用包名集合
     */
    public List<String> mPackageNames;
}

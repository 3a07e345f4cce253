/*
 * Holds a last-send timestamp and the package names it covers.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class MoreAppUpdateNoticeInfo {
    public long mSendLastDateAndTime;
    public List<String> mPackageNames;
}

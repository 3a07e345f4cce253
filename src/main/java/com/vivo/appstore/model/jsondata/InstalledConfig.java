package com.vivo.appstore.model.jsondata;

import e3.c_2;

/**
 * The defaults 200, 0 and 1 stay in place when these fields are never assigned.
 */
public class InstalledConfig {
    @c_2("installedShowCnt")
    public int mInstallRecordMaxCount = 200;
    @c_2("showGpChannel")
    public int mShowGpChannel;
    @c_2("showCategoryType")
    public int mDefaultShowType = 1;
}

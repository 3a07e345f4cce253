/*
 * Gson-mapped installed-list settings; initializers give a record cap of 200 and show type 1 when
 * keys are missing, while mShowGpChannel defaults to 0.
 */
package com.vivo.appstore.model.jsondata;

import com.google.gson.annotations.SerializedName;

public class InstalledConfig {
    @SerializedName("installedShowCnt")
    public int mInstallRecordMaxCount = 200;
    @SerializedName("showGpChannel")
    public int mShowGpChannel;
    @SerializedName("showCategoryType")
    public int mDefaultShowType = 1;
}

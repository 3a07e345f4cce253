/*
 * Mutable holder that a handler's parseLaunchData returns and that IxviRaManager reads for
 * reporting and routing, overwriting jumpType from the intent's from_type; every field is public
 * and set directly.
 */
package ixvira;

import android.content.Intent;

/**
 * 分发数据
 */

public class LaunchIntentParseData {

    /**
     * 是否从外部跳转进入
     */
    public boolean externalJump;
    /**
     * intent数据
     */
    public Intent intent;
    /**
     * 跳转类型
     */
    public String jumpType;
    /**
     * 跳转内容
     */
    public String reportContent;
    /**
     * 跳转来源包名
     */
    public String externalCallPkgName;
    /**
     * 跳转落点
     */
    public String toPage;
    /**
     * 上报的来源信息
     */
    public String extraData;
    /**
     * 上报的自动打开应用信息
     */
    public String extraInfo;

    /**
     * 是否嵌入式跳转，上报时使用
     */
    public boolean reportFlag = false;

    public boolean exitOnReturn = false;

    public String jumpMode = "1";

    public boolean hasCallback = false;

    public void clear() {

    }

    /**
     * Shows only the first six fields plus a constant null callback entry, under labels that
     * differ from the field names; the later report and mode fields are left out.
     */
    @Override
    public String toString() {
        return "LaunchIntentParseData{" +
                "mIsExternalJumpAndEixt=" + externalJump +
                ", mIntent=" + intent +
                ", mJumpType='" + jumpType + '\'' +
                ", mReportContent='" + reportContent + '\'' +
                ", mExternalCallPkgName='" + externalCallPkgName + '\'' +
                ", mReportDataCallBack=" + null +
                ", mToPage=" + toPage +
                '}';
    }
}

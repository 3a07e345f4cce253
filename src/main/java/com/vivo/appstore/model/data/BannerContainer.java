/*
 * Banner entry carrying a list of BaseAppInfo records plus the style, type and link fields of one
 * banner. Its methods turn style and type into an adapter item view type, a report content code
 * and a visibility decision. They also give horizontal topic banners their own download report
 * data. Every banner that passes isCanShow maps to a non-negative item view type: normal style to
 * 5, horizontal topic to 4.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import app.analytics4.DownloadFromReporter;
import com.vivo.appstore.utils.AppLog;

public class BannerContainer extends BaseReportDownloadRecordList<BaseAppInfo> {
    private static final String TAG = "AppStore.BannerContainer";
    public static final int BANNER_TOPPIC_TYPE = 1;
    public static final int BANNER_APPLICATION_TYPE = 2;
    public static final int BANNER_H5_TYPE = 3;
    public static final int BANNER_DEEPLINK_TYPE = 5;
    public static final int BANNER_NORMAL_STYLE = 1;
    public static final int BANNER_HORIZONTAL_STYLE = 2;

    public long mBannerId;
    public long mDmpId;
    public String mBannerName;
    public int mStyle;//样式
    public int mBannerType;//类型
    public long mRelativeId; //关联Id
    public String mRelativeUrl;//客户端动作连接
    public String mBannerPic;
    public String mPackageSource;


    /**
     * Normal style gives 5 whatever the type. Horizontal style gives 4 only for topic banners and
     * -1 otherwise, without logging. Any other style gives -1 and logs the pair.
     */
    public int changStyleItemViewType() {
        int type;
        switch (mStyle) {
            case BANNER_NORMAL_STYLE:
                type = 5;
                break;
            case BANNER_HORIZONTAL_STYLE:
                if (mBannerType == BANNER_TOPPIC_TYPE) {
                    type = 4;
                } else {
                    type = -1;
                }
                break;
            default:
                type = -1;
                AppLog.debug(TAG, "mStyle:" + mStyle + " mBannerType:" + mBannerType);
                break;
        }
        return type;
    }

    /**
     * Maps type 2 to 0, 1 to 1, 3 to 2 and 5 to 3. Anything else, such as 4, stays -1.
     */
    public int getReportContentType() {
        int type = -1;
        switch (mBannerType) {
            case BANNER_APPLICATION_TYPE:
                type = 0;
                break;
            case BANNER_TOPPIC_TYPE:
                type = 1;
                break;
            case BANNER_H5_TYPE:
                type = 2;
                break;
            case BANNER_DEEPLINK_TYPE:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public void initDownloadReportData() {
        if (mStyle == BANNER_HORIZONTAL_STYLE && mBannerType == BANNER_TOPPIC_TYPE) {
            DownloadReportData reportData = new DownloadReportData();
            DownloadFromReporter.applyPageFrom(reportData, "explicitApp", 2);
            setDownloadReportData(reportData);
        }
    }

    public boolean isCanShow() {
        boolean isNoError = false;
        switch (mStyle) {
            case BANNER_NORMAL_STYLE:
                if (mBannerType == BANNER_TOPPIC_TYPE || mBannerType == BANNER_APPLICATION_TYPE || mBannerType == BANNER_H5_TYPE) {
                    isNoError = true;
                }
                if ( mBannerType == BANNER_DEEPLINK_TYPE &&
                        !TextUtils.isEmpty(mBannerPic ) &&
                        !TextUtils.isEmpty(mRelativeUrl) &&
                        mRelativeUrl.toLowerCase().startsWith("vivomarket")){
                    isNoError=true;
                }
                break;
            case BANNER_HORIZONTAL_STYLE:
                if (mBannerType == BANNER_TOPPIC_TYPE && recordNum() >= 5) {
                    isNoError = true;
                }
                break;
            default:
                AppLog.error(TAG, "BannerContainer error mStyle:", mStyle, " mBannerType:", mBannerType);
                break;
        }
        return isNoError;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(100);
        builder.append("BannerContainer==>")
                .append(" mBannerId:").append(mBannerId)
                .append(" mDmpId:").append(mDmpId)
                .append(" mBannerName:").append(mBannerName)
                .append(" mStyle:").append(mStyle)
                .append(" mBannerType:").append(mBannerType)
                .append(" relativeId:").append(mRelativeId)
                .append(" mItemType:").append(getItemType())
                .append(" recordNum:").append(recordNum());
        return builder.toString();
    }
}

/*
 * A Gson-mapped banner that extends a download-record list of BaseAppInfo. Its mStyle and
 * mBannerType fields decide three things: the item view type (changStyleItemViewType), whether the
 * banner may be shown (isCanShow), and its report category (getReportContentType).
 * initDownloadReportData attaches download report data only to horizontal topic banners. The
 * record count from the parent list also matters: a horizontal banner shows only with at least
 * five records.
 */
package com.vivo.appstore.model.jsondata;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BaseReportDownloadRecordList;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.utils.AppLog;

import com.google.gson.annotations.SerializedName;

import app.analytics4.DownloadFromReporter;

public class BannerContainer extends BaseReportDownloadRecordList<BaseAppInfo> {
    private static final String TAG = "AppStore.BannerContainer";

    /**
     * These values are compared with mStyle, while the *_TYPE values below are compared with
     * mBannerType. So BANNER_HORIZONTAL_STYLE and BANNER_APPLICATION_TYPE both equal 2 but belong
     * to different fields.
     */
    public static final int BANNER_NORMAL_STYLE = 1;
    public static final int BANNER_HORIZONTAL_STYLE = 2;

    public static final int BANNER_APPLICATION_TYPE = 2;
    public static final int BANNER_H5_TYPE = 3;
    public static final int BANNER_TOPPIC_TYPE = 1;
    public static final int BANNER_DEEPLINK_TYPE = 5;

    @SerializedName("bannerId")
    public long mBannerId;
    @SerializedName("bannerName")
    public String mBannerName;
    @SerializedName("bannerPic")
    public String mBannerPic;
    @SerializedName("style")
    public int mStyle;
    @SerializedName("bannerType")
    public int mBannerType;
    @SerializedName("relativeId")
    public long mRelativeId;
    @SerializedName("relativeUrl")
    public String mRelativeUrl;
    @SerializedName("appSource")
    public String mPackageSource;
    @SerializedName("algBuried")
    public String mAlgBuried;
    @SerializedName("trackParam")
    public String mTrackParam;
    /**
     * It has no SerializedName, so Gson maps it by its field name, mDmpId, rather than a plain
     * JSON key.
     */
    public long mDmpId;

    /**
     * Normal style gives 5 whatever the type. Horizontal style gives 4 only for a topic banner;
     * for example, style 2 with type 2 breaks out and returns -1 without logging. Unknown styles
     * log and also return -1.
     */
    public int changStyleItemViewType() {
        switch (mStyle) {
            case BANNER_NORMAL_STYLE:
                return 5;
            case BANNER_HORIZONTAL_STYLE:
                if (mBannerType == BANNER_TOPPIC_TYPE) {
                    return 4;
                }
                break;
            default:
                AppLog.logDebugWithTag(TAG, "mStyle:" + mStyle + " mBannerType:" + mBannerType);
                break;
        }
        return -1;
    }

    /**
     * Report value of the banner type: application 0, topic 1, H5 2, deeplink 3; any other -1.
     */
    public int getReportContentType() {
        switch (mBannerType) {
            case BANNER_APPLICATION_TYPE:
                return 0;
            case BANNER_TOPPIC_TYPE:
                return 1;
            case BANNER_H5_TYPE:
                return 2;
            case BANNER_DEEPLINK_TYPE:
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public void initDownloadReportData() {
        // Only style 2 with type 1 gets report data; other combinations leave the inherited data
        // untouched.
        if (mStyle == BANNER_HORIZONTAL_STYLE && mBannerType == BANNER_TOPPIC_TYPE) {
            DownloadReportData data = new DownloadReportData();
            DownloadFromReporter.applyPageFrom(data, "explicitApp", 2);
            setDownloadReportData(data);
        }
    }

    /**
     * Starts false, and only the cases below can raise it.
     */
    public boolean isCanShow() {
        boolean isShow = false;
        switch (mStyle) {
            case BANNER_NORMAL_STYLE:
                // Application, topic and H5 types pass on type alone.
                if (mBannerType == BANNER_APPLICATION_TYPE ||
                        mBannerType == BANNER_TOPPIC_TYPE ||
                        mBannerType == BANNER_H5_TYPE) {
                    isShow = true;
                }

                if (mBannerType == BANNER_DEEPLINK_TYPE) {
                    isShow = !TextUtils.isEmpty(mBannerPic) && !TextUtils.isEmpty(mRelativeUrl)
                            && mRelativeUrl.toLowerCase().startsWith("vivomarket");
                }
                break;
            case BANNER_HORIZONTAL_STYLE:
                // A horizontal banner must be a topic with at least five records; for example, one
                // with 4 records is hidden.
                isShow = mBannerType == BANNER_TOPPIC_TYPE && recordNum() >= 5;
                break;
            default:
                AppLog.logInfoObjects(TAG, "BannerContainer error mStyle:", mStyle, " mBannerType:", mBannerType);
                break;
        }
        return isShow;
    }

    @Override
    public String toString() {
        // The initial capacity of 100 only pre-sizes the buffer; longer output still grows it.
        StringBuilder sb = new StringBuilder(100);
        sb.append("BannerContainer==>")
                .append(" mBannerId:").append(mBannerId)
                .append(" mDmpId:").append(mDmpId)
                .append(" mBannerName:").append(mBannerName)
                .append(" mStyle:").append(mStyle)
                .append(" mBannerType:").append(mBannerType)
                .append(" relativeId:").append(mRelativeId)
                .append(" mItemType:").append(getItemType())
                .append(" recordNum:").append(recordNum());
        return sb.toString();
    }
}

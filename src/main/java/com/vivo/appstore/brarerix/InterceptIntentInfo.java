/*
 * Holds the channel package, the target detail-page package and a launch Uri, and reads a
 * data_report value from the Uri's query when a Uri is given. putReportInfo copies the channel
 * package and that value into an analytics map, and isChannelPkgValid matches the channel package
 * against a configured block list. Parceling writes only the two packages and the Uri. The Parcel
 * constructor reads data_report from the Uri again instead of reading it from the Parcel.
 */
package com.vivo.appstore.brarerix;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.StringUtil;

import ixvira.IxviRaManager;

public class InterceptIntentInfo implements Parcelable {
    private String mChannelPkg;
    /**
     * Null when the Uri is null; it is never parceled and is rebuilt from the Uri on unparcel.
     */
    private String mDataReport;
    private String mTargetDetailPagePkg;
    private Uri mUri;

    public InterceptIntentInfo(String channelPkg, String targetPkg,
                               Uri uri) {
        mChannelPkg = channelPkg;
        mTargetDetailPagePkg = targetPkg;
        mUri = uri;
        if (mUri != null) {
            mDataReport = IxviRaManager.getQueryParam("data_report", mUri);
        }
    }

    public void putReportInfo(DataAnalyticsMap map) {
        if (map == null) {
            return;
        }
        // Both values are taken as they are, so either may be null.
        map.put("data_report", mDataReport);
        map.put("from_pkg", mChannelPkg);

    }

    public String getChannelPkg() {
        return mChannelPkg;
    }

    public String getDataReport() {
        return mDataReport;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getTargetDetailPagePkg() {
        return mTargetDetailPagePkg;
    }

    public boolean isChannelPkgValid() {
        // True only when the channel package is non-empty and StringUtil.containsValue finds it in
        // the half-detail jump block list from AppConfigManager.
        return !TextUtils.isEmpty(getChannelPkg()) && StringUtil.containsValue(getChannelPkg(),
                AppConfigManager.getInstance().getHalfDetailJumpBlockList());
    }

    @Override
    public String toString() {
        // The Uri and data_report are left out of this text.
        return "InterceptIntentInfo{" +
                "mChannelPkg='" + mChannelPkg + '\'' +
                ", mTargetDetailPagePkg='" + mTargetDetailPagePkg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: channel, target,
        // then Uri.
        dest.writeString(this.mChannelPkg);
        dest.writeString(this.mTargetDetailPagePkg);
        dest.writeParcelable(this.mUri, flags);
    }

    protected InterceptIntentInfo(Parcel in) {
        this.mChannelPkg = in.readString();
        this.mTargetDetailPagePkg = in.readString();
        // The Uri class loader is passed so readParcelable can rebuild the Uri.
        this.mUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        if (mUri != null) {
            mDataReport = IxviRaManager.getQueryParam("data_report", mUri);
        }
    }

    public static final Creator<InterceptIntentInfo> CREATOR = new Creator<InterceptIntentInfo>() {
        @Override
        public InterceptIntentInfo createFromParcel(Parcel source) {
            return new InterceptIntentInfo(source);
        }

        @Override
        public InterceptIntentInfo[] newArray(int size) {
            return new InterceptIntentInfo[size];
        }
    };
}

package com.vivo.appstore.downloadinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that a bound caller asks the store to download (AppstoreService.addAppInfo), with its
 * obb files and ad tracking data.
 */
public class DownloadBaseAppinfo implements Parcelable {
    public long appId;
    public String appPkgName;
    public String appTitle;
    public String appIconUrl;
    public String appVersionName;
    public int appVersionCode;
    public long appFileSize;
    public long appDownloadNum;
    public String appRate;
    public String appCategory;
    public int appLabel;
    public String downloadUrl;
    public String fileHashId;
    public String apkSource;
    public String backGroundColor;
    public String packageFromType;
    public DownloadObbData obbData;
    public RemoteSSPInfo sspInfo;

    public DownloadBaseAppinfo() {
    }

    protected DownloadBaseAppinfo(Parcel in) {
        // Same order as writeToParcel.
        appId = in.readLong();
        appPkgName = in.readString();
        appTitle = in.readString();
        appIconUrl = in.readString();
        appVersionName = in.readString();
        appVersionCode = in.readInt();
        appFileSize = in.readLong();
        appDownloadNum = in.readLong();
        appRate = in.readString();
        appCategory = in.readString();
        appLabel = in.readInt();
        downloadUrl = in.readString();
        fileHashId = in.readString();
        apkSource = in.readString();
        backGroundColor = in.readString();
        packageFromType = in.readString();
        obbData = in.readInt() != 0 ? DownloadObbData.CREATOR.createFromParcel(in) : null;
        sspInfo = in.readInt() != 0 ? RemoteSSPInfo.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeString(appPkgName);
        dest.writeString(appTitle);
        dest.writeString(appIconUrl);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeLong(appFileSize);
        dest.writeLong(appDownloadNum);
        dest.writeString(appRate);
        dest.writeString(appCategory);
        dest.writeInt(appLabel);
        dest.writeString(downloadUrl);
        dest.writeString(fileHashId);
        dest.writeString(apkSource);
        dest.writeString(backGroundColor);
        dest.writeString(packageFromType);
        if (obbData != null) {
            dest.writeInt(1);
            obbData.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        if (sspInfo != null) {
            dest.writeInt(1);
            sspInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadBaseAppinfo> CREATOR = new Creator<DownloadBaseAppinfo>() {
        @Override
        public DownloadBaseAppinfo createFromParcel(Parcel source) {
            return new DownloadBaseAppinfo(source);
        }

        @Override
        public DownloadBaseAppinfo[] newArray(int size) {
            return new DownloadBaseAppinfo[size];
        }
    };
}

package com.vivo.appstore.downloadinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package's download state as passed over the AIDL interfaces (AppstoreService,
 * IDownloadCallback, IDownloadStatusCallback, the launcher's download service).
 */
public class DownloadPackageData implements Parcelable {
    public String packageName;
    public String title;
    public String iconUrl;
    public String fromType;
    public String callerPackageName;
    public String session;
    /** Status text (DownloadServiceManager.getStatusText of the status). */
    public String statusText;
    public int status = -1;
    public int statusCode;
    public int packageStatus;
    public int progress;
    public int versionCode;
    public int downloadMode;

    public DownloadPackageData() {
    }

    protected DownloadPackageData(Parcel in) {
        // Same order as writeToParcel.
        packageName = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        fromType = in.readString();
        callerPackageName = in.readString();
        session = in.readString();
        statusText = in.readString();
        status = in.readInt();
        statusCode = in.readInt();
        packageStatus = in.readInt();
        progress = in.readInt();
        versionCode = in.readInt();
        downloadMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(fromType);
        dest.writeString(callerPackageName);
        dest.writeString(session);
        dest.writeString(statusText);
        dest.writeInt(status);
        dest.writeInt(statusCode);
        dest.writeInt(packageStatus);
        dest.writeInt(progress);
        dest.writeInt(versionCode);
        dest.writeInt(downloadMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadPackageData> CREATOR = new Creator<DownloadPackageData>() {
        @Override
        public DownloadPackageData createFromParcel(Parcel source) {
            return new DownloadPackageData(source);
        }

        @Override
        public DownloadPackageData[] newArray(int size) {
            return new DownloadPackageData[size];
        }
    };

    @Override
    public String toString() {
        return "DownloadPackageData{" + packageName + ", status=" + status + ", statusCode=" + statusCode
                + ", packageStatus=" + packageStatus + ", progress=" + progress + "}";
    }
}

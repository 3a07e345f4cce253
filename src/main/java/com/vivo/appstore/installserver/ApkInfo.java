package com.vivo.appstore.installserver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One apk file that a caller of IApkInstallInterface asks to install silently.
 */
public class ApkInfo implements Parcelable {
    public String mApkPath;
    public String mApkMd5;

    public ApkInfo() {
    }

    public ApkInfo(String apkPath) {
        mApkPath = apkPath;
    }

    protected ApkInfo(Parcel in) {
        mApkPath = in.readString();
        mApkMd5 = in.readString();
    }

    public String getApkPath() {
        return mApkPath;
    }

    public void setApkPath(String apkPath) {
        mApkPath = apkPath;
    }

    public String getApkMd5() {
        return mApkMd5;
    }

    public void setApkMd5(String apkMd5) {
        mApkMd5 = apkMd5;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mApkPath);
        dest.writeString(mApkMd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ApkInfo{" + mApkPath + "}";
    }
}

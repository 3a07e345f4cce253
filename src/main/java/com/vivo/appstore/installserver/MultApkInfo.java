/*
 * Carries a set of APK file paths, their MD5 strings and one package name across a Parcel, writing
 * and reading the three fields in one fixed order.
 */
package com.vivo.appstore.installserver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultApkInfo implements Parcelable {
    public List<String> mApkPathList;
    public List<String> mApkMd5List;
    public String mPackageName;

    /**
     * Reads in exactly the order writeToParcel writes (path list, MD5 list, package name);
     * changing either side alone shifts every later field. A list written as null reads back as
     * null, not empty.
     */
    protected MultApkInfo(Parcel in) {
        mApkPathList = in.createStringArrayList();
        mApkMd5List = in.createStringArrayList();
        mPackageName = in.readString();
    }

    public List<String> getApkMd5List() {
        return mApkMd5List;
    }

    public List<String> getApkPathList() {
        return mApkPathList;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setApkMd5List(List<String> apkMd5List) {
        mApkMd5List = apkMd5List;
    }


    public void setApkPathList(List<String> apkPathList) {
        mApkPathList = apkPathList;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    /**
     * The only way to build an instance, since the constructor is protected and takes a Parcel.
     */
    public static final Creator<MultApkInfo> CREATOR = new Creator<MultApkInfo>() {
        @Override
        public MultApkInfo createFromParcel(Parcel in) {
            return new MultApkInfo(in);
        }

        @Override
        public MultApkInfo[] newArray(int size) {
            return new MultApkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mApkPathList);
        dest.writeStringList(mApkMd5List);
        dest.writeString(mPackageName);
    }
}

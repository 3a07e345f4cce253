/*
 * Carries one package's interceptor record so it can be filled from JSON through the Gson field
 * names and passed between processes as a Parcelable. writeToParcel and readFromParcel use the
 * same field order, and CREATOR rebuilds a bean from a parcel through the Parcel constructor.
 */
package com.vivo.daemonService.appstoreEx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ChannelInterceptorsBean implements Parcelable {
    @SerializedName("packageName")
    public String mPackageName;
    @SerializedName("lastUpdateTime")
    public long mLastUpdateTime;//last update time
    /**
     * Stays -1 when a bean is built with the no-argument constructor and nothing sets it.
     */
    @SerializedName("effectiveDuration")
    public int mEffectiveDuration = -1; //valid time
    @SerializedName("versionCode")
    public int mVersionCode;
    /**
     * Has no SerializedName, so Gson uses the field name itself as the JSON key.
     */
    public HashMap<String, String> mExtendedMap = new HashMap<>();

    public static final Parcelable.Creator<ChannelInterceptorsBean> CREATOR = new Parcelable.Creator<ChannelInterceptorsBean>() {
        @Override
        public ChannelInterceptorsBean createFromParcel(Parcel parcel) {
            return new ChannelInterceptorsBean(parcel);
        }

        @Override
        public ChannelInterceptorsBean[] newArray(int size) {
            return new ChannelInterceptorsBean[size];
        }
    };

    public ChannelInterceptorsBean() {
    }

    private void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        // Order must match writeToParcel exactly (string, int, long, int, map), not the field
        // declaration order; reading out of step would mix up values.
        mEffectiveDuration = in.readInt();
        mLastUpdateTime = in.readLong();
        mVersionCode = in.readInt();
        mExtendedMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because the bean writes no file descriptors into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mEffectiveDuration);
        dest.writeLong(mLastUpdateTime);
        dest.writeInt(mVersionCode);
        dest.writeMap(mExtendedMap);
    }


    public ChannelInterceptorsBean(Parcel in) {
        readFromParcel(in);
    }

}

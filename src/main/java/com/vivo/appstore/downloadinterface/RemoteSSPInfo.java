/*
 * Parcelable carrier for SSP data passed between processes: a track URL string, an extension
 * parameter and a map of extra string pairs, written and read in a fixed order.
 */
package com.vivo.appstore.downloadinterface;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class RemoteSSPInfo implements Parcelable {
    public String trackUrls;

    public HashMap<String, String> extraParams = new HashMap<>();

    public String extensionParam;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misreads every field.
     */
    protected RemoteSSPInfo(Parcel in) {
        extensionParam = in.readString();
        trackUrls = in.readString();
        extraParams = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(extensionParam);
        dest.writeString(trackUrls);
        dest.writeMap(extraParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteSSPInfo> CREATOR = new Creator<RemoteSSPInfo>() {
        @Override
        public RemoteSSPInfo createFromParcel(Parcel in) {
            return new RemoteSSPInfo(in);
        }

        @Override
        public RemoteSSPInfo[] newArray(int size) {
            return new RemoteSSPInfo[size];
        }
    };
}

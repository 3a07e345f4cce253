package com.vivo.appstore.downloadinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据对象
 */
public class DownloadObbData implements Parcelable {

    /**
     * Main and patch OBB files, each with its URL, MD5 and size in bytes.
     */
    public String mainObbUrl;
    public String mainObbMd5;
    public long mainObbSize;
    public String patchObbUrl;
    public String patchObbMd5;
    public long patchObbSize;

    @Override
    public String toString() {
        // The labels keep the m-prefixed names, which differ from the field names. URLs and MD5s
        // appear in full.
        return "DownloadObbData [mMainObbUrl=" + mainObbUrl + ", mMainObbMd5="
                + mainObbMd5 + ", mMainObbSize=" + mainObbSize + ", mPatchObbUrl="
                + patchObbUrl + ", mPatchObbMd5=" + patchObbMd5
                + ", mPatchObbSize=" + patchObbSize + "]";
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     *               {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is main URL, MD5, size, then the same three for the patch. The Parcel constructor
        // must read in exactly this order.
        dest.writeString(mainObbUrl);
        dest.writeString(mainObbMd5);
        dest.writeLong(mainObbSize);
        dest.writeString(patchObbUrl);
        dest.writeString(patchObbMd5);
        dest.writeLong(patchObbSize);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadObbData> CREATOR = new Creator<DownloadObbData>() {
        public DownloadObbData createFromParcel(Parcel source) {
            return new DownloadObbData(source);
        }

        public DownloadObbData[] newArray(int size) {
            return new DownloadObbData[size];
        }
    };

    /**
     * Leaves the strings null and the sizes 0. Parcel writes and reads null strings as null, so an
     * empty object still round-trips.
     */
    public DownloadObbData() {
    }

    /**
     * Mirrors writeToParcel field by field. Reading in any other order mixes up URLs and MD5s and
     * misreads the sizes.
     */
    public DownloadObbData(Parcel in) {
        mainObbUrl = in.readString();
        mainObbMd5 = in.readString();
        mainObbSize = in.readLong();
        patchObbUrl = in.readString();
        patchObbMd5 = in.readString();
        patchObbSize = in.readLong();
    }


}

package com.vivo.appstore.downloadinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with a package name, a class name and a launch type. The only constructor reads from
 * a Parcel.
 */
public class AppLaunchInfo implements Parcelable {
    private String packageName;
    private String className;
    private int launchType;

    public static final Creator<AppLaunchInfo> CREATOR = new Creator<AppLaunchInfo>() {
        @Override
        public AppLaunchInfo createFromParcel(Parcel source) {
            return new AppLaunchInfo(source);
        }

        @Override
        public AppLaunchInfo[] newArray(int size) {
            return new AppLaunchInfo[size];
        }
    };

    /**
     * Read order must match writeToParcel: two strings, then an int. Changing either side alone
     * shifts every later field.
     */
    protected AppLaunchInfo(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        launchType = in.readInt();
    }

    public String getClassName() {
        return className;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     * {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mirrored by the Parcel constructor; keep both in step.
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeInt(launchType);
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
}

/*
 * Parcelable record that pairs an account name with a secret string and the time it was cached, so
 * it can cross Binder calls.
 */
package com.evmerel.account.base.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class AccountInfoCacheBean implements Parcelable
{
  public final String accountName;
  public String secret;
  public long cacheTime;

  public AccountInfoCacheBean(String pkg, String secret) {
    this.accountName = pkg;
    this.secret = secret;
    // Milliseconds since boot, including deep sleep; wall-clock changes do not affect it, but it
    // means nothing after a reboot.
    cacheTime = SystemClock.elapsedRealtime();
  }

  @Override public final int describeContents() {
    return 0;
  }

  /**
   * The field order here must match the reads in the Parcel constructor: name, secret, time.
   */
  @Override public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.accountName);
    parcel.writeString(this.secret);
    parcel.writeLong(cacheTime);
  }


  public AccountInfoCacheBean(Parcel parcel) {
    this.accountName = parcel.readString();
    this.secret = parcel.readString();
    cacheTime = parcel.readLong();
  }

  public static final Creator<AccountInfoCacheBean> CREATOR = new Creator<AccountInfoCacheBean>() {
    @Override public AccountInfoCacheBean createFromParcel(final Parcel parcel) {
      return new AccountInfoCacheBean(parcel);
    }

    @Override public AccountInfoCacheBean[] newArray(final int size) {
      return new AccountInfoCacheBean[size];
    }
  };
}

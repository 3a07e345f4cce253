/*
 * An immutable result that can be sent as a Parcel. It holds a result code, key bytes, a key type,
 * an error message, signature bytes and flags. writeToParcel and the Parcel constructor handle the
 * six fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.vivo.seckeysdk.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VivoSecurityKeyResult implements Parcelable{
    public final int resultCode;
    public final byte[] keyData;
    public final int keyType;
    public final String errorMessage;
    public final byte[] signature;
    public final int flags;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Code-only result, with null bytes and message and -1 for keyType and flags.
     */
    public VivoSecurityKeyResult(int resultCode) {
        this.resultCode = resultCode;
        this.keyData = null;
        this.keyType = -1;
        this.errorMessage = null;
        this.signature = null;
        this.flags = -1;
    }

    public VivoSecurityKeyResult(int resultCode, byte[] keyData, int keyType, String errorMessage, byte[] signature, int flags) {
        this.resultCode = resultCode;
        this.keyData = keyData;
        this.keyType = keyType;
        this.errorMessage = errorMessage;
        this.signature = signature;
        this.flags = flags;
    }


    /**
     * Uses a raw Creator type, so createFromParcel and newArray return Object and Object[] and
     * delegate to the typed helpers.
     */
    public static final Parcelable.Creator<VivoSecurityKeyResult> CREATOR = new Creator() {
        public VivoSecurityKeyResult parseParcel(final Parcel parcel) {
            return new VivoSecurityKeyResult(parcel);
        }

        public VivoSecurityKeyResult[] allocateArray(final int i) {
            return new VivoSecurityKeyResult[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocateArray(i);
        }
    };

    /**
     * The read order must match writeToParcel exactly, because Parcel fields are read back in
     * sequence.
     */
    protected VivoSecurityKeyResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        this.keyData = parcel.createByteArray();
        this.keyType = parcel.readInt();
        this.errorMessage = parcel.readString();
        this.signature = parcel.createByteArray();
        this.flags = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flagsArg) {
        // With a null parcel, nothing is written.
        if (parcel != null) {
            parcel.writeInt(this.resultCode);
            parcel.writeByteArray(this.keyData);
            parcel.writeInt(this.keyType);
            parcel.writeString(this.errorMessage);
            parcel.writeByteArray(this.signature);
            parcel.writeInt(this.flags);
        }
    }
}

/*
 * Carries the arguments for jumping to a top app list between components as a Parcelable. The
 * secondary constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through it.
 */
package com.vivo.appstore.model.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class JumpTopAppListData constructor(
    val isFactor: Boolean,
    val categoryType: String?,
    val categoryRankName: String?,
    val categoryId: String?,
    val fromPkg: String?,
    val appIndex: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<JumpTopAppListData> {
        override fun createFromParcel(parcel: Parcel): JumpTopAppListData {
            return JumpTopAppListData(parcel)
        }

        override fun newArray(size: Int): Array<JumpTopAppListData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The read order must mirror writeToParcel: flag byte, four strings, then the int; any
     * mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(if (isFactor) 1 else 0)
        // Null strings are written as empty text, so after a round trip a null categoryType comes
        // back as "".
        dest.writeString(categoryType ?: "")
        dest.writeString(categoryRankName ?: "")
        dest.writeString(categoryId ?: "")
        dest.writeString(fromPkg ?: "")
        dest.writeInt(appIndex)
    }

    override fun describeContents(): Int {
        return 0
    }
}

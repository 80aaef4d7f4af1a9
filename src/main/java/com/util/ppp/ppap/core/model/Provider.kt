/*
 * Describes one proxy or rule provider for the remote manager: its name, kind, vehicle type and
 * last update time, parcelled field by field.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

data class Provider(val name: String, val type: Type, val vehicleType: String, val updatedAt: Long) : Parcelable {
    /**
     * Only the ordinal is parcelled, so both sides need this constant order; Proxy is 0 and Rule
     * is 1.
     */
    enum class Type { Proxy, Rule }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(type.ordinal)
        dest.writeString(vehicleType)
        dest.writeLong(updatedAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Provider> {
        override fun createFromParcel(parcel: Parcel): Provider {
            // Read order must match write order; a null string makes the !! throw
            // NullPointerException.
            return Provider(
                parcel.readString()!!,
                Type.values()[parcel.readInt()],
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Provider?> = arrayOfNulls(size)
    }
}

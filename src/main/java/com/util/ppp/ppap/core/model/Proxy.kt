/*
 * One proxy's name, type and delay, parcelled field by field for the remote manager's group
 * queries.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * delay is in milliseconds: 0 until a health check has measured it, -1 when that failed.
 */
data class Proxy(val name: String, val type: String, val delay: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        // The delay crosses as a plain int, so its sentinels 0 and -1 arrive unchanged; reading
        // follows the same order: name, type, delay.
        dest.writeInt(delay)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Proxy> {
        override fun createFromParcel(parcel: Parcel): Proxy {
            return Proxy(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Proxy?> = arrayOfNulls(size)
    }
}

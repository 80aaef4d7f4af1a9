/*
 * A proxy group as the remote manager returns it: its type, its proxies and the string in now,
 * parcelled in that order.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

data class ProxyGroup(val type: String, val proxies: List<Proxy>, val now: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeTypedList(proxies)
        dest.writeString(now)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProxyGroup> {
        override fun createFromParcel(parcel: Parcel): ProxyGroup {
            return ProxyGroup(
                parcel.readString()!!,
                parcel.createTypedArrayList(Proxy)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProxyGroup?> = arrayOfNulls(size)
    }
}

/*
 * Wraps a list of providers so the whole list can cross a parcel as one value.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

data class ProviderList(val providers: List<Provider>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(providers)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProviderList> {
        override fun createFromParcel(parcel: Parcel): ProviderList {
            return ProviderList(
                parcel.createTypedArrayList(Provider)!!
            )
        }

        override fun newArray(size: Int): Array<ProviderList?> = arrayOfNulls(size)
    }
}

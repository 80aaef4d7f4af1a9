/*
 * A parcelable set of optional overrides for mode and ports, written as boxed values so that a
 * null field arrives as null on the other side.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Each null field leaves the configuration's own value in force.
 */
data class ConfigurationOverride(val mode: TunnelState.Mode? = null, val httpPort: Int? = null, val socksPort: Int? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The mode travels as its ordinal and is read back by indexing Mode.values(), so both
        // sides need the same constant order.
        dest.writeValue(mode?.ordinal)
        dest.writeValue(httpPort)
        dest.writeValue(socksPort)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfigurationOverride> {
        override fun createFromParcel(parcel: Parcel): ConfigurationOverride {
            // Fields are read in write order: mode, HTTP port, SOCKS port; an ordinal outside
            // Mode's range throws ArrayIndexOutOfBoundsException.
            return ConfigurationOverride(
                (parcel.readValue(null) as Int?)?.let { TunnelState.Mode.values()[it] },
                parcel.readValue(null) as Int?,
                parcel.readValue(null) as Int?
            )
        }

        override fun newArray(size: Int): Array<ConfigurationOverride?> = arrayOfNulls(size)
    }
}

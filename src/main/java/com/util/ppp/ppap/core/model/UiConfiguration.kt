/*
 * The configuration's mode and ports as a parcelable; unlike ConfigurationOverride, every field is
 * always present.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

data class UiConfiguration(val mode: TunnelState.Mode, val httpPort: Int, val socksPort: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All three fields are plain ints, mode as its ordinal, read back in the same order; there
        // is no null marker, so nothing here can be left unset.
        dest.writeInt(mode.ordinal)
        dest.writeInt(httpPort)
        dest.writeInt(socksPort)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UiConfiguration> {
        override fun createFromParcel(parcel: Parcel): UiConfiguration {
            return UiConfiguration(
                TunnelState.Mode.values()[parcel.readInt()],
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UiConfiguration?> = arrayOfNulls(size)
    }
}

/*
 * Wraps the tunnel's mode so the remote manager can return it across a binder.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable

data class TunnelState(val mode: Mode) : Parcelable {
    enum class Mode { Direct, Global, Rule }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is sent and read back through Mode.values(), so both ends need the same
        // constant order; an unknown ordinal throws.
        dest.writeInt(mode.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TunnelState> {
        override fun createFromParcel(parcel: Parcel): TunnelState {
            return TunnelState(
                Mode.values()[parcel.readInt()]
            )
        }

        override fun newArray(size: Int): Array<TunnelState?> = arrayOfNulls(size)
    }
}

/*
 * A log line from the core, made parcelable so it can reach an observer in another process.
 */
package com.util.ppp.ppap.core.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class LogMessage(val level: String, val message: String, val time: Date) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(level)
        dest.writeString(message)
        // The time crosses as epoch milliseconds and is rebuilt as a new Date on reading.
        dest.writeLong(time.time)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LogMessage> {
        override fun createFromParcel(parcel: Parcel): LogMessage {
            // A null string in the parcel makes the !! throw NullPointerException.
            return LogMessage(
                parcel.readString()!!,
                parcel.readString()!!,
                Date(parcel.readLong())
            )
        }

        override fun newArray(size: Int): Array<LogMessage?> = arrayOfNulls(size)
    }
}

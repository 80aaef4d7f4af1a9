/*
 * A group bean with a name, a type and a list of proxy names, made Parcelable so it can travel in
 * Android bundles and intents, and Serializable as well.
 */
package com.quaralia.ppap.ppap.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class NodesGourup {

    data class NodesGroupBean(
            val name: String,
            val type: String,
            val proxies: List<String>
        ):Parcelable, Serializable {
            /**
             * The field order here must match the read order in createFromParcel, since a parcel
             * stores values by position and not by name.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(name)
                dest.writeString(type)
                dest.writeStringList(proxies)
            }

            override fun describeContents(): Int {
                return 0
            }
        companion object CREATOR : Parcelable.Creator<NodesGroupBean> {
            /**
             * Reads name, type and list in the order they were written; each !! throws if a value
             * comes back null.
             */
            override fun createFromParcel(parcel: Parcel): NodesGroupBean {
                return NodesGroupBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<NodesGroupBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}

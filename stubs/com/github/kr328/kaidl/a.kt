/*
 * Stand-in for the binder library's helper for suspend calls, which no registry here serves: it
 * runs the call's block on the binder thread and returns once the block has filled the reply.
 */
@file:Suppress("ClassName")

package com.github.kr328.kaidl

import android.os.Parcel
import kotlinx.coroutines.runBlocking

object a {
    fun b(data: Parcel, reply: Parcel, block: suspend (Parcel) -> Unit) {
        runBlocking { block(reply) }
    }
}

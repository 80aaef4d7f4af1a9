/*
 * Declares the log observer's single call with its binder descriptor and transaction code, and
 * turns a remote binder into an observer that sends each message as a blocking call.
 */
package com.util.ppp.ppap.service.remote

import android.os.IBinder
import android.os.Parcel
import com.util.ppp.ppap.core.model.LogMessage
import kotlin.reflect.KClass

interface ILogObserver {
    fun newItem(log: LogMessage)

    companion object {
        const val DESCRIPTOR = "com.util.ppp.ppap.service.remote.ILogObserver"
        // The observer's only call code; the receiving side must use the same number and
        // descriptor.
        const val TRANSACTION_newItem = IBinder.FIRST_CALL_TRANSACTION + 0
    }
}

/**
 * The caller's observer behind this binder: newItem is sent to it as a call with the interface
 * token and the message, and an exception it reports is thrown here.
 */
@Suppress("UNUSED_PARAMETER")
fun IBinder.unwrap(type: KClass<ILogObserver>): ILogObserver = object : ILogObserver {
    override fun newItem(log: LogMessage) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(ILogObserver.DESCRIPTOR)
            log.writeToParcel(data, 0)
            // Flags 0 make the call wait for the reply, so a slow observer holds up the log
            // coroutine.
            transact(ILogObserver.TRANSACTION_newItem, data, reply, 0)
            reply.readException()
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            data.recycle()
            reply.recycle()
        }
    }
}

/*
 * Sends warnings, with an optional throwable, to Android's log under one tag.
 */
package com.util.ppp.ppap.common.log

object Log {
    private const val TAG = "ppap"

    fun w(message: String, throwable: Throwable? = null) {
        android.util.Log.w(TAG, message, throwable)
    }
}

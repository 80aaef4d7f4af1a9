/*
 * setPackage changes the caller's intent, so it keeps this package after the call.
 */
package com.util.ppp.ppap.service.util

import android.content.Context
import android.content.Intent

/**
 * Sends the broadcast to this app's own receivers only.
 */
fun Context.sendBroadcastSelf(intent: Intent) {
    sendBroadcast(intent.setPackage(packageName))
}

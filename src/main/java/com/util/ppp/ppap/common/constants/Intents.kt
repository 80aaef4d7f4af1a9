/*
 * Names the intent action that the stop broadcast's sender and TunService's receiver must share.
 */
package com.util.ppp.ppap.common.constants

object Intents {
    /**
     * Sent only to this app (see sendBroadcastSelf); the running tunnel stops on it.
     */
    val ACTION_CLASH_REQUEST_STOP = "com.util.ppp.ppap.intent.action.CLASH_REQUEST_STOP"
}

/*
 * A bound service whose binder wraps a single ClashManager, created on the first bind with this
 * service as its coroutine scope.
 */
package com.util.ppp.ppap.service

import android.content.Intent
import android.os.IBinder
import com.util.ppp.ppap.service.remote.IClashManagerDelegate

/**
 * Hands the remote manager to whoever binds; its log forwarding ends when this service is destroyed.
 */
class RemoteService : BaseService() {
    /**
     * Lazy, so every bind gets this same binder.
     */
    private val binder by lazy { IClashManagerDelegate(ClashManager(this)) }

    override fun onBind(intent: Intent?): IBinder = binder
}

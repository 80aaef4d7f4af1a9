/*
 * Holds the process Application and a shared IO coroutine scope; init must run before application
 * is read, or the lateinit field throws.
 */
package com.util.ppp.ppap.common

import android.app.Application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * 全局 Application 持有与协程作用域
 */
object Global : CoroutineScope by (CoroutineScope(Dispatchers.IO))/* 协程 全局 */ {

    private lateinit var application_: Application

    fun init(application: Application) {
        application_ = application
    }

    /**
     * Cancels the scope's job, so coroutines launched in Global afterwards do not run.
     */
    fun destroy() {
        cancel()
    }
    val application: Application
        get() = application_
}

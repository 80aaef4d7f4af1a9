/*
 * Hands this application to Global once the platform has created it, and tears Global down on
 * termination before the platform's own cleanup.
 */
package com.quaralia.ppap.ppap

import android.app.Application
import com.util.ppp.ppap.common.Global

class PpapApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Global.init(this)
    }

    override fun onTerminate() {
        Global.destroy()
        super.onTerminate()
    }
}

/*
 * A VPN service that, on its first start command, builds a tun, loads the config file from the
 * app's files directory into the core and starts the core on that tun. The tun field both holds
 * the open descriptor and records that this has already happened, so later start commands only
 * post the foreground notification again. onCreate registers the stop receiver; onDestroy
 * unregisters it, stops the core and only then closes the descriptor.
 */
package com.util.ppp.ppap.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.util.ppp.ppap.common.constants.Intents
import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.service.util.startForegroundNotification
import java.io.File

/**
 * The core's tunnel: a tun that routes all but the private ranges, handed to the core with the
 * config that the app wrote. Stops on Intents.ACTION_CLASH_REQUEST_STOP.
 */
class TunService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        // Not exported, so only this app can deliver the stop action.
        registerReceiver(stopReceiver, IntentFilter(Intents.ACTION_CLASH_REQUEST_STOP), RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification(R.id.nf_chongTu_zhuangTai)
        // If establish failed on an earlier start, tun is still null, so the next start command
        // tries again.
        if (tun == null) {
            val builder = Builder().setSession(getString(R.string.application_name)).setMtu(9000)
                .addAddress("172.19.0.1", 30).addAddress("fdfe:dcba:9876::1", 126).addDnsServer("172.19.0.2")
                .addDisallowedApplication(packageName)
            val routes = resources.getStringArray(R.array.raoGuo_siYou_luYou) +
                resources.getStringArray(R.array.raoGuo_siYou_luYou6)
            routes.forEach {
                val (address, prefix) = it.split("/")
                builder.addRoute(address, prefix.toInt())
            }
            // establish returns null when the app is not prepared for VPN use; the service then
            // asks not to be restarted, and tun stays null.
            val established = builder.establish() ?: return START_NOT_STICKY
            tun = established
            Clash.load(File(filesDir, "clash/config.json"))
            Clash.startTun(established)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        // The core stops using the tun before its descriptor is closed; tun is reset so nothing
        // holds a closed descriptor.
        Clash.stop()
        tun?.close()
        tun = null
        super.onDestroy()
    }
}

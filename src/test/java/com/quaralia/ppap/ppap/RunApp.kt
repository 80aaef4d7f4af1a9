/*
 * Drives the app end to end under Robolectric: writes the config through startXService, starts the
 * core service, builds each service the app asked to start and runs its start command, then
 * queries groups and tunnel state through RemoteService's binder. Finally it stops both services
 * and destroys those that stopped. Output goes to standard output only, and nothing is asserted.
 */
package com.quaralia.ppap.ppap

import android.app.Service
import android.content.Intent
import android.os.Looper
import com.quaralia.ppap.ppap.util.CUtilKt
import com.util.ppp.ppap.core.model.*
import com.util.ppp.ppap.service.RemoteService
import com.util.ppp.ppap.service.remote.IClashManagerDelegate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.io.File

/**
 * The README's run command, not part of the test run: the app under Robolectric, with the config
 * file that -Dconfig names.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Without -Dconfig, getProperty gives null and File throws NullPointerException.
        val config = File(System.getProperty("config")).readText()
        // As the app's screen does: it shows the consent dialog, and calls again once the user agrees.
        if (CUtilKt.startXService(app, config) != null) {
            println("VPN consent asked, and given")
            // A null prepare result makes the next consent check pass.
            ShadowVpnService.setPrepareResult(null)
            CUtilKt.startXService(app, config)
        }
        CUtilKt.startCService(app)
        @Suppress("UNCHECKED_CAST")
        val running = generateSequence { shadowOf(app).nextStartedService }.associate { intent ->
            val type = Class.forName(intent.component!!.className) as Class<Service>
            type.simpleName to Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }
        println("started: ${running.keys}")

        val manager = Robolectric.buildService(RemoteService::class.java).create().get()
            .onBind(Intent(app, RemoteService::class.java)) as IClashManagerDelegate
        val names = manager.chaXunDaiLiZuMing(false)
        println("groups: $names")
        names.forEach { println("$it: ${manager.chaXunDaiLiZu(it, ProxySort.Default)}") }
        println("tunnel: ${manager.chaXunSuiDaoZhuangTai()}")

        CUtilKt.stopCService(app)
        // Runs the pending main-thread work, so a service that stops on a broadcast has done so
        // before the check below.
        shadowOf(Looper.getMainLooper()).idle()
        CUtilKt.stopXService(app)
        // A service counts as stopped if it stopped itself or a stop request names its class;
        // getValue throws if that class was never started here.
        val stopped = running.filter { (_, service) -> shadowOf(service.get()).isStoppedBySelf } +
            generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className.substringAfterLast('.') }
                .associateWith { running.getValue(it) }
        stopped.values.forEach { it.destroy() }
        println("stopped: ${stopped.keys}")
    }
}

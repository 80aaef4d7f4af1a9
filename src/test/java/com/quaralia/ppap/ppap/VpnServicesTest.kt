/*
 * Robolectric tests of the two VPN services and the calls that start and stop them:
 * startXService's consent check and config file, XVpnService's tunnel settings and stop,
 * TunService's routes and core until the stop broadcast, and Global's lifetime. VpnDevice provides
 * the tunnel settings each service last applied and reports whether the tunnel was closed. The
 * shadow application's records of started and stopped services and of broadcasts stand in for the
 * system, so each test drives service lifecycles by hand through Robolectric's service
 * controllers.
 */
package com.quaralia.ppap.ppap

import android.content.Intent
import android.os.Looper
import com.quaralia.ppap.ppap.services.XVpnService
import com.quaralia.ppap.ppap.util.CUtilKt
import com.util.ppp.ppap.common.Global
import com.util.ppp.ppap.common.constants.Intents
import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.service.R
import com.util.ppp.ppap.service.TunService
import device.VpnDevice
import kotlinx.coroutines.isActive
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VpnServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A minimal config with one select group, which the TunService test expects back from the core
     * as the only group name.
     */
    private val config = """{"mode":"global","proxy-groups":[{"name":"Proxy","type":"select","proxies":["DIRECT"]}]}"""

    @Test
    fun startXServiceWritesTheConfigAndAsksForConsentFirst() {
        val consent = Intent("consent")
        // A non-null prepare result means consent is missing: the consent intent must come back
        // and no service start.
        ShadowVpnService.setPrepareResult(consent)
        assertSame(consent, CUtilKt.startXService(app, config))
        assertNull(shadowOf(app).nextStartedService)
        val written = File(app.filesDir, "clash/config.json")
        // The config is written even when consent is still missing.
        assertEquals(config, written.readText())

        ShadowVpnService.setPrepareResult(null)
        assertNull(CUtilKt.startXService(app, config))
        val started = shadowOf(app).nextStartedService
        assertEquals(XVpnService::class.java.name, started.component!!.className)
        // The config text itself does not travel in the intent; only its folder and file path do.
        assertEquals("", started.getStringExtra("COMMAND_CONFIG"))
        assertEquals(written.parent, started.getStringExtra("datDir"))
        assertEquals(written.path, started.getStringExtra("configPath"))
    }

    @Test
    fun xVpnServiceEstablishesItsTunnelAndStops() {
        val controller = Robolectric.buildService(XVpnService::class.java, null).create()
        // 1 is START_STICKY.
        assertEquals(1, controller.get().onStartCommand(null, 0, 1))
        assertEquals(R.id.nf_xuNi_zhuangTai, shadowOf(controller.get()).lastForegroundNotificationId)
        val settings = VpnDevice.config()
        assertEquals("ppap-accelerator", settings.session)
        assertEquals(9000, settings.mtu)
        // One IPv4 address with a /30 prefix, a single default route and public DNS servers,
        // unlike TunService's private-range routing.
        assertEquals("[172.19.0.1/30]", settings.addresses.toString())
        assertEquals("0.0.0.0/0", settings.routes.single().destination.toString())
        assertEquals(listOf("1.1.1.1", "1.0.0.1"), settings.dnsServers)
        assertEquals(listOf(app.packageName), settings.disallowedApplications)
        assertFalse(settings.isMetered)
        assertTrue(ShadowLog.getLogsForTag("XVpnService").isEmpty())

        CUtilKt.stopXService(app)
        // Stopping sends exactly one broadcast, the stop action limited to this package, and also
        // a stop request for XVpnService.
        val stop = shadowOf(app).broadcastIntents.single()
        assertEquals(Intents.ACTION_CLASH_REQUEST_STOP, stop.action)
        assertEquals(app.packageName, stop.`package`)
        assertEquals(XVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        controller.destroy()
        assertTrue(VpnDevice.isClosed())
    }

    @Test
    fun tunServiceRunsTheCoreUntilTheStopBroadcast() {
        ShadowVpnService.setPrepareResult(null)
        CUtilKt.startXService(app, config)
        // Clears the XVpnService start so that the next started service is the one startCService
        // asked for.
        shadowOf(app).clearStartedServices()
        // Null here means no consent is needed, since it was already given above.
        assertNull(CUtilKt.startCService(app))
        val intent = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(TunService::class.java, intent).create().startCommand(0, 1)
        assertEquals(R.id.nf_chongTu_zhuangTai, shadowOf(controller.get()).lastForegroundNotificationId)
        val routes = VpnDevice.config().routes.map { it.destination.toString() }
        assertTrue(routes.containsAll(listOf("8.0.0.0/7", "11.0.0.0/8")) && routes.last().startsWith("2000:"))
        assertFalse(routes.any { it.startsWith("10.") || it.startsWith("192.168.") })
        // The core answers with the group from the config that startXService wrote.
        assertEquals(listOf("Proxy"), Clash.queryGroupNames(false))

        CUtilKt.stopCService(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        assertTrue(VpnDevice.isClosed())
    }

    @Test
    fun globalHoldsTheApplicationUntilItEnds() {
        assertSame(app, Global.application)
        // onTerminate calls Global.destroy, after which Global must no longer be active.
        app.onTerminate()
        assertFalse(Global.isActive)
    }
}

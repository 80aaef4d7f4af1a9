/*
 * Drives RemoteService through raw binder transactions, the way a client in another process would.
 * Before each test a config is written with two loopback proxies: one on a listening socket and
 * one on a port that nothing holds. A local HTTP server backs the rule provider. TunService is
 * then started and the service is bound, and every test expects the engine to answer from that
 * config and to read the tun. The call helper frames each request with the interface token and
 * rethrows any exception the service wrote back. The tests then cover groups, selections and
 * health checks, the layered overrides, traffic counting, providers, key lookups and log delivery.
 */
package com.util.ppp.ppap.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.sun.net.httpserver.HttpServer
import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.core.model.*
import com.util.ppp.ppap.service.remote.IClashManagerDelegate.Companion as Codes
import com.util.ppp.ppap.service.remote.ILogObserver
import device.VpnDevice
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RemoteManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This socket listens on loopback with a backlog of one, so a TCP connect to b-open completes
     * even though nothing ever accepts it.
     */
    private val open = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
    /**
     * The port was bound and then released at once by use, so nothing listens there and a connect
     * to a-closed fails.
     */
    private val closedPort = ServerSocket(0).use { it.localPort }
    /**
     * Port 0 lets the system pick a free port, and the config reads it back from http.address.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Provider paths and the override file are resolved beside this file, so rules/web.txt lands
     * in the same clash folder.
     */
    private val config = File(app.filesDir, "clash/config.json")
    /**
     * Only create() runs here; the log test later calls destroy() on this same controller.
     */
    private val remote = Robolectric.buildService(RemoteService::class.java).create()
    private lateinit var binder: IBinder

    @Before
    fun start() {
        // Serves the five bytes of "rules" at the provider URL; the length 5 given to
        // sendResponseHeaders matches the body that is written.
        http.createContext("/rules") { it.sendResponseHeaders(200, 5); it.responseBody.use { body -> body.write("rules".toByteArray()) } }
        http.start()
        config.parentFile!!.mkdirs()
        // In Proxy, b-open is listed first so it is the default selection. In Auto, a-closed is
        // listed first so the delay sort has to reorder it. The keys and secrets tables back the
        // lookup test.
        config.writeText(
            """{"mode":"rule","port":7890,"socks-port":7891,
            "proxies":[{"name":"b-open","type":"socks5","server":"127.0.0.1","port":${open.localPort}},
                       {"name":"a-closed","type":"http","server":"127.0.0.1","port":$closedPort}],
            "proxy-groups":[{"name":"Proxy","type":"select","proxies":["b-open","a-closed","DIRECT"]},
                            {"name":"Auto","type":"url-test","proxies":["a-closed","b-open"]}],
            "rule-providers":{"web":{"type":"http","url":"http://127.0.0.1:${http.address.port}/rules","path":"rules/web.txt"}},
            "keys":{"api":"k-1"},"secrets":{"api":"s-1"}}"""
        )
        // The tun service is started before binding, so the config and the tun are in place when
        // the first call arrives.
        Robolectric.buildService(TunService::class.java).create().startCommand(0, 1)
        binder = remote.get().onBind(Intent())
    }

    /**
     * Frames a request the way a generated proxy would: the interface token first, then the
     * arguments written by write. transact must return true, meaning the code was handled.
     * readException rethrows on this side any exception the service wrote into the reply, which is
     * how the provider test sees IllegalArgumentException.
     */
    private fun call(code: Int, write: Parcel.() -> Unit = {}): Parcel {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken(Codes.DESCRIPTOR)
        data.write()
        assertTrue(binder.transact(code, data, reply, 0))
        reply.readException()
        return reply
    }

    private fun group(name: String, sort: ProxySort) =
        ProxyGroup.createFromParcel(call(Codes.TRANSACTION_chaXunDaiLiZu) { writeString(name); writeInt(sort.ordinal) })

    private fun select(group: String, proxy: String) =
        call(Codes.TRANSACTION_xiuGaiXuanZeQi) { writeString(group); writeString(proxy) }.readInt() != 0

    private fun state() = TunnelState.createFromParcel(call(Codes.TRANSACTION_chaXunSuiDaoZhuangTai)).mode

    private fun configuration() = UiConfiguration.createFromParcel(call(Codes.TRANSACTION_chaXunPeiZhi))

    private fun patch(slot: Clash.OverrideSlot, override: ConfigurationOverride) =
        call(Codes.TRANSACTION_xiuGaiFuGai) { writeInt(slot.ordinal); override.writeToParcel(this, 0) }

    @Test
    fun groupsAreListedSortedSelectedAndChecked() {
        // Flag 0 lists every group in config order. Flag 1 keeps only select groups, which drops
        // the url-test group Auto.
        assertEquals(listOf("Proxy", "Auto"), call(Codes.TRANSACTION_chaXunDaiLiZuMing) { writeInt(0) }.createStringArrayList())
        assertEquals(listOf("Proxy"), call(Codes.TRANSACTION_chaXunDaiLiZuMing) { writeInt(1) }.createStringArrayList())
        val proxies = group("Proxy", ProxySort.Default)
        // Before any selection, the group's current proxy is its first member, b-open.
        assertEquals("select" to "b-open", proxies.type to proxies.now)
        assertEquals(listOf("b-open", "a-closed", "DIRECT"), proxies.proxies.map { it.name })
        // DIRECT is neither a configured proxy nor a group, so its name is reported as its type.
        assertEquals(listOf("socks5", "http", "DIRECT"), proxies.proxies.map { it.type })
        // Title sorting is plain string order, in which uppercase "DIRECT" comes before the
        // lowercase names.
        assertEquals(listOf("DIRECT", "a-closed", "b-open"), group("Proxy", ProxySort.Title).proxies.map { it.name })

        assertTrue(select("Proxy", "a-closed"))
        assertEquals("a-closed", group("Proxy", ProxySort.Default).now)
        // Selection fails for a member the group lacks, for a group that does not exist, and for a
        // group that is not a select group.
        assertFalse(select("Proxy", "missing"))
        assertFalse(select("Missing", "b-open"))
        assertFalse(select("Auto", "b-open"))

        // The check times a TCP connect to each member's server. b-open connects and gets at least
        // 1 ms, while a-closed fails and gets -1. The Delay sort puts failed or untested members,
        // with delay -1 or 0, last.
        call(Codes.TRANSACTION_jianKangJianCha) { writeString("Auto") }
        val checked = group("Auto", ProxySort.Delay).proxies
        assertEquals(listOf("b-open", "a-closed"), checked.map { it.name })
        assertTrue(checked[0].delay > 0)
        assertEquals(-1, checked[1].delay)
    }

    @Test
    fun overridesChangeTheEffectiveConfigurationAndPersistSurvivesAReload() {
        // With no overrides, the values are those of the config file: rule mode, port 7890 and
        // socks port 7891.
        assertEquals(UiConfiguration(TunnelState.Mode.Rule, 7890, 7891), configuration())
        // Each layer replaces only the fields it sets, in the order session over persist over the
        // file. The result therefore takes Global from the session, 8080 from persist and 7891
        // from the file.
        patch(Clash.OverrideSlot.Persist, ConfigurationOverride(httpPort = 8080))
        patch(Clash.OverrideSlot.Session, ConfigurationOverride(mode = TunnelState.Mode.Global))
        assertEquals(TunnelState.Mode.Global, state())
        assertEquals(UiConfiguration(TunnelState.Mode.Global, 8080, 7891), configuration())
        // The persist slot holds only what was patched into it, not the merged result.
        assertEquals(ConfigurationOverride(httpPort = 8080), ConfigurationOverride.createFromParcel(
            call(Codes.TRANSACTION_chaXunFuGai) { writeInt(Clash.OverrideSlot.Persist.ordinal) }))

        // Clearing the session drops Global, so the mode falls back to the file's rule.
        call(Codes.TRANSACTION_qingChuFuGai) { writeInt(Clash.OverrideSlot.Session.ordinal) }
        assertEquals(TunnelState.Mode.Rule, state())
        patch(Clash.OverrideSlot.Session, ConfigurationOverride(mode = TunnelState.Mode.Direct))
        // Reloading discards the session override (Direct), but the persist file beside the config
        // remains. The port therefore stays 8080 until that slot is cleared.
        Clash.load(config)
        assertEquals(UiConfiguration(TunnelState.Mode.Rule, 8080, 7891), configuration())
        call(Codes.TRANSACTION_qingChuFuGai) { writeInt(Clash.OverrideSlot.Persist.ordinal) }
        assertEquals(7890, configuration().httpPort)
    }

    @Test
    fun trafficCountsTheBytesFromTheTun() {
        // The packet is appended to the tun file that the engine's reader thread polls.
        VpnDevice.write(ByteArray(1500))
        val deadline = System.currentTimeMillis() + 5000
        // The loop polls the total for up to five seconds, so a late read ends in a failed
        // assertion rather than a hang.
        while (call(Codes.TRANSACTION_chaXunLiuLiangZongJi).readLong() < 1500 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(1500L, call(Codes.TRANSACTION_chaXunLiuLiangZongJi).readLong())
    }

    @Test
    fun providersAreListedAndUpdated() {
        val web = ProviderList.createFromParcel(call(Codes.TRANSACTION_chaXunGongYingShang)).providers.single()
        // lastModified is 0 because rules/web.txt has not been downloaded yet.
        assertEquals(Provider("web", Provider.Type.Rule, "HTTP", 0), web)
        // Updating the http provider downloads the test server's body into the provider's path
        // beside the config.
        call(Codes.TRANSACTION_gengXinGongYingShang) { writeInt(Provider.Type.Rule.ordinal); writeString("web") }
        assertEquals("rules", File(config.parentFile, "rules/web.txt").readText())
        val unknown = runCatching {
            // The name exists only as a rule provider, so asking for it as a proxy provider is
            // rejected. The exception crosses the binder through readException.
            call(Codes.TRANSACTION_gengXinGongYingShang) { writeInt(Provider.Type.Proxy.ordinal); writeString("web") }
        }
        assertTrue(unknown.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun keysAndSecretsAreFoundByName() {
        assertEquals("k-1", call(Codes.TRANSACTION_huoQuMiYao) { writeString("api") }.readString())
        assertEquals("s-1", call(Codes.TRANSACTION_huoQuMiShi) { writeString("api") }.readString())
    }

    @Test
    fun logsReachTheObserverUntilItIsRemovedOrTheServiceEnds() {
        val received = LinkedBlockingQueue<LogMessage>()
        // A bare Binder that answers as a log observer. It checks the interface token, reads one
        // LogMessage and queues it, and it treats every transaction code the same way.
        val observer = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface(ILogObserver.DESCRIPTOR)
                received.add(LogMessage.createFromParcel(data))
                reply?.writeNoException()
                return true
            }
        }
        // Flag 1 followed by a binder sets the observer; flag 0 with no binder removes it.
        call(Codes.TRANSACTION_sheZhiRiZhiJianTingQi) { writeInt(1); writeStrongBinder(observer) }
        select("Proxy", "a-closed")
        // The selection's log line shows that the observer is wired, and poll waits up to five
        // seconds for it to arrive.
        assertEquals("Proxy selects a-closed", received.poll(5, TimeUnit.SECONDS)?.message)

        call(Codes.TRANSACTION_sheZhiRiZhiJianTingQi) { writeInt(0) }
        select("Proxy", "b-open")
        // After the observer is removed, 200 ms pass and nothing arrives.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS))
        call(Codes.TRANSACTION_sheZhiRiZhiJianTingQi) { writeInt(1); writeStrongBinder(observer) }
        // Destroying the service cancels its coroutine job. That is what stops delivery here, even
        // though the observer was set again just before.
        remote.destroy()
        assertTrue(remote.get().coroutineContext[Job]!!.isCancelled)
        select("Proxy", "a-closed")
        assertNull(received.poll(200, TimeUnit.MILLISECONDS))
        // Once the service is destroyed, a one-way transaction reports false, meaning it was not
        // handled.
        assertFalse(binder.transact(Codes.TRANSACTION_huoQuMiYao, Parcel.obtain(), null, IBinder.FLAG_ONEWAY))
    }
}

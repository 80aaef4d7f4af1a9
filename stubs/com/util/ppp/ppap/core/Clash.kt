/*
 * Stand-in for the native proxy engine, which no machine here has: it forwards no traffic. It
 * loads the JSON config the app writes and computes every answer from it: groups and selections,
 * health checks as the TCP connect time to each proxy's server, providers (an http one is
 * downloaded into its path), overrides (Session in memory, Persist in a file beside the config),
 * the bytes read from the tun it is handed, and a log message for each step to its listeners.
 */
package com.util.ppp.ppap.core

import android.os.ParcelFileDescriptor
import com.util.ppp.ppap.core.model.ConfigurationOverride
import com.util.ppp.ppap.core.model.LogMessage
import com.util.ppp.ppap.core.model.Provider
import com.util.ppp.ppap.core.model.ProviderList
import com.util.ppp.ppap.core.model.Proxy
import com.util.ppp.ppap.core.model.ProxyGroup
import com.util.ppp.ppap.core.model.ProxySort
import com.util.ppp.ppap.core.model.TunnelState
import com.util.ppp.ppap.core.model.UiConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * Everything answers from the JSON that load parses, so load must run before any query; each load
 * also drops the session override, the chosen proxies and the measured delays. A selection, delay
 * or session override lives only in memory until the next load, while the persist override
 * survives in its file. A query's mode and ports come from layering the session override over the
 * persist override over the config, key by key. A delay of 0 means unchecked, -1 a failed connect,
 * and a measured one is at least 1.
 */
object Clash {
    enum class OverrideSlot { Persist, Session }

    private var configFile = File("config.json")
    private var config = JSONObject()
    private var session = ConfigurationOverride()
    private val selected = ConcurrentHashMap<String, String>()
    private val delays = ConcurrentHashMap<String, Int>()
    private val listeners = CopyOnWriteArraySet<Channel<LogMessage>>()
    private val traffic = AtomicLong()
    private var tunReader: Thread? = null

    @Synchronized
    fun load(file: File) {
        config = JSONObject(file.readText())
        configFile = file
        session = ConfigurationOverride()
        selected.clear()
        delays.clear()
        log("loaded ${file.path}")
    }

    fun startTun(tun: ParcelFileDescriptor) {
        stop()
        traffic.set(0)
        tunReader = thread(isDaemon = true, name = "tun") {
            try {
                val input = FileInputStream(tun.fileDescriptor)
                val buffer = ByteArray(65536)
                while (true) {
                    val count = input.read(buffer)
                    // At the end of what was written so far, wait for more.
                    if (count > 0) traffic.addAndGet(count.toLong()) else Thread.sleep(10)
                }
            } catch (e: InterruptedException) {
            } catch (e: IOException) {
            }
        }
    }

    fun stop() {
        tunReader?.apply { interrupt(); join() }
        tunReader = null
    }

    fun queryTrafficTotal(): Long = traffic.get()

    fun queryKey(name: String): String = lookup("keys", name)

    fun querySecret(name: String): String = lookup("secrets", name)

    fun queryGroupNames(excludeNotSelectable: Boolean): List<String> =
        groups().filter { !excludeNotSelectable || it.getString("type") == "select" }.map { it.getString("name") }

    fun queryGroup(name: String, sort: ProxySort): ProxyGroup {
        val group = named(groups(), name) ?: throw IllegalArgumentException("unknown group $name")
        val members = group.getJSONArray("proxies").strings()
        val proxies = members.map { member ->
            val type = (named(proxies(), member) ?: named(groups(), member))?.getString("type") ?: member
            Proxy(member, type, delays[member] ?: 0)
        }
        val sorted = when (sort) {
            ProxySort.Default -> proxies
            ProxySort.Title -> proxies.sortedBy { it.name }
            ProxySort.Delay -> proxies.sortedBy { if (it.delay > 0) it.delay else Int.MAX_VALUE }
        }
        return ProxyGroup(group.getString("type"), sorted, selected[name] ?: members.firstOrNull() ?: "")
    }

    fun patchSelector(group: String, name: String): Boolean {
        val target = named(groups(), group) ?: return false
        if (target.getString("type") != "select" || name !in target.getJSONArray("proxies").strings()) return false
        selected[group] = name
        log("$group selects $name")
        return true
    }

    suspend fun healthCheck(group: String) {
        val members = (named(groups(), group) ?: throw IllegalArgumentException("unknown group $group"))
            .getJSONArray("proxies").strings().mapNotNull { named(proxies(), it) }
        coroutineScope {
            members.forEach { proxy ->
                launch(Dispatchers.IO) {
                    val start = System.nanoTime()
                    delays[proxy.getString("name")] = try {
                        Socket().use { it.connect(InetSocketAddress(proxy.getString("server"), proxy.getInt("port")), 5000) }
                        maxOf(1, ((System.nanoTime() - start) / 1_000_000).toInt())
                    } catch (e: IOException) {
                        -1
                    }
                }
            }
        }
        log("health check of $group done")
    }

    fun queryTunnelState(): TunnelState = TunnelState(effective().mode ?: TunnelState.Mode.Rule)

    fun queryConfiguration(): UiConfiguration =
        effective().let { UiConfiguration(it.mode ?: TunnelState.Mode.Rule, it.httpPort ?: 0, it.socksPort ?: 0) }

    fun queryOverride(slot: OverrideSlot): ConfigurationOverride = when (slot) {
        OverrideSlot.Session -> session
        OverrideSlot.Persist -> persistFile().takeIf { it.exists() }?.let { JSONObject(it.readText()).toOverride() }
            ?: ConfigurationOverride()
    }

    @Synchronized
    fun patchOverride(slot: OverrideSlot, override: ConfigurationOverride) {
        val patched = override.over(queryOverride(slot))
        when (slot) {
            OverrideSlot.Session -> session = patched
            OverrideSlot.Persist -> persistFile().writeText(
                JSONObject().put("mode", patched.mode?.name).put("port", patched.httpPort)
                    .put("socks-port", patched.socksPort).toString()
            )
        }
    }

    @Synchronized
    fun clearOverride(slot: OverrideSlot) {
        when (slot) {
            OverrideSlot.Session -> session = ConfigurationOverride()
            OverrideSlot.Persist -> persistFile().delete()
        }
    }

    fun queryProviders(): ProviderList = ProviderList(Provider.Type.values().flatMap { type ->
        val all = providers(type) ?: return@flatMap emptyList()
        all.keys().asSequence().map { name ->
            val provider = all.getJSONObject(name)
            val vehicle = if (provider.getString("type") == "http") "HTTP" else "File"
            Provider(name, type, vehicle, providerFile(provider).lastModified())
        }.toList()
    })

    suspend fun updateProvider(type: Provider.Type, name: String) = withContext(Dispatchers.IO) {
        val provider = providers(type)?.optJSONObject(name) ?: throw IllegalArgumentException("unknown provider $name")
        val file = providerFile(provider)
        if (provider.getString("type") == "http") {
            file.parentFile?.mkdirs()
            URL(provider.getString("url")).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        } else {
            file.readBytes()
        }
        log("provider $name updated")
    }

    fun subscribeLogcat(): ReceiveChannel<LogMessage> = Channel<LogMessage>(Channel.UNLIMITED).also { channel ->
        listeners.add(channel)
        channel.invokeOnClose { listeners.remove(channel) }
    }

    private fun log(message: String) {
        val item = LogMessage("info", message, Date())
        listeners.forEach { it.trySend(item) }
    }

    private fun effective() = session.over(queryOverride(OverrideSlot.Persist).over(config.toOverride()))

    private fun ConfigurationOverride.over(base: ConfigurationOverride) =
        ConfigurationOverride(mode ?: base.mode, httpPort ?: base.httpPort, socksPort ?: base.socksPort)

    private fun JSONObject.toOverride() = ConfigurationOverride(
        optString("mode").takeIf { it.isNotEmpty() }?.let { mode -> TunnelState.Mode.values().first { it.name.equals(mode, true) } },
        if (has("port")) getInt("port") else null,
        if (has("socks-port")) getInt("socks-port") else null,
    )

    private fun persistFile() = File(configFile.parentFile, "override.json")

    private fun providers(type: Provider.Type) =
        config.optJSONObject(if (type == Provider.Type.Proxy) "proxy-providers" else "rule-providers")

    private fun providerFile(provider: JSONObject) = File(configFile.parentFile, provider.getString("path"))

    private fun lookup(table: String, name: String): String =
        config.optJSONObject(table)?.optString(name, null) ?: throw IllegalArgumentException("no $table entry $name")

    private fun groups() = config.optJSONArray("proxy-groups").objects()

    private fun proxies() = config.optJSONArray("proxies").objects()

    private fun named(list: List<JSONObject>, name: String) = list.firstOrNull { it.getString("name") == name }

    private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else List(length()) { getJSONObject(it) }

    private fun JSONArray.strings(): List<String> = List(length()) { getString(it) }
}

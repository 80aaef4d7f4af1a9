/*
 * Implements each remote manager call by passing it straight to the core, Clash, and returning the
 * core's answer unchanged. Beside the calls, one coroutine launched in the given scope reads the
 * core's log channel and hands every message to whichever observer is set at that moment.
 * logObserver is the only state: sheZhiRiZhiJianTingQi writes it from the caller's thread, and the
 * log coroutine reads it. Once the scope is cancelled, forwarding stops, while the query calls
 * still reach the core.
 */
package com.util.ppp.ppap.service

import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.core.model.ConfigurationOverride
import com.util.ppp.ppap.core.model.Provider
import com.util.ppp.ppap.core.model.ProxySort
import com.util.ppp.ppap.service.remote.IClashManager
import com.util.ppp.ppap.service.remote.ILogObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * The remote manager: each call is answered by the core. Its log messages go to the observer that
 * is set, for as long as the scope that created this manager runs.
 */
class ClashManager(scope: CoroutineScope) : IClashManager {
    /**
     * Volatile so the log coroutine sees an observer set from another thread.
     */
    @Volatile
    private var logObserver: ILogObserver? = null

    init {
        // Undispatched, so the core's logs are subscribed before the first call arrives.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The observer is read afresh for each message, so a change applies from the next one
            // on, and messages that arrive while it is null are dropped rather than kept;
            // consumeEach cancels the channel when the loop ends.
            Clash.subscribeLogcat().consumeEach { logObserver?.newItem(it) }
        }
    }

    override fun huoQuMiYao(name: String) = Clash.queryKey(name)

    override fun huoQuMiShi(name: String) = Clash.querySecret(name)

    override fun chaXunSuiDaoZhuangTai() = Clash.queryTunnelState()

    override fun chaXunLiuLiangZongJi() = Clash.queryTrafficTotal()

    override fun chaXunDaiLiZuMing(excludeNotSelectable: Boolean) = Clash.queryGroupNames(excludeNotSelectable)

    override fun chaXunDaiLiZu(name: String, proxySort: ProxySort) = Clash.queryGroup(name, proxySort)

    override fun chaXunPeiZhi() = Clash.queryConfiguration()

    override fun chaXunGongYingShang() = Clash.queryProviders()

    override fun xiuGaiXuanZeQi(group: String, name: String) = Clash.patchSelector(group, name)

    /**
     * Suspends until the core's check finishes.
     */
    override suspend fun jianKangJianCha(group: String) = Clash.healthCheck(group)

    override suspend fun gengXinGongYingShang(type: Provider.Type, name: String) = Clash.updateProvider(type, name)

    override fun chaXunFuGai(slot: Clash.OverrideSlot) = Clash.queryOverride(slot)

    override fun xiuGaiFuGai(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) =
        Clash.patchOverride(slot, configuration)

    override fun qingChuFuGai(slot: Clash.OverrideSlot) = Clash.clearOverride(slot)

    /**
     * Null stops forwarding; a new observer replaces the old one, and there is only ever one.
     */
    override fun sheZhiRiZhiJianTingQi(observer: ILogObserver?) {
        logObserver = observer
    }
}

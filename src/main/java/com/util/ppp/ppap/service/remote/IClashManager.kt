/*
 * The contract that ClashManager fulfils and clients call: queries of keys, tunnel state, traffic,
 * groups, configuration and providers; changes to a selector and to override slots; two suspending
 * actions; and the log observer.
 */
package com.util.ppp.ppap.service.remote

import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.core.model.ConfigurationOverride
import com.util.ppp.ppap.core.model.Provider
import com.util.ppp.ppap.core.model.ProviderList
import com.util.ppp.ppap.core.model.ProxyGroup
import com.util.ppp.ppap.core.model.ProxySort
import com.util.ppp.ppap.core.model.TunnelState
import com.util.ppp.ppap.core.model.UiConfiguration

/**
 * The remote manager's calls, in the order of IClashManagerDelegate's transaction codes.
 */
interface IClashManager {
    /**
     * Every call here is answered by the core; the order of the declarations follows the
     * delegate's transaction codes, so it must not be changed on one side only.
     */
    fun huoQuMiYao(name: String): String
    fun huoQuMiShi(name: String): String
    fun chaXunSuiDaoZhuangTai(): TunnelState
    fun chaXunLiuLiangZongJi(): Long
    fun chaXunDaiLiZuMing(excludeNotSelectable: Boolean): List<String>
    fun chaXunDaiLiZu(name: String, proxySort: ProxySort): ProxyGroup
    fun chaXunPeiZhi(): UiConfiguration
    fun chaXunGongYingShang(): ProviderList
    fun xiuGaiXuanZeQi(group: String, name: String): Boolean
    /**
     * These two suspend, so the caller gets control back only once the core has finished.
     */
    suspend fun jianKangJianCha(group: String)
    suspend fun gengXinGongYingShang(type: Provider.Type, name: String)
    fun chaXunFuGai(slot: Clash.OverrideSlot): ConfigurationOverride
    fun xiuGaiFuGai(slot: Clash.OverrideSlot, configuration: ConfigurationOverride)
    fun qingChuFuGai(slot: Clash.OverrideSlot)
    /**
     * Null clears the observer, and log messages are then dropped.
     */
    fun sheZhiRiZhiJianTingQi(observer: ILogObserver?)
}

/*
 * Receives calls to IClashManager across a Binder boundary and answers them through impl.
 * onTransact picks a branch by transaction code and checks the interface token. It then reads the
 * arguments from data in a fixed order and calls the matching method on this object, which
 * forwards to impl. Finally it writes a no-exception marker and any result into reply. Parcel
 * carries no field names, so argument and result layouts must match the sending side exactly. The
 * two suspending calls hand data, reply and their work to a.b instead of finishing inline.
 */
package com.util.ppp.ppap.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.github.kr328.kaidl.a
import com.util.ppp.ppap.core.Clash
import com.util.ppp.ppap.core.model.ConfigurationOverride
import com.util.ppp.ppap.core.model.Provider
import com.util.ppp.ppap.core.model.ProviderList
import com.util.ppp.ppap.core.model.ProxyGroup
import com.util.ppp.ppap.core.model.ProxySort
import com.util.ppp.ppap.core.model.TunnelState
import com.util.ppp.ppap.core.model.UiConfiguration

/**
 * Acts both as the Binder that receives transactions and as an IClashManager itself; every
 * interface method forwards to impl, so impl holds all the behaviour.
 */
class IClashManagerDelegate(private val impl: IClashManager) : Binder(), IClashManager {
    companion object {
        /**
         * Interface token checked by enforceInterface in every branch and returned by
         * getInterfaceDescriptor; a caller that writes a different token is rejected before any
         * argument is read.
         */
        @JvmStatic val DESCRIPTOR = "com.util.ppp.ppap.service.remote.IClashManager"

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed index, so for example
         * TRANSACTION_chaXunDaiLiZu is FIRST_CALL_TRANSACTION + 5; inserting or reordering an
         * entry shifts every later code for callers still using the old numbering.
         */
        @JvmStatic val TRANSACTION_huoQuMiYao = IBinder.FIRST_CALL_TRANSACTION + 0
        @JvmStatic val TRANSACTION_huoQuMiShi = IBinder.FIRST_CALL_TRANSACTION + 1
        @JvmStatic val TRANSACTION_chaXunSuiDaoZhuangTai = IBinder.FIRST_CALL_TRANSACTION + 2
        @JvmStatic val TRANSACTION_chaXunLiuLiangZongJi = IBinder.FIRST_CALL_TRANSACTION + 3
        @JvmStatic val TRANSACTION_chaXunDaiLiZuMing = IBinder.FIRST_CALL_TRANSACTION + 4
        @JvmStatic val TRANSACTION_chaXunDaiLiZu = IBinder.FIRST_CALL_TRANSACTION + 5
        @JvmStatic val TRANSACTION_chaXunPeiZhi = IBinder.FIRST_CALL_TRANSACTION + 6
        @JvmStatic val TRANSACTION_chaXunGongYingShang = IBinder.FIRST_CALL_TRANSACTION + 7
        @JvmStatic val TRANSACTION_xiuGaiXuanZeQi = IBinder.FIRST_CALL_TRANSACTION + 8
        @JvmStatic val TRANSACTION_jianKangJianCha = IBinder.FIRST_CALL_TRANSACTION + 9
        @JvmStatic val TRANSACTION_gengXinGongYingShang = IBinder.FIRST_CALL_TRANSACTION + 10
        @JvmStatic val TRANSACTION_chaXunFuGai = IBinder.FIRST_CALL_TRANSACTION + 11
        @JvmStatic val TRANSACTION_xiuGaiFuGai = IBinder.FIRST_CALL_TRANSACTION + 12
        @JvmStatic val TRANSACTION_qingChuFuGai = IBinder.FIRST_CALL_TRANSACTION + 13
        @JvmStatic val TRANSACTION_sheZhiRiZhiJianTingQi = IBinder.FIRST_CALL_TRANSACTION + 14
    }

    /**
     * Returns true once a listed branch has handled the code; codes not listed here fall through
     * to Binder's own handling.
     */
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int,
    ): Boolean {
        when (code) {
            TRANSACTION_huoQuMiYao -> {
                // Every branch starts this way: a null reply means no reply parcel was supplied,
                // so the branch returns false without reading data.
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val mingcheng = data.readString()

                // A null name read from data throws at the !! before impl is called;
                // writeNoException goes in only after the call returns, so a throwing impl leaves
                // no success marker in reply.
                huoQuMiYao(mingcheng!!).also {
                    reply.writeNoException()
                    reply.writeString(it)
                }
                return true
            }
            TRANSACTION_huoQuMiShi -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val mingcheng = data.readString()

                huoQuMiShi(mingcheng!!).also {
                    reply.writeNoException()
                    reply.writeString(it)
                }
                return true
            }
            TRANSACTION_chaXunSuiDaoZhuangTai -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)

                chaXunSuiDaoZhuangTai().also {
                    reply.writeNoException()
                    // Parcelable results are written with flags 0 after the marker, so the reader
                    // must consume the marker first and then the object.
                    it.writeToParcel(reply, 0)
                }
                return true
            }
            TRANSACTION_chaXunLiuLiangZongJi -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)

                chaXunLiuLiangZongJi().also {
                    reply.writeNoException()
                    reply.writeLong(it)
                }
                return true
            }
            TRANSACTION_chaXunDaiLiZuMing -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                // Booleans travel as ints: any nonzero value reads as true here, and replies write
                // 1 or 0 as in the TRANSACTION_xiuGaiXuanZeQi branch.
                val excludeNotSelectable = data.readInt() != 0

                chaXunDaiLiZuMing(excludeNotSelectable).also {
                    reply.writeNoException()
                    // The list goes out as its size followed by each string in order, e.g. ["A",
                    // "B"] becomes 2, "A", "B"; an empty list is just 0.
                    reply.writeInt(it.size)
                    it.forEach { yuansu ->
                        reply.writeString(yuansu)
                    }
                }
                return true
            }
            TRANSACTION_chaXunDaiLiZu -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val mingcheng = data.readString()!!
                // The sort arrives as an enum ordinal; an int outside 0 until the count of
                // ProxySort values throws ArrayIndexOutOfBoundsException, so both sides need the
                // same enum order.
                val paixu = ProxySort.values()[data.readInt()]

                chaXunDaiLiZu(mingcheng, paixu).also {
                    reply.writeNoException()
                    it.writeToParcel(reply, 0)
                }
                return true
            }
            TRANSACTION_chaXunPeiZhi -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)

                chaXunPeiZhi().also {
                    reply.writeNoException()
                    it.writeToParcel(reply, 0)
                }
                return true
            }
            TRANSACTION_chaXunGongYingShang -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)

                chaXunGongYingShang().also {
                    reply.writeNoException()
                    it.writeToParcel(reply, 0)
                }
                return true
            }
            TRANSACTION_xiuGaiXuanZeQi -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                // The group is read before the selection; swapping the write order on the sending
                // side would silently swap the two arguments.
                val zuming = data.readString()
                val xuanze = data.readString()

                xiuGaiXuanZeQi(zuming!!, xuanze!!).also {
                    reply.writeNoException()
                    reply.writeInt(if (it) 1 else 0)
                }
                return true
            }
            TRANSACTION_jianKangJianCha -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val zuming = data.readString()!!

                // The suspending call runs asynchronously; the reply is written once it completes.
                a.b(data, reply) {
                    jianKangJianCha(zuming)
                    // The marker is written to the block's parameter only after jianKangJianCha
                    // returns; no result follows it.
                    it.writeNoException()
                }
                return true
            }
            TRANSACTION_gengXinGongYingShang -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                // The type ordinal is read before the name and follows the same ordinal rule as
                // ProxySort.
                val leixing = Provider.Type.values()[data.readInt()]
                val mingcheng = data.readString()!!

                a.b(data, reply) {
                    gengXinGongYingShang(leixing, mingcheng)
                    it.writeNoException()
                }
                return true
            }
            TRANSACTION_chaXunFuGai -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                // Slot decoding uses the same ordinal rule, as do the two branches after this one.
                val slot = Clash.OverrideSlot.values()[data.readInt()]

                chaXunFuGai(slot).also {
                    reply.writeNoException()
                    it.writeToParcel(reply, 0)
                }
                return true
            }
            TRANSACTION_xiuGaiFuGai -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val slot = Clash.OverrideSlot.values()[data.readInt()]
                // The override is built by its CREATOR straight from data after the slot, and only
                // the marker is written back.
                val gaibian = ConfigurationOverride.CREATOR.createFromParcel(data)!!

                xiuGaiFuGai(slot, gaibian)

                reply.writeNoException()
                return true
            }
            TRANSACTION_qingChuFuGai -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                val slot = Clash.OverrideSlot.values()[data.readInt()]

                qingChuFuGai(slot)

                reply.writeNoException()
                return true
            }
            TRANSACTION_sheZhiRiZhiJianTingQi -> {
                if (reply == null) return false

                data.enforceInterface(DESCRIPTOR)
                // The observer is prefixed by an int flag: 0 passes null to sheZhiRiZhiJianTingQi,
                // while any other value reads a binder that must be present or the !! throws.
                val observer: ILogObserver? = if (data.readInt() != 0) {
                    data.readStrongBinder()!!.unwrap(ILogObserver::class)
                } else {
                    null
                }

                sheZhiRiZhiJianTingQi(observer)

                reply.writeNoException()
                return true
            }
            else -> {
                // Binder's base onTransact handles its built-in codes, such as the descriptor
                // query answered from getInterfaceDescriptor, and returns false for the rest.
                return super.onTransact(code, data, reply, flags)
            }
        }
    }

    /**
     * These overrides only forward to impl; onTransact calls them on this object, so a change of
     * behaviour belongs in impl, not here.
     */
    override fun huoQuMiYao(name: String): String {
        return impl.huoQuMiYao(name)
    }

    override fun huoQuMiShi(name: String): String {
        return impl.huoQuMiShi(name)
    }

    override fun chaXunSuiDaoZhuangTai(): TunnelState {
        return impl.chaXunSuiDaoZhuangTai()
    }

    override fun chaXunLiuLiangZongJi(): Long {
        return impl.chaXunLiuLiangZongJi()
    }

    override fun chaXunDaiLiZuMing(excludeNotSelectable: Boolean): List<String> {
        return impl.chaXunDaiLiZuMing(excludeNotSelectable)
    }

    override fun chaXunDaiLiZu(name: String, proxySort: ProxySort): ProxyGroup {
        return impl.chaXunDaiLiZu(name, proxySort)
    }

    override fun chaXunPeiZhi(): UiConfiguration {
        return impl.chaXunPeiZhi()
    }

    override fun chaXunGongYingShang(): ProviderList {
        return impl.chaXunGongYingShang()
    }

    override fun xiuGaiXuanZeQi(group: String, name: String): Boolean {
        return impl.xiuGaiXuanZeQi(group, name)
    }

    /**
     * Inside onTransact this runs within the a.b block, and it returns once impl's call finishes.
     */
    override suspend fun jianKangJianCha(group: String) {
        return impl.jianKangJianCha(group)
    }

    override suspend fun gengXinGongYingShang(type: Provider.Type, name: String) {
        return impl.gengXinGongYingShang(type, name)
    }

    override fun chaXunFuGai(slot: Clash.OverrideSlot): ConfigurationOverride {
        return impl.chaXunFuGai(slot)
    }

    override fun xiuGaiFuGai(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) {
        impl.xiuGaiFuGai(slot, configuration)
    }

    override fun qingChuFuGai(slot: Clash.OverrideSlot) {
        impl.qingChuFuGai(slot)
    }

    override fun sheZhiRiZhiJianTingQi(observer: ILogObserver?) {
        impl.sheZhiRiZhiJianTingQi(observer)
    }

    /**
     * Returned for Binder's descriptor query; it must equal the token callers write before their
     * arguments.
     */
    override fun getInterfaceDescriptor(): String {
        return DESCRIPTOR
    }
}

/*
 * Checks three shared pieces under Robolectric. The Date serializer writes a date as a bare JSON
 * number of epoch milliseconds and reads it back. The socket-address parser splits host and port
 * for IPv4 and bracketed IPv6 text. The service module's data-binding mapper owns no layouts and
 * hands back the mappers of the modules it depends on, in a fixed order. Each test builds what it
 * needs and shares no state with the others.
 */
package com.util.ppp.ppap

import android.view.View
import com.util.ppp.ppap.core.util.DateSerializer
import com.util.ppp.ppap.core.util.NetKt
import com.util.ppp.ppap.service.DataBinderMapperImpl
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.Inet6Address
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CoreUtilTest {
    /**
     * The cast gives the Json calls a KSerializer<Date>, and the annotation quiets the
     * unchecked-cast warning that such a generic cast draws.
     */
    @Suppress("UNCHECKED_CAST")
    private val dates = DateSerializer.INSTANCE as kotlinx.serialization.KSerializer<Date>

    @Test
    fun dateTravelsAsEpochMilliseconds() {
        assertEquals(PrimitiveKind.LONG, dates.descriptor.kind)
        // The value 1700000000123 ms is written as that number alone, not as a quoted string, in
        // line with the LONG kind checked above.
        assertEquals("1700000000123", Json.encodeToString(dates, Date(1700000000123)))
        assertEquals(Date(1700000000123), Json.decodeFromString(dates, "1700000000123"))
    }

    @Test
    fun socketAddressesParseWithTheirPort() {
        val v4 = NetKt.parseInetSocketAddress("127.0.0.1:7890")
        assertEquals("127.0.0.1", v4.address.hostAddress)
        assertEquals(7890, v4.port)
        val v6 = NetKt.parseInetSocketAddress("[::1]:53")
        assertTrue(v6.address is Inet6Address)
        assertEquals(53, v6.port)
        // Text without a port is rejected with IllegalArgumentException rather than given a
        // default port.
        assertTrue(runCatching { NetKt.parseInetSocketAddress("127.0.0.1") }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun dataBinderMapperHasNoLayoutsAndListsItsDependencies() {
        val mapper = DataBinderMapperImpl()
        // The order is checked as well as the set: the base adapters first, then common, then
        // core.
        assertEquals(
            listOf(
                androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java,
                com.util.ppp.ppap.common.DataBinderMapperImpl::class.java,
                com.util.ppp.ppap.core.DataBinderMapperImpl::class.java,
            ),
            mapper.collectDependencies().map { it.javaClass },
        )
        // Only BR id 0 has a name, and the same answer is expected from every dependency at the
        // end.
        assertEquals("_all", mapper.convertBrIdToString(0))
        assertNull(mapper.convertBrIdToString(1))
        // An unknown tag maps to 0, and so does a null tag; getDataBinder gives null for any
        // layout id, here 0x7f0b0001, because no layouts are registered.
        assertEquals(0, mapper.getLayoutId("layout/none_0"))
        assertEquals(0, mapper.getLayoutId(null))
        assertNull(mapper.getDataBinder(null, View(RuntimeEnvironment.getApplication()), 0x7f0b0001))
        mapper.collectDependencies().forEach { assertEquals("_all", it.convertBrIdToString(0)) }
    }
}

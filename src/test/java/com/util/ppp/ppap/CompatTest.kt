/*
 * Robolectric tests of the common compat helpers: unwrapping an adaptive icon's foreground, the
 * process name, HTML to text, long version codes, the preferred locale, the write-only text
 * appearance and starting services in the foreground. Each test pins down one helper's result on
 * the emulated platform, so a change to a helper shows up as the one failing test.
 */
package com.util.ppp.ppap

import android.app.Application
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.os.IBinder
import android.os.LocaleList
import android.widget.TextView
import com.util.ppp.ppap.common.compat.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CompatTest {
    private val application: Application = RuntimeEnvironment.getApplication()

    /**
     * A service that binds nothing, used only as a target for the start calls.
     */
    class PlainService : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    @Test
    fun foregroundUnwrapsOnlyAnAdaptiveIconWithoutBackground() {
        // An adaptive icon with no background gives back its foreground; one with both layers, and
        // a plain drawable, come back unchanged.
        val front = ColorDrawable(1)
        assertSame(front, AdaptiveIconDrawable(null, front).foreground())
        val layered = AdaptiveIconDrawable(ColorDrawable(2), front)
        assertSame(layered, layered.foreground())
        assertSame(front, front.foreground())
    }

    @Test
    fun processNameIsThePackages() {
        // The current process's name is expected to equal the package name.
        assertEquals("com.quaralia.ppap.ppap", application.getCurrentProcessName())
    }

    @Test
    fun htmlBlocksAreSeparatedBySingleNewlines() {
        // Two paragraphs must come out as two lines joined by one newline once surrounding
        // whitespace is trimmed.
        assertEquals("one\ntwo", HtmlKt.fromHtmlCompat("<p>one</p><p>two</p>").toString().trim())
    }

    @Test
    fun versionCodeKeepsTheMajorPart() {
        val info = PackageInfo()
        // 3 in the high 32 bits and 7 in the low ones: the whole 64-bit value must come back, not
        // just 7.
        info.longVersionCode = (3L shl 32) or 7L
        assertEquals((3L shl 32) or 7L, PackageKt.getVersionCodeCompat(info))
    }

    @Test
    fun preferredLocaleIsTheFirst() {
        val configuration = Configuration()
        configuration.setLocales(LocaleList(Locale.FRENCH, Locale.ENGLISH))
        // With French listed before English, French must be the answer.
        assertEquals(Locale.FRENCH, ResourceKt.getPreferredLocale(configuration))
    }

    @Test
    fun textAppearanceIsWriteOnly() {
        val view = TextView(application)
        ViewKt.setTextAppearance(view, android.R.style.TextAppearance_Large)
        // Reading the property throws with this message, since only its setter does anything.
        assertEquals(
            "set value only",
            runCatching { ViewKt.getTextAppearance(view) }.exceptionOrNull()?.message,
        )
    }

    @Test
    fun servicesStartInTheForeground() {
        val intent = Intent(application, PlainService::class.java)
        // The intent must be recorded as started unchanged.
        ServicesKt.startForegroundServiceCompat(application, intent)
        assertEquals(intent, shadowOf(application).nextStartedService)

        val service = Robolectric.buildService(PlainService::class.java).create().get()
        val notification = Notification.Builder(application, "channel").build()
        // The id 5 and the notification object must reach startForeground as given.
        ServicesKt.startForegroundCompat(service, 5, notification)
        assertEquals(5, shadowOf(service).lastForegroundNotificationId)
        assertSame(notification, shadowOf(service).lastForegroundNotification)
    }
}

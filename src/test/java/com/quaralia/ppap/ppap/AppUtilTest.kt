/*
 * Robolectric tests of the app's utilities: a group bean's parcel round trip, the order in which
 * the unique id falls back from one source to the next, the device description string, and two
 * folders under the app's directories. The expected ids are derived with md5Prefix, so the checks
 * follow the same hashing as the code under test.
 */
package com.quaralia.ppap.ppap

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Parcel
import android.provider.Settings
import com.quaralia.ppap.ppap.bean.NodesGourup
import com.quaralia.ppap.ppap.util.FilesKt
import com.quaralia.ppap.ppap.util.Utils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The first eight hex characters of the MD5 of the text's bytes, so every input gives eight
     * lowercase hex digits.
     */
    private fun md5Prefix(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }.take(8)

    @Test
    fun nodesGroupBeanTravelsThroughAParcel() {
        val bean = NodesGourup.NodesGroupBean("Proxy", "select", listOf("a", "b"))
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(bean, NodesGourup.NodesGroupBean.createFromParcel(parcel))

        // A parcel holding only a null string must make reading fail with NullPointerException,
        // not yield a bean with null fields.
        val broken = Parcel.obtain()
        broken.writeString(null)
        broken.setDataPosition(0)
        assertTrue(runCatching { NodesGourup.NodesGroupBean.createFromParcel(broken) }.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun uniqueIdFallsBackFromWidevineToAndroidIdToFingerprintToRandom() {
        // No Widevine here: the android_id decides, then the fingerprint when it is empty.
        Settings.System.putString(context.contentResolver, "android_id", "device-1")
        assertEquals(md5Prefix("device-1"), Utils.INSTANCE.getUniqueID(context))
        Settings.System.putString(context.contentResolver, "android_id", "")
        assertEquals(md5Prefix(Build.FINGERPRINT), Utils.INSTANCE.getUniqueID(context))

        // A context whose resolver throws forces the last, random fallback.
        val noSettings = object : ContextWrapper(context) {
            override fun getContentResolver() = throw IllegalStateException("no settings")
        }
        val random = Utils.INSTANCE.getUniqueID(noSettings)
        assertTrue(random.matches(Regex("[0-9a-f]{8}")))
        // Two calls must differ, so the random id is not remembered between calls.
        assertNotEquals(random, Utils.INSTANCE.getUniqueID(noSettings))
    }

    @Test
    fun equipmentModelListsTheBuild() {
        val model = Utils.INSTANCE.getEquipmentModel()
        // The test expects sdkInt 35, so it fails under another emulated SDK level.
        assertTrue(model, model.startsWith("androidVersion:${Build.VERSION.RELEASE},sdkInt:35,manufacturer:"))
        assertTrue(model, model.endsWith(",hardware:${Build.HARDWARE}"))
    }

    @Test
    fun pathsLieUnderTheAppsFolders() {
        // getLongXiaDir and getLogsDir are expected as the clash folder under filesDir and the
        // logs folder under cacheDir.
        assertEquals(File(context.filesDir, "clash"), FilesKt.getLongXiaDir(context))
        assertEquals(File(context.cacheDir, "logs"), FilesKt.getLogsDir(context))
    }
}

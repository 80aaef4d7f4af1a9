/*
 * Stand-in for the VPN device, which Robolectric does not have: a shadow of
 * VpnService.Builder.establish. The tun it hands back is a file that the services read from and
 * a run writes packets into; the builder's settings are kept for a run to read.
 */
package device;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class VpnDevice {
    private static VpnConfig config;
    private static File tun;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        // As the platform does, the addresses and routes join the rest of the settings.
        VpnConfig settings = (VpnConfig) field("mConfig").get(builder);
        settings.addresses = (java.util.List) field("mAddresses").get(builder);
        settings.routes = (java.util.List) field("mRoutes").get(builder);
        config = settings;
        tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = VpnService.Builder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The settings of the last tun established, or null. */
    public static VpnConfig config() {
        return config;
    }

    /** Sends bytes from the network side into the last tun established. */
    public static void write(byte[] packet) throws IOException {
        try (FileOutputStream out = new FileOutputStream(tun, true)) {
            out.write(packet);
        }
    }
}

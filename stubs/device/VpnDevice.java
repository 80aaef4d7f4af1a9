/*
 * Stand-in for the VPN device, which Robolectric does not have: a shadow of
 * VpnService.Builder.establish. The tun it hands back is a file that the services read from and
 * a run writes packets into; the builder's settings are kept for a run to read. The builder's
 * text forms of addresses, which need Android's own InetAddress, go through the InetAddress forms.
 */
package device;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class VpnDevice {
    private static VpnConfig config;
    private static File tun;
    private static Tun descriptor;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        // Here and in the two methods below, InetAddress.getByName also resolves host names. The
        // platform's String forms accept only numeric addresses and throw IllegalArgumentException
        // for anything else.
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws Exception {
        // The platform asks its package service, which Robolectric leaves out; the service's own
        // PackageManager knows the same packages.
        ((VpnService) field("this$0").get(builder)).getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        // As the platform does, the addresses and routes join the rest of the settings.
        VpnConfig settings = (VpnConfig) field("mConfig").get(builder);
        settings.addresses = (java.util.List) field("mAddresses").get(builder);
        settings.routes = (java.util.List) field("mRoutes").get(builder);
        config = settings;
        // The platform's establish gives null when the app has not been prepared or its permission
        // has been revoked. This version always returns a new tun.
        tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        descriptor = new Tun(ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE));
        return descriptor;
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

    /** Whether the last tun established has been closed. */
    public static boolean isClosed() {
        return descriptor.closed;
    }

    /** Sends bytes from the network side into the last tun established. */
    public static void write(byte[] packet) throws IOException {
        try (FileOutputStream out = new FileOutputStream(tun, true)) {
            out.write(packet);
        }
    }

    /**
     * The tun as handed out: detaching gives its number to the reader, who then owns it, so
     * closing the wrapper afterwards leaves the tun up.
     */
    private static final class Tun extends ParcelFileDescriptor {
        private boolean closed;
        private boolean detached;

        Tun(ParcelFileDescriptor file) {
            super(file);
        }

        @Override
        public int detachFd() {
            detached = true;
            return getFd();
        }

        @Override
        public void close() throws IOException {
            if (!detached) {
                closed = true;
                super.close();
            }
        }
    }
}

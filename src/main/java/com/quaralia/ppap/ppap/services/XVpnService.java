/*
 * Runs a foreground VPN service that builds and holds a tun interface carrying the device's IPv4
 * traffic. onStartCommand posts the notification, reads three string extras and passes them to
 * startVpn. startVpn configures a builder, closes any interface already held and stores the new
 * descriptor in tunInterface. stopVpn closes and clears that shared field, and onDestroy calls it
 * so the tunnel ends with the service.
 */
package com.quaralia.ppap.ppap.services;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.util.ppp.ppap.service.R;
import com.util.ppp.ppap.service.util.NotificationKt;

import unnamed.Checks;
import unnamed.VpnBuilderHelper;

public final class XVpnService extends VpnService {
    private final String TAG = "XVpnService";
    private final String TUN_PORTAL = "172.19.0.2";
    private final String TUN_DNS = "172.19.0.2";

    /**
     * Holds the established tun descriptor, or null before the first start, after stopVpn, or when
     * establish() fails; only startVpn sets it and only stopVpn clears it.
     */
    private ParcelFileDescriptor tunInterface;

    @SuppressLint("SuspiciousIndentation")
    private final void startVpn(String COMMAND_CONFIG, String datDir, String configPath) {
        try {
            VpnService.Builder builder = (new VpnService.Builder()).setSession("ppap-accelerator")
                    .setMtu(9000).addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0).setBlocking(false).allowBypass();
            builder.addDnsServer("1.1.1.1").addDnsServer("1.0.0.1");
            // Excluding the app's own package keeps its own sockets outside the tunnel, so they do
            // not loop back through the interface it serves.
            builder.addDisallowedApplication(this.getPackageName());
            Checks.checkExpression("addDisallowedApplication(...)", builder);
            // applyApi29 runs only on API 29 (Q) and later; older devices build the interface
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                VpnBuilderHelper.applyApi29(builder);
            }

            // A second start closes the interface of the first before it establishes a new one. The
            // service keeps the descriptor, so stopVpn's close() takes the tun down.
            this.stopVpn();
            this.tunInterface = builder.establish();
            // establish() returns null when the app has no VPN consent, so the field stays null
            // and the service keeps running without a tunnel.
            if (this.tunInterface == null) {
                Log.e(this.TAG, "establish() returned null. Did you call VpnService.prepare()?");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "CRITICAL ERROR: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private final void stopVpn() {
        try {
            if (this.tunInterface != null) {
                this.tunInterface.close();
            }
            this.tunInterface = null;
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        this.stopVpn();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService, so the notification goes up at once.
        NotificationKt.startForegroundNotification(this, R.id.nf_xuNi_zhuangTai);
        // A missing extra, or a null intent on restart, becomes an empty string, so startVpn never
        // receives null.
        String COMMAND_CONFIG = intent != null ? intent.getStringExtra("COMMAND_CONFIG") : null;
        if (COMMAND_CONFIG == null) {
            COMMAND_CONFIG = "";
        }

        String datDir = intent != null ? intent.getStringExtra("datDir") : null;
        if (datDir == null) {
            datDir = "";
        }

        String configPath = intent != null ? intent.getStringExtra("configPath") : null;
        if (configPath == null) {
            configPath = "";
        }

        this.startVpn(COMMAND_CONFIG, datDir, configPath);
        // The system may recreate the service after killing it and pass a null intent.
        return START_STICKY;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

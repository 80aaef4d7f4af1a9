/*
 * Marks the VPN builder's network as unmetered; like every builder setting, it applies only if
 * called before establish.
 */
package unnamed;

import android.net.VpnService;

/**
 * Builder settings that exist from API 29.
 */
public final class VpnBuilderHelper {
    private VpnBuilderHelper() {
    }

    public static void applyApi29(VpnService.Builder builder) {
        // Without this the system counts the tunnel as metered.
        builder.setMetered(false);
    }
}

/*
 * Starts a service in the foreground as system exempted, a type constant that needs API 34 or
 * later.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * From API 34 a foreground service names its type; a VPN service is system exempted.
 */
public final class ForegroundApi34 {
    private ForegroundApi34() {
    }

    public static void startForeground(Service service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }
}

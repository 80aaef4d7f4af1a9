/*
 * Version-dependent wrappers for foreground services. startForegroundServiceCompat uses
 * startForegroundService from API 26, after which the started service must call startForeground
 * promptly, and plain startService before. startForegroundCompat routes API 34 and later through
 * ForegroundApi34 and calls startForeground directly on older versions.
 */
package com.util.ppp.ppap.common.compat;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.Checks;
import unnamed.ForegroundApi34;
import unnamed.ServiceStarter;

public final class ServicesKt {
    public static final void startForegroundServiceCompat(Context context, Intent intent) {
        Checks.checkParameter("<this>", context);
        Checks.checkParameter("intent", intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }

    }

    public static final void startForegroundCompat(Service service, int id, Notification notification) {
        Checks.checkParameter("<this>", service);
        Checks.checkParameter("notification", notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundApi34.startForeground(service, id, notification);
        } else {
            service.startForeground(id, notification);
        }

    }
}

/*
 * Starts and stops the app's VPN services from a Context. startCService and startXService each
 * call VpnService.prepare first: without VPN consent they return the consent Intent for the caller
 * to launch, otherwise they start a foreground service and return null. startXService first writes
 * the JSON config into the folder from FilesKt.getLongXiaDir, then hands that folder and file path
 * to XVpnService as extras. Both stop methods broadcast a stop action to the app itself, and
 * stopXService also stops XVpnService directly.
 */
package com.quaralia.ppap.ppap.util;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.quaralia.ppap.ppap.services.XVpnService;
import com.util.ppp.ppap.common.compat.ServicesKt;
import com.util.ppp.ppap.common.constants.Intents;
import com.util.ppp.ppap.common.util.ComponentsKt;
import com.util.ppp.ppap.service.TunService;
import com.util.ppp.ppap.service.util.BroadcastKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

import unnamed.Checks;

public final class CUtilKt {
    public static final Intent startCService(Context context) {
        Checks.checkParameter("<this>", context);
        Intent prepareIntent = VpnService.prepare(context);
        Intent result;
        if (prepareIntent != null) {
            result = prepareIntent;
        } else {
            Intent serviceIntent = ComponentsKt.getIntent(Reflection.getOrCreateKotlinClass(TunService.class));
            ServicesKt.startForegroundServiceCompat(context, serviceIntent);
            result = null;
        }

        return result;
    }

    public static final Intent startXService(Context context, String configJson) throws IOException {
        Checks.checkParameter("<this>", context);
        Checks.checkParameter("configJson", configJson);
        // The file and datDir share one folder, so the service gets e.g. datDir "<filesDir>/clash"
        // and configPath "<filesDir>/clash/config.json".
        File configPath = new File(FilesKt.getLongXiaDir(context), "config.json");
        String datDir = FilesKt.getLongXiaDir(context).getAbsolutePath();
        // getLongXiaDir only builds the path; the folder must exist before the file is written.
        configPath.getParentFile().mkdirs();
        Charset charset = Charsets.UTF_8;
        Checks.checkParameter("charset", charset);
        // Overwrites any earlier config.json; the write happens before the consent check, so the
        // file is updated even when the consent Intent is returned.
        FileOutputStream stream = new FileOutputStream(configPath);

        try {
            stream.write(configJson.getBytes(charset));
        } catch (Throwable thr) {
            try {
                throw thr;
            } finally {
                CloseableKt.closeFinally(stream, thr);
            }
        }

        stream.close();
        // A non-null result means consent is needed; the caller must launch it and call again
        // after approval to start the service.
        Intent prepareIntent = VpnService.prepare(context);
        Intent result;
        if (prepareIntent != null) {
            result = prepareIntent;
        } else {
            Intent serviceIntent = new Intent(context, XVpnService.class);
            // The service also treats a missing COMMAND_CONFIG as empty, so sending "" matches its
            // default.
            serviceIntent.putExtra("COMMAND_CONFIG", "");
            serviceIntent.putExtra("datDir", datDir);
            serviceIntent.putExtra("configPath", configPath.getAbsolutePath());
            ServicesKt.startForegroundServiceCompat(context, serviceIntent);
            result = null;
        }

        return result;
    }

    public static final void stopCService(Context context) {
        Checks.checkParameter("<this>", context);
        // Only broadcasts the stop action; unlike stopXService it does not call stopService.
        Intent stopIntent = new Intent(Intents.INSTANCE.getACTION_CLASH_REQUEST_STOP());
        BroadcastKt.sendBroadcastSelf(context, stopIntent);
    }

    public static final void stopXService(Context context) {
        Checks.checkParameter("<this>", context);
        Intent stopIntent = new Intent(Intents.INSTANCE.getACTION_CLASH_REQUEST_STOP());
        BroadcastKt.sendBroadcastSelf(context, stopIntent);
        // Stopping XVpnService runs its onDestroy, which closes the tun descriptor.
        stopIntent = new Intent(context, XVpnService.class);
        context.stopService(stopIntent);
    }
}

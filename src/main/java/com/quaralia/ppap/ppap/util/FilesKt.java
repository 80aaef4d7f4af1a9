/*
 * Builds paths under the app's private storage: a fixed subfolder of the files dir for config and
 * data, and a "logs" subfolder of the cache dir. Neither method creates the folder.
 */
package com.quaralia.ppap.ppap.util;

import android.content.Context;

import java.io.File;

import unnamed.Checks;

public final class FilesKt {
    public static final File getLongXiaDir(Context context) {
        Checks.checkParameter("<this>", context);
        File filesDir = context.getFilesDir();
        Checks.checkExpression("getFilesDir(...)", filesDir);
        return kotlin.io.FilesKt.resolve(filesDir, "clash");
    }

    public static final File getLogsDir(Context context) {
        Checks.checkParameter("<this>", context);
        File cacheDir = context.getCacheDir();
        Checks.checkExpression("getCacheDir(...)", cacheDir);
        return kotlin.io.FilesKt.resolve(cacheDir, "logs");
    }
}

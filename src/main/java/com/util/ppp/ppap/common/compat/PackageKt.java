/*
 * Returns the package version code as a long: getLongVersionCode on API 28 and later, the int
 * versionCode widened before that.
 */
package com.util.ppp.ppap.common.compat;

import android.content.pm.PackageInfo;
import android.os.Build;

import unnamed.Checks;

public final class PackageKt {
    public static final long getVersionCodeCompat(PackageInfo info) {
        Checks.checkParameter("<this>", info);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }
}

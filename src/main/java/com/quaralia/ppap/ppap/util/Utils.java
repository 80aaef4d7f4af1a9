/*
 * Produces device descriptors through the INSTANCE singleton. getUniqueID hashes the Widevine
 * device ID with MD5 and keeps 8 hex characters; on any failure getAndroidId hashes the
 * "android_id" setting or Build.FINGERPRINT, and as a last resort takes 8 characters of a random
 * UUID. getEquipmentModel joins build fields into one comma-separated key:value string.
 */
package com.quaralia.ppap.ppap.util;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

import unnamed.Checks;

public final class Utils {
    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    public final String getUniqueID(Context context) {
        Checks.checkParameter("context", context);

        String result;
        try {
            // Widevine DRM scheme UUID
            UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            // MediaDrm throws when the scheme is unsupported, which lands in the catch and
            // switches to the Android ID path.
            MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] widevineId = wvDrm.getPropertyByteArray("deviceUniqueId");
            // Frees the DRM object's native resources; from API 28 release() is close().
            wvDrm.release();
            Checks.checkExpression("getPropertyByteArray(...)", widevineId);
            // Arrays.toString gives text such as "[12, -3, 40]", so the hash covers that text, not
            // the raw bytes.
            String drmInfo = Arrays.toString(widevineId);
            Checks.checkExpression("toString(...)", drmInfo);
            // The MD5 hex is 32 characters; keeping the first 8 yields an ID like "1a2b3c4d".
            result = getMD5(drmInfo).substring(0, 8);
            Checks.checkExpression("substring(...)", result);
        } catch (Exception e) {
            result = getAndroidId(context);
        }

        return result;
    }

    private final String getAndroidId(Context context) {
        try {
            String str = Settings.System.getString(context.getContentResolver(), "android_id");
            String shortId;
            // A null or empty setting switches to hashing Build.FINGERPRINT instead.
            if (!TextUtils.isEmpty(str)) {
                Checks.checkNotNull(str);
                shortId = this.getMD5(str).substring(0, 8);
                Checks.checkExpression("substring(...)", shortId);
            } else {
                str = Build.FINGERPRINT;
                Checks.checkExpression("FINGERPRINT", str);
                shortId = getMD5(str).substring(0, 8);
                Checks.checkExpression("substring(...)", shortId);
            }

            return shortId;
        } catch (Exception e) {
            String randomId = UUID.randomUUID().toString();
            Checks.checkExpression("toString(...)", randomId);
            String shortId = randomId.substring(0, 8);
            Checks.checkExpression("substring(...)", shortId);
            return shortId;
        }
    }


    /**
     * Yields text like "androidVersion:14,sdkInt:34,manufacturer:...,hardware:..." with no
     * trailing separator.
     */
    public final String getEquipmentModel() {
        StringBuilder output = new StringBuilder();
        String separator = ",";
        output.append("androidVersion:");
        output.append(Build.VERSION.RELEASE);
        output.append(separator);
        output.append("sdkInt:");
        output.append(Build.VERSION.SDK_INT);
        output.append(separator);
        output.append("manufacturer:");
        output.append(Build.MANUFACTURER);
        output.append(separator);
        output.append("model:");
        output.append(Build.MODEL);
        output.append(separator);
        output.append("brand:");
        output.append(Build.BRAND);
        output.append(separator);
        output.append("device:");
        output.append(Build.DEVICE);
        output.append(separator);
        output.append("hardware:");
        output.append(Build.HARDWARE);
        return output.toString();
    }

    /**
     * Returns the lowercase hex of the UTF-8 bytes' MD5 digest: 16 bytes give 32 characters.
     */
    private final String getMD5(String str) {
        String hash;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            Charset charset = StandardCharsets.UTF_8;
            Checks.checkExpression("UTF_8", charset);
            byte[] bytes = str.getBytes(charset);
            Checks.checkExpression("getBytes(...)", bytes);
            instance.update(bytes);
            byte[] md = instance.digest();
            StringBuilder result = new StringBuilder();
            Checks.checkNotNull(md);

            for (byte b : md) {
                int i = b & 255;
                // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a",
                // keeping two characters per byte.
                if (Integer.toHexString(i).length() == 1) {
                    result.append("0").append(Integer.toHexString(i));
                } else {
                    result.append(Integer.toHexString(i));
                }
            }

            hash = result.toString();
            Checks.checkNotNull(hash);
        } catch (NoSuchAlgorithmException e) {
            hash = UUID.randomUUID().toString();
            Checks.checkNotNull(hash);
        }

        return hash;
    }
}

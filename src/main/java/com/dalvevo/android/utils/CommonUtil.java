/*
 * Collects device and app facts for SDK payloads: a device id hashed from Build fields, the
 * package's version and install times as strings, the time zone id and an MD5 hex digest. Each
 * package getter goes through getPackageInfo and yields "" when the lookup fails.
 */
package com.dalvevo.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TimeZone;
import java.util.UUID;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * A stable id made from the device's Build fields.
     */
    public static String getUniquePSuedoID() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes makes a type 3, MD5-based UUID, so the same fields always give the
        // same id; two devices with equal fields share it.
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getAppCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? String.valueOf(info.firstInstallTime) : "";
    }

    public static String getLastUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? String.valueOf(info.lastUpdateTime) : "";
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as positive, and %032x pads with zeros, so a
            // digest that starts with a zero byte still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            LoggerUtil.e("md5 failed: " + e);
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure becomes null, which each caller turns into "".
            return null;
        }
    }
}

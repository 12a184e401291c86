/*
 * Forwards messages to the shared Logger instance at info, warning, error, debug, verbose and wtf
 * levels, prefixing each with a tag. Null or empty messages are dropped first, and every level
 * except force is written only while the static debug flag is on. Tag and flag are static and
 * shared by all callers, so setDebug must run before logging calls.
 */
package com.dalvevo.android.utils;

import android.text.TextUtils;

import com.netacom.base.chat.logger.Logger;

public final class LoggerUtil {

    /**
     * Joined to the message with no separator, so tag "Net" and message "ok" give "Netok".
     */
    private static String TAG = LoggerUtil.class.getSimpleName();
    /**
     * Off by default, so only force writes anything until setDebug(true) is called.
     */
    private static boolean isDebug = false;

    private LoggerUtil() {
    }

    public static void setTAG(String TAG) {
        LoggerUtil.TAG = TAG;
    }

    public static void setDebug(boolean debug) {
        LoggerUtil.isDebug = debug;
    }

    public static void setDebug(boolean debug, String tag) {
        LoggerUtil.isDebug = debug;
        LoggerUtil.setTAG(tag);
    }

    public static void i(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.i(TAG + message);
        }
    }

    /**
     * The parameter shadows the static field, so this tag applies to this call only and the stored
     * tag is unchanged.
     */
    public static void i(String TAG, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.i(TAG + message);
        }
    }

    /**
     * Writes at info level even when debug is off, but still skips empty messages.
     */
    public static void force(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Logger.INSTANCE.i(TAG + message);
    }

    public static void w(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.w(TAG + message);
        }
    }

    public static void e(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.e(TAG + message);
        }
    }

    public static void e(String TAG, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.e(TAG + message);
        }
    }

    public static void d(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.d(TAG + message);
        }
    }

    public static void v(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.v(TAG + message);
        }
    }

    public static void wtf(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (shouldLog()) {
            Logger.INSTANCE.wtf(TAG + message);
        }
    }

    /**
     * The single gate for every level method except force.
     */
    private static boolean shouldLog() {
        return isDebug;
    }
}

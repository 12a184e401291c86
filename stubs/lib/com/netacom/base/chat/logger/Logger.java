/*
 * Stand-in for the logging library's Logger, which no registry serves: each call writes its
 * message to android.util.Log under the tag "Logger".
 */
package com.netacom.base.chat.logger;

import android.util.Log;

public final class Logger {

    public static final Logger INSTANCE = new Logger();

    private static final String TAG = "Logger";

    private Logger() {
    }

    public void i(String message) {
        Log.i(TAG, message);
    }

    public void d(String message) {
        Log.d(TAG, message);
    }

    public void w(String message) {
        Log.w(TAG, message);
    }

    public void e(String message) {
        Log.e(TAG, message);
    }

    public void v(String message) {
        Log.v(TAG, message);
    }

    public void wtf(String message) {
        Log.wtf(TAG, message);
    }
}

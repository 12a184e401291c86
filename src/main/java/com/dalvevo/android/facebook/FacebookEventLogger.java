/*
 * Logs a player's login to Facebook App Events: each call makes a fresh logger and sends an event
 * named "login" whose bundle carries the user id under "user_id".
 */
package com.dalvevo.android.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookEventLogger {

    private static final String EVENT_LOGIN = "login";
    private static final String PARAM_USER_ID = "user_id";

    private FacebookEventLogger() {
    }

    public static void pushLogin(Context context, String userId) {
        Bundle params = new Bundle();
        params.putString(PARAM_USER_ID, userId);
        AppEventsLogger.newLogger(context).logEvent(EVENT_LOGIN, params);
    }
}

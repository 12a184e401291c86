/*
 * Reports a login to AppsFlyer; the customer user id is set before the event, so the login, sent
 * with an empty value map, is tied to that user.
 */
package com.dalvevo.android.appflyer;

import android.content.Context;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

public final class AppsFlyer {

    private AppsFlyer() {
    }

    /**
     * Sets AppsFlyer's customer user id, then tracks its login event.
     */
    public static void pushLogin(Context context, String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, new HashMap<>());
    }
}

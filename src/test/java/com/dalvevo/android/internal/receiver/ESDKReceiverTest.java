/*
 * Sends the install referrer broadcast through Robolectric and checks what the SDK's receiver does
 * with it. The receiver installs InstallKit and passes the intent on to the app's other receiver
 * for the same action, and the install event records that receiver's class. A second case first
 * puts a referrer in AppsFlyer's preferences; it expects no forwarding, while the event still
 * carries the broadcast's referrer.
 */
package com.dalvevo.android.internal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.appsflyer.AppsFlyerLibCore;
import com.dalvevo.android.TestSupport;
import com.dalvevo.android.internal.kit.InstallKit;
import com.dalvevo.android.internal.kit.KitType;
import com.dalvevo.android.ui.ESdkProperties;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ESDKReceiverTest {

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub backend;

    /** Another referrer receiver of the app. */
    public static final class OtherReceiver extends BroadcastReceiver {
        /**
         * Static so the test can read the intent after the broadcast; setUp clears it between
         * tests.
         */
        static Intent received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = intent;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        backend = TestSupport.backend();
        ESdkProperties.install(context, backend.appId(), backend.appKey());
        OtherReceiver.received = null;
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = context.getPackageName();
        other.activityInfo.name = OtherReceiver.class.getName();
        // Registers OtherReceiver with the shadow package manager, so a query for the action finds
        // a second receiver in this package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION), other);
    }

    @Test
    public void broadcastIsForwardedToTheAppsOtherReceiversAndRecorded() throws Exception {
        int before = backend.count(KitType.INSTALL);
        deliver("utm_source=test");

        assertNotNull(InstallKit.self());
        // The forwarded intent keeps the original referrer extra.
        assertEquals("utm_source=test", OtherReceiver.received.getStringExtra("referrer"));
        assertEquals(OtherReceiver.class.getName(), installEvent(before).get("trigger_class_referer").getAsString());
    }

    @Test
    public void referrerHeldByAppsFlyerIsSentWithTheInstallEvent() throws Exception {
        // commit() writes synchronously, so the value is there before the broadcast is sent.
        AppsFlyerLibCore.getSharedPreferences(context).edit().putString("referrer", "held").commit();
        int before = backend.count(KitType.INSTALL);
        deliver("utm_source=test");

        assertEquals("utm_source=test", installEvent(before).get("referrer").getAsString());
        // With a referrer already held by AppsFlyer, the broadcast is not passed on.
        assertNull(OtherReceiver.received);
    }

    /** The install event sent after the first skip ones, once its send is marked as done. */
    private JsonObject installEvent(int skip) throws InterruptedException {
        JsonObject data = backend.awaitEvent(KitType.INSTALL, skip).data;
        // Waits until the send is marked done, so nothing is still in flight when the test ends.
        TestSupport.eventually(() -> !ESdkProperties.self().isUpdateInstallEvent());
        return data;
    }

    private void deliver(String referrer) {
        context.sendBroadcast(new Intent(ACTION).putExtra("referrer", referrer));
        // Runs the queued broadcast on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

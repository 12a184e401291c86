/*
 * Walks one game session end to end against BackendStub and prints each step. It sends an open
 * event, registers and logs in a player, sends a login event for that player, then delivers a
 * referrer broadcast. It ends with the install event and the store URL from the fetched app
 * config. Each awaitEvent call with 0 returns the first event of that kind.
 */
package com.dalvevo.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvevo.android.TestSupport;
import com.dalvevo.android.TestSupport.Reply;
import com.dalvevo.android.internal.kit.InstallKit;
import com.dalvevo.android.internal.kit.KitType;
import com.dalvevo.android.internal.kit.LoginKit;
import com.dalvevo.android.internal.kit.OpenKit;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.network.NetworkManager;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.LoggerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/**
 * Plays the game app against the backend stand-in: mvn test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        BackendStub backend = TestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        // Comes before the kits and network calls, as in every test setUp here.
        ESdkProperties.install(app, backend.appId(), backend.appKey());
        LoggerUtil.setDebug(true);

        OpenKit.install(app).run();
        System.out.println("open event: " + backend.awaitEvent(KitType.OPEN, 0).data);

        Reply<ESDKUser> registered = new Reply<>();
        NetworkManager.self().register(backend.appId(), "player1", "secret", "player1@example.com", "Player One", registered);
        System.out.println("registered: " + registered.await().data);
        Reply<ESDKUser> loggedIn = new Reply<>();
        NetworkManager.self().login(backend.appId(), "player1", "secret", loggedIn);
        System.out.println("logged in: " + loggedIn.await().data);

        // The player id from the login reply becomes the user that the login event is sent for.
        LoginKit.install(app).setUser(loggedIn.data.getPlayerId());
        System.out.println("login event: " + backend.awaitEvent(KitType.LOGIN, 0).data);

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example"));
        // sendBroadcast only queues the intent; idling the main looper runs the receivers before
        // InstallKit.self() is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // AppsFlyer holds no referrer here, so the receiver only installs InstallKit; the app sends it.
        InstallKit.self().setReferrerDate(String.valueOf(System.currentTimeMillis() / 1000), "organic", "example");
        System.out.println("install event: " + backend.awaitEvent(KitType.INSTALL, 0).data);
        System.out.println("store url from the app config: " + ESdkProperties.self().getStoreUrl());
    }
}

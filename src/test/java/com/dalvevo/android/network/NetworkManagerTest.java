/*
 * Exercises each NetworkManager call against BackendStub. These cover app config, each way to sign
 * in, account changes on the current authorization, token refresh and the guest upgrade. They also
 * cover payments and receipts, the video reward check and client timeouts. Replies are awaited
 * through Reply, and failures arrive as the server's message prefixed with a bracketed code.
 * ESdkProperties supplies the session a call acts on, set through setUser1, setUser2 or
 * setAuthorization.
 */
package com.dalvevo.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvevo.android.TestSupport;
import com.dalvevo.android.TestSupport.Reply;
import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.internal.model.ESDKPayment;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.ui.CallBack;
import com.dalvevo.android.ui.ESdkProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub backend;
    private ESdkProperties props;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        backend = TestSupport.backend();
        // Kept in a field because the tests set the session and the keys through it.
        props = ESdkProperties.install(context, backend.appId(), backend.appKey());
    }

    @Test
    public void appConfigIsFetchedStoredAndRead() throws Exception {
        // A fresh install has no config yet, so these read "" and false.
        assertEquals("", props.getStoreUrl());
        assertFalse(props.isForceUpdated());

        Reply<ESDKConfig> config = new Reply<>();
        NetworkManager.self().getAppConfig(backend.appId(), config);
        // The config's JSON form is what setAppConfig stores and the getters read.
        props.setAppConfig(config.await().data.toString());
        assertEquals("https://store.example/example-game", props.getStoreUrl());
        assertEquals("https://support.example/example-game", props.getSupportUrl());
        assertTrue(props.isForceUpdated());

        Reply<ESDKConfig> unknown = new Reply<>();
        // This app id is not known to the backend.
        NetworkManager.self().getAppConfig("999", unknown);
        assertEquals("[0] Unknown app", unknown.await().failure);

        // An exception thrown inside onSuccessful is expected to come back through onFailure with
        // its message, so await still returns.
        Reply<ESDKConfig> throwing = new Reply<ESDKConfig>() {
            @Override public void onSuccessful(ESDKConfig data) {
                throw new IllegalStateException("config not usable");
            }
        };
        NetworkManager.self().getAppConfig(backend.appId(), throwing);
        assertEquals("config not usable", throwing.await().failure);
    }

    @Test
    public void playerSignsInEachWayAndFailsWithTheServersMessage() throws Exception {
        ESDKUser alice = register("alice", "pw1").data;
        assertNotNull(alice.getAuthorization());
        assertEquals("[0] Username is already taken", register("alice", "pw9").failure);

        // Login accepts the email in place of the username.
        assertEquals(alice.getPlayerId(), login("alice@example.com", "pw1").data.getPlayerId());
        assertEquals("[0] Wrong username or password", login("alice", "wrong").failure);

        Reply<ESDKUser> guest = new Reply<>();
        NetworkManager.self().quickPlay(guest);
        // Quick play makes a new guest player each time.
        assertNotEquals(alice.getPlayerId(), guest.await().data.getPlayerId());

        Reply<ESDKUser> facebook = new Reply<>();
        NetworkManager.self().facebook("fb-token", facebook);
        Reply<ESDKUser> again = new Reply<>();
        NetworkManager.self().facebook("fb-token", again);
        // The same Facebook token sent twice maps to the same player.
        assertEquals(facebook.await().data.getPlayerId(), again.await().data.getPlayerId());
        Reply<ESDKUser> google = new Reply<>();
        NetworkManager.self().google("fb-token", google);
        // The same token sent through Google gives a different player, so tokens are kept apart
        // per provider.
        assertNotEquals(facebook.data.getPlayerId(), google.await().data.getPlayerId());
    }

    @Test
    public void accountActsOnThePlayerOfTheAuthorization() throws Exception {
        ESDKUser bob = register("bob", "pw1").data;
        // setUser1 makes bob the current user whose authorization the account calls send.
        props.setUser1(bob);

        Reply<ESDKUser> info = new Reply<>();
        NetworkManager.self().getUserInfo(info);
        assertEquals(bob.getPlayerId(), info.await().data.getPlayerId());
        Reply<Object> update = new Reply<>();
        NetworkManager.self().updatePlayerInfo("bobby@example.com", "0123", update);
        assertNull(update.await().failure);
        // Each failing case has a single fault: first a wrong old password, then two new passwords
        // that differ.
        assertEquals("[0] Wrong old password", changePassword("wrong", "pw2", "pw2").failure);
        assertEquals("[0] Passwords do not match", changePassword("pw1", "pw2", "pw3").failure);
        assertNull(changePassword("pw1", "pw2", "pw2").failure);
        // The new email and the new password together sign bob in.
        assertEquals(bob.getPlayerId(), login("bobby@example.com", "pw2").data.getPlayerId());

        Reply<Object> forgot = new Reply<>();
        NetworkManager.self().forgotPassword("bobby@example.com", forgot);
        assertNull(forgot.await().failure);
        Reply<Object> unknownEmail = new Reply<>();
        NetworkManager.self().forgotPassword("nobody@example.com", unknownEmail);
        assertEquals("[0] Email not found", unknownEmail.await().failure);

        // Replaces only the authorization, so the session no longer matches any player on the
        // server.
        props.setAuthorization("unknown");
        Reply<ESDKUser> unknown = new Reply<>();
        NetworkManager.self().getUserInfo(unknown);
        assertEquals("[0] Invalid authorization", unknown.await().failure);
    }

    @Test
    public void refreshTokenIsSignedWithTheAppKey() throws Exception {
        ESDKUser carol = register("carol", "pw1").data;
        // refreshToken acts on this user's authorization.
        props.setUser1(carol);

        Reply<ESDKUser> refreshed = new Reply<>();
        NetworkManager.self().refreshToken(refreshed);
        String authorization = refreshed.await().data.getAuthorization();
        // Each refresh is expected to return a different authorization.
        assertNotEquals(carol.getAuthorization(), authorization);

        // Keeps the session on the refreshed authorization, so the only fault in the next call is
        // the app key.
        props.setAuthorization(authorization);
        // put overwrites a stored property directly; a wrong app key makes the request's signature
        // fail.
        props.put("app_key", "wrong-key");
        Reply<ESDKUser> wrongSign = new Reply<>();
        NetworkManager.self().refreshToken(wrongSign);
        assertEquals("[0] Wrong sign", wrongSign.await().failure);
    }

    @Test
    public void quickPlayUpgradeGivesTheGuestAnEmailAndPassword() throws Exception {
        Reply<ESDKUser> noGuest = new Reply<>();
        // Runs before any guest is stored, so there is no authorization to upgrade.
        NetworkManager.self().quickPlayUpdate("guest@example.com", "pw", noGuest);
        assertEquals("[0] Invalid authorization", noGuest.await().failure);

        Reply<ESDKUser> guest = new Reply<>();
        NetworkManager.self().quickPlay(guest);
        // setUser2 stores the guest as the player the upgrade acts on.
        props.setUser2(guest.await().data);
        Reply<ESDKUser> upgraded = new Reply<>();
        NetworkManager.self().quickPlayUpdate("guest@example.com", "pw", upgraded);

        assertTrue(upgraded.await().data.toString().contains("guest@example.com"));
        // The upgrade is recorded in the session store.
        assertTrue(props.isUpdatedQuickPlay());
        // The guest keeps its player id and can now log in with the new email and password.
        assertEquals(guest.data.getPlayerId(), login("guest@example.com", "pw").data.getPlayerId());
    }

    @Test
    public void paymentsComeFromTheCacheFirstThenTheServerAndReceiptsAreUnpaid() throws Exception {
        Reply<ESDKUser> guest = new Reply<>();
        NetworkManager.self().quickPlay(guest);
        // Payments are fetched for a signed-in player, here a guest.
        props.setUser1(guest.await().data);

        // CopyOnWriteArrayList is used because the callback may add lists from another thread
        // while the test reads the size.
        List<List<ESDKPayment>> lists = new CopyOnWriteArrayList<>();
        CallBack.RequestWith<List<ESDKPayment>, String> callBack = new CallBack.RequestWith<List<ESDKPayment>, String>() {
            @Override public void successful(List<ESDKPayment> result) {
                lists.add(result);
            }

            @Override public void failure(String result) {
                // A failure throws, so the list stops growing and the eventually check fails.
                throw new AssertionError(result);
            }
        };
        NetworkManager.self().getPayments("payload", callBack);
        // The first call has no cached list, so only the server reply arrives.
        TestSupport.eventually(() -> lists.size() == 1);
        assertEquals("gems_100", lists.get(0).get(0).getProductId());
        NetworkManager.self().getPayments("payload", callBack);
        // The second call hands back the cached list before returning, so the size is already 2
        // without waiting.
        assertEquals(2, lists.size());
        // Reads the second product of the cached list; a delta of 0 asks for an exact match.
        assertEquals(3.99, lists.get(1).get(1).getPrice(), 0);
        // A fresh server reply still follows the cached one.
        TestSupport.eventually(() -> lists.size() == 3);

        Reply<Object> receipt = new Reply<>();
        NetworkManager.self().verifyReceipt("receipt", "gems_100", "payload", receipt);
        // The receipt reaches the server but is not paid, so verification fails.
        assertEquals("[0] Receipt is not paid", receipt.await().failure);
    }

    @Test
    public void videoRewardIsAvailableForTheKnownAppOnly() {
        // Returns a boolean directly, with no callback.
        assertTrue(NetworkManager.self().isVideoRewardAvailable(backend.appId(), "1"));
        assertFalse(NetworkManager.self().isVideoRewardAvailable("999", "1"));
    }

    @Test
    public void timeoutsSetBeforeTheFirstRequestApply() throws Exception {
        // Port 0 picks a free port. Connections queue on this socket, but nothing is ever read or
        // written, so the request can only time out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("esdk.base_url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // Set before self(): reset cleared NetworkManager, so the client built by the next
            // self() call takes these values.
            NetworkManager.readTimeout(1);
            NetworkManager.connectTimeout(1);
            NetworkManager.writeTimeout(1);
            Reply<ESDKConfig> config = new Reply<>();
            NetworkManager.self().getAppConfig(backend.appId(), config);
            String failure = config.await().failure;
            // Matches any message containing "time" in any case, such as "timeout" or "timed out".
            assertTrue(failure, failure.matches("(?i).*time.*"));
        } finally {
            // The timeouts are static, so they go back to 60 for later tests.
            NetworkManager.readTimeout(60);
            NetworkManager.connectTimeout(60);
            NetworkManager.writeTimeout(60);
        }
    }

    private Reply<ESDKUser> register(String username, String password) throws InterruptedException {
        Reply<ESDKUser> reply = new Reply<>();
        // The username doubles as the display name and as the local part of the email.
        NetworkManager.self().register(backend.appId(), username, password, username + "@example.com", username, reply);
        return reply.await();
    }

    private Reply<ESDKUser> login(String username, String password) throws InterruptedException {
        Reply<ESDKUser> reply = new Reply<>();
        NetworkManager.self().login(backend.appId(), username, password, reply);
        return reply.await();
    }

    private Reply<Object> changePassword(String old, String new1, String new2) throws InterruptedException {
        Reply<Object> reply = new Reply<>();
        NetworkManager.self().changePassword(old, new1, new2, reply);
        return reply.await();
    }
}

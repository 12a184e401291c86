/*
 * Checks that the session kept by ESdkProperties survives a restart and which parts logout clears.
 * The restart drops only the in-memory singletons, so install reloads everything from
 * SharedPreferences.
 */
package com.dalvevo.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvevo.android.TestSupport;
import com.dalvevo.android.internal.kit.KitType;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ESdkPropertiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void sessionSurvivesARestartAndLogoutClearsUser1() throws Exception {
        ESdkProperties props = ESdkProperties.install(context, "app", "key");
        // setAuthorization returns null while no user is stored.
        assertNull(props.setAuthorization("dropped"));
        props.setUser1(user("p1"));
        props.setUser2(user("g1"));
        // Set after the users, so it lands on user1, as getUserId and authorization() show after
        // the restart.
        props.setAuthorization("auth-1");
        // setKey writes the key into both stored users, as the JSON checks after the restart show.
        props.setKey("secret");
        props.setQuickPlay(1);
        props.setIsUpdatedQuickPlay(1);
        props.setFcm("fcm-1");
        // Written straight to CacheUtils; compress reads fb_user_id from this key.
        CacheUtils.self().putToCache(CacheUtils.KEY_FB_ID, "fb-1");

        // Only the singletons are dropped; the preferences file keeps its data.
        TestSupport.restart();
        props = ESdkProperties.install(context, "app", "key");
        assertEquals("p1", props.getUserId());
        assertEquals("auth-1", props.authorization());
        assertTrue(props.isLoggedIn());
        assertEquals("g1", props.getUser2().getPlayerId());
        assertTrue(props.getUser1().toString().contains("\"key\":\"secret\""));
        assertTrue(props.getUser2().toString().contains("\"key\":\"secret\""));
        assertTrue(props.isQuickPlay());
        assertTrue(props.isUpdatedQuickPlay());
        assertEquals("fcm-1", props.compress(KitType.OPEN).get("fcm"));
        assertEquals("fb-1", props.compress(KitType.OPEN).get("fb_user_id"));

        // logout drops user1, the quick play flag and the Facebook id, but keeps the upgrade flag.
        props.logout();
        assertNull(props.getUser1());
        assertFalse(props.isLoggedIn());
        assertFalse(props.isQuickPlay());
        assertTrue(props.isUpdatedQuickPlay());
        // The removed key reads back as "" through CacheUtils.getString.
        assertEquals("", props.compress(KitType.OPEN).get("fb_user_id"));
    }

    private static ESDKUser user(String playerId) {
        ESDKUser user = new ESDKUser();
        user.setPlayerId(playerId);
        return user;
    }
}

/*
 * Drives the four kits against BackendStub and checks both what they keep in ESdkProperties and
 * the events the backend receives. setUp resets all singletons, so each test installs its own
 * kits. Counts taken before an action let awaitEvent skip events the backend already recorded.
 */
package com.dalvevo.android.internal.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.appsflyer.AppsFlyerProperties;
import com.dalvevo.android.TestSupport;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class KitsTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private BackendStub backend;

  @Before
  public void setUp() throws Exception {
    TestSupport.reset();
    backend = TestSupport.backend();
    ESdkProperties.install(context, backend.appId(), backend.appKey());
  }

  @Test
  public void openRunStoresPropertiesSendsThemAndFetchesTheConfig() throws Exception {
    // Counted before the run so that awaitEvent below waits for this test's open event.
    int before = backend.count(KitType.OPEN);
    OpenKit.install(context).run();

    // compress builds the payload for a kit type from the stored properties; os_version is kept as
    // an int and install_time as a string of digits.
    Map<String, Object> payload = ESdkProperties.self().compress(KitType.OPEN);
    assertEquals(Build.MODEL, payload.get("device_model"));
    assertEquals(Build.VERSION.SDK_INT, payload.get("os_version"));
    assertEquals(CommonUtil.getUniquePSuedoID(), payload.get("finger_print"));
    assertEquals(context.getPackageName(), payload.get("bundle_identifier"));
    assertEquals(CommonUtil.getAppCode(context), payload.get("app_code"));
    assertTrue(payload.get("install_time").toString().matches("\\d+"));

    BackendStub.Event event = backend.awaitEvent(KitType.OPEN, before);
    assertEquals(Build.MODEL, event.data.get("device_model").getAsString());
    assertEquals(context.getPackageName(), event.data.get("bundle_identifier").getAsString());
    // The store URL comes from the app config, which arrives after the open event, so it is
    // polled.
    TestSupport.eventually(() -> ESdkProperties.self().getStoreUrl().equals("https://store.example/example-game"));
  }

  @Test
  public void installEventIsSentUntilOneSendSucceeds() throws Exception {
    InstallKit.install(context);
    int before = backend.count(KitType.INSTALL);
    // With a wrong app key the first install send is refused, and the referrer stays stored for a
    // later send.
    ESdkProperties.self().put("app_key", "wrong-key");
    InstallKit.self().setReferrer("refused");
    ESdkProperties.self().put("app_key", backend.appKey());
    // This second call, made after the right key is back, leads to one event that carries both the
    // earlier referrer and the new install type.
    InstallKit.self().setReferrerDate("1700000000", "organic", "store");

    BackendStub.Event sent = backend.awaitEvent(KitType.INSTALL, before);
    assertEquals("organic", sent.data.get("install_type").getAsString());
    assertEquals("refused", sent.data.get("referrer").getAsString());
    // The flag clears once a send has succeeded.
    TestSupport.eventually(() -> !ESdkProperties.self().isUpdateInstallEvent());

    InstallKit.self().setClassTrigger("com.example.After");
    int registers = backend.count(KitType.REGISTER);
    RegisterKit.install(context).send();
    // Waiting for the register event gives any further install work time to reach the backend
    // before the count is checked.
    backend.awaitEvent(KitType.REGISTER, registers);
    // Exactly one install event arrived, so setting the trigger class after a successful send sent
    // nothing new.
    assertEquals(before + 1, backend.count(KitType.INSTALL));
  }

  @Test
  public void loginStoresTheUserSendsLoginAndPushesItOn() throws Exception {
    int before = backend.count(KitType.LOGIN);
    // This one call stores the user id, sends the login event and passes the id on to AppsFlyer
    // and Facebook, as the asserts below check.
    LoginKit.install(context).setUser("42");

    assertEquals("42", ESdkProperties.self().getUserId());
    assertEquals("42", backend.awaitEvent(KitType.LOGIN, before).userId);
    // AppsFlyer.pushLogin sets this customer user id.
    assertEquals("42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    // Robolectric's ShadowLog captures the Facebook logger's output, where the test expects both
    // the "login" event and the user id.
    assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream()
        .anyMatch(log -> log.msg.contains("login") && log.msg.contains("42")));
  }

  @Test
  public void registerSendsTheRegisterEvent() throws Exception {
    int before = backend.count(KitType.REGISTER);
    RegisterKit.install(context).send();

    assertEquals(backend.appId(), backend.awaitEvent(KitType.REGISTER, before).data.get("app_id").getAsString());
  }
}

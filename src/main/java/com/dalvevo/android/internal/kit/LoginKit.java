/*
 * Singleton kit for the login event. run() is empty, so this kit writes no device values.
 * setUser() stores a new user holding only the player id and sends. send() first performs the base
 * request, then, when a context exists, reports the user id to two external event loggers.
 */
package com.dalvevo.android.internal.kit;

import android.content.Context;

import com.dalvevo.android.appflyer.AppsFlyer;
import com.dalvevo.android.facebook.FacebookEventLogger;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.ui.ESdkProperties;
import com.netacom.base.chat.logger.Logger;

public final class LoginKit extends CoreKit {

  private LoginKit(Context context) {
    super(context, KitType.LOGIN);
  }

  private static LoginKit instance = null;

  public static LoginKit install(Context context) {
    if (instance == null) {
      instance = new LoginKit(context);
    }
    return instance;
  }

  public static LoginKit self() {
    return instance;
  }

  /**
   * Intentionally empty: login relies on values that other kits have already stored.
   */
  @Override public void run() {

  }

  public void setUser(String player_id) {
    ESDKUser user = new ESDKUser();
    user.setPlayerId(player_id);
    ESdkProperties.self().setUser1(user);
    send();
  }

  @Override public void send() {
    // The base request is asynchronous, so the pushLogin calls below run without waiting for its
    // reply.
    super.send();
    if (context != null) {
      Logger.INSTANCE.e("AppsFlyer:LoginKit==pushLogin");
      AppsFlyer.pushLogin(context, getUserId());
      FacebookEventLogger.pushLogin(context,getUserId());
    }
  }
}

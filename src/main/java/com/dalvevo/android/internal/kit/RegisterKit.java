/*
 * Singleton kit for the register event. install() returns the existing instance on repeat calls,
 * and run() does nothing. A send() therefore posts only what the store already holds for the
 * REGISTER type.
 */
package com.dalvevo.android.internal.kit;

import android.content.Context;

public final class RegisterKit extends CoreKit {

  private RegisterKit(Context context) {
    super(context, KitType.REGISTER);
  }

  private static RegisterKit instance = null;

  public static RegisterKit install(Context context) {
    if (instance == null) {
      instance = new RegisterKit(context);
    }
    return instance;
  }

  public static RegisterKit self() {
    return instance;
  }

  @Override public void run() {

  }

  @Override public void send() {
    super.send();
  }
}

package com.dalvevo.android.internal.kit;

import android.content.Context;

public final class OpenKit extends CoreKit {

  private OpenKit(Context context) {
    super(context, KitType.OPEN);
  }

  private static OpenKit instance = null;

  public static OpenKit install(Context context) {
    if (instance == null) {
      instance = new OpenKit(context);
    }
    return instance;
  }

  public static OpenKit self() {
    return instance;
  }

  @Override public void send() {
    super.send();
  }

  /**
   * Collects device and app properties, sends them at once under the OPEN type, then fetches the
   * app config.
   */
  @Override public void run() {
    super.run();
    send();
    getSDKConfig();
  }
}

/*
 * Singleton kit for the install event. install() creates it once and ignores the context on later
 * calls, and self() returns null until then. Each referrer setter puts its values and sends at
 * once. The overridden send() posts only while the store reports isUpdateInstallEvent(), and a
 * successful reply calls setUpdateInstallEvent(1).
 */
package com.dalvevo.android.internal.kit;

import android.content.Context;

import com.dalvevo.android.network.NetworkManager;
import com.dalvevo.android.network.RequestCallBack;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.LoggerUtil;
import com.netacom.base.chat.logger.Logger;

public final class InstallKit extends CoreKit {

  private InstallKit(Context context) {
    super(context, KitType.INSTALL);
  }

  private static InstallKit instance = null;

  public static void install(Context context) {
    if (instance == null) {
      instance = new InstallKit(context);
    }
  }

  public static InstallKit self() {
    return instance;
  }

  /**
   * All three values go out in a single send.
   */
  public void setReferrerDate(String referrer_time, String install_type, String media_source) {
    put(ESdkProperties.P_MEDIA_SOURCE, media_source);
    put(ESdkProperties.P_INSTALL_TYPE, install_type);
    put(ESdkProperties.P_REFERRER_DATE, referrer_time);
    send();
  }

  /**
   * Logs the referrer at error level before storing it.
   */
  public void setReferrer(String referrer) {
    LoggerUtil.e("setReferrersetReferrersetReferrer==" + referrer.toString());
    put(ESdkProperties.P_REFERRER, referrer);
    send();
  }

  public void setClassTrigger(String class_trigger) {
    put(ESdkProperties.P_TRIGGER_CLASS_REFERRER, class_trigger);
    send();
  }

  @Override
  public void send() {
    // The flush happens even when the install flag blocks the request.
    flush();
    if (ESdkProperties.self().isUpdateInstallEvent()) {
      NetworkManager.self()
          .send(getAppId(), getAppKey(), getUserId(), getType(), compress(), new RequestCallBack<Object>() {
            @Override public void onSuccessful(Object response) {
              Logger.INSTANCE.e("Checkinstall"+response);

              // The flag is set only on success, so after a failure the next send() tries again.
              ESdkProperties.self().setUpdateInstallEvent(1);
              LoggerUtil.i(String.format("Send %s successful", TAG));
            }

            @Override public void onFailure(String message) {
              LoggerUtil.e(String.format("Send %s failed: %s", TAG, message));
              Logger.INSTANCE.d("Checkinstall"+message);
            }
          });
    }
  }
}

/*
 * Base class for event kits, each tagged with one KitType value. run() reads build, app and
 * telephony values and writes each one into the shared ESdkProperties store through put(). send()
 * flushes that store, then passes the app id, key, user id, type and the store's compressed map
 * for this type to NetworkManager, and the reply is handled asynchronously by requestCallBack.
 * put() and flush() do nothing while context is null, so a kit built without a context sends
 * without writing any new values.
 */
package com.dalvevo.android.internal.kit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.network.NetworkManager;
import com.dalvevo.android.network.RequestCallBack;
import com.dalvevo.android.ui.ESdkDefine;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.CommonUtil;
import com.dalvevo.android.utils.LoggerUtil;

import java.util.Locale;
import java.util.Map;

public abstract class CoreKit {

  /**
   * Holds a KitType constant. It is passed to compress(), so the store builds the map for this
   * event type, and it also goes with every send().
   */
  @KitType
  private int type;

  protected Context context;

  /**
   * This kit's class name, used in its send logs.
   */
  protected String TAG;

  /**
   * The type starts as UNDEFINED and is then replaced through setType(). TAG is taken from the
   * runtime subclass, so a LoginKit logs as "LoginKit".
   */
  protected CoreKit(Context context, @KitType int type) {
    this.type = KitType.UNDEFINED;
    this.context = context;
    TAG = getClass().getSimpleName();
    setType(type);
  }

  @KitType
  public int getType() {
    return type;
  }

  /**
   * A missing app code, install time, version or last-update time is only logged at info level,
   * and the empty value is still put. Telephony values are gathered last, and a failure there
   * cannot undo the earlier puts.
   */
  public void run() {
    put(ESdkProperties.P_MODEL, Build.MODEL);
    put(ESdkProperties.P_BRAND, Build.BRAND);
    put(ESdkProperties.P_DEVICE, Build.DEVICE);
    put(ESdkProperties.P_CPU_ABI, Build.CPU_ABI);
    put(ESdkProperties.P_PRODUCT, Build.PRODUCT);
    put(ESdkProperties.P_DISPLAY, Build.DISPLAY);
    put(ESdkProperties.P_DEVICE_TYPE, Build.TYPE);
    put(ESdkProperties.P_CPU_ABI2, Build.CPU_ABI2);
    // The same API level is stored twice: as an int here and as a string under P_SDK. For example,
    // 33 and "33".
    put(ESdkProperties.P_OS_VERSION, Build.VERSION.SDK_INT);
    put(ESdkProperties.P_FINGER_PRINT, CommonUtil.getUniquePSuedoID());
    put(ESdkProperties.P_SDK, Integer.toString(Build.VERSION.SDK_INT));
    put(ESdkProperties.P_BUNDLE_ID, context.getPackageName());
    put(ESdkProperties.P_LANGUAGE, Locale.getDefault().getDisplayLanguage());
    String appCode = CommonUtil.getAppCode(context);
    if (TextUtils.isEmpty(appCode)) {
      LoggerUtil.i(ESdkDefine.APP_ERROR.MISS_APP_CODE);
    }
    put(ESdkProperties.P_APP_CODE, appCode);
    String installTime = CommonUtil.getInstallTime(context);
    if (TextUtils.isEmpty(installTime)) {
      LoggerUtil.i(ESdkDefine.APP_ERROR.MISS_INSTALL_TIME);
    }
    put(ESdkProperties.P_INSTALL_TIME, installTime);
    String appVersion = CommonUtil.getAppVersionName(context);
    if (TextUtils.isEmpty(appVersion)) {
      LoggerUtil.i(ESdkDefine.APP_ERROR.MISS_APP_VERSION);
    }
    put(ESdkProperties.P_APP_VERSION,appVersion);
    String lastUpdateTime = CommonUtil.getLastUpdateTime(context);
    if (TextUtils.isEmpty(lastUpdateTime)) {
      LoggerUtil.i(ESdkDefine.APP_ERROR.MISS_LAST_UPDATE_TIME);
    }
    put(ESdkProperties.P_LAST_UPDATE_TIME,lastUpdateTime);
    getTelInfo();
  }

  protected String getTAG() {
    return TAG;
  }

  @SuppressWarnings("WrongConstant")
  public void setType(@KitType int type) {
    this.type = type;
  }

  /**
   * Generic, so ints and strings share one path. The value is silently dropped when context is
   * null.
   */
  public <T> void put(String key, T value) {
    if (context != null) {
      ESdkProperties.self().put(key, value);
    }
  }

  public void flush() {
    if (context != null) {
      ESdkProperties.self().flush();
    }
  }

  /**
   * The operator, carrier and ANDROID_ID are stored only when they are non-empty. The country code
   * is always upper-cased with Locale.ROOT, so "vn" becomes "VN". Any exception is caught and
   * logged, and values put before it stay stored.
   */
  protected void getTelInfo() {
    try {
      TelephonyManager mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // When there is no telephony service, this returns without logging and without reading
      // ANDROID_ID.
      if (mManager == null) return;
      String operator = mManager.getSimOperatorName();
      if (TextUtils.isEmpty(operator)) {
        LoggerUtil.i(ESdkDefine.DEVICE_ERROR.MISS_OPERATOR);
      } else {
        put(ESdkProperties.P_OPERATOR, operator);
      }
      String carrier = mManager.getNetworkOperatorName();
      if (TextUtils.isEmpty(carrier)) {
        LoggerUtil.i(ESdkDefine.DEVICE_ERROR.MISS_CARRIER);
      } else {
        put(ESdkProperties.P_CARRIER, carrier);
      }
      put(ESdkProperties.P_COUNTRY_CODE, mManager.getSimCountryIso().toUpperCase(Locale.ROOT));
      String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (TextUtils.isEmpty(android_id)) {
        LoggerUtil.i(ESdkDefine.DEVICE_ERROR.MISS_ANDROID_ID);
      } else {
        put(ESdkProperties.P_ANDROID_ID, android_id);
      }
    } catch (Exception e) {
      LoggerUtil.e(ESdkDefine.DEVICE_ERROR.MISS_TEL_INFO, e.toString());
    }
  }

  /**
   * Returns an empty string instead of a user id when the store instance is absent.
   */
  protected String getUserId() {
    if (ESdkProperties.self() != null) {
      return ESdkProperties.self().getUserId();
    } else {
      return "";
    }
  }

  protected String getAppId() {
    return ESdkProperties.self().getAppId();
  }

  protected String getAppKey() {
    return ESdkProperties.self().getAppKey();
  }

  protected Map<String, Object> compress() {
    return ESdkProperties.self().compress(type);
  }

  /**
   * Asynchronous. On success the config is stored as its Gson JSON string. On failure the message
   * is only logged, and any config stored earlier is left as it was.
   */
  protected void getSDKConfig() {
    NetworkManager.self().getAppConfig(getAppId(), new RequestCallBack<ESDKConfig>() {
      @Override public void onSuccessful(ESDKConfig response) {
        ESdkProperties.self().setAppConfig(response.toString());
      }

      @Override public void onFailure(String message) {
        LoggerUtil.e(ESdkDefine.APP_ERROR.CAN_NOT_GET_APP_SETTING + message);
      }
    });
  }

  public void send() {
    // Runs before compress(), so the values put earlier are written to the store before the map is
    // built.
    flush();
    NetworkManager.self().send(getAppId(), getAppKey(), getUserId(), getType(), compress(), requestCallBack);
  }

  /**
   * Default callback for every kit; its log name is the kit's TAG.
   */
  protected RequestCallBack<Object> requestCallBack = new RequestCallBack<Object>() {

    // getTAG() is read when the callback runs, which gives, for example, "Send OpenKit
    // successful."
    @Override public void onSuccessful(Object response) {
      LoggerUtil.i(String.format("Send %s successful.", getTAG()));
    }

    @Override public void onFailure(String message) {
      LoggerUtil.e(String.format("Send %s failed: %s", getTAG(), message));
    }
  };
}

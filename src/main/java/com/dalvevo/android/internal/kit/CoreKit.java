package com.dalvevo.android.internal.kit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.network.NetworkManager;
import com.dalvevo.android.network.RequestCallBack;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.CommonUtil;
import com.dalvevo.android.utils.LoggerUtil;

import java.util.Locale;
import java.util.Map;

public abstract class CoreKit {

  @KitType
  private int type;

  protected Context context;

  /**
   * This kit's class name, used in its send logs.
   */
  protected String TAG;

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
   * Stores device and app properties in the shared ESdkProperties store but does not send them.
   * Empty app values are logged and still stored.
   */
  public void run() {
    put("device_model", Build.MODEL);
    put("brand", Build.BRAND);
    put("device", Build.DEVICE);
    put("cpu_abi", Build.CPU_ABI);
    put("product", Build.PRODUCT);
    put("display", Build.DISPLAY);
    put("device_type", Build.TYPE);
    put("cpu_abi2", Build.CPU_ABI2);
    // Same API level as "sdk" below, stored here as an int and there as a string.
    put("os_version", Build.VERSION.SDK_INT);
    put("finger_print", CommonUtil.getUniquePSuedoID());
    put("sdk", Integer.toString(Build.VERSION.SDK_INT));
    put("bundle_identifier", context.getPackageName());
    put("language", Locale.getDefault().getDisplayLanguage());
    String appCode = CommonUtil.getAppCode(context);
    if (TextUtils.isEmpty(appCode)) {
      LoggerUtil.i("Missing app code.");
    }
    put("app_code", appCode);
    String installTime = CommonUtil.getInstallTime(context);
    if (TextUtils.isEmpty(installTime)) {
      LoggerUtil.i("Missing install time.");
    }
    put("install_time", installTime);
    String appVersion = CommonUtil.getAppVersionName(context);
    if (TextUtils.isEmpty(appVersion)) {
      LoggerUtil.i("Missing app version.");
    }
    put("app_version",appVersion);
    String lastUpdateTime = CommonUtil.getLastUpdateTime(context);
    if (TextUtils.isEmpty(lastUpdateTime)) {
      LoggerUtil.i("Missing last update time.");
    }
    put("last_update_time",lastUpdateTime);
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
   * Does nothing when context is null. Values go into the shared ESdkProperties store, not into
   * this kit.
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
   * Unlike run(), this skips an empty operator, carrier or android id instead of storing it. Any
   * exception is only logged, and keys put before it stay stored.
   */
  protected void getTelInfo() {
    try {
      TelephonyManager mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Without the telephony service, country code and android id are not stored either.
      if (mManager == null) return;
      String operator = mManager.getSimOperatorName();
      if (TextUtils.isEmpty(operator)) {
        LoggerUtil.i("Missing operator.");
      } else {
        put("operator", operator);
      }
      String carrier = mManager.getNetworkOperatorName();
      if (TextUtils.isEmpty(carrier)) {
        LoggerUtil.i("Missing carrier.");
      } else {
        put("carrier", carrier);
      }
      put("country_code", mManager.getSimCountryIso().toUpperCase(Locale.ROOT));
      String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (TextUtils.isEmpty(android_id)) {
        LoggerUtil.i("Missing android id.");
      } else {
        put("android_id", android_id);
      }
    } catch (Exception e) {
      LoggerUtil.e("Missing tel info.", e.toString());
    }
  }

  /**
   * Returns an empty string when no ESdkProperties instance exists; the app id and key getters
   * have no such check.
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
   * On success the config is stored as its Gson JSON; on failure nothing is stored.
   */
  protected void getSDKConfig() {
    NetworkManager.self().getAppConfig(getAppId(), new RequestCallBack<ESDKConfig>() {
      @Override public void onSuccessful(ESDKConfig response) {
        ESdkProperties.self().setAppConfig(response.toString());
      }

      @Override public void onFailure(String message) {
        LoggerUtil.e("Can not get app setting." + message);
      }
    });
  }

  /**
   * Flushes, then posts the properties compressed for this kit's type; the result is only logged.
   */
  public void send() {
    flush();
    NetworkManager.self().send(getAppId(), getAppKey(), getUserId(), getType(), compress(), requestCallBack);
  }

  /**
   * Default callback for every kit; its log name is the kit's TAG.
   */
  protected RequestCallBack<Object> requestCallBack = new RequestCallBack<Object>() {

    @Override public void onSuccessful(Object response) {
      LoggerUtil.i(String.format("Send %s successful.", getTAG()));
    }

    @Override public void onFailure(String message) {
      LoggerUtil.e(String.format("Send %s failed: %s", getTAG(), message));
    }
  };
}

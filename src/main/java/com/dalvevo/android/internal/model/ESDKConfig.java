package com.dalvevo.android.internal.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON keys are numbered settings, and only the getters give them meaning. When a key is absent,
 * booleans stay false and strings stay null.
 */
public class ESDKConfig implements Serializable {

  @SerializedName("setting_09") private String icon;

  @SerializedName("setting_10") private String logo;

  @SerializedName("setting_11") private String version;

  @SerializedName("setting_12") private String name;

  @SerializedName("setting_13") private String storeUrl;

  /*force update url*/
  @SerializedName("setting_14") private String forceUpdateUrl;

  @SerializedName("setting_16") private String mopubAdUnitId;

  /*support url*/
  @SerializedName("setting_19") private String supportUrl;

  @SerializedName("setting_20") private String setting20;

  @SerializedName("setting_21") private String setting21;

  @SerializedName("setting_23") private String setting23;

  @SerializedName("setting_24") private String setting24;

  @SerializedName("setting_17") private String facebookAppId;

  @SerializedName("setting_01") private boolean setting01;
  /*for facebook login*/
  @SerializedName("setting_02") private boolean setting02;
  /*for google login*/
  @SerializedName("setting_03") private boolean setting03;
  /*for quick login*/
  @SerializedName("setting_04") private boolean setting04;

  @SerializedName("setting_05") private boolean setting05;

  @SerializedName("setting_06") private boolean setting06;

  @SerializedName("setting_22") private boolean setting22;
  /*for force update*/
  @SerializedName("setting_07") private boolean setting07;

  public String getVersion() {
    return version;
  }

  /**
   * setting_01 drives the formal auth switch.
   */
  public boolean isFormalAuthEnable() {
    return setting01;
  }

  public boolean isFacebookAuthEnable() {
    return setting02;
  }

  public boolean isGoogleAuthEnable() {
    return setting03;
  }

  public boolean isForceUpdated() {
    return setting07;
  }

  public String getForceUpdateUrl() {
    return forceUpdateUrl;
  }

  public String getStoreUrl() {
    return storeUrl;
  }

  public boolean isQuickPlayEnable() {
    return setting04;
  }

  public boolean isSetting05() {
    return setting05;
  }

  public boolean isSetting06() {
    return setting06;
  }

  /**
   * The hotline comes from setting_24.
   */
  public String getHotline() {
    return setting24;
  }

  public String getName() {
    return name;
  }

  public String getSetting23() {
    return setting23;
  }

  public boolean isSetting22() {
    return setting22;
  }

  public String getMopubAdUnitId() {
    return mopubAdUnitId;
  }

  public String getSupportUrl() {
    return supportUrl;
  }

  /**
   * Serializes with the setting_NN keys, so the stored string parses back into ESDKConfig.
   */
  @Override public String toString() {
    return new Gson().toJson(this);
  }
}

/*
 * Gson model of the remote app config. Each field is bound to a numbered key through
 * @SerializedName. toString() writes the object back to JSON, and CoreKit.getSDKConfig() stores
 * that string. Fields without getters, such as icon, logo and the Facebook app id, are therefore
 * kept only in that stored JSON.
 */
package com.dalvevo.android.internal.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON keys are numbered settings; the field and getter names give them meaning. When a key is
 * absent, booleans stay false and strings stay null.
 */
public class ESDKConfig implements Serializable {

  @SerializedName("setting_09") private String icon;

  @SerializedName("setting_10") private String logo;

  @SerializedName("setting_11") private String version;

  @SerializedName("setting_12") private String name;

  @SerializedName("setting_13") private String storeUrl;

  /*force update url*/
  @SerializedName("setting_14") private String forceUpdateUrl;

  /**
   * Read through getMopubAdUnitId(); null when setting_16 is missing.
   */
  @SerializedName("setting_16") private String mopubAdUnitId;

  /*support url*/
  @SerializedName("setting_19") private String supportUrl;

  /**
   * Neither setting20 nor setting21 has a getter; they survive only through toString().
   */
  @SerializedName("setting_20") private String setting20;

  @SerializedName("setting_21") private String setting21;

  @SerializedName("setting_23") private String setting23;

  @SerializedName("setting_24") private String hotline;

  @SerializedName("setting_17") private String facebookAppId;

  @SerializedName("setting_01") private boolean formalAuthEnable;
  /*for facebook login*/
  @SerializedName("setting_02") private boolean facebookAuthEnable;
  /*for google login*/
  @SerializedName("setting_03") private boolean googleAuthEnable;
  /*for quick login*/
  @SerializedName("setting_04") private boolean quickPlayEnable;

  @SerializedName("setting_05") private boolean setting05;

  @SerializedName("setting_06") private boolean setting06;

  @SerializedName("setting_22") private boolean setting22;
  /*for force update*/
  @SerializedName("setting_07") private boolean forceUpdate;

  public String getVersion() {
    return version;
  }

  public boolean isFormalAuthEnable() {
    return formalAuthEnable;
  }

  public boolean isFacebookAuthEnable() {
    return facebookAuthEnable;
  }

  public boolean isGoogleAuthEnable() {
    return googleAuthEnable;
  }

  /**
   * Reads setting_07 and is false unless the server sends true.
   */
  public boolean isForceUpdated() {
    return forceUpdate;
  }

  public String getForceUpdateUrl() {
    return forceUpdateUrl;
  }

  public String getStoreUrl() {
    return storeUrl;
  }

  public boolean isQuickPlayEnable() {
    return quickPlayEnable;
  }

  public boolean isSetting05() {
    return setting05;
  }

  public boolean isSetting06() {
    return setting06;
  }

  public String getHotline() {
    return hotline;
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
   * Builds a new Gson instance on every call. With default settings, Gson omits null fields, so
   * absent settings do not appear in the stored string.
   */
  @Override public String toString() {
    return new Gson().toJson(this);
  }
}

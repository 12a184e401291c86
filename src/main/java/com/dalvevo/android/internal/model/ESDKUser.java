/*
 * Holds a player's session fields under the server's JSON names. NetworkManager replies deliver it
 * and ESdkProperties stores it as the current user or guest, with toString giving the JSON form it
 * keeps.
 */
package com.dalvevo.android.internal.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player as the server gives it; stored as its Gson JSON, which parses back into ESDKUser.
 */
public class ESDKUser implements Serializable {

  @SerializedName("player_id") private String playerId;

  @SerializedName("authorization") private String authorization;

  @SerializedName("email") private String email;

  /**
   * This field can only be set; it shows up in the JSON from toString, and that JSON is how a
   * stored session keeps it.
   */
  @SerializedName("key") private String key;

  /**
   * This field is only read; its value comes from the server's JSON, since nothing here sets it.
   */
  @SerializedName("login_count") private int loginCount;

  @SerializedName("time_update") private long timeUpdate;

  public String getPlayerId() {
    return playerId;
  }

  public void setPlayerId(String playerId) {
    this.playerId = playerId;
  }

  public String getAuthorization() {
    return authorization;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public int getLoginCount() {
    return loginCount;
  }

  public void setTimeUpdate(long timeUpdate) {
    this.timeUpdate = timeUpdate;
  }

  @Override public String toString() {
    // Gson leaves null fields out by default, so an unset email or key is absent from this JSON.
    return new Gson().toJson(this);
  }
}

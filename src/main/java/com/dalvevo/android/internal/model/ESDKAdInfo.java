/*
 * Gson model with one flag read from "is_available". The flag stays false when the key is absent.
 */
package com.dalvevo.android.internal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ESDKAdInfo implements Serializable {

  @SerializedName("is_available")
  private boolean isAvailable;

  public boolean isAvailable() {
    return isAvailable;
  }
}

/*
 * Gson model for one image entry, holding a title, a click URL and an image.
 */
package com.dalvevo.android.internal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ESDKImage implements Serializable{

  @SerializedName("title") private String title;

  @SerializedName("click_url") private String clickUrl;

  @SerializedName("image") private String image;

  public String getTitle() {
    return title;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getImage() {
    return image;
  }

  /**
   * The image is the only field with a setter, so it is the only value that can change after
   * parsing.
   */
  public void setImage(String image) {
    this.image = image;
  }
}

/*
 * Gson fills each product from the server's JSON by the serialized names. getType gives the list
 * type needed to parse a whole product list at once, and toString turns a product back into JSON.
 */
package com.dalvevo.android.internal.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * One in-app product as the server lists it.
 */
public class ESDKPayment implements Serializable {

  /**
   * There are no setters, so Gson sets this field and the other two by reflection.
   */
  @SerializedName("product_id") private String productId;

  @SerializedName("price") private double price;

  @SerializedName("currency") private String currency;

  /**
   * The Gson type of a List of ESDKPayment.
   */
  public static Type getType() {
    // The empty anonymous subclass keeps the generic argument at runtime, which a plain List.class
    // could not carry.
    return new TypeToken<List<ESDKPayment>>() {}.getType();
  }

  public String getProductId() {
    return productId;
  }

  public double getPrice() {
    return price;
  }

  public String getCurrency() {
    return currency;
  }

  @Override public String toString() {
    return new Gson().toJson(this);
  }
}

/*
 * Serializable Gson model; the JSON key amount is read into the field named price, and both fields
 * stay strings.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoldType implements Serializable {
    @SerializedName("type")
    public String type;
    @SerializedName("amount")
    public String price;
}

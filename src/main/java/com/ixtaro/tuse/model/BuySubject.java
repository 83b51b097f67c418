/*
 * Serializable Gson model that pairs an id with an amount and keeps both as strings.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuySubject implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("amount")
    public String amount;
}

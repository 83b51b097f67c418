/*
 * Serializable Gson model pairing a poster image, from key img, with a price from key amount.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipPoster  implements Serializable{
    @SerializedName("img")
    public String poster;
    @SerializedName("amount")
    public String price;
}

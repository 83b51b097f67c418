/*
 * Gson model that pairs a content string with a tip string.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class ShearPlate {
    @SerializedName("content")
    public String content;
    @SerializedName("tip")
    public String tip;
}

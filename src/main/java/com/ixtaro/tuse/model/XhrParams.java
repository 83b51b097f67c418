/*
 * Gson model with a request URL, its parameters as a single string, and a tag.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class XhrParams {
    @SerializedName("url")
    public String url;
    @SerializedName("params")
    public String params;
    @SerializedName("tag")
    public String tag;
}

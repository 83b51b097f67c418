/*
 * Gson model that holds a url and a string-to-string map read from the JSON key params.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CocosRequest {

    @SerializedName("url")
    public String url;

    @SerializedName("params")
    public Map<String, String> stringMap;

}

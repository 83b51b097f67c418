/*
 * Gson model that reads the JSON array arrStr into a string array.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class StringArr {
    @SerializedName("arrStr")
    public String[] arr;
}

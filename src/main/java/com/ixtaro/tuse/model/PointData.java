/*
 * Gson model that carries one boolean read from the JSON key isDouble.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class PointData {
    @SerializedName("isDouble")
    public boolean isDouble;
}

/*
 * Gson model holding the subPortal and scene strings.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class VideoParams {
    @SerializedName("subPortal")
    public String subPortal;
    @SerializedName("scene")
    public String scene;
}

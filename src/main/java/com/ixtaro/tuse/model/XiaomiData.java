/*
 * Gson model holding conv_type and a long ct that starts at zero.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class XiaomiData {
    @SerializedName("conv_type")
    public String conv_type;
    @SerializedName("ct")
    public long ct = 0;
}

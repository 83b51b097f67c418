/*
 * Gson model that bundles an imei string and a mac string, both set by its only constructor, with
 * a DeviceDetailInfo that stays null until assigned.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class ImeiData {

    public ImeiData(String imei, String mac) {
        this.imei = imei;
        this.mac = mac;
    }

    @SerializedName("imei")
    public String imei;
    @SerializedName("mac")
    public String mac;

    @SerializedName("deviceDetailInfo")
    public DeviceDetailInfo deviceDetailInfo;

}

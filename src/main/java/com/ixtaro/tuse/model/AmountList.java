/*
 * Gson model that reads the JSON keys vip_renew_1, vip_renew_2 and vip_renew_3 into three
 * serializable VipItem fields.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AmountList implements Serializable {
    @SerializedName("vip_renew_1")
    public VipItem vipItem1;
    @SerializedName("vip_renew_2")
    public VipItem vipItem2;
    @SerializedName("vip_renew_3")
    public VipItem vipItem3;
}

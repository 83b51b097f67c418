/*
 * Serializable Gson model for renewal pricing; vipItems has no @SerializedName, so Gson matches it
 * to a JSON key named vipItems.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipRenew  implements Serializable{
    @SerializedName("auto_renew")
    public String autoPrice;
    @SerializedName("amount")
    public String amount;
    @SerializedName("amount_list")
    public AmountList amountList;
    public List<VipItem> vipItems;
}

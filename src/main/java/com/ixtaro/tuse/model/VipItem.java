/*
 * Serializable Gson model for one membership option whose Java names differ from its JSON keys,
 * e.g. "title" fills time and "discount" fills hint.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipItem implements Serializable {
    @SerializedName("title")
    public String time;
    @SerializedName("amount")
    public String newPrice;
    @SerializedName("original")
    public String oldPrice;
    @SerializedName("discount")
    public String hint;
    @SerializedName("type")
    public String type;
    @SerializedName("selected")
    public int select;
    @SerializedName("month")
    public int month;

    /**
     * Only the value 1 means selected.
     */
    public boolean isSelect(){
        return select == 1;
    }
}

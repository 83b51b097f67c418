/*
 * Serializable Gson model that reads three string fields, aid, sid and amount, from JSON keys of
 * the same names; amount stays a string.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AwardAuthor implements Serializable {
    @SerializedName("aid")
    public String aid;
    @SerializedName("sid")
    public String sid;
    @SerializedName("amount")
    public String amount;
}

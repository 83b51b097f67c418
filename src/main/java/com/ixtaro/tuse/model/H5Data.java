/*
 * Gson model of an action string and a mubanId; ACTION_IMAGE is one fixed value for action.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class H5Data {
    @SerializedName("action")
    public String action;
    public final static String ACTION_IMAGE = "rewardImage";
    @SerializedName("mubanId")
    public String mubanId;
}

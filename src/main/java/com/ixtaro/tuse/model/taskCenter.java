/*
 * Gson model of integer fields named exactly as their JSON keys: current and over values for free
 * gold and completed pictures, and an easter_egg value.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class taskCenter {
    @SerializedName("free_gold_curr")
    public int free_gold_curr;
    @SerializedName("complete_picture_1_over")
    public int complete_picture_1_over;
    @SerializedName("complete_picture_2_over")
    public int complete_picture_2_over;
    @SerializedName("free_gold_over")
    public int free_gold_over;
    @SerializedName("complete_picture_curr")
    public int complete_picture_curr;
    @SerializedName("easter_egg")
    public int easter_egg;
}

/*
 * Holds ad and feature switches that Gson reads from JSON. Gson builds the object through its
 * no-arg constructor, so fields with initializers keep those values when their key is absent.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("banner_time")
    public int bannerTime = 30000;

    @SerializedName("new_banner_ad2")
    public String[] newBannerAd = null;

    @SerializedName("new_splash_ad2")
    public String[] newSplashAd = null;

    @SerializedName("new_video_ad2")
    public String[] newVideoAd = null;

    @SerializedName("ad_close")
    public int adClose;

    @SerializedName("vipDialog")
    public int vipDialog;

    /**
     * Defaults to 1, so isAccountRegister is true when the key is missing. Any value other than
     * exactly 1 reads as false.
     */
    @SerializedName("account_register")
    public int accountRegister = 1;

    public boolean isAccountRegister() {
        return this.accountRegister == 1;
    }

    public boolean isVipDialog() {
        return this.vipDialog == 1;
    }
}

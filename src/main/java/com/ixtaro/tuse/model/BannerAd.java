/*
 * Gson model that reads a scene name and two boolean flags from the JSON keys sceneName, show and
 * isNewImage.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class BannerAd {

    @SerializedName("sceneName")
    public String sceneName;

    @SerializedName("show")
    public boolean show;


    // 广告显示素材图片
    @SerializedName("isNewImage")
    public boolean isNewImage;
}

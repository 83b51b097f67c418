/*
 * Serializable Gson model of share content: a title, a description, an icon, a url, an int read
 * from the JSON key bs into scaleSize, and a showWXFavorite flag. The fixed serialVersionUID keeps
 * Java serialization compatible when the class changes.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -6557397976006033748L;
    @SerializedName("title")
    public String title;
    @SerializedName("des")
    public String des;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    @SerializedName("bs")
    public int scaleSize;
    @SerializedName("showWXFavorite")
    public boolean showWXFavorite;
}

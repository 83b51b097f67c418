/*
 * Gson model reporting whether a video ad loaded, whether it played to the end, and any error
 * message.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class VideoAdData {
    @SerializedName("isLoad")
    public boolean isLoad;
    @SerializedName("isVideoEnd")
    public boolean isVideoEnd;
    @SerializedName("errorMsg")
    public String errorMsg;
}
